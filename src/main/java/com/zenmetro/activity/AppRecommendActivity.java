/*
 * Shows a pull-to-refresh list of recommended apps fetched from the server, and opens a download
 * screen for a tapped item. Pull gestures post message 1 (refresh) or 3 (more) to the handler,
 * which sets updataAppListDataAction and calls getAppRecommend. The callback replaces or appends
 * recommendBeans, then posts 5 or 4 to show the list or the empty text, and 2 to run fillData.
 * updataAppListDataAction is shared by the callback and fillData to pick replace or append, so the
 * handler sets it before each request. The first load in initWidget runs with its default of 0, as
 * a refresh.
 */
package com.zenmetro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.R;
import com.zenmetro.adapter.RecommendAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.RecommendBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetAppRecommendReq;
import com.zenmetro.procotol.GetAppRecommendRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The title-bar views register this activity as their click listener, and widgetClick handles only
 * the back image; it is also the item-click listener of the pull view's inner list.
 */
public class AppRecommendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView searchToast;
	private TextView titleTextView;
	private ImageView back;
	private PullDownView doctorListView;
	private RecommendAdapter recommendAdapter;
	/**
	 * The list the adapter shows: it is replaced by the response list on refresh and appended to
	 * on "more", so the adapter and this field hold the same object.
	 */
	private List<RecommendBean> recommendBeans;
	private RecommendBean recommendBean;
	private ImageView searchImageView;

	private SickBean sickBean;
	/**
	 * State string from the stored user record; a refresh clears the old list before replacing it
	 * only when this is not empty.
	 */
	private String userState;
	/**
	 * 0 means the current request is a refresh that replaces the list, and 1 means a "more" load
	 * that appends to it.
	 */
	private int updataAppListDataAction = 0;
	/**
	 * Set true when a response brings no items; fillData then hides the footer during a "more"
	 * load.
	 */
	private boolean isLastPage = false;
	/**
	 * Reset to 1 on refresh and raised by one for each "more" request in the handler.
	 */
	private int pageNum = 1;
	private String hospitalId, hospitalName;
	private String downloadPage;

	@Override
	public void setContentLayout() {
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_doctor);
	}

	@Override
	public void initWidget() {

		back = (ImageView) this.findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		titleTextView = (TextView) this.findViewById(R.id.base_title_name_text);
		searchToast = (TextView) findViewById(R.id.search_detail_info_null);
		searchImageView = (ImageView) this
				.findViewById(R.id.base_title_search_img);
		doctorListView = (PullDownView) this
				.findViewById(R.id.find_doctor_listview);

		titleTextView.setText("应用推荐");
		back.setOnClickListener(this);
		searchImageView.setOnClickListener(this);

		doctorListView.getListView().setOnItemClickListener(this);
		doctorListView.getListView().setDividerHeight(0);
		doctorListView.getListView().setFadingEdgeLength(0);
		doctorListView.getListView().setCacheColorHint(
				Color.parseColor("#00000000"));
		doctorListView.getListView().setSelector(R.color.transparent);
		// Header and footer stay hidden until fillData shows them once data has arrived.
		doctorListView.setHideHeader();
		doctorListView.setHideFooter();
		// The gestures only post messages, so the action flag, page number and request are all
		// changed by the handler on the main thread.
		doctorListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onMore() {
				handler.sendEmptyMessage(3);
			}
		});
		// Reads the record for key "1". When its hasRecord() is false, the record for key "2"
		// replaces it. Only the state of the record kept here is stored.
		sickBean = DatabaseUtil.getDatabaseUtil(AppRecommendActivity.this)
		// 获取用户信息
				.querySick("1");
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(AppRecommendActivity.this)
					.querySick("2");
		}
		// userState is read before the first request, which runs as a refresh because
		// updataAppListDataAction is still 0.
		userState = sickBean.getState();
		getAppRecommend();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the same list object the adapter holds, then drops the reference.
		if (recommendBeans != null) {
			recommendBeans.clear();
			recommendBeans = null;
		}
	}

	/**
	 * 获取应用推荐列表
	 */
	private void getAppRecommend() {
		getNetworkClient().requestPHP(
				new GetAppRecommendReq("api.example",
						"mobile/2.0/user/appList", initHttpHeaders()),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						// The cast assumes the network client delivers the response type paired
						// with GetAppRecommendReq.
						GetAppRecommendRes gdlr = (GetAppRecommendRes) baseResponse;
						// 当下载的是刷新数据时
						if (updataAppListDataAction == 0) {
							// A null list posts 4, which shows the "no content" text and hides the
							// list; an empty list marks the last page and releases the pull view.
							// Return keeps the earlier items: a refresh answered with [] leaves
							// the old rows on screen.
							if (gdlr.recommendBeans == null
									|| gdlr.recommendBeans.size() == 0) {
								// 列表为null时显示无内容提示
								if (gdlr.recommendBeans == null) {
									handler.sendEmptyMessage(4);
								} else {
									// 更改到最后一页标记
									isLastPage = true;
									handler.sendEmptyMessage(2);
									doctorListView.RefreshComplete();
									doctorListView.notifyDidMore();
								}
								return;
							}
							// 下拉网络数据时清空内存数据集合
							if (!"".equals(userState)) {
								if (recommendBeans != null) {
									recommendBeans.clear();
								}
							}
							// From here the field points at the response's own list, which
							// fillData wraps in a new adapter.
							recommendBeans = gdlr.recommendBeans;

							if (recommendBeans != null
									&& recommendBeans.size() > 0) {
								isLastPage = false;
								// Messages run in the order sent, so 5 makes the list visible
								// before 2 runs fillData.
								handler.sendEmptyMessage(5);
							} else {
								if (gdlr.recommendBeans == null) {
									handler.sendEmptyMessage(4);
								}
								isLastPage = true;
							}
							handler.sendEmptyMessage(2);
							// RefreshComplete and notifyDidMore end the pull view's refresh and
							// "more" states so a new gesture can start.
							doctorListView.RefreshComplete();
							doctorListView.notifyDidMore();
						}
						// 当下载的是更多数据时
						else if (updataAppListDataAction == 1) {
							// An empty "more" page shows the empty view only when nothing is
							// loaded yet; otherwise it marks the last page and refreshes the list.
							if (gdlr.recommendBeans == null
									|| gdlr.recommendBeans.size() == 0) {
								// 没有已加载的数据时显示无内容提示
								if (recommendBeans == null) {
									handler.sendEmptyMessage(4);
								} else {
									// 更改到最后一页标记
									isLastPage = true;
									handler.sendEmptyMessage(2);
									doctorListView.RefreshComplete();
									doctorListView.notifyDidMore();
								}
								return;
							}
							// 数据添加
							recommendBeans.addAll(gdlr.recommendBeans);
							if (recommendBeans != null
									&& recommendBeans.size() > 0) {
								isLastPage = false;
								handler.sendEmptyMessage(5);
							} else {
								if (gdlr.recommendBeans == null) {
									handler.sendEmptyMessage(4);
								}
								isLastPage = true;
							}
							handler.sendEmptyMessage(2);
							doctorListView.RefreshComplete();
							doctorListView.notifyDidMore();
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// A failure only releases the pull view; the list, flags and pageNum stay
						// as they were and no message is posted.
						doctorListView.RefreshComplete();
						doctorListView.notifyDidMore();
					}
				});
	}

	/**
	 * After a refresh this builds a new adapter over the held list. After a "more" load it updates
	 * the list, and hides the footer once the last page is reached.
	 */
	private void fillData() {
		if (updataAppListDataAction == 0) {
			if (recommendBeans != null && recommendBeans.size() > 0) {
				recommendAdapter = new RecommendAdapter(this, recommendBeans);
				doctorListView.getListView().setAdapter(recommendAdapter);
				doctorListView.enableAutoFetchMore(true, 1);
				doctorListView.setShowHeader();
				doctorListView.setHideFooter();
			} else {
				doctorListView.setHideHeader();
				doctorListView.setHideFooter();
			}
		} else if (updataAppListDataAction == 1) {
			// For example, a "more" answered with [] sets isLastPage, so the footer is hidden and
			// no further "more" is offered by it.
			if (isLastPage) {
				doctorListView.setHideFooter();
			}
			recommendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_img:
			this.finish();
			break;
		}
	}

	@Override
	public void onHSNSResume() {
		// The page start and end calls pair with the resume and pause hooks for MobclickAgent
		// analytics.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	int tag = 0;

	/**
	 * A Handler built with no looper argument binds to the creating thread, here the main thread,
	 * so all its cases may touch views. Codes: 1 refresh, 3 more, 2 fillData, 4 empty view, 5 list
	 * view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updataAppListDataAction = 0;
				pageNum = 1;
				getAppRecommend();
				break;
			case 3:
				updataAppListDataAction = 1;
				pageNum++;
				getAppRecommend();
				break;
			case 2:
				fillData();
				break;
			// 没有相关的内容
			case 4:
				searchToast.setVisibility(View.VISIBLE);
				doctorListView.setVisibility(View.GONE);
				searchToast.setText("没有相关的内容");
				break;
			// 有数据信息
			case 5:
				searchToast.setVisibility(View.GONE);
				doctorListView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter at the tapped position; its download page and app name
		// go to AppDownloadActivity as extras "url" and "name".
		RecommendBean rb = (RecommendBean) parent.getAdapter().getItem(position);
		if (rb != null) {
			Intent intent = new Intent(AppRecommendActivity.this,
					AppDownloadActivity.class);
			intent.putExtra("url", rb.getDownloadPage());
			intent.putExtra("name", rb.getAppName());
			startActivity(intent);
		}
	}
}
