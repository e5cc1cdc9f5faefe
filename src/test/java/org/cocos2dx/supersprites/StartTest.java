/*
 * Starts the launcher activity under Robolectric and checks what start-up sets up: the application
 * class, the layout's views, the pay manager and a telephony listener, then the session records in
 * the count log and the TCAgent log across a pause and resume. countLog() is shared with
 * StatisticsTest to read the count file back from external storage.
 */
package org.cocos2dx.supersprites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.supersprites.SDK.GamePayManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: Android creates SuperSpritesApp, then the launcher activity; prints its screen's views. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The count SDK's log, read back. */
	public static List<String> countLog() throws IOException {
		// The same relative path as LogSaver.LOG_FILE; a missing file reads as no lines.
		File log = new File(Environment.getExternalStorageDirectory(), "galrovel/count.log");
		return log.exists() ? Files.readAllLines(log.toPath()) : List.of();
	}

	@Test
	public void startShowsGameDemo() {
		supersprites activity = Robolectric.buildActivity(supersprites.class).setup().get();
		// Robolectric creates the manifest's application class before the activity.
		assertTrue(RuntimeEnvironment.getApplication() instanceof SuperSpritesApp);
		print(activity.findViewById(android.R.id.content), "");
		assertNotNull(activity.findViewById(R.id.game_gl_surfaceview));
		assertNotNull(activity.findViewById(R.id.textField));
		assertNotNull(activity.findViewById(R.id.container));
		assertNotNull(GamePayManager.chinaMobileManager);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow keeps the last registered listener, so start-up is expected to register one.
		assertNotNull(shadowOf(tm).getListener());
	}

	@Test
	public void pauseAndResumeRecordSessions() throws IOException {
		ActivityController<supersprites> controller = Robolectric.buildActivity(supersprites.class).setup();
		// The pause ends the first session and the resume starts a second, giving start, end,
		// start.
		controller.pause().resume();
		List<String> log = countLog();
		assertEquals(3, log.size());
		// Each line is the tag, a colon, a timestamp, a slash and the record, with the package
		// name after session start.
		assertTrue(log.get(0).matches("GalrovelCountAgent: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d/session start org.cocos2dx.supersprites"));
		assertTrue(log.get(1).matches(".*/session end org.cocos2dx.supersprites \\d+ms"));
		assertTrue(log.get(2).contains("/session start"));
		// setup() resumes once and the explicit resume once more, so two onResume calls and one
		// onPause.
		assertEquals(2, ShadowLog.getLogsForTag("TCAgent").stream().filter(l -> l.msg.startsWith("onResume")).count());
		assertEquals(1, ShadowLog.getLogsForTag("TCAgent").stream().filter(l -> l.msg.startsWith("onPause")).count());
	}

	private static void print(View view, String indent) {
		// Ids of 0 or below, such as NO_ID, print without a resource name, since they have no
		// entry to look up.
		System.out.println(indent + view.getClass().getName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : ""));
		// Recurses depth-first, two more spaces of indent per level.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
