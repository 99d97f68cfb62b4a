// Stand-in for the cocos2d-android engine: a plain rectangle (origin and size).
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin = new CGPoint();
    public CGSize size = new CGSize();

    public static CGRect make(float x, float y, float w, float h) {
        CGRect r = new CGRect();
        r.origin.x = x;
        r.origin.y = y;
        r.size.width = w;
        r.size.height = h;
        return r;
    }

    /** True if p lies in r, edges included. */
    public static boolean containsPoint(CGRect r, CGPoint p) {
        return p.x >= r.origin.x && p.x <= r.origin.x + r.size.width
            && p.y >= r.origin.y && p.y <= r.origin.y + r.size.height;
    }
}
