/*
 * Lists orders with name, status name, price and a time, and opens OrderInfoAct for the tapped
 * order. Rows reuse views through ViewHolder. Each getView attaches a new listener holding the
 * current OrderInfo, which is parcelled into the intent as extra OrderInfo.
 */
package com.misarix.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.act.OrderInfoAct;
import com.misarix.coach.data.datainfo.OrderInfo;
import com.misarix.coach.tools.AsyncImageLoader;
import com.misarix.coach.utils.StrUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView tvName, tvStatus, tvPrice, tvTime;
		LinearLayout llItem;
	}

	private final LayoutInflater mInflater;
	private final List<OrderInfo> mInfos;
	private final Context mContext;
	private AsyncImageLoader asyncImageLoader;

	public OrderListAdapter(Context context, List<OrderInfo> infos, AsyncImageLoader asyncImageLoader) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfos = infos;
		mContext = context;
		this.asyncImageLoader = asyncImageLoader;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// final so the click listener below can carry it into the intent.
		final OrderInfo info = getItem(position);
		ViewHolder holder;
		// First use of a row: inflate item_order_list and cache its views in the tag; later calls
		// reuse them.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_order_list, parent, false);
			holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		View.OnClickListener click_item = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.llItem) {
					// OrderInfoAct loads the full record by the parcelled transactionid.
					Intent it = new Intent(mContext, OrderInfoAct.class);
					it.putExtra("OrderInfo", info);
					// Plain startActivity: no result comes back, so the list is not reloaded from
					// here when the detail screen closes.
					mContext.startActivity(it);
				}
			}
		};

		holder.tvName.setText(info.name);
		// The status text comes from the server as orderformflagname, not mapped from a code here.
		holder.tvStatus.setText(info.orderformflagname);
		// Prefixed with the ¥ sign, so a price of 25 shows as ¥25.
		holder.tvPrice.setText("\u00a5" + info.price);
		// Course orders show their course time, others the payment time.
		holder.tvTime.setText(StrUtil.isEmpty(info.coursetime) ? info.paymenttime : info.coursetime);
		holder.llItem.setOnClickListener(click_item);
		return view;
	}
}
