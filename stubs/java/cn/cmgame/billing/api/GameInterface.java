/*
 * Stand-in for China Mobile's billing SDK (a billing service, not here): only the members that the
 * game calls. It never takes a payment: every billing answers that it did not go through.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps activate flags in a process-wide map, where an index never set reads as false, and exit
 * shows a two-button dialog that passes the choice to the given callback.
 */
public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface BillingCallback {
		void onBillingSuccess(String paycode);

		void onBillingFail(String paycode);

		void onUserOperCancel(String paycode);
	}

	private static final Map<String, Boolean> activateFlags = new HashMap<String, Boolean>();

	public static void initializeApp(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "More games", Toast.LENGTH_SHORT).show();
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("Exit?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	public static boolean getActivateFlag(String billingIndex) {
		return Boolean.TRUE.equals(activateFlags.get(billingIndex));
	}

	public static void setActivateFlag(String billingIndex, boolean flag) {
		activateFlags.put(billingIndex, flag);
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex, BillingCallback callback) {
		callback.onBillingFail(billingIndex);
	}
}
