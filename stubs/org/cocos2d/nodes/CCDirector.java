// Stand-in for the cocos2d-android engine: runs the scenes in time on the main thread; draws nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import java.util.ArrayList;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static CCDirector shared;

    private final CGSize winSize = new CGSize();
    private View view;
    private Activity activity;
    private double animationInterval = 1 / 60.0;
    private Handler handler;
    private final Runnable frame = this::frame;
    private long lastMillis;
    private boolean paused;
    /** The scene stack; its top is the scene that runs once the pending change is made. */
    private final ArrayList<CCScene> scenes = new ArrayList<>();
    private CCScene runningScene, nextScene;
    private boolean cleanupLeavingScene;

    public static CCDirector sharedDirector() {
        if (shared == null) shared = new CCDirector();
        return shared;
    }

    public void attachInView(View v) {
        view = v;
        Context c = v.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        activity = (Activity) c;
    }

    public Activity getActivity() { return activity; }

    public void setDeviceOrientation(int orientation) {}

    public void setDisplayFPS(boolean show) {}

    public void setScreenSize(float width, float height) {
        winSize.width = width;
        winSize.height = height;
    }

    public void setAnimationInterval(double seconds) { animationInterval = seconds; }

    /** The design size given to setScreenSize (the same object each time). */
    public CGSize winSize() { return winSize; }

    /** The view's laid-out size in pixels; winSize until the view has one. */
    public CGSize displaySize() {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return CGSize.make(winSize.width, winSize.height);
        return CGSize.make(view.getWidth(), view.getHeight());
    }

    /** View pixels (origin top left) to winSize units (origin bottom left). */
    public CGPoint convertToGL(CGPoint p) {
        CGSize d = displaySize();
        return CGPoint.make(p.x * winSize.width / d.width, winSize.height - p.y * winSize.height / d.height);
    }

    public CCScene getRunningScene() { return runningScene; }

    // ---- scene changes, made at the next frame

    public void runWithScene(CCScene scene) { pushScene(scene); }

    public void replaceScene(CCScene scene) {
        if (!scenes.isEmpty()) scenes.remove(scenes.size() - 1);
        changeTo(scene, true);
    }

    public void pushScene(CCScene scene) { changeTo(scene, false); }

    public void popScene() {
        scenes.remove(scenes.size() - 1);
        if (scenes.isEmpty()) end();
        else changeTo(scenes.remove(scenes.size() - 1), true);
    }

    private void changeTo(CCScene scene, boolean cleanup) {
        scenes.add(scene);
        nextScene = scene;
        cleanupLeavingScene = cleanup;
        if (!paused && (handler == null || !handler.hasCallbacks(frame))) startFrames();
    }

    private void setNextScene() {
        CCScene leaving = runningScene;
        runningScene = nextScene;
        nextScene = null;
        if (leaving != null) {
            leaving.onExit();
            if (cleanupLeavingScene) leaving.cleanup();
        }
        runningScene.onEnter();
    }

    // ---- frames

    public void pause() {
        paused = true;
        if (handler != null) handler.removeCallbacks(frame);
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        if (runningScene != null || nextScene != null) startFrames();
    }

    /** Stops the frames, takes the running scene off the stage and starts over clean. */
    public void end() {
        if (handler != null) handler.removeCallbacks(frame);
        handler = null;
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        runningScene = nextScene = null;
        scenes.clear();
        paused = false;
        view = null;
        activity = null;
        CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
    }

    private void startFrames() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(frame);
        lastMillis = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    /** One frame: the pending scene change, then the selectors and actions of the running scene's nodes. */
    private void frame() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastMillis) / 1000f;
        lastMillis = now;
        if (nextScene != null) setNextScene();
        if (runningScene != null) {
            ArrayList<CCNode> nodes = new ArrayList<>();
            ((CCNode) runningScene).collect(nodes);
            for (CCNode n : nodes) n.tickSelectors(dt);
            for (CCNode n : nodes) n.tickActions(dt);
        }
        if (handler != null && !paused && (runningScene != null || nextScene != null)) {
            handler.removeCallbacks(frame); // a scene change during the frame may have posted one
            handler.postDelayed(frame, Math.max(1, Math.round(animationInterval * 1000)));
        }
    }
}
