/*
 * Builds the main menu scene: a background picked by the player's objective level, a logo pinned
 * to the top-left corner, four centred text options and three image buttons along the bottom edge.
 * Each text option and the change-skin button plays a confirm sound and replaces the running scene
 * with another screen. The sound and controls buttons flip shared state (the sound engine's mute
 * flag and Globals.mIsInputLeftSide), then rebuild the menu so their icons match the new state.
 * constructMenu finds the previous menu by tag 123 and removes it before adding a new one, so
 * repeated calls leave a single menu on the layer.
 */
package com.lanmeno.djpaulyd;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

//--------------------------------------------------------------
// Main Menu Layer.
//--------------------------------------------------------------
public class MainMenuLayer extends CCLayer
{
	//--------------------------------------------------------------
	// Scene Setup:
	//--------------------------------------------------------------

	// Create the Scene object:
	public static CCScene scene()
	{
		// The layer is the scene's only child; the scene returned by fitSceneToScreen is the one
		// handed back, not the original reference.
		CCScene scene = CCScene.node();
		CCLayer layer = new MainMenuLayer();
		scene.addChild(layer);

		// Update transform matrices for the entire scene to 
		// handle different screen resolutions:
		scene = Globals.fitSceneToScreen(scene);
						
		return scene;
	}		
	
	//--------------------------------------------------------------
	// Init:
	//--------------------------------------------------------------

	public MainMenuLayer()
	{
		// If this is the first time through, mark the globals as initialized:
		if (!Globals.sharedInstance().mIsInitialized)
		{
			// The flag lives on the shared Globals instance, so later constructions of this layer
			// (e.g. returning from another screen) skip the unmute and keep whatever mute state
			// the player chose.
			Globals.sharedInstance().mIsInitialized = true;
			// Unmute sound:
			SoundEngine.sharedEngine().unmute();
		}
		
		setAnchorPoint(0, 0);
		
		// The logo is built here but added only after constructMenu, so it is drawn above the
		// background and the menu.
		CCTexture2D medlLogoTexture = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/lanmeno_company_text.png");
		medlLogoTexture.setAliasTexParameters();
		CCSprite medlLogo = CCSprite.sprite(medlLogoTexture);
		medlLogo.setAnchorPoint(0,1);
		medlLogo.setPosition(5, Globals.WINSIZE.height - 5);

		// Load the background based on the current objective level:
		CCTexture2D menuBGTex = CCTextureCache.sharedTextureCache().addImage("shared/menus/mainmenu/main_menu_bg_" + Globals.sharedInstance().getObjectiveLevel() + ".png");
		// Set our desired mini filter on the background texture:
		menuBGTex.setAliasTexParameters();
		// Create a CCSprite for the backround image:
		CCSprite menuBackground = CCSprite.sprite(menuBGTex);
		menuBackground.setAnchorPoint(0,1);
		// Anchored at its top-left and placed 29 units above the top edge, so the top 29 units of
		// the image fall off-screen; with a height of 320 the image's top sits at y=349.
		menuBackground.setPosition(0, Globals.WINSIZE.height + 29);
		// Added first so the menu and logo draw over it.
		addChild(menuBackground);
		
		// Call our method that creates the menu:
		constructMenu();
		
		addChild(medlLogo);
	}
	
	//--------------------------------------------------------------
	// Menu Actions:
	//--------------------------------------------------------------
	
	// Start game ("PLAY" option):
	public void optionPlay(Object sender) 
	{
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(GameLayer.scene());
	}

	// Go to HowTo Layer:
	public void optionHowTo(Object sender) 
	{
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(HowToLayer.scene());
	}

	// Go to Scores Layer:
	public void optionOnline(Object sender) 
	{
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(ScoresLayer.scene());
	}

	// Go to Level (Objectives) Layer:
	public void optionObjectives(Object sender) 
	{
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(ObjectivesLayer.scene());
	}

	// Change skin:
	public void optionChangeSkin(Object sender)
	{
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(ChangeSkinLayer.scene());
	}

	// Toggle sound on / off:
	public void optionToggleSound(Object sender)
	{
	    // The mute state is flipped before the confirm effect plays and before the rebuild, so
	    // constructMenu reads the new state.
	    if (SoundEngine.sharedEngine().isMute())
	    {
			SoundEngine.sharedEngine().unmute();
	    }
	    else
	    {
	    	SoundEngine.sharedEngine().mute();
	    }
	    
	    Globals.playEffect(R.raw.menu_confirm);
	    
	    // The rebuild rereads isMute and swaps the icon between sound_on and sound_off.
	    constructMenu();
	}
	
	// Toggle left / right side controls:
	public void optionToggleControls(Object sender)
	{
		// constructMenu reads the flipped flag to choose between the controls_left and
		// controls_right icons.
		Globals.playEffect(R.raw.menu_confirm);
		// Toggle input side:
		Globals.sharedInstance().mIsInputLeftSide = !Globals.sharedInstance().mIsInputLeftSide;
		
		// Redraw the menu:
		constructMenu();
	}
	
	//--------------------------------------------------------------
	// Helper method to construct / redraw the menu:
	//--------------------------------------------------------------
	private void constructMenu()
	{
		// Remove any previously constructed menu:
		CCNode oldMenu = this.getChildByTag(123);
		// On the first call there is no tagged child yet; on later calls the old menu and its
		// items are removed with cleanup before the new one is added.
		if (oldMenu != null)
			oldMenu.removeFromParentAndCleanup(true);
		
		// Menu item:  PLAY
		CCLabel menuItemPlayLabel = CCLabel.makeLabel("PLAY", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
		menuItemPlayLabel.getTexture().setAliasTexParameters();
		// The callback is named by string, so it must match a public method on this class taking
		// one Object (here optionPlay); renaming the method without changing this string
		// disconnects the item.
		CCMenuItemLabel menuItemPlay = CCMenuItemLabel.item(menuItemPlayLabel, this, "optionPlay");
		menuItemPlay.setAnchorPoint(0.5F, 0.5F);
		// PLAY is white and the other text options are blue.
		menuItemPlay.setColor(Globals.MENU_COLOR_WHITE);

		// Menu item:  HOW-TO
		CCLabel menuItemHowToLabel = CCLabel.makeLabel("HOW-TO", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
		menuItemHowToLabel.getTexture().setAliasTexParameters();
		CCMenuItemLabel menuItemHowTo = CCMenuItemLabel.item(menuItemHowToLabel, this, "optionHowTo");
		menuItemHowTo.setAnchorPoint(0.5F, 0.5F);
		menuItemHowTo.setColor(Globals.MENU_COLOR_BLUE);

		// Menu item:  SCORES
		CCLabel menuItemOnlineLabel = CCLabel.makeLabel("SCORES", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
		menuItemOnlineLabel.getTexture().setAliasTexParameters();
		CCMenuItemLabel menuItemOnline = CCMenuItemLabel.item(menuItemOnlineLabel, this, "optionOnline");
		menuItemOnline.setAnchorPoint(0.5F, 0.5F);
		menuItemOnline.setColor(Globals.MENU_COLOR_BLUE);

		 // Menu item:  OBJECTIVES
		CCLabel menuItemObjectivesLabel = CCLabel.makeLabel("OBJECTIVES", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
		menuItemObjectivesLabel.getTexture().setAliasTexParameters();
		CCMenuItemLabel menuItemObjectives = CCMenuItemLabel.item(menuItemObjectivesLabel, this, "optionObjectives");
		menuItemObjectives.setAnchorPoint(0.5F, 0.5F);
		menuItemObjectives.setColor(Globals.MENU_COLOR_BLUE);
		
		String imageName;
		// Menu item:  Toggle sound: 
		if (SoundEngine.sharedEngine().isMute())
		{
			imageName = "shared/menus/shared/sound_off.png";
		}
		else
		{
			imageName = "shared/menus/shared/sound_on.png";
		}
		CCTexture2D soundTexture = CCTextureCache.sharedTextureCache().addImage(imageName);
		soundTexture.setAliasTexParameters();
		CCSprite soundSprite = CCSprite.sprite(soundTexture);
		// A second sprite from the same texture acts as the pressed image, so the button looks the
		// same when touched.
		CCSprite temp = CCSprite.sprite(soundTexture);
		CCMenuItem menuItemSound = CCMenuItemImage.item(soundSprite, temp, this, "optionToggleSound");
		// A bottom-left anchor makes the position set later (7, 7) the button's lower-left corner.
		menuItemSound.setAnchorPoint(0,0);

		// Menu item:  Toggle controls (left / right).
		if (Globals.sharedInstance().mIsInputLeftSide)
		{
			imageName = "shared/menus/shared/controls_left.png";
		}
		else
		{
			imageName = "shared/menus/shared/controls_right.png";
		}
		CCTexture2D controlsTexture = CCTextureCache.sharedTextureCache().addImage(imageName);
		controlsTexture.setAliasTexParameters();
		CCSprite controlsSprite = CCSprite.sprite(controlsTexture);
		temp = CCSprite.sprite(controlsTexture);
		CCMenuItem menuItemControls = CCMenuItemImage.item(controlsSprite, temp, this, "optionToggleControls");
		menuItemControls.setAnchorPoint(0,0);

		// Menu item:  Change Skin button:
		CCTexture2D changeSkinTexture = CCTextureCache.sharedTextureCache().addImage("shared/menus/mainmenu/change_level.png");
		changeSkinTexture.setAliasTexParameters();
		CCSprite changeSkinSprite = CCSprite.sprite(changeSkinTexture);
		temp = CCSprite.sprite(changeSkinTexture);
		CCMenuItemSprite menuItemChangeSkin = CCMenuItemImage.item(changeSkinSprite, temp, this, "optionChangeSkin");
		// A bottom-right anchor puts the button's right edge at WINSIZE.width - 6, 6 units in from
		// the right side of the screen.
		menuItemChangeSkin.setAnchorPoint(1,0);

		// Create the menu:
		CCMenu theMenu = CCMenu.menu(menuItemPlay, menuItemHowTo, menuItemOnline, menuItemObjectives, 
												menuItemSound, menuItemControls, menuItemChangeSkin);
		
		theMenu.setAnchorPoint(0, 0);
		theMenu.setPosition(0, 0);
		// This tag is how the next constructMenu call finds this menu to remove it.
		theMenu.setTag(123);

		// Add some padding to the vertical spacing of the menu items:
		float extraMenuItemContentHeight = 10.0f;
		// Adds 10 to each text item's content height; with the 0.5 anchor, the extra height is
		// split evenly above and below the label's centre.
		menuItemPlay.setContentSize(menuItemPlay.getContentSize().width, menuItemPlay.getContentSize().height + extraMenuItemContentHeight);
		menuItemHowTo.setContentSize(menuItemHowTo.getContentSize().width, menuItemHowTo.getContentSize().height + extraMenuItemContentHeight);
		menuItemOnline.setContentSize(menuItemOnline.getContentSize().width, menuItemOnline.getContentSize().height + extraMenuItemContentHeight);
		menuItemObjectives.setContentSize(menuItemObjectives.getContentSize().width, menuItemObjectives.getContentSize().height + extraMenuItemContentHeight);
		
		// Text items are centred horizontally (x = 240 when the width is 480) and stacked at y
		// 122, 88, 56 and 24, with gaps of 34, 32 and 32.
		menuItemPlay.setPosition(((Globals.WINSIZE.width / 2.0f)), 122);
		menuItemHowTo.setPosition((Globals.WINSIZE.width / 2.0f), 88);
		menuItemOnline.setPosition((Globals.WINSIZE.width / 2.0f), 56);
		menuItemObjectives.setPosition((Globals.WINSIZE.width / 2.0f), 24);
		
		menuItemSound.setPosition(7, 7);
		// At x = 64 the controls button sits just right of the sound button at x = 7, both 7 units
		// above the bottom edge.
		menuItemControls.setPosition(64, 7);
		menuItemChangeSkin.setPosition(Globals.WINSIZE.width - 6, 7);
		
		// The menu sits at the origin, so the item positions set above are effectively layer
		// coordinates.
		addChild(theMenu);
	}
}
