/*
 * Shows a list of items that each have a name, a picture and a link. Position 0 uses a larger
 * layout that also shows a date, and every other position uses a compact one. getItemViewType
 * picks the layout, and getView inflates and binds it. Tapping any row opens WebViewActivity with
 * that item's url and name as the title.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.WebViewActivity;
import com.tordalix.ZHHX.model.MainimgdataMDL;
import com.belrero.lib.imageloader.ImageLoaderHelper;

import java.util.List;

public class SecondAdapter extends BaseAdapter {
	Context context;
	List<MainimgdataMDL.DataBean> list;

	public SecondAdapter(Context context, List<MainimgdataMDL.DataBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// For any list this returns list.size(). A null list throws here.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder_1 {
		TextView tv_frist_time;
		ImageView iv_frist_item;
		TextView tv_frist_tv;
	}
	
	private class ViewHolder_2 {
		ImageView iv_secound_item;
		TextView tv_secound_item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder_1 holder_1 = null;
		ViewHolder_2 holder_2 = null;
		// Type 1 is position 0 only, and type 2 is every later position.
		int type = getItemViewType(position);
		
		// convertView is never reused. A fresh layout and holder are inflated on every call, so
		// only the holder matching this type is non-null below.
		switch (type) {
		case 1: 
		{
			holder_1 = new ViewHolder_1();
			convertView = View.inflate(context, R.layout.item_lv_frist, null);
			holder_1.tv_frist_time = (TextView) convertView.findViewById(R.id.tv_frist_time_1);
			holder_1.iv_frist_item = (ImageView) convertView.findViewById(R.id.iv_frist_item);
			holder_1.tv_frist_tv = (TextView) convertView.findViewById(R.id.tv_frist_tv);
			convertView.setTag(holder_1);
		}
		break;

		case 2: 
		{
			holder_2 = new ViewHolder_2();
			convertView = View.inflate(context, R.layout.item_lv_secound, null);
			holder_2.iv_secound_item = (ImageView) convertView.findViewById(R.id.iv_secound_item);
			holder_2.tv_secound_item = (TextView) convertView.findViewById(R.id.tv_secound_item);
			convertView.setTag(holder_2);
		}
		break;
		default:
			break;
		}

		//设置数据
		switch (type) {
			case 1: //item_lv_frist
			{

				// The name and date are set only when the name is non-null. The image below is
				// loaded either way.
				if (list.get(position).getName() != null) {
					holder_1.tv_frist_tv.setText(list.get(position).getName());
					try {
						// Keeps the text before the first space of the created value, so a value
						// like "D T" shows as "D". Any exception here, such as from a null created
						// value, is swallowed and leaves the time view as inflated.
						String date  = list.get(position).getCreated().split(" ")[0];
						holder_1.tv_frist_time.setText(date);
					} catch (Exception e) {
					}
				}
				ImageLoaderHelper.getInstance().loadImage(context, list.get(position).getPicurl(),holder_1.iv_frist_item);
			}
			break;
			
			case 2: //item_lv_secound
			{

				if (list.get(position).getName() != null) {
					holder_2.tv_secound_item.setText(list.get(position).getName());
				}
				ImageLoaderHelper.getInstance().loadImage(context, list.get(position).getPicurl(),holder_2.iv_secound_item);
			}
			break;
		}
		// The listener reads the list at click time using the captured position. The url and title
		// are those held at that index when the row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", list.get(position).getUrl());
				bundle.putString("title",list.get(position).getName());
				Intent intent = new Intent(context,WebViewActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		if (position == 0) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}
	
}
