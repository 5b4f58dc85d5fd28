// Stand-in for the EaseMob IM SDK 2.x (com.easemob.EMConnectionListener): chat server connection state.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	/** error: -1023 账号被移除, -1014 账号在其他设备登录 */
	void onDisconnected(int error);
}
