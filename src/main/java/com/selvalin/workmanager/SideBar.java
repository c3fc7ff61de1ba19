/*
 * Index strip that draws "#" and A–Z in equal slots down its height and turns touches into
 * letters. onDraw stores the view's height and slot height. dispatchTouchEvent maps the touch Y to
 * a slot and reports a changed letter to OnTouchingLetterChangedListener. It also records the slot
 * in choose for the next draw to highlight, and shows the letter in the large tv_middle hint.
 * init(Activity) must run before the first touch, because tv_middle is written on every touch that
 * lands on a letter.
 */
package com.selvalin.workmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvalin.activity.R;

/*
 * 侧边栏
 */
public class SideBar extends View {
	// 触摸事件
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 26个字母 + #
	private String[] bar_value = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * onDraw bolds and colours the entry at this index; -1 matches none.
	 */
	private int choose = -1;// 当前选中项
	private Paint paint_text = new Paint();
	private TextView tv_middle;// 中间显示当前字母的提示框
	/**
	 * Set by onDraw. Before the first draw, height is 0, so the float division in
	 * dispatchTouchEvent yields infinity or NaN. The cast then gives an index outside 1..26, and
	 * touches are ignored.
	 */
	private int height, width;
	private int single_height;
	private float text_size;
	private int selectInsex, act, old_choose, touch_Y;
	private Context context;
	private int choose_color;
	private AttributeSet attrs;
	private int defStyle;
	/**
	 * Initialised after the View super constructor returns and before the constructor bodies, so
	 * initData can use it.
	 */
	Resources res=getResources();

	public SideBar(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		initData();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		this.defStyle = defStyle;
		initData();
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		setBackgroundColor(Color.WHITE);
		text_size = res.getDimensionPixelSize(R.dimen.side_bar_text_size);
		choose_color = res.getColor(R.color.chocolate);
		// height is still 0 here, so this gives 0; onDraw recomputes it from the real height.
		single_height = height / bar_value.length;
	}
	
	/** 
     * 获取Activity中用作提示的TextView
     * @param wm 
     */  
    public void init(Activity wm) {  
        //设置提示框，初始隐藏  
        tv_middle = (TextView) wm.findViewById(R.id.tv_fast_position);  
        tv_middle.setVisibility(INVISIBLE);  
    }  
  
    @Override  
    public boolean dispatchTouchEvent(MotionEvent event) {  
  
        // Touches are handled in dispatchTouchEvent, and it always returns true, so this view
        // consumes every event and keeps receiving MOVE and UP after DOWN.
        act = event.getAction();//初始化按下或滑动方式  
        touch_Y = (int)event.getY();  
        
  
        old_choose = choose;  
        OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;  
        
       
        // Slot from touch position, e.g. height 540 and Y 110: (110/540)*27 = 5.5, cast to 5,
        // letter "E".
        selectInsex=(int)(((float)touch_Y/(float)height)*(float)(bar_value.length));
         
        // Index 0 ("#") fails the > 0 test, so touching its slot acts like touching outside:
        // highlight cleared, hint hidden.
        if (selectInsex > 0 && selectInsex < bar_value.length) {  
             tv_middle.setText(bar_value[selectInsex]); 
             switch (act){  
                case MotionEvent.ACTION_DOWN:  
                    // The listener fires only when the slot changes, so sliding within one letter
                    // reports it once; choose and the hint are updated only when a listener is
                    // set.
                    if (old_choose != selectInsex  
                            && listener != null) {  
                        if (selectInsex > 0  
                                && selectInsex < bar_value.length) {  
                            listener  
                                    .onTouchingLetterChanged(bar_value[selectInsex]);  
                            choose = selectInsex;  
                              
                            if (tv_middle != null) {  
                                tv_middle  
                                        .setText(bar_value[selectInsex]);  
                                tv_middle.setTextColor(context.getResources().getColor(R.color.lan));  
                                tv_middle.setVisibility(VISIBLE);  
                                // 40 is in sp, the default unit of TextView.setTextSize.
                                tv_middle.setTextSize(40);  
                            }  
                            invalidate();  
                        }  
                    }  
                    break;  
         
                case MotionEvent.ACTION_UP:  
                    choose = -1;  
                    invalidate();  
                    if (tv_middle != null) {  
                        tv_middle.setVisibility(View.INVISIBLE);  
                    }  
                    break;  
         
                case MotionEvent.ACTION_MOVE:  
                    if (old_choose != selectInsex  
                            && listener != null) {  
                        if (selectInsex > 0  
                                && selectInsex < bar_value.length) {  
                            listener  
                                    .onTouchingLetterChanged(bar_value[selectInsex]);  
                            choose = selectInsex;  
                            if (tv_middle != null) {  
                                tv_middle  
                                        .setText(bar_value[selectInsex]);  
                                tv_middle.setTextColor(context.getResources().getColor(R.color.lan));  
                                tv_middle.setVisibility(VISIBLE);  
                                tv_middle.setTextSize(40);  
                            }  
                            invalidate();  
                        }  
                    }  
                    break;  
                   
            }  
         
        } else {  
            choose = -1;  
            invalidate();  
            if (tv_middle != null) {  
                tv_middle.setVisibility(INVISIBLE);  
            }  
        }  
  
        return true;  
    }  
  
	/**
	 * 绘制字母
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Re-read on each draw, so touch mapping follows the latest laid-out size.
		height = getHeight();// 获取对应高度
		width = getWidth(); // 获取对应宽度
		single_height = height / bar_value.length;// 获取每一个字母的高度

		for (int i = 0; i < bar_value.length; i++) {
			paint_text.setAntiAlias(true);
			paint_text.setTextSize(text_size);
			paint_text.setTextAlign(Paint.Align.CENTER);
			paint_text.setColor(context.getResources().getColor(R.color.hui));
			if (i == choose) {
				paint_text.setTypeface(Typeface.DEFAULT_BOLD);
				paint_text.setColor(choose_color);
				paint_text.setFakeBoldText(true);
			
			}
			// 绘制文字
			float x_pos = width / 2;
			// Baseline at the bottom of slot i: with single_height 20, "#" is drawn at y 20 and
			// "Z" at 540; the integer division leaves any remainder of height unused below.
			float y_pos = single_height * (i + 1);
			canvas.drawText(String.valueOf(bar_value[i]), x_pos, y_pos,
					paint_text);

			// reset clears the bold and colour of the chosen entry, so every entry's style is set
			// again at the top of the loop.
			paint_text.reset();// 重置画笔
		}

	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 选中字母变化的回调接口
	 */
	public interface OnTouchingLetterChangedListener {  
        public void onTouchingLetterChanged(String s);  
    }  

}
