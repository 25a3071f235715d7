/*
 * Abstract base for the app's activities. onCreate removes the title bar, sets mContext to the
 * activity, asks the subclass for its layout, locks the screen to portrait and then calls
 * initWidget. Clicks on views that use the activity as their listener go to widgetClick. onResume
 * and onPause record activityState and then call onHSNSResume and onHSNSPause. Helpers build
 * request headers from the device IMEI and MAC with clientType "1", fetch the NetworkClient, and
 * show or hide the soft keyboard.
 */
package com.zenmetro.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.bean.HttpHeadersData;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	public static final String DISTANCE_TAG = "distance";
	public static final String COUNT_TAG = "count";
	public static final String CLINIT_TAG = "clinic";
	public static final String HOSPITAL_TAG = "hospital";

	/** 登录方式：1-通过用户名、密码登录，2-通过新浪微博登录，3-通过QQ登录 */
	public static final String LOGIN_TYPE_PASS = "1";
	public static final String LOGIN_TYPE_SINA = "2";
	public static final String LOGIN_TYPE_QQ = "3";

	/**
	 * Reads mContext, which is set only in onCreate; before that, DeviceUtil receives null.
	 */
	public HttpHeadersData initHttpHeaders() {

		HttpHeadersData hhd = new HttpHeadersData();

		hhd.imei = DeviceUtil.getIMEI(this.mContext);
		hhd.clientType = "1";
		hhd.macAddress = DeviceUtil.getMAC(mContext);
		return hhd;
	}

	public Context mContext;

	@Override
	public void onClick(View view) {
		widgetClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is added, so this comes before
		// setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
		mContext = this;

		// The layout is set before initWidget so that subclasses can find their views there.
		setContentLayout();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initWidget();
	}

	public abstract void initWidget();

	/**
	 * 控件的点击事件
	 * 
	 * @param view
	 */
	public abstract void widgetClick(View view);

	public abstract void setContentLayout();

	public abstract void onHSNSResume();

	public abstract void onHSNSPause();

	/** Activity 的生命周期 */
	public int activityState;
	private static final int ACTIVITY_RESUME = 0;
	private static final int ACTIVITY_STOP = 1;
	private static final int ACTIVITY_PAUSE = 2;
	private static final int ACTIVITY_DESTROY = 3;

	private NetworkClient networkClient;

	/**
	 * List update modes: -1 for the first load, 0 for a refresh, 1 for the next page.
	 */
	protected final int UPDATA_APP_LIST_ACTION_FIRST = -1;
	protected final int UPDATA_APP_LIST_ACTION_REFRESH = 0;
	protected final int UPDATA_APP_LIST_ACTION_NEXT_PAGE = 1;

	/**
	 * Looks up the instance for mContext on each call and keeps the result in the field.
	 */
	public NetworkClient getNetworkClient() {
		networkClient = NetworkClient.getInstance(mContext);
		return networkClient;
	}

	// 隐藏软键盘
	public void hideSoft(Context context) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Requires context to be an Activity whose window has a focused view, because the token
		// comes from getCurrentFocus.
		imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	// 显示软键盘
	public void showSoft(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The state is recorded after the framework call and before the subclass hook, so the hook
		// already sees ACTIVITY_RESUME.
		activityState = ACTIVITY_RESUME;
		onHSNSResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityState = ACTIVITY_STOP;

	}

	@Override
	protected void onPause() {

		super.onPause();
		activityState = ACTIVITY_PAUSE;
		onHSNSPause();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		activityState = ACTIVITY_DESTROY;
	}
}
