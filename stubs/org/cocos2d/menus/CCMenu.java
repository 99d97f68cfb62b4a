// Stand-in for the cocos2d-android engine: a layer of menu items that takes the touches landing on them.
package org.cocos2d.menus;

import android.view.MotionEvent;
import java.util.List;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/** Touch-enabled from the start; placed at the screen centre until moved. */
public class CCMenu extends CCLayer {
    /** The item the current touch went down on. */
    private CCMenuItem pressed;

    protected CCMenu(CCMenuItem... items) {
        CGSize s = CCDirector.sharedDirector().winSize();
        setPosition(s.width / 2, s.height / 2);
        for (CCMenuItem i : items) addChild(i);
        setIsTouchEnabled(true);
    }

    public static CCMenu menu(CCMenuItem... items) { return new CCMenu(items); }

    /** The visible item under the touch, if this menu and all its ancestors are visible. */
    private CCMenuItem itemForTouch(MotionEvent event) {
        for (CCNode n = this; n != null; n = n.getParent()) if (!n.getVisible()) return null;
        CGPoint p = convertTouchToNodeSpace(event);
        List<CCNode> children = getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            CCNode c = children.get(i);
            if (c instanceof CCMenuItem && c.getVisible() && CGRect.containsPoint(c.getBoundingBox(), p)) return (CCMenuItem) c;
        }
        return null;
    }

    /** True (the touch is this menu's) if an item is under it. */
    @Override public boolean ccTouchesBegan(MotionEvent event) {
        pressed = itemForTouch(event);
        if (pressed == null) return false;
        pressed.selected();
        return true;
    }

    @Override public boolean ccTouchesMoved(MotionEvent event) {
        if (pressed == null) return false;
        if (itemForTouch(event) == pressed) pressed.selected();
        else pressed.unselected();
        return true;
    }

    /** Activates the item pressed if the finger is still on it. */
    @Override public boolean ccTouchesEnded(MotionEvent event) {
        CCMenuItem item = pressed;
        pressed = null;
        if (item == null) return false;
        item.unselected();
        if (itemForTouch(event) == item) item.activate();
        return true;
    }

    @Override public boolean ccTouchesCancelled(MotionEvent event) {
        if (pressed != null) pressed.unselected();
        pressed = null;
        return true;
    }
}
