/*
 * Draws a full-width horizontal line whose only break is a small upward notch over one tab out of
 * tab_count. init fixes width to the screen width and height to the triangle height in px, and
 * onMeasure reports exactly these values. onDraw recomputes the tab width from the current
 * margins, then traces one open path: along the bottom from the left edge, up to an apex over the
 * centre of the 1-based tab at position, back down, and on to the right edge. Each setter stores
 * its value and calls invalidate. height is computed only in init, so a later triangle height
 * changes the apex but not the measured height.
 */
package com.selvalin.activity.MyInvestment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * 
 * @Title: LineWithTriangle.java
 * @Package com.selvalin.activity.MyInvestment
 * @Description: 带三角形指示的横线
 */
public class LineWithTriangle extends View {
	/** tab的数量 */
	private int tab_count = 3;
	/** 含有三角形的tab位置 */
	private int position = 1;
	/** 画笔 */
	private Paint paint;
	/** 横线的颜色 */
	private String color = "#DFDFDF";
	/** tab的总长度 */
	private int width;
	/** 高度 */
	private int height;
	private Context context;
	private AttributeSet attrs;
	private int defStyleAttr;
	/** 三角形的高度 */
	private float triangle_height_dp = 5;
	/** tab一头的外边距 */
	private float tab_margin_left_dp = 25;
	/** tab另外一头的外边距 */
	private float tab_margin_right_dp = 25;
	/** tab的高度 */
	private int line_height_px = 1;

	/**
	 * Width of one tab in px: the drawn width minus the margins, divided by tab_count; onDraw
	 * recomputes it before each use.
	 */
	private float line_width;

	/**
	 * 
	 * 创建一个新的实例 LineWithTriangle.
	 * 
	 * @param context
	 */
	public LineWithTriangle(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 创建一个新的实例 LineWithTriangle.
	 * 
	 * @param context
	 * @param attrs
	 */
	public LineWithTriangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	/**
	 * 创建一个新的实例 LineWithTriangle.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public LineWithTriangle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		this.attrs = attrs;
		this.defStyleAttr = defStyleAttr;
		init();
	}

	private void init() {
		// 设置背景及风格
		setBackgroundColor(Color.WHITE);
		// 设置画笔
		paint = new Paint();
		// Stroke style with a 1 px width, so the path is drawn as an outline and the triangle is
		// not filled.
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		// 获屏幕的宽度,作为横线tab的长度
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// 设置高度,因为要使在底端显示三角形,所以需把三角形的高度添加进去
		height = (int) dp2px(triangle_height_dp);

		line_width = (width - dp2px(tab_margin_right_dp) - dp2px(tab_margin_right_dp)) / tab_count;
	}

	/**
	 * 不同像素之间的转换
	 * 
	 * @param value_dpl
	 * @return px
	 */
	private float dp2px(float value_dpl) {
		// 获取屏幕密度
		float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 makes the later int cast round to nearest, e.g. 5 dp at density 3 gives
		// 15.5, which init stores as 15.
		return value_dpl * scale + 0.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 1080 px screen at density 3 with 25 dp margins (75.5 px each) and 3 tabs
		// gives (1080 − 151) / 3 ≈ 309.67 px per tab; position 1 puts the apex at 75.5 + 0.5 ×
		// 309.67 ≈ 230.3, with a base of ±6.5 px (2 dp).
		line_width = (width - dp2px(tab_margin_left_dp) - dp2px(tab_margin_right_dp)) / tab_count;
		// color must be a string Color.parseColor accepts, or drawing throws.
		paint.setColor(Color.parseColor(color));
		Path path = new Path();
		// y = height is the bottom edge, so the line runs along the bottom and the triangle rises
		// toward the top.
		path.moveTo(0, height);
		// 三角形左端
		path.lineTo((float) (dp2px(tab_margin_left_dp) + (position - 0.5) * line_width - dp2px(2)), height);
		// 三角形顶点
		path.lineTo((float) (dp2px(tab_margin_left_dp) + (position - 0.5) * line_width), height - dp2px(triangle_height_dp));
		// 三角形右端
		path.lineTo((float) (dp2px(tab_margin_left_dp) + (position - 0.5) * line_width + dp2px(2)), height);
		path.lineTo(width, height);
		canvas.drawPath(path, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever the parent measured with the screen width and the triangle height
		// fixed in init.
		setMeasuredDimension(width, height);
	}

	/**
	 * 获取tab的数量
	 * 
	 * @return tab_count
	 */
	public int getTab_count() {
		return tab_count;
	}

	/**
	 * 设置tab的数量
	 * 
	 * @param tab_count
	 */
	public void setTab_count(int tab_count) {
		this.tab_count = tab_count;
		invalidate();
	}

	/**
	 * 获取高亮部分所在的位置
	 * 
	 * @return position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 设置高亮的位置,从1开始
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		// 1-based: 1 centres the notch over the first tab.
		this.position = position;
		invalidate();
	}

	/**
	 * 获取tab的颜色
	 * 
	 * @return color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * 设置tab的颜色
	 * 
	 * @param color
	 *            颜色,String类型
	 */
	public void setColor(String color) {
		this.color = color;
		invalidate();
	}

	/**
	 * 获取三角形的高度
	 * 
	 * @return triangle_height_dp
	 */
	public float getTriangle_height_dp() {
		return triangle_height_dp;
	}

	/**
	 * 设置三角形的高度
	 * 
	 * @param triangle_height_dp
	 */
	public void setTriangle_height_dp(float triangle_height_dp) {
		this.triangle_height_dp = triangle_height_dp;
		invalidate();
	}

	/**
	 * 获取tab左边的外边距
	 * 
	 * @return tab_margin_left_dp
	 */
	public float getTab_margin_left_dp() {
		return tab_margin_left_dp;
	}

	/**
	 * 设置tab左边的外边距
	 * 
	 * @param tab_margin_left_dp
	 */
	public void setTab_margin_left_dp(float tab_margin_left_dp) {
		this.tab_margin_left_dp = tab_margin_left_dp;
		invalidate();
	}

	/**
	 * 获取tab右边的外边距
	 * 
	 * @return tab_margin_right_dp
	 */
	public float getTab_margin_right_dp() {
		return tab_margin_right_dp;
	}

	/**
	 * 设置tab右边的外边距
	 * 
	 * @param tab_margin_right_dp
	 */
	public void setTab_margin_right_dp(float tab_margin_right_dp) {
		this.tab_margin_right_dp = tab_margin_right_dp;
		invalidate();
	}
}
