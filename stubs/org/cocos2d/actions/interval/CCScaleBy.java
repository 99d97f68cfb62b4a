// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node's scaleX and scaleY from their values at start to those times the factor. */
public class CCScaleBy extends CCIntervalAction {
    private final float factor;
    private float sx, sy;

    protected CCScaleBy(float d, float s) { super(d); factor = s; }

    public static CCScaleBy action(float d, float s) { return new CCScaleBy(d, s); }

    @Override public void start(CCNode aTarget) { super.start(aTarget); sx = aTarget.getScaleX(); sy = aTarget.getScaleY(); }

    @Override public void update(float t) {
        float k = 1 + (factor - 1) * t;
        target.setScaleX(sx * k);
        target.setScaleY(sy * k);
    }

    @Override public CCScaleBy copy() { return new CCScaleBy(duration, factor); }
}
