/*
 * A TextView whose setEmojiText runs the text through CCPUtil.getEmojiText, sizing each emoji
 * image to the current line height so it sits level with the text; a null text shows as empty.
 */
package com.zenmetro.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenmetro.im.tools.CCPUtil;

/**
 * A TextView that draws emoji codes as their images.
 */
public class CCPTextView extends TextView {

	public CCPTextView(Context context) {
		super(context);
	}

	public CCPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCPTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEmojiText(String text) {
		setText(CCPUtil.getEmojiText(getContext(), text, getLineHeight()));
	}
}
