/*
 * Parses the rows array of the reply into OrderInfo objects, one per element, kept in array order.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderListRet  extends RetData {
    //rows 	array 	订单列表
    public ArrayList<OrderInfo> orders = new ArrayList<>();



    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean){

            // A missing or JSON-null rows key leaves orders empty; repeated init calls append
            // rather than replace.
            if (!infobean.isNull("rows")){
                JSONArray rows = new JSONArray(infobean.getString("rows"));
                for (int i = 0; i < rows.length(); i++) {
                    OrderInfo info = new OrderInfo(rows.getJSONObject(i).toString());
                    orders.add(info);
                }
            }
        }
    }
}
