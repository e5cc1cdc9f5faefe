/*
 * Runs item purchases. gameSmsPay sets storeKitLoad to 1 and smsStatus to 0, then posts the item
 * number to a Handler. On the mobile channel the Handler passes the number to
 * ChinaMobileManager.sendSms, whose billing callback sets storeKitLoad back to 0 and smsStatus to
 * 1 or 2, and the getters expose these flags to the game. The constructor must run first, because
 * on the mobile channel it is what creates chinaMobileManager.
 */
package org.cocos2dx.supersprites.SDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class GamePayManager {
	private static Activity instance = null;
	public static GamePayManager m_pInstance = null;
    private static int storeKitLoad = 0;
    private static int smsStatus = 0;  //--支付的状态  0----未购买（对应的是：正在购买中）1 --购买成功  2----购买失败 
    /**
     * Reset only by gameSmsPay; getActivateFlag uses its own local variable of the same name.
     */
    private static int flag = -1;
    private static int connectedNetworkType;
	private static final int PAY_MI_HANDLER_SMG_ID = 500;
	private static final int PAY_MOBILE_HANDLER_SMS_ID = 501;
	private static final int PAY_GALROVEL_HANDLER_SMS_ID = 502;
	//------------------------------
	public static final int Game_open = 0; //--开场
	public static final int Prop_Attraction_Ball = 1;	//吸球
	public static final int Prop_Bmob_Ball = 2;	//爆炸
	public static final int Prop_Rotate_Ball = 3;	//旋转
	public static final int Prop_Rainbow_Ball = 4;  //彩虹球
	public static final int Prop_Save_us = 23;   //拯救我们
	//得分加倍
	public static final int Coin_Buy_Multiple_2 = 8; 	// 2倍得分
	public static final int Coin_Buy_Multiple_5 = 9; 	// 5倍得分
	public static final int Coin_Buy_Multiple_10 = 10; 	// 10倍得分
	//其他
	public static final int Prop_Change_Color_1 = 13;		//变色球	
	public static final int Prop_No_DropBall_20 = 17;  //--不掉球--20秒时间
	public static final int Prop_prolongGrabScoreTime_10 = 22;  //--延长抢夺时间

	public static final int PAY_NONE = 0;
    public static final int PAY_SUCCESS = 1; //支付成功
    public static final int PAY_FAIL = 2;  //支付失败
    
    public static ChinaMobileManager chinaMobileManager = null;
	public GamePayManager(Activity acty) {
		instance = acty;
        m_pInstance = this;
        setStoreKitLoad(0);
    	if(GameCenterManager.getChannelCode() == GameCenterManager.CHANNEL_MOBILE_CODE){
    		chinaMobileManager = new ChinaMobileManager(instance);
		}
	}
    
    //购买道具支付   smsid--道具索引
    public static void gameSmsPay(final int smsid){
        setStoreKitLoad(1);//购买开始
        smsStatus = 0;    //--0：购买中 1：成功 2：失败
        flag = -1;
        // The Handler acts only on PAY_MOBILE_HANDLER_SMS_ID, so on the Xiaomi, test or any other
        // channel storeKitLoad stays at 1 and smsStatus at 0.
        Message msg = new Message();
        if(GameCenterManager.getChannelCode() == GameCenterManager.CHANNEL_XIAOMI_CODE){
        	msg.arg1 = PAY_MI_HANDLER_SMG_ID;
        }
    	if(GameCenterManager.getChannelCode() == GameCenterManager.CHANNEL_MOBILE_CODE){
    		msg.arg1 = PAY_MOBILE_HANDLER_SMS_ID;
		}
    	if(GameCenterManager.getChannelCode() == GameCenterManager.CHANNEL_TEST_CODE){
			msg.arg1 = PAY_GALROVEL_HANDLER_SMS_ID;
		}
        msg.arg2 = smsid;
        handler.sendMessage(msg);
    }

	//获取激活的标识
    public static int getActivateFlag(){
    	// The local variable shadows the static flag. On the mobile channel this needs
    	// chinaMobileManager to exist; every other channel returns 0.
    	int flag = 0;
    	if(GameCenterManager.getChannelCode() == GameCenterManager.CHANNEL_MOBILE_CODE){
    		flag = chinaMobileManager.getActivateFlag();
		}
    	if(GameCenterManager.getChannelCode() == GameCenterManager.CHANNEL_TEST_CODE){
    		flag = 0;
		}
    	return flag;
    }
    //获取购买的状态
    public static int getSmsStatus(){
		return smsStatus;
	}
    
    public static void setSmsStatus(int status){
		smsStatus = status;
	}
    
    public static int getStoreKitLoad() {
		return storeKitLoad;
	}

	public static void setStoreKitLoad(int storeKitLoad) {
		GamePayManager.storeKitLoad = storeKitLoad;
	}
	//更多游戏
	static void intoMoreGame(){
		ChinaMobileManager.intoMoreGame();
	}

	/**
	 * Sends sendSms through the Handler's thread rather than the caller's, so the SDK billing call
	 * is queued, not run inline.
	 */
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) { 
	    	if(msg.arg1 == PAY_MOBILE_HANDLER_SMS_ID){
	    		chinaMobileManager.sendSms(msg.arg2);
			}
		}
	};
}
