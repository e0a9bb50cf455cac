/*
 * Small view helpers: a check-box group where one box is checked at a time, a login check that
 * defers to the application, and a drop-down list popup whose item taps and closing are reported
 * to an IPopupWindow. showListPop returns the popup so the caller can later pass it to hidePop,
 * which accepts null or an already closed popup.
 */
package com.misarix.coach.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.SelInfo;
import com.misarix.coach.iinterface.IPopupWindow;

import java.util.ArrayList;

public class ViewUtil {

	/** Checks cbs[index] and unchecks the others. */
	public static void setCbs(CheckBox[] cbs, int index) {
		// An index outside 0..length-1 leaves every box unchecked; there is no bounds check.
		for (int i = 0; i < cbs.length; i++) {
			cbs[i].setChecked(i == index);
		}
	}

	public static boolean isLogin() {
		return MyApplication.getInstance().isLogin();
	}

	/**
	 * A list of the sels' values below anchor; a tap reports (index, key, value) of that
	 * SelInfo, and closing the popup reports onPopDismiss. group is not used here: each
	 * SelInfo carries its own index.
	 */
	public static PopupWindow showListPop(Activity act, final IPopupWindow iPopupWindow,
			View anchor, LayoutInflater inflater, int group, final ArrayList<SelInfo> sels) {
		View view = inflater.inflate(R.layout.pop_list, null);
		ListView lvPop = (ListView) view.findViewById(R.id.lvPop);
		ArrayList<String> values = new ArrayList<String>();
		for (SelInfo sel : sels) {
			values.add(sel.value);
		}
		lvPop.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, values));
		lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position maps straight back into sels because the adapter's values were added in
				// the same order, one per SelInfo.
				SelInfo sel = sels.get(position);
				iPopupWindow.onItemOnclick(sel.index, sel.key, sel.value);
			}
		});

		// The last argument makes the popup focusable; with the background set below, a touch
		// outside closes it, and that close reports onPopDismiss.
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iPopupWindow.onPopDismiss();
			}
		});
		pop.showAsDropDown(anchor);
		return pop;
	}

	public static void hidePop(PopupWindow pop) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
}
