/*
 * Builds one OrderInfo from the JSON text of the whole reply object.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.OrderInfo;

import org.json.JSONException;

public class OrderInfoRet extends RetData {
    //订单信息
    public OrderInfo orderInfo ;




    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean){

            if (null != infobean) {
                orderInfo = new OrderInfo(infobean.toString());
            }
        }
    }
}
