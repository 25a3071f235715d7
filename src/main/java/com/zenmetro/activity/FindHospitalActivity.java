/*
 * Shows a paged, pull-to-refresh list of hospitals loaded from a remote service, with an optional
 * keyword search in the title bar. The first load, a pull-down and a search submit reset to page 1
 * and replace the rows; a pull-up load-more advances pageNum and appends. The network callback
 * does not redraw the list itself but posts numbered messages to the handler, which starts
 * requests for 1 and 3, fills the adapter for 2, and switches the empty-result view for 4 and 5.
 * The mode, page number, last-page flag, row list and tag are shared by the handler, the callback
 * and fillData, and the mode must be set before each request because the callback reads it when
 * the reply arrives.
 */
package com.zenmetro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.R;
import com.zenmetro.adapter.FindHospitalAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.HospitalBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetHospitalListReq;
import com.zenmetro.procotol.GetHospitalListRes;
import com.zenmetro.views.CustomProgressDialog;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 寻找医院
 * 
 */
public class FindHospitalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/** 自定义请等待进度条样式 */
	private CustomProgressDialog customProgressDialog;
	/** 控制数据更新动作 */
	private int updataAppListDataAction = 0;
	/** 自定义下拉刷新ListView */
	private PullDownView hospitalListView;
	/** 医院适配器 */
	private FindHospitalAdapter findHospitalAdapter;
	/** 判断是否是最后一页 */
	private boolean isLastPage = false;
	/** 显示第几页的页数 */
	private int pageNum = 1;
	/** 用户的疾病信息 */
	private SickBean sickBean;
	/** 用户地址信息 */
	private String address = "";
	/** 排序 */
	private String sort = "";
	/** keyword 关键词 */
	private String keyword = "";
	/** lastID */
	private String lastID = "";
	/** titleTextView */
	private TextView titleTextView;
	/** "没有找到相关的内容" */
	private TextView searchToast;
	/** back */
	private ImageView back;
	/**
	 * Rows currently shown. The adapter is given this list, so load-more's addAll on it followed
	 * by notifyDataSetChanged shows the new rows. It stays null until the first reply that has a
	 * list.
	 */
	private List<HospitalBean> hospitalBeans;
	/** searchImage **/
	private ImageView searchImage;
	/** searchImageView */
	private ImageView searchImageView;
	/** 关键字搜索edit */
	private EditText searchEditText;
	/** 取消按钮 */
	private ImageButton cancleButton;

	/**
	 * Codes: 1 reloads from page 1 and 3 fetches the next page. Both take the keyword from the
	 * search box only while the box is visible, so text left in a hidden box is not sent. Code 2
	 * closes the dialog and fills the list, 4 shows the empty view and 5 hides it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 刷新
				// Mode 0 makes the callback and fillData replace the rows instead of appending.
				updataAppListDataAction = 0;
				pageNum = 1;
				// 判断搜索框搜索还是上拉加载更多 还是下拉刷新
				if (searchEditText.getVisibility() == View.VISIBLE) {
					getHospitals(searchEditText.getText().toString(), pageNum
							+ "");
				} else if (searchEditText.getVisibility() == View.GONE) {
					getHospitals("", pageNum + "");
				}
				break;
			case 2:
				customProgressDialog.dismiss();
				fillData();
				break;
			case 3:
				// Mode 1 makes the reply append. If the request fails, faild steps the page back,
				// e.g. from 3 to 2.
				updataAppListDataAction = 1;
				pageNum = pageNum + 1;
				// 判断搜索框搜索还是上拉加载更多 还是下拉加载更多
				if (searchEditText.getVisibility() == View.VISIBLE) {
					getHospitals(searchEditText.getText().toString(), pageNum
							+ "");
				} else if (searchEditText.getVisibility() == View.GONE) {
					getHospitals("", pageNum + "");
				}
				break;
			case 4://没有找到相关的内容
				searchToast.setVisibility(View.VISIBLE);
				searchImage.setVisibility(View.VISIBLE);
				hospitalListView.setVisibility(View.GONE);
				customProgressDialog.dismiss();
				searchToast.setText("没有找到相关的内容");
				// Records that the empty view is up, so fillData brings the list back on the next
				// reload that has rows.
				tag = 1;
				break;
			case 5:
				searchToast.setVisibility(View.GONE);
				searchImage.setVisibility(View.GONE);
				hospitalListView.setVisibility(View.VISIBLE);
				customProgressDialog.dismiss();
				break;  
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_hospital);
	}

	@Override
	public void initWidget() {
		customProgressDialog = CustomProgressDialog.createDialog(this);
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);// 默认设置返回键显示
		titleTextView = (TextView) findViewById(R.id.base_title_name_text);
		searchToast = (TextView) findViewById(R.id.search_detail_info_null);
		searchImage = (ImageView) findViewById(R.id.search_detail_image_null);
		searchImageView = (ImageView) findViewById(R.id.base_title_search_img);
		searchImageView.setVisibility(View.VISIBLE);
		hospitalListView = (PullDownView) findViewById(R.id.find_hospital_listview);
		searchEditText = (EditText) findViewById(R.id.base_search_head_edit);
		cancleButton = (ImageButton) findViewById(R.id.base_search_head_cancle_button);
		titleTextView.setText(getResources().getString(
				R.string.main_find_hospital));
		hospitalListView.getListView().setOnItemClickListener(this);
		cancleButton.setOnClickListener(this);
		back.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		findHospitalAdapter = new FindHospitalAdapter(this);
		// Only the keyboard's search action starts a reload. Returning false for other actions
		// leaves them to the default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoft(FindHospitalActivity.this);
					handler.sendEmptyMessage(1);
					flag = true;
				}
				return flag;
			}
		});

		/** 取消下划线 */
		hospitalListView.getListView().setDividerHeight(0);
		hospitalListView.getListView().setFadingEdgeLength(0);
		/** 取消ListView拉取滑动是默认的背景 */
		hospitalListView.getListView().setCacheColorHint(
				Color.parseColor("#00000000"));
		/** 取消listview的item背景 */
		hospitalListView.getListView().setSelector(R.color.transparent);
		// Pull-down sends 1 (reload page 1) and reaching the bottom sends 3 (next page).
		hospitalListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				/**
				 * 执行下拉刷新事件
				 */
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onMore() {
				handler.sendEmptyMessage(3);
			}
		});
		// Without a network the screen closes at once. Otherwise page 1 is requested with an empty
		// keyword while the dialog shows, and the mode is still 0 from its initial value.
		if (NetworkUtil.hasNetwork(mContext)) {
			customProgressDialog.show();
			getHospitals("", "1");
		} else {
			Toast.makeText(FindHospitalActivity.this, "当前无网络，请连接网络！",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 列表添加数据
	 * */
	private void fillData() {
		/**
		 * 如果控制数据更新动作为 0，则更新数据
		 */
		if (updataAppListDataAction == 0) {
			// In replace mode an empty or null list only hides header and footer, and the adapter
			// keeps whatever rows it held.
			if (hospitalBeans != null && hospitalBeans.size() > 0) {
				if (tag == 1) {
					searchToast.setVisibility(View.GONE);
					searchImage.setVisibility(View.GONE);
					hospitalListView.setVisibility(View.VISIBLE);
					tag = 0;
				}
				if (findHospitalAdapter == null) {
					findHospitalAdapter = new FindHospitalAdapter(this);
				}
				findHospitalAdapter.setHospitals(hospitalBeans);
				hospitalListView.getListView().setAdapter(findHospitalAdapter);
				findHospitalAdapter.notifyDataSetChanged();
				hospitalListView.enableAutoFetchMore(true, 1);
				// A first page shorter than 10 rows is taken as the whole result. For example, 7
				// rows hides the footer, while 10 rows shows both footer and header so more can be
				// loaded.
				if (hospitalBeans.size() < 10) {
					hospitalListView.setHideFooter();
				} else {
					hospitalListView.setShowFooter();
					hospitalListView.setShowHeader();
				}
			} else {
				hospitalListView.setHideHeader();
				hospitalListView.setHideFooter();
			}
		} else if (updataAppListDataAction == 1) {
			// In load-more mode the rows were already added by the callback. Here the footer is
			// hidden on the last page, and the list is redrawn.
			if (isLastPage) {
				hospitalListView.setHideFooter();
			}
			findHospitalAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The keyword is sent with the request and also read by the callback, where a non-empty
	 * keyword clears the held rows. The page number is sent as a string.
	 */
	private void getHospitals(final String keyword, String pageNum) {
		getNetworkClient().requestPHP(
				new GetHospitalListReq("api.clinicguide.example",
						"mobile/2.0/user/hospitalList", initHttpHeaders(),
						keyword, pageNum), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						GetHospitalListRes ghlr = (GetHospitalListRes) baseResponse;
						if (updataAppListDataAction == 0) {
							if (ghlr.hospitalBeans == null
									|| ghlr.hospitalBeans.size() == 0) {
								// A null list in the reply shows the empty view. An empty list
								// that is not null ends paging instead.
								if (ghlr.hospitalBeans == null) {
									handler.sendEmptyMessage(4);
								} else {
									isLastPage = true;
									handler.sendEmptyMessage(2);
									hospitalListView.RefreshComplete();
									hospitalListView.notifyDidMore();
								}
							} else {
								// With a search keyword, the rows held so far are cleared before
								// the reference is switched to the reply's list.
								if (!"".equals(keyword)) {
									if (hospitalBeans != null) {
										hospitalBeans.clear();
									}
								}
								hospitalBeans = ghlr.hospitalBeans;
								// Ten or more rows means more pages may follow, so 5 brings the
								// list back into view. Fewer rows marks the last page, e.g. 6 rows
								// sets isLastPage.
								if (hospitalBeans != null
										&& hospitalBeans.size() >= 10) {
									isLastPage = false;
									handler.sendEmptyMessage(5);
								} else {
									if (ghlr.hospitalBeans == null) {
										handler.sendEmptyMessage(4);
									}
									isLastPage = true;
								}
								// Message 2 is queued after 4 or 5, so the handler redraws the
								// rows after the view state is set. RefreshComplete and
								// notifyDidMore stop whichever indicator started the request.
								handler.sendEmptyMessage(2);
								hospitalListView.RefreshComplete();
								hospitalListView.notifyDidMore();
							}
						} else if (updataAppListDataAction == 1) {
							if (ghlr.hospitalBeans == null
									|| ghlr.hospitalBeans.size() == 0) {
								// An empty next page ends paging when rows are already shown. It
								// shows the empty view only when nothing has loaded yet.
								if (hospitalBeans == null) {
									handler.sendEmptyMessage(4);
								} else {
									isLastPage = true;
									handler.sendEmptyMessage(2);
									hospitalListView.RefreshComplete();
									hospitalListView.notifyDidMore();
								}
							} else {
								// The new page is appended to the rows already loaded, and the
								// 10-row check below counts this page only, so a short page is the
								// last.
								hospitalBeans.addAll(ghlr.hospitalBeans);
								if (hospitalBeans != null
										&& ghlr.hospitalBeans.size() >= 10) {
									isLastPage = false;
									handler.sendEmptyMessage(5);
								} else {
									if (ghlr.hospitalBeans == null) {
										handler.sendEmptyMessage(4);
									}
									isLastPage = true;
								}
								// Here fillData sees mode 1, so it hides the footer if isLastPage
								// is set and then redraws the grown list.
								handler.sendEmptyMessage(2);
								hospitalListView.RefreshComplete();
								hospitalListView.notifyDidMore();
							}
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// A failure stops the pull-down and load-more indicators, closes the
						// dialog and shows the error. A failed load-more steps pageNum back so
						// that the next one asks for the same page again.
						if (updataAppListDataAction == 1) {
							FindHospitalActivity.this.pageNum--;
						}
						customProgressDialog.dismiss();
						Toast.makeText(FindHospitalActivity.this, errorMsg,
								Toast.LENGTH_SHORT).show();
						hospitalListView.RefreshComplete();
						hospitalListView.notifyDidMore();
					}
				});
	}
	/**
	 * Set to 1 by message 4 while the empty-result view is shown, and reset to 0 by fillData once
	 * rows arrive.
	 */
	int tag = 0;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 标题栏
		case R.id.base_title_back_img:
			finish();
			break;

		// Swaps the title and search icon for the edit box and cancel button, then opens the
		// keyboard.
		case R.id.base_title_search_img:
			// 点击搜索显示搜索控件
			searchEditText.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
			cancleButton.setVisibility(View.VISIBLE);
			searchImageView.setVisibility(View.GONE);
			/** 弹出软键盘 **/
			showSoft(v);
			break;
		case R.id.base_search_head_cancle_button:
			/** 取消按钮 */
			String searchInfo = searchEditText.getText().toString();
			// Cancel works in two steps. With text in the box it only clears the text. A second
			// press on the empty box closes search and restores the title, without reloading, so
			// the rows from the last search stay.
			if (searchInfo == null || "".equals(searchInfo)) {
				/** 内容为空则隐藏搜索栏，显示按钮图片 */
				hideSoft(this);
				searchEditText.setVisibility(View.GONE);
				titleTextView.setVisibility(View.VISIBLE);
				cancleButton.setVisibility(View.GONE);
				searchImageView.setVisibility(View.VISIBLE);
			} else {
				/** 内容不为空则只是将内容清空 */
				searchEditText.setText("");
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onHSNSResume() {
		// Start and end use the same page name so the analytics calls pair up.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,FindHospitalInfoActivity.class);
		// The row is read by position from the list's adapter and passed to the detail screen
		// under the extra key "hospital". HospitalBean must be Serializable or Parcelable for
		// putExtra to accept it.
		HospitalBean hospitalBean =(HospitalBean) parent.getAdapter().getItem(position);
		intent.putExtra("hospital", hospitalBean);
		startActivity(intent);

	}
}
