// Stand-in for the cocos2d-android engine: a screen-sized node that can take touches.
package org.cocos2d.layers;

import android.view.MotionEvent;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGSize;

/** Its anchor point does not move it. A touch-enabled layer gets touches while it runs. */
public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
    private boolean touchEnabled;

    protected CCLayer() {
        isRelativeAnchorPoint = false;
        setAnchorPoint(0.5f, 0.5f);
        CGSize s = CCDirector.sharedDirector().winSize();
        setContentSize(s.width, s.height);
    }

    public static CCLayer node() { return new CCLayer(); }

    public void setIsTouchEnabled(boolean enabled) {
        if (enabled == touchEnabled) return;
        touchEnabled = enabled;
        if (isRunning()) {
            if (enabled) CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
            else CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        }
    }

    @Override public void onEnter() {
        if (touchEnabled) CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
        super.onEnter();
    }

    @Override public void onExit() {
        if (touchEnabled) CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    public boolean ccTouchesBegan(MotionEvent event) { return false; }

    public boolean ccTouchesMoved(MotionEvent event) { return false; }

    public boolean ccTouchesEnded(MotionEvent event) { return false; }

    public boolean ccTouchesCancelled(MotionEvent event) { return false; }
}
