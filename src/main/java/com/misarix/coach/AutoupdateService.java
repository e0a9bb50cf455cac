/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the package and
 * starts the system installer. Each start command sends at most one version request per three
 * seconds, and the reply comes back through notify as a VersionInfoRet. Its fields are copied into
 * the apk name, version name, size and URL fields, which checkUpdate, createApk and the
 * notification methods read later. Confirming the dialog either reuses a cached archive with the
 * same version name or downloads again; the download stream returns through notify and is written
 * to disk on a new thread. Installation starts only after goInstall's package-name and signature
 * check passes, and progress or failure is shown in one notification.
 */
package com.misarix.coach;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.misarix.coach.data.ErrorData;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datareq.UpdateReq;
import com.misarix.coach.data.datareturn.VersionInfoRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.http.IHttpResponse;
import com.misarix.coach.utils.FileUtil;
import com.misarix.coach.utils.LOG;
import com.misarix.coach.utils.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/****************************************************************
 * 检测并获取安装包
 */
public class AutoupdateService extends Service implements IHttpResponse
{
	/**
	 * Extras key read in onStartCommand; passing true makes a check that finds no newer version
	 * show a toast instead of staying silent.
	 */
	public static final String Key_needNoUpdateNotice = "needNoUpdateNotice";

	private boolean needNoUpdateNotice = false;
	
	/**
	 * Time of the last version request in milliseconds since the epoch; it starts at 0, so the
	 * first start command always sends a request.
	 */
	private long lastreqTime;

	private void cleanMsg()
	{
		apkName = "";
		latestVerName = "";
		latestVerCode = 0;
		fileSize = 0.0f;
		fileUrl = "";
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The notification builder must exist before any showNotification call made during a
		// download.
		createNotification();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Started-only service; returning null refuses binding.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent sends no request at all.
		if(intent != null)
		{
			Bundle b = intent.getExtras();
			if(b != null)
			{
				needNoUpdateNotice = b.getBoolean(Key_needNoUpdateNotice,
						false);
			}

			long timeNow = new Date().getTime();
			// Throttle against repeated starts: for example, starts at 10,000 ms and 12,500 ms
			// send only one request, because 2,500 is not above 3,000.
			if(timeNow - lastreqTime > 3 * 1000)
			{
				lastreqTime = timeNow;

				UpdateReq updateReq = new UpdateReq();
				HcHttpRequest.getInstance().doReq(REQCODE.UPDATE_VERSION,
						updateReq, new VersionInfoRet(), this, this);
			}
		}

		// If the process is killed, the system does not recreate the service until it is started
		// again.
		return START_NOT_STICKY;
	}
	
	private String apkName = "";
	private String latestVerName = "";
	private int latestVerCode = 0;
	private float fileSize = 0.0f;
	private String fileUrl = "";
	/**
	 * The last reply is kept so the dialog's cancel handler can read its isforce flag.
	 */
	VersionInfoRet versionInfoRet;

	@Override
	public void notify(Object data)
	{
		if(data instanceof ErrorData)
		{
		}
		else if(data instanceof VersionInfoRet)
		{
			VersionInfoRet ret = (VersionInfoRet) data;
			versionInfoRet = ret;
			int nowVersionCode =
					MyApplication.getInstance().getVersionCode();
			// A server version code equal to or below the installed one counts as up to date.
			if(nowVersionCode >= ret.appversion)
			{
				if(needNoUpdateNotice)
				{
					Toast.makeText(this, "当前已经是最新版本了", Toast.LENGTH_LONG)
							.show();
				}
			}
			else
			{
				apkName = StrUtil.getLastName(ret.url);
				// Only a single path component is accepted: empty names, "." and "..", and any
				// name with a separator (where File.getName differs from it) stop here without
				// showing a dialog.
				if(TextUtils.isEmpty(apkName)
						|| !new File(apkName).getName().equals(apkName)
						|| ".".equals(apkName) || "..".equals(apkName)) return;
				latestVerName = ret.appname;
				// filelength is converted to megabytes for the dialog text and the progress
				// notification.
				fileSize = StrUtil.byteToMB(ret.filelength);
				fileUrl = ret.url;

				showDialog(ret.content);
			}
		}
		else if(data instanceof InputStream)
		{
			// A stream reply is the downloaded package; it is saved and installed on a new thread,
			// not on the thread that called notify.
			final InputStream is = (InputStream) data;

			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					createApk(is);
				}
			};
			new Thread(r).start();
		}
	}

	private void showDialog(String desc)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		View vdialog = LayoutInflater.from(this).inflate(R.layout.act_dialog, null);
		b.setView(vdialog);
		final AlertDialog ad = b.create();

		TextView tvMsg = (TextView) vdialog.findViewById(R.id.tvMsg);
		final Button btnOK = (Button) vdialog.findViewById(R.id.btnOK);
		final Button btnCancel = (Button) vdialog.findViewById(R.id.btnCancel);

		String msg = "版本号：" + latestVerName;
		msg += "\n\n" + "更新内容：" + "\n" + desc;
		msg += "\n\n" + "文件大小：" + String.format("%.2f", fileSize) + "M";
		tvMsg.setText(msg);

		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(v == btnOK)
				{
					ad.dismiss();
					checkUpdate();
				}
				else if(v == btnCancel)
				{
					ad.dismiss();
					// For a forced update (isforce == 1), declining also calls clearAct on the
					// application; otherwise the dialog just closes.
					if(versionInfoRet.isforce == 1)
					{
						MyApplication.getInstance().clearAct();
					}
				}
			}
		};
		btnOK.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);

		// A Service has no activity window, so the dialog gets a system alert window type in order
		// to be shown.
		ad.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		ad.setCanceledOnTouchOutside(false);
		// Neither Back nor an outside touch closes it, so the user must press OK or Cancel.
		ad.setCancelable(false);
		ad.show();
	}

	private void checkUpdate()
	{
		String filePath = FileUtil.getFilePath(this, apkName);
		File file = new File(filePath);
		// A cached archive is installed only if its versionName equals latestVerName; otherwise it
		// is deleted and downloaded again.
		if(!file.exists())
		{
			HcHttpRequest.getInstance().doDownLoad(fileUrl, this, this);
		}
		else
		{
			String versionName = "";
			try
			{
				// getPackageArchiveInfo returns null for an archive it cannot parse; the resulting
				// exception is caught, versionName stays empty and the else branch downloads
				// again.
				PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(filePath,
						PackageManager.GET_ACTIVITIES);
				versionName = packageInfo.versionName;
				int versionCode = packageInfo.versionCode;
				LOG.D("versionName=" + versionName + " versionCode=" + versionCode);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(versionName) && versionName.equals(latestVerName))
			{
				goInstall(file);
			}
			else
			{
				file.delete();
				HcHttpRequest.getInstance().doDownLoad(fileUrl, this, this);
			}
		}
	}

	private void createApk(InputStream is)
	{
		String filePath = FileUtil.getFilePath(this, apkName);
		File file = new File(filePath);
		// An existing file is deleted first so goSaveFile writes into a new empty file; parent
		// directories are created only in the branch where no file exists. goInstall runs after
		// goSaveFile returns in both branches, and an archive that cannot be parsed fails the
		// signature check there.
		if(!file.exists())
		{
			file.getParentFile().mkdirs();
			goSaveFile(is, file);
		}
		else
		{
			file.delete();
			goSaveFile(is, file);
		}
		goInstall(file);
	}

	/*******************************************************
	 * 启动安装
	 *
	 * @param file
	 */
	private void goInstall(File file)
	{
		// A rejected archive is deleted and the failure notification shown instead of launching
		// the installer.
		if(!isSignedLikeThisApp(file))
		{
			file.delete();
			showNotification(-1);
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// 应用安装包文件路径
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a non-activity context such as the
		// application context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(i);
	}

	private boolean isSignedLikeThisApp(File file)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_SIGNATURES);
			// The archive must carry signatures and have the same package name as this app.
			if(archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName))
			{
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if(installed.signatures == null || installed.signatures.length == 0)
			{
				return false;
			}
			// The signatures are compared as sets, so their order does not matter, but both sides
			// must hold exactly the same ones; for example installed {A} against archive {A, B}
			// returns false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		}
		catch(Exception e)
		{
			// Any exception, such as a parse failure or a missing package, counts as no match.
			e.printStackTrace();
			return false;
		}
	}

	/*******************************************************
	 * 下载apk
	 *
	 * @param is
	 * @param file
	 */
	private void goSaveFile(InputStream is, File file)
	{
		// Shows 0.00M progress before the first bytes arrive.
		showNotification(0);
		try
		{
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			int downloaded = 0;
			int added = 0;
			// Progress is posted every 390 reads of at most 1024 bytes each, so at most 399,360
			// bytes (about 0.38 MB) pass between updates.
			int interval = 390;
			while((len = is.read(buffer)) > 0)
			{
				fos.write(buffer, 0, len);
				downloaded += len;
				added++;
				if(added >= interval)
				{
					added = 0;
					showNotification(downloaded);
				}
			}
			fos.flush();
			is.close();
			fos.close();
			// On success the progress notification is removed; createApk then launches the
			// installer.
			cancelNotification();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// On an I/O error the notification switches to the failure text and stops being
			// ongoing.
			showNotification(-1);
		}
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++
	// 通知栏
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++
	private NotificationManager nm;

	private Notification.Builder builder;

	private void createNotification()
	{
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		builder = new Notification.Builder(this).setSmallIcon(R.mipmap.logo)
				.setTicker("下载安装包").setAutoCancel(false);
	}

	private void showNotification(int download)
	{
		builder.setContentTitle(apkName + "下载中...");

		// A non-negative value is the number of bytes downloaded so far; any negative value means
		// failure.
		if(download >= 0)
		{
			// 下载中
			String downloadStr = String.format("%.2f", StrUtil.byteToMB(download));
			String text = "下载进度：" + downloadStr + "M/"
					+ String.format("%.2f", fileSize) + "M";
			builder.setOngoing(true);
			builder.setContentText(text);
		}
		else
		{
			// 下载失败
			builder.setOngoing(false);
			builder.setContentText("下载安装包出现问题，请稍后重试");
		}

		// The same id is used on every call, so each call replaces the single notification;
		// cancelNotification removes it by that id.
		nm.notify(R.string.app_name, builder.build());
	}

	private void cancelNotification()
	{
		nm.cancel(R.string.app_name);
	}

}
