/*
 * Shows a booking grid where each row is one hour with seven cells, and tracks which cells the
 * user picks. getView binds a row from its LessonTime1to1TableInfo and hs map. A cell click flips
 * that entry's isCheck, adjusts totalprice, adds or removes a column#hour key in orders, then
 * redraws. getDetailIds joins orders into one comma-separated string. Selection lives in the
 * TimeHalfInfo objects of the list given to the constructor, so it survives view recycling.
 */
package com.misarix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.LessonTime1to1TableInfo;
import com.misarix.coach.data.datainfo.TimeHalfInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Lesson1to1TimeAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	private final List<LessonTime1to1TableInfo> mInfos;

	private final Context mContext;

	private Date[] dates;

	/**
	 * Keys of picked cells: column index, '#', then hour; the third cell of the 9 o'clock row is
	 * "2#9".
	 */
	public ArrayList<String> orders = new ArrayList<String>();

	/**
	 * Running sum of the prices of picked cells, raised and lowered only by cell clicks.
	 */
	public double totalprice;

	public Lesson1to1TimeAdapter(Context context, List<LessonTime1to1TableInfo> infos,
								 Date[] dates) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfos = infos;
		mContext = context;
		this.dates = dates;
	}

	/**
	 * Seeds orders with keys picked earlier; cells show as picked only if their TimeHalfInfo
	 * already has isCheck set.
	 */
	public Lesson1to1TimeAdapter(Context context, List<LessonTime1to1TableInfo> infos, Date[] dates,
								 List<String> sel_order){
		this(context, infos, dates);
		orders.addAll(sel_order);
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public LessonTime1to1TableInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final LessonTime1to1TableInfo info = getItem(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_gymnasium_halftime, parent, false);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tv0 = (TextView) view.findViewById(R.id.tv0);
			holder.tv1 = (TextView) view.findViewById(R.id.tv1);
			holder.tv2 = (TextView) view.findViewById(R.id.tv2);
			holder.tv3 = (TextView) view.findViewById(R.id.tv3);
			holder.tv4 = (TextView) view.findViewById(R.id.tv4);
			holder.tv5 = (TextView) view.findViewById(R.id.tv5);
			holder.tv6 = (TextView) view.findViewById(R.id.tv6);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final TextView[] tvs = new TextView[]{holder.tv0, holder.tv1, holder.tv2, holder.tv3, holder.tv4, holder.tv5, holder.tv6};

		holder.tvName.setText(info.hour + ":00");
		for (int i = 0; i < tvs.length; i++) {
			final int index = i;
			// hs must hold the keys h0 to h6 for every row; a missing key leaves this null and the
			// isCheck read below throws.
			final TimeHalfInfo timeHalfInfo = info.hs.get("h"+i);

			// Set on every bind, because a recycled view would otherwise keep a listener tied to
			// another row's data.
			tvs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					timeHalfInfo.isCheck = !timeHalfInfo.isCheck;
					if (timeHalfInfo.isCheck) {
						totalprice += timeHalfInfo.price;
						String order = index+"#"+info.hour;
						orders.add(order);
					} else {
						totalprice -= timeHalfInfo.price;
						String order = index+"#"+info.hour;
						// remove(Object) drops only the first equal string.
						orders.remove(order);
					}

					notifyDataSetChanged();

				}
			});


			if (timeHalfInfo.isCheck) {
				tvs[i].setText("已选");
				tvs[i].setBackgroundResource(R.drawable.tbg_normal_orange);
				tvs[i].setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				tvs[i].setText("");
				tvs[i].setBackgroundResource(R.drawable.tbg_normal);
				tvs[i].setTextColor(mContext.getResources().getColor(R.color.text_orange));
			}

		}

		return view;
	}


	private static class ViewHolder {
		TextView tvName;

		TextView tv0;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
	}

	public String getDetailIds() {
		String details = "";

		// Puts a comma between entries and none after the last: ["2#9","3#10"] gives "2#9,3#10";
		// an empty list gives an empty string.
		for (int i = 0; i < orders.size(); i++) {
			if (i == orders.size() - 1) {
				details += orders.get(i);
			} else {
				details += orders.get(i) + ",";
			}
		}
		return details;
	}

}
