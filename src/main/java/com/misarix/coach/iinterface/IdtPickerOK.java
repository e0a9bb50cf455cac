package com.misarix.coach.iinterface;

import java.util.Calendar;

/**
 * Returns the chosen Calendar. pos lets one listener tell several pickers apart.
 */
public interface IdtPickerOK {
	/**
	 * 时间选择器回调
	 * 
	 * @param caltime
	 * @param pos
	 *            可以根据实际业务定义
	 */
	public void onDateTimeOK(Calendar caltime, int pos);
}
