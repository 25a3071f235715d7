/*
 * Supplies the pages of a ViewPager banner carousel. Each page is inflated from a layout that
 * holds an image and a caption reading "banner：" plus position + 1. The int[] constructor takes
 * drawable resource ids, which set both the page count and each page's image. The list constructor
 * takes Banner objects, which only set the page count, and it initializes the shared ImageLoader
 * with a default configuration. instantiateItem adds the inflated view to the pager and returns
 * that same view as the page key, which isViewFromObject matches and destroyItem removes.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.R;
import com.zenmetro.bean.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PromotionItemViewAdapter extends PagerAdapter {

	private Context mContext;
	private List<Banner> banners;

	private Banner banner;

	public PromotionItemViewAdapter(Context mContext, List<Banner> banners) {
		super();
		this.mContext = mContext;
		this.banners = banners;
		// The list constructor is the only path that initializes the ImageLoader singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

	}



	/**
	 * Field initializers run before any constructor body, so imageLoader is already set when the
	 * list constructor calls init on it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself, so an identity check is
		// enough.
		return view == object;
	}

	int[] imgIds;

	public PromotionItemViewAdapter(Context mContext, int[] imgIds) {
		super();
		this.mContext = mContext;
		this.imgIds = imgIds;
	}

	public int getCount() {

		// The page count comes from imgIds, which only the int[] constructor assigns, else from
		// the banners of the list constructor.
		return imgIds != null ? imgIds.length : banners.size();

	}

	/**
	 * 移去一个旧的位置
	 */

	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);

	}

	/**
	 * 初始化一个要显示的View
	 */

	public Object instantiateItem(View container, final int position) {

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.question_banner_list_promotion_item, null);

		ImageView promotion_item_image = (ImageView) contentView.findViewById(
				R.id.promotion_item_image);
		promotion_item_image.setScaleType(ImageView.ScaleType.FIT_XY);
		if (imgIds != null) {
			// Images come only from imgIds, so with the list constructor the image view keeps
			// whatever the layout gives it.
			promotion_item_image.setImageResource(imgIds[position]);
		}
		promotion_item_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is final so the listener can capture it; the first page, at position 0,
				// shows "banner：1".
				Toast.makeText(mContext, "banner：" + (position + 1), Toast.LENGTH_SHORT).show();
			}
		});
		
		TextView item_title_text = (TextView) contentView.findViewById(R.id.main_banner_image_title_text);
		item_title_text.setText("banner："+(position + 1));
		((ViewPager) container).addView(contentView);

		return contentView;

	}

}
