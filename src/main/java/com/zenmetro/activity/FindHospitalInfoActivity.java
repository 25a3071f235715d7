/*
 * Shows one hospital passed in the intent under "hospital": its logo and name straight away, then
 * its summary and a paged list of its doctors, both fetched from the server. Pull-down and
 * load-more gestures post messages to the handler. The handler resets or advances pageNum, records
 * the mode in updataAppListDataAction and calls getDoctors. The response callback posts back to
 * the handler to fill or extend the list. That mode flag is shared state read later by both the
 * callback and fillData, so it must be set before each request. Tapping the summary opens the
 * hospital's web page, and tapping a doctor opens that doctor's page.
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
import cn.zenmetro.abl.uitl.ImageUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.R;
import com.zenmetro.adapter.HospitalDoctorAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.HospitalBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetDoctorListReq;
import com.zenmetro.procotol.GetDoctorListRes;
import com.zenmetro.procotol.GetHospitalInfoReq;
import com.zenmetro.procotol.GetHospitalInfoRes;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 * 1、查询医院详情，包括 简称、介绍、LOGO等
 * 2、查询该医院下的医生列
 * 
 */
public class FindHospitalInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/* 返回 */
	private ImageView back;
	/* 查找 */
	private ImageView searchImageView;
	/* 标题 */
	private TextView titleTextView;
	/* 医院名字 */
	private TextView hospitalNameTextView;
	/* 医院信息 */
	private TextView hospitalInfoTextView;
	/* 医院LOGO */
	private ImageView hospitalIcon;
	/**
	 * Pull-to-refresh list of doctors; the plain ListView inside it is reached through
	 * getListView().
	 */
	private PullDownView doctorListView;
	/* 标记：若是下拉刷新，则此值为0；若是上来刷新，则此值为1 */
	private int updataAppListDataAction = 0;
	/* 判断是否是在后面页面，然后根据情况来做相应的页面处理*/
	private boolean isLastPage=false;
	/**
	 * Hospital from the launching intent; initWidget dereferences it at once, so the intent must
	 * carry a HospitalBean under "hospital".
	 */
	private HospitalBean hospitalBean;
	/**
	 * Page last requested: reset to 1 on pull-down, incremented on load-more, and stepped back if
	 * a load-more fails.
	 */
	private int pageNum = 1;
	private String hospitalId;
	/**
	 * Summary from the hospitalInfo response; besides being displayed, a non-empty value is what
	 * lets a tap open the detail page.
	 */
	private String summary;
	private String detailUrl;
	private String hospitalName;
	private SickBean sickBean;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private HospitalDoctorAdapter findDoctorAdapter;
	/**
	 * List shared with the adapter; load-more appends to it in place, so notifyDataSetChanged is
	 * enough to show the new rows.
	 */
	private List<DoctorBean> doctorBeans;
	//消息队列
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/*更新：从新加载*/
			case 1:
				updataAppListDataAction = 0 ;
				pageNum = 1;
				getDoctors("",hospitalId, String.valueOf(pageNum));
				break;
			/**为listview适配数据*/
			case 2:
				fillData();
				break;
			/**底部刷新*/
			case 3:
				updataAppListDataAction = 1 ;
				pageNum++;
				getDoctors("",hospitalId, String.valueOf(pageNum));
				break;
			/**隐藏列表*/
			case 4:
				doctorListView.setVisibility(View.GONE);
				break;
			/**显示列表*/
			case 5:
				doctorListView.setVisibility(View.VISIBLE);
				break;
			/**显示医院简介*/
			case 6:
				// A null or empty summary shows the placeholder "无简介" instead.
				if (summary !=null && !"".equals(summary)) {
					hospitalInfoTextView.setText(summary);
				} else {
					hospitalInfoTextView.setText("无简介");
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void setContentLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hospitalinfo);
	}

	@Override
	public void initWidget() {
		// The loader must be initialised before the displayImage call below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		hospitalBean = (HospitalBean) getIntent().getSerializableExtra("hospital");
		hospitalId = hospitalBean.getId();
		hospitalName = hospitalBean.getName();
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		titleTextView = (TextView) findViewById(R.id.base_title_name_text);
		searchImageView = (ImageView) findViewById(R.id.base_title_search_img);
		doctorListView = (PullDownView) findViewById(R.id.find_doctor_listview);
		hospitalNameTextView = (TextView) findViewById(R.id.find_hospital_item_name_text);
		hospitalInfoTextView = (TextView) findViewById(R.id.find_hospital_item_info_text);
		hospitalIcon = (ImageView) findViewById(R.id.find_hospital_item_head_img);
		imageLoader.displayImage(hospitalBean.getHeadIconUrl(), hospitalIcon, ImageUtil.getImageLoaderOptions());
		hospitalNameTextView.setText(hospitalBean.getName());
		titleTextView.setText("医院详情");
		hospitalInfoTextView.setOnClickListener(this);
		back.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		doctorListView.getListView().setOnItemClickListener(this);
		doctorListView.getListView().setDividerHeight(0);
		doctorListView.getListView().setFadingEdgeLength(0);
		doctorListView.getListView().setCacheColorHint(Color.parseColor("#00000000"));
		doctorListView.getListView().setSelector(R.color.transparent);
		doctorListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			/*下拉刷新*/
			@Override
			public void onRefresh() {
				handler.sendEmptyMessage(1);
			}
			/*底部刷新*/
			@Override
			public void onMore() {
				handler.sendEmptyMessage(3);
			}
		});
		// Offline, the screen shows a toast and closes. Online, the first page is requested
		// directly as "1" while updataAppListDataAction is still 0, so the callback takes the
		// refresh branch.
		if(NetworkUtil.hasNetwork(mContext)){
			getDoctors("",hospitalId, "1");
			getHospitalInfo(hospitalId);
		}else{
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
		if(doctorBeans != null){
			doctorBeans.clear();
			doctorBeans = null;
		}
	}
	/**
	 *  查询该医院下的医生列
	 */
	private void getDoctors(final String keyword, String hospitalIdStr, String PageNum) {
		// Every call in this class passes an empty keyword.
		getNetworkClient().requestPHP(
				new GetDoctorListReq("api.clinic.example",
						"mobile/2.0/user/DrList",
						initHttpHeaders(),keyword,hospitalIdStr,PageNum),new RequestCallBack() {


					@Override
					public void success(BaseResponse baseResponse) {
						GetDoctorListRes gdlr = (GetDoctorListRes) baseResponse;
						// Refresh branch: the response replaces the list. More than 10 rows leaves
						// more pages possible and shows the list; otherwise the page is marked
						// last. Example: 12 rows gives isLastPage false, message 5, then 2; 7 rows
						// gives isLastPage true and only message 2.
						if (updataAppListDataAction == 0) {
							if (gdlr.doctorBeans != null && gdlr.doctorBeans.size() != 0) {
								// Only a non-empty keyword clears the old list before it is
								// replaced.
								if(!"".equals(keyword)){
									if(doctorBeans != null)
										doctorBeans.clear();
								}
								doctorBeans = gdlr.doctorBeans;
								
								if(doctorBeans != null && doctorBeans.size()>10){
									isLastPage=false;
									handler.sendEmptyMessage(5);
								}else if(gdlr.doctorBeans == null){
									handler.sendEmptyMessage(4);
								}else
									isLastPage=true;

								handler.sendEmptyMessage(2);

								// Both indicators are stopped after the fill is posted, whatever
								// the row count.
								doctorListView.RefreshComplete();
								doctorListView.notifyDidMore();
							} else if (gdlr.doctorBeans == null) {
								handler.sendEmptyMessage(4);
							} else {
								isLastPage=true;
								handler.sendEmptyMessage(2);
								doctorListView.RefreshComplete();
								doctorListView.notifyDidMore();
							}

						} else if (updataAppListDataAction == 1) {
							if (gdlr.doctorBeans != null && gdlr.doctorBeans.size() != 0) {
								doctorBeans.addAll(gdlr.doctorBeans);
								
								if(doctorBeans != null && doctorBeans.size()>10){
									isLastPage=false;
									handler.sendEmptyMessage(5);
								}else if(gdlr.doctorBeans == null){
									handler.sendEmptyMessage(4);
								}else
									isLastPage=true;
								// A page shorter than 10 rows marks the end even when the total
								// exceeds 10. Example: 12 rows held plus 8 new gives 20, so
								// isLastPage is first set false and then true here.
								if(gdlr.doctorBeans.size()<10){
									isLastPage=true;
								}
								handler.sendEmptyMessage(2);
								doctorListView.RefreshComplete();
								doctorListView.notifyDidMore();
							} else if (doctorBeans == null) {
								handler.sendEmptyMessage(4);
							} else {
								isLastPage=true;
								handler.sendEmptyMessage(2);
								doctorListView.RefreshComplete();
								doctorListView.notifyDidMore();
							}

						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {	
						// On failure the indicators are stopped and the list is left unchanged. A
						// failed load-more steps pageNum back, so the next one asks for that page
						// again.
						if (updataAppListDataAction == 1) {
							pageNum--;
						}
						doctorListView.RefreshComplete();
						doctorListView.notifyDidMore();

					}
				});
	}
	
	private void getHospitalInfo(final String id) {
		getNetworkClient().requestPHP(
				new GetHospitalInfoReq("api.clinic.example",
						"mobile/2.0/user/hospitalInfo",
						initHttpHeaders(),id),new RequestCallBack() {


					@Override
					public void success(BaseResponse baseResponse) {
						// Summary and URL are stored on every successful response, but the summary
						// is only shown when resultId is "1".
						String resultId = ((GetHospitalInfoRes) baseResponse).resStatusData.resultId;
						summary = ((GetHospitalInfoRes) baseResponse).summary;
						detailUrl = ((GetHospitalInfoRes) baseResponse).detailUrl;
						if(resultId.equals("1")){
							handler.sendEmptyMessage(6);
						}
						
					}

					@Override
					public void faild(int errorCode, String errorMsg) {	
					}
				});
	}
	int tag = 0;
	/**
	 * On refresh this builds a new adapter over doctorBeans. On load-more it only notifies the
	 * existing adapter, which relies on the refresh having created one over the same list.
	 */
	private void fillData() {
		if (updataAppListDataAction == 0) {

			if (doctorBeans != null && doctorBeans.size() > 0) {
				if(tag == 1){
					doctorListView.setVisibility(View.VISIBLE);
					tag = 0;
				}
				findDoctorAdapter = new HospitalDoctorAdapter(this, doctorBeans);
				doctorListView.getListView().setAdapter(findDoctorAdapter);
				doctorListView.enableAutoFetchMore(true, 1);
				// Under 10 rows means no further page, so the footer is hidden; otherwise both
				// footer and header are shown.
				if (doctorBeans.size() < 10) {
					doctorListView.setHideFooter();
				} else {
					doctorListView.setShowFooter();
					doctorListView.setShowHeader();
				}
			}else {
				doctorListView.setHideHeader();
				doctorListView.setHideFooter();
			}
		} else if (updataAppListDataAction == 1) {
			// Hiding the footer on the last page stops further load-more gestures.
			if (isLastPage) {
				doctorListView.setHideFooter();
			}
			findDoctorAdapter.notifyDataSetChanged();

		}
	}


	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.find_hospital_item_info_text:
			// The detail page opens only once a non-empty summary has arrived; it receives
			// detailUrl as "url" and the hospital name for its title.
			if (summary != null && !"".equals(summary)) {
				Intent intent = new Intent(this, FindHospitalInfoActivity2.class);
				intent.putExtra("url", detailUrl);
				intent.putExtra("hospitalName", hospitalName);
				startActivity(intent);
			}
			break;
		case R.id.base_title_back_img:
			finish();
			break;
		default:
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come from HospitalDoctorAdapter as DoctorBean objects, passed on under "doctor".
		DoctorBean doctorBean= (DoctorBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, DoctorCenterActivity.class);
		intent.putExtra("doctor", doctorBean);
		startActivity(intent);
		
	}

}
