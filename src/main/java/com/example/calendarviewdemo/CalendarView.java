/*
 * Draws a one-month calendar grid and turns taps on its day cells into selections reported to a
 * listener. init anchors curMonth on the first of today's month and fills the 42 cellDates. onDraw
 * paints those dates with the current selection. onTouchEvent maps a tap to a cell index, and
 * onCellClick updates the selection fields and calls the listener. Any change to curMonth or
 * startDate has to be followed by calculateDate() and invalidate(), or the grid and the greyed
 * cells go stale.
 */
package com.example.calendarviewdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历控件：一页显示一个月（6行7列，星期日开头），点击日期格子回调 OnItemClickListener。
 * 单选时点一次即回调；多选（setSelectMore(true)）时依次点开始、结束日期后回调。
 */
public class CalendarView extends View {

	/**
	 * Index i is grid column i, so column 0 is Sunday; calculateDate lines the first cell up with
	 * a Sunday to match.
	 */
	private static final String[] WEEK_TEXT = { "日", "一", "二", "三", "四", "五",
			"六" };
	/**
	 * Six rows always fit a month: a 31-day month whose first falls on a Saturday has offset 6 and
	 * ends in cell 36, under the 42 available.
	 */
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	/** 当前显示的月份（该月1日） */
	private Calendar curMonth;
	/** 今天（零点） */
	private Date today;
	/** 可选的最早日期（零点），为空时不限制 */
	private Date startDate;
	/** 格子里的日期，共42个 */
	private Date[] cellDates = new Date[ROWS * COLUMNS];

	/**
	 * In single mode this is the same Date as selectedEndDate; in multi mode selectedEndDate is
	 * null while the second tap is awaited.
	 */
	private Date selectedStartDate;
	private Date selectedEndDate;
	/** 最后一次点中的日期 */
	private Date downDate;
	/**
	 * Holds the cell under ACTION_DOWN, or -1 when none; a click only counts if ACTION_UP lands on
	 * this same cell.
	 */
	private int downIndex = -1;

	private boolean isSelectMore = false;
	/** 多选时是否已选了开始日期，在等结束日期 */
	private boolean waitEndDate = false;

	private OnItemClickListener onItemClickListener;

	private Paint weekPaint;
	private Paint datePaint;
	private Paint selectedPaint;
	private Paint linePaint;
	/**
	 * Pixels per dp; every size in dp (text, header, radius, fallback width) is multiplied by it.
	 */
	private float density;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The order matters: curMonth has to sit on day 1 before calculateDate reads its weekday.
	 * today is kept at midnight so onDraw can find it with equals.
	 */
	private void init() {
		density = getResources().getDisplayMetrics().density;
		today = dayStart(new Date());
		curMonth = Calendar.getInstance();
		curMonth.setTime(today);
		curMonth.set(Calendar.DAY_OF_MONTH, 1);
		calculateDate();

		weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		weekPaint.setColor(Color.parseColor("#666666"));
		weekPaint.setTextAlign(Paint.Align.CENTER);
		weekPaint.setTextSize(13 * density);
		datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		datePaint.setTextAlign(Paint.Align.CENTER);
		datePaint.setTextSize(15 * density);
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(Color.parseColor("#e5536a"));
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#dddddd"));
	}

	/** 日期的零点 */
	private static Date dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** 计算当前月页面上42个格子的日期 */
	private void calculateDate() {
		// The Calendar is cloned so stepping through the cells never moves curMonth. SUNDAY is 1,
		// so offset is the number of leading cells from the previous month. If the first is a
		// Wednesday (4), offset is 3, the grid starts three days earlier, and cell 3 holds the
		// first. curMonth carries a midnight time, so every cell date is a midnight too.
		Calendar c = (Calendar) curMonth.clone();
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		c.add(Calendar.DAY_OF_MONTH, -offset);
		for (int i = 0; i < cellDates.length; i++) {
			cellDates[i] = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private boolean isCurrentMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Year and month are both compared, so the leading and trailing filler cells from the
		// neighbouring months are excluded.
		return c.get(Calendar.YEAR) == curMonth.get(Calendar.YEAR)
				&& c.get(Calendar.MONTH) == curMonth.get(Calendar.MONTH);
	}

	/** 格子是否可以点选：属于当前月且不早于开始日期 */
	private boolean isSelectable(Date date) {
		// !before makes startDate itself selectable.
		return isCurrentMonth(date)
				&& (startDate == null || !date.before(startDate));
	}

	private boolean isInSelection(Date date) {
		if (selectedStartDate == null) {
			return false;
		}
		// A null end counts as a one-day range, and both ends are inclusive.
		Date end = selectedEndDate == null ? selectedStartDate
				: selectedEndDate;
		return !date.before(selectedStartDate) && !date.after(end);
	}

	private float getHeaderHeight() {
		return 30 * density;
	}

	private float getCellWidth() {
		return (float) getWidth() / COLUMNS;
	}

	private float getCellHeight() {
		// This is the height left under the header, split over six rows.
		return (getHeight() - getHeaderHeight()) / ROWS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no usable width it falls back to 320dp. Each row is as tall as a cell is wide,
		// capped at 44dp. At density 2 and width 720, that gives min(102, 88) = 88, so the height
		// is 60 + 6*88 = 588, unless the parent forces or caps it.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| width == 0) {
			width = (int) (320 * density);
		}
		int cellHeight = Math.min(width / COLUMNS, (int) (44 * density));
		int height = (int) getHeaderHeight() + cellHeight * ROWS;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		float headerHeight = getHeaderHeight();

		// 星期
		Paint.FontMetrics wfm = weekPaint.getFontMetrics();
		// ascent is negative, so subtracting half of ascent+descent drops the baseline enough to
		// centre the glyphs vertically in the header.
		float weekBaseline = headerHeight / 2 - (wfm.ascent + wfm.descent) / 2;
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(WEEK_TEXT[i], cellWidth * i + cellWidth / 2,
					weekBaseline, weekPaint);
		}
		canvas.drawLine(0, headerHeight, getWidth(), headerHeight, linePaint);

		// 日期
		Calendar c = Calendar.getInstance();
		Paint.FontMetrics dfm = datePaint.getFontMetrics();
		float dateOffset = -(dfm.ascent + dfm.descent) / 2;
		for (int i = 0; i < cellDates.length; i++) {
			Date date = cellDates[i];
			int row = i / COLUMNS;
			int column = i % COLUMNS;
			float left = column * cellWidth;
			float top = headerHeight + row * cellHeight;
			float cx = left + cellWidth / 2;
			float cy = top + cellHeight / 2;
			// The isCurrentMonth test keeps filler cells that fall inside a range from being
			// circled.
			boolean selected = isCurrentMonth(date) && isInSelection(date);
			if (selected) {
				canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2
						- 2 * density, selectedPaint);
			}
			// datePaint is shared by all cells, so its colour is set on every iteration, in
			// priority order: selected, then unselectable, then today, then normal.
			if (selected) {
				datePaint.setColor(Color.WHITE);
			} else if (!isSelectable(date)) {
				datePaint.setColor(Color.parseColor("#cccccc"));
			} else if (date.equals(today)) {
				datePaint.setColor(Color.parseColor("#e5536a"));
			} else {
				datePaint.setColor(Color.parseColor("#333333"));
			}
			c.setTime(date);
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx,
					cy + dateOffset, datePaint);
		}
	}

	/** 触摸点所在格子的下标，不在格子上时返回-1 */
	private int getCellIndex(float x, float y) {
		float top = getHeaderHeight();
		// The zero-width check comes before the division by cell width. A tap below the last row
		// gives a row of 6 or more and is caught by the next check.
		if (y < top || x < 0 || x >= getWidth() || getWidth() == 0) {
			return -1;
		}
		int column = (int) (x / getCellWidth());
		int row = (int) ((y - top) / getCellHeight());
		if (row < 0 || row >= ROWS || column < 0 || column >= COLUMNS) {
			return -1;
		}
		return row * COLUMNS + column;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Returning true on DOWN is what keeps the later UP and CANCEL events coming to this view.
		case MotionEvent.ACTION_DOWN:
			downIndex = getCellIndex(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			int index = getCellIndex(event.getX(), event.getY());
			if (index != -1 && index == downIndex) {
				onCellClick(index);
			}
			downIndex = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			downIndex = -1;
			return true;
		}
		return true;
	}

	/** 点中某个格子 */
	private void onCellClick(int index) {
		Date date = cellDates[index];
		// Greyed cells (other month, or before startDate) are ignored and leave the selection as
		// it was.
		if (!isSelectable(date)) {
			return;
		}
		downDate = date;
		if (isSelectMore) {
			// The first tap in multi mode only marks the start and redraws; no callback is made
			// until the range is complete.
			if (!waitEndDate) {
				selectedStartDate = date;
				selectedEndDate = null;
				waitEndDate = true;
				invalidate();
				return;
			}
			// The two ends are swapped so the start is never after the end: tapping the 5th and
			// then the 2nd gives start 2, end 5. Tapping the same day twice gives start == end.
			if (date.before(selectedStartDate)) {
				selectedEndDate = selectedStartDate;
				selectedStartDate = date;
			} else {
				selectedEndDate = date;
			}
			waitEndDate = false;
		} else {
			selectedStartDate = date;
			selectedEndDate = date;
		}
		invalidate();
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate,
					selectedEndDate, downDate);
		}
	}

	/**
	 * 设置是否多选（选择一个日期区间）
	 */
	public void setSelectMore(boolean isSelectMore) {
		// Clearing waitEndDate makes the next tap start a new range; the current selection itself
		// is kept.
		this.isSelectMore = isSelectMore;
		waitEndDate = false;
	}

	public boolean isSelectMore() {
		return isSelectMore;
	}

	/**
	 * 设置日历的开始日期：早于它的日期不能点选，也不能翻到它之前的月份。
	 * 日历仍显示今天所在的月（今天早于开始日期时显示开始日期所在的月）。
	 */
	public void setCalendarData(Date date) {
		if (date == null) {
			startDate = null;
		} else {
			startDate = dayStart(date);
			// The view only moves to startDate's month when today is earlier; otherwise curMonth
			// stays where it is.
			if (today.before(startDate)) {
				curMonth.setTime(startDate);
				curMonth.set(Calendar.DAY_OF_MONTH, 1);
			}
		}
		calculateDate();
		invalidate();
	}

	/**
	 * 当前显示的年月，格式 yyyy-MM
	 */
	public String getYearAndmonth() {
		int year = curMonth.get(Calendar.YEAR);
		// MONTH is zero-based, so 1 is added and the result zero-padded: a MONTH of 8 becomes
		// "09".
		int month = curMonth.get(Calendar.MONTH) + 1;
		return year + "-" + (month < 10 ? "0" + month : "" + month);
	}

	/** 能否翻到上一月（不早于开始日期所在的月） */
	private boolean canGoLeft() {
		if (startDate == null) {
			return true;
		}
		Calendar start = Calendar.getInstance();
		start.setTime(startDate);
		// year*12+month turns each month into one increasing number, so December of the year
		// before has a key exactly one below January. Going back is allowed only while the shown
		// month's key is strictly greater than startDate's.
		int startKey = start.get(Calendar.YEAR) * 12 + start.get(Calendar.MONTH);
		int curKey = curMonth.get(Calendar.YEAR) * 12
				+ curMonth.get(Calendar.MONTH);
		return curKey > startKey;
	}

	/**
	 * 上一月
	 * 
	 * @return 翻页后的年月 yyyy-MM
	 */
	public String clickLeftMonth() {
		// When the move is refused, the unchanged month label is still returned.
		if (canGoLeft()) {
			curMonth.add(Calendar.MONTH, -1);
			calculateDate();
			invalidate();
		}
		return getYearAndmonth();
	}

	/**
	 * 下一月
	 * 
	 * @return 翻页后的年月 yyyy-MM
	 */
	public String clickRightMonth() {
		// There is no upper limit on paging forward.
		curMonth.add(Calendar.MONTH, 1);
		calculateDate();
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 点击日期的回调
	 */
	public interface OnItemClickListener {
		/**
		 * In single mode both range arguments are the tapped date; downDate is always the cell
		 * that was just tapped.
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate,
				Date downDate);
	}

}
