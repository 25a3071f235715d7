// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.uitl;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtil {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/** Shared display options: memory and disk cache. */
	public static DisplayImageOptions getImageLoaderOptions() {
		return OPTIONS;
	}
}
