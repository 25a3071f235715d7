/*
 * Shows doctor search results as rows with a head image, name, title, hospital, specialty and
 * department, and opens DoctorCenterActivity with the tapped doctor when the head image is
 * clicked. The list comes from the two-argument constructor or from setDoctorBeans. getCount,
 * getItem and getView read it directly, so it must be non-null before the list view first asks for
 * a count. Rows are recycled through a ViewHolder kept as the view tag, and images load through
 * the shared ImageLoader with options from ImageUtil.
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
 * @ClassName   : FindDoctorAdapter.java
 * @ProjectName : zenmetro
 * @PackageName : com.zenmetro.adapter
 * @Description : 查询到得医生列表
 */
public class FindDoctorAdapter extends BaseAdapter{
    private List<DoctorBean> doctorBeans;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    /**
     * Unlike the two-argument constructor, this one skips imageLoader.init, so image display
     * depends on the shared ImageLoader already being configured.
     */
    public FindDoctorAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    public FindDoctorAdapter(Context context,List<DoctorBean> doctorBeans) {
        this.mContext = context;
        this.doctorBeans = doctorBeans;
        mInflater = LayoutInflater.from(mContext);
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    /**
     * A different old list is cleared in place, which also empties it for any caller still holding
     * it; passing the same list again keeps its data. No change notification is sent here.
     */
    public void setDoctorBeans(List<DoctorBean> doctorBeans) {
		if (this.doctorBeans != null && this.doctorBeans != doctorBeans) {
			this.doctorBeans.clear();
		}
		this.doctorBeans = doctorBeans;
	}
    
    @Override
    public int getCount() {
        // There is no null check here: a null list throws, so setDoctorBeans must be called first
        // when the adapter was built without a list.
        return doctorBeans.size();
    }
    @Override
    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        return doctorBeans.get(position);
    }
    @Override
    public long getItemId(int position) {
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
        if (convertView == null) {
            mHolder = new ViewHolder();
            // A row is inflated only when there is none to recycle; recycled rows reuse the view
            // lookups stored in the tag below.
            convertView = mInflater.inflate(R.layout.find_doctor_list_item, null);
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
        // displayImage is requested on every bind, so a recycled row's head image is loaded again
        // for the doctor it now shows.
        imageLoader.displayImage(doctorBeans.get(position).getDocHeadUrl(), mHolder.headImg, ImageUtil.getImageLoaderOptions());
        mHolder.nameTextView.setText(doctorBeans.get(position).getDocName());
        mHolder.positionTextView.setText(doctorBeans.get(position).getDocPosition());
        mHolder.hosptialTextView.setText(doctorBeans.get(position).getHospitalName());
        mHolder.goodTextView.setText(doctorBeans.get(position).getDoctorGood());
        mHolder.deskwordTextView.setText(doctorBeans.get(position).getDeskWork());
        // A new listener replaces the old one on each bind, so a recycled head image always opens
        // the doctor for the position it now shows. The bean is read from the list at click time,
        // not at bind time.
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
