/*
 * Callback that asks the listener to delete the given MsgInfo item.
 */
package com.misarix.coach.iinterface;

import com.misarix.coach.data.datainfo.MsgInfo;

public interface IMsgItem {
	void Delete(MsgInfo msginfo);
}
