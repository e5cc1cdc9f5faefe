/*
 * Application subclass whose only startup work is loading the native library megjb.
 */
package org.cocos2dx.supersprites;

import android.app.Application;

public class SuperSpritesApp extends Application {

	public SuperSpritesApp() {
	}
	@Override
	 public void onCreate() {
	        System.loadLibrary("megjb");
	   }
}
