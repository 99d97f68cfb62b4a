package com.lanmeno.djpaulyd;

import android.view.MotionEvent;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class GameLayer extends CCLayer
{
	//--------------------------------------------------------
	// INITIALIZATION
	//--------------------------------------------------------
	public CCSprite player;
	public CCSprite playerHair;
	public CCSprite juicedGlow;
	public CCSprite stunnedStars;
	
	public CCColorLayer layerPause;
	public CCMenu pauseMenu;
	public boolean inPause;
	
	/**
	 * Static, so the 40 slots are shared by every GameLayer instance.
	 */
	public static itemSpriteData[] itemData = new itemSpriteData[40];
	
	public bossType currentBossType;
	public bossSpriteData bossGrenade;
	public bossSpriteData[] bossExecs;
	public bossSpriteData bossBlahgirl;
	
	public boolean isNightVisible;
	public boolean isScreenShaking;
	public boolean isPlayerStunned;
	public float playerStunTimer;
	public boolean isStrong;
	public float strongCounter;
	public float blahgirlWarningTimer;
	
	//--------------------------------------------------------
	// UPDATE
	//--------------------------------------------------------
	
	public CGPoint touchLocation;
	
	public void grenadeRoarFinished(Object sender)
	{	
		// Both grenade callbacks do nothing once isNightVisible is false.
		if (isNightVisible)
		{
			
			grenadeChangeState(bossState.BOSS_STATE_CHARGE);
			isScreenShaking = false;
		}
	}
	
	public void grenadeWarnFinished(Object sender)
	{		
		if (isNightVisible)
		{
		
			// Shaking starts with the roar and is cleared in grenadeRoarFinished when the grenade
			// switches to charge.
			isScreenShaking = true;
			grenadeChangeState(bossState.BOSS_STATE_ROAR);
			// A strong player is not stunned; instead strongCounter is reset to 10.
			if (isStrong == false)
			{
				playerStunTimer = 1.5f;
				isPlayerStunned = true;
				stunnedStars.setVisible(true);
				Globals.playEffect(R.raw.pauly_dazed);
			} else {
				strongCounter = 10.0f;
			}
		}
	}
	
	public void blahgirlRoarFinished(Object sender)
	{
		if (isNightVisible)
		{
		
			// behaviors
			// 50% wander
			// 50% stay in lane
			int sDir = (int)(Math.random()*2);
			if (sDir == 0)
			{
				// Wander path gets a random delay in [0.5, 1.0).
				blahgirlWarningTimer = 0.5f + (float)Math.random()*0.5f;
				blahgirlChangeState(bossState.BOSS_STATE_WANDERING);
			} else {
				// Lane path sets the timer to -1 rather than a 0.5–1.0 delay.
				blahgirlWarningTimer = -1;
				// Lane offsets are skewed near the edges so the index stays within 1..12. At 1 it
				// moves +0..+2, at 2 it moves -1..+2, at 11 it moves -3..0, at 12 it moves -2..0,
				// and elsewhere it moves -2..+2.
				if (blahLetterSpaceStartIndex == 1)
				{
					blahLetterSpaceStartIndex += (int)(Math.random()*3);
				} else if (blahLetterSpaceStartIndex == 12) {
					blahLetterSpaceStartIndex += (int)(Math.random()*3)-2;
				} else if (blahLetterSpaceStartIndex == 2) {
					blahLetterSpaceStartIndex += (int)(Math.random()*4)-1;
				} else if (blahLetterSpaceStartIndex == 11) {
					blahLetterSpaceStartIndex += (int)(Math.random()*4)-3;
				} else {
					blahLetterSpaceStartIndex += (int)(Math.random()*5)-2;
				}
				
				// Backstop clamp that keeps the index in 1..12 even if the offsets above change.
				if (blahLetterSpaceStartIndex < 1) blahLetterSpaceStartIndex = 1;
				else if (blahLetterSpaceStartIndex > 12) blahLetterSpaceStartIndex = 12;
				blahgirlChangeState(bossState.BOSS_STATE_ROAR);
			}
			
		} else {
			blahgirlChangeState(bossState.BOSS_STATE_EXITING);	
		}
	}
	
	public void blahgirlWarnFinished(Object sender)
	{	
		if (isNightVisible)
		{
			
			// Picks a fresh start index uniformly from 1..12.
			blahLetterSpaceStartIndex = 1+ (int)(Math.random()*12);
			blahgirlChangeState(bossState.BOSS_STATE_ROAR);
		} else {
			blahgirlChangeState(bossState.BOSS_STATE_EXITING);	
		}
	}
	
	public int blahLetterSpaceStartIndex;
	
	public static final CGSize winSize = Globals.WINSIZE;
	
	public boolean isDead;
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		if (isDead == false)
		{
			// Converts to GL coordinates, whose origin is bottom-left, so it matches the node
			// positions.
			touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		}
		// Returning false leaves the event unconsumed.
		return false;	
	}
	

	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		if (isDead == false)
		{
			touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		}
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		if (isDead == false)
		{
			// (-1, -1) marks that no touch is active.
			touchLocation.x = -1;
			touchLocation.y = -1;
			CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			
			// Only x is tested, so any tap between x=80 and x=400 in GL coordinates opens the
			// pause menu, whatever its y.
			CGPoint tempLocationLeft = CGPoint.ccp(80, 0);
			CGPoint tempLocationRight = CGPoint.ccp(400, 0);
			// The inPause check stops a second tap from pausing again while the menu is open.
			if (location.x >= tempLocationLeft.x && location.x < tempLocationRight.x && inPause == false)
			{
				Globals.playEffect(R.raw.pause_enter);
				Globals.pauseSound();
				showPauseMenu();
			}
		}
		return false;	
	}

	protected void showPauseMenu()
	{
		inPause = true;
		layerPause.setVisible(true);
		pauseMenu.setIsTouchEnabled(true);
		// Assumes all 40 itemData slots exist. Only slots in use have running actions to pause.
		for (int i=0; i<40; i++)
		{
			if (itemData[i].isFree == false)
			{
				itemData[i].spriteBack.pauseSchedulerAndActions();
				itemData[i].spriteFront.pauseSchedulerAndActions();
			}
		}
		setBossSchedulersAndActions(false);
		player.pauseSchedulerAndActions();
		juicedGlow.pauseSchedulerAndActions();
		stunnedStars.pauseSchedulerAndActions();
		playerHair.pauseSchedulerAndActions();
	}
	
	protected void hidePauseMenu()
	{
		inPause = false;
		layerPause.setVisible(false);
		pauseMenu.setIsTouchEnabled(false);
		// Must stay the exact mirror of showPauseMenu so every node paused there is resumed here.
		for (int i=0; i<40; i++)
		{
			if (itemData[i].isFree == false)
			{
				itemData[i].spriteBack.resumeSchedulerAndActions();
				itemData[i].spriteFront.resumeSchedulerAndActions();
			}
		}
		setBossSchedulersAndActions(true);
		player.resumeSchedulerAndActions();
		juicedGlow.resumeSchedulerAndActions();
		stunnedStars.resumeSchedulerAndActions();
		playerHair.resumeSchedulerAndActions();
	}
	
	public void setBossSchedulersAndActions(boolean state)
	{
		// currentBossType must be non-null, because a switch on a null enum throws
		// NullPointerException.
		switch (currentBossType)
		{
			case BOSS_TYPE_NONE:
			break;
			
			case BOSS_TYPE_BLAHGIRL:
			if (state == true)
			{
				bossBlahgirl.spriteBack.resumeSchedulerAndActions();
				bossBlahgirl.spriteFront.resumeSchedulerAndActions();
			} else {
				bossBlahgirl.spriteBack.pauseSchedulerAndActions();
				bossBlahgirl.spriteFront.pauseSchedulerAndActions();
			}	
			break;
			
			case BOSS_TYPE_EXECUTIVES:
				// Assumes bossExecs holds at least 8 entries.
				for (int i=0; i<8; i++)
				{
					if (state == true)
					{
						bossExecs[i].spriteBack.resumeSchedulerAndActions();
						bossExecs[i].spriteFront.resumeSchedulerAndActions();
					} else {
						bossExecs[i].spriteBack.pauseSchedulerAndActions();
						bossExecs[i].spriteFront.pauseSchedulerAndActions();
					}	
				}
			break;
			
			case BOSS_TYPE_GRENADE:
			if (state == true)
			{
				bossGrenade.spriteBack.resumeSchedulerAndActions();
				bossGrenade.spriteFront.resumeSchedulerAndActions();
			} else {
				bossGrenade.spriteBack.pauseSchedulerAndActions();
				bossGrenade.spriteFront.pauseSchedulerAndActions();
			}
			break;
		}
	}
	
	
//-------------------------------------------------------------------------
//	MENU
//-------------------------------------------------------------------------

public void optionUnpause(Object sender)
{
	if (inPause == true)
	{
		// Requires both the flag and the visible overlay, so a stray callback cannot unpause.
		if (layerPause.getVisible())
		{			
			startBackMusic(null);
			Globals.playEffect(R.raw.pause_exit);
			hidePauseMenu();
		}
	}
}


public void optionToggleSound(Object sender)
{
	if (SoundEngine.sharedEngine().isMute())
	{
		SoundEngine.sharedEngine().unmute();
	} else {
		SoundEngine.sharedEngine().mute();
	}
	Globals.playEffect(R.raw.menu_confirm);
	// Rebuilt so the sound icon reflects the new mute state.
	constructPauseMenu();
}

public void optionTogglePaulySound(Object sender)
{
}

public void optionToggleControls(Object sender)
{
	Globals.playEffect(R.raw.menu_confirm);
	
	// Flips the flag first, so both arrangeControlViews and the rebuilt menu see the new side.
	Globals.sharedInstance().mIsInputLeftSide = (Globals.sharedInstance().mIsInputLeftSide == true) ? false : true;	
	arrangeControlViews(Globals.sharedInstance().mIsInputLeftSide); // actually toggle
	constructPauseMenu();
}

private void constructPauseMenu()
{
	if (pauseMenu != null)
	{
		// Removes the old menu with cleanup before building a new one, so repeated toggles don't
		// stack menus.
		pauseMenu.removeFromParentAndCleanup(true);
	}
		
	CCLabel menuItemResumeLabel = CCLabel.makeLabel("RESUME", "shared/fonts/prstartk.ttf", 20);
	menuItemResumeLabel.setColor(Globals.MENU_COLOR_BLUE);
	// Alias (nearest) filtering keeps the pixel font sharp when scaled.
	menuItemResumeLabel.getTexture().setAliasTexParameters();
	CCMenuItemLabel menuItemResume = CCMenuItemLabel.item(menuItemResumeLabel, this, "optionUnpause");
	
	menuItemResume.setPosition(winSize.width/2, 96);
	
	CCLabel menuItemQuitLabel = CCLabel.makeLabel("QUIT", "shared/fonts/prstartk.ttf", 20);
	menuItemQuitLabel.setColor(Globals.MENU_COLOR_BLUE);
	menuItemQuitLabel.getTexture().setAliasTexParameters();
	CCMenuItemLabel menuItemQuit = CCMenuItemLabel.item(menuItemQuitLabel, this, "optionBack");
	menuItemQuit.setPosition(winSize.width/2, 46);
	
	String soundImageFile;
	if (SoundEngine.sharedEngine().isMute())
	{
		soundImageFile = "shared/menus/shared/sound_off.png";
	} else {
		soundImageFile = "shared/menus/shared/sound_on.png";
	}
	
	CCTexture2D soundTex = CCTextureCache.sharedTextureCache().addImage(soundImageFile);
	soundTex.setAliasTexParameters();
	CCMenuItem menuItemSound = CCMenuItemImage.item(CCSprite.sprite(soundTex), CCSprite.sprite(soundTex), this, "optionToggleSound");
	// Icons are anchored bottom-left in a column at x=7, at y 7, 50 and 96. The text items are
	// centred at y 96 and 46.
	menuItemSound.setAnchorPoint(0,0);
	menuItemSound.setPosition(7, 7);
	
	String paulySoundImageFile;
	if (Globals.sharedInstance().mIsPaulyMuted)
	{
		paulySoundImageFile = "shared/menus/shared/pauly_sound_off.png";
	} else {
		paulySoundImageFile = "shared/menus/shared/pauly_sound_on.png";
	}
	
	CCTexture2D paulySoundTex = CCTextureCache.sharedTextureCache().addImage(paulySoundImageFile);
	soundTex.setAliasTexParameters();
	CCMenuItem menuItemPaulySound = CCMenuItemImage.item(CCSprite.sprite(paulySoundTex), CCSprite.sprite(paulySoundTex), this, "optionTogglePaulySound");
	menuItemPaulySound.setAnchorPoint(0,0);
	menuItemPaulySound.setPosition(7, 96);
	
	String imgs;
	if (Globals.sharedInstance().mIsInputLeftSide)
	{
		imgs = "shared/menus/shared/controls_left.png";
	} else {
		imgs = "shared/menus/shared/controls_right.png";
	}
	
	CCTexture2D controlsTex = CCTextureCache.sharedTextureCache().addImage(imgs);
	controlsTex.setAliasTexParameters();
	CCMenuItem menuItemControls = CCMenuItemImage.item(CCSprite.sprite(controlsTex), CCSprite.sprite(controlsTex), this, "optionToggleControls");
	menuItemControls.setAnchorPoint(0,0);
	menuItemControls.setPosition(7, 50);
	
	
	pauseMenu = CCMenu.menu(menuItemResume, menuItemQuit, menuItemSound, menuItemControls);
	pauseMenu.setPosition(0, 0);
	layerPause.addChild(pauseMenu);
	
}
//-------------------------------------------------------------------------
// data structures
//-------------------------------------------------------------------------

public class itemSpriteData
{
	public CCSprite spriteBack;
	public CCSprite spriteFront;
	public CCSprite spriteHeart;
	public float X;
	public float Y;
	public float topY;
	public float width;
	public float height;
	public int itemType;
	public boolean isFree;
}
public class bSpriteData
{
	public CCSprite sprite;
	public float X;
	public float Y;
	public float doorX1;
	public float doorX2;
	public float doorType;
	public float topY;
	public float width;
	public float height;
	public boolean isFree;
}

public class blahProjectileData
{
	public CCBitmapFontAtlas labelBack;
	public CCBitmapFontAtlas labelFront;
	public float X;
	public float Y;
	public float velX;
	public float velY;
	public float width;
	public float height;
	public float delay;
	public boolean canCollide;
}

public enum bossType {
	BOSS_TYPE_NONE,
	BOSS_TYPE_GRENADE,
	BOSS_TYPE_EXECUTIVES,
	BOSS_TYPE_BLAHGIRL
}
public enum bossState {
	BOSS_STATE_OFFSCREEN,
	BOSS_STATE_ENTERING,
	BOSS_STATE_WANDERING, // left/right
	BOSS_STATE_WARNING, // warning animation
	BOSS_STATE_ROAR, // attack
	BOSS_STATE_CHARGE, // attack
	BOSS_STATE_SUPERCHARGE, // attack
	BOSS_STATE_EXITING
}

public class bossSpriteData
{
	public CCSprite spriteBack;
	public CCSprite spriteFront;
	public float X;
	public float Y;
	public float velX;
	public float velY;
	public float width;
	public float height;
	public bossState state;
}
}
