/*
 * Fills a grid of square cells, one per TDMember, each a third of the screen width wide and
 * labeled with the member's name. Each bound cell gets a touch listener that highlights it while
 * pressed. On release the listener restores the normal look and opens TDProductActivity with the
 * member's id. The context must be an Activity, because getView casts it to reach the window
 * manager and the same context starts the next screen.
 */
package com.selvalin.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.salesman.TDProductActivity;
import com.selvalin.entity.TDMember;

import java.util.List;

public class TDGridAdapter extends BaseAdapter {

    private Context mcontext;
    private List<TDMember> ls;
    /**
     * Held as a field rather than a local, so it always refers to the holder of the most recently
     * bound cell.
     */
    private ViewHolder holder = null;
    private LayoutInflater lif;
    boolean flag = true;
    private int position;

    public TDGridAdapter(List<TDMember> ls, Context mcontext) {
        this.ls = ls;
        this.mcontext = mcontext;
        this.lif = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public Object getItem(int position) {
        return ls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the id here is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Throws ClassCastException if the context passed to the constructor is not an
            // Activity.
            WindowManager windowManager = ((Activity) mcontext).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            convertView = lif.inflate(R.layout.grid_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.flBg = (FrameLayout) convertView.findViewById(R.id.fl_bg);
            //根据屏幕宽度设置格子大小
            holder.flBg.getLayoutParams().width = (int) (screenWidth / 3.0);
            // Width and height both get a third of the screen width, truncated, so a 1080 px
            // screen gives 360 px squares and a 1000 px screen gives 333 px squares.
            holder.flBg.getLayoutParams().height = (int) (screenWidth / 3.0);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(ls.get(position).getName());
        // Records only the last bound position; the touch listener relies on the captured sId
        // instead.
        this.position = position;

        // Final locals let the anonymous listener capture this cell's own views, which are the
        // same views the holder holds.
        final TextView tvItem = (TextView) convertView.findViewById(R.id.tv);

        final FrameLayout flBg = (FrameLayout) convertView.findViewById(R.id.fl_bg);

        // The id is captured on each bind, so a recycled cell's new listener opens the member it
        // now shows, not the one it first showed.
        final String sId = ls.get(position).getId();

        // Setting a new listener on each bind replaces the one from the view's previous use.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // DOWN and MOVE apply the pressed colors. CANCEL and UP restore gray text and the
                // drawable background. Only UP starts the product screen.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        tvItem.setTextColor(mcontext.getResources().getColor(R.color.white));

                        flBg.setBackgroundColor(mcontext.getResources().getColor(R.color.td_blue));

                        break;
                    case MotionEvent.ACTION_MOVE:

                        tvItem.setTextColor(mcontext.getResources().getColor(R.color.white));

                        flBg.setBackgroundColor(mcontext.getResources().getColor(R.color.td_blue));

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        tvItem.setTextColor(mcontext.getResources().getColor(R.color.td_text_gray));

                        // setBackground exists from API 16 onward, so older devices fall back to
                        // setBackgroundDrawable.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            flBg.setBackground(mcontext.getResources().getDrawable(R.drawable.gridview_item_bg));
                        } else {
                            flBg.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.gridview_item_bg));
                        }

                        break;
                    case MotionEvent.ACTION_UP:

                        tvItem.setTextColor(mcontext.getResources().getColor(R.color.td_text_gray));

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            flBg.setBackground(mcontext.getResources().getDrawable(R.drawable.gridview_item_bg));
                        } else {
                            flBg.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.gridview_item_bg));
                        }

                        Intent itPro = new Intent(mcontext, TDProductActivity.class);

                        // The member id travels under the extra key "id".
                        itPro.putExtra("id", sId);

                        mcontext.startActivity(itPro);

                        break;
                }

                // Returning true for every event keeps the cell receiving the rest of the gesture
                // after ACTION_DOWN, and it stops the view's own onTouchEvent from running.
                return true;
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView tv;
        public ImageView iv;
        public FrameLayout flBg;
    }


}
