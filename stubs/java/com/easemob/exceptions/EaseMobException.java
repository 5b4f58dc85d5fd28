// Stand-in for the EaseMob IM SDK 2.x (com.easemob.exceptions.EaseMobException): a failed chat server call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
