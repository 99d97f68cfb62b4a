// Stand-in for the cocos2d-android engine: a layer of one colour; draws nothing.
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
    private ccColor3B color;
    private int opacity;

    protected CCColorLayer(ccColor4B c, float width, float height) {
        color = ccColor3B.ccc3(c.r, c.g, c.b);
        opacity = c.a;
        setContentSize(width, height);
    }

    public static CCColorLayer node(ccColor4B color, float width, float height) { return new CCColorLayer(color, width, height); }

    public void setOpacity(int o) { opacity = o; }

    public int getOpacity() { return opacity; }

    public void setColor(ccColor3B c) { color = c; }

    public ccColor3B getColor() { return color; }
}
