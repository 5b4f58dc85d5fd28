package com.brameria.mmtestdrive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.login.activity.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the back-end stand-in on a free loopback port and points the app's setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(0);
		Constants.SERVER_URL = server.base;
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app's static state outlives a test's Application: start each test as a fresh process would. */
	@After
	public void forgetProcessState() {
		finishRequests();
		SoftApplication.unDestroyActivityList.clear();
		SoftApplication.userInfo = null;
		SoftApplication.setCity(null);
		SoftApplication.isAppUpgrading = false;
	}

	/**
	 * Lets the requests still on their way answer while this test's state stands; a test's own @After
	 * calls it first, before it resets anything.
	 */
	protected static void finishRequests() {
		for (int round = 0; round < 2; round++) {
			CountDownLatch sent = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
			waitFor("requests on their way", () -> sent.getCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the condition holds; the app's requests answer on worker threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the screen that the activity started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Logs in through LoginActivity with the seeded password 123456, then closes the login screen as Android would. */
	protected static void login(String phone) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = controller.get();
		type(activity, R.id.et_username, phone);
		type(activity, R.id.et_password, "123456");
		click(activity, R.id.tv_login);
		// a remembered account logs in by itself first: wait for this one
		waitFor("login of " + phone, () -> SoftApplication.getInstance().isLogin() && activity.isFinishing()
				&& phone.equals(SoftApplication.getInstance().getUserInfo().telephone));
		controller.pause().stop().destroy();
	}

	/** Whether the loading dialog shown last is still up. */
	protected static boolean loading() {
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest instanceof ProgressDialog && latest.isShowing();
	}

	/** Runs a step with the screen off the network, then puts its network back. */
	protected static void offline(Activity screen, Runnable step) {
		ConnectivityManager network = screen.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		step.run();
		shadowOf(network).setActiveNetworkInfo(connected);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
