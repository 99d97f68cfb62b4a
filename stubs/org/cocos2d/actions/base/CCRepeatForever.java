// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Restarts a copy of its action forever, carrying leftover time into the next run; never done. */
public class CCRepeatForever extends CCAction {
    private final CCFiniteTimeAction inner;
    private float elapsed;

    protected CCRepeatForever(CCFiniteTimeAction a) { inner = a.copy(); }

    public static CCRepeatForever action(CCFiniteTimeAction a) { return new CCRepeatForever(a); }

    @Override public void start(CCNode aTarget) { super.start(aTarget); inner.start(aTarget); elapsed = 0; }

    @Override public boolean isDone() { return false; }

    @Override public void step(float dt) {
        float d = inner.duration;
        elapsed += dt;
        while (elapsed >= d) {
            inner.update(1);
            inner.stop();
            inner.start(target);
            elapsed -= d;
            if (d <= 0) return; // a zero-length action runs once per step
        }
        inner.update(elapsed / d);
    }

    @Override public CCRepeatForever copy() { return new CCRepeatForever(inner); }
}
