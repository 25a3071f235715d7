/*
 * Binds a list of followed doctors to rows inflated from find_doctor_list_item, filling each row
 * from one DoctorBean and reusing inflated rows through a ViewHolder. Tapping a row's avatar
 * starts DoctorCenterActivity with that row's bean as the "doctor" extra. Data is swapped with
 * setDoctorBeans, which does not redraw the list itself. getCount and getView read doctorBeans
 * directly, so a list must be set before the adapter is bound to a view.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.ImageUtil;

import com.zenmetro.R;
import com.zenmetro.activity.DoctorCenterActivity;
import com.zenmetro.bean.DoctorBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * @Description: 关注的医生
 */
public class AttentionAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<DoctorBean> doctorBeans;
    /**
     * Holds the bean for the row currently being bound; each getView call overwrites it, so the
     * click listener fetches its own bean by position.
     */
    private DoctorBean doctorBean;

    public AttentionAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only this constructor initializes the shared ImageLoader with the default configuration.
     */
    public AttentionAdapter(Context mContext, List<DoctorBean> doctorBeans) {
        super();
        this.mContext = mContext;
        this.doctorBeans = doctorBeans;
        mInflater = LayoutInflater.from(mContext);
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    /**
     * Field initializers run before the constructor body, so imageLoader is already set when the
     * two-argument constructor calls init on it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /* 用新数据替换原有的集合 */
    public void setDoctorBeans(List<DoctorBean> doctorBeans) {
        // A different old list is cleared in place before the swap, so other holders of it see it
        // empty; passing the same list again keeps it. No redraw is triggered; the caller must notify.
        if(this.doctorBeans != null && this.doctorBeans != doctorBeans){
            this.doctorBeans.clear();
        }
        this.doctorBeans = doctorBeans; 
    }

    @Override
    public int getCount() {
        return doctorBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        doctorBean = doctorBeans.get(position);
        // New rows are inflated once, with their views cached in the holder; the department text
        // is made visible and the right-arrow layout hidden only here, and recycled rows keep
        // those settings.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.find_doctor_list_item, null);
            mHolder.headImg = (ImageView) convertView.findViewById(R.id.find_doctor_item_head_img);
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_name_text);
            mHolder.positionTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_position_text);
            mHolder.hosptialTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_hosptial_text);
            mHolder.goodTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_good_text);
            mHolder.deskwordTextView = (TextView) convertView.findViewById(R.id.find_doctor_item_deskWork_text);
            mHolder.deskwordTextView.setVisibility(View.VISIBLE);
            mHolder.Imagelayout = (LinearLayout) convertView.findViewById(R.id.common_right_arrow_layout);
            mHolder.Imagelayout.setVisibility(View.GONE);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind resets the avatar and all texts, so a recycled row never shows the previous
        // doctor's data; the speciality is prefixed with "擅长：".
        imageLoader.displayImage(doctorBean.getDocHeadUrl(), mHolder.headImg, ImageUtil.getImageLoaderOptions());
        mHolder.nameTextView.setText(doctorBean.getDocName());
        mHolder.positionTextView.setText(doctorBean.getDocPosition());
        mHolder.hosptialTextView.setText(doctorBean.getHospitalName());
        mHolder.goodTextView.setText("擅长：" + doctorBean.getDoctorGood());
        mHolder.deskwordTextView.setText(doctorBean.getDeskWork());
        // A new listener replaces the one from the row's previous position; the final position is
        // captured to look the bean up at click time.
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

    static class ViewHolder {
        private ImageView headImg;
        private TextView nameTextView;
        private TextView positionTextView;
        private TextView hosptialTextView;
        private TextView goodTextView;
        private TextView deskwordTextView;
        private LinearLayout Imagelayout;
    }

}
