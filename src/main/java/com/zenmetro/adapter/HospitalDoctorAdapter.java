/*
 * Lists the doctors of a hospital, each row with a head image, name, title, hospital, specialty
 * and department. Tapping the head image starts DoctorCenterActivity with that row's DoctorBean.
 * The adapter inflates hospital_doctor_list_item but finds its child views by the find_doctor_item
 * ids, so that layout must define them. Data comes from the two-argument constructor or from
 * setDoctorBeans and is read directly. Rows are recycled through a ViewHolder kept as the view
 * tag.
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
import com.zenmetro.activity.DoctorCenterActivity;
import com.zenmetro.bean.DoctorBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * @ClassName   : HospitalDoctorAdapter.java
 * @ProjectName : zenmetro
 * @PackageName : com.zenmetro.adapter
 * @Description : 医院医生信息
 */
public class HospitalDoctorAdapter extends BaseAdapter{
    private List<DoctorBean> doctorBeans;
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * This constructor does not call imageLoader.init, so head images rely on the shared loader
     * having been initialized before any rows are shown.
     */
    public HospitalDoctorAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	
    public HospitalDoctorAdapter(Context mContext,List<DoctorBean> doctorBeans) {
        this.mContext = mContext;
        this.doctorBeans = doctorBeans;
        mInflater = LayoutInflater.from(mContext);
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }
    
    /**
     * A different previous list is emptied in place before the new one replaces it; passing the
     * same list again keeps its data. The view is not notified here.
     */
    public void setDoctorBeans(List<DoctorBean> doctorBeans) {
		if (this.doctorBeans != null && this.doctorBeans != doctorBeans) {
			this.doctorBeans.clear();
		}
		this.doctorBeans = doctorBeans;
	}
    
    @Override
    public int getCount() {
        // Without a list from the constructor or from setDoctorBeans, this throws, since there is
        // no null check.
        return doctorBeans.size();
    }
    @Override
    public Object getItem(int position) {
        return doctorBeans.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }
    static class ViewHolder {
        private ImageView headImg;
        private TextView nameTextView;
        private TextView positionTextView;
        private TextView hosptialTextView;
        private TextView goodTextView;
        private TextView deskwordTextView;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A new row is inflated only when the list view has none to recycle, and the holder then
        // caches its six child views.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hospital_doctor_list_item, null);
            mHolder.headImg = (ImageView) convertView.findViewById(R.id.find_doctor_item_head_img);
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_name_text);
            mHolder.positionTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_position_text);
            mHolder.hosptialTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_hosptial_text);
            mHolder.goodTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_good_text);
            mHolder.deskwordTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_deskWork_text);
            convertView.setTag(mHolder);
        } else {
			mHolder = (ViewHolder) convertView.getTag();
		}
        // Each bind requests the image again, replacing whatever a recycled row showed.
        imageLoader.displayImage(doctorBeans.get(position).getDocHeadUrl(), mHolder.headImg, ImageUtil.getImageLoaderOptions());
        mHolder.nameTextView.setText(doctorBeans.get(position).getDocName());
        mHolder.positionTextView.setText(doctorBeans.get(position).getDocPosition());
        mHolder.hosptialTextView.setText(doctorBeans.get(position).getHospitalName());
        mHolder.goodTextView.setText(doctorBeans.get(position).getDoctorGood());
        mHolder.deskwordTextView.setText(doctorBeans.get(position).getDeskWork());
        // position is final so the anonymous listener can capture it. The listener set on each
        // bind overwrites the previous one, and the doctor is fetched from the list only when the
        // click happens.
        mHolder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DoctorCenterActivity.class);
                // DoctorBean is Serializable, so this is the putExtra(String, Serializable)
                // overload.
                intent.putExtra("doctor", doctorBeans.get(position));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
