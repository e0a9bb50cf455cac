/*
 * Home request with login fields; latitude and lontitude are sent only when above zero.
 */
package com.misarix.coach.data;

public class HomeReq extends ReqData {

	public HomeReq(double lat, double lon) {
		super(true);
		if (lat > 0f)
			addParam("latitude", lat);
		if (lon > 0f)
			addParam("lontitude", lon);
	}
}
