/*
 * Starts the launcher activity, then checks the statistics calls: a count event written to the
 * count log after the session start, the TCAgent calls read back from Robolectric's captured log,
 * and the network check.
 */
package org.cocos2dx.supersprites.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.supersprites.StartTest;
import org.cocos2dx.supersprites.supersprites;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Galrovel event, TalkingData and the network check, from the started game. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void galrovelEventFollowsTheSessionInTheCountLog() throws Exception {
		Robolectric.buildActivity(supersprites.class).setup();
		GameStatisticsManager.sendGalrovelEvent("level 3 cleared", 4);
		List<String> log = StartTest.countLog();
		// Polls up to 100 times 50 ms, about 5 s, because the event line may reach the file after
		// the call returns.
		for (int i = 0; i < 100 && log.size() < 2; i++) {
			Thread.sleep(50);
			log = StartTest.countLog();
		}
		assertEquals(2, log.size());
		// The first line is the session start; the second puts the event type before the message,
		// after a timestamp and a slash.
		assertTrue(log.get(0).contains("/session start"));
		assertTrue(log.get(1).matches("GalrovelCountAgent: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d/event 4 level 3 cleared"));
	}

	@Test
	public void talkingDataGetsTheStartAndTheEvent() {
		Robolectric.buildActivity(supersprites.class).setup();
		GameStatisticsManager.sendOnEvent("buy_ball");
		// ShadowLog keeps this test's log calls; only TCAgent messages are compared, in order.
		List<String> calls = ShadowLog.getLogsForTag("TCAgent").stream().map(l -> l.msg).collect(Collectors.toList());
		assertEquals(List.of("init org.cocos2dx.supersprites", "onResume supersprites", "onEvent buy_ball"), calls);
	}

	@Test
	public void networkCountsOnlyWhenActiveAndAvailable() {
		supersprites activity = Robolectric.buildActivity(supersprites.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is expected to count as connected.
		assertEquals(1, GameStatisticsManager.connectedToNetwork());
		// A disconnected Wi-Fi network, and then no active network at all, must both give 0.
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(down);
		assertEquals(0, GameStatisticsManager.connectedToNetwork());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, GameStatisticsManager.connectedToNetwork());
	}
}
