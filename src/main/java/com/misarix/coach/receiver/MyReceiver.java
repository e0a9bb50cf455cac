package com.misarix.coach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misarix.coach.act.MyOrderListAct;

/** "IF_OrderListRefresh": the order list that registered this reloads on its next resume. */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// context is the one that registered the receiver. From any context but a MyOrderListAct,
		// the broadcast is ignored.
		if ("IF_OrderListRefresh".equals(intent.getAction()) && context instanceof MyOrderListAct) {
			((MyOrderListAct) context).needRefresh = true;
		}
	}
}
