/*
 * Renders wallet history rows: a label from the row's type, a formatted time, a ¥-prefixed amount
 * and a status name. It only reads the list it is given; WalletAct owns that list, fills it and
 * calls notifyDataSetChanged.
 */
package com.misarix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.WallethistoryInfo;
import com.misarix.coach.utils.StrUtil;

import java.util.List;

public class WalletListAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView tvName, tvTime, tvPrice, tvStatus;
	}

	private final LayoutInflater mInflater;
	private final List<WallethistoryInfo> mInfos;

	public WalletListAdapter(Context context, List<WallethistoryInfo> infos) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfos = infos;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public WallethistoryInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		WallethistoryInfo info = getItem(position);
		ViewHolder holder;
		// New rows inflate item_wallet_list and keep their four text views in the tag; recycled
		// rows reuse them.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_wallet_list, parent, false);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvName.setText(getTypeStr(info));
		holder.tvTime.setText(StrUtil.getTimeStrByTimestamp(info.createtime));
		// The amount is shown as it comes, prefixed with ¥, so a price of 50 gives ¥50.
		holder.tvPrice.setText("\u00a5" + info.price);
		holder.tvStatus.setText(info.statusname);
		return view;
	}

	/**
	 * What the row was, by its type; type 1 (coupon) shows the coupon's title.
	 */
	private String getTypeStr(WallethistoryInfo info) {
		// Types 2 to 6 get fixed labels, so type 3, for example, shows 提现 whatever title the row
		// holds; any other type, 0 included, gives an empty label.
		switch (info.type) {
			case 1:
				return info.title;
			case 2:
				return "获得";
			case 3:
				return "提现";
			case 4:
				return "课程订单";
			case 5:
				return "发布课程";
			case 6:
				return "取消课程";
			default:
				return "";
		}
	}
}
