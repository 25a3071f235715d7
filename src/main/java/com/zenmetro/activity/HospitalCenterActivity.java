/*
 * Shows a hospital's name in the title bar of the doctor-center layout, taking it from the
 * HospitalBean passed as the "hospital" intent extra. BaseActivity drives it through
 * setContentLayout, initWidget and widgetClick; only the back image and the question button react
 * to taps, and the question button only shows a toast.
 */
package com.zenmetro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.HospitalBean;
import com.umeng.analytics.MobclickAgent;

public class HospitalCenterActivity extends BaseActivity{

	
	private ImageView back;
	private HospitalBean hospitalBean;
	private TextView title;
	private TextView sendQuestionBtn;
	private TextView attention_button;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_doctor_center);
	}

	@Override
	public void initWidget() {
		// The caller must supply this extra; getName below is called on it without a null check.
		hospitalBean = (HospitalBean) getIntent().getSerializableExtra("hospital");
		back = (ImageView)findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.base_title_name_text);
		
		sendQuestionBtn = (TextView)findViewById(R.id.doctor_send_question_button);
		attention_button = (TextView)findViewById(R.id.doctor_send_attention_button);
		
		title.setText(hospitalBean.getName());
		back.setOnClickListener(this);
		sendQuestionBtn.setOnClickListener(this);
		// The attention button gets a listener, but widgetClick has no case for it, so its taps
		// fall to default and do nothing.
		attention_button.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_img:
			finish();
			break;
		case R.id.doctor_send_question_button:
			Toast.makeText(this, "问诊", Toast.LENGTH_SHORT).show();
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
