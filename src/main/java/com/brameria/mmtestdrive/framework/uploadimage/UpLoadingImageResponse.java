/*
 * Response for an image upload; it carries the address of the uploaded head image in head_url,
 * which toString prints.
 */
package com.brameria.mmtestdrive.framework.uploadimage;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

public class UpLoadingImageResponse extends BaseResponse {

	

    /**
     * 头像地址
     */
    public String head_url ;

	private static final long serialVersionUID = 1747569043717239435L;

	@Override
	public String toString() {
		return "UpLoadingImageResponse [head_url=" + head_url + "]";
	}




}
