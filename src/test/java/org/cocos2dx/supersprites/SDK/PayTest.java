/*
 * Checks GamePayManager and ChinaMobileManager against the GameInterface on this classpath, whose
 * doBilling always answers onBillingFail. Each test starts the launcher activity first, which sets
 * up GamePayManager.chinaMobileManager for the calls.
 */
package org.cocos2dx.supersprites.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.supersprites.supersprites;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Purchases, activation, more games, music and the exit-cancel flag on channel 68. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void start() {
		Robolectric.buildActivity(supersprites.class).setup();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buyingIsLoadingUntilTheUnpaidAnswer() {
		GamePayManager.gameSmsPay(GamePayManager.Prop_Attraction_Ball);
		// Just after the call the store is loading and no result is set; the billing answer comes
		// only once the looper idles.
		assertEquals(1, GamePayManager.getStoreKitLoad());
		assertEquals(GamePayManager.PAY_NONE, GamePayManager.getSmsStatus());
		idle();
		assertEquals(0, GamePayManager.getStoreKitLoad());
		// The fail answer is expected to clear loading, set PAY_FAIL and leave the activate flag
		// at 0.
		assertEquals(GamePayManager.PAY_FAIL, GamePayManager.getSmsStatus());
		assertEquals(0, GamePayManager.getActivateFlag());
	}

	@Test
	public void itemWithoutBillingCodeStartsNoBilling() {
		// Item 5 is expected to have no billing code, so nothing loads and the status stays
		// PAY_NONE.
		GamePayManager.gameSmsPay(5);
		idle();
		assertEquals(0, GamePayManager.getStoreKitLoad());
		assertEquals(GamePayManager.PAY_NONE, GamePayManager.getSmsStatus());
	}

	@Test
	public void paidAnswerSetsTheActivateFlagOnlyForRepeatableCodes() {
		ChinaMobileManager billing = GamePayManager.chinaMobileManager;
		// Calls the success callback directly, since the doBilling here never reports success.
		billing.sendSms(GamePayManager.Prop_Save_us);
		billing.billingCallback.onBillingSuccess("005");
		assertEquals(GamePayManager.PAY_SUCCESS, GamePayManager.getSmsStatus());
		assertTrue(GameInterface.getActivateFlag("005"));

		billing.sendSms(GamePayManager.Coin_Buy_Multiple_2);
		billing.billingCallback.onBillingSuccess("006");
		assertEquals(GamePayManager.PAY_SUCCESS, GamePayManager.getSmsStatus());
		assertFalse(GameInterface.getActivateFlag("006"));
	}

	@Test
	public void moreGamesMusicAndExitCancelFlag() {
		GamePayManager.intoMoreGame();
		assertEquals("More games", ShadowToast.getTextOfLatestToast());
		// 1 reflects GameInterface.isMusicEnabled, which returns true here.
		assertEquals(1, ChinaMobileManager.isMusicEnabled());
		ChinaMobileManager.setIsCancel(1);
		assertEquals(1, ChinaMobileManager.getIsCancel());
		ChinaMobileManager.setIsCancel(0);
		assertEquals(0, ChinaMobileManager.getIsCancel());
	}
}
