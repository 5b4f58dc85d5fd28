/*
 * Server reply for the carousel request: the status fields from BaseResponse plus the parsed
 * carousel entries; toString prints only the entries.
 */
package com.brameria.mmtestdrive.main.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;

import java.util.List;

public class CarouselResponse extends BaseResponse
{
	private static final long serialVersionUID = 4121610609779417860L;
	public List<CarouselInfo> carouselInfos;
	@Override
	public String toString()
	{
		return "CarouselResponse [carouselInfos=" + carouselInfos + "]";
	}
	
}
