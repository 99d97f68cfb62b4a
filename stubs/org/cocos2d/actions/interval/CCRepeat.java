// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs a copy of its action the given number of times, restarting it each time. */
public class CCRepeat extends CCIntervalAction {
    private final CCFiniteTimeAction inner;
    private final int times;
    private int done;
    private boolean running;

    protected CCRepeat(CCFiniteTimeAction a, int n) { super(a.duration * n); inner = a.copy(); times = n; }

    public static CCRepeat action(CCFiniteTimeAction a, int times) { return new CCRepeat(a, times); }

    @Override public void start(CCNode aTarget) { super.start(aTarget); done = 0; running = false; }

    @Override public void update(float t) {
        float now = t * duration, d = inner.duration;
        while (done < times) {
            if (!running) { inner.start(target); running = true; }
            if (now < d * (done + 1)) { inner.update((now - d * done) / d); return; }
            inner.update(1);
            inner.stop();
            running = false;
            done++;
        }
    }

    @Override public CCRepeat copy() { return new CCRepeat(inner, times); }
}
