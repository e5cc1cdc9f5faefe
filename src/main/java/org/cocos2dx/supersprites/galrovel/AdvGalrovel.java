/*
 * Shows a server-chosen image as an ad, either as a banner placed in the activity's container
 * layout or as a full-screen view in a layout laid over the content. requestGalrovelAdv starts a
 * background POST whose JSON reply fills the image URL, click-through URL and ad id. The add
 * methods then make the handler load the image on a worker thread and show it once the bitmap
 * comes back. All view changes go through the handler, so they run on the thread whose Looper it
 * was built with. Each display and click is reported to a statistics servlet on its own thread,
 * tagged with the ad id, position, device type and MAC address.
 */
package org.cocos2dx.supersprites.galrovel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.cocos2dx.supersprites.R;
import org.cocos2dx.supersprites.SDK.GameAdvManager;
import org.cocos2dx.supersprites.SDK.GameCenterManager;
import org.cocos2dx.supersprites.supersprites;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint warning for the anonymous Handler below, which holds a
 * reference to this object for as long as its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class AdvGalrovel 
{
	private Activity instance = null;
	private ImageView imageView = null;
	private  AbsoluteLayout galrovelLayout = null;
	AbsoluteLayout.LayoutParams param = null;
	
	private  ImageView fullView = null;
	private  LinearLayout fullLayout = null;
	
	private int requestStatus = 0; //1：请求成功 0：请求未完成
	
	/**
	 * Sent as the lan query parameter of every ad request.
	 */
	private String language = "CN";//语言
	/**
	 * Built on the handler thread just before the request thread starts, and read only by that
	 * thread in doPostRequest2.
	 */
	private String httpUrlString = null;
	
	/**
	 * The timeouts are 30 s to connect and 100 s to wait for data, and both the ad request and the
	 * event reports use them.
	 */
	private final static int SET_CONNECTION_TIMEOUT = 30000;// 设置链接超时 
	private final static int SET_SOCKET_TIMEOUT = 100000;   // 设置获取数据超时
	
	// banner类型参数
	public static String bannerType = null;
	private static String Banner_675x225 = "675x225";
	private static String Banner_720x113 = "720x113";
	private static String Banner_720x1280 = "720x1280";
	
	// 设备类型
	private static String deviceType = "ANDROID";
	
	/**
	 * Written by parseJson on the request thread and read later by the image loader and the click
	 * listeners, so they always hold the latest reply that parsed up to that key.
	 */
	private String imgUrl = null;
	private String imageType = null;
	private String advUrl = null;
	private String advUrl2 = null;
	private String advId = null;
	/**
	 * Static, so every instance reports the same value, and it is appended as is to each event
	 * message.
	 */
	private static String macAddress;
	/**
	 * A value of 0, 1 or 2 picks bannerY, bannerY2 or bannerY3, and only 0 allows the banner to
	 * slide.
	 */
	private int m_iGravity = 0;
	
	private int moveType = 0;// 移动方式
	private int isMove = -1;
	private int advPosition = -1;
	/**
	 * These count removals. A loaded image whose count differs from the current one is stale.
	 */
	private int bannerRemovals = 0;
	private int fullRemovals = 0;
	
	/**
	 * The handler field is created with the no-argument Handler constructor, so the object must be
	 * built on a thread that has a Looper. All view work then runs on that thread.
	 */
	public AdvGalrovel(Activity acty)
	{
		instance = acty;
		// The activity's content must already hold an AbsoluteLayout with id container, because
		// banners are added to it.
		galrovelLayout = (AbsoluteLayout)instance.findViewById(R.id.container);
		param = new AbsoluteLayout.LayoutParams(GameAdvManager.bannerW, GameAdvManager.bannerH, GameAdvManager.bannerX, GameAdvManager.bannerY);
		
		setMoveType(0);
		
		m_iGravity = 0;
		
		// The full-screen layout is attached once here and stays in place, and full ads are added
		// to it and removed from it.
		fullLayout = new LinearLayout(instance);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		instance.addContentView(fullLayout, params);
	}
	
	/**
	 * Status drops to 0 at once and becomes 1 only when a later reply parses fully, so a caller
	 * can poll getRequestStatus.
	 */
	public void requestGalrovelAdv()
	{
		setRequestStatus(0);
		Message msg = new Message();
		msg.arg1 = 10000;
		handler.sendMessage(msg);
	}
	
	/**
	 * For example, with advType 720x113 and language CN the query ends in advType=720x113&lan=CN.
	 */
	private String getHttpUrlString(String advType)
	{
		return "http://plat.adserver.example:8092/WebContent/AdInfoServlet?advType=" + advType + "&lan=" + language;
	}
	
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			if(msg.arg1 == 10000)
			{
				// bannerType must be set beforehand, because a null value is concatenated as the
				// text null.
				httpUrlString = getHttpUrlString(bannerType);
				doPostRequest();
			}
			
			// The images load on another thread, as Android allows no network I/O on this one, and come
			// back in obj; one whose view was removed while it loaded is dropped.
			if(msg.arg1 == GameAdvManager.BANNER_HANDLER_SMG_ID_GALROVEL || msg.arg1 == GameAdvManager.FULL_BANNER_HANDLER_SMG_ID_GALROVEL)
			{
				int removals = msg.arg1 == GameAdvManager.BANNER_HANDLER_SMG_ID_GALROVEL ? bannerRemovals : fullRemovals;
				if(msg.obj == null)
				{
					// The Looper recycles the incoming message after dispatch, so a copy carries
					// arg1 and the removal count to the loader thread.
					final Message loaded = Message.obtain(msg);
					loaded.arg2 = removals;
					new Thread(new Runnable(){
						@Override
						public void run() {
							try 
							{
								// Any failure, including no image URL parsed yet, is caught and
								// leaves obj null.
								loaded.obj = getImage(imgUrl);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							// BitmapFactory returns null for data it cannot decode, so such a load
							// posts nothing and no view is shown.
							if(loaded.obj != null)
							{
								handler.sendMessage(loaded);
							}
						}
					}).start();
					return;
				}
				// For example, a banner requested while bannerRemovals is 3 and removed before its
				// image arrives raises the count to 4, so the result tagged 3 is dropped.
				if(msg.arg2 != removals)
				{
					return;
				}
			}
			
			if(msg.arg1 == GameAdvManager.BANNER_HANDLER_SMG_ID_GALROVEL)
			{
				Bitmap bm = (Bitmap)msg.obj;
				if(bm != null)
				{
					// The view is created once and reused for later shows.
					if(imageView == null)
					{
						imageView = new ImageView(instance);
					}
					imageView.setImageBitmap(bm);
					
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							GameCenterManager.openURL(advUrl);
							
							sendAdvEvent(1);
						}
					});
					
					// param is shared with slideview, so resetting it here undoes any earlier
					// slide.
					param.x = GameAdvManager.bannerX;
					
					// A gravity outside 0 to 2 keeps whatever y param last held.
					if(m_iGravity == 0)
					{
						param.y = GameAdvManager.bannerY;
					}
					
					if(m_iGravity == 1)
					{
						param.y = GameAdvManager.bannerY2;
					}
					
					if(m_iGravity == 2)
					{
						param.y = GameAdvManager.bannerY3;
					}
					
					param.width = GameAdvManager.bannerW;
					param.height = GameAdvManager.bannerH;
					
					imageView.setLayoutParams(param);
					galrovelLayout.addView(imageView);
					sendAdvEvent(0);
					
					setMoveType(0);
					setIsMove(-1);
				}
			}
			
			if(msg.arg1 == GameAdvManager.REMOVE_BANNER_HANDLER_SMG_ID_GALROVEL)
			{
				// The count rises even when no banner is showing, so a load still in flight is
				// cancelled as well.
				bannerRemovals++;
				if (galrovelLayout != null && imageView != null && galrovelLayout.getChildCount() > 0) 
				{
					galrovelLayout.removeView(imageView);
				}
			}
			
			if(msg.arg1 == GameAdvManager.FULL_BANNER_HANDLER_SMG_ID_GALROVEL)
			{
				Bitmap bm = (Bitmap)msg.obj;
				
				if(bm != null)
				{
					if(fullView == null)
					{
						fullView = new ImageView(instance);
					}
					
					fullView.setImageBitmap(bm);
					fullView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							sendAdvEvent(1);
							
							GameCenterManager.openURL(advUrl);
						}
					});
					
					fullLayout.addView(fullView, supersprites.gameAdvManager.getBannerGravity());		
					sendAdvEvent(0);
				}
			}
			
			if(msg.arg1 == GameAdvManager.REMOVE_FULL_BANNER_HANDLER_SMG_ID_GALROVEL)
			{
				fullRemovals++;
				if(fullLayout != null && fullView != null && fullLayout.getChildCount() > 0)
				{
					fullLayout.removeView(fullView);
				}
			}
			
			if(msg.arg1 == GameAdvManager.MOVE_BANNER_HANDLER_SMG_ID_GALROVEL)
			{
				// Only a banner shown with gravity 0 and still attached can slide.
				if(galrovelLayout != null && imageView != null && m_iGravity == 0 &&  galrovelLayout.getChildCount() > 0)
				{
					movetoX = 0;
					// The slide starts from wherever param last put the banner.
					bannerPosX = param.x;
					bannerPosY = param.y;
					
					// Move type 0 slides to MoveToY and 1 slides back to bannerY. Any other value
					// keeps the previous target.
					if(getMoveType() == 0)
					{
						movetoY = GameAdvManager.MoveToY;
					}
					else if(getMoveType() == 1)
					{
						movetoY = GameAdvManager.bannerY;
					}
					
					run = true;
					// The first step is taken at once, and the runnable then schedules its own
					// later steps.
					myRunnable.run();
				}
			}
		}
	};
	
	private boolean run = false;
	
	private float bannerPosX = 0;
	private float bannerPosY = 0;
	private float movetoX = 0;
	private float movetoY = 0;
	
	// 每10毫秒将banner向目标位置移动2个像素
	private Runnable myRunnable = new Runnable() {  
	    // The banner moves 2 px toward movetoY every 10 ms. For example, going from y 100 to 95,
	    // the first step gives 98 (3 px away) and the second gives 96, which is within 2 px, so it
	    // snaps to 95 and stops.
	    public void run() {  
	    	if(run)
	    	{
	    		// The next call is posted before the step, but once run is false that call does
	    		// nothing, which ends the chain.
	    		handler.postDelayed(this, 10);  
	    		if(movetoY < bannerPosY)
	    		{
	    			bannerPosY = bannerPosY - 2;
	    		}
	    		else if(movetoY > bannerPosY)
	    		{
	    			bannerPosY = bannerPosY + 2;
	    		}
	    		else if(movetoY == bannerPosY)
	    		{
	    			run = false;
	    		}
	    		
	    		// Snapping to the target within 2 px lets odd distances finish, since 2 px steps
	    		// alone would step over the target.
	    		if(Math.abs(movetoY - bannerPosY) <= 2)
	    		{
	    			run = false;
	    			bannerPosY = movetoY;
	    		}
	    		slideview(bannerPosX, bannerPosY);
	    	}
	    }
	}; 
	
	public void slideview(float x, float y)
	{
		param.x = (int)x;
		param.y = (int)y;
		// Width and height come from the view's current laid-out size, so the banner keeps the
		// size it was given at show time.
		param.width = imageView.getWidth();
		param.height = imageView.getHeight();
		imageView.setLayoutParams(param);  
	}
		
	/**
	 * 广告插入代码
	 */
	
	public void addGalrovelBannerView(int gravity)
	{
		Message msg = new Message();
		msg.arg1 = GameAdvManager.BANNER_HANDLER_SMG_ID_GALROVEL;
		// The gravity is stored before the message is queued, so the handler reads it when it
		// places the banner.
		m_iGravity = gravity;
		handler.sendMessage(msg);

	}
	
	public void removeGalrovelBannerView()
	{
		Message msg = new Message();
		msg.arg1 = GameAdvManager.REMOVE_BANNER_HANDLER_SMG_ID_GALROVEL;
		handler.sendMessage(msg);
	}
	
	public void addGalrovelFullBannerView()
	{
		Message msg = new Message();
		msg.arg1 = GameAdvManager.FULL_BANNER_HANDLER_SMG_ID_GALROVEL;
		handler.sendMessage(msg);

	}
	
	public void removeGalrovelFullBannerView()
	{
		Message msg = new Message();
		msg.arg1 = GameAdvManager.REMOVE_FULL_BANNER_HANDLER_SMG_ID_GALROVEL;
		handler.sendMessage(msg);
	}	
	
	/**
	 * 移动banner
	 * @param type 移动方式
	 */
	public void moveGalrovelBannerView(int type)
	{
		Message msg = new Message();
		msg.arg1 = GameAdvManager.MOVE_BANNER_HANDLER_SMG_ID_GALROVEL;
		// The type is set after sending. When this is called on the handler's own thread, the
		// message runs only after this method returns, so it sees the new type.
		handler.sendMessage(msg);
		
		setMoveType(type);
	}
	

	Runnable requestRun = new Runnable(){
		@Override
		public void run() {
			doPostRequest2();
		}
	};
	
	/**
	 * Each call starts a new thread, so overlapping calls can race on the parsed fields.
	 */
	public void doPostRequest()
	{
		// 开启线程
		new Thread(requestRun).start();
	}
	
	private void doPostRequest2() 
	{
		HttpParams httpParameters = new BasicHttpParams();
				 
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, SET_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8); 
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(httpUrlString);

		try 
		{
			// 发送POST请求
			Log.i("main", "httpPost");
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// A reply other than 200 is ignored, and requestStatus stays at 0.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				StringBuilder sb = new StringBuilder();
				BufferedReader buffReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				// Lines are joined without separators, which a JSON body tolerates.
				String data = buffReader.readLine();
				while (data != null) 
				{
					sb.append(data);
					data = buffReader.readLine();
				}
				buffReader.close();
				parseJson(sb.toString());
			}
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			Log.i("main", "ClientProtocolException e");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.i("main", "IOException e");
		}
		finally
		{
			// A new client is built for each request, and its connections are shut down here
			// whether or not the request worked.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	private void parseJson(String strResult) 
	{
		try
		{
			JSONObject jsonObject = new JSONObject(strResult);

			// Keys are read in order and getString throws when one is missing, so a reply lacking
			// h2 has already updated imgUrl, imageType and advUrl, but not the id or the status.
			imgUrl = jsonObject.getString("img");
			imageType = jsonObject.getString("t");
			
			advUrl = jsonObject.getString("h1");
			advUrl2 = jsonObject.getString("h2");
			
			setAdvId(jsonObject.getString("id"));
			
			setRequestStatus(1);
		} catch (JSONException ex) 
		{
			// 异常处理代码
			System.out.println("Json parse error");
			ex.printStackTrace();
		}
	}
	
	private Bitmap getImage(String urlString) throws Exception 
	{
		Bitmap bitmapResult = null;
		try 
		{
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			// Header field 0 is the HTTP status line, so any line containing 200 counts as found.
			String code = connection.getHeaderField(0); // 获得图片状态码
			if (code.indexOf("200") >= 0) 
			{
				// The image is fetched over a second connection, separate from the one used to
				// check the status.
				InputStream inputStream = url.openStream();
				bitmapResult = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				return bitmapResult;
			} else 
			{
				throw new Exception("图片文件不存在或路径错误，错误代码：" + code);
			}
		} 
		catch (IOException ex) 
		{
			throw new Exception(ex.getMessage());
		}
	}
	
	public void sendAdvEvent(final int type)
	{
		// Each thread gets its own type, so two events sent at once keep theirs.
		new Thread(new Runnable(){
			@Override
			public void run() {
				sendAdvEvent2(type);
			}
		}).start();
	}
	
	/**
	 * 发送广告事件
	 * type:0-展示、1-点击
	 */
	public void sendAdvEvent2(int type)
	{
		String uriAPI = "http://stats.adserver.example:8092/WebContent/ADVTongJiServlet?message=";
		
		String message;
		
		if(type == 0)
		{
			// Concatenation runs left to right as strings, so a display adds 10 and a click adds
			// 01. For example, id 7 at position 2 gives 72ANDROID10 followed by the MAC address.
			message = advId + advPosition + deviceType + 1 + 0 + macAddress;
		}
		else
		{
			message = advId + advPosition + deviceType + 0 + 1 + macAddress;
		}
		
		uriAPI += message;
		
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, SET_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
    	HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8); 
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(uriAPI);
 
        try 
        {
        	// 发送POST请求
        	Log.i("main", "sendAdvEvent httpPost");
            // The response is not examined, so a failed report is only logged.
            httpClient.execute(httpPost);
        } 
        catch (ClientProtocolException e) 
        {
            e.printStackTrace();
            Log.i("main", "ClientProtocolException e");
        }
        catch (IOException e) 
        {
            e.printStackTrace();
            Log.i("main", "IOException e");
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
	}
	
	
	public int getMoveType() 
	{
		return moveType;
	}

	public void setMoveType(int moveType) 
	{
		this.moveType = moveType;
	}

	public int getIsMove() 
	{
		return isMove;
	}

	public void setIsMove(int isMove) 
	{
		this.isMove = isMove;
	}

	/**
	 * This clears every child of the container layout, not only the banner, and every child of the
	 * full-screen layout.
	 */
	public void galrovelDestroy()
	{
		if(imageView != null && galrovelLayout != null)
		{
			galrovelLayout.removeAllViews();
			imageView.destroyDrawingCache();
		}
		
		if(fullView != null && fullLayout != null)
		{
			fullLayout.removeAllViews();
			fullView.destroyDrawingCache();
		}
	}

	public String getAdvId() 
	{
		return advId;
	}

	public void setAdvId(String advId) 
	{
		this.advId = advId;
	}
	
	public int getRequestStatus() 
	{
		return requestStatus;
	}

	public void setRequestStatus(int requestStatus) 
	{
		this.requestStatus = requestStatus;
	}

	public int getAdvPosition() 
	{
		return advPosition;
	}

	public void setAdvPosition(int advPosition) 
	{
		this.advPosition = advPosition;
	}

	public static String getMacAddress() {
		return macAddress;
	}

	public static void setMacAddress(String macAddress) {
		AdvGalrovel.macAddress = macAddress;
	}
}
