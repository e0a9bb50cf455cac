package com.misarix.coach.iinterface;

/**
 * Popup listener. Item clicks report group and child positions plus the item text.
 */
public interface IPopupWindow {
	/**
	 * popwind点击item返回
	 * 
	 * @param group
	 * @param child
	 * @param str
	 */
	public void onItemOnclick(int group, int child,  String str);

	/**
	 * popwind消失回调
	 */
	public void onPopDismiss();
}
