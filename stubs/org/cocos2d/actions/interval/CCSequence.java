// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Runs copies of its actions in turn by its own clock (duration = sum of durations). When the clock
 * passes an action's end, that action gets update(1) and stop() before the next one starts.
 */
public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private final float[] ends;
    private int current;
    private boolean running;

    protected CCSequence(CCFiniteTimeAction[] list) {
        super(0);
        actions = new CCFiniteTimeAction[list.length];
        ends = new float[list.length];
        for (int i = 0; i < list.length; i++) {
            actions[i] = list[i].copy();
            duration += actions[i].duration;
            ends[i] = duration;
        }
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
        list[0] = first;
        System.arraycopy(rest, 0, list, 1, rest.length);
        return new CCSequence(list);
    }

    @Override public void start(CCNode aTarget) { super.start(aTarget); current = 0; running = false; }

    @Override public void update(float t) {
        float now = t * duration;
        while (current < actions.length) {
            CCFiniteTimeAction a = actions[current];
            if (!running) { a.start(target); running = true; }
            float begin = current == 0 ? 0 : ends[current - 1];
            if (now < ends[current]) { a.update((now - begin) / (ends[current] - begin)); return; }
            a.update(1);
            a.stop();
            running = false;
            current++;
        }
    }

    @Override public CCSequence copy() { return new CCSequence(actions); }
}
