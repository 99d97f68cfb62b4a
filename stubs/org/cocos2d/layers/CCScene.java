// Stand-in for the cocos2d-android engine: the root node of what the director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/** Screen sized; its anchor point does not move it. */
public class CCScene extends CCNode {
    protected CCScene() {
        isRelativeAnchorPoint = false;
        setAnchorPoint(0.5f, 0.5f);
        CGSize s = CCDirector.sharedDirector().winSize();
        setContentSize(s.width, s.height);
    }

    public static CCScene node() { return new CCScene(); }
}
