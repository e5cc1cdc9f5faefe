/*
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the engine's renderer, not here): a plain view for
 * the layout that renders nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
