// Stand-in for the cocos2d-android engine: a plain replacement written from the game's callers.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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
        try {
            for (Method m : obj.getClass().getMethods())
                if (m.getName().equals(selector) && m.getParameterCount() == args.length) {
                    m.invoke(obj, args);
                    return;
                }
            throw new NoSuchMethodException(obj.getClass().getName() + "." + selector);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error er) throw er;
            throw new RuntimeException(c);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
