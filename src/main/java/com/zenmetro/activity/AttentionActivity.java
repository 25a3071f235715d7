/*
 * Lists the doctors the user follows, loaded a page at a time with pull-to-refresh and
 * pull-for-more, and opens a doctor's page on tap. initWidget checks the network first: with none
 * it shows a toast and finishes, otherwise it shows a progress dialog and requests page 1 with the
 * stored user state. Handler messages 1 and 3 set updataAppListDataAction and pageNum and send the
 * request. The callback replaces or appends doctorBeans, then posts 2 to run fillData and 4 or 5
 * to show the empty view or the list. A page of fewer than 10 doctors counts as the last.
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
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.R;
import com.zenmetro.adapter.AttentionAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetAttentionDoctorReq;
import com.zenmetro.procotol.GetAttentionDoctorRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.CustomProgressDialog;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 关注的医生
 */
public class AttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView searchToast;
	private TextView titleTextView;
	private ImageView back;
	private PullDownView doctorListView;
	private List<DoctorBean> doctorBeans;
	private ImageView searchImageView;
	private AttentionAdapter findDoctorAdapter;
	private SickBean sickBean;
	private String userState;
	/**
	 * 0 means the current request is a refresh that replaces doctorBeans, 1 a "more" load that
	 * appends to it.
	 */
	private int updataAppListDataAction = 0;
	private boolean isLastPage = false;
	/**
	 * Sent as a string with each request: a refresh resets it to 1, "more" raises it, and a failed
	 * "more" lowers it again.
	 */
	private int pageNum = 1;
	private String hospitalId, hospitalName;
	/**
	 * Shown before the first request and dismissed by handler messages 2, 4 and 5 or by a failure.
	 */
	private CustomProgressDialog customProgressDialog;
	private ImageView searchImage;

	@Override
	public void setContentLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_doctor);
	}

	@Override
	public void initWidget() {
		// Created before anything that may show or dismiss it.
		customProgressDialog = CustomProgressDialog.createDialog(this);

		back = (ImageView) this.findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		titleTextView = (TextView) this.findViewById(R.id.base_title_name_text);
		searchToast = (TextView) findViewById(R.id.search_detail_info_null);
		searchImage = (ImageView) findViewById(R.id.search_detail_image_null);
		searchImageView = (ImageView) this.findViewById(R.id.base_title_search_img);
		doctorListView = (PullDownView) this.findViewById(R.id.find_doctor_listview);

		titleTextView.setText("关注的医生");
		back.setOnClickListener(this);
		searchImageView.setOnClickListener(this);

		doctorListView.getListView().setOnItemClickListener(this);
		doctorListView.getListView().setDividerHeight(0);
		doctorListView.getListView().setFadingEdgeLength(0);
		doctorListView.getListView().setCacheColorHint(Color.parseColor("#00000000"));
		doctorListView.getListView().setSelector(R.color.transparent);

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
		sickBean = DatabaseUtil.getDatabaseUtil(AttentionActivity.this)
		// 获取用户信息
				.querySick("1");
		// Reads the record for key "1". When its hasRecord() is false, the record for key "2"
		// replaces it.
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(AttentionActivity.this).querySick("2");
		}
		userState = sickBean.getState();
		if (NetworkUtil.hasNetwork(mContext)) {
			customProgressDialog.show();
			// The literal "1" matches pageNum's starting value for the first page.
			getDoctors(userState, "1");
		} else {
			Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (doctorBeans != null) {
			doctorBeans.clear();
			doctorBeans = null;
		}
	}

	/**
	 * 获取关注的医生列表
	 */
	private void getDoctors(String userState, String PageNum) {
		getNetworkClient().requestPHP(new GetAttentionDoctorReq("api.example", "mobile/2.0/user/connectionDrList", initHttpHeaders(), userState, PageNum), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {

				GetAttentionDoctorRes gdlr = (GetAttentionDoctorRes) baseResponse;
				// 当下载的是刷新数据时
				if (updataAppListDataAction == 0) {
					// 下拉网络数据时清空内存数据集合
					if (doctorBeans != null) {
						if (doctorBeans.size() > 0) {
							doctorBeans.clear();
						}
					}
					doctorBeans = gdlr.doctorBeans;

				}
				// 当下载的是更多数据时
				else if (updataAppListDataAction == 1) {
					// An empty or null "more" page marks the last page without touching the held
					// list.
					if (gdlr.doctorBeans == null || gdlr.doctorBeans.size() == 0) {
						isLastPage = true;
					} else {
						// 数据添加
						doctorBeans.addAll(gdlr.doctorBeans);
						// A short page ends paging: with 10 held and 7 received, 17 are held and
						// isLastPage is true, so fillData hides the footer.
						if (gdlr.doctorBeans.size() < 10) {
							isLastPage = true;
						}
					}
				}
				// 数据刷新完信息下载RefreshComplete
				handler.sendEmptyMessage(2);
				// Messages run in the order sent on the main thread, so fillData runs before the
				// list is made visible, or before the no-doctors view is shown when none are held.
				handler.sendEmptyMessage(doctorBeans == null || doctorBeans.size() == 0 ? 4 : 5);
				doctorListView.RefreshComplete();
				// 更多还可以再次下载数据
				doctorListView.notifyDidMore();
			}

			// On failure the pull view is released, the progress dialog closed and the error shown.
			// A failed "more" steps pageNum back, so the next one asks for that page again.
			@Override
			public void faild(int errorCode, String errorMsg) {
				if (updataAppListDataAction == 1) {
					pageNum--;
				}
				customProgressDialog.dismiss();
				Toast.makeText(AttentionActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				doctorListView.RefreshComplete();
				doctorListView.notifyDidMore();
			}
		});
	}

	/**
	 * On refresh it builds a new adapter over doctorBeans and shows the footer only when the first
	 * page is full; 4 doctors show the header and hide the footer. On "more" it hides the footer
	 * at the last page and notifies the adapter.
	 */
	private void fillData() {
		if (updataAppListDataAction == 0) {
			if (doctorBeans != null && doctorBeans.size() > 0) {
				findDoctorAdapter = new AttentionAdapter(this, doctorBeans);
				doctorListView.getListView().setAdapter(findDoctorAdapter);
				doctorListView.enableAutoFetchMore(true, 1);
				if (doctorBeans.size() < 10) {
					doctorListView.setShowHeader();
					doctorListView.setHideFooter();
				} else {
					doctorListView.setShowFooter();
					doctorListView.setShowHeader();
				}
			} else {
				doctorListView.setHideHeader();
				doctorListView.setHideFooter();
			}
		} else if (updataAppListDataAction == 1) {
			if (isLastPage) {
				doctorListView.setHideFooter();
			}
			findDoctorAdapter.notifyDataSetChanged();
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
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	int tag = 0;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 下载刷新数据
				updataAppListDataAction = 0;
				pageNum = 1;
				// Clearing the flag lets paging start over after a refresh.
				isLastPage = false;
				getDoctors(userState, String.valueOf(pageNum));
				break;
			case 3:// 下载更多数据
				updataAppListDataAction = 1;
				pageNum++;
				getDoctors(userState, String.valueOf(pageNum));
				break;
			case 2:
				// Cases 2, 4 and 5 all dismiss the dialog, so the first load closes it whichever
				// result arrives.
				customProgressDialog.dismiss();
				fillData();
				break;
			// 没有相关的内容
			case 4:
				customProgressDialog.dismiss();
				searchToast.setVisibility(View.VISIBLE);
				searchImage.setVisibility(View.VISIBLE);
				searchImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.doctor_icon_null));
				doctorListView.setVisibility(View.GONE);
				searchToast.setText("没有关注的医生");
				break;
			// 有数据信息
			case 5:
				customProgressDialog.dismiss();
				searchToast.setVisibility(View.GONE);
				searchImage.setVisibility(View.GONE);
				doctorListView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped doctor is passed whole under the key "doctor" to DoctorCenterActivity.
		DoctorBean doctorBean = (DoctorBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(AttentionActivity.this, DoctorCenterActivity.class);
		intent.putExtra("doctor", doctorBean);
		startActivity(intent);
	}

}
