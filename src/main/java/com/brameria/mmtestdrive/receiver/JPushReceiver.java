/*
 * Handles JPush broadcasts: registration, unregistration, custom-message and rich-push events are
 * only logged, while notification events drive the app. When a notification arrives, its JSON
 * extras go through processCustomMessage to sendBroadcast, which rebroadcasts app-internal
 * actions, stores marker strings in JPushSharedPrefHelper and can update the saved UserInfo. When
 * a notification is opened, the same "opt" field picks the screen to start, or the login screen if
 * nobody is logged in. parseExtras and toOptValue turn unparseable input into null and -1, so a
 * bad payload matches no switch case. openNotification builds a system notification through the
 * NotificationManager cached by onReceive.
 */
package com.brameria.mmtestdrive.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.activity.MyActiveActivity;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.news.activity.ShopNewsMainActivity;
import com.brameria.mmtestdrive.news.activity.UserNewsMainActivity;
import com.brameria.mmtestdrive.order.activity.ShopOrderMainActivity;
import com.brameria.mmtestdrive.order.activity.UserOrderMainActivity;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    /**
     * Set lazily on the first onReceive of this instance; openNotification calls notify on it, so
     * it relies on onReceive having run first on the same object.
     */
    private NotificationManager mNotificationManager;
    /**
     * Replaced with a new Notification on every openNotification call.
     */
    private Notification mNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        // May be null when the intent carries no extras; the two notification branches check for
        // this before reading from it.
        Bundle bundle = intent.getExtras();

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Each branch compares with the constant first, so a null action matches nothing and falls
        // through to the final else instead of throwing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.e(TAG, "接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.e(TAG, "接收UnRegistration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "接收到推送下来的通知");
            if (bundle != null && bundle != null) {
                // Forwards the arrived notification's JSON extras to sendBroadcast, which updates
                // stored markers and notifies listening screens.
                processCustomMessage(context, bundle);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            Log.e(TAG, "用户点击打开了通知");
            if (bundle != null) {
                // If extras can't be parsed, jsonObject is null and opt stays null; toOptValue
                // then gives -1, so no case below starts anything.
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                JSONObject jsonObject = parseExtras(extras);
                String opt = jsonObject == null ? null : jsonObject.getString("opt");
                // When not logged in, the login screen opens whatever the opt value, and the
                // requested page is not opened afterwards.
                if (!SoftApplication.softApplication.isLogin()) {
                    Intent intent01 = new Intent(context, LoginActivity.class);
                    // A receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent01);
                } else {
                    UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
                    // 根据 opt 打开对应的页面
                    switch (toOptValue(opt)) {
                        case 1:
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("currentItemID", 2);
                            Intent intent1 = new Intent(context, ShopNewsMainActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Extras travel inside a nested Bundle stored under the key "bundle",
                            // not as top-level intent extras.
                            intent1.putExtra("bundle", bundle1);
                            context.startActivity(intent1);
                            break;
                        case 2:
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("currentItemID", 1);
                            Intent intent2 = new Intent(context, UserNewsMainActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("bundle", bundle2);
                            context.startActivity(intent2);
                            break;
                        case 3:
                            Bundle bundle3 = new Bundle();
                            bundle3.putInt("currentItemID", 1);
                            Intent intent3 = new Intent(context, ShopNewsMainActivity.class);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent3.putExtra("bundle", bundle3);
                            context.startActivity(intent3);
                            break;
                        case 4:
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("inputType", "1100");
                            Intent intent4 = new Intent();
                            // The account type picks the order screen: "0" gives
                            // UserOrderMainActivity, "1" gives ShopOrderMainActivity.
                            if ("0".equals(userInfo.type)) {
                                intent4.setClass(context, UserOrderMainActivity.class);
                            } else if ("1".equals(userInfo.type)) {
                                intent4.setClass(context, ShopOrderMainActivity.class);
                            }
                            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent4.putExtra("bundle", bundle4);
                            context.startActivity(intent4);
                            break;
                        // Cases 5, 6 and 7 build exactly the same intent as case 4; only the opt
                        // value that reached them differs.
                        case 5:
                            Bundle bundle5 = new Bundle();
                            bundle5.putString("inputType", "1100");
                            Intent intent5 = new Intent();
                            if ("0".equals(userInfo.type)) {
                                intent5.setClass(context, UserOrderMainActivity.class);
                            } else if ("1".equals(userInfo.type)) {
                                intent5.setClass(context, ShopOrderMainActivity.class);
                            }
                            intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent5.putExtra("bundle", bundle5);
                            context.startActivity(intent5);
                            break;
                        case 6:
                            Bundle bundle6 = new Bundle();
                            bundle6.putString("inputType", "1100");
                            Intent intent6 = new Intent();
                            if ("0".equals(userInfo.type)) {
                                intent6.setClass(context, UserOrderMainActivity.class);
                            } else if ("1".equals(userInfo.type)) {
                                intent6.setClass(context, ShopOrderMainActivity.class);
                            }
                            intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent6.putExtra("bundle", bundle6);
                            context.startActivity(intent6);
                            break;
                        case 7:
                            Bundle bundle7 = new Bundle();
                            bundle7.putString("inputType", "1100");
                            Intent intent7 = new Intent();
                            if ("0".equals(userInfo.type)) {
                                intent7.setClass(context, UserOrderMainActivity.class);
                            } else if ("1".equals(userInfo.type)) {
                                intent7.setClass(context, ShopOrderMainActivity.class);
                            }
                            intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent7.putExtra("bundle", bundle7);
                            context.startActivity(intent7);
                            break;
                        // Cases 9 and 10 both start MyActiveActivity with no extras.
                        case 9:
                            Intent intent9 = new Intent(context, MyActiveActivity.class);
                            intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent9);
                            break;
                        case 10:
                            Intent intent10 = new Intent(context, MyActiveActivity.class);
                            intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent10);
                            break;
                    }
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.e(TAG, "用户收到到RICH PUSH CALLBACK: "
                    + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.e(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Returns null instead of throwing when fastjson raises a RuntimeException, such as for
     * malformed JSON, so callers only need a null check.
     */
    private static JSONObject parseExtras(String extras) {
        try {
            return JSONObject.parseObject(extras);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Maps null, empty or non-numeric text to -1, which matches no case in either switch; for
     * example "4" gives 4, while " 4" or "abc" gives -1 because parseInt does not trim.
     */
    private static int toOptValue(String opt) {
        try {
            return Integer.parseInt(opt);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Reads the raw JSON extras string from the arrived notification and hands it to
     * sendBroadcast.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        sendBroadcast(context, extra);
    }

    /**
     * Posts a system notification whose tap opens clazz with a nested "bundle" holding inputType;
     * if nobody is logged in it starts the login screen at once and posts nothing. Title, id and
     * alert text are read from the bundle under JPush's own key strings.
     */
    public void openNotification(Context context, Bundle bundle, Class<?> clazz) {
        if (!SoftApplication.softApplication.isLogin()) {
            Intent intent01 = new Intent(SoftApplication.softApplication, LoginActivity.class);
            intent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent01);
        } else {
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            // getInt yields 0 when the key is absent; a later notify with the same id replaces the
            // notification already shown under it.
            int notificationID = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String messgae = bundle.getString("cn.jpush.android.ALERT");
            mNotification = new Notification(R.drawable.logo2, title, System.currentTimeMillis());
            Bundle bundle1 = new Bundle();
            bundle1.putString("inputType", "1100");
            Intent intent = new Intent(SoftApplication.softApplication, clazz);
            intent.putExtra("bundle", bundle1);
            // With request code 0 and no flags, an existing matching PendingIntent is returned
            // unchanged rather than a new one being created.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            mNotification.setLatestEventInfo(context, title, messgae,
                    contentIntent);
            // Auto-cancel removes the notification once tapped; the defaults add the system sound,
            // vibration and lights.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;
            mNotificationManager.notify(notificationID, mNotification);
        }
    }

    public void saveJpushMessage(Context context, String extras) {

    }

    /**
     * Returns silently when the extras don't parse. Otherwise it first sends "com.shop.main"
     * carrying the raw opt string, even when opt is null or unknown, then handles the opt-specific
     * work. The context.sendBroadcast calls inside are the platform method, not this one.
     */
    public void sendBroadcast(Context context, String extras) {
        JSONObject jsonObject = parseExtras(extras);
        if (jsonObject == null) {
            return;
        }
        String opt = jsonObject.getString("opt");
        // opt 为 8 时：state "0" 表示身份认证，"1" 表示驾驶证认证
        String state = jsonObject.getString("state");
        Intent intent_main = new Intent("com.shop.main");
        intent_main.putExtra("opt",opt);
        context.sendBroadcast(intent_main);
        // Per opt: 1 stores the quotation and news markers and sends "com.shop.price"; 2 stores
        // news and sends "com.client.price"; 3 stores grab-single and news and sends
        // "com.shop.drive"; 4 to 7 each store the order marker and send their own action.
        switch (toOptValue(opt)) {
            case 1:
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPQuotation("Quotation");
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPNews("news");
                Intent intent1 = new Intent("com.shop.price");
                context.sendBroadcast(intent1);
                break;
            case 2:
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPNews("news");
                Intent intent2 = new Intent("com.client.price");
                context.sendBroadcast(intent2);
                break;
            case 3:
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPGrabSingle("GrabSingle");
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPNews("news");
                Intent intent3 = new Intent("com.shop.drive");
                context.sendBroadcast(intent3);
                break;
            case 4:
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPOrder("order");
                Intent intent4 = new Intent("com.touser.drive");
                context.sendBroadcast(intent4);
                break;
            case 5:
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPOrder("order");
                Intent intent5 = new Intent("com.client.drive");
                context.sendBroadcast(intent5);
                break;
            case 6:
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPOrder("order");
                Intent intent6 = new Intent("com.cancel.drive");
                context.sendBroadcast(intent6);
                break;
            case 7:
                SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPOrder("order");
                Intent intent7 = new Intent("com.select.shop.drive");
                context.sendBroadcast(intent7);
                break;
            case 8:
                // Case 8 changes only a logged-in user: state "0" sets IDValidate to "1", state
                // "1" sets driveValidate to "1", any other state saves the object unchanged, and
                // setUserInfo writes it back.
                if (SoftApplication.softApplication.isLogin()) {
                    UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
                    if ("0".equals(state)) {
                        userInfo.IDValidate = "1";
                    } else if ("1".equals(state)) {
                        userInfo.driveValidate = "1";
                    }
                    SoftApplication.softApplication.setUserInfo(userInfo);
                }
                break;
        }
    }

}
