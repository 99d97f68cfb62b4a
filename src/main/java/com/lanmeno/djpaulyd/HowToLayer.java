/*
 * Shows an eight-page how-to slideshow. Every page image sits side by side on one container
 * sprite, and the arrow buttons slide that container by one screen width per step. aboutPos tracks
 * the current page and isReady blocks a new slide until the current one finishes. The arrows and
 * the DONE button are shown or hidden as the page changes. MAIN MENU and DONE both go back to the
 * main menu, and scene() passes the layer through Globals.fitSceneToScreen.
 */
package com.lanmeno.djpaulyd;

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

public class HowToLayer extends CCLayer {
	
	/**
	 * The current page, counting from 1 to 8.
	 */
	public int aboutPos;
	public CCSprite spriteBack; // holds the how-to screens side by side
	public CCMenuItem menuItemBack;
	public CCMenuItem menuItemForward;
	public CCMenuItem menuItemDone;
	/**
	 * False while a slide animation runs. animFinished sets it back to true.
	 */
	public boolean isReady;

	


	public static CCScene scene() {
		CCScene scene = CCScene.node();
		
		HowToLayer layer = new HowToLayer();
		
		/** Add layer as a child to scene. */
		scene.addChild(layer);
		
		return Globals.fitSceneToScreen(scene);
	}
	
	protected HowToLayer() {
		
		if( this != null ) {
			
			this.setAnchorPoint(0.0f, 0.0f);
			
			CCTexture2D medlLogoTex = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/lanmeno_company_text.png");
			// Switches the logo texture to aliased, non-smoothed sampling so the pixel-font text
			// stays sharp.
			medlLogoTex.setAliasTexParameters();

			CCSprite medlLogo = CCSprite.sprite(medlLogoTex);
			medlLogo.setAnchorPoint(0.0f, 1.0f);
			medlLogo.setPosition(5, Globals.WINSIZE.height-5 /* TOP */);
			
			spriteBack = CCSprite.sprite("shared/misc/empty.png");
			spriteBack.setAnchorPoint(0.0f, 0.0f);
			spriteBack.setPosition(0, 0);
			
			// add sprites to spriteBack
			int numScreens = 8;
			CCSprite spriteHowTo[] = new CCSprite[numScreens];
					
			for(int i=0; i < numScreens; i++) {
				spriteHowTo[i] = CCSprite.sprite("shared/menus/howto/howto"+(i+1)+".png");
				spriteHowTo[i].setAnchorPoint(0.0f, 0.0f);
				// Page i is placed at x = width*i. For example, with a 480-wide window the third
				// page sits at x = 960. Moving the container left by one width per step brings
				// each next page into view.
				spriteHowTo[i].setPosition(Globals.WINSIZE.width*i, 0);
				spriteBack.addChild(spriteHowTo[i]);
			}
			
			this.addChild(spriteBack);
			
			CCLabel labelMainMenu = CCLabel.makeLabel("MAIN MENU", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);			
			labelMainMenu.setColor(Globals.MENU_COLOR_BLUE);
			
			CCLabel labelDone = CCLabel.makeLabel("DONE", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);			
			labelDone.setColor(Globals.MENU_COLOR_BLUE);

			CCMenuItemLabel menuItemMenu = CCMenuItemLabel.item( labelMainMenu, this, "optionMenu");

			menuItemBack = CCMenuItemImage.item( "shared/menus/shared/menuleftarrow.png", "shared/menus/shared/menuleftarrow.png",
					this, "optionBack");
			menuItemForward = CCMenuItemImage.item( "shared/menus/shared/menurightarrow.png", "shared/menus/shared/menurightarrow.png",
					this, "optionForward");
			
			// DONE uses the same handler as MAIN MENU, so both leave the slideshow.
			menuItemDone = CCMenuItemLabel.item( labelDone, this, "optionMenu");

			/** Create a menu and add menu items to it. */
			CCMenu menu = CCMenu.menu(menuItemMenu, menuItemBack, menuItemForward, menuItemDone);
			menu.setAnchorPoint(0.0f, 0.0f);
			menu.setPosition(0, 0);

		    /* Tweak menus for decent placement. */
			menuItemMenu.setAnchorPoint(1.0f, 1.0f);
		    menuItemMenu.setPosition(Globals.WINSIZE.width-8, Globals.WINSIZE.height-11 /* TOP */);
		    menuItemBack.setAnchorPoint(0.0f, 0.5f);
		    menuItemBack.setPosition(5, Globals.WINSIZE.height/2 /* MIDDLE LEFT*/);
		    menuItemForward.setAnchorPoint(1.0f, 0.5f);
		    menuItemForward.setPosition(Globals.WINSIZE.width-5, Globals.WINSIZE.height/2 /* MIDDLE RIGHT*/);

		    menuItemDone.setAnchorPoint(1.0f, 0.5f);
		    // DONE sits exactly where the forward arrow is. Only one of the two is visible at a
		    // time, and DONE shows only on the last page.
		    menuItemDone.setPosition(Globals.WINSIZE.width-5, Globals.WINSIZE.height/2 /* MIDDLE RIGHT*/);
		    
		    /** Add the menu to the layer. */
			this.addChild(menu);

			// The slideshow starts on the first page, so there is no back arrow, and DONE stays
			// hidden until the last page.
			menuItemDone.setVisible(false);
			menuItemBack.setVisible(false);
			
			aboutPos = 1;
			isReady = true;
						
			// title
			CCLabel labelTitle = CCLabel.makeLabel("HOW-TO", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
			labelTitle.setAnchorPoint(0.5f, 1.0f);
			labelTitle.setPosition(Globals.WINSIZE.width/2, Globals.WINSIZE.height-11 /* TOP*/ );
			labelTitle.setColor(Globals.MENU_COLOR_WHITE);

			this.addChild(labelTitle);
			
			this.addChild(medlLogo);
		}
	}
	
	/**
	 * Called by the CCCallFuncN at the end of each slide sequence to accept input again.
	 */
	public void animFinished(Object target) {
		
		isReady = true;
	}
	
	public void optionMenu(Object sender) {
		
    	Globals.playEffect(R.raw.menu_cancel);

    	CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}	
	
	public void optionBack(Object sender) {

		// Ignored while a slide is running or on page 1. Reaching page 1 hides the back arrow
		// again.
		if(isReady && aboutPos > 1) {
	    	Globals.playEffect(R.raw.page_backward);

	    	menuItemForward.setVisible(true);
	    	menuItemDone.setVisible(false);
	    	isReady = false;
	    	
	    	aboutPos--;
	    	if(aboutPos <= 1) {
	    		menuItemBack.setVisible(false);
	    	}	    	

		    // Moving the container right by one screen width brings the previous page into view
		    // over 0.3 seconds.
		    CCMoveBy actionMoveTo = CCMoveBy.action( 0.3f, (CGPoint.make( Globals.WINSIZE.width, 0 )));
		    CCCallFuncN animationdone = CCCallFuncN.action(this, "animFinished");
		    
		    spriteBack.runAction(CCSequence.actions(actionMoveTo, animationdone));
		}
	}	

	public void optionForward(Object sender) {
		
		// The limit of 8 must match numScreens in the constructor, or the slideshow would stop
		// early or scroll onto empty space.
		if(isReady && aboutPos < 8) {
	    	Globals.playEffect(R.raw.page_forward);

	    	menuItemBack.setVisible(true);
	    	isReady = false;
	    	
	    	aboutPos++;
	    	if(aboutPos >= 8) {
	    		menuItemForward.setVisible(false);
	    		menuItemDone.setVisible(true);
	    	}
	    	
		    // Moving left by one screen width shows the next page. animFinished then clears the
		    // lock.
		    CCMoveBy actionMoveTo = CCMoveBy.action( 0.3f, (CGPoint.make(-Globals.WINSIZE.width, 0 )));
		    CCCallFuncN animationdone = CCCallFuncN.action(this, "animFinished");
		    
		    spriteBack.runAction(CCSequence.actions(actionMoveTo, animationdone));
	    }	    	
	}	
}
