/*
 * A form for publishing a lesson, or for editing one when a LessonInfo extra is passed, in which
 * case its details are fetched and loaded into the form. Each row opens an editor screen or a date
 * picker, and onActivityResult copies the returned value into both a String field and its
 * TextView; the String fields, not the views, are what the create request sends. Submitting
 * validates the required fields, uploads a chosen image to OSS if there is one, then sends the
 * create request; a successful reply sets RESULT_OK and closes the screen. passInfo.type selects
 * the mode: 1 for class lessons with start and end dates, 2 for private lessons with an intervals
 * selection.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.LessonInfo;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datareq.LessonCreateReq;
import com.misarix.coach.data.datareq.LessonInfoReq;
import com.misarix.coach.data.datareturn.LessonInfoRet;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.iinterface.IdtPickerOK;
import com.misarix.coach.utils.CONSTANT;
import com.misarix.coach.utils.ImgUtil;
import com.misarix.coach.utils.LOG;
import com.misarix.coach.utils.PopUtil;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.view.DateTimePicker;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;

public class LessonCreateAct extends BaseAct implements IdtPickerOK {
	LinearLayout vPage, llName, llSporttype, llTime, llTime2, llAddress, llPrice, llCount, llIntro;
	TextView tvName, tvSporttype, tvTime, tvAddress, tvPrice, tvCount, tvIntro, tvTime2, tvPriceTitle;
	ImageView ivImg;
	PopUtil popUtil;// 弹出窗类
	DateTimePicker dtPicker;
	/**
	 * Form values are kept as Strings for the request. fileName is the camera target path,
	 * filePath is the saved cropped image, and img is either the uploaded object key or the key
	 * loaded from an existing lesson.
	 */
	String filePath = "", img = "", coursename = "", lessonsaddress = "", price = "", maxuser = "", content = "",
			starttime = "", endtime = "", fileName = "";
	private static final int DTP_START_TIME = 1;// 设置时间
	private static final int DTP_END_TIME = 2;// 设置时间
	String intervals = ""; // 1对1

	private static final int H_CREATEACT = 1;
	private static final int H_STOPDIALOG = 2;
	private static final int H_SHOWFAILEDTOAST = 3;

	/**
	 * OSS callbacks post here so that the dialog and the create request are handled on the thread
	 * that built this Handler, which is the main thread because the field is set while the
	 * activity is constructed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == H_CREATEACT) {
				doCreateLessonHttp();
			} else if (msg.what == H_STOPDIALOG) {
				dialogUtil.stopDialog();
			} else if (msg.what == H_SHOWFAILEDTOAST) {
				ToastUtil.showToast("图片上传失败，请稍候重试");
			}
		}
	};
	/**
	 * Stays 0 until a category is picked, which the submit check treats as not chosen.
	 */
	int sporttype;// 课程类别
	PassInfo passInfo;
	LessonInfo lessonInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lessoncreate);
		init();
		initView();

		// Runs after initView because setData and the edit branch below write to views and the top
		// bar.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("PassInfo")) {
				passInfo = (PassInfo) bundle.get("PassInfo");
			}
			if (bundle.containsKey("LessonInfo")) {
				lessonInfo = (LessonInfo) bundle.get("LessonInfo");
			}
		}
		if (passInfo != null) {
			setData();
		} else {
			// A blank PassInfo keeps later passInfo.type reads from failing when no extra was
			// passed.
			passInfo = new PassInfo();
		}
		if (lessonInfo != null) {
			// Replaces the publish label set in initView to mark edit mode.
			topBar.setRight("修改", 0, this);
			// 获取课程信息
			LessonInfoReq infoReq = new LessonInfoReq(lessonInfo.courseid);

			HcHttpRequest.getInstance().doReq(REQCODE.COACH_LESSON_INFO, infoReq, new LessonInfoRet(), this, this);
		} else {
			// A new LessonInfo supplies the courseid sent with the create request when no existing
			// lesson is being edited.
			lessonInfo = new LessonInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1002:
			// Camera result: the photo was written to fileName, which was generated when the image
			// was tapped, so its rotation is checked and the resulting path is cropped.
			fileName = ImgUtil.checkRotate(fileName);
			ImgUtil.toCrop(Uri.parse("file://" + fileName), this);
			break;
		case 1003:

			// Gallery result: the picked image Uri comes back in the intent.
			ImgUtil.toCrop(data.getData(), this);
			break;
		case 1004:
			// The cropped bitmap arrives in the data extra. It is shown at once and saved, and a
			// non-empty filePath is what later makes uploadFile upload.
			Bitmap bitmap = data.getParcelableExtra("data");
			ivImg.setImageBitmap(bitmap);
			filePath = ImgUtil.saveImg(bitmap);

			break;
		case 1009:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				PassInfo info = (PassInfo) bundle.get("PassInfo");
				if (info != null) {
					// key is the category id checked at submit; value is its display text.
					sporttype = info.key;
					tvSporttype.setText(info.value);
				}
			}
			break;

		case 1010:
			Bundle bundle2 = data.getExtras();
			if (bundle2 != null) {
				PassInfo info2 = (PassInfo) bundle2.get("PassInfo");
				if (info2 != null) {
					// The intervals string itself is not shown; tvTime only shows a selected
					// marker when it is non-empty, and a non-empty value also satisfies the
					// start-time check on submit.
					intervals = info2.value;
					if (!StrUtil.isEmpty(intervals)) {
						tvTime.setText("已选择");
					} else {
						tvTime.setText("");
					}

				}
			}
			break;

		case 1008:
			Bundle bundle3 = data.getExtras();
			if (bundle3 != null) {
				PassInfo info2 = (PassInfo) bundle3.get("PassInfo");
				if (info2 != null) {
					// One request code serves every text editor, so the key sent in onClick picks
					// the field: 1 name, 2 address, 3 price, 4 head count, 5 other notes.
					switch (info2.key) {
					case 1:
						coursename = info2.value;
						tvName.setText(info2.value);
						break;

					case 2:
						lessonsaddress = info2.value;
						tvAddress.setText(info2.value);
						break;

					case 3:
						price = info2.value;
						tvPrice.setText(info2.value);
						break;

					case 4:
						maxuser = info2.value;
						tvCount.setText(info2.value);
						break;
					case 5:
						content = info2.value;
						tvIntro.setText(info2.value);
						break;
					default:
						break;
					}
				}
			}
			break;
		case 1016:
			Bundle bundle1 = data.getExtras();
			if (bundle1 != null) {
				PassInfo info2 = (PassInfo) bundle1.get("PassInfo");
				if (info2 != null) {
					// The map screen returns the chosen address in value.
					lessonsaddress = info2.value;
					tvAddress.setText(info2.value);
				}
			}
			break;
		default:
			break;
		}

	}

	void init() {
		dtPicker = new DateTimePicker(this, this);
		popUtil = new PopUtil(this, getLayoutInflater());
	}

	protected void initView() {
		super.initView();

		topBar.setLeftBack();
		topBar.setRight("发布", 0, this);

		vPage = (LinearLayout) findViewById(R.id.vPage);
		llName = (LinearLayout) findViewById(R.id.llName);
		tvName = (TextView) findViewById(R.id.tvName);
		llSporttype = (LinearLayout) findViewById(R.id.llSporttype);
		tvSporttype = (TextView) findViewById(R.id.tvSporttype);
		llTime = (LinearLayout) findViewById(R.id.llTime);
		tvTime = (TextView) findViewById(R.id.tvTime);
		llTime2 = (LinearLayout) findViewById(R.id.llTime2);
		tvTime2 = (TextView) findViewById(R.id.tvTime2);
		llAddress = (LinearLayout) findViewById(R.id.llAddress);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		llPrice = (LinearLayout) findViewById(R.id.llPrice);
		tvPriceTitle = (TextView) findViewById(R.id.tvPriceTitle);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		llCount = (LinearLayout) findViewById(R.id.llCount);
		tvCount = (TextView) findViewById(R.id.tvCount);
		llIntro = (LinearLayout) findViewById(R.id.llIntro);
		tvIntro = (TextView) findViewById(R.id.tvIntro);
		ivImg = (ImageView) findViewById(R.id.ivImg);

		llName.setOnClickListener(this);
		llSporttype.setOnClickListener(this);
		llTime.setOnClickListener(this);
		llTime2.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		llCount.setOnClickListener(this);
		llIntro.setOnClickListener(this);
		ivImg.setOnClickListener(this);
	}

	void setData() {
		topBar.setTitle(passInfo.name);
		// Type 1 is the class-lesson mode and only relabels the price; any other type hides the
		// end-date row, which is why llTime2 clicks only act for type 1.
		if (passInfo.type == 1) {
			tvPriceTitle.setText("班课价格");
		} else {
			llTime2.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.vRight) {
			// Checks run in this order and stop at the first failure with a toast. End time, notes
			// and image are optional, and the start check passes with either starttime or
			// intervals.
			if (StrUtil.isEmpty(coursename)) {
				ToastUtil.showToast("请输入课程名称");
			} else if (sporttype <= 0) {
				ToastUtil.showToast("请选择课程类别");
			} else if (StrUtil.isEmpty(starttime) && StrUtil.isEmpty(intervals)) {
				ToastUtil.showToast("请选择开课时间");
			} else if (StrUtil.isEmpty(lessonsaddress)) {
				ToastUtil.showToast("请输入授课地点");
			} else if (StrUtil.isEmpty(price)) {
				ToastUtil.showToast("请输入课程价格");
			} else if (StrUtil.isEmpty(maxuser)) {
				ToastUtil.showToast("请输入人数限制");
			} else {
				uploadFile();
			}

		} else if (v.getId() == R.id.llName) {
			Intent intent = new Intent(this, UserInfoUpdateAct.class);
			PassInfo info1 = new PassInfo();
			info1.type = 2;
			info1.key = 1;
			info1.name = "课程名称";
			info1.value = tvName.getText().toString().trim();
			intent.putExtra("PassInfo", info1);
			startActivityForResult(intent, 1008);
		} else if (v.getId() == R.id.llAddress) {
			Intent intent = new Intent(this, MapAct.class);
			PassInfo info1 = new PassInfo();
			info1.value = tvAddress.getText().toString().trim();
			intent.putExtra("PassInfo", info1);
			startActivityForResult(intent, 1016);
		} else if (v.getId() == R.id.llPrice) {
			Intent intent = new Intent(this, UserInfoUpdateAct.class);
			PassInfo info1 = new PassInfo();
			info1.type = 2;
			info1.key = 3;
			info1.name = "私教价格";
			info1.value = tvPrice.getText().toString().trim();
			intent.putExtra("PassInfo", info1);
			startActivityForResult(intent, 1008);
		} else if (v.getId() == R.id.llCount) {
			Intent intent = new Intent(this, UserInfoUpdateAct.class);
			PassInfo info1 = new PassInfo();
			info1.type = 2;
			info1.key = 4;
			info1.name = "人数限制";
			info1.value = tvCount.getText().toString().trim();
			intent.putExtra("PassInfo", info1);
			startActivityForResult(intent, 1008);
		} else if (v.getId() == R.id.llIntro) {
			Intent intent = new Intent(this, UserInfoUpdateAct.class);
			PassInfo info1 = new PassInfo();
			info1.type = 2;
			info1.key = 5;
			info1.name = "其它说明";
			info1.value = tvIntro.getText().toString().trim();
			intent.putExtra("PassInfo", info1);
			startActivityForResult(intent, 1008);
		} else if (v.getId() == R.id.llTime) {
			// 开始时间
			if (passInfo.type == 2) {
				// Private-lesson mode edits the intervals on a separate screen, passing the
				// current value; the class-lesson branch below opens the date picker instead.
				Intent intent = new Intent(this, LessonTime1to1Act.class);
				PassInfo info1 = new PassInfo();
				info1.value = intervals;
				intent.putExtra("PassInfo", info1);
				startActivityForResult(intent, 1010);
			} else if (passInfo.type == 1) {
				String s = tvTime.getText().toString().trim();
				// An empty row starts the picker at the current date; otherwise it starts from the
				// date already shown, parsed as yyyy-MM-dd.
				if (StrUtil.isEmpty(s)) {
					dtPicker.dateTimePickerDialog(DTP_START_TIME, new Date(), 0);
				} else {
					dtPicker.dateTimePickerDialog(DTP_START_TIME, s, "yyyy-MM-dd", 0);
				}
			}

		} else if (v.getId() == R.id.llTime2) {
			if (passInfo.type == 1) {
				String s = tvTime2.getText().toString().trim();
				if (StrUtil.isEmpty(s)) {
					dtPicker.dateTimePickerDialog(DTP_END_TIME, new Date(), 0);
				} else {
					dtPicker.dateTimePickerDialog(DTP_END_TIME, s, "yyyy-MM-dd", 0);
				}

			}

		} else if (v.getId() == R.id.llSporttype) {
			// 选择课程类别
			Intent intent = new Intent(this, SporttypeListAct.class);
			PassInfo info1 = new PassInfo();
			info1.key = sporttype;
			intent.putExtra("PassInfo", info1);
			startActivityForResult(intent, 1009);
		} else if (v.getId() == R.id.ivImg) {
			// A millisecond timestamp name under PHOTO_PATH gives each capture its own file; the
			// camera result under 1002 reads this same path.
			fileName = CONSTANT.PHOTO_PATH + StrUtil.getDate("yyyyMMddHHmmssSSS") + ".png";
			popUtil.showGetPhotoView(vPage, fileName);
		}
	}
	// 1开始时间 2结束时间
	public void onDateTimeOK(Calendar c, int type) {
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1. Each part is padded to two digits, so month
		// index 2 and day 5 give 03 and 05, and only the yyyy-MM-dd date is stored.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		String s_year = year + "";
		String s_month = month < 10 ? "0" + month : month + "";
		String s_day = day < 10 ? "0" + day : day + "";
		String s_hour = hour < 10 ? "0" + hour : hour + "";
		String s_minute = minute < 10 ? "0" + minute : minute + "";

		if (type == DTP_START_TIME) {
			starttime = s_year + "-" + s_month + "-" + s_day;
			tvTime.setText(starttime);
		} else if (type == DTP_END_TIME) {
			endtime = s_year + "-" + s_month + "-" + s_day;
			tvTime2.setText(endtime);

		}
	}

	void uploadFile() {
		if (!StrUtil.isEmpty(filePath)) {
			showDialog();
			// The object key is app/imgs/ followed by StrUtil.getLastName of the local path, and
			// the upload is set to check the MD5 sum.
			OSSFile ossFile = MyApplication.getInstance().ossService.getOssFile(MyApplication.getInstance().sampleBucket,
					"app/imgs/" + StrUtil.getLastName(filePath));
			try {
				ossFile.setUploadFilePath(filePath, "image");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			ossFile.uploadInBackground(new SaveCallback() {
				public void onSuccess(String objectKey) {
					LOG.D("onSuccess objectKey=" + objectKey);
					handler.sendEmptyMessage(H_STOPDIALOG);
					// The app/ prefix is stripped so that img matches how stored keys are
					// displayed, which prepends /app/ to img; for example, app/imgs/a.png becomes
					// imgs/a.png. The dialog stop is queued before the create message, so they run
					// in that order.
					img = objectKey.replace("app/", "");
					handler.sendEmptyMessage(H_CREATEACT);
				}

				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}

				public void onFailure(String objectKey, OSSException ossException) {
					handler.sendEmptyMessage(H_STOPDIALOG);
					handler.sendEmptyMessage(H_SHOWFAILEDTOAST);
				}
			});
		} else {
			// Without a new image, img keeps its current value: empty for a new lesson, or the
			// loaded key when editing.
			doCreateLessonHttp();
		}
	}

	void doCreateLessonHttp() {
		// Sends the String fields collected from the editors rather than the view texts; courseid
		// comes from the passed or blank LessonInfo.
		LessonCreateReq req = new LessonCreateReq(lessonInfo.courseid, coursename, sporttype, starttime, endtime,
				price, lessonsaddress, img, maxuser, content, passInfo.type, intervals);
		HcHttpRequest.getInstance().doReq(REQCODE.LESSON_CREATE, req, new StatusRet(), this, this);
	}

	protected void notifyData(Object o) {
		super.notifyData(o);
		if (o instanceof StatusRet) {
			StatusRet ret = (StatusRet) o;
			if (ret.reqCode == REQCODE.LESSON_CREATE) {
				ToastUtil.showToast(ret.message);
				// RESULT_OK makes LessonAct reload its list through its 1015 request code.
				setResult(RESULT_OK);
				finish();
			}
		} else if (o instanceof LessonInfoRet) {
			LessonInfoRet ret = (LessonInfoRet) o;

			tvName.setText(ret.lessonInfo.coursename);
			tvSporttype.setText(ret.lessonInfo.sporttypename);
			tvTime.setText(ret.lessonInfo.starttime);
			tvTime2.setText(ret.lessonInfo.endtime);
			tvAddress.setText(ret.lessonInfo.lessonsaddress);
			tvPrice.setText(ret.lessonInfo.price + "");// 需要String类型
			tvCount.setText(ret.lessonInfo.maxuser + "");
			tvIntro.setText(ret.lessonInfo.content);

			// The fields are copied as well as the views, because submit reads only the fields;
			// price and maxuser are turned into Strings to match them.
			coursename = ret.lessonInfo.coursename;
			sporttype = ret.lessonInfo.sporttype;
			starttime = ret.lessonInfo.starttime;
			endtime = ret.lessonInfo.endtime;
			price = ret.lessonInfo.price + "";
			lessonsaddress = ret.lessonInfo.lessonsaddress;
			img = ret.lessonInfo.img;
			asyncImageLoader.showImageAsyn(ivImg, MyApplication.getInstance().getString(R.string.img_url) + "/app/" + ret.lessonInfo.img,
					R.drawable.active_takeimg);
			maxuser = ret.lessonInfo.maxuser + "";
			content = ret.lessonInfo.content;
			// The server's coursetype overrides the mode passed in, so time clicks and the create
			// request follow the stored lesson.
			passInfo.type = ret.lessonInfo.coursetype;
			intervals = ret.lessonInfo.interval;
			// A lesson with intervals shows the selected marker in place of the start date text.
			if (!StrUtil.isEmpty(intervals)) {
				tvTime.setText("已选择");
			}

			if (ret.lessonInfo.coursetype == 1) {
				tvPriceTitle.setText("班课价格");
			} else {
				llTime2.setVisibility(View.GONE);
			}
		}
	}
}
