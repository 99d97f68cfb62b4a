/*
 * Builds the scores screen: a company logo in the top-left corner plus a menu that can be rebuilt,
 * with a local high scores entry, GameCenter and OpenFeint entries that each have a checkbox, a
 * back entry and a sound toggle. The constructor sets both checkbox flags to false and then calls
 * constructMenu. constructMenu removes any child tagged 123 and builds a fresh menu from the two
 * flags and the current mute state. Each handler that changes a flag or the mute state calls
 * constructMenu afterwards so the images match; the top scores and back handlers instead replace
 * the running scene.
 */
package com.lanmeno.djpaulyd;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

/**
 * CCLayer of scores page
 */
public class ScoresLayer extends CCLayer {
	/**
	 * True when the GameCenter checkbox is drawn as checked. Both flags start false, and each
	 * login handler sets one flag and clears the other, so at most one is ever true.
	 */
	public boolean gameCenterCheckboxChecked;
	public boolean openFeintCheckboxChecked;
	/**
	 * Return a new CCScene with this CCLayer as the only child.
	 * @return CCScene
	 */
	public static CCScene scene() {
		// Create scene
	    CCScene scene = CCScene.node();

	    // Create their layer
	    ScoresLayer layer = new ScoresLayer();

	    // add layer as a child to scene
	    scene.addChild(layer);
	    
	    // Fit the scene to the screen size
	    return Globals.fitSceneToScreen(scene);
	}
	
	/**
	 * ctor
	 */
	public ScoresLayer() {
		if (this != null) {
			setAnchorPoint(0, 0);
	
			CCTexture2D medlLogoTex = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/lanmeno_company_text.png");
			medlLogoTex.setAliasTexParameters();
			CCSprite medlLogo = CCSprite.sprite(medlLogoTex);
			medlLogo.setAnchorPoint(0, 1);
			// Anchor (0,1) pins the logo's top-left corner 5 units in from the left and top edges
			// of the window.
			medlLogo.setPosition(5, Globals.WINSIZE.height - 5);
			
			// Both flags must be set before constructMenu runs, since it reads them to pick the
			// checkbox textures.
			gameCenterCheckboxChecked = false;
			openFeintCheckboxChecked = false;
			
			///////////////////////////////////////////////////////////////////////////////////
			// draw menu
			constructMenu();
			///////////////////////////////////////////////////////////////////////////////////

			addChild(medlLogo);
		}
    }
	
	/**
	 * Menu items bind their handlers by method name as a string in constructMenu, so renaming any
	 * of these methods also means changing the matching string there.
	 */
	public void optionTopScores(Object sender) {
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(TopScoresLayer.scene());
	}
	/**
	 * Checking GameCenter clears the OpenFeint flag, then rebuilds the menu so both checkbox
	 * images show the new state.
	 */
	public void optionLoginToGameCenter(Object sender) {
		gameCenterCheckboxChecked = true;
		openFeintCheckboxChecked = false;
		Globals.playEffect(R.raw.menu_confirm);
		constructMenu();
	}
	/**
	 * The GameCenter label behaves the same as its checkbox; the sender is not read, so null is
	 * passed.
	 */
	public void optionGameCenter(Object sender) {
		optionLoginToGameCenter(null);
	}
	public void optionLoginToOpenFeint(Object sender) {
		gameCenterCheckboxChecked = false;
		openFeintCheckboxChecked = true;
		Globals.playEffect(R.raw.menu_confirm);
		constructMenu();
	}
	public void optionOpenFeint(Object sender) {
		optionLoginToOpenFeint(null);
	}
	/**
	 * Back plays the cancel effect instead of confirm and returns to the main menu scene.
	 */
	public void optionBack(Object sender) {
		Globals.playEffect(R.raw.menu_cancel);
		CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}	
	/**
	 * Flips the shared SoundEngine mute state, then rebuilds the menu, because the speaker image
	 * is only chosen from that state while the menu is built.
	 */
	public void optionToggleSound(Object sender) {
		if (SoundEngine.sharedEngine().isMute())
			SoundEngine.sharedEngine().unmute();
		else
			SoundEngine.sharedEngine().mute();
		Globals.playEffect(R.raw.menu_confirm);
		constructMenu();
	}
	
	/**
	 * Constructs the menu that appears on this screen
	 */
	private void constructMenu() {
		// Tag 123 marks the menu this method adds at the end; removing the previous one first
		// keeps repeated rebuilds from stacking menus on top of each other.
		CCNode oldMenu = getChildByTag(123);
		if (oldMenu != null)
			oldMenu.removeFromParentAndCleanup(true);
		
		///////////////////////////////////////////////////////////////////////////////////
		// draw menu
        CCLabel menuItemTopScoresLabel = CCLabel.makeLabel("LOCAL HIGH SCORES", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        CCLabel menuItemGameCenterLabel = CCLabel.makeLabel("GAMECENTER", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        CCLabel menuItemOpenFeintLabel = CCLabel.makeLabel("OPENFEINT", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        CCLabel menuItemBackLabel = CCLabel.makeLabel("BACK", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        menuItemTopScoresLabel.setColor(Globals.MENU_COLOR_BLUE);
        menuItemGameCenterLabel.setColor(Globals.MENU_COLOR_BLUE);
        menuItemOpenFeintLabel.setColor(Globals.MENU_COLOR_BLUE);
        menuItemBackLabel.setColor(Globals.MENU_COLOR_BLUE);
        
        // Switches each label texture to aliased, unsmoothed filtering, matching the logo and the
        // other textures on this screen.
        menuItemTopScoresLabel.getTexture().setAliasTexParameters();
        menuItemGameCenterLabel.getTexture().setAliasTexParameters();
        menuItemOpenFeintLabel.getTexture().setAliasTexParameters();
        menuItemBackLabel.getTexture().setAliasTexParameters();
        
        CCMenuItemLabel menuItemTopScores = CCMenuItemLabel.item(menuItemTopScoresLabel, this, "optionTopScores");
        CCMenuItemLabel menuItemGameCenter = CCMenuItemLabel.item(menuItemGameCenterLabel, this, "optionGameCenter");
        CCMenuItemLabel menuItemOpenFeint = CCMenuItemLabel.item(menuItemOpenFeintLabel, this, "optionOpenFeint");
        CCMenuItemLabel menuItemBack = CCMenuItemLabel.item(menuItemBackLabel, this, "optionBack");
        
        // Openfeint icon
        CCSprite openFeintIcon = CCSprite.sprite("shared/menus/scores/openfeint_icon.png");
        // The icon is a child of the OpenFeint item, so its position is relative to that item:
        // anchor (0,0) at x = -28 + 7 = -21 puts its lower-left corner 21 units left of the item's
        // origin.
        menuItemOpenFeint.addChild(openFeintIcon);
        openFeintIcon.setAnchorPoint(0, 0);
        openFeintIcon.setPosition(-28 + 7, 0);
        
        // menu sound toggle
    	String soundImageFile;
    	if (SoundEngine.sharedEngine().isMute())
        	soundImageFile = "shared/menus/shared/sound_off.png";
    	else
    		soundImageFile = "shared/menus/shared/sound_on.png";
        CCTexture2D soundTex = CCTextureCache.sharedTextureCache().addImage(soundImageFile);
        soundTex.setAliasTexParameters();
        // Normal and selected images come from the same texture, so the button shows no separate
        // pressed look.
        CCMenuItem menuItemSound = CCMenuItemImage.item(CCSprite.sprite(soundTex), CCSprite.sprite(soundTex), this, "optionToggleSound");
        menuItemSound.setAnchorPoint(0, 0);
        menuItemSound.setPosition(7, 7);
        
        // Checkboxes
    	CCTexture2D checkboxCheckedTex = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/checkbox_checked.png");
    	CCTexture2D checkboxUncheckedTex = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/checkbox_unchecked.png");
    	CCTexture2D gameCenterCheckboxTex;
		// Example: with gameCenterCheckboxChecked true and openFeintCheckboxChecked false,
		// GameCenter gets the checked texture and checkboxCheckedTex is then overwritten with the
		// unchecked one for OpenFeint.
		if (gameCenterCheckboxChecked)
			gameCenterCheckboxTex = checkboxCheckedTex;
		else
			gameCenterCheckboxTex = checkboxUncheckedTex;
		// checkboxCheckedTex is reused as the OpenFeint checkbox texture
		if (!openFeintCheckboxChecked)
			checkboxCheckedTex = checkboxUncheckedTex;
		CCMenuItem menuItemGameCenterCheckbox = CCMenuItemImage.item(
		    CCSprite.sprite(gameCenterCheckboxTex),
		    CCSprite.sprite(gameCenterCheckboxTex),
		    this, "optionLoginToGameCenter");
        menuItemGameCenterCheckbox.setAnchorPoint(.00f, .5f);
        // Both checkboxes share x = half the window width + 85, anchored at their left-middle, and
        // sit 3 units above their labels' y (200 against 197, 140 against 137).
        menuItemGameCenterCheckbox.setPosition(Globals.WINSIZE.width / 2 + 85, 200);
		CCMenuItem menuItemOpenFeintCheckbox = CCMenuItemImage.item(
		    CCSprite.sprite(checkboxCheckedTex),
		    CCSprite.sprite(checkboxCheckedTex),
		    this, "optionLoginToOpenFeint");
        menuItemOpenFeintCheckbox.setAnchorPoint(.00f, .5f);
        menuItemOpenFeintCheckbox.setPosition(Globals.WINSIZE.width / 2 + 85, 140);
        
        // Create menu
	    CCMenu menu = CCMenu.menu(
	        menuItemTopScores,
	        menuItemGameCenter,
	        menuItemGameCenterCheckbox,
	        menuItemOpenFeint,
	        menuItemOpenFeintCheckbox,
	        menuItemBack,
	        menuItemSound
	    );
	    // Placing the menu at (0,0) makes the item positions set below plain layer coordinates.
	    menu.setPosition(0, 0);
	    // The next constructMenu call looks up this tag to find and remove this menu.
	    menu.setTag(123);
	    
	    // Set item positions
	    menuItemTopScores.setAnchorPoint(.5f, .5f);
	    menuItemGameCenter.setAnchorPoint(.5f, .5f);
	    menuItemOpenFeint.setAnchorPoint(.5f, .5f);
	    menuItemBack.setAnchorPoint(.5f, .5f);
	    menuItemTopScores.setPosition(Globals.WINSIZE.width / 2, 257);
	    // The GameCenter label is shifted 11 units left of centre while the other labels stay
	    // centred.
	    menuItemGameCenter.setPosition(Globals.WINSIZE.width / 2 - 11, 197);
	    menuItemOpenFeint.setPosition(Globals.WINSIZE.width / 2, 137);
	    menuItemBack.setPosition(Globals.WINSIZE.width / 2, 48);
	    
		// Apply the menu
	    addChild(menu);
		///////////////////////////////////////////////////////////////////////////////////
	}
}
