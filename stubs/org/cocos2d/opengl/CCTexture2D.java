// Stand-in for the cocos2d-android engine: a texture's name and size only; no image data, no OpenGL.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
    private final String name;
    private final float width, height;

    public CCTexture2D(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** Inspection: the asset path, or a label's text. */
    public String getName() { return name; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public CGSize getContentSize() { return CGSize.make(width, height); }

    public void setAliasTexParameters() {}
}
