/*
 * An EditText that the emoji panel drives directly. setEmojiText splices a span-bearing code from
 * CCPUtil into the text, and getInputConnection hands out a lazily created connection that routes
 * key events to this view's own dispatchKeyEvent.
 */
package com.zenmetro.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.zenmetro.im.tools.CCPUtil;

/**
 * The chat input box: emoji codes are inserted as images, and the emoji panel's delete key is
 * sent through getInputConnection().
 */
public class CCPEditText extends EditText {

	private InputConnection inputConnection;

	public CCPEditText(Context context) {
		super(context);
	}

	public CCPEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCPEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A connection whose keys go straight to this box, focused or not. */
	public InputConnection getInputConnection() {
		if (inputConnection == null) {
			// Created once and cached; only sendKeyEvent is redirected, and every other call goes
			// to the wrapped connection.
			inputConnection = new InputConnectionWrapper(onCreateInputConnection(new EditorInfo()), false) {
				@Override
				public boolean sendKeyEvent(KeyEvent event) {
					return dispatchKeyEvent(event);
				}
			};
		}
		return inputConnection;
	}

	/** Replaces the selection (or inserts at the cursor) with the emoji code, drawn as its image. */
	public void setEmojiText(String emojiName) {
		// Selection ends can be -1 or reversed; clamping at 0 and taking min and max gives an
		// ordered range, so start 5 and end 2 become 2 to 5.
		int start = Math.min(Math.max(getSelectionStart(), 0), Math.max(getSelectionEnd(), 0));
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		getText().replace(start, Math.max(start, end), CCPUtil.getEmojiText(getContext(), emojiName, getLineHeight()));
		// Puts the cursor just after the inserted code, because the span keeps the code's own
		// characters in the text.
		setSelection(start + emojiName.length());
	}
}
