/*
 * Lists banks, each with its logo and name, for the activity that hosts it. Logos come through the
 * AsyncImageLoader passed in. Tapping a row opens BindCardAct for that bank, started for a result
 * so the host hears back under request code 1012.
 */
package com.misarix.coach.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.act.BindCardAct;
import com.misarix.coach.data.datainfo.BankInfo;
import com.misarix.coach.tools.AsyncImageLoader;

import java.util.List;

public class BankListAdapter extends BaseAdapter {

	private static class ViewHolder {
		ImageView ivImg;
		TextView tvName;
		LinearLayout llItem;
	}

	private final LayoutInflater mInflater;
	private final List<BankInfo> mInfos;
	private final Context mContext;
	private AsyncImageLoader asyncImageLoader;

	public BankListAdapter(Context context, List<BankInfo> infos, AsyncImageLoader asyncImageLoader) {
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
	public BankInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// final so the row's click listener keeps the bank of this position.
		final BankInfo info = getItem(position);
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// stored in its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_bank_list, parent, false);
			holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
			holder.ivImg = (ImageView) view.findViewById(R.id.ivImg);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A fresh listener on every call replaces the one a recycled row had, so a tap opens the
		// bank now shown.
		View.OnClickListener click_item = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.llItem) {
					// Starting for a result needs an Activity; with any other context the tap does
					// nothing.
					if (mContext instanceof Activity) {
						// BankListAct closes with RESULT_OK when the card is bound (1012).
						Intent it = new Intent(mContext, BindCardAct.class);
						it.putExtra("BankInfo", info);
						((Activity) mContext).startActivityForResult(it, 1012);
					}
				}
			}
		};

		// The url is the img_url string resource, then /app/, then the bank's img; the placeholder
		// shows until the picture arrives.
		asyncImageLoader.showImageAsyn(holder.ivImg, mContext.getString(R.string.img_url) + "/app/" + info.img,
				R.mipmap.img_no_16_9);
		holder.tvName.setText(info.name);
		holder.llItem.setOnClickListener(click_item);
		return view;
	}
}
