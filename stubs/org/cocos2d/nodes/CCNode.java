// Stand-in for the cocos2d-android engine: a scene graph node run in time by CCDirector; draws nothing.
package org.cocos2d.nodes;

import android.view.MotionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    private CCNode parent;
    private final ArrayList<CCNode> children = new ArrayList<>();
    private int zOrder;
    private int tag = -1;
    private float x, y, anchorX, anchorY, width, height;
    private float scaleX = 1, scaleY = 1;
    private boolean visible = true;
    private boolean running, paused;
    /** False for scenes and layers: their anchor point does not move them. */
    protected boolean isRelativeAnchorPoint = true;
    private final ArrayList<CCAction> actions = new ArrayList<>();
    private final Map<String, Timer> timers = new LinkedHashMap<>();

    /** A scheduled selector: a public method taking one float, called every interval seconds. */
    private static class Timer {
        Method method;
        float interval, elapsed;
    }

    // ---- children

    public void addChild(CCNode child) { addChild(child, child.zOrder); }

    /** Children stay sorted by z, then by insertion order. */
    public void addChild(CCNode child, int z) {
        // Unlike the engine, which asserts that the child has no parent yet, this stub makes no
        // such check, so a child that already has a parent also stays in its old parent's list.
        child.zOrder = z;
        child.parent = this;
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z) i--;
        children.add(i, child);
        if (running) child.onEnter();
    }

    public CCNode getChildByTag(int aTag) {
        for (CCNode c : children) if (c.tag == aTag) return c;
        return null;
    }

    /** Inspection: the children in draw order (a copy). */
    public List<CCNode> getChildren() { return new ArrayList<>(children); }

    public CCNode getParent() { return parent; }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent == null) return;
        parent.children.remove(this);
        parent = null;
        if (running) onExit();
        if (cleanup) cleanup();
    }

    /** Stops the actions and selectors of this node and its children. */
    public void cleanup() {
        stopAllActions();
        timers.clear();
        for (CCNode c : getChildren()) c.cleanup();
    }

    // ---- properties

    public void setTag(int t) { tag = t; }

    public int getTag() { return tag; }

    public int getZOrder() { return zOrder; }

    public void setPosition(float px, float py) {
        x = px;
        y = py;
    }

    public void setPosition(CGPoint p) { setPosition(p.x, p.y); }

    public CGPoint getPosition() { return CGPoint.make(x, y); }

    public void setAnchorPoint(float ax, float ay) {
        anchorX = ax;
        anchorY = ay;
    }

    public void setAnchorPoint(CGPoint p) { setAnchorPoint(p.x, p.y); }

    public CGPoint getAnchorPoint() { return CGPoint.make(anchorX, anchorY); }

    public void setContentSize(float w, float h) {
        width = w;
        height = h;
    }

    public void setContentSize(CGSize s) { setContentSize(s.width, s.height); }

    public CGSize getContentSize() { return CGSize.make(width, height); }

    public void setScale(float s) { scaleX = scaleY = s; }

    public float getScale() { return scaleX; }

    public void setScaleX(float s) { scaleX = s; }

    public void setScaleY(float s) { scaleY = s; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public void setVisible(boolean v) { visible = v; }

    public boolean getVisible() { return visible; }

    // ---- space conversions

    /** Maps a point of this node's space into its parent's space. */
    private CGPoint toParent(float px, float py) {
        float ax = anchorX * width, ay = anchorY * height;
        float ox = isRelativeAnchorPoint ? x : x + ax, oy = isRelativeAnchorPoint ? y : y + ay;
        return CGPoint.make(ox + scaleX * (px - ax), oy + scaleY * (py - ay));
    }

    /** Maps a point of the parent's space into this node's space. */
    private CGPoint fromParent(float px, float py) {
        float ax = anchorX * width, ay = anchorY * height;
        float ox = isRelativeAnchorPoint ? x : x + ax, oy = isRelativeAnchorPoint ? y : y + ay;
        return CGPoint.make((px - ox) / scaleX + ax, (py - oy) / scaleY + ay);
    }

    public CGPoint convertToWorldSpace(float px, float py) {
        CGPoint p = CGPoint.make(px, py);
        for (CCNode n = this; n != null; n = n.parent) p = n.toParent(p.x, p.y);
        return p;
    }

    public CGPoint convertToNodeSpace(float px, float py) {
        CGPoint p = parent == null ? CGPoint.make(px, py) : parent.convertToNodeSpace(px, py);
        return fromParent(p.x, p.y);
    }

    /** The touch in view pixels, through CCDirector.convertToGL, in this node's space. */
    public CGPoint convertTouchToNodeSpace(MotionEvent event) {
        CGPoint gl = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        return convertToNodeSpace(gl.x, gl.y);
    }

    /** The content rect (0, 0, width, height) in the parent's space. */
    public CGRect getBoundingBox() {
        CGPoint a = toParent(0, 0), b = toParent(width, height);
        return CGRect.make(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
    }

    // ---- actions and selectors

    public void runAction(CCAction action) {
        action.start(this);
        actions.add(action);
    }

    public void stopAllActions() { actions.clear(); }

    public void pauseSchedulerAndActions() { paused = true; }

    public void resumeSchedulerAndActions() { paused = false; }

    /** Calls this node's public method selector(float) every interval seconds (0: every frame). */
    public void schedule(String selector, float interval) {
        Timer t = new Timer();
        try {
            t.method = getClass().getMethod(selector, float.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("no public method " + selector + "(float) in " + getClass().getName(), e);
        }
        t.interval = interval;
        timers.put(selector, t);
    }

    public void onEnter() {
        running = true;
        for (CCNode c : getChildren()) c.onEnter();
        resumeSchedulerAndActions();
    }

    public void onExit() {
        pauseSchedulerAndActions();
        for (CCNode c : getChildren()) c.onExit();
        running = false;
    }

    public boolean isRunning() { return running; }

    private boolean ticking() { return running && !paused; }

    /** This node and its descendants, parents first: the frame's snapshot. */
    void collect(List<CCNode> out) {
        out.add(this);
        for (CCNode c : children) c.collect(out);
    }

    void tickSelectors(float dt) {
        for (Map.Entry<String, Timer> e : new ArrayList<>(timers.entrySet())) {
            Timer t = e.getValue();
            if (!ticking() || timers.get(e.getKey()) != t) continue;
            if (t.interval > 0) {
                t.elapsed += dt;
                if (t.elapsed < t.interval) continue;
            } else {
                t.elapsed = dt;
            }
            float elapsed = t.elapsed;
            t.elapsed = 0;
            invoke(this, t.method, elapsed);
        }
    }

    void tickActions(float dt) {
        for (CCAction a : new ArrayList<>(actions)) {
            if (!ticking() || !actions.contains(a)) continue;
            a.step(dt);
            if (a.isDone() && actions.remove(a)) a.stop();
        }
    }

    /** Calls a public method by reflection, passing on what it throws. */
    public static void invoke(Object target, Method m, Object... args) {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            throw new RuntimeException(c);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
