/*
 * Base activity that registers itself with MyApplication for its lifetime, creates a
 * loading-dialog helper and an image loader, and routes HTTP callbacks. notify stops the loading
 * dialog and sends ErrorData to doErrorData and RetData with status 200 to notifyData, both of
 * which subclasses override. Any other status shows the server message as a toast, and status 1100
 * also logs the user out.
 */
package com.misarix.coach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.misarix.coach.data.ErrorData;
import com.misarix.coach.data.RetData;
import com.misarix.coach.http.IHttpResponse;
import com.misarix.coach.tools.AsyncImageLoader;
import com.misarix.coach.utils.DialogUtil;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.view.TopBar;

/**************************************************
* 类 名: BaseAct   
* 功 能: Activity基类 
**************************************************/
public abstract class BaseAct extends Activity implements
		View.OnClickListener, IHttpResponse
{

	protected DialogUtil dialogUtil;
	/**
	 * Created per activity and recycled in onDestroy.
	 */
	protected AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Paired with removeAct in onDestroy.
		MyApplication.getInstance().addAct(this);
		
		dialogUtil = new DialogUtil(this, getLayoutInflater());
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		asyncImageLoader.recyle();
		
		MyApplication.getInstance().removeAct(this);
	}
	
	@Override
	public void onClick(View v)
	{
	}
	
	@Override
	public void notify(Object data)
	{
		if(data instanceof ErrorData)
		{
			dialogUtil.stopDialog();
			ErrorData errorData = (ErrorData)data;
			
			doErrorData(errorData);
		}
		else if(data instanceof RetData)
		{
			dialogUtil.stopDialog();
			RetData retData = (RetData)data;
			// Status 1100 also clears the login and calls doLoginTimeOut; any other non-200 status
			// only shows the message.
			if(retData.status!=200)
			{
				ToastUtil.showToast(retData.message);
				
				if(retData.status == 1100)
				{
					StrUtil.setLogOut(this);
					MyApplication.getInstance().doLoginTimeOut();
				}
			}
			else
			{
				notifyData(data);
			}
		}
	}
	
	/**
	 * Called only for RetData with status 200; the default does nothing.
	 */
	protected void notifyData(Object data)
	{
		
	}
	
	protected TopBar topBar;
	
	/**
	 * Subclasses call this after setContentView; topBar is null if the layout has no vTopBar.
	 */
	protected void initView()
	{
		topBar = (TopBar) findViewById(R.id.vTopBar);
	}
	
	public void showDialog()
	{
		dialogUtil.showDialog();
	}
	
	/**
	 * Override to handle failures differently; the default toasts errorMsg.
	 */
	public void doErrorData(ErrorData errorData)
	{
		ToastUtil.showToast(errorData.errorMsg);
	}
}
