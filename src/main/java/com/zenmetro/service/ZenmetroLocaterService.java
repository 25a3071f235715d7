/*
 * A started service that makes one location report per start. onStartCommand picks the newest
 * last-known fix of the enabled providers, reads a user state from the local sick-record table and
 * posts both through NetworkClient. The network callback, on success or failure, stops the
 * service.
 */
package com.zenmetro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.bean.HttpHeadersData;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetLocationReq;
import com.zenmetro.procotol.GetLocationRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.uitls.AppLog;

/**
 * 位置上报
 * Reports the last known position once with the stored userState, then stops itself. Without
 * a known position nothing is sent.
 */
public class ZenmetroLocaterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Location location = getLastLocation();
		if (location == null) {
			AppLog.e("location unknown");
			stopSelf();
			return START_NOT_STICKY;
		}
		// 用户信息：本人账号，没有时用临时账号
		SickBean sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
		}
		// Coordinates are sent as decimal strings, so a longitude of 116.4 goes out as "116.4".
		sendLocation(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), sickBean.getState());
		// The service stays alive after this returns, until the request callback calls stopSelf.
		return START_NOT_STICKY;
	}

	/**
	 * The newest last known fix of the enabled providers, or null.
	 */
	private Location getLastLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		// Only enabled providers are listed, and no fresh fix is requested, so the result may be
		// an old cached position.
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			// Keeps the fix with the largest getTime, so the most recent one wins whatever its
			// provider.
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	private HttpHeadersData initHttpHeaders() {
		HttpHeadersData hhd = new HttpHeadersData();
		hhd.imei = DeviceUtil.getIMEI(this);
		hhd.clientType = "1";
		hhd.macAddress = DeviceUtil.getMAC(this);
		return hhd;
	}

	private void sendLocation(String longitude, String latitude, String userState) {
		NetworkClient.getInstance(this).requestPHP(new GetLocationReq("app.service.example", "mobile/2.0/user/location", initHttpHeaders(), longitude, latitude, "", userState), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				// The cast assumes that NetworkClient answers this request with a GetLocationRes.
				GetLocationRes glr = (GetLocationRes) baseResponse;
				AppLog.e("location " + glr.resStatusData.resultId);
				stopSelf();
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				// Failures are not retried; the service simply ends.
				stopSelf();
			}
		});
	}
}
