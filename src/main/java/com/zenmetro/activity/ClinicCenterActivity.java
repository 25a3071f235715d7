/*
 * Shows one clinic, passed in the intent, on the doctor center layout with the clinic's name as
 * title. The question and attention buttons only show short toasts, and back finishes the screen.
 * Page start and end are reported to MobclickAgent in the resume and pause hooks.
 */
package com.zenmetro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.ClinicBean;
import com.umeng.analytics.MobclickAgent;

public class ClinicCenterActivity extends BaseActivity {
	private ClinicBean clinicBean;
	private ImageView back;
	private TextView title;
	private TextView    attention_button;
	private TextView    sendQuestionBtn;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_doctor_center);

	}

	@Override
	public void initWidget() {
		// Callers must put a ClinicBean under "clinic", since its name is read below with no null
		// check.
		clinicBean = (ClinicBean) getIntent().getSerializableExtra("clinic");
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		// 是否关注
		attention_button = (TextView)findViewById(R.id.doctor_send_attention_button);
		sendQuestionBtn = (TextView)findViewById(R.id.doctor_send_question_button);
		title.setText(clinicBean.getName());
		back.setOnClickListener(this);
		sendQuestionBtn.setOnClickListener(this);
		// All three views route to widgetClick, which tells them apart by view id.
		attention_button.setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_send_question_button:
			Toast.makeText(this, "问诊", Toast.LENGTH_SHORT).show();
			break;
		case R.id.doctor_send_attention_button:
			Toast.makeText(this, "关注", Toast.LENGTH_SHORT).show();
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

}
