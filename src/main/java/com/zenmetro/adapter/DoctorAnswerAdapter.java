/*
 * Backs a list of patient questions held as SickBean items, with one row per question showing its
 * text, send time, age and sex. Rows come from the doctor_answer_list layout and are recycled
 * through a ViewHolder stored as the row's tag, so the four TextView lookups happen once per
 * inflated row. setList swaps the data and notifies the view, and getCount treats a null list as
 * empty.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.bean.SickBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * @ClassName     : DoctorAnswerAdapter.java
 * @ProjectName   : zenmetro
 * @PackageName   : com.zenmetro.adapter
 * @Description   : 医生回复
 */
public class DoctorAnswerAdapter extends BaseAdapter {
    private List<SickBean> sickBeans;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * ImageLoader.getInstance returns one shared instance, so the init call in the constructor
     * configures that same instance for every adapter that uses it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    public DoctorAnswerAdapter(Context context) {
    	this.mContext = context;
    	mInflater = LayoutInflater.from(mContext);
    	imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }
    
    /**
     * A different previous list is cleared in place, so a caller still holding it sees it empty;
     * passing the same list again keeps its data. notifyDataSetChanged runs once the new list is
     * assigned.
     */
    public void setList(List<SickBean> sickBeans) {
    	if (this.sickBeans != null && this.sickBeans != sickBeans) {
			this.sickBeans.clear();
		}
    	this.sickBeans = sickBeans;
    	this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the list view can ask for a count before
        // setList has run.
        return (sickBeans != null && sickBeans.size() > 0) ? sickBeans.size()
                : 0;
    }
    
    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return position < sickBeans.size() ? sickBeans.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id points at a different bean once the list is
        // replaced.
        return position;
    }

    static class ViewHolder {
        private TextView msgDetailTextView;
        private TextView ageTextView;
        private TextView sendTimeTextView;
        private TextView sexTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflating with a null parent means the layout_ attributes on the row's root element
            // are not applied.
            convertView = mInflater.inflate(R.layout.doctor_answer_list, null);
            mHolder.msgDetailTextView = (TextView) convertView.findViewById(R.id.unsolved_sendmsg_text);
            mHolder.ageTextView = (TextView) convertView.findViewById(R.id.unsolved_age_text);
            mHolder.sendTimeTextView = (TextView) convertView.findViewById(R.id.unsolved_time_text);
            mHolder.sexTextView = (TextView) convertView.findViewById(R.id.unsolved_sex_text);
            convertView.setTag(mHolder);
        } else {
			// A recycled row still carries the ViewHolder that was set as its tag when it was
			// first inflated.
			mHolder = (ViewHolder) convertView.getTag();
		}

        // The age is shown after a fixed label, so an age of 35 displays as "年龄：35".
        mHolder.ageTextView.setText("年龄：" + sickBeans.get(position).getAge());
        mHolder.sendTimeTextView.setText(sickBeans.get(position).getSendQuestionTime());
        // Sex is coded as a string: "1" shows 男, "2" shows 女, and any other value shows only the
        // label, so a recycled row never keeps the previous row's sex.
        if (sickBeans.get(position).getSex().equals("1")) {
        	mHolder.sexTextView.setText("性别：男");
		} else if (sickBeans.get(position).getSex().equals("2")) {
			mHolder.sexTextView.setText("性别：女");
		} else {
			mHolder.sexTextView.setText("性别：");
		}
        
        mHolder.msgDetailTextView.setText(sickBeans.get(position)
                .getQuestionDetail());

        return convertView;
    }
}
