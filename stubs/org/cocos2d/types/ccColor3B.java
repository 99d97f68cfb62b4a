// Stand-in for the cocos2d-android engine: an RGB colour, 0..255 each.
package org.cocos2d.types;

public class ccColor3B {
    public int r, g, b;

    public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
    public static final ccColor3B ccRED = ccc3(255, 0, 0);

    public static ccColor3B ccc3(int r, int g, int b) {
        ccColor3B c = new ccColor3B();
        c.r = r;
        c.g = g;
        c.b = b;
        return c;
    }
}
