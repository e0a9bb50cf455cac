/*
 * Carries a failed request's code, message and REQCODE; getErrorMsg returns a network-failure text
 * for 101, a data-error text for 102 and a generic failure text otherwise.
 */
package com.misarix.coach.data;

public class ErrorData {
	public static final int Error_NetEx = 101;
	public static final int Error_ParseData = 102;

	public int errorCode;
	public String errorMsg;
	public REQCODE reqCode;

	public static final String getErrorMsg(int errCode) {
		String errMsg = "";

		switch (errCode) {
		case Error_NetEx:
			errMsg = "网络请求失败";
			break;
		case Error_ParseData:
			errMsg = "数据异常";
			break;
		default:
			errMsg = "操作失败";
			break;
		}

		return errMsg;
	}
}
