/*
 * Shows, removes and moves banner and full-screen ads through one AdvGalrovel object, which the
 * constructor creates together with shared layout params and the screen size. The static add,
 * remove and move methods compare the channel name and forward the call to that object.
 * addAdBannerView records moveAdvId so that moveAdBannerView knows a banner is up, and
 * removeAdBannerAllViews clears it again. The wall and points methods do nothing or return 0, and
 * the pause and resume hooks are empty.
 */
package org.cocos2dx.supersprites.SDK;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import org.cocos2dx.supersprites.supersprites;
import org.cocos2dx.supersprites.galrovel.AdvGalrovel;

/**
 * Only the channel name "galrovel" does anything; other names fall through with no effect. All state
 * is static and shared by the process.
 */
public class GameAdvManager {
	/**
	 * Set by the constructor and held statically; every later instance replaces it.
	 */
	private static Activity instance = null;
	/**
	 * Created once per constructor call; a new GameAdvManager replaces the object that the static
	 * methods use.
	 */
	private static AdvGalrovel advGalrovel = null;
	/**
	 * This must run before the static ad calls, because they dereference advGalrovel and params. Only
	 * removeAdBannerAllViews and AdvDestroy check advGalrovel for null.
	 */
	public GameAdvManager(Activity acty) {
		instance = acty;
		// Width fills the parent and height wraps the content. Gravity is left at its default
		// until setFullBannerGravity changes it.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		advGalrovel = new AdvGalrovel(instance);

		DisplayMetrics  displayMetrics = new DisplayMetrics();
		// Reads the metrics of the default display, in pixels, into the screen width and height
		// fields.
		instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		setScreenWidth(displayMetrics.widthPixels);
		setScreenHeight(displayMetrics.heightPixels);
		// Puts bannerY3 87 pixels above the bottom edge; for example, a screen 800 pixels high
		// gives 713.
		bannerY3 = screenHeight-87;
	}
	/**
	 * @param channelname	渠道名称
	 * @param type 	类型
	 * */
	public static void addAdWallView(final String channelname, final int type){
	}
	/**
	 * @param channelname	渠道名称
	 * @return int 
	 * @Note 查询积分
	 * */
	public static int queryPoints(final String channelname) {
		// Always 0 whatever the channel name, so callers never see any points.
		return 0;
	}
	/**
	 * @param channelname	渠道名称
	 * @param point 需要减掉积分的数值
	 * @Note 消耗积分
	 * */
	public static void reducePoints(String channelname, int point) {
	}
	// ***********************    普通的广告条  **************************

	public static LinearLayout.LayoutParams params = null;
	
	public static final int WALL_HANDLER_SMG_ID_ADMOB = 200;
	public static final int WALL_HANDLER_SMG_ID_YOUMI = 201;
	public static final int WALL_HANDLER_SMG_ID_MOBISAGE = 202;  
	public static final int WALL_HANDLER_SMG_ID_TAPJOY = 203;  
	public static final int WALL_HANDLER_SMG_ID_IMMOB = 204; 
	public static final int WALL_HANDLER_SMG_ID_IMMOB_queryPoints = 205;  
	public static final int WALL_HANDLER_SMG_ID_IMMOB_reducePoints = 206;
	
 	public static final int BANNER_HANDLER_SMG_ID_ADMOB = 300;
	public static final int BANNER_HANDLER_SMG_ID_YOUMI = 301;
	public static final int BANNER_HANDLER_SMG_ID_MOBISAGE = 302;  
	public static final int BANNER_HANDLER_SMG_ID_TAPJOY = 303;  
	public static final int BANNER_HANDLER_SMG_ID_IMMOB = 304;
	public static final int BANNER_HANDLER_SMG_ID_GALROVEL = 305;  
	
	public static final int REMOVE_BANNER_HANDLER_SMG_ID_ADMOB = 310;
	public static final int REMOVE_BANNER_HANDLER_SMG_ID_YOUMI = 311;
	public static final int REMOVE_BANNER_HANDLER_SMG_ID_MOBISAGE = 312;  
	public static final int REMOVE_BANNER_HANDLER_SMG_ID_TAPJOY = 313;  
	public static final int REMOVE_BANNER_HANDLER_SMG_ID_IMMOB = 314; 
	public static final int REMOVE_BANNER_HANDLER_SMG_ID_GALROVEL = 315; 
	
	public static final int FULL_BANNER_HANDLER_SMG_ID_ADMOB = 320;
	public static final int FULL_BANNER_HANDLER_SMG_ID_YOUMI = 321;
	public static final int FULL_BANNER_HANDLER_SMG_ID_MOBISAGE = 322;  
	public static final int FULL_BANNER_HANDLER_SMG_ID_TAPJOY = 323;  
	public static final int FULL_BANNER_HANDLER_SMG_ID_IMMOB = 324;  
	public static final int FULL_BANNER_HANDLER_SMG_ID_GALROVEL = 325; 
	
	public static final int REMOVE_FULL_BANNER_HANDLER_SMG_ID_ADMOB = 330;
	public static final int REMOVE_FULL_BANNER_HANDLER_SMG_ID_YOUMI = 331;
	public static final int REMOVE_FULL_BANNER_HANDLER_SMG_ID_MOBISAGE = 332;  
	public static final int REMOVE_FULL_BANNER_HANDLER_SMG_ID_TAPJOY = 333;  
	public static final int REMOVE_FULL_BANNER_HANDLER_SMG_ID_IMMOB = 334;  
	public static final int REMOVE_FULL_BANNER_HANDLER_SMG_ID_GALROVEL = 335;  

	public static final int MOVE_BANNER_HANDLER_SMG_ID_ADMOB = 340;
	public static final int MOVE_BANNER_HANDLER_SMG_ID_YOUMI = 341;
	public static final int MOVE_BANNER_HANDLER_SMG_ID_MOBISAGE = 342;  
	public static final int MOVE_BANNER_HANDLER_SMG_ID_TAPJOY = 343;  
	public static final int MOVE_BANNER_HANDLER_SMG_ID_IMMOB = 344;  
	public static final int MOVE_BANNER_HANDLER_SMG_ID_GALROVEL = 345;  
	
	/**
	 * Default banner geometry in pixels; of these fields, only bannerY3 is reassigned in this
	 * class.
	 */
	public static int bannerX = 0;
	public static int bannerW = 480;
	public static int bannerH = 100;
	public static int bannerY = -100;
	public static int bannerY2 = -13;
	public static int bannerY3 = 100;
	public static int MoveToY = 70;
	
	private static String ADV_NAME_ADMOB = "admob";
	private static String ADV_NAME_YOUMI = "youmi";
	private static String ADV_NAME_ADSQ = "adsq";
	private static String ADV_NAME_TAPJOY = "tapjoy";
	private static String ADV_NAME_LIMEI = "limei";
	private static String ADV_NAME_GALROVEL = "galrovel";
	/**
	 * Both stay 0 until a constructor has run.
	 */
	private static int screenWidth = 0, screenHeight = 0;
	/**
	 * -1 means no movable banner; 5 (305 - 300) marks the galrovel banner.
	 */
	private static int moveAdvId = -1;

	/**
	 * @param channelname	渠道名称
	 * @param gravity 	显示的位置
	 * */
	public static void addAdBannerView(final String channelname, final int gravity){
		// equals is called on channelname, so a null name throws NullPointerException; any other
		// name does nothing.
		if(channelname.equals(ADV_NAME_GALROVEL)){
			advGalrovel.addGalrovelBannerView(gravity);
			// Records 305 - 300 = 5, the value that moveAdBannerView checks.
			moveAdvId = BANNER_HANDLER_SMG_ID_GALROVEL-300;
		}
	}

	public LinearLayout.LayoutParams getBannerGravity(){
		return params;
	}
	
	void setFullBannerGravity(){
		// Changes the shared params object, so every later user of getBannerGravity also gets
		// CENTER; nothing in this class sets it back.
		params.gravity = Gravity.CENTER;	 //全屏广告居中显示
	}
	
	/**
	 * @param channelname	渠道名称
	 * */
	public static void addAdFullBannerView(final String channelname){
		// Goes through the static supersprites.gameAdvManager instance and runs before the name
		// check, so gravity changes even for other channel names.
		supersprites.gameAdvManager.setFullBannerGravity();
		if(channelname.equals(ADV_NAME_GALROVEL)){
			advGalrovel.addGalrovelFullBannerView();
		}
	}

	/**
	 * @param channelname	渠道名称
	 * @Note 删除对外的广告
	 * */
	public static void removeAdBannerView(final String channelname){
		// moveAdvId is not reset here, so moveAdBannerView still forwards after the banner is
		// removed this way.
		if(channelname.equals(ADV_NAME_GALROVEL)){
			advGalrovel.removeGalrovelBannerView();
		}
	}
	
	/**
	 * @Note 全部移除广告
	 * */
	public static void removeAdBannerAllViews(){
		// The null check lets this run before any constructor; moveAdvId is cleared in both cases.
		if(advGalrovel != null){
			advGalrovel.removeGalrovelBannerView();
			advGalrovel.removeGalrovelFullBannerView();
		}
		moveAdvId = -1;
	}
	/**
	 * @param channelname	渠道名称
	 * @Note 移动对外的广告
	 * */
	public static void moveAdBannerView(final String channelname, final int type){
		// channelname is ignored; the choice depends only on the moveAdvId that addAdBannerView
		// set.
		if(moveAdvId == BANNER_HANDLER_SMG_ID_GALROVEL-300){
			Log.i("main", "移动 galrovel 广告");
			advGalrovel.moveGalrovelBannerView(type);
		}
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	public static void setScreenWidth(int screenWidth) {
		GameAdvManager.screenWidth = screenWidth;
	}
	public static int getScreenHeight() {
		return screenHeight;
	}
	public static void setScreenHeight(int screenHeight) {
		GameAdvManager.screenHeight = screenHeight;
	}

	public void AdvPause(){
	}

	public void AdvResume(){
	}
	public void AdvDestroy(){
		// Releases the ad object but leaves the static field set, so the static calls still reach
		// it afterwards.
		if(advGalrovel != null){
			advGalrovel.galrovelDestroy();
		}
	}

	public static void setGalrovelRequestType(String type){
		// The type is written to AdvGalrovel before the request is made.
		AdvGalrovel.bannerType = type;
		advGalrovel.requestGalrovelAdv();
	}
	public static void setAdvPosition(final int advPosition){
        // Dereferences advGalrovel without a check, so it needs the constructor to have run, as
        // sendAdvEvent does.
        advGalrovel.setAdvPosition(advPosition);
    }
	public static void sendAdvEvent(int type){
		advGalrovel.sendAdvEvent(type);
	}
}
