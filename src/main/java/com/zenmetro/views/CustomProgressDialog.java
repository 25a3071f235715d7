/*
 * A loading dialog with a spinning image above one line of text, built only through createDialog
 * so the custom theme is always applied; the spin starts in onStart and is cleared in onStop, so
 * it restarts on every show.
 */
package com.zenmetro.views;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.R;

/**
 * 加载中对话框：一个转动的图片和一行提示文字。
 * Create it with createDialog; show() and dismiss() are the plain Dialog methods.
 */
public class CustomProgressDialog extends Dialog {
	private ImageView loadingImageView;
	private TextView msgTextView;

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_loading_layout);
		loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
		msgTextView = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, R.style.CustomProgressDialog);
	}

	/** 每次显示时开始转动 */
	@Override
	protected void onStart() {
		super.onStart();
		loadingImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading));
	}

	@Override
	protected void onStop() {
		// Stops the spin on every hide, so each show starts it fresh from onStart.
		loadingImageView.clearAnimation();
		super.onStop();
	}

	/** 设置提示文字 */
	public void setMessage(String msg) {
		msgTextView.setText(msg);
	}
}
