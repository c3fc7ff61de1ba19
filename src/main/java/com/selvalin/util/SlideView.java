/*
 * Makes a list row that can be dragged left to reveal the holder on its right. The row scrolls its
 * own content by scrollX, clamped between 0 and the holder width, and settles open or shut on
 * release. A mostly horizontal drag is taken over from children, tracked in onTouchEvent and
 * animated by Scroller through computeScroll. Status changes go to an OnSlideListener, and a plain
 * tap is passed to the parent AdapterView as an item click.
 */
package com.selvalin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selvalin.activity.R;

/**
 * 可左滑删除的列表条目：左边是条目内容，右边藏着删除区域（id为holder）。
 * 向左滑动露出删除区域，shrink()收回。
 */
public class SlideView extends LinearLayout {

	private Context mContext;
	/** 条目内容的容器 */
	private LinearLayout mViewContent;
	/** 删除区域 */
	private ViewGroup mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;

	/** 删除区域的宽度（dp） */
	private static final int HOLDER_WIDTH_DP = 80;
	/**
	 * Fallback width in pixels, from 80dp; it is used until the holder has been laid out and
	 * reports its real width.
	 */
	private int mHolderWidth;
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private float mLastX;
	/** 是否正在横向滑动 */
	private boolean mIsSliding = false;

	public interface OnSlideListener {
		/** 收起状态 */
		public static final int SLIDE_STATUS_OFF = 0;
		/** 开始滑动 */
		public static final int SLIDE_STATUS_START_SCROLL = 1;
		/** 展开状态，删除区域可见 */
		public static final int SLIDE_STATUS_ON = 2;

		/**
		 * @param view
		 *            当前滑动的SlideView
		 * @param status
		 *            SLIDE_STATUS_OFF / SLIDE_STATUS_START_SCROLL / SLIDE_STATUS_ON
		 */
		public void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		initView();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mContext = getContext();
		mScroller = new Scroller(mContext);
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(mContext, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = (ViewGroup) findViewById(R.id.holder);
		mHolderWidth = Math.round(HOLDER_WIDTH_DP
				* getResources().getDisplayMetrics().density);
	}

	/**
	 * 放入条目内容
	 */
	public void setContentView(View view) {
		mViewContent.removeAllViews();
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起删除区域
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
			notifySlide(OnSlideListener.SLIDE_STATUS_OFF);
		}
	}

	private int getHolderWidth() {
		if (mHolder != null && mHolder.getWidth() > 0) {
			return mHolder.getWidth();
		}
		return mHolderWidth;
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel, so closing a 160-pixel holder takes 480 ms; a zero delta
		// gives a zero-length scroll.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing: as long as the Scroller runs, each frame moves to its current x
		// and requests another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 子控件（删除区域）接收了按下事件时，横向拖动由本控件接管
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mLastX = mDownX;
			mIsSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalDrag(event)) {
				startSliding();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = event.getX();
			mDownY = event.getY();
			mLastX = mDownX;
			mIsSliding = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsSliding && isHorizontalDrag(event)) {
				startSliding();
			}
			if (mIsSliding) {
				float x = event.getX();
				// Moving the finger left makes mLastX - x positive and opens the row. For example,
				// at scrollX 30 a move from x=200 to x=190 gives 40, clamped to 0..holder width.
				int newScrollX = getScrollX() + (int) (mLastX - x);
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > getHolderWidth()) {
					newScrollX = getHolderWidth();
				}
				scrollTo(newScrollX, 0);
				mLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsSliding) {
				// 滑过删除区域一半时展开，否则收起
				int destX = getScrollX() > getHolderWidth() / 2 ? getHolderWidth()
						: 0;
				// With a 160-pixel holder, a release at scrollX 81 opens to 160, and a release at
				// 80 closes to 0, because the test is strictly greater than 80.
				smoothScrollTo(destX);
				notifySlide(destX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
						: OnSlideListener.SLIDE_STATUS_ON);
			} else if (getScrollX() != 0) {
				// 已展开时点一下条目，收起
				shrink();
			} else {
				// 没有滑动，当作点击了列表条目
				performItemClick();
			}
			mIsSliding = false;
			return true;
		// A cancelled gesture settles like a release but never counts as a tap; it also settles a
		// row that was left partly open.
		case MotionEvent.ACTION_CANCEL:
			if (mIsSliding || getScrollX() != 0) {
				int destX = getScrollX() > getHolderWidth() / 2 ? getHolderWidth()
						: 0;
				smoothScrollTo(destX);
				notifySlide(destX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
						: OnSlideListener.SLIDE_STATUS_ON);
			}
			mIsSliding = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isHorizontalDrag(MotionEvent event) {
		float dx = Math.abs(event.getX() - mDownX);
		float dy = Math.abs(event.getY() - mDownY);
		// A drag counts as horizontal only past the touch slop and with an x distance more than
		// twice the y distance: dx 20 with dy 9 qualifies, but dy 11 does not.
		return dx > mTouchSlop && dx > dy * 2;
	}

	private void startSliding() {
		mIsSliding = true;
		ViewParent parent = getParent();
		if (parent != null) {
			// 横向滑动时不让列表抢走触摸事件
			parent.requestDisallowInterceptTouchEvent(true);
		}
		notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
	}

	/**
	 * 本控件消费了触摸事件，列表收不到点击，这里替列表触发条目点击
	 */
	private void performItemClick() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			// Gives INVALID_POSITION when this row is not a current child of the list, and
			// performClick runs instead.
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position,
						list.getItemIdAtPosition(position));
				return;
			}
		}
		performClick();
	}

}
