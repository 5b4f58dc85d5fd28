/*
 * Server reply for the city request: the status fields from BaseResponse plus the city groups in
 * the order CitysParser adds them; toString prints only the groups.
 */
package com.brameria.mmtestdrive.main.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.main.bean.CitysInfo;

import java.util.List;

public class CitysResponse extends BaseResponse
{

	private static final long serialVersionUID = -9180835863104496701L;
	public List<List<CitysInfo>> citysInfos;
	@Override
	public String toString()
	{
		return "CitysResponse [citysInfos=" + citysInfos + "]";
	}
	
	
}
