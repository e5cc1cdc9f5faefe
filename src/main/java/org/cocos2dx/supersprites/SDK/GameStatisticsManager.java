/*
 * Forwards analytics events. With statisticsId fixed at STATISTICS_TALKINGDATA, the constructor,
 * onPause, onResume and sendOnEvent call TCAgent. sendGalrovelEvent hands a message to
 * GalrovelCountAgent on a new thread, and connectedToNetwork reports 1 when an active network is
 * available.
 */
package org.cocos2dx.supersprites.SDK;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrovel.android.sdk.count.GalrovelCountAgent;
import com.tendcloud.tenddata.TCAgent;

public class GameStatisticsManager {

	private static Activity instance = null;

	public GameStatisticsManager(Activity acty) {
		instance = acty;
		// Clears the values that statisticsRun reads.
		statisticsMessage = "";
		statisticsType = 0;
		if(statisticsId != STATISTICS_UMENG){
			if(statisticsId == STATISTICS_TALKINGDATA){
				TCAgent.init(instance);
			}
		}
	}

	public void onPause(){
		if(statisticsId != STATISTICS_UMENG){
			if(statisticsId == STATISTICS_TALKINGDATA){
				TCAgent.onPause(instance);
			}
		}
	}
	public void onResume(){
		if(statisticsId != STATISTICS_UMENG){
			if(statisticsId == STATISTICS_TALKINGDATA){
				TCAgent.onResume(instance);
			}
		}
	}
	public void onDestroy(){

	}

	private static int STATISTICS_UMENG = 0;
	private static int STATISTICS_TALKINGDATA = 1;
	/**
	 * Only TALKINGDATA calls TCAgent; the UMENG value makes every branch in this class skip.
	 */
	private static int statisticsId = STATISTICS_TALKINGDATA;

	public static void sendOnEvent(String event_id){
		if(statisticsId != STATISTICS_UMENG){
			if(statisticsId == STATISTICS_TALKINGDATA){
				TCAgent.onEvent(instance, event_id);
			}
		}
	}
	public static void sendGalrovelEvent(final String message, final int type){
		// The values go through static fields shared with statisticsRun, so a second call before a
		// thread reads them replaces the values for both threads.
		statisticsMessage = message;
		statisticsType = type;
		new Thread(statisticsRun).start();
	}
	private static String statisticsMessage;
	private static int statisticsType;
	public static void sendGalrovelEvent2(String message, int type){
		GalrovelCountAgent.onEvent(message, type);
	}

	public static int connectedToNetwork(){
		ConnectivityManager connectivityManager = (ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		int connected = 0;
		// getActiveNetworkInfo gives null when no network is active, which yields 0.
		if (info != null && info.isAvailable()){
			connected = 1;
		}
		return connected;
	}
	
	/**
	 * A single Runnable shared by every thread that sendGalrovelEvent starts.
	 */
	static Runnable statisticsRun = new Runnable() {
		@Override
			public void run() {
			sendGalrovelEvent2(statisticsMessage, statisticsType);
		}
	};
}
