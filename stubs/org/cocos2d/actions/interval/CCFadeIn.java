// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

/** Opacity 0 to 255. */
public class CCFadeIn extends CCIntervalAction {
    protected CCFadeIn(float d) { super(d); }

    public static CCFadeIn action(float d) { return new CCFadeIn(d); }

    @Override public void update(float t) { ((CCRGBAProtocol) target).setOpacity((int) (255 * t)); }

    @Override public CCFadeIn copy() { return new CCFadeIn(duration); }
}
