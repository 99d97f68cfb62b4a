// Stand-in for the cocos2d-android engine: a named list of frames (texture and rect) for CCAnimate.
package org.cocos2d.nodes;

import java.util.ArrayList;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCAnimation {
    private final ArrayList<CCTexture2D> textures = new ArrayList<>();
    private final ArrayList<CGRect> rects = new ArrayList<>();

    public static CCAnimation animation(String name) { return new CCAnimation(); }

    /** A frame showing the whole image of that asset. */
    public void addFrame(String path) {
        CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(path);
        addFrame(t, CGRect.make(0, 0, t.getWidth(), t.getHeight()));
    }

    public void addFrame(CCTexture2D texture, CGRect rect) {
        textures.add(texture);
        rects.add(rect);
    }

    public int frameCount() { return textures.size(); }

    public CCTexture2D frameTexture(int i) { return textures.get(i); }

    public CGRect frameRect(int i) { return rects.get(i); }
}
