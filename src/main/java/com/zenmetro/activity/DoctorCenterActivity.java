package com.zenmetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.ImageUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetAttentionReq;
import com.zenmetro.procotol.GetAttentionRes;
import com.zenmetro.procotol.GetDoctorCenterReq;
import com.zenmetro.procotol.GetDoctorCenterRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.uitls.AppLog;
import com.zenmetro.views.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

/**
 * 医生主页
 * Opened with a DoctorBean under "doctor", or with action "1" and the extras "drId" and
 * "userState" when LoginActivity returns here after a login this screen asked for.
 */
public class DoctorCenterActivity extends BaseActivity {

	/** connectionState of a followed doctor */
	private static final String ATTENTION_STATE = "1";
	private static final String UN_ATTENTION_STATE = "0";

	private ImageView back;
	private TextView title;
	private ImageView headImg;
	private RatingBar ratingBar;
	private TextView nameText;
	private TextView positionText;
	private TextView hospitalText;
	private TextView deskWorkText;
	private TextView goodText;
	private TextView attentionButton;
	private TextView sendQuestionButton;
	private TextView unsolvedButton;

	private DoctorBean doctorBean;
	private String drId;
	private String userState;
	private String resultMsg;
	private CustomProgressDialog customProgressDialog;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Messages: 1 shows doctorBean, 2 shows the follow state after a follow request, 3 closes the
	 * dialog and shows resultMsg.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.dismiss();
				fillData();
				break;
			case 2:
				customProgressDialog.dismiss();
				showAttentionState();
				break;
			case 3:
				customProgressDialog.dismiss();
				if (resultMsg != null && !"".equals(resultMsg)) {
					Toast.makeText(DoctorCenterActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_doctor_center);
	}

	@Override
	public void initWidget() {
		customProgressDialog = CustomProgressDialog.createDialog(this);
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		title.setText("医生主页");
		headImg = (ImageView) findViewById(R.id.chat_doctor_head_imgview);
		ratingBar = (RatingBar) findViewById(R.id.doctor_center_user_ratingbar);
		nameText = (TextView) findViewById(R.id.doctor_center_user_name_text);
		positionText = (TextView) findViewById(R.id.doctor_center_user_position_text);
		hospitalText = (TextView) findViewById(R.id.doctor_center_user_hospital_text);
		deskWorkText = (TextView) findViewById(R.id.doctor_center_user_deskWork_text);
		goodText = (TextView) findViewById(R.id.doctor_center_good_text);
		attentionButton = (TextView) findViewById(R.id.doctor_send_attention_button);
		sendQuestionButton = (TextView) findViewById(R.id.doctor_send_question_button);
		unsolvedButton = (TextView) findViewById(R.id.unsolved_text_button);

		back.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		sendQuestionButton.setOnClickListener(this);
		unsolvedButton.setOnClickListener(this);

		Intent intent = getIntent();
		if ("1".equals(intent.getAction())) {
			// 登录后返回
			drId = intent.getStringExtra("drId");
			userState = intent.getStringExtra("userState");
		} else {
			doctorBean = (DoctorBean) intent.getSerializableExtra("doctor");
			if (doctorBean != null) {
				drId = doctorBean.getId();
				fillData();
			}
			userState = getSickBean().getState();
		}
		// Sample doctors have no id, so nothing is asked for them.
		if (drId == null || "".equals(drId)) {
			return;
		}
		if (NetworkUtil.hasNetwork(mContext)) {
			customProgressDialog.show();
			getDoctorCenter(userState, drId);
		} else {
			Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The own account (record "1"), else the guest account (record "2").
	 */
	private SickBean getSickBean() {
		SickBean sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
		}
		return sickBean;
	}

	/**
	 * 获取医生详细信息
	 */
	private void getDoctorCenter(String userState, String drId) {
		getNetworkClient().requestPHP(new GetDoctorCenterReq("app.service.example", "mobile/2.0/user/drCenter", initHttpHeaders(), userState, drId), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				GetDoctorCenterRes gdcr = (GetDoctorCenterRes) baseResponse;
				resultMsg = gdcr.resStatusData.resultMsg;
				if ("1".equals(gdcr.resStatusData.resultId) && gdcr.doctorBean != null) {
					doctorBean = gdcr.doctorBean;
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				resultMsg = errorMsg;
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * 关注或取消关注：the server switches the follow, so on success the shown state is switched too.
	 */
	private void sendAttention(String userState, String drId) {
		getNetworkClient().requestPHP(new GetAttentionReq("app.service.example", "mobile/2.0/user/attention", initHttpHeaders(), userState, drId), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				GetAttentionRes gar = (GetAttentionRes) baseResponse;
				resultMsg = gar.resStatusData.resultMsg;
				if ("1".equals(gar.resStatusData.resultId)) {
					if (ATTENTION_STATE.equals(doctorBean.getConnectionState())) {
						doctorBean.setConnectionState(UN_ATTENTION_STATE);
					} else {
						doctorBean.setConnectionState(ATTENTION_STATE);
					}
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				resultMsg = errorMsg;
				handler.sendEmptyMessage(3);
			}
		});
	}

	private void fillData() {
		AppLog.e(doctorBean.toString());
		imageLoader.displayImage(doctorBean.getDocHeadUrl(), headImg, ImageUtil.getImageLoaderOptions());
		nameText.setText(doctorBean.getDocName());
		positionText.setText(doctorBean.getDocPosition());
		hospitalText.setText(doctorBean.getHospitalName());
		deskWorkText.setText(doctorBean.getDeskWork());
		goodText.setText("擅长：" + (doctorBean.getDoctorGood() == null ? "" : doctorBean.getDoctorGood()));
		String rating = doctorBean.getDrRating();
		if (rating != null && !"".equals(rating)) {
			ratingBar.setRating(Float.parseFloat(rating));
		}
		showAttentionState();
	}

	private void showAttentionState() {
		if (ATTENTION_STATE.equals(doctorBean.getConnectionState())) {
			attentionButton.setText("取消关注");
		} else {
			attentionButton.setText("关注");
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_img:
			finish();
			break;
		case R.id.doctor_send_attention_button:
			if (doctorBean == null || drId == null || "".equals(drId)) {
				return;
			}
			// A guest logs in first; LoginActivity opens this screen again with action "1".
			if (!DatabaseUtil.getDatabaseUtil(this).querySick("1").hasRecord()) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.setAction("1");
				loginIntent.putExtra("drId", drId);
				startActivity(loginIntent);
				finish();
				return;
			}
			if (NetworkUtil.hasNetwork(mContext)) {
				customProgressDialog.show();
				sendAttention(userState, drId);
			} else {
				Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.doctor_send_question_button:
			Toast.makeText(this, "问诊", Toast.LENGTH_SHORT).show();
			break;
		case R.id.unsolved_text_button:
			if (drId == null || "".equals(drId)) {
				return;
			}
			Intent unsolvedIntent = new Intent(this, UnsolvedCaseActivity.class);
			unsolvedIntent.putExtra("docId", drId);
			unsolvedIntent.putExtra("userState", userState);
			startActivity(unsolvedIntent);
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
}
