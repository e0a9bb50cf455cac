/*
 * Lists a coach's lessons, showing each LessonInfo's name, sport type, enrollment cap and price,
 * and opens LessonCreateAct for a tapped lesson. getView inflates or reuses a row through a
 * ViewHolder, fills its text and attaches a click listener that captures that row's LessonInfo, so
 * a tap opens the lesson bound to the row most recently.
 */
package com.misarix.coach.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.act.LessonCreateAct;
import com.misarix.coach.data.datainfo.LessonInfo;

import java.util.List;

public class LessonListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		TextView tvName;
		TextView tvCount, tvPrice, tvSporttype;
		LinearLayout llItem;
	}

	private final LayoutInflater mInflater;
	private final List<LessonInfo> mInfos;
	private final Context mContext;

	public LessonListAdapter(Context context, List<LessonInfo> infos) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfos = infos;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public LessonInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final LessonInfo info = getItem(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_coach_slesson_list, parent, false);
			holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvSporttype = (TextView) view.findViewById(R.id.tvSporttype);
			holder.tvCount = (TextView) view.findViewById(R.id.tvCount);
			holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Made anew on each bind so it captures the current position's info rather than the lesson
		// the recycled row showed before.
		View.OnClickListener click_item = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.llItem) {
					// Only an Activity can get a result back; with any other Context the tap does
					// nothing.
					if (mContext instanceof Activity) {
						Intent it = new Intent(mContext, LessonCreateAct.class);
						// The whole LessonInfo travels in the Intent under the key "LessonInfo",
						// and the result comes back to this Activity's onActivityResult with
						// request code 1015.
						it.putExtra("LessonInfo", info);
						((Activity) mContext).startActivityForResult(it, 1015);
					}
				}
			}
		};

		holder.tvName.setText(info.coursename);
		holder.tvSporttype.setText("类型：" + info.sporttypename);
		holder.tvCount.setText("招生人数：" + info.maxuser + "人");
		holder.tvPrice.setText("价格：\u00a5" + info.price);
		holder.llItem.setOnClickListener(click_item);
		return view;
	}
}
