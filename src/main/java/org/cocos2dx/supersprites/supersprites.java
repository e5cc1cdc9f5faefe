/*
 * Hosts the Cocos2d-x game screen. It loads the native libraries, sets up the GL view, creates the
 * game center, advert, payment and statistics managers, and forwards pause, resume and destroy to
 * them and to count-agent sessions. Static int flags form a handshake: setType chooses what a
 * confirmed dialog means, onDialog2Confirm raises the matching flag, and setIsBackMainMenu clears
 * everything. A phone listener mirrors the call state into GameCenterManager.callflag.
 */
package org.cocos2dx.supersprites;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galrovel.android.sdk.count.GalrovelCountAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.supersprites.SDK.GameAdvManager;
import org.cocos2dx.supersprites.SDK.GameCenterManager;
import org.cocos2dx.supersprites.SDK.GamePayManager;
import org.cocos2dx.supersprites.SDK.GameStatisticsManager;




public class supersprites extends Cocos2dxActivity{
	
	
	/**
	 * The managers are static, so each onCreate replaces the previous instances; the advert
	 * manager is public.
	 */
	private static GameCenterManager gameManager = null;
	public static GameAdvManager gameAdvManager = null;
	private static GamePayManager gamePayManager = null;
	private static GameStatisticsManager gameStatisticsManager = null;
	/**
	 * These flags hold 0 or 1. onDialog2Confirm is the only place that sets them to 1, and
	 * setIsBackMainMenu is the only place that clears them.
	 */
	private static int isGameOver = 0;
	private static int backMainMenu = 0;
	/**
	 * A value of -1 means no purpose is chosen. 0 makes a confirm mean game over, 1 means back to
	 * the main menu, and any other value does nothing.
	 */
	private static int type = -1;
	private static int isBackMainMenuing = 0;
	
	
	
	static {
		// These libraries load once, in this order, when the class is initialised.
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("box2d");
		System.loadLibrary("game");
	}
	
	private Cocos2dxGLSurfaceView mGLView;
	private EndCallListener callListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		
		setContentView(R.layout.game_demo);
		
		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
		Cocos2dxEditText textField = (Cocos2dxEditText)findViewById(R.id.textField);
		mGLView.setTextField(textField);		
		
		gameManager = new GameCenterManager(this);
		gameAdvManager = new GameAdvManager(this);
		gamePayManager = new GamePayManager(this);
		gameStatisticsManager = new GameStatisticsManager(this);
		
		
		//判断电话
		callListener = new EndCallListener();  
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener stays registered until onDestroy removes it with LISTEN_NONE.
		tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE); 		
	}
	

	
	
	
	/**
	 * 游戏结束时调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameAdvManager != null) {
			gameAdvManager.AdvDestroy();
		}
		if(gameStatisticsManager!=null){
			gameStatisticsManager.onDestroy();
		}
		if (callListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		// Rendering pauses with the activity and the count-agent session ends here; onResume
		// restores both, so each visible span is one session.
		mGLView.onPause();	
		// 添加统计SDK
		GalrovelCountAgent.onEndSession(this.getApplicationContext());//结束页面
		if(gameAdvManager != null){
			gameAdvManager.AdvPause();
		}
		if (gameStatisticsManager != null) {
			gameStatisticsManager.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		GalrovelCountAgent.onStartSession(this.getApplicationContext());//启动页面
		if (gameAdvManager != null) {
			gameAdvManager.AdvResume();
		}
		if (gameStatisticsManager != null) {
			gameStatisticsManager.onResume();
		}
	}
	
	
	@Override
	protected void onDialog2Confirm() {
		// For example, after setType(1) a confirm sets backMainMenu to 1, and getIsBackMainMenu
		// returns 1 until it is reset. With type -1, nothing changes.
		if(supersprites.type == 0){
			supersprites.isGameOver = 1;
		}else if(supersprites.type == 1){
			supersprites.backMainMenu = 1;
		}
	}
	
	public static int getIsExitGame(){
		return supersprites.isGameOver;
	}
	
	public static int getIsBackMainMenu(){
		return supersprites.backMainMenu;
	}
	
	/**
	 * The argument is ignored: every call resets both flags to 0 and type to -1.
	 */
	public static void setIsBackMainMenu(int isMenu){
		supersprites.isGameOver = 0;
		supersprites.backMainMenu = 0;
		supersprites.type = -1;
	}
	
	public static void  setType(int t){
		supersprites.type = t;
	}
	
	public static int getIsBackMainMenuing(){
		return supersprites.isBackMainMenuing;
	}
	
	public static void setIsBackMainMenuing(int back){
		supersprites.isBackMainMenuing = back;
	}
	
	/**
	 * 电话监听
	 *
	 */
	private class EndCallListener extends PhoneStateListener {  
	    @Override  
		public void onCallStateChanged(int state, String incomingNumber) {  
	  
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  

			// callflag is 1 only while a call is off the hook; ringing and idle clear it, and
			// other states are ignored.
			switch (state) {  
			//通话等待接听  
			case TelephonyManager.CALL_STATE_RINGING:  
				GameCenterManager.callflag=0;
				break;  
				//电话接听  
			case TelephonyManager.CALL_STATE_OFFHOOK: 
				GameCenterManager.callflag=1;
				break;  
			case TelephonyManager.CALL_STATE_IDLE:  
				// Audio returns to normal mode once the call has ended.
				audioManager.setMode(AudioManager.MODE_NORMAL);  
				GameCenterManager.callflag=0;
				break;  
			}  
		}  
	    } 
	 

}
