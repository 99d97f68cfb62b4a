// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

/** Opacity 255 to 0. */
public class CCFadeOut extends CCIntervalAction {
    protected CCFadeOut(float d) { super(d); }

    public static CCFadeOut action(float d) { return new CCFadeOut(d); }

    @Override public void update(float t) { ((CCRGBAProtocol) target).setOpacity((int) (255 * (1 - t))); }

    @Override public CCFadeOut copy() { return new CCFadeOut(duration); }
}
