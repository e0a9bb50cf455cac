/*
 * Lists messages with name, content, a formatted creation time and a delete button. The delete tap
 * goes to the hosting context through IMsgItem, so deleting and reloading belong to that host; the
 * adapter only renders mInfos.
 */
package com.misarix.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.MsgInfo;
import com.misarix.coach.iinterface.IMsgItem;
import com.misarix.coach.tools.AsyncImageLoader;
import com.misarix.coach.utils.StrUtil;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView tvName, tvContent, tvTime, tvDel;
	}

	private final LayoutInflater mInflater;
	private final List<MsgInfo> mInfos;
	private final Context mContext;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * context must implement IMsgItem, since the delete click casts it.
	 */
	public MsgListAdapter(Context context, List<MsgInfo> infos, AsyncImageLoader asyncImageLoader) {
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
	public MsgInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// final because the delete listener captures it; each getView builds a new listener, so a
		// recycled row deletes the message it now shows.
		final MsgInfo info = getItem(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_msg_list, parent, false);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.tvDel = (TextView) view.findViewById(R.id.tvDel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		View.OnClickListener click_item = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the delete view is given this listener; the rest of the row has no tap
				// handling here.
				if (v.getId() == R.id.tvDel) {
					// The hosting screen (MsgListAct) confirms and sends the delete.
					((IMsgItem) mContext).Delete(info);
				}
			}
		};

		holder.tvName.setText(info.messagename);
		holder.tvContent.setText(info.content);
		// createtime goes through StrUtil.getTimeStrByTimestamp rather than being shown raw.
		holder.tvTime.setText(StrUtil.getTimeStrByTimestamp(info.createtime));
		holder.tvDel.setOnClickListener(click_item);
		return view;
	}
}
