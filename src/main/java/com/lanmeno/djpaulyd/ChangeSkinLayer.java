/*
 * Shows the texture packs as a strip of pages that the arrow buttons slide one screen width at a
 * time, and lets a tap in the central area unlock and select the pack on screen. The constructor
 * lays out the on, off and lock sprites for each pack under spriteBack, and later code finds them
 * by tag. optionBack and optionForward move spriteBack and update texpackPos, which ccTouchesBegan
 * reads to pick the pack. isReady is cleared when a slide starts and set again by animFinished, so
 * arrows and taps do nothing during a slide.
 */
package com.lanmeno.djpaulyd;

import android.view.MotionEvent;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class ChangeSkinLayer extends CCLayer {
	
	public boolean[] texpackStatuses = new boolean[Globals.MAX_TEXTUREPACKS];
	
	public CCSprite spriteBack;
	public CCMenuItem menuItemBack;
	public CCMenuItem menuItemForward;
	
	/**
	 * Index of the pack page now on screen; the arrow handlers keep it in 0..1.
	 */
	public int texpackPos;
	/**
	 * False while spriteBack is sliding; animFinished sets it again when the CCSequence reaches
	 * its CCCallFuncN.
	 */
	public boolean isReady;

	public ChangeSkinLayer() {

		if (this != null) {
			setAnchorPoint(0, 0);

			// Add the company logo
			CCTexture2D medlLogoTex = CCTextureCache.sharedTextureCache()
					.addImage("shared/menus/shared/lanmeno_company_text.png");
			medlLogoTex.setAliasTexParameters();
			CCSprite medlLogo = CCSprite.sprite(medlLogoTex);
			medlLogo.setAnchorPoint(0, 1);
			medlLogo.setPosition(5, Globals.WINSIZE.height - 5);
			
			spriteBack = CCSprite.sprite("shared/misc/empty.png");
			
			CCSprite[] spriteTexPacksOn = new CCSprite[Globals.MAX_TEXTUREPACKS];
			CCSprite[] spriteTexPacksOff = new CCSprite[Globals.MAX_TEXTUREPACKS];
			CCSprite[] spriteTexPacksLocks = new CCSprite[Globals.MAX_TEXTUREPACKS];
			
			//mark texpack one as unlocked
			Globals.sharedInstance().setPref("texpackUnlocked1", true);
			Globals.sharedInstance().commitPrefs();
			
			// Pack i gets a page at x = i * screen width, so on a 480-wide screen pack 1 starts at
			// x = 480. The tags are i for the on sprite, i+2 for the off sprite and i+4 for the
			// lock; they stay distinct only while there are at most two packs.
			for(int i=0; i<Globals.MAX_TEXTUREPACKS; i++) {
				spriteTexPacksOn[i] = CCSprite.sprite("shared/menus/changeskins/" + "texpack" + i + "_on.png");
				spriteTexPacksOn[i].setAnchorPoint(0, .5f);
				spriteTexPacksOn[i].setPosition(Globals.WINSIZE.width * i, Globals.WINSIZE.height / 2);
				spriteTexPacksOn[i].setVisible(false);
				spriteTexPacksOn[i].setTag(i);
				spriteBack.addChild(spriteTexPacksOn[i]);
				
				spriteTexPacksOff[i] = CCSprite.sprite("shared/menus/changeskins/" + "texpack" + i + "_off.png");
				spriteTexPacksOff[i].setAnchorPoint(0, .5f);
				spriteTexPacksOff[i].setPosition(Globals.WINSIZE.width * i, Globals.WINSIZE.height / 2);
				spriteTexPacksOff[i].setVisible(true);
				spriteTexPacksOff[i].setTag(i+2);
				spriteBack.addChild(spriteTexPacksOff[i]);
				
				spriteTexPacksLocks[i] = CCSprite.sprite("shared/menus/changeskins/" + "texpack_lock.png");
				spriteTexPacksLocks[i].setAnchorPoint(.5f, .5f);
				spriteTexPacksLocks[i].setPosition((Globals.WINSIZE.width / 2 ) + (Globals.WINSIZE.width * i), Globals.WINSIZE.height / 2);
				// A pack's lock shows until its texpackUnlocked<i> pref is true.
				spriteTexPacksLocks[i].setVisible(!Globals.sharedInstance().getPref("texpackUnlocked" + i, false));
				spriteTexPacksLocks[i].setTag(i+4);
				spriteBack.addChild(spriteTexPacksLocks[i]);
			}
			
			// Pack 0 is always available: its lock is hidden and its pref is set before the saved
			// selection is shown.
			spriteTexPacksLocks[0].setVisible(false);
			Globals.sharedInstance().setPref("texpackUnlocked0", true);
			Globals.sharedInstance().commitPrefs();
			
			// The saved pack starts highlighted, with its on sprite shown and its off sprite
			// hidden.
			int texpackIndex = Globals.sharedInstance().getTexturePackIndex();
			spriteTexPacksOn[texpackIndex].setVisible(true);
			spriteTexPacksOff[texpackIndex].setVisible(false);
			
			
			addChild(spriteBack);
			
			
			

			// Create the menu items
			CCLabel menuItemMainMenuLabel = CCLabel.makeLabel("BACK",
					Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
			menuItemMainMenuLabel.setColor(Globals.MENU_COLOR_BLUE);
			CCMenuItem menuItemMainMenu = CCMenuItemLabel.item(
					menuItemMainMenuLabel, this, "optionMenu");

			// Create all of the menu items
			menuItemBack = CCMenuItemImage.item(
					"shared/menus/shared/menuleftarrow.png",
					"shared/menus/shared/menuleftarrow.png", this,
					"optionBack");

			menuItemForward = CCMenuItemImage.item(
					"shared/menus/shared/menurightarrow.png",
					"shared/menus/shared/menurightarrow.png", this,
					"optionForward");

			// Create the menu
			CCMenu menu = CCMenu.menu(menuItemMainMenu, menuItemBack,
					menuItemForward);
			menu.setPosition(0, 0);

			// Position the menu items
			menuItemMainMenu.setAnchorPoint(.5f, .5f);
			menuItemMainMenu.setPosition(Globals.WINSIZE.width / 2, 21);
			menuItemBack.setAnchorPoint(0, 0.5f);
			menuItemBack.setPosition(5, Globals.WINSIZE.height / 2);
			menuItemForward.setAnchorPoint(1, 0.5f);
			menuItemForward.setPosition(Globals.WINSIZE.width - 5,
					Globals.WINSIZE.height / 2);

			// Add the menu items
			addChild(menu);

			// The strip starts at pack 0, so there is nothing to go back to.
			menuItemBack.setVisible(false);

			texpackPos = 0;
			
			isReady = true;

			setIsTouchEnabled(true);

			CCLabel howToLabel = CCLabel.makeLabel("LEVELS",
					Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
			howToLabel.setAnchorPoint(.5f, 1);
			howToLabel.setPosition(Globals.WINSIZE.width / 2,
					Globals.WINSIZE.height - 11);
			howToLabel.setColor(Globals.MENU_COLOR_WHITE);
			addChild(howToLabel);

			addChild(medlLogo);
		}

	}

	/**
	 * Builds a scene that holds only this layer, adjusted by Globals.fitSceneToScreen.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new ChangeSkinLayer();
		scene.addChild(layer);
		
		return Globals.fitSceneToScreen(scene);
	}
	
	/**
	 * Run by the CCCallFuncN at the end of a slide; it lets the arrows and taps work again.
	 */
	public void animFinished(Object sender) {
		isReady = true;
	}

	public void optionMenu(Object sender) {
		Globals.playEffect(R.raw.menu_cancel);
		CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}
	
	/**
	 * Slides the strip right by one screen width to show the previous pack, undoing a forward
	 * slide; the back arrow hides on reaching page 0.
	 */
	public void optionBack(Object sender) {
		if(isReady && texpackPos > 0) {
			Globals.playEffect(R.raw.page_backward);
			
			menuItemForward.setVisible(true);
			
			// Clearing isReady before the 0.3 s move starts stops a second press from stacking
			// moves and putting texpackPos out of step with the strip.
			isReady = false;
			texpackPos--;
			
			if(texpackPos <= 0) menuItemBack.setVisible(false);
			
			CCMoveBy actionMoveBy = CCMoveBy.action(.3f, CGPoint.make(CCDirector
					.sharedDirector().winSize().width, 0));

			CCCallFuncN animationdone = CCCallFuncN.action(this,
					"animFinished");

			spriteBack.runAction(CCSequence.actions(actionMoveBy,
					animationdone));
		}
	}

	/**
	 * Mirror of optionBack that slides left by one width; the limit texpackPos < 1 means only
	 * pages 0 and 1 can be reached, and the forward arrow hides on page 1.
	 */
	public void optionForward(Object sender) {
		if(isReady && texpackPos < 1) {
			Globals.playEffect(R.raw.page_forward);
			menuItemBack.setVisible(true);
			
			isReady = false;
			texpackPos++;
			
			if(texpackPos >= 1) menuItemForward.setVisible(false);
			
			CCMoveBy actionMoveBy = CCMoveBy.action(.3f, CGPoint.make(-CCDirector
					.sharedDirector().winSize().width, 0));

			CCCallFuncN animationdone = CCCallFuncN.action(this,
					"animFinished");

			spriteBack.runAction(CCSequence.actions(actionMoveBy,
					animationdone));
		}
	}
	
	/**
	 * A tap in the central box selects the pack on screen; if its pref is not yet set, the tap
	 * first unlocks it by hiding its lock sprite and saving the pref.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		//if busy, prevent user interaction
		if(!isReady) {
			return super.ccTouchesBegan(event);
		}
		
		// Android measures y from the top; convertToGL flips it so the hit box below uses
		// coordinates with a bottom-left origin.
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		location = CCDirector.sharedDirector().convertToGL(location);
		
		int curTexturePackIndex = Globals.sharedInstance().getTexturePackIndex();
		
		// The box covers x from 80 to 400 and y from 50 to 270, including the lower bounds only; a
		// tap at (240, 160) hits it, one at (400, 160) misses.
		CGPoint hitAreaLowerLeft = CGPoint.make(80, 50);
		CGPoint hitAreaUpperRight = CGPoint.make(400, 270);
		
		if(location.x >= hitAreaLowerLeft.x && location.x < hitAreaUpperRight.x) {
			if(location.y >= hitAreaLowerLeft.y && location.y < hitAreaUpperRight.y) {
				String key = "texpackUnlocked" + texpackPos;
				if(!Globals.sharedInstance().getPref(key, false)) {
					spriteBack.getChildByTag(texpackPos + 4).setVisible(false);
					Globals.sharedInstance().setPref(key, true);
					Globals.sharedInstance().commitPrefs();
					// Swaps the highlight: the pack selected before goes back to its off sprite
					// (tag +2), then the on sprite of the pack at texpackPos is shown.
					spriteBack.getChildByTag(curTexturePackIndex).setVisible(false);
					spriteBack.getChildByTag(curTexturePackIndex+2).setVisible(true);
					
					spriteBack.getChildByTag(texpackPos).setVisible(true);
					spriteBack.getChildByTag(texpackPos+2).setVisible(false);
					Globals.sharedInstance().setTexturePackWithIndex(texpackPos);
				} else {
					spriteBack.getChildByTag(curTexturePackIndex).setVisible(false);
					spriteBack.getChildByTag(curTexturePackIndex+2).setVisible(true);
					
					spriteBack.getChildByTag(texpackPos).setVisible(true);
					spriteBack.getChildByTag(texpackPos+2).setVisible(false);
					Globals.sharedInstance().setTexturePackWithIndex(texpackPos);
				}
			}
		}
		
		return super.ccTouchesBegan(event);
	}
}
