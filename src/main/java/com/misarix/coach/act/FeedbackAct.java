/*
 * Collects free-text feedback and sends it to the server. The top bar's right button sends a
 * FEEDBACK request carrying the trimmed text. The reply comes back through notifyData as a
 * StatusRet, whose message is shown as a toast before the screen closes.
 */
package com.misarix.coach.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datareq.FeedbackReq;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.ToastUtil;

public class FeedbackAct extends BaseAct {

	EditText etMsg;
	
	String content ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		topBar.setTitle("意见反馈");
		topBar.setLeftBack();
		topBar.setRight("提交", 0, this);
		etMsg = (EditText) findViewById(R.id.etMsg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.vRight) {
			// Leading and trailing spaces are dropped, and the text is read fresh on every tap, so
			// a second submit sends the current text.
			content = etMsg.getText().toString().trim();
			FeedbackReq feedbackReq = new FeedbackReq(content);
			HcHttpRequest.getInstance().doReq(REQCODE.FEEDBACK, feedbackReq, new StatusRet(), this, this);
		}
	}

	@Override
	protected void notifyData(Object data) {
		super.notifyData(data);
		if (data instanceof StatusRet) {
			StatusRet statusRet = (StatusRet) data;
			// Only the FEEDBACK reply shows the toast and closes the screen; any other StatusRet
			// reaching this method leaves it open.
			if (statusRet.reqCode==REQCODE.FEEDBACK) {
				ToastUtil.showToast(statusRet.message);
				finish();
			}
		}
	}
}
