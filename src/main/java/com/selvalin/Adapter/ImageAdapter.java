/*
 * Shows images with captions, loading each image from a URL in the background and keeping the
 * result in a per-position array and in the shared BZBBitmap.bpList. getView uses a cached bitmap
 * when there is one, and otherwise shows a placeholder and starts an ImageLoadTask. The task
 * writes the bitmap back only if the image view still carries the same position tag.
 * setNotifyDataChange marks one position to animate on the next redraw.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.BZBBitmap;
import com.selvalin.entity.BaoZhangBiaoinformation;
import com.selvalin.util.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<BaoZhangBiaoinformation> lsmu;
	private LayoutInflater lin;
	private Context context;
	private int selectPic = -1;
	Bitmap[] bitmaps = null;

	public ImageAdapter(Context context, List<BaoZhangBiaoinformation> lsmu) {
		this.context = context;
		this.lsmu = lsmu;
		lin = LayoutInflater.from(context);
		// The cache is sized once from the list, so positions must stay below the list's size at
		// construction.
		bitmaps = new Bitmap[lsmu.size()];
	}

	private Bitmap getImage(int position) {
		return bitmaps[position];
	}

	@Override
	public int getCount() {

		return lsmu.size();
	}

	private void cacheImage(int position, Bitmap bitmap) {
		bitmaps[position] = bitmap;
		// Pads the shared list with nulls so set() can reach this position; set on a shorter list
		// would throw.
		while (BZBBitmap.bpList.size() <= position) {
			BZBBitmap.bpList.add(null);
		}
		BZBBitmap.bpList.set(position, bitmap);
	}

	@Override
	public Object getItem(int position) {

		return lsmu.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	// 类的组合，使用ViewHolder优化速度
	public class ViewHolder {
		public ImageView iv;
		public TextView tvpname;
	}

	public void setNotifyDataChange(int id) {
		// Records which position animates, then redraws; -1, the initial value, matches no row.
		selectPic = id;
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = lin.inflate(R.layout.image_layout_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.tvpname = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaoZhangBiaoinformation bb = lsmu.get(position);
		// Tags the image view with its position so a late load can tell whether the view has since
		// been reused for another row.
		holder.iv.setTag(position);

		// A null or blank URL shows the placeholder and starts no load.
		if (bb.getValues() != null && !bb.getValues().trim().equals("")) {
			Bitmap bitmap = getImage(position);
			if (bitmap != null) {
				holder.iv.setImageBitmap(bitmap);

			} else {
				holder.iv.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.logog));
				ImageLoadTask imageLoadTask = new ImageLoadTask();
				imageLoadTask.execute(holder, bb.getValues(), position);
			}
		} else {
			holder.iv.setImageResource(R.drawable.logog);
		}

		if (selectPic == position) {
			Animation testAnim = AnimationUtils.loadAnimation(context,
					R.anim.anim);
			holder.iv.startAnimation(testAnim);
		} else {
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		holder.tvpname.setText(bb.getKeys());
		return convertView;
	}

	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		ViewHolder mHolder;
		int position;

		@Override
		protected Bitmap doInBackground(Object... params) {
			mHolder = (ViewHolder) params[0];
			String url = (String) params[1];
			position = (Integer) params[2];
			Bitmap drawable = ImageLoader.loadImage(url);
			return drawable;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				// Only a view still tagged with this position gets the bitmap, but the cache is
				// filled either way so the next bind finds it.
				if (Integer.valueOf(position).equals(mHolder.iv.getTag())) {
					mHolder.iv.setImageBitmap(result);
				}
				cacheImage(position, result);
			}
		}
	}
}
