// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** Shows the frames of a CCAnimation on the sprite in turn, evenly over the duration. */
public class CCAnimate extends CCIntervalAction {
    /** Seconds per frame for action(animation, restore): the stand-in's CCAnimation has no delays. */
    public static final float FRAME_DELAY = 0.1f;
    private final CCAnimation animation;
    private final boolean restore;
    private CCTexture2D origTexture;
    private CGRect origRect;

    protected CCAnimate(float d, CCAnimation a, boolean restoreOriginalFrame) {
        super(d);
        animation = a;
        restore = restoreOriginalFrame;
    }

    public static CCAnimate action(float d, CCAnimation a, boolean restoreOriginalFrame) {
        return new CCAnimate(d, a, restoreOriginalFrame);
    }

    public static CCAnimate action(CCAnimation a, boolean restoreOriginalFrame) {
        return new CCAnimate(a.frameCount() * FRAME_DELAY, a, restoreOriginalFrame);
    }

    @Override public void start(CCNode aTarget) {
        super.start(aTarget);
        origTexture = ((CCSprite) aTarget).getTexture();
        origRect = ((CCSprite) aTarget).getTextureRect();
    }

    @Override public void update(float t) {
        int n = animation.frameCount();
        if (n == 0) return;
        int i = Math.min(n - 1, (int) (t * n));
        ((CCSprite) target).setTexture(animation.frameTexture(i));
        ((CCSprite) target).setTextureRect(animation.frameRect(i));
    }

    @Override public void stop() {
        if (restore) {
            ((CCSprite) target).setTexture(origTexture);
            ((CCSprite) target).setTextureRect(origRect);
        }
        super.stop();
    }

    @Override public CCAnimate copy() { return new CCAnimate(duration, animation, restore); }
}
