/*
 * Holds the IM account settings as static fields shared by the whole process. initProperties must
 * run before App_ID is read, because it is the only code here that fills App_ID, taking it from
 * the raw config resource; this class never assigns the four credential fields.
 */
package com.zenmetro.im.tools;

import android.content.Context;

import com.zenmetro.R;
import com.hisun.phone.core.voice.util.Log4Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * IM settings. The four credentials are written by the login screens just before doSDKRegist;
 * App_ID comes from res/raw/config.
 */
public class CCPConfig {

	public static String VoIP_ID;
	public static String VoIP_PWD;
	/** 子账号 */
	public static String Sub_Account;
	public static String Sub_Token;

	public static String App_ID;

	// 读取 res/raw/config
	public static void initProperties(Context context) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.config);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log4Util.e("CCPConfig", context.getString(R.string.config_error_text) + e);
		}
		// If loading failed, properties is still empty here, so App_ID becomes null instead of
		// keeping an earlier value.
		App_ID = properties.getProperty("app_id");
	}
}
