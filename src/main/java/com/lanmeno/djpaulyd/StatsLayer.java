/*
 * Shows a scrollable two-column list of stat names and stored values, with a title, a logo, a
 * fixed menu and a sound toggle. The constructor reads the names from the stats string array and
 * looks up each value under the preference key "stat" plus its index. It places one row per stat
 * in scrollView and adds opaque black bands over the top and bottom edges to hide rows that scroll
 * there. The touch handlers track the finger in touchLocation and move scrollView up and down by
 * the drag distance, clamping scrollOffset. constructMenu rebuilds the menu by tag so the sound
 * toggle image follows the mute state.
 */
package com.lanmeno.djpaulyd;

import android.view.MotionEvent;

import org.cocos2d.layers.CCColorLayer;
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
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * CCLayer that shows the scrollable list of stats
 */
public class StatsLayer extends CCLayer {
	/**
	 * Last touch point in GL coordinates. It is set when a touch begins and advanced on each move,
	 * so each move adds only the distance since the previous event.
	 */
	public CGPoint touchLocation;
	/**
	 * Reset to false when a touch begins and set to true once a move event arrives.
	 */
	public boolean scrolling;
	public CCLayer scrollView;
	/**
	 * Vertical offset of scrollView in units. 0 shows the rows at their base position, and larger
	 * values move the list up.
	 */
	public int scrollOffset;
	/**
	 * Row count, used to bound scrolling at numStats * 22 - 195.
	 */
	public int numStats;
	
	/**
	 * Return a new CCScene with this CCLayer as the only child.
	 * @return CCScene
	 */
	public static CCScene scene() {
	    CCScene scene = CCScene.node();
	    StatsLayer layer = new StatsLayer();
	    scene.addChild(layer);
	    return Globals.fitSceneToScreen(scene);
	}

	/**
	 * ctor
	 */
	public StatsLayer() {
		if (this != null) {
			setAnchorPoint(0, 0);
			
			// Enable touches for scrolling
	        setIsTouchEnabled(true);
			
			CCTexture2D medlLogoTex = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/lanmeno_company_text.png");
			medlLogoTex.setAliasTexParameters();
			CCSprite medlLogo = CCSprite.sprite(medlLogoTex);
			medlLogo.setAnchorPoint(0, 1);
			medlLogo.setPosition(5, Globals.WINSIZE.height - 5);
			
	        CCLabel titleLabel = CCLabel.makeLabel("STATS", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
	        titleLabel.setColor(Globals.MENU_COLOR_WHITE);
	        titleLabel.setAnchorPoint(0.5f, 1);
	        titleLabel.setPosition(Globals.WINSIZE.width / 2, Globals.WINSIZE.height - 11);
	        
	        // Scroll view
	        scrollView = CCLayer.node();
	        scrollView.setAnchorPoint(0, 0);
	        // scrollOffset is still 0 here, so the list starts unscrolled.
	        scrollView.setPosition(0, scrollOffset);
	        addChild(scrollView);
	        
	        // Stats
	        String[] stats = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.stats);
	        numStats = stats.length;
	        int statXOffset = 340;
	        for (int i = 0; i < numStats; i++) {
	        	CCLabel statLabel = CCLabel.makeLabel(stats[i] + ":", Globals.DEFAULT_FONT_NAME, Globals.SMALL_FONT_SIZE);
	        	statLabel.setColor(Globals.MENU_COLOR_BLUE);
	        	statLabel.setAnchorPoint(1, 1);
	        	// Rows are 22 units apart, starting 35 below the top: row 0 sits at height - 35
	        	// and row 3 at height - 101. Names are right-aligned at x 340 and values
	        	// left-aligned at 345, leaving a 5-unit gap.
	        	statLabel.setPosition(statXOffset, Globals.WINSIZE.height - (22 * i) - 35);
	        	String statValueStr;
	        	// Values are stored as floats under the keys stat0, stat1 and so on; a missing key
	        	// yields the default 0.
	        	float statValue = Globals.sharedInstance().getPref("stat" + i, 0f);
	        	// Stats 26 and 27 are durations in seconds
	        	if (i == 26 || i == 27) {
	        		// Splits a count of seconds into hours, minutes and seconds without zero
	        		// padding. For example, 3725 gives 3725 / 3600 = 1 h, 62 % 60 = 2 m and 3725 %
	        		// 60 = 5 s, shown as 1h:2m:5s.
	        		statValueStr = ((int)(statValue / 3600f)) + "h:" + (((int)(statValue / 60f)) % 60) + "m:" + ((int)statValue % 60) + "s";
	        	}
	        	else {
	        		// Other stats are cast to int, which drops the fraction, so 12.9 shows as 12.
	        		statValueStr = ((int)statValue) + "";
	        	}
	        	CCLabel statValueLabel = CCLabel.makeLabel(statValueStr, Globals.DEFAULT_FONT_NAME, Globals.SMALL_FONT_SIZE);
	        	statValueLabel.setColor(Globals.MENU_COLOR_WHITE);
	        	statValueLabel.setAnchorPoint(0, 1);
	        	statValueLabel.setPosition(statXOffset + 5, Globals.WINSIZE.height - (22 * i) - 35);
	        	// Rows go into scrollView, not into this layer, so moving scrollView scrolls every
	        	// row at once.
	        	scrollView.addChild(statLabel);
	        	scrollView.addChild(statValueLabel);
	        }
	        
	        // Cover bottom area
	        CCColorLayer cover = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), Globals.WINSIZE.width, 90);
	        cover.setAnchorPoint(0, 0);
	        cover.setPosition(0, 0);
	        addChild(cover);

	        // Cover top area
	        CCColorLayer cover2 = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), Globals.WINSIZE.width, 35);
	        cover2.setAnchorPoint(0, 1);
	        cover2.setPosition(0, Globals.WINSIZE.height - 35);
	        addChild(cover2);
	        
	        // Menu
	        constructMenu();
	        
	        // Title and logo are added after the covers so they draw on top of the top band.
	        addChild(titleLabel);
	        addChild(medlLogo);
		}
	}
	
	/**
	 * Constructs the menu that appears on this screen
	 */
	private void constructMenu() {
		// Uses the same tag-123 scheme as the scores screen: the previous menu is removed before a
		// new one is added.
		CCNode oldMenu = getChildByTag(123);
		if (oldMenu != null)
			oldMenu.removeFromParentAndCleanup(true);
		
		///////////////////////////////////////////////////////////////////////////////////
		// draw menu        
        CCLabel menuItemStatsLabel = CCLabel.makeLabel("STATS", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        menuItemStatsLabel.getTexture().setAliasTexParameters();
        menuItemStatsLabel.setColor(Globals.MENU_COLOR_WHITE);
        // STATS is the current page, so it is drawn white and given no handler, unlike the blue
        // OBJECTIVES and BACK items.
        CCMenuItemLabel menuItemStats = CCMenuItemLabel.item(menuItemStatsLabel, this, null);
        menuItemStats.setAnchorPoint(0.5f, 0.5f);
        menuItemStats.setPosition(Globals.WINSIZE.width / 2, 72f);

        CCLabel menuItemObjectivesLabel = CCLabel.makeLabel("OBJECTIVES", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        menuItemObjectivesLabel.getTexture().setAliasTexParameters();
        menuItemObjectivesLabel.setColor(Globals.MENU_COLOR_BLUE);
        CCMenuItemLabel menuItemObjectives = CCMenuItemLabel.item(menuItemObjectivesLabel, this, "optionObjectives");
        menuItemObjectives.setAnchorPoint(0.5f, 0.5f);
        menuItemObjectives.setPosition(Globals.WINSIZE.width / 2, 43f);
        
        CCLabel menuItemBackLabel = CCLabel.makeLabel("BACK", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        menuItemBackLabel.getTexture().setAliasTexParameters();
        menuItemBackLabel.setColor(Globals.MENU_COLOR_BLUE);
        CCMenuItemLabel menuItemBack = CCMenuItemLabel.item(menuItemBackLabel, this, "optionBack");
        menuItemBack.setAnchorPoint(0.5f, 0.5f);
        menuItemBack.setPosition(Globals.WINSIZE.width / 2, 12f);
        
        // menu sound toggle
    	String soundImageFile;
    	if (SoundEngine.sharedEngine().isMute())
        	soundImageFile = "shared/menus/shared/sound_off.png";
    	else
    		soundImageFile = "shared/menus/shared/sound_on.png";
        CCTexture2D soundTex = CCTextureCache.sharedTextureCache().addImage(soundImageFile);
        soundTex.setAliasTexParameters();
        CCMenuItem menuItemSound = CCMenuItemImage.item(CCSprite.sprite(soundImageFile), CCSprite.sprite(soundImageFile), this, "optionToggleSound");
        menuItemSound.setAnchorPoint(0, 0);
        menuItemSound.setPosition(7, 7);
        
        // Create and apply menu
        CCMenu menu = CCMenu.menu(
            menuItemStats,
            menuItemObjectives,
            menuItemBack,
            menuItemSound
        );
        // With the menu at (0,0), the item positions set above are layer coordinates; tag 123 lets
        // the next rebuild find this menu.
        menu.setPosition(0, 0);
        menu.setTag(123);
        addChild(menu);
		///////////////////////////////////////////////////////////////////////////////////
	}
	public void optionObjectives(Object sender) {
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(ObjectivesLayer.scene());
	}
	public void optionBack(Object sender) {
		Globals.playEffect(R.raw.menu_cancel);
		CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}
	/**
	 * Toggles mute, then rebuilds the menu so the speaker image, which is only chosen at build
	 * time, matches the new state.
	 */
	public void optionToggleSound(Object sender) {
		if (SoundEngine.sharedEngine().isMute())
			SoundEngine.sharedEngine().unmute();
		else
			SoundEngine.sharedEngine().mute();
		Globals.playEffect(R.raw.menu_confirm);
		constructMenu();
	}
	
	// Scrollview touches
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Android reports touch y growing downward; convertToGL flips it into the y-up coordinates
		// that ccTouchesMoved compares against.
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		touchLocation = CCDirector.sharedDirector().convertToGL(location);
		// Each new touch starts as not scrolling until a move arrives.
		scrolling = false;
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		scrolling = true;
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		location = CCDirector.sharedDirector().convertToGL(location);
		int statTextHeight = 22;
		// Moves at or below y = 0 are ignored and leave touchLocation unchanged.
		if (location.y > 0) {
			// Dragging upward gives a positive dY and raises the list. The offset is clamped to 0
			// at the low end and to numStats * 22 - 195 at the high end; with 20 stats that limit
			// is 440 - 195 = 245.
			int dY = (int)(location.y - touchLocation.y);
			scrollOffset += dY;
			if (scrollOffset < 0) scrollOffset = 0;
			else if (scrollOffset >= numStats * statTextHeight - 195) scrollOffset = numStats * statTextHeight - 195;
			// touchLocation moves to this point so the next move adds only the new distance.
			touchLocation = location;
			scrollView.setPosition(0, scrollOffset);
		}
		return super.ccTouchesMoved(event);
	}
}
