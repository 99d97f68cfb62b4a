/*
 * Shows the full-screen title image. While it is being constructed, it also preloads the game's
 * background tracks and sound effects through the shared SoundEngine, so that later playback needs
 * no first-time load. scene() wraps a new layer in a scene fitted to the screen. The constructor
 * schedules step at a one-second interval. The first tick of step replaces the running scene with
 * the main menu, so the splash stays up for about one second once it is running.
 */
package com.lanmeno.djpaulyd;

import android.content.Context;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;

/**
 * Splash layer for showing the title image
 */
public class SplashLayer extends CCLayer {
	/**
	 * Return a new CCScene with this CCLayer as the only child.
	 * @return CCScene
	 */
	public static CCScene scene() {
		// Create scene
	    CCScene scene = CCScene.node();

	    // Create their layer
	    SplashLayer layer = new SplashLayer();

	    // add layer as a child to scene
	    scene.addChild(layer);
	    
	    // Fit the scene to the screen size
	    return Globals.fitSceneToScreen(scene);
	}
	
	/**
	 * ctor
	 */
	public SplashLayer() {
		setAnchorPoint(0, 0);
		
		///////////////////////////////////////////////////////////////////////////////////
		// draw title image
		CCSprite image = CCSprite.sprite("shared/misc/title.png");
		// Anchor and position (0,0) put the image's lower-left corner at the layer's lower-left
		// corner; the image is not scaled here.
		image.setAnchorPoint(0, 0);
		image.setPosition(0, 0);
		
		// Apply image
        addChild(image);
		///////////////////////////////////////////////////////////////////////////////////
        
        schedule("step", 1f);
        
        // Preload sounds to speed future playback
        Context context = CCDirector.sharedDirector().getActivity();
        // All loading runs synchronously inside the constructor, so scene() does not return until
        // every resource below is loaded. The four songs go through preloadSound, and every other
        // resource goes through preloadEffect with the same activity context.
        SoundEngine.sharedEngine().preloadSound(context, R.raw.song1);
        SoundEngine.sharedEngine().preloadSound(context, R.raw.song2);
        SoundEngine.sharedEngine().preloadSound(context, R.raw.song3);
        SoundEngine.sharedEngine().preloadSound(context, R.raw.song4);
        // menu_confirm and menu_cancel, which the menu handlers in ScoresLayer and StatsLayer
        // play, are among the effects loaded in this list.
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.boss_breath_shoot);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.boss_breath_windup);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.boss_player_dead);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.boss_rush);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.dangerously_pale);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.die_hit_female);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.die_hit_male);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.doing_laundry);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.door_enter);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.door_exit);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.exec_player_dead);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.exec_radio_in);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.exec_rush);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.game_over);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.get_love1);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.get_love2);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.get_love3);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.girlboss_blah_shoot);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.girlboss_blah_windup);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.girlboss_player_dead);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.gym);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.gym_juicehead_text);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.item_bling);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.item_drink);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.item_food);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.jump);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.laundry_lookinfly_text);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.menu_cancel);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.menu_confirm);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.move_down_press);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.move_up_press);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.page_backward);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.page_forward);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.pauly_dazed);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.pause_enter);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.pause_exit);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.power_down);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.power_up);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.scooter_crash);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.scooter_engine);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.tanning);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.tanning_text);
        SoundEngine.sharedEngine().preloadEffect(context, R.raw.warning);
	}
	
	/**
	 * Runs about one second after scheduling. dt is not used, and the scene is swapped for the
	 * main menu, which takes this splash layer off screen.
	 */
	public void step(float dt) {
		CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}
}
