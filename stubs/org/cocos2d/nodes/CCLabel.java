// Stand-in for the cocos2d-android engine: a text label; draws nothing.
package org.cocos2d.nodes;

import android.graphics.Typeface;
import org.cocos2d.opengl.CCTexture2D;

/** As wide as the text is long times the font size, and one font size high. */
public class CCLabel extends CCSprite {
    private final String text;

    protected CCLabel(String text, String fontName, float size) {
        this.text = text;
        // Loaded as the engine does, so a missing font fails; nothing is drawn with it.
        Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fontName);
        setTexture(new CCTexture2D(text, text.length() * size, size));
    }

    public static CCLabel makeLabel(String text, String fontName, float size) { return new CCLabel(text, fontName, size); }

    public String getString() { return text; }
}
