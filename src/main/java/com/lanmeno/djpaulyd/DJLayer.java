/*
 * Runs a music-selection room as a cocos2d layer: the background, exit button, player sprite, a
 * hidden text panel and a vertical strip of record covers repeated three times. After
 * construction, initPlayer starts a looping walk animation and walks the player from the right
 * edge to the centre; when that move ends, touches turn on, the idle frame is shown, the text
 * appears and the arrow blinks. Drags over the strip scroll it with wrap-around, and taps on a
 * cover switch the track and the music. A tap in the exit corner walks the player off the screen,
 * then writes the chosen track to Globals and pops the scene.
 */
package com.lanmeno.djpaulyd;

import android.view.MotionEvent;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class DJLayer extends CCLayer {
	public String mShirtColor;
	public int mTanNum;
	public CCLayer mParentScene;
	
	public CCSprite mExitButton;
	public CCSprite mPlayer;
	public CCSprite mTextBox;
	public CCLabel mTextGreeting;
	public CCLabel mTextYourCurrentTrackIs;
	public CCBitmapFontAtlas	mTextCurrentTrack;
	public CCSprite mDownArrow;
	
	public int mNumSongs;
	public CCSprite[] mSongSpriteArray;
	
	public CCLayer mScrollView;
	/**
	 * Reset to false on every touch-down and set once the drag passes mTapBuffer; while true,
	 * touch-up does not select a cover.
	 */
	public boolean mScrolling;
	/**
	 * Vertical position of mScrollView; ccTouchesMoved corrects it by one list length (5 * 139 =
	 * 695) whenever it passes 0 or -695.
	 */
	public int mScrollOffset;
	/**
	 * Last touch point seen, so each move event scrolls only by the change since the previous
	 * event.
	 */
	public CGPoint mTouchLocation;
	/**
	 * Where the current touch began; used only for the tap-versus-scroll threshold.
	 */
	public CGPoint mTouchStart;
	/**
	 * A drag of more than 20 units on either axis, measured from where the touch began,
	 * turns a touch into a scroll instead of a tap.
	 */
	static float mTapBuffer = 20;
	
	/**
	 * Track index 0 to 4, where 4 means no music; it matches the indexes used by
	 * resourceIDForTrackNum and stringForSongNum.
	 */
	public int mCurrentTrackNum;
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new DJLayer();
		scene.addChild(layer);
		return Globals.fitSceneToScreen(scene);
	}
	/**
	 * Maps a track index to a raw sound resource; 4 returns 0, which ccTouchesEnded treats as play
	 * nothing, and any unlisted index, including 0, falls to song1.
	 */
	public static int resourceIDForTrackNum(int songNum) {
		int result = 0;
		switch (songNum) {
		case 1:
			result = R.raw.song2;
			break;
		case 2:
			result = R.raw.song3;
			break;
		case 3:
			result = R.raw.song4;
			break;
		case 4:
			// No Music
			result = 0;
			break;
		default:
			result = R.raw.song1;
			break;
		}
		return result;
	}
	public DJLayer() {
		this.setAnchorPoint(0,0);
		mScrolling = false;
		mScrollOffset = 0;
		// Touch stays off until playerEnterMoveFinished, so nothing can be tapped while the player
		// walks in.
		setIsTouchEnabled(false);
		{
			String texPack = Globals.sharedInstance().mTexturePack;
			CCSprite spriteBackground = CCSprite.sprite(texPack + "/" + "buildings/" + texPack + "_" + "bMUSIC_bg.png");
			spriteBackground.setAnchorPoint(0,0);
			spriteBackground.setPosition(0,0);
			
			this.addChild(spriteBackground);		}
	
		mExitButton = CCSprite.sprite("shared/buildings/" + "bMUSIC_ExitButton.png");
		mExitButton.setAnchorPoint(1,1);
		mExitButton.setPosition(Globals.WINSIZE.width,Globals.WINSIZE.height);
		this.addChild(mExitButton);
		
		{
			CCSprite spriteGlassCover = CCSprite.sprite("shared/buildings/" + "bMUSIC_GlassCover.png");
			spriteGlassCover.setAnchorPoint(0,0);
			spriteGlassCover.setPosition(0,0);
			
			this.addChild(spriteGlassCover);
		}
		
		mPlayer = CCSprite.sprite("shared/misc/empty.png");
		mPlayer.setAnchorPoint(0,0);
		// Starts at the right window edge; initPlayer moves it to the centre at the same height.
		mPlayer.setPosition(Globals.WINSIZE.width,-16);
		mPlayer.setScale(165/100.0f);
		mPlayer.getTexture().setAliasTexParameters();
		this.addChild(mPlayer);
	
		
		// Text 
		mTextBox = CCSprite.sprite("shared/buildings/bMUSIC_BlackTextBox.png");
		mTextBox.setAnchorPoint(0,0);
		mTextBox.setPosition(259,92);
		// The text panel starts invisible and is revealed in playerEnterMoveFinished.
		mTextBox.setOpacity(0);
		this.addChild(mTextBox);
		
		mTextGreeting = CCLabel.makeLabel("HEY PAULY D!", Globals.DEFAULT_FONT_NAME, Globals.TINY_FONT_SIZE);
		mTextGreeting.getTexture().setAliasTexParameters();
		mTextGreeting.setAnchorPoint(0,0);
		mTextGreeting.setPosition(298,139);
		mTextGreeting.setOpacity(0);
		this.addChild(mTextGreeting);
		
		mTextYourCurrentTrackIs = CCLabel.makeLabel("YOUR CURRENT TRACK IS", Globals.DEFAULT_FONT_NAME, Globals.TINY_FONT_SIZE);
		mTextYourCurrentTrackIs.getTexture().setAliasTexParameters();
		mTextYourCurrentTrackIs.setAnchorPoint(0,0);
		mTextYourCurrentTrackIs.setPosition(266,128);
		mTextYourCurrentTrackIs.setOpacity(0);
		this.addChild(mTextYourCurrentTrackIs);
		
		mTextCurrentTrack = CCBitmapFontAtlas.bitmapFontAtlas(" ", Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		mTextCurrentTrack.setScale(0.4f);
		mTextCurrentTrack.getTexture().setAliasTexParameters();
		mTextCurrentTrack.setAnchorPoint(0.5f,0);
		mTextCurrentTrack.setPosition(350,109);
		mTextCurrentTrack.setOpacity(0);
		this.addChild(mTextCurrentTrack);
		
		mDownArrow = CCSprite.sprite("shared/buildings/bMUSIC_FinishIcon.png");
		mDownArrow.setAnchorPoint(0,0);
		mDownArrow.setPosition(425,96);
		mDownArrow.setOpacity(0);
		addChild(mDownArrow);

		
		// Build album covers
		mNumSongs = 5;
		// Five covers times three copies gives 15 sprites.
		mSongSpriteArray = new CCSprite[mNumSongs*3];
		// Three copies of the list so the scrolling can wrap around
		for (int i = 0;i < 3;i++) {
			for (int k = 1;k <= mNumSongs;k++) {
				// Copy i, cover k lands at index 5*i + k - 1; for example, copy 2, cover 1 goes to
				// index 10 and uses record_1.
				mSongSpriteArray[(mNumSongs*i) + k - 1] = CCSprite.sprite("shared/buildings/record_" + (k) + ".png");
			}
		}
		
		// Build the Scroll view
		mScrollView = CCLayer.node();
		mScrollView.setAnchorPoint(0,0);
		mScrollView.setPosition(0,mScrollOffset);
		this.addChild(mScrollView);
		for (int i = 0;i < mNumSongs*3;i++) {
			CCSprite s = mSongSpriteArray[i];
			s.setAnchorPoint(0,0);
			// Covers sit 139 units apart; ccTouchesEnded counts only the lowest 118 units of each
			// slot as a hit.
			s.setPosition(25,139 * i);
			mScrollView.addChild(s);
		}
	}
	/**
	 * Stores the shirt colour and tan number that playerAnimation and playerEnterMoveFinished use
	 * in texture file names, so it must run before those callbacks. Two separate actions run at
	 * once: the animation loop, and a flip, a one-second move to centre, then
	 * playerEnterMoveFinished.
	 */
	public void initPlayer(String color, int tan) {
		mShirtColor = color;
		mTanNum = tan;
		
		CCCallFuncN actionAnimation = CCCallFuncN.action(this, "playerAnimation");
		CCMoveTo movePlayerTo = CCMoveTo.action(1.0f, CGPoint.make(Globals.WINSIZE.width / 2.0f, -16));
		CCCallFuncN playerMoveFinished = CCCallFuncN.action(this, "playerEnterMoveFinished");
		
		mPlayer.runAction(actionAnimation);
		mPlayer.runAction(CCSequence.actions(CCFlipX.action(true), movePlayerTo, playerMoveFinished));
	}
	/**
	 * Runs at the end of the exit walk; it sets the chosen track and an exit flag on Globals
	 * before popScene returns to the previous scene.
	 */
	public void playerExitMoveFinished(Object sender) {
		Globals.sharedInstance().mCurrentTrackNum = mCurrentTrackNum;
		Globals.sharedInstance().mPlayerHasExitedDJ = true;
		CCDirector.sharedDirector().popScene();
	}
	/**
	 * Builds a three-frame walk from textures 3 to 5 for the current shirt and tan and plays it
	 * over 0.4 seconds.
	 */
	public void playerAnimation(Object sender)
	{
		final float delay = 0.4f;
		CCAnimation animation = CCAnimation.animation("player");
		
		{
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("shared/player/guido_" + mShirtColor + "shirt_3_skin_" + mTanNum + ".png");
			CCTexture2D texture2 = CCTextureCache.sharedTextureCache().addImage("shared/player/guido_" + mShirtColor + "shirt_4_skin_" + mTanNum + ".png");
			CCTexture2D texture3 = CCTextureCache.sharedTextureCache().addImage("shared/player/guido_" + mShirtColor + "shirt_5_skin_" + mTanNum + ".png");
			
			texture.setAliasTexParameters();
			texture2.setAliasTexParameters();
			texture3.setAliasTexParameters();
			
			animation.addFrame(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
			animation.addFrame(texture2, CGRect.make(0, 0, texture2.getWidth(), texture2.getHeight()));
			animation.addFrame(texture3, CGRect.make(0, 0, texture3.getWidth(), texture3.getHeight()));
		}
		
		// Animate the player
		CCAnimate playerAnimate = CCAnimate.action(delay, animation, false);
		
		// Calling itself again after each pass makes an endless loop, which only stopAllActions on
		// mPlayer ends.
		mPlayer.runAction(CCSequence.actions(playerAnimate, CCCallFuncN.action(this, "playerAnimation")));
	}
	public void playerEnterMoveFinished(Object sender)
	{
		this.setIsTouchEnabled(true);
		 
        // Stopping all actions ends the self-rescheduling walk loop so the idle texture below is
        // not overwritten by the next frame.
        mPlayer.stopAllActions();
        mPlayer.runAction(CCFlipX.action(false));
        
        // Set to idle
        {
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("shared/player/guido_" + mShirtColor + "shirt_1_skin_" + mTanNum + ".png");

			texture.setAliasTexParameters();
			mPlayer.setTexture(texture);
		}
        
        // Show Text
        {
        	mTextBox.setOpacity(255);
        	mTextGreeting.setOpacity(255);
        	mTextYourCurrentTrackIs.setOpacity(255);
        	mTextCurrentTrack.setOpacity(255);
        	mDownArrow.setOpacity(255);
        	
        	CCDelayTime wait = CCDelayTime.action(0.25f);
        	CCCallFuncN hideDown = CCCallFuncN.action(this, "hideDownArrow");
        	CCCallFuncN showDown = CCCallFuncN.action(this, "showDownArrow");
        	
        	// Blinks the arrow forever: visible 0.25 seconds, hidden 0.25 seconds.
        	mDownArrow.runAction(CCRepeatForever.action(CCSequence.actions(showDown, wait, hideDown, wait)));
        }
	}
	public void showDownArrow(Object sender) {
		mDownArrow.setOpacity(255);
	}
	public void hideDownArrow(Object sender) {
		mDownArrow.setOpacity(0);
	}
	/**
	 * Updates both the stored index and the label; the label texture gets alias parameters again
	 * after its text changes.
	 */
	public void setTrackNum(int curTrackNum) {
		mCurrentTrackNum = curTrackNum;
		
		mTextCurrentTrack.setString(stringForSongNum(mCurrentTrackNum));
		mTextCurrentTrack.getTexture().setAliasTexParameters();
	}
	/**
	 * Display names for indexes 0 to 4; any other value gets a fallback name.
	 */
	public String stringForSongNum(int songNum) {
		String result = "";
		switch (songNum) {
		case 0:
			result = "POWER I";
			break;
		case 1:
			result = "POWER II";
			break;
		case 2:
			result = "POWER III";
			break;
		case 3:
			result = "POWER IV";
			break;
		case 4:
			result = "NO MUSIC";
			break;
		default:
			result = "MISSINGNO";
			break;
		}
		return result;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Both points start at the same place, so the first move measures its delta from the
		// touch-down.
		mTouchLocation = mTouchStart = getParent().convertTouchToNodeSpace(event);
		mScrolling = false;
		                
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = getParent().convertTouchToNodeSpace(event);
		
		// Check if we started scrolling
		float deltaX = Math.abs(mTouchStart.x  - location.x);
		// For example, a touch that starts at x 100 and reaches x 125 moves 25 units, which is
		// more than 20, so it counts as a scroll.
		if (deltaX > mTapBuffer) {
			mScrolling = true;
		}
		float deltaY = Math.abs(mTouchStart.y  - location.y);
		if (deltaY > mTapBuffer) {
			mScrolling = true;
		}
				
		// Moving on the double sided list
		if (location.x > 0 && location.x <= 168) {
			int diff = (int)(location.y - mTouchLocation.y);
			mScrollOffset += diff;
			// Wrap the offset around by one full list length
			if (mScrollOffset < (mNumSongs * -139))
				mScrollOffset += (mNumSongs * 139);
			else if (mScrollOffset > 0)
				mScrollOffset -= (mNumSongs * 139);
			mTouchLocation = location;
			System.out.println(mScrollOffset);
			mScrollView.setPosition(0,mScrollOffset);
		}

		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint location = getParent().convertTouchToNodeSpace(event);
		
		// exit button
		if (location.x > Globals.WINSIZE.width - mExitButton.getTextureRect().size.width &&
		location.y > Globals.WINSIZE.height - mExitButton.getTextureRect().size.height) {
	
			CCCallFuncN actionAnimation = CCCallFuncN.action(this, "playerAnimation");
			CCMoveTo movePlayerTo = CCMoveTo.action(1.0f, CGPoint.make(Globals.WINSIZE.width, -16));
			CCCallFuncN playerMoveFinished = CCCallFuncN.action(this, "playerExitMoveFinished");
			
			mPlayer.runAction(actionAnimation);
			// Walks the player back to the right edge over one second before
			// playerExitMoveFinished pops the scene.
			mPlayer.runAction(CCSequence.actions(movePlayerTo, playerMoveFinished));
			
			// Hide text
	        mTextBox.setOpacity(0);
	        mTextGreeting.setOpacity(0);
	        mTextYourCurrentTrackIs.setOpacity(0);
	        mTextCurrentTrack.setOpacity(0);
	        mDownArrow.setOpacity(0);
	        
	        mDownArrow.stopAllActions();
			
			// Turning touch off blocks further taps during the exit walk.
			this.setIsTouchEnabled(false);
		}
		else if (!mScrolling && location.x > 25 && location.x <= 147) {
			for (int i = 0;i < mNumSongs * 3;i++) {
				// All three copies map to the same track; for example, i = 7 gives 7 % 5 = 2.
				int actualTrackNum = i % mNumSongs;
				
				// Already on this track
				if (mCurrentTrackNum == actualTrackNum)
					continue;
				
				// Tapped one
				if (location.y > i*139 + mScrollOffset && location.y <= i*139 + 118 + mScrollOffset) {
					setTrackNum(actualTrackNum);
					Globals.sharedInstance().incrementObjective(0, 3, 1.0f);
					// Pauses the current sound before the new track starts, so with no music the
					// room stays silent.
					Globals.pauseSound();
					int resource = resourceIDForTrackNum(actualTrackNum);
					// This is for no music
					if (resource != 0) {
						Globals.playSound(resource, true);
					}
					// Stops at the first hit, so overlapping copies cannot trigger twice.
					break;
				}
			}
		}
		
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Forwards only when the parent's class is exactly GameLayer, because getClass is compared, so
	 * subclasses are skipped; when mParentScene is null, nothing happens.
	 */
	public void saveStats() {
		if (mParentScene != null && mParentScene.getClass() == GameLayer.class) {
			GameLayer cur = (GameLayer)mParentScene;
			cur.saveStats();
		}
	}
}
