// Stand-in for the cocos2d-android engine: a menu item showing a label.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** The label is its child at its origin; the item is the label's size. Colour and opacity are the label's. */
public class CCMenuItemLabel extends CCMenuItem implements CCRGBAProtocol {
    private final CCNode label;

    protected CCMenuItemLabel(CCNode label, Object target, String selector) {
        super(target, selector);
        this.label = label;
        label.setAnchorPoint(0, 0);
        label.setPosition(0, 0);
        addChild(label);
        CGSize s = label.getContentSize();
        setContentSize(s.width, s.height);
    }

    public static CCMenuItemLabel item(CCNode label, Object target, String selector) {
        return new CCMenuItemLabel(label, target, selector);
    }

    public void setOpacity(int o) { ((CCRGBAProtocol) label).setOpacity(o); }

    public int getOpacity() { return ((CCRGBAProtocol) label).getOpacity(); }

    public void setColor(ccColor3B c) { ((CCRGBAProtocol) label).setColor(c); }

    public ccColor3B getColor() { return ((CCRGBAProtocol) label).getColor(); }
}
