// Stand-in for the cocos2d-android engine: a menu item of two images, given as sprites or asset paths.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite {
    protected CCMenuItemImage(CCNode normal, CCNode selected, Object target, String selector) {
        super(normal, selected, target, selector);
    }

    public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
        return new CCMenuItemImage(CCSprite.sprite(normal), CCSprite.sprite(selected), target, selector);
    }

    public static CCMenuItemImage item(CCNode normal, CCNode selected, Object target, String selector) {
        return new CCMenuItemImage(normal, selected, target, selector);
    }
}
