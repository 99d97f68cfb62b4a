// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node by a delta from where it stands at start. */
public class CCMoveBy extends CCIntervalAction {
    private final CGPoint delta;
    private CGPoint from;

    protected CCMoveBy(float d, CGPoint p) { super(d); delta = CGPoint.make(p.x, p.y); }

    public static CCMoveBy action(float d, CGPoint p) { return new CCMoveBy(d, p); }

    @Override public void start(CCNode aTarget) { super.start(aTarget); from = aTarget.getPosition(); }

    @Override public void update(float t) { target.setPosition(from.x + delta.x * t, from.y + delta.y * t); }

    @Override public CCMoveBy copy() { return new CCMoveBy(duration, delta); }
}
