/*
 * Base fragment that builds its view once and returns the same view whenever the fragment's view
 * is created again. It routes HTTP callbacks much like the activity base: ErrorData shows its
 * message, RetData with status 200 goes to notifyData, and any other status shows the server
 * message. Status 1100 also logs the user out.
 */
package com.misarix.coach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misarix.coach.data.ErrorData;
import com.misarix.coach.data.RetData;
import com.misarix.coach.http.IHttpResponse;
import com.misarix.coach.utils.DialogUtil;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.view.TopBar;

/**************************************************
* 类 名: BaseFrg   
* 功 能: fragment基类 
**************************************************/
public abstract class BaseFrg extends Fragment implements View.OnClickListener, IHttpResponse
{
	protected DialogUtil dialogUtil;
	/**
	 * Cached root view; doInflaterView must assign it, because initView and the parent check read
	 * it right after.
	 */
	protected View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Only the first call creates dialogUtil and runs doInflaterView, init, initView and
	    // initData in that order; later calls return the cached view.
	    if (view == null) {
	        // Needs an attached activity, since it reads getActivity's inflater.
	        dialogUtil = new DialogUtil(getActivity(), getActivity().getLayoutInflater());
	        
	        doInflaterView(inflater, container);
	        
	        init();
	        initView();
	        initData();
	    }
	    // A view can have only one parent, so it is detached from its old container before being
	    // returned; reattaching it otherwise throws IllegalStateException.
	    ViewGroup parent = (ViewGroup) view.getParent();
	    if (parent != null) {
	        parent.removeView(view);
	    }
	    return view;
	}
	
	protected void init()
	{
		
	}
	
	protected TopBar topBar;
	
	protected void initView()
	{
		topBar = (TopBar) view.findViewById(R.id.vTopBar);
	}
	
	protected void initData()
	{
		
	}
	
	/**
	 * Must inflate the layout and store it in view.
	 */
	protected abstract void doInflaterView(LayoutInflater inflater,
	        ViewGroup container);
	
	@Override
	public void onClick(View v)
	{
		
	}
	
	@Override
	public void notify(Object data)
	{
		if(data instanceof ErrorData)
		{
			// Unlike BaseAct, errors have no overridable hook here; the toast is fixed.
			dialogUtil.stopDialog();
			ErrorData errorData = (ErrorData)data;
			
			ToastUtil.showToast(errorData.errorMsg);
		}
		else if(data instanceof RetData)
		{
			dialogUtil.stopDialog();
			RetData retData = (RetData)data;
			
			if(retData.status!=200)
			{
				ToastUtil.showToast(retData.message);
				if(retData.status == 1100)
				{
					StrUtil.setLogOut(getActivity());
					MyApplication.getInstance().doLoginTimeOut();
				}
			}
			else
			{
				notifyData(data);
			}
		}
	}
	
	protected void notifyData(Object data)
	{
		
	}
	
	public void showDialog()
	{
		dialogUtil.showDialog();
	}
}
