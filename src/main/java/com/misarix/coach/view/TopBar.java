/*
 * Builds a title bar by inflating the v_topbar layout into this LinearLayout and keeping public
 * references to its left text, right text, title, header image and header container. Both
 * constructors run init. The setters fill in text, an optional side icon and a click handler.
 * setLeftBack makes the left item call MyApplication.removeAct with the view's Context.
 */
package com.misarix.coach.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.MyApplication;
import com.misarix.coach.R;

public class TopBar extends LinearLayout {
	/**
	 * 上下文
	 */
	Context context;
  	public TopBar(Context context, AttributeSet attrs) {
 		super(context, attrs);
 		this.context = context;
		init(context);
 	}
  	LayoutInflater mInflater ;
 	public TextView vLeft;
	public TextView vRight;
	public TextView vTitle;
	public ImageView vHeader;
	View  mTopBar;
	public LinearLayout topBar_llHeader;
	public TopBar(Context context) {
		super(context);
		this.context=context;
		init(context);
	}
	void init(Context context){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null root, so its root's layout_ attributes are not
		// applied before addView attaches it.
		mTopBar = mInflater.inflate(R.layout.v_topbar, null);
		addView(mTopBar);
		// These lookups must follow addView, because findViewById only searches views already
		// attached under this layout.
		vLeft=(TextView)findViewById(R.id.vLeft);
		vRight=(TextView)findViewById(R.id.vRight);
		vTitle=(TextView)findViewById(R.id.vTitle);
		topBar_llHeader=(LinearLayout) findViewById(R.id.topBar_llHeader);
		vHeader=(ImageView) findViewById(R.id.vHeader);
	}
	 
	/**
	 * 设置标题
	 * @param s
	 */
	public void setTitle(String s){
		vTitle.setText(s);
	}
	/**
	 * setTitle
	 * @param id
	 */
	 public void setTitle(int id){
			String s=	getResources().getString(id);
			setTitle(s);
	}
	 /**
	  * 设置左边栏
	  * @param s
	  */
	 public void setLeftText(String s){
		 vLeft.setText(s);
	 }
	 /**
	  * 设置右边栏
	  * @param s
	  */
	 public void setRightText(String s){
		 vRight.setText(s);
	 }
	 public void setLeft(int id, int resImg, View.OnClickListener onClickListener){
		 vLeft.setText(id);
		 // Any resImg of 0 or below leaves the current icon in place. A positive one is set as the
		 // left drawable at its own size.
		 if(resImg>0){
		 vLeft.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(resImg),
					null, null, null);
		 }
		 vLeft.setOnClickListener(onClickListener);
	 }
	 public void setLeft(String s,int resImg,  View.OnClickListener onClickListener){
		 vLeft.setText(s);
		 if(resImg>0){
			 vLeft.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(resImg),
						null, null, null);
			 }
		 vLeft.setOnClickListener(onClickListener);
	 }
	 public void setRight(int id,int resImg,  View.OnClickListener onClickListener){
		 vRight.setText(id);
		 if(resImg>0){
		 // The icon goes in the end slot, so it shows to the right of the text.
		 vRight.setCompoundDrawablesWithIntrinsicBounds(null, null,this.getResources().getDrawable(resImg),
					 null);
		 }
		 vRight.setOnClickListener(onClickListener);
	 }
	 public void setRight(String s, int resImg, View.OnClickListener onClickListener){
		 vRight.setText(s);
		 if(resImg>0){
			 vRight.setCompoundDrawablesWithIntrinsicBounds(null, null,this.getResources().getDrawable(resImg),
					 null);
		 }
		 vRight.setOnClickListener(onClickListener);
	 }
	 /**
	  * 设置左边为回退按钮
	  */
	 public void setLeftBack(){
		 setLeft(R.string.back, R.mipmap.ic_back, new OnClickListener() {
			 
				@Override
				public void onClick(View v) {
			  		// Context is cast to Activity only when the item is clicked, so a TopBar built
			  		// with any other Context fails with a ClassCastException at that moment.
			  		MyApplication.getInstance().removeAct((Activity) context);
				}
			});
	 }
 

}
