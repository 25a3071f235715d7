// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.uitl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and package facts for the request headers and the version check. No method returns null
 * or throws.
 */
public class DeviceUtil {

	/** The telephony device id; else ANDROID_ID; else "". */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (id != null && id.length() > 0) {
				return id;
			}
		} catch (Exception e) {
			// no permission (API 29+) or no telephony
		}
		try {
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (id != null) {
				return id;
			}
		} catch (Exception e) {
			// fall through
		}
		return "";
	}

	/** The Wi-Fi MAC address, or "" when unknown. */
	public static String getMAC(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** String.valueOf(versionCode) of this package, or "" on failure. */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(packageInfo(context).versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	/** versionName of this package, or "" on failure. */
	public static String getVersionName(Context context) {
		try {
			String name = packageInfo(context).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	private static PackageInfo packageInfo(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}
}
