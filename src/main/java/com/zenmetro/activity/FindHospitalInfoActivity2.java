/*
 * Shows the hospital's detail web page. It titles the screen with the "hospitalName" extra and
 * loads the "url" extra in a WebView. Link taps load inside the same WebView, long presses are
 * consumed, and the back image closes the screen.
 */
package com.zenmetro.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 医院详情网页
 * 
 */
public class FindHospitalInfoActivity2 extends BaseActivity{
	/* 返回 */
	private ImageView back;
	/* 标题 */
	private TextView title;
	private WebView statemenWebView;
	private String about;
	private String name;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_statement);
	}

	@Override
	public void initWidget() {
		// Both extras are put as Strings by FindHospitalInfoActivity, so the casts hold.
		about = (String) getIntent().getSerializableExtra("url");
		name = (String) getIntent().getSerializableExtra("hospitalName");
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		title.setText(name);
		
		statemenWebView = (WebView) findViewById(R.id.statement_textview);
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not start.
		statemenWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				return true;
			}
		});
		back.setOnClickListener(this);
		// Loading the URL here and returning true keeps followed links inside this WebView.
		statemenWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		statemenWebView.loadUrl(about);
		
	}


	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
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
