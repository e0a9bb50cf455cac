/*
 * Single shared entry point that builds HTTP requests, runs them on one DefaultClient and delivers
 * results on its Handler's thread. doReq posts the request data as one form field to a backend URL
 * chosen by request code, and doDownLoad issues a GET. Each wraps its request in an AbstractHttp
 * before executing it. Success and failure both end in postView, which schedules
 * IHttpResponse.notify on the handler.
 */
package com.misarix.coach.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.misarix.coach.BaseAct;
import com.misarix.coach.BaseFrg;
import com.misarix.coach.R;
import com.misarix.coach.act.MainGroupFact;
import com.misarix.coach.data.ErrorData;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.ReqData;
import com.misarix.coach.data.ReqUtil;
import com.misarix.coach.data.RetData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class HcHttpRequest {
	protected Handler mHandler;
	protected AbstractHcHttpClient mClient;
	public static final int HTTP_ERROR = 400;
	/**
	 * Built eagerly at class load, so the Handler below binds to the Looper of whichever thread
	 * first uses this class; on a thread without a Looper the Handler constructor throws.
	 */
	private static final HcHttpRequest mRequest = new HcHttpRequest();

	public static HcHttpRequest getInstance() {
		return mRequest;
	}

	private HcHttpRequest() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HTTP_ERROR:
					// Errors make two handler hops: this message first, then the Runnable queued
					// by postView.
					if (msg.obj instanceof AbstractHttp) {
						AbstractHttp http = (AbstractHttp) msg.obj;
						ErrorData ret = new ErrorData();
						ret.reqCode = http.reqCode;
						ret.errorCode = http.errorCode;
						ret.errorMsg = ErrorData.getErrorMsg(ret.errorCode);
						postView(ret, http.mResponse);
					}
					break;
				}
			}
		};
		mClient = new DefaultClient();
	}

	public void postView(final Object object, final IHttpResponse response) {
		// A null response drops the result silently.
		if (response != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					response.notify(object);
				}
			});
		}
	}

	public void doReq(REQCODE reqCode, ReqData reqData, RetData retData,
			IHttpResponse response, Context context) {
		// Only the first match shows a dialog, so a fragment response takes priority over an
		// activity context.
		if(response instanceof BaseFrg){
			((BaseFrg)response).showDialog();
		}else if(context instanceof BaseAct){
			((BaseAct) context).showDialog();
		}else if(context instanceof MainGroupFact){
			((MainGroupFact) context).showDialog();
		}
		retData.arg1=reqData.arg1;
		List<NameValuePair> listNvps = new ArrayList<NameValuePair>();
		listNvps.add(new BasicNameValuePair("data", reqData.getParamString()));
		HttpEntity httpEntity = null;
		try {
			// If encoding fails, the entity stays null and the post is sent without a body.
			httpEntity = new UrlEncodedFormEntity(listNvps);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpPost httpPost = new HttpPost(context.getString(R.string.backend_url)
				+ ReqUtil.getCode(reqCode));
		httpPost.setEntity(httpEntity);
		AbstractHttp ah = new AbstractHttp(mClient, mHandler, httpPost,
				response, reqCode, retData);

		mClient.execute(ah);
	}

	public void doDownLoad(String url, IHttpResponse response, Context context) {
		if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0) {
			return;
		} else {
			HttpGet httpGet = new HttpGet(url);
			AbstractHttp ah = new AbstractHttp(mClient, mHandler, httpGet,
					response, REQCODE.DOWNLOAD_FILE, null);
			mClient.execute(ah);
		}
	}
}
