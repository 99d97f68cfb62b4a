// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action run by a node: start(node), then step(dt) each frame until isDone(), then stop(). */
public abstract class CCAction {
    public CCNode target;

    public void start(CCNode aTarget) { target = aTarget; }

    public void stop() {}

    public abstract boolean isDone();

    public abstract void step(float dt);

    /** A fresh, unstarted equivalent. */
    public abstract CCAction copy();
}
