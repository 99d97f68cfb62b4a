// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCSprite;

/** Sets the sprite's flipX when run. */
public class CCFlipX extends CCInstantAction {
    private final boolean flip;

    protected CCFlipX(boolean x) { flip = x; }

    public static CCFlipX action(boolean x) { return new CCFlipX(x); }

    @Override public void update(float t) { ((CCSprite) target).setFlipX(flip); }

    @Override public CCFlipX copy() { return new CCFlipX(flip); }
}
