/*
 * Serializable bean holding only a share id, one per element of the share array in a task reward
 * reply.
 */
package com.brameria.mmtestdrive.tasks.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

	private static final long serialVersionUID = 7063828172817449572L;
	public String shareId;

	@Override
	public String toString() {
		return "ShareBean [shareId=" + shareId + "]";
	}

}
