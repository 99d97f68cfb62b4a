// Stand-in for the cocos2d-android engine: a node showing a rect of a texture; draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol {
    private CCTexture2D texture;
    private CGRect rect = CGRect.make(0, 0, 0, 0);
    private boolean rectSet, flipX;
    private int opacity = 255;
    private ccColor3B color = ccColor3B.ccWHITE;

    public CCSprite() { setAnchorPoint(0.5f, 0.5f); }

    public CCSprite(String path) {
        this();
        setTexture(CCTextureCache.sharedTextureCache().addImage(path));
    }

    public static CCSprite sprite(String path) { return new CCSprite(path); }

    public static CCSprite sprite(CCTexture2D texture) {
        CCSprite s = new CCSprite();
        s.setTexture(texture);
        return s;
    }

    public CCTexture2D getTexture() { return texture; }

    /** A sprite whose rect was never set shows the whole texture. */
    public void setTexture(CCTexture2D t) {
        texture = t;
        if (!rectSet && t != null) setRect(CGRect.make(0, 0, t.getWidth(), t.getHeight()));
    }

    /** The content size becomes the rect's size. */
    public void setTextureRect(CGRect r) {
        rectSet = true;
        setRect(r);
    }

    private void setRect(CGRect r) {
        rect = CGRect.make(r.origin.x, r.origin.y, r.size.width, r.size.height);
        setContentSize(r.size.width, r.size.height);
    }

    public CGRect getTextureRect() { return CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height); }

    public void setFlipX(boolean f) { flipX = f; }

    public boolean getFlipX() { return flipX; }

    public void setOpacity(int o) { opacity = o; }

    public int getOpacity() { return opacity; }

    public void setColor(ccColor3B c) { color = c; }

    public ccColor3B getColor() { return color; }

    /** Nothing is drawn, so how opacity mixes into the colour does not matter. */
    public void setOpacityModifyRGB(boolean b) {}
}
