/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine, not here): only the members that the game
 * calls, with no engine behind them.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Cocos2dxActivity extends Activity {

	public void setPackageName(String packageName) {
	}

	public void showDialog2(String title, String message, String positive, String negative) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDialog2Confirm();
					}
				})
				.setNegativeButton(negative, null)
				.show();
	}

	/** Called when the first (confirm) button of showDialog2's dialog is pressed. */
	protected void onDialog2Confirm() {
	}
}
