// Stand-in for the cocos2d-android engine: plays no audio, only keeps what was asked of it.
package org.cocos2d.sound;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SoundEngine {
    private static SoundEngine shared;

    private final Set<Integer> sounds = new HashSet<>();
    private final Set<Integer> effects = new HashSet<>();
    private final List<Integer> playedEffects = new ArrayList<>();
    private Integer backgroundSound;
    private boolean soundPaused, muted;

    public static SoundEngine sharedEngine() {
        if (shared == null) shared = new SoundEngine();
        return shared;
    }

    public static void purgeSharedEngine() { shared = null; }

    public void setSoundVolume(float volume) {}

    public void setEffectsVolume(float volume) {}

    public void preloadSound(Context ctx, int id) { sounds.add(id); }

    public void preloadEffect(Context ctx, int id) { effects.add(id); }

    /** The sound becomes the background sound, playing (muting only silences it). */
    public void playSound(Context ctx, int id, boolean loop) {
        sounds.add(id);
        backgroundSound = id;
        soundPaused = false;
    }

    public void pauseSound() { soundPaused = true; }

    public void playEffect(Context ctx, int id) {
        effects.add(id);
        playedEffects.add(id);
    }

    public void stopEffect(Context ctx, int id) {}

    public void realesSound(int id) {
        sounds.remove(id);
        if (backgroundSound != null && backgroundSound == id) backgroundSound = null;
    }

    public void realesAllSounds() {
        sounds.clear();
        backgroundSound = null;
    }

    public void realesAllEffects() { effects.clear(); }

    public void mute() { muted = true; }

    public void unmute() { muted = false; }

    public boolean isMute() { return muted; }

    /** Inspection: the background sound playing and not paused, else null. */
    public Integer getPlayingSound() { return soundPaused ? null : backgroundSound; }

    /** Inspection: whether the id is loaded (preloaded or played and not released). */
    public boolean isPreloaded(int id) { return sounds.contains(id) || effects.contains(id); }

    /** Inspection: the ids given to playEffect, in order. */
    public List<Integer> getPlayedEffects() { return new ArrayList<>(playedEffects); }
}
