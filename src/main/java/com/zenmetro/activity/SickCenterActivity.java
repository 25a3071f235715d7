package com.zenmetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.SickBean;
import com.zenmetro.fragment.SetFragment;
import com.zenmetro.procotol.GetUserUpdataReq;
import com.zenmetro.procotol.GetUserUpdataRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.uitls.AppLog;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改个人资料
 * Gets the shown values "username", "userage", "usersex" (男/女) and "userIcon". After a saved
 * update it stores the record and returns result 100 with the record under "sick".
 */
public class SickCenterActivity extends BaseActivity {

	private ImageView back;
	private TextView title;
	private TextView accomplishButton;
	private EditText nameEdit;
	private EditText ageEdit;
	private RadioButton boyRadio;
	private RadioButton girlRadio;

	private String userIcon;
	private String nickname;
	private String userAge;
	private String userSex;
	private String resultMsg;
	private SickBean sickBean;
	private CustomProgressDialog customProgressDialog;

	/**
	 * Messages: 1 stores the record and returns it, 3 closes the dialog and shows resultMsg.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.dismiss();
				DatabaseUtil.getDatabaseUtil(SickCenterActivity.this).updateSick(sickBean);
				Intent intent = new Intent();
				intent.putExtra("sick", sickBean);
				setResult(SetFragment.LOGIN_RESULT_BACK_TAG, intent);
				finish();
				break;
			case 3:
				customProgressDialog.dismiss();
				if (resultMsg != null && !"".equals(resultMsg)) {
					Toast.makeText(SickCenterActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_sick_center);
	}

	@Override
	public void initWidget() {
		customProgressDialog = CustomProgressDialog.createDialog(this);
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		title.setText("个人资料");
		accomplishButton = (TextView) findViewById(R.id.accomplish_button);
		accomplishButton.setText("保存");
		accomplishButton.setVisibility(View.VISIBLE);
		nameEdit = (EditText) findViewById(R.id.ed_name);
		ageEdit = (EditText) findViewById(R.id.ed_age);
		boyRadio = (RadioButton) findViewById(R.id.update_info_boy_radio);
		girlRadio = (RadioButton) findViewById(R.id.update_info_girl_radio);

		back.setOnClickListener(this);
		accomplishButton.setOnClickListener(this);

		Intent intent = getIntent();
		nameEdit.setText(intent.getStringExtra("username"));
		ageEdit.setText(intent.getStringExtra("userage"));
		String usersex = intent.getStringExtra("usersex");
		if ("男".equals(usersex)) {
			boyRadio.setChecked(true);
		} else if ("女".equals(usersex)) {
			girlRadio.setChecked(true);
		}
		userIcon = intent.getStringExtra("userIcon");
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_img:
			finish();
			break;
		case R.id.accomplish_button:
			nickname = nameEdit.getText().toString().trim();
			userAge = ageEdit.getText().toString().trim();
			// 性别：1-男，2-女，0-未设置
			if (boyRadio.isChecked()) {
				userSex = "1";
			} else if (girlRadio.isChecked()) {
				userSex = "2";
			} else {
				userSex = "0";
			}
			if (!NetworkUtil.hasNetwork(mContext)) {
				Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
				return;
			}
			sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
			if (!sickBean.hasRecord()) {
				sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
			}
			customProgressDialog.show();
			updateUser(sickBean.getState());
			break;
		default:
			break;
		}
	}

	/**
	 * 修改用户信息
	 */
	private void updateUser(String userState) {
		getNetworkClient().requestPHP(new GetUserUpdataReq("app.example", "mobile/2.0/user/updateUser", initHttpHeaders(), userState, nickname, userAge, userSex, userIcon), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				GetUserUpdataRes guur = (GetUserUpdataRes) baseResponse;
				resultMsg = guur.resStatusData.resultMsg;
				if ("1".equals(guur.resStatusData.resultId)) {
					sickBean.setNickName(nickname);
					sickBean.setAge(userAge);
					sickBean.setSex(userSex);
					if (guur.sickBeans != null && guur.sickBeans.size() > 0) {
						sickBean.setHeadUrl(guur.sickBeans.get(0).getHeadUrl());
					}
					AppLog.e(sickBean.toString());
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
