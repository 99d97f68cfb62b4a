// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Zero duration: its effect (update(1)) runs on the first step, then it is done. */
public abstract class CCInstantAction extends CCFiniteTimeAction {
    protected CCInstantAction() { super(0); }

    @Override public abstract CCInstantAction copy();
}
