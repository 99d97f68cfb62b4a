// Stand-in for the cocos2d-android engine: hands the view's touches to the running menus, layers and delegates.
package org.cocos2d.events;

import android.view.MotionEvent;
import java.util.ArrayList;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCTouchDispatcher {
    private static CCTouchDispatcher shared;

    private static class Entry {
        CCTouchDelegateProtocol delegate;
        int priority;
    }

    /** Sorted by priority (lower first), then by the order they were added. */
    private final ArrayList<Entry> entries = new ArrayList<>();
    /** The menu that took the current touch, if one did. */
    private CCMenu menuTouched;

    public static CCTouchDispatcher sharedDispatcher() {
        if (shared == null) shared = new CCTouchDispatcher();
        return shared;
    }

    public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
        if (isRegistered(delegate)) return;
        Entry n = new Entry();
        n.delegate = delegate;
        n.priority = priority;
        int i = entries.size();
        while (i > 0 && entries.get(i - 1).priority > priority) i--;
        entries.add(i, n);
    }

    public void removeDelegate(CCTouchDelegateProtocol delegate) {
        entries.removeIf(e -> e.delegate == delegate);
    }

    private boolean isRegistered(CCTouchDelegateProtocol d) {
        for (Entry e : entries) if (e.delegate == d) return true;
        return false;
    }

    /** Forgets every delegate (the director's end). */
    public void removeAllDelegates() {
        entries.clear();
        menuTouched = null;
    }

    /**
     * A touch-down that a menu takes (one of its items is under the finger) goes to that menu
     * only, through to its end; any other touch goes to every delegate but the menus, by priority.
     */
    public void dispatch(MotionEvent event) {
        int action = event.getActionMasked();
        ArrayList<CCTouchDelegateProtocol> all = new ArrayList<>();
        for (Entry e : entries) all.add(e.delegate);
        if (action == MotionEvent.ACTION_DOWN) {
            menuTouched = null;
            for (CCTouchDelegateProtocol d : all) {
                if (d instanceof CCMenu && d.ccTouchesBegan(event)) {
                    menuTouched = (CCMenu) d;
                    return;
                }
            }
        } else if (menuTouched != null) {
            CCMenu m = menuTouched;
            if (action == MotionEvent.ACTION_MOVE) m.ccTouchesMoved(event);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                menuTouched = null;
                if (action == MotionEvent.ACTION_UP) m.ccTouchesEnded(event);
                else m.ccTouchesCancelled(event);
            }
            return;
        }
        for (CCTouchDelegateProtocol d : all) {
            if (d instanceof CCMenu || !isRegistered(d)) continue;
            if (action == MotionEvent.ACTION_DOWN) d.ccTouchesBegan(event);
            else if (action == MotionEvent.ACTION_MOVE) d.ccTouchesMoved(event);
            else if (action == MotionEvent.ACTION_UP) d.ccTouchesEnded(event);
            else if (action == MotionEvent.ACTION_CANCEL) d.ccTouchesCancelled(event);
        }
    }
}
