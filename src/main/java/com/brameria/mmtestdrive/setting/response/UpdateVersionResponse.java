/*
 * Wraps the UpdateVersionBean set by UpdateVersionParser; toString prints only that bean, not the
 * inherited code and msg.
 */
package com.brameria.mmtestdrive.setting.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.setting.bean.UpdateVersionBean;

public class UpdateVersionResponse extends BaseResponse {
	private static final long serialVersionUID = -7377266100480531108L;

	public UpdateVersionBean updateVersionBean;

	@Override
	public String toString() {
		return "UpdateVersionResponse [updateVersionBean=" + updateVersionBean
				+ "]";
	}

}
