// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMGroup): a chat group (the app only lists them).
package com.easemob.chat;

public class EMGroup {
}
