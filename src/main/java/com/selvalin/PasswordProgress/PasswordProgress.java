/*
 * Custom view for password strength. Its constructor reads the default display's width through
 * WindowManager and a progress width dimension from resources. It also builds three filled,
 * anti-aliased paints: one for text and two for progress. The state field holds one of the
 * strength constants and starts at -1 (NONE). onDraw only delegates to View, so none of these
 * fields is read while drawing.
 */
package com.selvalin.PasswordProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

import com.selvalin.activity.R;

/***
 * 提示密码强度的progressbar
 */
public class PasswordProgress extends View {
    /**
     * Current strength level. -1 matches NONE, and WEEK, NOMAL and STRONG run from 0 to 2.
     */
    private int state = -1;
    private final static int WEEK = 0;
    private final static int NOMAL = 1;
    private final static int STRONG = 2;
    private final static int NONE = -1;
    private Context context;
    private Paint paint_text;
    private Paint paint_progress_red;
    private Paint paint_progress_gray;
    private int screen_width;
    private float width;

    public PasswordProgress(final Context context) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth() gives the width in pixels. It is read once at construction, so a
        // later rotation does not update screen_width.
        screen_width = wm.getDefaultDisplay().getWidth();
        // getDimension returns the value already converted to pixels as a float, while the text
        // size below uses getDimensionPixelSize, which gives an int.
        width = this.context.getResources().getDimension(R.dimen.progress_width);

        paint_text = new Paint();
        paint_text.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.textsize_nomal));
        paint_text.setColor(Color.BLACK);    //设置画笔颜色
        paint_text.setAntiAlias(true);      //消除锯齿
        paint_text.setStyle(Paint.Style.FILL);

        paint_progress_red = new Paint();
        paint_progress_red.setColor(this.context.getResources().getColor(R.color.mudanred));
        paint_progress_red.setAntiAlias(true);
        paint_progress_red.setStyle(Paint.Style.FILL);

        paint_progress_gray = new Paint();
        paint_progress_gray.setColor(this.context.getResources().getColor(R.color.mudanred));
        paint_progress_gray.setAntiAlias(true);
        paint_progress_gray.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
