/*
 * Binds recommended apps to ListView rows. Each row shows an icon loaded from the app's icon URL
 * through ImageLoader, plus the app name and introduction. Tapping the icon starts
 * AppDownloadActivity with "url" and "name" extras taken from that row's bean. Rows are recycled
 * through a ViewHolder kept in the view's tag. The list comes either from the two-argument
 * constructor, which also initializes the ImageLoader, or from setRecommendBeans.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.ImageUtil;

import com.zenmetro.R;
import com.zenmetro.activity.AppDownloadActivity;
import com.zenmetro.bean.RecommendBean;
import com.zenmetro.uitls.AppLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecommendBean> recommendBeans;

	private RecommendBean recommendBean;
	
	/**
	 * This constructor leaves recommendBeans null and does not initialize the image loader.
	 * setRecommendBeans must run before the list asks for getCount.
	 */
	public RecommendAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public RecommendAdapter(Context mContext, List<RecommendBean> recommendBeans) {
		this.mContext = mContext;
		this.recommendBeans = recommendBeans;
		this.mInflater = LayoutInflater.from(mContext);
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	/**
	 * This initializer runs before either constructor body, so the two-argument constructor sees a
	 * non-null loader when it calls init.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The adapter holds the caller's list itself, not a copy. If a different list is passed in,
	 * the old list object is cleared, which also empties it for anyone else still holding it.
	 * Passing the same list again leaves it untouched. Passing null leaves getCount to throw
	 * NullPointerException. The ListView only sees the change after notifyDataSetChanged.
	 */
	public void setRecommendBeans(List<RecommendBean> list) {
		if (recommendBeans != null && recommendBeans != list)
			recommendBeans.clear();
		recommendBeans = list;
	}

	@Override
	public int getCount() {
		return recommendBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// This shared field is overwritten for every row, which is why the click listener below
		// captures a local copy.
		recommendBean = recommendBeans.get(position);
		
		if (convertView == null) {
			
			mHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.recommend_list_item, null);
			
			mHolder.headImg = (ImageView) convertView.findViewById(R.id.recommend_item_head_img);
			mHolder.nameTextView = (TextView) convertView.findViewById(R.id.recommend_item_name_text);
			mHolder.recommendinfoTextView = (TextView) convertView.findViewById(R.id.recommend_item_info_text);
			
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		//加载网络图片
		imageLoader.displayImage(recommendBean.getAppIcon(), mHolder.headImg, ImageUtil.getImageLoaderOptions());
		AppLog.e("***************" + recommendBean.getAppIcon());
		mHolder.nameTextView.setText(recommendBean.getAppName());
		mHolder.recommendinfoTextView.setText(recommendBean.getIntroduction());
		
		// the row's own bean, not the one bound last
		final RecommendBean itemBean = recommendBean;
		// A new listener replaces the old one on each bind, so a recycled row opens the app it
		// currently displays.
		mHolder.headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String url = itemBean.getDownloadPage();
				String name = itemBean.getAppName();
				Intent intent = new Intent(mContext, AppDownloadActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", name);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		private ImageView headImg;
		private TextView nameTextView;
		private TextView recommendinfoTextView;
		
	}

}
