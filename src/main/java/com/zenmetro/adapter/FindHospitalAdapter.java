/*
 * Renders hospital search results, each row showing a head image, name, doctor count, address and
 * distance. It highlights either the distance or the doctor count, depending on a mode string set
 * through setIsBold. setHospitals keeps the list by reference, so clearList empties the caller's
 * list as well. Neither setter notifies the view, so a change appears on the next getView pass.
 * Rows reuse a ViewHolder stored as the view tag.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.ImageUtil;

import com.zenmetro.R;
import com.zenmetro.bean.HospitalBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * @ClassName   : FindHospitalAdapter.java
 * @ProjectName : zenmetro
 * @PackageName : com.zenmetro.adapter
 * @Description : 查探医院的显示内容
 */
public class FindHospitalAdapter extends BaseAdapter {
    private List<HospitalBean> hospitalBeans;
    /**
     * This is reassigned at the start of every getView call, so it only holds the bean of the row
     * being bound.
     */
    private HospitalBean hospitalBean;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    /**
     * The mode string read by getView is "distance", "count" or ""; any other value, including
     * null, changes no styling.
     */
    private String isBold;
    public FindHospitalAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }
    
    public void setIsBold(String isBold) {
		this.isBold = isBold;
	}

    @Override
    public int getCount() {
        // The list must be set with setHospitals before the view asks for a count, because a null
        // list throws here.
        return hospitalBeans.size();
    }
    @Override
    public Object getItem(int position) {
        return hospitalBeans.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setHospitals(List<HospitalBean> list){
        // The list itself is kept, not copied, so later changes made by the caller show up in the
        // rows.
        this.hospitalBeans = list;
    }

    static class ViewHolder {
        private ImageView headImg;
        private TextView nameTextView;
        private TextView doctorCountTextView;
        private TextView addressTextView;
        private TextView distanceTextView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        hospitalBean = hospitalBeans.get(position);
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.find_hospital_list_item, null);
            mHolder.headImg = (ImageView) convertView.findViewById(R.id.find_hospital_item_head_img);
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.find_hosptial_item_name_text);
            mHolder.doctorCountTextView = (TextView) convertView.findViewById(R.id.find_hospital_item_doctor_count_text);
            // addressTextView is bound to the address view and shows getAddress.
            mHolder.addressTextView = (TextView) convertView.findViewById(R.id.find_hospital_item_address_text);
            mHolder.distanceTextView = (TextView) convertView.findViewById(R.id.find_hospital_item_distance_text);
            convertView.setTag(mHolder);
        } else {
			mHolder = (ViewHolder) convertView.getTag();
		}
        imageLoader.displayImage(hospitalBean.getHeadIconUrl(), mHolder.headImg, ImageUtil.getImageLoaderOptions());
        mHolder.nameTextView.setText(hospitalBean.getName());
        // The count is followed by a unit label, so a count of 12 shows "12 位医师".
        mHolder.doctorCountTextView.setText(hospitalBean.getDoctorCount() + " 位医师");
        // A null distance and an empty distance both give empty text, so a recycled row never
        // keeps an old distance.
        if(hospitalBean.getDistance()!=null && !"".equals(hospitalBean.getDistance())){
            mHolder.distanceTextView.setText("距离您有  "+hospitalBean.getDistance());
        }else{
            mHolder.distanceTextView.setText("");
        }
        mHolder.addressTextView.setText(hospitalBean.getAddress());
        // getPaint returns the paint each TextView draws with, so setFakeBoldText on it changes
        // that view's text directly.
        TextPaint distancetp=mHolder.distanceTextView.getPaint();
        TextPaint counttp =mHolder.doctorCountTextView.getPaint();
        // Each branch sets the color and the bold flag on both views, so a matched mode fully
        // overrides the styling a recycled row had before.
        if("distance".equals(isBold)){
        	mHolder.distanceTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        	mHolder.doctorCountTextView.setTextColor(mContext.getResources().getColor(R.color.blackTransparent));
        	distancetp.setFakeBoldText(true);
        	counttp.setFakeBoldText(false);
        }else if("count".equals(isBold)){
        	mHolder.doctorCountTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        	mHolder.distanceTextView.setTextColor(mContext.getResources().getColor(R.color.blackTransparent));
        	mHolder.doctorCountTextView.getPaint();
        	counttp.setFakeBoldText(true);
        	distancetp.setFakeBoldText(false);
        }else if("".equals(isBold)){
        	mHolder.doctorCountTextView.setTextColor(mContext.getResources().getColor(R.color.blackTransparent));
        	mHolder.distanceTextView.setTextColor(mContext.getResources().getColor(R.color.blackTransparent));
        	distancetp.setFakeBoldText(false);
        	counttp.setFakeBoldText(false);
        }
        return convertView;
    }
    public void clearList(){
        // The list is cleared in place without notifying the view; calling this before
        // setHospitals throws because the list is still null.
        if(hospitalBeans.size()>0){
            hospitalBeans.clear();
        }
    }
}
