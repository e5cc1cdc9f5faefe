/*
 * Checks the back-to-menu and exit questions that GameCenterManager shows, clicking the dialogs'
 * real buttons and then reading its static flags. Both back-to-menu flags are reset before each
 * test and CHANNEL_CODE after each, since static state outlives the activity. press() idles the
 * main looper before the click, so a dialog shown from a posted task exists, and after it, so work
 * posted by the button handler has run.
 */
package org.cocos2dx.supersprites.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.security.Permission;

import org.cocos2dx.supersprites.supersprites;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The exit and back-to-menu questions, answered with the dialogs' own buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	private supersprites activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(supersprites.class).setup().get();
		GameCenterManager.setIsBackMainMenu(0);
		GameCenterManager.setIsBackMainMenuing(0);
	}

	@After
	public void channelAsBuilt() {
		GameCenterManager.CHANNEL_CODE = GameCenterManager.CHANNEL_MOBILE_CODE;
	}

	private static AlertDialog press(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric resets the latest dialog between tests, so a test that shows none sees null.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void backToMenuAsksInTheGivenLanguageAndConfirmSetsTheFlag() {
		// Language 3 is expected to show no dialog at all.
		GameCenterManager.showBackMenuMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestDialog());

		GameCenterManager.showBackMenuMessage(1);
		// The in-progress flag is read before any idling, so the call sets it at once.
		assertEquals(1, GameCenterManager.getIsBackMainMenuing());
		AlertDialog dialog = press(AlertDialog.BUTTON_POSITIVE);
		// Language 1 gives this message and 2 the English one, as cancelLeavesTheFlagsAlone
		// checks.
		assertEquals("是否返回主页面？", shadowOf(dialog).getMessage().toString());
		assertEquals(1, GameCenterManager.getIsBackMainMenu());
		assertEquals(0, GameCenterManager.IsExitGame());

		GameCenterManager.setIsBackMainMenu(0);
		assertEquals(0, GameCenterManager.getIsBackMainMenu());
	}

	@Test
	public void cancelLeavesTheFlagsAlone() {
		GameCenterManager.showBackMenuMessage(2);
		AlertDialog dialog = press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("back main menu？", shadowOf(dialog).getMessage().toString());
		assertEquals(0, GameCenterManager.getIsBackMainMenu());
	}

	@Test
	public void exitOnAnotherChannelConfirmEndsTheGame() {
		// On another channel the game's own dialog is expected, and confirming only sets
		// IsExitGame to 1 without finishing the activity or ending the process.
		GameCenterManager.CHANNEL_CODE = GameCenterManager.CHANNEL_TELECOM_CODE;
		GameCenterManager.showExitMessage(2);
		AlertDialog dialog = press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Exit Game？", shadowOf(dialog).getMessage().toString());
		assertEquals(1, GameCenterManager.IsExitGame());
		assertEquals(0, GameCenterManager.getIsBackMainMenu());
	}

	@Test
	public void exitOnChannel68CancelGoesOn() {
		// On channel 68 the question comes from GameInterface.exit, whose cancel button calls
		// onCancelExit.
		GameCenterManager.showExitMessage(1);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertEquals(0, GameCenterManager.IsExitGame());
	}

	@Test
	public void exitOnChannel68ConfirmFinishesAndEndsTheProcess() {
		SecurityManager before = System.getSecurityManager();
		// Allows everything except System.exit, which becomes a SecurityException carrying the
		// status, so the call can be seen without stopping the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			GameCenterManager.showExitMessage(1);
			press(AlertDialog.BUTTON_POSITIVE);
			fail("the process was not ended");
		} catch (RuntimeException e) {
			Throwable cause = e;
			// The exception may arrive wrapped, so the cause chain is walked; with no
			// SecurityException in it, cause turns null and the loop throws NullPointerException.
			while (!(cause instanceof SecurityException)) {
				cause = cause.getCause();
			}
			// Status 0 plus a finishing activity show that finish ran before exit, since nothing
			// after the throwing exit call ran.
			assertEquals("exit 0", cause.getMessage());
			assertTrue(activity.isFinishing());
		} finally {
			// Restored in finally because the security manager is JVM-wide.
			System.setSecurityManager(before);
		}
	}
}
