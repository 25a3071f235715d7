/*
 * Loads the attentionhospital layout with no window title and reports page start and end to
 * MobclickAgent; initWidget and widgetClick are empty, so no view in the layout gets a listener
 * here.
 */
package com.zenmetro.activity;

import android.view.View;
import android.view.Window;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AttentionHospitalActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attentionhospital);
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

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
