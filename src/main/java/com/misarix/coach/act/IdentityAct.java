/*
 * Lets the user submit an identity certificate: one of two types chosen by checkboxes, a cropped
 * photo, a name and an ID number. onCreate asks the server for the certificate already on file,
 * and notifyData ticks the matching box and lets setData fill the form. A photo is taken or picked
 * through PopUtil, cropped through ImgUtil and saved to filePath in onActivityResult. On submit, a
 * new photo is first uploaded to OSS in the background, and its callbacks post to handler so the
 * CERTIFICATE request is sent from there. Without a new photo the request goes out at once with
 * the existing image key.
 */
package com.misarix.coach.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datareq.CertificateGetReq;
import com.misarix.coach.data.datareq.CertificateReq;
import com.misarix.coach.data.datareturn.CertificateInfoRet;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.CONSTANT;
import com.misarix.coach.utils.ImgUtil;
import com.misarix.coach.utils.LOG;
import com.misarix.coach.utils.PopUtil;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.utils.ViewUtil;

import java.io.FileNotFoundException;

public class IdentityAct extends BaseAct {

	/**
	 * Message codes the OSS upload callbacks post to handler.
	 */
	private final static int H_CREATEACT = 1; // 提交认证
	private final static int H_STOPDIALOG = 2; // 关闭 dialog
	private final static int H_SHOWFAILEDTOAST = 3; // 上传失败 重试

	PopUtil popUtil;

	CheckBox cb0, cb1, cbs[] = new CheckBox[2];
	LinearLayout vPage;
	ImageView ivImg;
	EditText etName, etIdNo;
	Button btnOK;
	String filePath = "";
	String img = "";
	String name = "";
	String identityNo = "";
	String fileName = "";
	int aptitudetype;
	CertificateInfoRet certificateInfoRet = new CertificateInfoRet();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity);
		init();
		initView();
		// The reply arrives as a CertificateInfoRet in notifyData, which preselects the type and
		// the form.
		CertificateGetReq certificateGetReq = new CertificateGetReq(1);
		HcHttpRequest.getInstance().doReq(REQCODE.CERTIFICATE_GET,
				certificateGetReq, new CertificateInfoRet(), this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1002) { // 使用照相机得到的照片
				// The camera wrote to the path chosen in onClick; checkRotate's returned path
				// replaces fileName before cropping.
				fileName = ImgUtil.checkRotate(fileName);
				ImgUtil.toCrop(Uri.parse("file://" + fileName), this);
			} else if (requestCode == 1003) { // 在相册里面选择好照片之后调用此方法
				ImgUtil.toCrop(data.getData(), this);
			} else if (requestCode == 1004) { // 裁剪后返回数据
				// The crop returns its bitmap in the "data" extra. It is shown and saved, and the
				// saved path is what uploadFile sends.
				Bitmap bitmap = data.getParcelableExtra("data");
				ivImg.setImageBitmap(bitmap);
				filePath = ImgUtil.saveImg(bitmap);
			}
		}
	}

	void init() {
		popUtil = new PopUtil(this, getLayoutInflater());
	}

	@Override
	protected void initView() {
		super.initView();
		topBar.setLeftBack();
		topBar.setTitle("身份认证");

		vPage = (LinearLayout) findViewById(R.id.vPage);
		cb0 = (CheckBox) findViewById(R.id.cb0);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb0.setTag(R.id.cb0, 1001);
		cb1.setTag(R.id.cb1, 1001);
		cbs[0] = cb0;
		cbs[1] = cb1;
		ivImg = (ImageView) findViewById(R.id.ivImg);
		etName = (EditText) findViewById(R.id.etName);
		etIdNo = (EditText) findViewById(R.id.etIdNo);
		btnOK = (Button) findViewById(R.id.btnOK);

		cb0.setOnClickListener(this);
		cb1.setOnClickListener(this);
		ivImg.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.cb0) {
			// cb0 selects type 1 and cb1 selects type 4, the same values notifyData matches in the
			// server reply.
			ViewUtil.setCbs(cbs, 0);
			setData(1);
		} else if (v.getId() == R.id.cb1) {
			ViewUtil.setCbs(cbs, 1);
			setData(4);
		} else if (v.getId() == R.id.ivImg) {
			// A timestamp down to the millisecond gives each capture its own file name.
			fileName = CONSTANT.PHOTO_PATH + StrUtil.getDate("yyyyMMddHHmmssSSS")
					+ ".png";
			popUtil.showGetPhotoView(vPage, fileName);
		} else if (v.getId() == R.id.btnOK) {
			uploadFile();
		}
	}

	void uploadFile() {
		// An empty filePath means no photo was cropped since the last setData, so the current img
		// key is sent unchanged.
		if (!StrUtil.isEmpty(filePath)) {
			showDialog();
			OSSFile ossFile = MyApplication.getInstance().ossService
					.getOssFile(MyApplication.getInstance().sampleBucket, "app/imgs/"
							+ StrUtil.getLastName(filePath));
			try {
				ossFile.setUploadFilePath(filePath, "image");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			ossFile.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					LOG.D("onSuccess objectKey=" + objectKey);
					// The dialog-stop message is queued before the submit message, so the dialog
					// closes before the request goes out.
					handler.sendEmptyMessage(H_STOPDIALOG);
					// The stored key drops the "app/" prefix, so "app/imgs/x.png" becomes
					// "imgs/x.png"; setData adds "/app/" back when it builds the image URL.
					img = objectKey.replace("app/", "");
					handler.sendEmptyMessage(H_CREATEACT);
				}

				@Override
				public void onProgress(String objectKey, int byteCount,
						int totalSize) {
				}

				@Override
				public void onFailure(String objectKey,
						OSSException ossException) {
					handler.sendEmptyMessage(H_STOPDIALOG);
					handler.sendEmptyMessage(H_SHOWFAILEDTOAST);
				}
			});
		} else {
			doCreateActHttp();
		}
	}

	void doCreateActHttp() {
		name = etName.getText().toString().trim();
		identityNo = etIdNo.getText().toString().trim();
		CertificateReq certificateReq = new CertificateReq(name, identityNo,
				aptitudetype, img);
		HcHttpRequest.getInstance().doReq(REQCODE.CERTIFICATE, certificateReq,
				new StatusRet(), this, this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == H_CREATEACT) {
				doCreateActHttp();
			} else if (msg.what == H_STOPDIALOG) {
				dialogUtil.stopDialog();
			} else if (msg.what == H_SHOWFAILEDTOAST) {
				ToastUtil.showToast("图片上传失败，请稍候重试");
			}
		}
	};

	@Override
	protected void notifyData(Object data) {
		super.notifyData(data);
		if (data instanceof StatusRet) {
			StatusRet statusRet = (StatusRet) data;
			if (statusRet.reqCode == REQCODE.CERTIFICATE) {
				ToastUtil.showToast(statusRet.message);
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else if (data instanceof CertificateInfoRet) {
			certificateInfoRet = (CertificateInfoRet) data;
			// Types 4 and 1 tick cb1 and cb0. Any other value ticks neither box, but setData still
			// runs with that value.
			if (certificateInfoRet.aptitudetype == 4) {
				ViewUtil.setCbs(cbs, 1);
			} else if (certificateInfoRet.aptitudetype == 1) {
				ViewUtil.setCbs(cbs, 0);
			}
			setData(certificateInfoRet.aptitudetype);
		}
	}

	/**
	 * Switching to the type the server already has fills in the saved photo and text; any other
	 * type clears the form and the image key. Either way a photo picked before is dropped.
	 */
	void setData(int type) {
		aptitudetype = type;
		filePath = "";
		// Suppose the server holds type 1. Tapping cb1 calls setData(4), which clears the form and
		// img; tapping cb0 again restores the saved photo, name and number.
		if (certificateInfoRet.aptitudetype == type) {
			asyncImageLoader.showImageAsyn(ivImg, MyApplication.getInstance().getString(R.string.img_url) + "/app/" + certificateInfoRet.img,
					R.drawable.active_takeimg);
			etIdNo.setText(certificateInfoRet.identityno);
			etName.setText(certificateInfoRet.name);
			img = certificateInfoRet.img;

		} else {
			ivImg.setImageResource(R.drawable.active_takeimg);
			etIdNo.setText("");
			etName.setText("");
			img = "";
		}
	}
}
