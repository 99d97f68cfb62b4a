// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

/** Waits for its duration. */
public class CCDelayTime extends CCIntervalAction {
    protected CCDelayTime(float d) { super(d); }

    public static CCDelayTime action(float d) { return new CCDelayTime(d); }

    @Override public CCDelayTime copy() { return new CCDelayTime(duration); }
}
