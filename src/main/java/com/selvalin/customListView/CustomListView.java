/*
 * ListView that adds a paging footer and asks an OnLoadListener for the next page when scrolling
 * stops with the footer as the last visible row. After each page the caller reports its size
 * through setResultSize, which sets isLoadFull and picks the footer views to show. The caller must
 * then call onLoadComplete, because isLoading blocks every later request until it is cleared.
 */
package com.selvalin.customListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvalin.activity.R;

/**
 * @Description: This is about the Custom ListView.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	private Context context;
	private LayoutInflater inflater;
	private View footer;
	private TextView loadFull;
	private TextView more;
	private ProgressBar loading;
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int scrollState;
	private boolean isLoading;
	private OnLoadListener onLoadListener;
	/**
	 * Page length compared with each reported result size; it defaults to 10 unless setPageSize
	 * changes it.
	 */
	private int pageSize = 10;
	private boolean isLoadFull;
	private int defStyl;
	private AttributeSet attrs;
	private boolean isRecorded;
	private TextView noData;

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
		defStyl = defStyle;
		initView();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		initView();
	}

	public CustomListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		// The footer is inflated once per view; its position is what ifNeedLoad compares with the
		// last visible row.
		footer = inflater.inflate(R.layout.listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		// Passing false for isSelectable keeps the footer row from being clicked or selected.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		this.scrollState = scrollState;
		ifNeedLoad(listView, scrollState);
	}

	/**
	 * Loads only when all four hold: scrolling is idle, no load is running, the footer is the last
	 * visible row, and not every row is loaded. Any exception is printed and ignored, so no load
	 * starts.
	 */
	private void ifNeedLoad(AbsListView view, int scrollState) {
		try {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading
					&& view.getLastVisiblePosition() == view
							.getPositionForView(footer) && !isLoadFull) {// listview最后全部显示需要加载
				onLoad();
				// Set after onLoad returns, so a second idle event cannot fire another load before
				// onLoadComplete runs.
				isLoading = true;
				Log.i("last", view.getLastVisiblePosition() + "");
				Log.e("position", view.getPositionForView(footer) + "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With pageSize 10, a result of 0 or 7 marks the list full and shows loadFull, while 10 shows
	 * loading and more and allows loads. Negative values and values above pageSize match no branch
	 * and leave the footer and flag unchanged.
	 */
	public void setResultSize(int resultSize) {
		if (resultSize == 0) {
			isLoadFull = true;
			footAllGone();
			loadFull.setVisibility(View.VISIBLE);
		} else if (resultSize > 0 && resultSize < pageSize) {
			isLoadFull = true;
			footAllGone();
			loadFull.setVisibility(View.VISIBLE);
		} else if (resultSize == pageSize) {
			isLoadFull = false;
			footAllGone();
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides all four footer views so each branch of setResultSize starts from an empty footer.
	 */
	private void footAllGone() {
		loadFull.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	public void onLoadComplete() {
		// Once cleared, the next idle scroll that reaches the footer can call onLoad again.
		isLoading = false;
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

}
