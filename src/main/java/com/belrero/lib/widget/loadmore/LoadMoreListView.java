/*
 * A ListView that adds a footer holding a progress bar and a text line, and asks a listener for
 * more rows when scrolling stops on the last row. onScroll records the index of the last visible
 * row, and onScrollStateChanged compares it with the adapter's last index once scrolling goes
 * idle. If they match, no load is running and loading is allowed, it sets isLoading, calls the
 * listener and shows the footer. The caller turns loading on with setCanLoadMore(true), since
 * canLoadMore starts false, and must call setLoadComplete once its data arrives, or no further
 * load fires.
 */
package com.belrero.lib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.lib.R;

/**
 * 带加载更多功能的ListView
 * 
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private LayoutInflater mInflater;

	private Context context;

	private LinearLayout mFooterView;// 加载更多默认脚布局

	private ProgressBar load_more_progressBar;

	private TextView load_more_textView;

	private int visibleLastIndex; // 最后一项可见item的index

	private int visibleItemCount;// 可见item的数量

	private OnLoadMoreListener mOnLoadMoreListener;// 加载更多数据的回调接口

	private OtherActionListener otherActionListener;

	private boolean isLoading; // 是否正在加载中

	private boolean canLoadMore;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The footer is inflated against this list but not attached, so it gets list layout params,
	 * then added as a non-selectable footer. The list registers itself as its own scroll listener;
	 * another setOnScrollListener call would replace it and stop load-more detection.
	 */
	private void init(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFooterView = (LinearLayout) mInflater.inflate(
				R.layout.loadmore_footer, this, false);

		load_more_progressBar = (ProgressBar) mFooterView
				.findViewById(R.id.load_more_progressBar);
		load_more_textView = (TextView) mFooterView
				.findViewById(R.id.load_more_textView);
		this.addFooterView(mFooterView, null, false);
		this.setOnScrollListener(this);
	}
	
	public void startAnimation(Context context){
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.listview_alpha_right_in);
		LayoutAnimationController controller = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation's duration, so each row starts half a duration
        // after the previous one.
        controller.setDelay((float) 0.5);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        setLayoutAnimation(controller);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With a footer present, getAdapter returns the wrapping adapter, so the count includes
		// the footer: 20 data rows give a count of 21 and a last index of 20, the footer's
		// position.
		int itemsLastIndex = getAdapter().getCount() - 1; // 数据集最后一项的索引
		// setLoadMoreListener must have been called before loading is enabled, because the
		// listener is invoked here without a check.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && !isLoading
				&& canLoadMore) {
			isLoading = true;
			mOnLoadMoreListener.onLoadMore();
			mFooterView.setVisibility(View.VISIBLE);
			load_more_progressBar.setVisibility(View.VISIBLE);
			load_more_textView.setVisibility(View.VISIBLE);
			load_more_textView.setText("正在加载...");
			load_more_textView.setTextColor(context.getResources().getColor(
					R.color.darkgray));
		}
		
		// The extra listener gets every scroll state change, whether or not a load was started
		// above.
		if(otherActionListener!=null)
			otherActionListener.doOtherAction(scrollState);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, firstVisibleItem 12 with 9 visible rows gives 12 + 9 - 1 = 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	/**
	 * 设置加载更多监听器
	 * @param moreListener
	 */
	public void setLoadMoreListener(OnLoadMoreListener moreListener){
		this.mOnLoadMoreListener = moreListener;
	}
	
	/**
	 * 设置滚动状态变化时的其他动作监听器
	 * @param otherActionListener
	 */
	public void setOtherActionListener(OtherActionListener otherActionListener){
		this.otherActionListener = otherActionListener;
	}

	/**
	 * Shows the same loading footer as a scroll-triggered load and blocks scroll loads, but does
	 * not call the load-more listener.
	 */
	public void startLoading() {
		isLoading = true;
		mFooterView.setVisibility(View.VISIBLE);
		load_more_progressBar.setVisibility(View.VISIBLE);
		load_more_textView.setVisibility(View.VISIBLE);
		load_more_textView.setText("正在加载...");
		load_more_textView.setTextColor(context.getResources().getColor(
				R.color.darkgray));
	}

	/**
	 * Only clears the flag; the footer keeps its loading text until startLoading or
	 * setCanLoadMore(false) changes it.
	 */
	public void setLoadComplete() {
		isLoading = false;
	}

	/**
	 * Passing false leaves the footer visible but hides both the bar and the text, so it shows as
	 * an empty strip; passing true only sets the flag.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (!canLoadMore) {
			mFooterView.setVisibility(View.VISIBLE);
			load_more_progressBar.setVisibility(View.GONE);
			load_more_textView.setTextColor(context.getResources().getColor(
					R.color.gray));
			load_more_textView.setVisibility(View.GONE);
		}
	}
	
	public void hideLoadMoreText(){
		load_more_textView.setVisibility(View.GONE);
	}
	
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
	
	public interface OtherActionListener {
		void doOtherAction(int scrollState);
	}
}
