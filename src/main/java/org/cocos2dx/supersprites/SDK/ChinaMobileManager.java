/*
 * Connects game purchase requests to the GameInterface billing SDK. The constructor stores the
 * Activity in a static field and initializes the SDK, so the static exit and more-games calls need
 * an instance to exist first. sendSms maps a game item number to a code in smsId, keeps that code
 * in the static SMS_INDEX and starts billing. The shared billingCallback then reports the result
 * through GamePayManager's static load and status flags. smsIdx and SMS_INDEX are static, so a
 * second sendSms before the callback replaces both, and the callback reads the newer values.
 */
package org.cocos2dx.supersprites.SDK;

import android.annotation.SuppressLint;
import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

@SuppressLint("HandlerLeak")
public class ChinaMobileManager {

	private static Activity instance = null;
	/**
	 * 1 表示取消退出游戏,0 表示未取消
	 */
    private static int isCancel = 0;
    /**
     * -1 means no item matched; it stays set after sendSms because getIsRepeat reads it again
     * inside the billing callback.
     */
    private static int smsIdx = -1;
    static String SMS_INDEX = null;

	/**
	 * Billing codes indexed by smsIdx; index 0 is also the code that getActivateFlag checks.
	 */
	String[] smsId = new String[]{
            "000",
            "001",
            "002", 
            "003",
            "004",
            "005",
            "006",
            "007",
            "008",
            "009",
            "010",
            "011"
    };

	// 构造函数
	public ChinaMobileManager(Activity acty) {
		instance = acty;
		initSdk();
	}
	
	static int isMusicEnabled(){
		return GameInterface.isMusicEnabled() ? 1 : 0;
	}
	static void intoMoreGame(){
		GameInterface.viewMoreGames(instance);
	}
	/**
	 * 作用:取消退出游戏的标志get方法
	 * */
	public static int getIsCancel() {
		return isCancel;
	}
	/**
	 * 作用:取消退出游戏的标志 set方法
	 * */
	public static void setIsCancel(int iscancel) {
		if (getIsCancel() != iscancel) {
			isCancel = iscancel;
		}
	}
	/**
	 * 作用:提示退出游戏  
	 * */
	public static void showExitMessage() {
		// Confirming finishes the Activity and ends the process; cancelling does nothing, and
		// isCancel is not changed here.
		GameInterface.exit(instance, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				instance.finish();
				System.exit(0);
			}
			@Override
			public void onCancelExit() {
			} 
		});
	}

	public void initSdk(){
		GameInterface.initializeApp(instance);
	}

	public int getActivateFlag(){
		// Returns 1 only when the SDK reports the first code (the opening item, game number 0) as
		// activated.
		return GameInterface.getActivateFlag(smsId[0]) ? 1 : 0;
	}

	public void sendSms(int smsid){
		// Reset first so that an unmapped number, such as 5, 6 or 7, leaves -1 and takes the else
		// branch below.
		smsIdx = -1;
        switch(smsid){
	        case 0: smsIdx = 0; break;		//开场
	        case 1: smsIdx = 1; break;		//吸球
	        case 2: smsIdx = 2; break;		//爆炸
	        case 3: smsIdx = 3; break;		//旋转
	        case 4: smsIdx = 4; break;		//彩虹球
	        case 8: smsIdx = 6; break;		//2倍得分
	        case 9: smsIdx = 7; break;		//5倍得分
	        case 10: smsIdx = 8; break;		//10倍得分
	        case 13: smsIdx = 9; break;		//变色球
	        case 17: smsIdx = 10; break;	//20秒不掉球
	        case 22: smsIdx = 11; break;	//延长10s抢夺时间
	        case 23: smsIdx = 5; break;		//拯救我们
        }

        // Example: smsid 8 gives smsIdx 6, code "006", and getIsRepeat false. An unmapped number
        // clears the load flag so the game stops waiting, but smsStatus is left unchanged.
        if(smsIdx>=0 && smsIdx<=11){
            SMS_INDEX = smsId[smsIdx];
        	GameInterface.doBilling(instance, true, getIsRepeat(), SMS_INDEX, billingCallback);
        }else{
            GamePayManager.setStoreKitLoad(0);
        }
	}

	/**
	 * Returns false for indices 0, 6, 7 and 8 (game numbers 0, 8, 9 and 10) and true for every
	 * other value, including -1. The result is passed as doBilling's third argument.
	 */
	boolean getIsRepeat(){
		boolean ret = true;
		if(smsIdx==0 || smsIdx==6 || smsIdx==7 || smsIdx==8)
			ret = false;
		return ret;
	}

	
	 // 计费回调函数
	GameInterface.BillingCallback billingCallback = new GameInterface.BillingCallback() {
		@Override
		public void onBillingSuccess(String paycode) {
			// The activate flag is written only for items where getIsRepeat is true, using the
			// code kept in SMS_INDEX.
			if(getIsRepeat()){
				GameInterface.setActivateFlag(SMS_INDEX, true);
			}
			GamePayManager.setStoreKitLoad(0);
			GamePayManager.setSmsStatus(1);
		}

		@Override
		public void onBillingFail(String paycode) {
			// Failure and user cancel both end with load 0 and status 2, so the game cannot tell
			// them apart.
			if(getIsRepeat())
				GameInterface.setActivateFlag(SMS_INDEX, false);
			GamePayManager.setStoreKitLoad(0);
			GamePayManager.setSmsStatus(2);
		}

		@Override
		public void onUserOperCancel(String paycode) {
			if(getIsRepeat())
				GameInterface.setActivateFlag(SMS_INDEX, false);
			GamePayManager.setStoreKitLoad(0);
			GamePayManager.setSmsStatus(2);
		}
	}; 
}
