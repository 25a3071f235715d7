/*
 * Created without focus and made untouchable, so showing it never takes input from the views under
 * it.
 */
package com.zenmetro.im.views;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The hold-to-talk window (voice_rec_dialog). It only shows; touches go through to the voice
 * button underneath.
 */
public class RecordPopupWindow extends PopupWindow {

	public RecordPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, false);
		setTouchable(false);
	}
}
