/*
 * Adapter that shows a list of strings, one per row, in the dal_item_country_code layout, looking
 * up the layout and view ids by name at runtime through DALUtils.
 */
package com.jalmezo.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmezo.platform.common.DALUtils;

import java.util.List;

public class DALLoginAreaAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	
    public DALLoginAreaAdapter(Context context,List<String> list) {
        this.context = context;
    	this.list = list;
    }
 
    @Override
    public int getCount() {
        return list.size();
    }
 
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         
        ViewHolder holder;
         
        if(convertView == null){
            holder = new ViewHolder();
            // The context must be an Activity, since the inflater comes from it; a row is built
            // only when none is recycled, and its holder is kept in the view's tag for reuse.
            convertView = ((Activity)context).getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_item_country_code"), null); //加载布局文件
            holder.countryCodeTv = convertView.findViewById(DALUtils.getViewByR(context, "country_code_tv"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row shows the item's toString(), in the order of the list passed in.
        holder.countryCodeTv.setText(getItem(position).toString());
         
        return convertView;
    }
 
    private class ViewHolder {
        private TextView countryCodeTv;
        
    }
     
}
