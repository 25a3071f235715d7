/*
 * Shows a paged image carousel a quarter of the display tall, with a row of radio buttons in its
 * bottom-right corner marking the current page. Either setData overload installs a new adapter,
 * rebuilds one button per page, checks the first button and restarts a timed auto-advance posted
 * on a shared handler. The page-change listener keeps the checked button in step with the pager,
 * whether a page changes by swipe or by the timer. Removing the view from its window cancels the
 * timer.
 */
package com.zenmetro.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenmetro.R;
import com.zenmetro.adapter.PromotionItemViewAdapter;
import com.zenmetro.bean.Banner;

import java.util.ArrayList;
import java.util.List;

public class PromotionView extends RelativeLayout {
	/**
	 * Kept so setData can build the adapter and radio buttons after construction.
	 */
	private Context mContext;
	
	private RelativeLayout promoView;
	private ViewPager promoViewPager;
	private RadioGroup promoIndicator;
	private List<RadioButton> indicatorItems;
	
	private PromotionItemViewAdapter piva;
	
	/**
	 * Created with the constructing thread's looper, so the auto-advance runs on that thread.
	 */
	private Handler handler = new Handler();
	
	private List<Banner> banners;
	private int[] imgIds;

	// Advances the pager to the next page every 4 seconds, wrapping to the first
	Runnable runnable = new Runnable() {
    	@Override
    	public void run() {
    		if (promoViewPager != null) {
	    		int jumpIndex = promoViewPager.getCurrentItem() + 1;
	    		// The count comes from imgIds whenever it is non-null, otherwise from banners,
	    		// otherwise 0; with 3 pages, current item 2 gives jumpIndex 3, which resets to 0.
	    		int pageCount = imgIds != null ? imgIds.length : (banners != null ? banners.size() : 0);
	    		if (jumpIndex >= pageCount) {
	    			jumpIndex = 0;
	    		}
	    		promoViewPager.setCurrentItem(jumpIndex);
	    		// Reposting itself keeps the chain going until removeCallbacks is called.
	    		handler.postDelayed(this, 4000);
    		}
    	}
    };
    
	public PromotionView(Context context) {
		super(context);
		
		initWidget(context);
	}
	
	public PromotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initWidget(context);
	}
	
	public PromotionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initWidget(context);
	}
	
	private void initWidget(Context context) {
		mContext = context;
		
		promoView = new RelativeLayout(context);
		
		promoViewPager = new ViewPager(context);
        promoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Skips positions that have no matching button, e.g. position 3 when only 3
				// buttons exist.
				if (indicatorItems != null && indicatorItems.size() >= position + 1 && promoIndicator != null) {
					promoIndicator.check(indicatorItems.get(position).getId());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
        	
        });
       
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
        promoIndicator = new RadioGroup(context);
        promoIndicator.setOrientation(RadioGroup.HORIZONTAL);

        promoView.addView(promoViewPager);

        RelativeLayout.LayoutParams indicatiorLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both rules are RelativeLayout.TRUE, so the indicator sits at the bottom-right corner.
        indicatiorLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        indicatiorLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        indicatiorLP.setMargins(5, 5, 5, 5);
        promoView.addView(promoIndicator, indicatiorLP);

		// Width fills the parent and height is a quarter of the display, e.g. 480 px on a screen
		// 1920 px tall.
		addView(promoView, LayoutParams.FILL_PARENT, display.getHeight() / 4);
	}
	
	public void setData(List<Banner> banners) {
		this.banners = banners;
		
		piva = new PromotionItemViewAdapter(mContext, this.banners);
        promoViewPager.setAdapter(piva);
        
        // Clearing the old buttons first keeps repeated setData calls from stacking indicators.
        promoIndicator.removeAllViews();
        indicatorItems = new ArrayList<RadioButton>();
        
        // The number of buttons follows the adapter's page count.
        for (int i = 0; i < piva.getCount(); i++) {
            RadioButton rbTemp = new RadioButton(mContext);
            rbTemp.setButtonDrawable(R.drawable.main_banner_menu_select);
            indicatorItems.add(rbTemp);
        }
        
        for (RadioButton rb : indicatorItems) {
        	// Each button is added at a fixed size of 30 by 30 pixels.
        	promoIndicator.addView(rb, 30, 30);
        }
        
        // Requires at least one banner, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        promoIndicator.check(indicatorItems.get(0).getId());
        
        // Auto-advance starts only when there is more than one page to cycle through.
        // A chain started by an earlier setData is removed first, so only one runs.
        handler.removeCallbacks(runnable);
        if (banners != null && banners.size() > 1) {
        	handler.postDelayed(runnable, 4000);
        }
	}
	
	public void setData(int[] imgIds) {
		this.imgIds = imgIds;
		
		piva = new PromotionItemViewAdapter(mContext, this.imgIds);
        promoViewPager.setAdapter(piva);
        
        promoIndicator.removeAllViews();
        indicatorItems = new ArrayList<RadioButton>();
        
        // imgIds must be non-null and non-empty, or reading its length here or calling get(0)
        // below throws.
        for (int i = 0; i < imgIds.length; i++) {
            RadioButton rbTemp = new RadioButton(mContext);
            rbTemp.setButtonDrawable(R.drawable.main_banner_menu_select);
            indicatorItems.add(rbTemp);
        }
        
        for (RadioButton rb : indicatorItems) {
        	promoIndicator.addView(rb, 30, 30);
        }
        
        promoIndicator.check(indicatorItems.get(0).getId());
        
        handler.removeCallbacks(runnable);
        if (imgIds != null && imgIds.length > 1) {
        	handler.postDelayed(runnable, 4000);
        }
	}
	
	// The auto-advance chain ends when the view leaves its window, so it no longer holds the view.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * Gives callers direct access to the pager, for example to read or set the current page.
	 */
	public ViewPager getViewPager() {
		return promoViewPager;
	}
	
	/**
	 * Does nothing before the first setData call, because no adapter exists yet.
	 */
	public void notifyDataSetChanged() {
		if (piva != null) {
			piva.notifyDataSetChanged();
		}
	}
}
