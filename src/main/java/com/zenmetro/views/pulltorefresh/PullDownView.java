/*
 * A vertical container that stacks a collapsible header, a ListView taking the remaining height
 * and a footer bar, and turns touches and scrolls into refresh and load-more callbacks. Touches
 * reach handleTouch either through dispatchTouchEvent or through the list's OnTouchListener.
 * handleTouch drives a small state machine: DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING. setState keeps the arrow, spinner, tip text and header padding in step with that
 * state. Footer clicks and onScroll both go through fetchMore, which stays blocked by loadingMore
 * until notifyDidMore. The header is hidden by a negative top padding equal to its measured
 * height.
 */
package com.zenmetro.views.pulltorefresh;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmetro.R;

/**
 * 下拉刷新、点击或滑到底部加载更多的列表。
 * A vertical LinearLayout: the pull-down header, the ListView (getListView) and the "load more"
 * footer bar. Pulling the list down while it is at the top and releasing past the header height
 * calls onRefresh; clicking the footer, or scrolling to the end when auto fetch is enabled, calls
 * onMore. RefreshComplete and notifyDidMore end those states and may be called from any thread.
 * The header starts enabled, the footer starts hidden.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener,
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Halves the finger's travel: a 200 px drag opens the header 100 px.
	 */
	private static final int RATIO = 2;	// 手指移动距离 : 头部拉出距离

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private ListView listView;
	private View headerView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private View footerView;
	private ProgressBar footerLoading;
	private TextView footerText;

	private OnPullDownListener onPullDownListener;
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Natural header height, measured once in init; it is both the collapse padding and the
	 * threshold past which a release refreshes.
	 */
	private int headerHeight;
	private int state = DONE;
	private float startY = -1;	// 开始下拉的位置，-1 表示还没开始
	private boolean dispatching;	// 事件正由本控件分发给列表
	private boolean headerEnabled = true;
	private boolean footerEnabled;
	/**
	 * True from fetchMore until notifyDidMore; meanwhile it blocks a second onMore and a pull
	 * refresh.
	 */
	private boolean loadingMore;
	private boolean autoFetchMore;
	/**
	 * How many items from the end onScroll starts loading; see onScroll for a worked case.
	 */
	private int autoFetchIndex = 1;

	public interface OnPullDownListener {
		void onRefresh();
		void onMore();
	}

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.abl_pull_down_head, this, false);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		// Measure spec 0 is UNSPECIFIED, so the header reports its natural height before any
		// layout pass; without this headerHeight would be 0 and the header would never collapse.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();

		listView = new ListView(context);
		listView.setOnScrollListener(this);
		// The list also gets the touch listener so handleTouch sees events delivered to it
		// directly; onTouch skips those already seen through dispatchTouchEvent.
		listView.setOnTouchListener(this);

		footerView = inflater.inflate(R.layout.abl_pulldown_footer, this, false);
		footerLoading = (ProgressBar) footerView.findViewById(R.id.pulldown_footer_loading);
		footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
		footerView.setOnClickListener(this);
		footerText.setOnClickListener(this);

		addView(headerView);
		// Height 0 with weight 1 lets the list fill whatever the header and footer leave.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView);
		// Starts collapsed, because DONE sets the negative header padding.
		setState(DONE);
		setHideFooter();
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		onPullDownListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void RefreshComplete() {
		// May be called from a worker thread once loading ends; the view changes are moved to the
		// main thread.
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Ignored unless a refresh is running, so a stray call leaves the timestamp
				// untouched.
				if (state == REFRESHING) {
					lastUpdatedTextView.setText("最近更新："
							+ new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
					setState(DONE);
				}
			}
		});
	}

	/** 加载更多结束，底部恢复成“加载更多” */
	public void notifyDidMore() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Always resets, whether or not a load was running.
				loadingMore = false;
				footerLoading.setVisibility(GONE);
				footerText.setText("加载更多");
			}
		});
	}

	/** 滑到离末尾不到 index 项时自动加载更多 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	public void setShowHeader() {
		headerEnabled = true;
	}

	public void setHideHeader() {
		headerEnabled = false;
		// Dropping the pull start and forcing DONE collapses a header that was part-way out.
		startY = -1;
		setState(DONE);
	}

	public void setShowFooter() {
		footerEnabled = true;
		footerView.setVisibility(VISIBLE);
	}

	public void setHideFooter() {
		footerEnabled = false;
		footerView.setVisibility(GONE);
	}

	/**
	 * Touches reach the pull logic here, and through onTouch when they are sent to the list
	 * directly; the flag keeps an event that passes both from being counted twice.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the children see the event, so the pull state is updated even when the list
		// consumes it.
		handleTouch(ev);
		dispatching = true;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			dispatching = false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (!dispatching) {
			handleTouch(ev);
		}
		// Returning false lets the list handle the touch normally, so scrolling keeps working.
		return false;
	}

	private void handleTouch(MotionEvent ev) {
		// While refreshing, touches are ignored, so no new pull can start before RefreshComplete.
		if (!headerEnabled || state == REFRESHING) {
			return;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts if it begins with the list at its top; otherwise startY stays -1
			// until a move finds the top.
			startY = isListAtTop() ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == DONE && !isListAtTop()) {
				startY = -1;	// 列表不在顶部，不能下拉
			} else if (startY < 0) {
				// The list has just reached its top mid-gesture, so the pull is measured from this
				// point.
				startY = ev.getRawY();
			} else {
				// The float difference is cast before dividing, so with RATIO 2 a 151.7 px drag
				// gives 151 / 2 = 75.
				int distance = (int) (ev.getRawY() - startY) / RATIO;
				if (distance <= 0) {
					setState(DONE);
				} else {
					// With headerHeight 80, distance 75 gives PULL_TO_REFRESH with padding -5, and
					// distance 90 gives RELEASE_TO_REFRESH with padding 10; setState leaves
					// padding alone in these states, so it is set here to follow the finger.
					setState(distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headerView.setPadding(0, distance - headerHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A refresh needs a listener and no load-more in flight; any other release snaps the
			// header back.
			if (state == RELEASE_TO_REFRESH && onPullDownListener != null && !loadingMore) {
				setState(REFRESHING);
				onPullDownListener.onRefresh();
			} else {
				setState(DONE);
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			setState(DONE);
			startY = -1;
			break;
		}
	}

	private boolean isListAtTop() {
		// An empty list counts as at the top; otherwise the first row must be item 0 and must not
		// be scrolled above the list's top padding.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0
						|| listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		headProgressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		switch (state) {
		case DONE:
			tipsTextView.setText("下拉刷新");
			headerView.setPadding(0, -headerHeight, 0, 0);	// 收起头部
			break;
		case PULL_TO_REFRESH:
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			tipsTextView.setText("正在刷新...");
			// Zero padding holds the header fully open while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	/** 点击底部：加载更多 */
	@Override
	public void onClick(View v) {
		fetchMore();
	}

	private void fetchMore() {
		// Each guard makes the call a no-op: hidden footer, a load already running, a refresh
		// running, or no listener.
		if (!footerEnabled || loadingMore || state == REFRESHING || onPullDownListener == null) {
			return;
		}
		loadingMore = true;
		footerLoading.setVisibility(VISIBLE);
		footerText.setText("加载中...");
		onPullDownListener.onMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 20 items and autoFetchIndex 3, loading starts once first + visible exceeds 17, for
		// example with items 10 to 17 on screen. totalItemCount > 0 keeps an empty list from
		// firing, since 0 > -3 is true. Repeated scroll callbacks during a load are stopped by
		// fetchMore's loadingMore check.
		if (autoFetchMore && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount > totalItemCount - autoFetchIndex) {
			fetchMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void runOnUi(Runnable r) {
		// On the main thread the work runs at once, so callers there see the new state on return;
		// other threads post it to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			uiHandler.post(r);
		}
	}
}
