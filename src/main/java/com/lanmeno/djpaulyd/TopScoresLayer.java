/*
 * Builds a cocos2d screen that lists the stored top scores, with a title, a company logo and a
 * menu holding a back button and a sound toggle. The constructor reads each score from
 * Globals.sharedInstance() once, so the list does not refresh while the screen is open. Toggling
 * sound flips the SoundEngine mute state and rebuilds the menu, which is found and replaced by its
 * tag. Back returns to the main menu scene.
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

public class TopScoresLayer extends CCLayer {
    /**
     * Wraps a new layer in a scene and returns whatever Globals.fitSceneToScreen makes of it.
     */
    public static CCScene scene() {
        CCScene scene = CCScene.node();
        TopScoresLayer leaderboardLayer = new TopScoresLayer();
        scene.addChild(leaderboardLayer);
        return Globals.fitSceneToScreen(scene);
    }

    public TopScoresLayer() {
        if (this != null) {
            this.setAnchorPoint(0f, 0f);
            CCTexture2D medlLogoTex = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/lanmeno_company_text.png");
            medlLogoTex.setAliasTexParameters();
            CCSprite medlLogo = CCSprite.sprite(medlLogoTex);
            medlLogo.setAnchorPoint(0f, 1f);
            // The top-left anchor keeps the logo 5 units in from the top-left corner on any screen
            // height.
            medlLogo.setPosition(5f, Globals.WINSIZE.height - 5f);

            // Create Title
            CCLabel titleLabel = CCLabel.makeLabel("TOP SCORES", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
            titleLabel.setColor(Globals.MENU_COLOR_WHITE);
            titleLabel.setAnchorPoint(.5f, 1f);
            titleLabel.setPosition(Globals.WINSIZE.width / 2f, (Globals.WINSIZE.height - 11f));

            CCLabel[] scoreLabels = new CCLabel[Globals.MAX_TOP_SCORES];

            for (int i = 0; i < Globals.MAX_TOP_SCORES; i++){
                // The score is cast to int and zero-padded to eight digits, so i = 0 with a score
                // of 1234 shows "1. 00001234".
                scoreLabels[i] = CCLabel.makeLabel(String.format("%d. %08d", (i + 1), (int) Globals.sharedInstance().getTopScore(i)), Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
                scoreLabels[i].getTexture().setAliasTexParameters();
                scoreLabels[i].setColor(Globals.MENU_COLOR_BLUE);
                scoreLabels[i].setAnchorPoint(.5f, 0f);
                // Rows are bottom-centre anchored, starting at y = 261 and stepping 29 down per
                // entry, so the third row (i = 2) sits at 203.
                scoreLabels[i].setPosition(Globals.WINSIZE.width / 2f, 261 - (i)*29);
                addChild(scoreLabels[i]);
            }

            constructMenu();
            addChild(titleLabel);
            addChild(medlLogo);
        }
    }

    public void optionBack(Object sender) {
        Globals.playEffect(R.raw.menu_cancel);
        CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
    }

    public void optionToggleSound(Object sender) {
        if (SoundEngine.sharedEngine().isMute()) {
            SoundEngine.sharedEngine().unmute();
        }
        else {
            SoundEngine.sharedEngine().mute();
        }
        Globals.playEffect(R.raw.menu_confirm);
        // The sound icon texture is picked only when the menu is built, so the menu must be
        // rebuilt after the mute state changes.
        constructMenu();
    }

    private void constructMenu() {
        // Tag 123 marks the menu so it can be replaced when rebuilt
        CCNode oldMenu = this.getChildByTag(123);
        if (oldMenu != null) oldMenu.removeFromParentAndCleanup(true);

        // The same texture serves as both normal and selected image, so the button shows no
        // separate pressed look.
        CCTexture2D menuItemSoundTex = CCTextureCache.sharedTextureCache().addImage((SoundEngine.sharedEngine().isMute())?"shared/menus/shared/sound_off.png":"shared/menus/shared/sound_on.png");
        menuItemSoundTex.setAliasTexParameters();
        // Callbacks are bound by method name, so renaming optionToggleSound or optionBack breaks
        // the binding.
        CCMenuItem menuItemSound = CCMenuItemImage.item(CCSprite.sprite(menuItemSoundTex),CCSprite.sprite(menuItemSoundTex), this, "optionToggleSound");
        menuItemSound.setAnchorPoint(0f, 0f);
        menuItemSound.setPosition(7f, 7f);

        CCLabel menuItemBackLabel = CCLabel.makeLabel("BACK",Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
        menuItemBackLabel.getTexture().setAliasTexParameters();
        menuItemBackLabel.setColor(Globals.MENU_COLOR_BLUE);

        CCMenuItemLabel menuItemBack = CCMenuItemLabel.item(menuItemBackLabel, this, "optionBack");
        menuItemBack.setAnchorPoint(.5f,.5f);
        menuItemBack.setPosition(Globals.WINSIZE.width / 2, 21);

        CCMenu menu = CCMenu.menu(menuItemBack, menuItemSound);
        menu.setPosition(0f, 0f);

        // Without this tag, constructMenu could not find and remove the old menu, and each toggle
        // would stack another menu.
        menu.setTag(123);
        addChild(menu);
    }
}
