// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.uitl;

import android.os.SystemClock;

public class RuntimeUtil {

	private static final long FAST_CLICK_MS = 800;

	/** Time of the last accepted click; starts far enough back that the first click is accepted. */
	private static long lastClickTime = -FAST_CLICK_MS - 1;

	/**
	 * True when the last accepted click was 0..800 ms ago (0 included, so a second call within the
	 * same click also gets true). Only an accepted click (false) updates the stored time.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		long delta = now - lastClickTime;
		if (delta >= 0 && delta <= FAST_CLICK_MS) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
