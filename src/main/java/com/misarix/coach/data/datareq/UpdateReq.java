/*
 * Adds nothing to ReqData, so it is a request with only ReqData's default setup.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class UpdateReq  extends ReqData {
}
