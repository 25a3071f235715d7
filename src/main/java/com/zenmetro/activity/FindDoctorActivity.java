/*
 * Shows a paged list of doctors fetched from the server, with an optional keyword search in the
 * title bar. Start-up, pull-down refresh and the keyboard's search key all request page 1 in
 * replace mode. Pull-up requests the next page in append mode. The mode is held in
 * updataAppListDataAction and the page in pageNum. Each success callback stores the rows in
 * doctorBeans, sets isLastPage and posts numbered messages to the handler, which switches the
 * empty-state views and calls fillData to bind or refresh the adapter. Tapping a row opens
 * DoctorCenterActivity with that doctor.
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
import com.zenmetro.adapter.FindDoctorAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetDoctorListReq;
import com.zenmetro.procotol.GetDoctorListRes;
import com.zenmetro.uitls.AppLog;
import com.zenmetro.views.CustomProgressDialog;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 找医生
 */

public class FindDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageView back;
	private ImageView searchImage;
	private TextView searchToast;
	private TextView titleTextView;
	private ImageView searchImageView;
	private List<DoctorBean> doctorBeans;
	private FindDoctorAdapter findDoctorAdapter;
	private PullDownView doctorListView;
	private SickBean sickBean;

	private CustomProgressDialog customProgressDialog;
	/**
	 * 0 means the next response replaces the list (start-up, refresh, search) and 1 means it is
	 * appended (load more). Handler messages 1 and 3 set it before each request, and both the
	 * callback and fillData read it.
	 */
	private int updataAppListDataAction = 0;
	/**
	 * Set true by the success callback when a page returns fewer than 10 doctors. fillData then
	 * hides the footer.
	 */
	private boolean isLastPage = false;
	/**
	 * Page sent with the last request. Refresh resets it to 1 and load more raises it by one.
	 */
	private int pageNum = 1;

	private EditText searchEditText; //搜索
	private ImageButton cancleButton; //搜索边上的按钮
	@Override
	public void setContentLayout() {

		// Must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_doctor);
	}

	@Override
	public void initWidget() {

		customProgressDialog = CustomProgressDialog.createDialog(this);
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		titleTextView = (TextView) findViewById(R.id.base_title_name_text);
		searchToast = (TextView) findViewById(R.id.search_detail_info_null);
		searchImage = (ImageView) findViewById(R.id.search_detail_image_null);
		searchImageView = (ImageView) findViewById(R.id.base_title_search_img);
		searchImageView.setVisibility(View.VISIBLE);
		doctorListView = (PullDownView) findViewById(R.id.find_doctor_listview);
		//处理搜索
		searchEditText = (EditText) findViewById(R.id.base_search_head_edit);
		cancleButton = (ImageButton) findViewById(R.id.base_search_head_cancle_button);
	

		titleTextView.setText("找医生");
		back.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		doctorListView.getListView().setOnItemClickListener(this);
		cancleButton.setOnClickListener(this);
		
		// The search key takes the same path as a pull-down refresh. Returning true only for that
		// action consumes it, so other editor actions keep their default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {    
		    @Override    
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {    
		    	boolean search = false; 
		        if(actionId == EditorInfo.IME_ACTION_SEARCH){    
		        	hideSoft(FindDoctorActivity.this);
		        	handler.sendEmptyMessage(1);
		        	search = true; 
		        }    

		        return search;    
		    }    
		});  

		doctorListView.getListView().setDividerHeight(0);
		doctorListView.getListView().setFadingEdgeLength(0);
		doctorListView.getListView().setCacheColorHint(Color.parseColor("#00000000"));
		doctorListView.getListView().setSelector(R.color.transparent);
		// Both directions go through the handler, so the mode and page are set before the request
		// is sent.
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

		// With no network the screen shows a toast and closes at once instead of showing an empty
		// list.
		if (NetworkUtil.hasNetwork(mContext)==true) {
			customProgressDialog.show();
			getDoctors("", "","1");
		} else {
			Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter holds this same list object, so the list is emptied before the reference is
		// dropped.
		if (doctorBeans != null) {
			doctorBeans.clear();
			doctorBeans = null;
		}
	}

	/** 搜索医生网络请求
	 * 
	 * @param keyword
	 * @param hospitalId
	 * @param PageNum
	 */
	private void getDoctors(final String keyword, String hospitalId, String PageNum) {
		// The response is cast to GetDoctorListRes. Every call in this class sends an empty
		// hospitalId, and an empty keyword asks for the unfiltered list.
		getNetworkClient().requestPHP(
				new GetDoctorListReq("app.service.example", "mobile/2.0/user/DrList", initHttpHeaders(), keyword,
						hospitalId,PageNum),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						GetDoctorListRes gdlr = (GetDoctorListRes) baseResponse;
						// In replace mode, a null list shows the "nothing found" state. An empty
						// list marks the last page and stops the pull indicators without touching
						// doctorBeans.
						if (updataAppListDataAction == 0) {
							
							if (gdlr.doctorBeans == null || gdlr.doctorBeans.size() == 0) {
								if (gdlr.doctorBeans == null) {
									handler.sendEmptyMessage(4);
								} else {
									isLastPage = true;
									handler.sendEmptyMessage(2);
									doctorListView.RefreshComplete();
									doctorListView.notifyDidMore();
								}
								return;
							}
							
							if (!"".equals(keyword)) {
								if (doctorBeans!=null) {
									doctorBeans.clear();
								}
							}
							
							// The threshold of 10 decides whether another page may exist. For
							// example, a first page of 10 sets isLastPage false and fillData shows
							// the footer, while a page of 7 sets it true and the footer stays
							// hidden.
							doctorBeans = gdlr.doctorBeans;
							if (doctorBeans != null && doctorBeans.size() >= 10) {
								isLastPage = false;
								handler.sendEmptyMessage(5);
							} else {
								if (gdlr.doctorBeans == null) {
									handler.sendEmptyMessage(4);
								} else {
									isLastPage = true;
								}
							}
							// Message 5, when sent, is queued before message 2, so the list is
							// made visible before fillData binds it.
							handler.sendEmptyMessage(2);
							doctorListView.RefreshComplete();
							doctorListView.notifyDidMore();
						} else if (updataAppListDataAction == 1) {
							if (gdlr.doctorBeans == null || gdlr.doctorBeans.size() == 0) {
								if (doctorBeans == null) {
									handler.sendEmptyMessage(4);
								} else {
									isLastPage = true;
									handler.sendEmptyMessage(2);
									doctorListView.RefreshComplete();
									doctorListView.notifyDidMore();
								}
							} else {
								doctorBeans.addAll(gdlr.doctorBeans);
								if (doctorBeans != null && gdlr.doctorBeans.size() >= 10) {
									isLastPage = false;
									handler.sendEmptyMessage(5);
								} else {
									if (gdlr.doctorBeans == null) {
										handler.sendEmptyMessage(4);
									} else {
										isLastPage = true;
									}
								}
								handler.sendEmptyMessage(2);
								doctorListView.RefreshComplete();
								doctorListView.notifyDidMore();
							}
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// On failure the indicators are stopped, the dialog is closed and the error
						// shown. The shown list stays as it was, and a failed "more" steps pageNum
						// back so that the next one asks for the same page again.
						if (updataAppListDataAction == 1) {
							pageNum--;
						}
						customProgressDialog.dismiss();
						Toast.makeText(FindDoctorActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						doctorListView.RefreshComplete();
						doctorListView.notifyDidMore();
					}
				});
	}

	/**
	 * Called only from handler message 2, after the callback has updated doctorBeans and
	 * isLastPage.
	 */
	private void fillData() {
		if (updataAppListDataAction == 0) {
			if (doctorBeans != null && doctorBeans.size() > 0) {
				findDoctorAdapter = new FindDoctorAdapter(this, doctorBeans);
				doctorListView.getListView().setAdapter(findDoctorAdapter);
				doctorListView.enableAutoFetchMore(true, 1);
				handler.sendEmptyMessage(5);
				if (doctorBeans.size() < 10) {
					doctorListView.setHideFooter();
				} else {
					doctorListView.setShowFooter();
					doctorListView.setShowHeader();
				}
			} else {
				// With nothing to show, both pull areas are hidden.
				doctorListView.setHideHeader();
				doctorListView.setHideFooter();
			}
		} else if (updataAppListDataAction == 1) {
			if (isLastPage) {
				doctorListView.setHideFooter();
			}
			// Requires findDoctorAdapter to exist already from an earlier replace-mode fill.
			findDoctorAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_img:
			finish();
			break;

		case R.id.base_title_search_img:
			//打开搜索搜索界面
			searchEditText.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
			cancleButton.setVisibility(View.VISIBLE);
			searchImageView.setVisibility(View.GONE);
			showSoft(v);
			break;
		case R.id.base_search_head_cancle_button:
			//点击搜索边上的取消按钮
			//判断是清除搜索框里面的内容，还是把搜索框隐藏
			String searchInfo = searchEditText.getText().toString();
			if (searchInfo!=null&&!"".equals(searchInfo)) {//不为空，清除数据就行了。
				searchEditText.setText("");
			}else {//为空，隐藏搜索
				hideSoft(FindDoctorActivity.this);
				searchEditText.setVisibility(View.GONE);
				titleTextView.setVisibility(View.VISIBLE);
				cancleButton.setVisibility(View.GONE);
				searchImageView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes are 1 refresh, 2 dismiss the dialog and fill the list, 3 load more, 4 show the
	 * empty state and 5 show the list. Whether the keyword is sent depends on the search box's
	 * visibility when the message is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 下拉刷新

				updataAppListDataAction = 0;
				pageNum = 1;
				// The box's visibility, not its text, decides whether typed text is used. A
				// visible empty box sends an empty keyword.
				if (searchEditText.getVisibility()==View.VISIBLE) {
					getDoctors(searchEditText.getText().toString(), "", String.valueOf(pageNum));
					AppLog.e("searchLayout.getVisibility()    == View.VISIBLE");
				}else if (searchEditText.getVisibility()==View.GONE) {
					getDoctors("", "",String.valueOf(pageNum));
					AppLog.e("searchLayout.getVisibility()    == View.GONE");
				}
				

				break;
			case 2:
				customProgressDialog.dismiss();
				fillData();
				break;
			case 3:// 上拉加载更多
				updataAppListDataAction = 1;
				// Raised before the request. The failure callback lowers it again.
				pageNum ++;
				if (searchEditText.getVisibility()==View.VISIBLE) {
					getDoctors(searchEditText.getText().toString(), "", String.valueOf(pageNum));
					AppLog.e("searchLayout.getVisibility()    == View.VISIBLE");
				}else if (searchEditText.getVisibility()==View.GONE) {
					getDoctors("", "",String.valueOf(pageNum));
					AppLog.e("searchLayout.getVisibility()    == View.GONE");
				}
				
				break;
			// Hides the list entirely. Only a later message 5 brings it back.
			case 4:
				searchToast.setVisibility(View.VISIBLE);
				searchImage.setVisibility(View.VISIBLE);
				doctorListView.setVisibility(View.GONE);
				customProgressDialog.dismiss();
				searchToast.setText("没有找到相关的内容");
				break;
			case 5:
				searchToast.setVisibility(View.GONE);
				searchImage.setVisibility(View.GONE);
				doctorListView.setVisibility(View.VISIBLE);
				customProgressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onHSNSResume() {
		// Start and end pass the same page name so the analytics library can pair them.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen doctor is passed under the key "doctor". DoctorBean must be Serializable or
		// Parcelable for this putExtra call to compile.
		DoctorBean doctorBean = (DoctorBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, DoctorCenterActivity.class);
		intent.putExtra("doctor", doctorBean);
		startActivity(intent);
	}

	int tag = 0;
}
