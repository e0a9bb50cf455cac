/*
 * Parses a wallet reply: the "cash" object supplies two amounts and a "list" array whose entries
 * each become a WallethistoryInfo.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.WallethistoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletListRet extends RetData {

	public ArrayList<WallethistoryInfo> wallethistorys = new ArrayList<>();
	public double price;
	public double cashprice;

	@Override
	public void init(String data) throws JSONException {
		super.init(data);
		// isNull is true for a missing key as well as for JSON null, so getJSONObject is reached
		// only when "cash" holds a value.
		if (infobean != null && !infobean.isNull("cash")) {
			JSONObject jcash = infobean.getJSONObject("cash");
			// optDouble yields NaN, not 0, when the key is missing.
			price = jcash.optDouble("price");
			cashprice = jcash.optDouble("cashPrice");
			if (!jcash.isNull("list")) {
				// Entries are appended without clearing the list first, and each element is
				// re-serialised to text for WallethistoryInfo's constructor.
				JSONArray jarray = new JSONArray(jcash.getString("list"));
				for (int i = 0; i < jarray.length(); i++) {
					WallethistoryInfo temp = new WallethistoryInfo(jarray
							.getJSONObject(i).toString());
					wallethistorys.add(temp);
				}
			}
		}
	}

}
