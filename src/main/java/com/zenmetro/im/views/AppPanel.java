/*
 * A vertical LinearLayout inflated from app_panel that hosts a ViewPager of EmojiGrid pages and a
 * row of page dots. swicthToPanel builds the pages lazily on the first request for the default
 * panel and wires each grid to the listener set beforehand, so setOnEmojiItemClickListener must be
 * called first. onPageSelected keeps the dots in step with the pager. releaseAppPanel empties the
 * page list, so a later swicthToPanel rebuilds everything, including a new adapter.
 */
package com.zenmetro.im.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmetro.R;
import com.zenmetro.im.tools.CCPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel under the chat footer. Its default (and only) panel is the emoji pages, swiped
 * sideways, with one dot per page.
 */
public class AppPanel extends LinearLayout implements ViewPager.OnPageChangeListener {

	public static final String APP_PANEL_NAME_DEFAULT = "default";

	private ViewPager flipper;
	private LinearLayout dots;
	private final List<EmojiGrid> pages = new ArrayList<EmojiGrid>();
	private EmojiGrid.OnEmojiItemClickListener emojiListener;

	public AppPanel(Context context) {
		this(context, null);
	}

	public AppPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.app_panel, this);
		flipper = (ViewPager) findViewById(R.id.app_panel_flipper);
		dots = (LinearLayout) findViewById(R.id.app_panel_dot);
		flipper.setOnPageChangeListener(this);
	}

	public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
		emojiListener = listener;
	}

	public boolean isPanelVisible() {
		return getVisibility() == VISIBLE;
	}

	public void setPanelGone() {
		setVisibility(GONE);
	}

	/** Shows the named panel; the emoji pages are built on the first call. */
	public void swicthToPanel(String panelName) {
		if (APP_PANEL_NAME_DEFAULT.equals(panelName) && pages.isEmpty()) {
			// Ceiling division: 45 codes with PAGE_SIZE 20 give (45 + 19) / 20 = 3 pages, the last
			// holding 5.
			int count = (CCPUtil.getEmojiCodes(getContext()).length + EmojiGrid.PAGE_SIZE - 1) / EmojiGrid.PAGE_SIZE;
			for (int i = 0; i < count; i++) {
				pages.add(new EmojiGrid(getContext(), i, emojiListener));
				// One dot layout is added per page, so dot child i always matches pager position
				// i.
				View.inflate(getContext(), R.layout.ccppage_control_image, dots);
			}
			flipper.setAdapter(new EmojiPagerAdapter());
			// The pager does not report its first page when the adapter is set, so the first dot
			// is marked by hand.
			onPageSelected(0);
		}
		setVisibility(VISIBLE);
	}

	/** Drops the pages and the listener. */
	public void releaseAppPanel() {
		pages.clear();
		if (flipper.getAdapter() != null) {
			// The pager caches its page views; this notification lets it drop them now that the
			// list is empty.
			flipper.getAdapter().notifyDataSetChanged();
		}
		dots.removeAllViews();
		emojiListener = null;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot is an inflated ccppage_control_image layout, so its ImageView is looked up
			// inside that child.
			ImageView dot = (ImageView) dots.getChildAt(i).findViewById(R.id.ccppage_control_img);
			dot.setImageResource(i == position ? R.drawable.dark_dot : R.drawable.white_dot);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class EmojiPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Marking every page stale on each data change is what lets releaseAppPanel clear the
			// pager completely.
			return POSITION_NONE;
		}
	}
}
