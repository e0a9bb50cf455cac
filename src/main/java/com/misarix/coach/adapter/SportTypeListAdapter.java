/*
 * Lists sport types with a checkbox each; checking one clears every other type, and the choice is
 * exposed through the public sporttype and sportname fields. Each SportProInfo's isSeled flag
 * holds the state, and getView reapplies it so recycled rows show the right box.
 */
package com.misarix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.SportProInfo;

import java.util.List;

public class SportTypeListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SportProInfo> mInfos;
	private final LayoutInflater mInflater;
	/**
	 * Last checked type; unchecking a box leaves these at that value rather than clearing them.
	 */
	public String sportname = "";
	public int sporttype;

	public SportTypeListAdapter(Context context, List<SportProInfo> infos) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfos = infos;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public SportProInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final SportProInfo info = getItem(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_sporttype_list, parent, false);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.cb0 = (CheckBox) view.findViewById(R.id.cb0);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		View.OnClickListener click_item = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.cb0) {
					// A CheckBox flips its own checked state before onClick runs, so true here
					// means the user has just checked it.
					if (((CheckBox) v).isChecked()) {
						// Entries with the same sporttype as the picked one keep their flag; only
						// other types are cleared.
						for (SportProInfo tmp : mInfos) {
							if (info.sporttype != tmp.sporttype)
								tmp.isSeled = false;
						}
						sporttype = info.sporttype;
						sportname = info.sportname;
					}
					// Toggling rather than setting keeps isSeled in step with the box on both
					// checking and unchecking.
					info.isSeled = !info.isSeled;
					notifyDataSetChanged();
				}
			}
		};

		holder.tvName.setText(info.sportname);
		holder.cb0.setChecked(info.isSeled);
		holder.cb0.setOnClickListener(click_item);
		return view;
	}

	private static class ViewHolder {
		CheckBox cb0;
		TextView tvName;
	}
}
