/*
 * Draws one red ball the same way as IntroductionBlueBall, with a red upper half and a darker
 * lower half. All constructors call init. init sets the radius once from the screen width, the
 * dimension resources and the row height, then prepares the paints and the bounding square.
 * onMeasure fixes the view to that square and onDraw fills the two halves.
 */
package com.selvalin.activity.Lottery.Introduction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.selvalin.activity.R;

//红球


public class IntroductionRedBall extends View {
	private Paint paint_up;
	private Paint paint_down;
	private String color_up;
	private String color_down;
	private RectF rect;
	private int radius;
	private Context context;
	private AttributeSet attrs;
	private int defStyleAttr;

	
	public IntroductionRedBall(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		this.context = context;
		this.attrs = attrs;
		this.defStyleAttr = defStyleAttr;
		init();
	}

	public IntroductionRedBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		this.attrs = attrs;
		init();
	}

	public IntroductionRedBall(Context context) {
		super(context);
		
		this.context = context;
		init();
	}

	private void init() {
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// This is the display width in pixels, not the space the parent offers.
		int screen_width = wm.getDefaultDisplay().getWidth();
		
		float price_level = getContext().getResources().getDimension(R.dimen.cp_introduce_price_level_width);
		float price = getContext().getResources().getDimension(R.dimen.cp_introduce_price_width);
		float row_height = getContext().getResources().getDimension(R.dimen.cp_introduce_row_height);
		float margin = getContext().getResources().getDimension(R.dimen.cp_introduce_ball_margin_left);
		float padding = getContext().getResources().getDimension(R.dimen.cp_introduce_padding);
		//计算球半径
		float per_wid = (screen_width - price - price_level - 6 * margin - padding * 2)/7;
		// The radius is half of the smaller of slot width and row height. A slot of 60 with a row
		// height of 70 gives a radius of 30.
		if(per_wid > row_height) {
			radius = (int)(row_height/2);
		} else {
			radius = (int)(per_wid/2);
		}
		
		// Both shades are parsed here only once, so onDraw does no colour work.
		color_up = "#FF1616";
		color_down = "#EE0707";
		//矩形上半圆
		paint_up = new Paint();
		paint_up.setAntiAlias(true);
		paint_up.setColor(Color.parseColor(color_up)); 
		paint_up.setStyle(Paint.Style.FILL);
		paint_up.setStrokeWidth(0f);
		//矩形下半圆
		paint_down = new Paint();
		paint_down.setAntiAlias(true);
		paint_down.setColor(Color.parseColor(color_down)); 
		paint_down.setStyle(Paint.Style.FILL);
		paint_down.setStrokeWidth(0f);
		//矩形
		rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		rect.right = radius * 2;
		rect.bottom = radius * 2;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The 180–360 degree sweep is the upper half on Android's clockwise scale. useCenter=true
		// turns each arc into a filled half-disc.
		canvas.drawArc(rect, 180, 180, true, paint_up);
		canvas.drawArc(rect, 0, 180, true, paint_down);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, and the size is always the ball's diameter.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(radius * 2, radius * 2);
	}
}
