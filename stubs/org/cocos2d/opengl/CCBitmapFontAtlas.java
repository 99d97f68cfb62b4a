// Stand-in for the cocos2d-android engine: a bitmap-font text label; draws nothing.
package org.cocos2d.opengl;

import android.graphics.Typeface;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

/** As wide as the text is long times GLYPH_SIZE, and GLYPH_SIZE high. */
public class CCBitmapFontAtlas extends CCSprite {
    public static final float GLYPH_SIZE = 8;
    private String text;

    protected CCBitmapFontAtlas(String text, String fntFile) {
        // Loaded as the engine does, so a missing font fails; nothing is drawn with it.
        Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fntFile);
        setString(text);
    }

    public static CCBitmapFontAtlas bitmapFontAtlas(String text, String fntFile) { return new CCBitmapFontAtlas(text, fntFile); }

    public void setString(String s) {
        text = s;
        setTexture(new CCTexture2D(s, s.length() * GLYPH_SIZE, GLYPH_SIZE));
    }

    public String getString() { return text; }
}
