// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.instant;

/** Calls the public two-parameter method named selector on the object, with (node, data). */
public class CCCallFuncND extends CCCallFuncN {
    private final Object data;

    protected CCCallFuncND(Object o, String sel, Object d) { super(o, sel); data = d; }

    public static CCCallFuncND action(Object o, String sel, Object d) { return new CCCallFuncND(o, sel, d); }

    @Override public void update(float t) { call(target, data); }

    @Override public CCCallFuncND copy() { return new CCCallFuncND(obj, selector, data); }
}
