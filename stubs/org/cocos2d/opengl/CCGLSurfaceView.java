// Stand-in for the cocos2d-android engine: the view the game shows; it renders nothing and passes its touches on.
package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import org.cocos2d.events.CCTouchDispatcher;

public class CCGLSurfaceView extends GLSurfaceView {
    public CCGLSurfaceView(Context context) { super(context); }

    /** No renderer is set, so there is no GL thread to pause. */
    @Override public void onPause() {}

    /** No renderer is set, so there is no GL thread to resume. */
    @Override public void onResume() {}

    @Override public boolean onTouchEvent(MotionEvent event) {
        CCTouchDispatcher.sharedDispatcher().dispatch(event);
        return true;
    }
}
