// Stand-in for the payment SDKs (Alipay, UnionPay) the cashier screens hand a trade to. No payment is made:
// every payment answers UNPAID unless a test's own call set the stand-in to paid.
package payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PaymentStandIn {

	public static final String PAID = "paid", UNPAID = "unpaid";

	public interface Callback {
		void onPayResult(String channel, String result);
	}

	private static volatile boolean paid;

	private PaymentStandIn() {
	}

	/** Only a test's own call may set this. */
	public static void setPaidForTest(boolean paid) {
		PaymentStandIn.paid = paid;
	}

	/** Hands the trade (alipay order string or union tn) to the stand-in; answers UNPAID unless a test set it paid; the callback runs on the main thread. */
	public static void pay(Activity activity, final String channel, String trade, final Callback callback) {
		final String result = paid ? PAID : UNPAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onPayResult(channel, result);
			}
		});
	}
}
