/*
 * Fills BaseActivity's lifecycle hooks but sets no layout and no widgets, so its only effect is
 * reporting page start and end to MobclickAgent under the name "SplashScreen".
 */
package com.zenmetro.activity;

import android.view.View;

import com.zenmetro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MyHospitalActivity extends BaseActivity{

	@Override
	public void setContentLayout() {
		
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
