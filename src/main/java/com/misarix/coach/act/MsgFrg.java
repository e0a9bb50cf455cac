/*
 * Messages tab with five fixed rows, one per message type 0 to 4. initData sends a MSG_HOME
 * request, and the MsgListRet reply fills each row's time and text by the message's type. Tapping
 * row i opens MsgListAct with sel_type i under request 1007. A RESULT_OK return from that list
 * reloads the rows.
 */
package com.misarix.coach.act;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.BaseFrg;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.MsgInfo;
import com.misarix.coach.data.datareq.MsgHomeReq;
import com.misarix.coach.data.datareturn.MsgListRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.StrUtil;

import java.util.ArrayList;

public class MsgFrg extends BaseFrg {

	LinearLayout ll0, ll1, ll2, ll3, ll4;
	TextView tvTime0, tvTime1, tvTime2, tvTime3, tvTime4;
	/**
	 * Indexed by messagetype; built in initView, so addMsg needs initView to have run first.
	 */
	TextView[] tvTimes;
	TextView tvMsg0, tvMsg1, tvMsg2, tvMsg3, tvMsg4;
	TextView[] tvMsgs;

	@Override
	protected void doInflaterView(LayoutInflater inflater, ViewGroup container) {
		// BaseFrg's view field must be set here, because initView looks up every row through it.
		view = inflater.inflate(R.layout.msg, container, false);
	}

	@Override
	protected void initView() {
		super.initView();

		topBar.setTitle("消息");

		ll0 = (LinearLayout) view.findViewById(R.id.ll0);
		ll1 = (LinearLayout) view.findViewById(R.id.ll1);
		ll2 = (LinearLayout) view.findViewById(R.id.ll2);
		ll3 = (LinearLayout) view.findViewById(R.id.ll3);
		ll4 = (LinearLayout) view.findViewById(R.id.ll4);

		tvTime0 = (TextView) view.findViewById(R.id.tvTime0);
		tvTime1 = (TextView) view.findViewById(R.id.tvTime1);
		tvTime2 = (TextView) view.findViewById(R.id.tvTime2);
		tvTime3 = (TextView) view.findViewById(R.id.tvTime3);
		tvTime4 = (TextView) view.findViewById(R.id.tvTime4);
		tvTimes = new TextView[] { tvTime0, tvTime1, tvTime2, tvTime3, tvTime4 };
		tvMsg0 = (TextView) view.findViewById(R.id.tvMsg0);
		tvMsg1 = (TextView) view.findViewById(R.id.tvMsg1);
		tvMsg2 = (TextView) view.findViewById(R.id.tvMsg2);
		tvMsg3 = (TextView) view.findViewById(R.id.tvMsg3);
		tvMsg4 = (TextView) view.findViewById(R.id.tvMsg4);
		tvMsgs = new TextView[] { tvMsg0, tvMsg1, tvMsg2, tvMsg3, tvMsg4 };

		ll0.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Row n always opens the list with sel_type n, so each row maps to one message type.
		if (v.getId() == R.id.ll0) {
			Intent intent = new Intent(this.getActivity(), MsgListAct.class);
			intent.putExtra("sel_type", 0);
			// Started from the fragment, so the result comes to this fragment's onActivityResult
			// with code 1007.
			startActivityForResult(intent, 1007);
		} else if (v.getId() == R.id.ll1) {
			Intent intent = new Intent(this.getActivity(), MsgListAct.class);
			intent.putExtra("sel_type", 1);
			startActivityForResult(intent, 1007);
		} else if (v.getId() == R.id.ll2) {
			Intent intent = new Intent(this.getActivity(), MsgListAct.class);
			intent.putExtra("sel_type", 2);
			startActivityForResult(intent, 1007);
		} else if (v.getId() == R.id.ll3) {
			Intent intent = new Intent(this.getActivity(), MsgListAct.class);
			intent.putExtra("sel_type", 3);
			startActivityForResult(intent, 1007);
		} else if (v.getId() == R.id.ll4) {
			Intent intent = new Intent(this.getActivity(), MsgListAct.class);
			intent.putExtra("sel_type", 4);
			startActivityForResult(intent, 1007);
		}
	}

	@Override
	protected void initData() {
		MsgHomeReq req = new MsgHomeReq();
		HcHttpRequest.getInstance().doReq(REQCODE.MSG_HOME, req, new MsgListRet(), this, this.getActivity());
	}

	@Override
	protected void notifyData(Object data) {
		super.notifyData(data);
		if (data instanceof MsgListRet) {
			MsgListRet msgListRet = (MsgListRet) data;
			addMsg(msgListRet.msgs);
		}
	}

	void addMsg(ArrayList<MsgInfo> msgs) {
		// A type with no message left in the reply shows an empty row.
		for (int i = 0; i < tvMsgs.length; i++) {
			tvTimes[i].setText("");
			tvMsgs[i].setText("");
		}
		// When several messages share a type, the last one in the list is what the row shows.
		for (MsgInfo msg : msgs) {
			// Types of 5 or more have no row and are skipped; for example type 2 fills row 2,
			// while type 7 is ignored.
			if (msg.messagetype < tvTimes.length && msg.messagetype < tvMsgs.length) {
				tvTimes[msg.messagetype].setText(StrUtil.getTimeStrByTimestamp(msg.createtime));
				tvMsgs[msg.messagetype].setText(msg.content);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result leaves the rows as they are.
		if (resultCode == Activity.RESULT_OK && requestCode == 1007) {
			initData();
		}
	}
}
