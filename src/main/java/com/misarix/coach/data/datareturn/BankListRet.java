/*
 * Parses the bank list from the reply into BankInfo objects, reading only after RetData.init has
 * run and infobean is non-null.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.BankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BankListRet  extends RetData {

    //bank 	array 	银行列表
    public ArrayList<BankInfo> banks = new ArrayList<>();
    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean) {
            // A missing or JSON-null bank key leaves banks empty; each array element is handed to
            // BankInfo as its JSON text.
            if (!infobean.isNull("bank")) {
                JSONArray rows = new JSONArray(infobean.getString("bank"));
                for (int i = 0; i < rows.length(); i++) {
                    BankInfo bankInfo = new BankInfo(rows.getJSONObject(i).toString());
                    banks.add(bankInfo);
                }
            }
        }
    }
}
