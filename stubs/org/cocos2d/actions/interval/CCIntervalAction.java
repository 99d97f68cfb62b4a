// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** An action that runs over a duration. */
public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected CCIntervalAction(float d) { super(d); }

    @Override public abstract CCIntervalAction copy();
}
