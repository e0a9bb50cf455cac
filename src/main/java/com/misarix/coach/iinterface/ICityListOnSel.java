/*
 * Callback that hands the selected CityInfo to its listener.
 */
package com.misarix.coach.iinterface;

import com.misarix.coach.data.datainfo.CityInfo;

public interface ICityListOnSel {
	/**
	 * 选择市
	 */
	public void onCitySel(CityInfo cityInfo);
}
