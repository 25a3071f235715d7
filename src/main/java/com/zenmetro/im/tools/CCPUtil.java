/*
 * Small IM helpers built on Android resources and the SDK Device. The two emoji arrays are loaded
 * lazily, once, by the synchronized loadEmoji, which every emoji accessor calls first, so callers
 * need no setup order. getEmojiText scans text for those codes and attaches an ImageSpan over each
 * match.
 */
package com.zenmetro.im.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zenmetro.R;
import com.hisun.phone.core.voice.Device;

/**
 * IM helpers: the SDK session, sizes, storage and the emoji codes.
 */
public class CCPUtil {

	/** R.array.emoji_code, loaded on first use. */
	private static String[] emojiCodes;
	/** The drawable of each code, named by R.array.emoji_code_file. */
	private static int[] emojiIcons;

	// 退出当前 SDK 会话，之后可用新的账号注册
	public static void exitCCPDemo() {
		Device.unregister();
	}

	// dp 转 px
	public static int getMetricsDensity(Context context, float dp) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String[] getEmojiCodes(Context context) {
		loadEmoji(context);
		return emojiCodes;
	}

	public static int getEmojiIcon(Context context, int index) {
		loadEmoji(context);
		// index is not range-checked; it must be below the code count, as with EmojiGrid's first +
		// position.
		return emojiIcons[index];
	}

	/**
	 * text with every emoji code drawn as its image, size px square. Other text is kept as is;
	 * null gives "".
	 */
	public static SpannableStringBuilder getEmojiText(Context context, String text, int size) {
		loadEmoji(context);
		String plain = text == null ? "" : text;
		SpannableStringBuilder builder = new SpannableStringBuilder(plain);
		int i = 0;
		while (i < plain.length()) {
			int found = -1;
			// Codes are tried in array order and the first match wins, so if one code is a prefix
			// of another, the one listed earlier in R.array.emoji_code takes precedence.
			for (int k = 0; k < emojiCodes.length; k++) {
				if (plain.startsWith(emojiCodes[k], i)) {
					found = k;
					break;
				}
			}
			if (found < 0) {
				// An unmatched character advances the scan by one, so text with no codes costs
				// about length times code-count comparisons.
				i++;
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(emojiIcons[found]);
			drawable.setBounds(0, 0, size, size);
			int end = i + emojiCodes[found].length();
			builder.setSpan(new ImageSpan(drawable), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Jumping past the match keeps spans from overlapping: a 3-character code found at 0
			// makes the next search start at 3.
			i = end;
		}
		return builder;
	}

	private static synchronized void loadEmoji(Context context) {
		if (emojiCodes != null) {
			return;
		}
		Resources res = context.getResources();
		String[] files = res.getStringArray(R.array.emoji_code_file);
		int[] icons = new int[files.length];
		for (int i = 0; i < files.length; i++) {
			// Icons pair with codes by position, so both resource arrays must list their entries
			// in the same order and number.
			icons[i] = res.getIdentifier(files[i], "drawable", context.getPackageName());
		}
		// emojiCodes doubles as the loaded flag checked above, so it is set only after emojiIcons
		// is ready.
		emojiIcons = icons;
		emojiCodes = res.getStringArray(R.array.emoji_code);
	}
}
