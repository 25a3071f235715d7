/*
 * A seven-column GridView that shows one page's slice of CCPUtil's emoji codes plus a trailing
 * delete cell. The constructor fixes the slice from the page number. The adapter and onItemClick
 * both map grid position p to array index first + p, and the position just past the slice is the
 * delete key.
 */
package com.zenmetro.im.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenmetro.R;
import com.zenmetro.im.tools.CCPUtil;

/**
 * One page of the emoji panel: up to PAGE_SIZE emoji, then the delete key.
 */
public class EmojiGrid extends GridView implements AdapterView.OnItemClickListener {

	public interface OnEmojiItemClickListener {
		/** emojiid is the emoji's drawable, emojiName its code. */
		void onEmojiItemClick(int emojiid, String emojiName);

		void onEmojiDelClick();
	}

	public static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;

	private final String[] codes;
	/** Index in the emoji arrays of this page's first emoji. */
	private final int first;
	private final int count;
	private final OnEmojiItemClickListener listener;

	public EmojiGrid(Context context, int page, OnEmojiItemClickListener listener) {
		super(context);
		this.listener = listener;
		codes = CCPUtil.getEmojiCodes(context);
		first = page * PAGE_SIZE;
		// The last page may be short: with 45 codes, page 2 has first 40 and count min(20, 5) = 5.
		count = Math.min(PAGE_SIZE, codes.length - first);
		setNumColumns(COLUMNS);
		setAdapter(new EmojiAdapter());
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener == null) {
			return;
		}
		// Position count is the extra cell added by getCount, so it never indexes the arrays.
		if (position == count) {
			listener.onEmojiDelClick();
		} else {
			// The drawable and the code are read at the same index, so they always belong
			// together.
			listener.onEmojiItemClick(CCPUtil.getEmojiIcon(getContext(), first + position), codes[first + position]);
		}
	}

	private class EmojiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the delete key.
			return count + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < count ? codes[first + position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled cell is reused as is; only its image is reset below.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.emoji_id);
			image.setImageResource(position < count ? CCPUtil.getEmojiIcon(getContext(), first + position)
					: R.drawable.emotion_del_normal);
			return convertView;
		}
	}
}
