/*
 * Gives the native side static device and menu helpers: the channel code, the language, vibration,
 * the MAC address, opening a URL, and the exit and back-to-menu prompts. On the mobile channel the
 * exit prompt goes to ChinaMobileManager's SDK dialog. Otherwise prompts are posted to a Handler
 * that shows a two-button dialog through Cocos2dxActivity.showDialog2, and the menu state is
 * stored in supersprites. The Activity is kept in a static field set by the constructor, so every
 * helper that uses it needs that constructor to run first. The social-login methods are empty or
 * return 0.
 */
package org.cocos2dx.supersprites.SDK;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.supersprites.supersprites;
import org.cocos2dx.supersprites.galrovel.AdvGalrovel;

public class GameCenterManager {
	public static final int CHANNEL_GOOGLE_CODE = 100;
	public static final int CHANNEL_MOBILE_CODE = 68;
	public static final int CHANNEL_TELECOM_CODE = 69;
	public static final int CHANNEL_XIAOMI_CODE = 12;
	public static final int CHANNEL_TEST_CODE = 999;

	private static Activity instance = null; 
	public static int callflag = 0;
	/**
	 * Selects the exit route here and the payment route in GamePayManager; it defaults to the
	 * mobile code, 68.
	 */
	public static int CHANNEL_CODE = CHANNEL_MOBILE_CODE;

	public GameCenterManager(Activity acty) {
		instance = acty;
	}
	static void onLogInOAuthButtonQQ(){
	}
	static int getIsQQregiter(){
		return 0;
	}
	static void onLogInQQSendPartake(String message){
	}
	static void onLogInOAuthButtonSina(){
	}
	static int getIsSinaRegiter(){
		return 0;
	}
	static int getIsSinaCancel(){
		return 0;
	}
	static void onLogInSinaSendPartake(String message){
	}
	static void onLogInFaceBookSendPartake(String message){
	}
	static void onLogInOAuthButtonTwitter(){
	}
	static void onLogInTwitterSendPartake(String message){
	} 

	public static void openURL(String url){	
		// The resolver is used only for the null check that follows.
		ContentResolver resolver = instance.getContentResolver();  

		// The intent names the stock browser activity explicitly. If that activity is absent,
		// the page opens in whichever browser the device has.
		if(null != resolver){	
			Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));	
			it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");	
			try {
				instance.startActivity(it);	
			} catch (ActivityNotFoundException e) {
				// Clearing the component lets the system pick any VIEW handler; if none exists,
				// this second call throws ActivityNotFoundException to the caller.
				it.setComponent(null);
				instance.startActivity(it);
			}
		}	    
	}
	//  1= 中文 0= 其他
	static int getPhoneLanguage(){
		// Matches only the exact locale string "zh_CN"; "zh_TW" or plain "zh" give 0.
		return Locale.getDefault().toString().equals("zh_CN") ? 1 : 0;
	}
	static void vibration(){
		Vibrator vib = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
	//启动手机震动，震动0.3秒
		vib.vibrate(300);
	}
	//退出游戏
	static int IsExitGame(){
		return supersprites.getIsExitGame();
	}
	//是否返回主菜单
	static int getIsBackMainMenu(){
		return supersprites.getIsBackMainMenu();
	}
	//设置是否返回主菜单
	static void setIsBackMainMenu(int isMenu){
		supersprites.setIsBackMainMenu(isMenu);
	}
	static int getIsBackMainMenuing(){
		return supersprites.getIsBackMainMenuing();
	}

	static void setIsBackMainMenuing(int back){
		supersprites.setIsBackMainMenuing(back);
	}
	/**
	 * m_isChina 1 shows the Chinese dialog and 2 the English one; other values post a message that
	 * shows nothing. The type is set to 0 on both routes.
	 */
	static void showExitMessage(final int m_isChina){
		if(CHANNEL_CODE == CHANNEL_MOBILE_CODE){ 
			ChinaMobileManager.showExitMessage();
		}else{
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = m_isChina;
			handler.sendMessage(msg);
		}
		supersprites.setType(0);
	}

	//询问“是否回主菜单？”
	static void showBackMenuMessage(final int m_isChina){
		// The message is only queued, so the type and back-menu flags below are set before the
		// dialog appears.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = m_isChina;
		handler.sendMessage(msg);
		supersprites.setType(1);
		setIsBackMainMenuing(1);//返回主菜单的操作开始
	}

	static int getPhoneCallStatus(){
		return callflag;
	}
	
	static long getLocalMacAddress() {
	    
		// Returns 0 when there is no Wi-Fi service, no connection info or no address. Otherwise it
		// strips the colons and parses the hex, for example "00:1a:2b:3c:4d:5e" becomes
		// "001a2b3c4d5e" and 0x001A2B3C4D5E; a non-hex string throws NumberFormatException.
		WifiManager wifiMgr = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
	    long macl = 0;
	    if (null != info) {
	        String macAddress = info.getMacAddress();
	        if(macAddress != null){
	        	String[] array = macAddress.split(":");
	        	String mac = "";
	        	for (int i = 0; i < array.length; i++) {
	        		mac += array[i];
	        	}
	        	AdvGalrovel.setMacAddress(mac);
	        	macl = Long.parseLong(mac, 16);
	            return macl;
	        }
	    }
	    return macl;
	}
	
	static int getChannelCode(){
		return CHANNEL_CODE;
	}
	
	/**
	 * Built when the class loads and bound to the Looper of that thread.
	 */
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			// arg1 2 is the exit prompt and 3 is the back-to-menu prompt; arg2 selects the
			// language as described for showExitMessage.
			if(msg.arg1 == 2){
				if(msg.arg2 == 1){
					((Cocos2dxActivity) instance).showDialog2("提示", "是否退出游戏？","确定","取消");
				}else if (msg.arg2 == 2) {
					((Cocos2dxActivity) instance).showDialog2("message", "Exit Game？","Ok","Cancel");
				}
			}
			if(msg.arg1 == 3){
				if(msg.arg2==1){
					((Cocos2dxActivity) instance).showDialog2("提示", "是否返回主页面？", "确定", "取消");
				}else if(msg.arg2 == 2) {
					((Cocos2dxActivity) instance).showDialog2("message", "back main menu？", "Ok", "Cancel");
				}
			}
		}
	};
	
}
