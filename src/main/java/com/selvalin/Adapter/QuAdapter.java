/*
 * Binds a list of QU entries to single-text rows, showing each entry's text. It uses the same row
 * layout and view id as the province adapter, and a recycled row reuses the TextView cached in its
 * tag.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.QU;

import java.util.List;

public class QuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater lin;
    private List<QU> lsme;
    public QuAdapter(Context context,List<QU> lsme){
        this.context=context;
        // The caller's list is kept by reference, so later changes to it show up the next time the
        // view reads count or items.
        this.lsme=lsme;
        lin= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return lsme.size();
    }

    @Override
    public Object getItem(int position) {
        return lsme.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so the position is the only way to identify a selected entry.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        if(convertView==null){
            convertView=lin.inflate(R.layout.activity_province_item,null);
            vh=new ViewHolder();
            vh.text=(TextView)convertView.findViewById(R.id.spinner_province_item);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder)convertView.getTag();
        }
        QU account=lsme.get(position);
        vh.text.setText(account.getText());
        return convertView;
    }
    public final class ViewHolder{
        public TextView text;


    }
}
