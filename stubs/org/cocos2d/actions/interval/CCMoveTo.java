// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node from where it stands at start to an end point. */
public class CCMoveTo extends CCIntervalAction {
    private final CGPoint end;
    private CGPoint from;

    protected CCMoveTo(float d, CGPoint p) { super(d); end = CGPoint.make(p.x, p.y); }

    public static CCMoveTo action(float d, CGPoint p) { return new CCMoveTo(d, p); }

    @Override public void start(CCNode aTarget) { super.start(aTarget); from = aTarget.getPosition(); }

    @Override public void update(float t) {
        target.setPosition(from.x + (end.x - from.x) * t, from.y + (end.y - from.y) * t);
    }

    @Override public CCMoveTo copy() { return new CCMoveTo(duration, end); }
}
