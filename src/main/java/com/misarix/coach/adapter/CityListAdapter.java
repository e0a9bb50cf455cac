/*
 * Lists city names; tapping a name hands that CityInfo back to the hosting context, which must
 * implement ICityListOnSel.
 */
package com.misarix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.CityInfo;
import com.misarix.coach.iinterface.ICityListOnSel;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView tvName;
	}

	private final LayoutInflater mInflater;
	private final List<CityInfo> mInfos;
	private final Context mContext;

	/**
	 * context doubles as the selection callback, so it has to implement ICityListOnSel or a tap
	 * throws ClassCastException.
	 */
	public CityListAdapter(Context context, List<CityInfo> infos) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfos = infos;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public CityInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final CityInfo info = getItem(position);
		ViewHolder holder;
		// Views are looked up once per new row and kept in its tag for reuse.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_city_list, parent, false);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Built on each call so a recycled row reports the city it now shows rather than one it
		// showed before.
		View.OnClickListener click_item = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tvName) {
					// The hosting screen (CityListAct) returns the picked city.
					((ICityListOnSel) mContext).onCitySel(info);
				}
			}
		};

		holder.tvName.setText(info.cityname);
		// Only the name text is clickable, not the whole row.
		holder.tvName.setOnClickListener(click_item);
		return view;
	}
}
