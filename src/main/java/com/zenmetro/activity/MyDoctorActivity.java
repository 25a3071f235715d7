/*
 * Shows the empty state of the followed-doctors screen: an icon and the fixed text "no followed
 * doctors yet", with no list loading and no click handling. BaseActivity calls setContentLayout
 * and then initWidget, and sends clicks to the empty widgetClick.
 */
package com.zenmetro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MyDoctorActivity extends BaseActivity{

	private TextView noRecordTextView;
	private ImageView noRecordView;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_my_attention_doctor_layout);
	}
	
	@Override
	public void initWidget() {
		noRecordView = (ImageView)findViewById(R.id.no_record_iamge);
		noRecordTextView = (TextView)findViewById(R.id.no_record_text);
		
		// The icon is set as the view's background, not as its image source.
		noRecordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_un_attention_doctor_left_icon));
		noRecordTextView.setText("暂无关注的医生");
	}

	@Override
	public void widgetClick(View v) {
		
	}

	/**
	 * Analytics are reported under the shared page name "SplashScreen".
	 */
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
