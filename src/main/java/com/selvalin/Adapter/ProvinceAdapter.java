/*
 * Binds a list of Province entries to single-text rows in the activity_province_item layout,
 * showing each entry's text. A recycled row reuses the TextView cached in its tag, so the lookup
 * happens only when the row is first inflated.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.Province;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater lin;
    private List<Province> lsme;
    public ProvinceAdapter(Context context,List<Province> lsme){
        this.context=context;
        // The caller's list is kept by reference, not copied, so count and items reflect that list
        // whenever the view asks for them.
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
        // Every item reports id 0, so items cannot be told apart by id; callers have to use the
        // position instead.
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
        Province account=lsme.get(position);
        vh.text.setText(account.getText());
        return convertView;
    }
    public final class ViewHolder{
        public TextView text;


    }
}
