/*
 * Runnable that performs one HTTP request and routes its outcome back through HcHttpRequest. A 200
 * reply is either handed over as a raw stream for DOWNLOAD_FILE or decoded as UTF-8 text and
 * parsed into the supplied RetData. Any other status, an IOException or a JSONException sets
 * errorCode and sends an HTTP_ERROR message carrying this object to the handler, which builds the
 * ErrorData. Results reach the IHttpResponse only through HcHttpRequest.postView.
 */
package com.misarix.coach.http;

import android.os.Handler;
import android.os.Message;

import com.misarix.coach.data.ErrorData;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.RetData;
import com.misarix.coach.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class AbstractHttp implements Runnable {

	private HttpClient mClient;
	private HttpUriRequest mRequest;
	private Handler mHandler;
	/**
	 * Public, like reqCode and errorCode, because HcHttpRequest's handler reads them back from the
	 * message object.
	 */
	public IHttpResponse mResponse;
	public REQCODE reqCode = REQCODE.DEFAULT_HTTP;
	public int errorCode = 0;
	/**
	 * Null for downloads; run never calls parseJson for DOWNLOAD_FILE, so it is not dereferenced
	 * in that case.
	 */
	private RetData retData;

	public AbstractHttp(AbstractHcHttpClient client, Handler handler,
			HttpUriRequest request, IHttpResponse response, REQCODE reqcode,
			RetData retData) {
		LOG.D_uri(request.getURI().toString());
		mClient = client.getClient();
		mRequest = request;
		mHandler = handler;
		mResponse = response;
		reqCode = reqcode;
		this.retData = retData;
	}

	@Override
	public final void run() {
		try {
			
			HttpResponse httpResponse = mClient.execute(mRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (reqCode == REQCODE.DOWNLOAD_FILE) {
					InputStream in = httpResponse.getEntity().getContent();
					LOG.D("===http rec DOWNLOAD_FILE data");
					parseInputStream(in);
				} else {
					String reStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					LOG.D("===http rec data-->" + reStr);
					parseJson(reStr);
				}

			} else {
				// The error body is read only for logging; the response receives just the error
				// code.
				String reStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				LOG.D("===http code "
						+ httpResponse.getStatusLine().getStatusCode()
						+ ",data-->" + reStr);
				errorCode = ErrorData.Error_NetEx;
				sendErrorMessage();
			}
		} catch (IOException e) {
			errorCode = ErrorData.Error_NetEx;
			sendErrorMessage();
			e.printStackTrace();
		} catch (JSONException e) {
			errorCode = ErrorData.Error_ParseData;
			sendErrorMessage();
			e.printStackTrace();
		}
	}

	private void sendErrorMessage() {
		Message message = mHandler.obtainMessage(HcHttpRequest.HTTP_ERROR);
		message.obj = this;
		mHandler.sendMessage(message);
	}

	public void parseJson(String data) throws JSONException {
		retData.init(data);
		// reqCode is stamped after init, so any value init set there is overwritten.
		retData.reqCode = reqCode;
		HcHttpRequest.getInstance().postView(retData, mResponse);
	}

	public void parseInputStream(InputStream in) {
		// The stream is passed on unread and is not closed here.
		HcHttpRequest.getInstance().postView(in, mResponse);
	}
}
