/*
 * Grid adapter that shows each Department's name in a single text cell, reusing inflated cells
 * through a one-field ViewHolder. The list passed to the constructor is the only data source.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.bean.Department;

import java.util.List;

/**
 * @Description: 科室gridview 的适配器
 */
public class DeskWorkGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Department> deskworkList;

    public DeskWorkGridAdapter(Context mContext, List<Department> deskworkList) {
        super();
        this.mContext = mContext;
        this.deskworkList = deskworkList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The constructor's list is used as given, so it must be non-null and later changes to it
        // appear after a notify.
        return deskworkList.size();
    }

    @Override
    public Object getItem(int position) {
        return deskworkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.select_deskwork_grid_item, null);
            mHolder.deskwork = (TextView) convertView.findViewById(R.id.deskwork_grid_item_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every bind, so a recycled cell is overwritten with its new
        // department.
        mHolder.deskwork.setText(deskworkList.get(position).getDepartmentName());
        return convertView;
    }

    static class ViewHolder {
        private TextView deskwork;
    }

}
