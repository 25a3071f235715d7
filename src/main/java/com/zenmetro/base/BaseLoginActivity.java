package com.zenmetro.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.R;
import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.im.base.IMBaseActivity;
import com.zenmetro.im.tools.CCPConfig;
import com.hisun.phone.core.voice.Device;

/**
 * Base of the screens that log in. They set their own content view and widgets; this class adds
 * the IM registration (the second stage of a login), the HTTP helpers and hiding the keyboard.
 */
public class BaseLoginActivity extends IMBaseActivity {

	/** Called once the IM registration has succeeded. */
	public interface OnLoginSuccessListener {
		void loginSuccess();
	}

	private OnLoginSuccessListener onLoginSuccessListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
	}

	public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
		onLoginSuccessListener = listener;
	}

	/**
	 * Registers with the IM service using the credentials the caller has just put into CCPConfig.
	 * Success calls loginSuccess() on the main thread; failure shows a toast.
	 */
	public void doSDKRegist() {
		Device.register(this, CCPConfig.App_ID, CCPConfig.Sub_Account, CCPConfig.Sub_Token,
				CCPConfig.VoIP_ID, CCPConfig.VoIP_PWD, new IMListener() {
					@Override
					public void onConnect() {
						if (onLoginSuccessListener != null) {
							onLoginSuccessListener.loginSuccess();
						}
					}

					@Override
					public void onConnectError(String reason) {
						Toast.makeText(BaseLoginActivity.this,
								getString(R.string.str_dialog_init_error_message) + reason,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// SDK 是否已注册
	public boolean checkeDeviceHelper() {
		return Device.isOnline();
	}

	// 隐藏软键盘
	public void HideSoftKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public NetworkClient getNetworkClient() {
		return NetworkClient.getInstance(this);
	}

	public HttpHeadersData initHttpHeaders() {
		HttpHeadersData hhd = new HttpHeadersData();
		hhd.imei = DeviceUtil.getIMEI(this);
		hhd.clientType = "1";
		hhd.macAddress = DeviceUtil.getMAC(this);
		return hhd;
	}
}
