/*
 * Fragment counterpart of BaseActivity. onCreateView sets mContext to the host activity, takes the
 * root view from the subclass's setContentLayout, keeps it in rootView, calls initWidget and
 * returns that root. Clicks on views that use the fragment as their listener go to widgetClick.
 * onResume, onPause and onDestroy call the framework first and then onFragResume, onFragPause and
 * onFragDestory. Helpers build device request headers, fetch the NetworkClient, and toggle the
 * soft keyboard through mContext.
 */
package com.zenmetro.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.bean.HttpHeadersData;

public abstract class  BaseFragment extends Fragment implements View.OnClickListener{

	/**
	 * The activity of this fragment, set when it creates its view.
	 */
	public Context mContext;

	private NetworkClient networkClient;

	/**
	 * Set in onCreateView before initWidget runs, so subclasses can find their views through it.
	 */
	public View rootView ;
	
	@Override
	public void onClick(View view) {
		widgetClick(view);
	}

	public abstract void widgetClick(View view);
	public abstract void initWidget();
	public abstract View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before setContentLayout and initWidget, so both can use it.
		mContext = getActivity();
		
		rootView = setContentLayout(inflater, container, savedInstanceState);

		initWidget();
		
		return rootView;
	}
	
	public NetworkClient getNetworkClient() {
		networkClient = NetworkClient.getInstance(mContext);
		return networkClient;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	
	/**
	 * Depends on mContext, so it works only after onCreateView has run.
	 */
	public HttpHeadersData initHttpHeaders() {

		HttpHeadersData hhd = new HttpHeadersData();

		hhd.imei = DeviceUtil.getIMEI(mContext);
		hhd.clientType = "1";
		hhd.macAddress = DeviceUtil.getMAC(mContext);
		return hhd;
	}
	
	// 隐藏软键盘
	public void hideSoft(Context context) {

		// The service comes from mContext, but the focused view comes from the context argument,
		// which must be an Activity with a focused view.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	// 显示软键盘
	public void showSoft(View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onPause() {
		super.onPause();
		onFragPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The subclass hook runs after the framework has already handled onDestroy.
		onFragDestory();
	}

	@Override
	public void onResume() {
		super.onResume();
		onFragResume();
	}
	
	public abstract void onFragResume();
	
	public abstract void onFragPause();
	
	public abstract void onFragDestory();
}
