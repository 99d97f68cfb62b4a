// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Runs for duration seconds, calling update(t) with progress t in 0..1; the last step gives 1. */
public abstract class CCFiniteTimeAction extends CCAction {
    public float duration;
    private float elapsed;
    private boolean stepped;

    protected CCFiniteTimeAction(float d) { duration = d; }

    @Override public void start(CCNode aTarget) { super.start(aTarget); elapsed = 0; stepped = false; }

    @Override public boolean isDone() { return stepped && elapsed >= duration; }

    @Override public void step(float dt) {
        stepped = true;
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    /** Applies progress t (0..1) to the target. Sequences and repeats drive their copies through it. */
    public void update(float t) {}

    @Override public abstract CCFiniteTimeAction copy();
}
