// Stand-in for the cocos2d-android engine: a menu item showing one image, another while pressed.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** Both images are its children at its origin; the item is the normal image's size. */
public class CCMenuItemSprite extends CCMenuItem implements CCRGBAProtocol {
    private final CCNode normalImage, selectedImage;

    /**
     * A null selected image makes this constructor throw at the setVisible call; the engine
     * accepts a null selected image and then keeps showing the normal image while the item is
     * pressed.
     */
    protected CCMenuItemSprite(CCNode normal, CCNode selected, Object target, String selector) {
        super(target, selector);
        normalImage = normal;
        selectedImage = selected;
        for (CCNode n : new CCNode[] {normal, selected}) {
            n.setAnchorPoint(0, 0);
            n.setPosition(0, 0);
            addChild(n);
        }
        selected.setVisible(false);
        CGSize s = normal.getContentSize();
        setContentSize(s.width, s.height);
    }

    @Override void selected() {
        normalImage.setVisible(false);
        selectedImage.setVisible(true);
    }

    @Override void unselected() {
        normalImage.setVisible(true);
        selectedImage.setVisible(false);
    }

    public void setOpacity(int o) {
        ((CCRGBAProtocol) normalImage).setOpacity(o);
        ((CCRGBAProtocol) selectedImage).setOpacity(o);
    }

    public int getOpacity() { return ((CCRGBAProtocol) normalImage).getOpacity(); }

    public void setColor(ccColor3B c) {
        ((CCRGBAProtocol) normalImage).setColor(c);
        ((CCRGBAProtocol) selectedImage).setColor(c);
    }

    public ccColor3B getColor() { return ((CCRGBAProtocol) normalImage).getColor(); }
}
