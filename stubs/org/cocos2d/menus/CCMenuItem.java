// Stand-in for the cocos2d-android engine: a menu entry that calls its target's method when activated.
package org.cocos2d.menus;

import java.lang.reflect.Method;
import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        setAnchorPoint(0.5f, 0.5f);
    }

    /** Calls the target's public method selector(Object) with this item; no selector: nothing. */
    void activate() {
        if (target == null || selector == null) return;
        Method m;
        try {
            m = target.getClass().getMethod(selector, Object.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("no public method " + selector + "(Object) in " + target.getClass().getName(), e);
        }
        invoke(target, m, this);
    }

    /** The finger is on the item. */
    void selected() {}

    /** The finger left the item or was lifted. */
    void unselected() {}
}
