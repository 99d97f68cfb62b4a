// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;
import org.cocos2d.nodes.CCNode;

/** Calls the public one-parameter method named selector on the object, with the node. */
public class CCCallFuncN extends CCInstantAction {
    protected final Object obj;
    protected final String selector;

    protected CCCallFuncN(Object o, String sel) { obj = o; selector = sel; }

    public static CCCallFuncN action(Object o, String sel) { return new CCCallFuncN(o, sel); }

    @Override public void update(float t) { call(target); }

    @Override public CCCallFuncN copy() { return new CCCallFuncN(obj, selector); }

    /** Finds the public method by name and parameter count; exceptions it throws surface. */
    protected void call(Object... args) {
        for (Method m : obj.getClass().getMethods())
            if (m.getName().equals(selector) && m.getParameterCount() == args.length) {
                CCNode.invoke(obj, m, args);
                return;
            }
        throw new RuntimeException(new NoSuchMethodException(obj.getClass().getName() + "." + selector));
    }
}
