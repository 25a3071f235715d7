/*
 * Shows the attentionhospital layout under a title bar with a back image and a fixed title;
 * tapping back finishes the screen, and the resume and pause hooks report page start and end to
 * MobclickAgent analytics.
 */
package com.zenmetro.activity;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AttentionClinicActivity extends BaseActivity {
	private ImageView back;
	private TextView title;

	@Override
	public void setContentLayout() {
		// The title feature must be removed before setContentView, as Android rejects feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attentionhospital);

	}

	@Override
	public void initWidget() {
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		title.setText("\u5173\u6ce8\u7684\u8bca\u6240");
		// Back is the only view registered, so widgetClick needs just its case.
		back.setOnClickListener(this);
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_img:
			finish();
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
