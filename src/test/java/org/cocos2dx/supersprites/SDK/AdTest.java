/*
 * Drives the game's ad manager inside a Robolectric activity against a local HTTP ad server,
 * checking banner placement, removal, sliding, the full-screen banner, teardown and the show and
 * click reports that reach the server. Before each test it starts the launcher activity, asks for
 * a 720x113 ad and waits until the private advGalrovel reports request status 1, keeping its id so
 * report() can skip late reports on earlier tests' ads. A process-wide ProxySelector, set for the
 * whole class and restored after it, connects direct and records whether any connection was opened
 * on the main looper's thread.
 */
package org.cocos2dx.supersprites.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adserver.AdServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.supersprites.R;
import org.cocos2dx.supersprites.galrovel.AdvGalrovel;
import org.cocos2dx.supersprites.supersprites;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Galrovel ads, against the ad service's stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/**
	 * One server serves the whole class, so its report queue keeps messages across tests; report()
	 * filters them by id.
	 */
	private static AdServer server;
	/**
	 * The selector in place before the class ran, put back in stopServer so later test classes
	 * connect as usual.
	 */
	private static ProxySelector proxySelector;
	/** Set when an image is fetched on the main thread, where Android forbids network I/O. */
	private static volatile boolean fetchedOnMain;
	private ActivityController<supersprites> controller;
	private AbsoluteLayout container;
	private String adId;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new AdServer();
		proxySelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// ORs the check in, so one main-thread fetch stays recorded; select is consulted
				// on the thread that opens the connection.
				fetchedOnMain |= Looper.getMainLooper().isCurrentThread();
				// No proxy, so requests go straight to the host, which the local server answers.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		ProxySelector.setDefault(proxySelector);
	}

	@Before
	public void startWithAd() throws Exception {
		// setup() runs create, start and resume, so the layout and its container exist before the
		// ad is requested.
		controller = Robolectric.buildActivity(supersprites.class).setup();
		container = controller.get().findViewById(R.id.container);
		GameAdvManager.setGalrovelRequestType("720x113");
		idle();
		// Reads the private static advGalrovel by reflection; get(null) works only because the
		// field is static.
		Field field = GameAdvManager.class.getDeclaredField("advGalrovel");
		field.setAccessible(true);
		AdvGalrovel ad = (AdvGalrovel) field.get(null);
		// Sleeps without idling the looper, up to 200 times 50 ms, about 10 s, so the status has
		// to change off the main thread.
		for (int i = 0; i < 200 && ad.getRequestStatus() != 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, ad.getRequestStatus());
		// Every report filter and page check below keys on this id.
		adId = ad.getAdvId();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the layout holds this many views, as the images load on other threads. */
	private static void idleUntil(ViewGroup layout, int children) throws InterruptedException {
		// Up to 200 rounds of a 20 ms sleep plus a looper idle, about 4 s; the caller checks the
		// count itself, since running out of rounds does not fail here.
		for (int i = 0; i < 200 && layout.getChildCount() < children; i++) {
			Thread.sleep(20);
			idle();
		}
		// Fails the test if the proxy selector saw any fetch on the main thread during the wait.
		assertFalse(fetchedOnMain);
	}

	/** The next report on this test's ad; those on earlier tests' ads may still come in. */
	private String report() throws InterruptedException {
		// Waits up to 10 s per message; a null from a timeout ends the loop and is returned as is.
		String message = server.nextReport(10000);
		// Reports begin with the ad id, so messages on other ids are dropped.
		while (message != null && !message.startsWith(adId)) {
			message = server.nextReport(10000);
		}
		return message;
	}

	@Test
	public void bannerShowsAndAClickOpensItsPage() throws Exception {
		// A request for the admob banner is expected to add no view to the container.
		GameAdvManager.addAdBannerView("admob", 0);
		idle();
		assertEquals(0, container.getChildCount());

		GameAdvManager.addAdBannerView("galrovel", 0);
		idleUntil(container, 1);
		ImageView banner = (ImageView) container.getChildAt(0);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(GameAdvManager.bannerY, params.y);
		assertEquals(GameAdvManager.bannerW, params.width);
		assertEquals(GameAdvManager.bannerH, params.height);
		// The message is the ad id, the position (1 here), ANDROID and a two-character event code;
		// a shown banner is expected to report 10.
		assertTrue(report().startsWith(adId + "-1ANDROID10"));

		banner.performClick();
		// The click is expected to start the stock browser component on this ad's page.
		Intent page = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.android.browser.BrowserActivity", page.getComponent().getClassName());
		assertEquals("http://plat.adserver.example:8092/WebContent/page/" + adId, page.getDataString());
		// A click reports code 01, the same code sendAdvEvent(1) gives in
		// reportsCarryPositionAndMac.
		assertTrue(report().startsWith(adId + "-1ANDROID01"));
	}

	@Test
	public void gravityPicksTheBannerRow() throws Exception {
		int[] rows = {GameAdvManager.bannerY, GameAdvManager.bannerY2, GameAdvManager.bannerY3};
		// Gravity 0, 1 and 2 pick the rows in that order; each round removes its banner, so every
		// check starts from an empty container.
		for (int gravity = 0; gravity < 3; gravity++) {
			GameAdvManager.addAdBannerView("galrovel", gravity);
			idleUntil(container, 1);
			assertEquals(rows[gravity], ((AbsoluteLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).y);
			GameAdvManager.removeAdBannerView("galrovel");
			idle();
			assertEquals(0, container.getChildCount());
		}
		// A banner removed while its image loads stays away.
		GameAdvManager.addAdBannerView("galrovel", 0);
		// One idle starts the request without waiting for the image, so the removal comes while
		// the image loads.
		idle();
		GameAdvManager.removeAdBannerView("galrovel");
		idle();
		// Gives the image fetch time to finish; a late arrival must not add the view back.
		Thread.sleep(500);
		idle();
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void fullBannerShowsCentredAndAllViewsGo() throws Exception {
		GameAdvManager.addAdBannerView("galrovel", 0);
		GameAdvManager.addAdFullBannerView("galrovel");
		// The full banner is expected in a LinearLayout directly under the content view.
		LinearLayout fullLayout = findFullLayout(controller.get().findViewById(android.R.id.content));
		idleUntil(fullLayout, 1);
		idleUntil(container, 1);
		assertEquals(1, fullLayout.getChildCount());
		assertEquals(Gravity.CENTER, ((LinearLayout.LayoutParams) fullLayout.getChildAt(0).getLayoutParams()).gravity);
		// Only some show report is checked, not which of the two views sent it.
		assertTrue(report().contains("ANDROID10"));

		// One call is expected to clear both the container and the full layout.
		GameAdvManager.removeAdBannerAllViews();
		idle();
		assertEquals(0, container.getChildCount());
		assertEquals(0, fullLayout.getChildCount());
	}

	/**
	 * Returns the first direct LinearLayout child, or null when there is none, which makes
	 * idleUntil throw a NullPointerException.
	 */
	private static LinearLayout findFullLayout(ViewGroup content) {
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof LinearLayout) {
				return (LinearLayout) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void moveSlidesATopBannerDownAndBack() throws Exception {
		GameAdvManager.addAdBannerView("galrovel", 0);
		idleUntil(container, 1);
		View banner = container.getChildAt(0);
		GameAdvManager.moveAdBannerView("galrovel", 0);
		// After exactly one queued task the banner is expected 2 below bannerY, so the move goes
		// in steps rather than at once.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(GameAdvManager.bannerY + 2, ((AbsoluteLayout.LayoutParams) banner.getLayoutParams()).y);
		// Two seconds of looper time are expected to finish the slide at MoveToY; direction 1 then
		// slides it back to bannerY.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(GameAdvManager.MoveToY, ((AbsoluteLayout.LayoutParams) banner.getLayoutParams()).y);
		GameAdvManager.moveAdBannerView("galrovel", 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(GameAdvManager.bannerY, ((AbsoluteLayout.LayoutParams) banner.getLayoutParams()).y);
	}

	@Test
	public void reportsCarryPositionAndMac() throws Exception {
		// Gives the Wi-Fi service a known MAC before getLocalMacAddress reads it.
		WifiManager wifi = (WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:00:00:00:01:0a");
		shadowOf(wifi).setConnectionInfo(info);
		GameCenterManager.getLocalMacAddress();
		GameAdvManager.setAdvPosition(3);
		GameAdvManager.sendAdvEvent(1);
		// The MAC comes last with its colons dropped: 00:00:00:00:01:0a becomes 00000000010a,
		// after position 3, ANDROID and code 01.
		assertEquals(adId + "3ANDROID01" + "00000000010a", report());
	}

	@Test
	public void destroyRemovesTheAdViews() throws Exception {
		GameAdvManager.addAdBannerView("galrovel", 0);
		idleUntil(container, 1);
		assertEquals(1, container.getChildCount());
		// Pausing, stopping and destroying the activity is expected to empty the container with no
		// looper idling.
		controller.pause().stop().destroy();
		assertEquals(0, container.getChildCount());
	}
}
