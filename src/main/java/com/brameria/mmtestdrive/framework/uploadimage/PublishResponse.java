/*
 * Response type for a publish call; it adds no fields to BaseResponse and only fixes its serial
 * version.
 */
package com.brameria.mmtestdrive.framework.uploadimage;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;

public class PublishResponse extends BaseResponse{

	private static final long serialVersionUID = -7280159653638982409L;

}
