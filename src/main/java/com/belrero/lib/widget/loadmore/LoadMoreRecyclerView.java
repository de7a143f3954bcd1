/*
 * A vertical RecyclerView that asks its listener for the next page when scrolling stops at the
 * bottom; isLoading blocks repeat requests until setLoadComplete, and canLoadMore gates the whole
 * feature.
 */
package com.belrero.lib.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 带加载更多功能的RecyclerView：滚动停在底部时回调加载下一页
 */
public class LoadMoreRecyclerView extends RecyclerView {
	private OnLoadMoreListener mOnLoadMoreListener;// 加载更多数据的回调接口
	private boolean isLoading; // 是否正在加载中
	/**
	 * Starts false, so no page is requested until setCanLoadMore(true); set it false once the last
	 * page has arrived.
	 */
	private boolean canLoadMore;

	public LoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// 停止滚动且已到底部（不能再向下滚）时加载下一页，直到 setLoadComplete
		if (state == SCROLL_STATE_IDLE && canLoadMore && !isLoading && !canScrollVertically(1)) {
			// Marked busy before the callback, so another idle event at the bottom cannot request
			// the same page again; the listener is called without a null check, so set one before
			// enabling canLoadMore.
			isLoading = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public void setLoadMoreListener(OnLoadMoreListener moreListener) {
		this.mOnLoadMoreListener = moreListener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setLoadComplete() {
		isLoading = false;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
