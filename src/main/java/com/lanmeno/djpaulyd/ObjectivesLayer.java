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

//--------------------------------------------------------------
// Objectives Layer.  This layer displays the current objectives
// to the player.
//--------------------------------------------------------------
public class ObjectivesLayer extends CCLayer 
{
	// Allow 34 characters per line for the objective description:
	private static final int MAX_OBJECTIVE_DESC_LINE_LENGTH = 34;

	//--------------------------------------------------------------
	// Scene Setup:
	//--------------------------------------------------------------

	// Create the Scene object:
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new ObjectivesLayer();
		scene.addChild(layer);

		// Update transform matrices for the entire scene to 
		// handle different screen resolutions:
		scene = Globals.fitSceneToScreen(scene);
						
		return scene;
	}		
	
	//--------------------------------------------------------------
	// Init:
	//--------------------------------------------------------------
	@SuppressWarnings("deprecation")
	public ObjectivesLayer()
	{
		if (this != null)
		{
			setAnchorPoint(0, 0);

			// Same logo, anchored top-left 5 units in from the corner, as on the main menu.
			CCTexture2D medlLogoTexture = CCTextureCache.sharedTextureCache().addImage("shared/menus/shared/lanmeno_company_text.png");
			medlLogoTexture.setAliasTexParameters();
			CCSprite medlLogo = CCSprite.sprite(medlLogoTexture);
			medlLogo.setAnchorPoint(0,1);
			medlLogo.setPosition(5, Globals.WINSIZE.height - 5);

			// Title label:
			CCLabel titleLabel = CCLabel.makeLabel("OBJECTIVES", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
			titleLabel.setColor(Globals.MENU_COLOR_WHITE);
			titleLabel.setAnchorPoint(0.5f, 1.0f);
			titleLabel.setPosition(Globals.WINSIZE.width / 2.0f, Globals.WINSIZE.height - 11);
			
			// Create some label objects for each of the objectives and their
			// descriptions.  The names and descriptions come from the
			// objectiveNames / objectiveDescs string array resources.
			String[] allObjectiveNames = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.objectiveNames);
			// Objective names and descriptions are matched by index, so the descs array must have
			// an entry wherever the names array does.
			String[] allObjectiveDescs = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.objectiveDescs);
			
			// Extract the objective names for the current level:
			int objectiveLevel = Globals.sharedInstance().getObjectiveLevel();

			// Loop through the 4 possible objectives for this level:
			int nameIndex = (objectiveLevel * 4);
			CCSprite spriteCheckBox = null;
			int numObjectivesProcessed = 0;
			
			for (int i = 0; i < 4; i++)
			{
				// Objective i of the level is entry level*4 + i. For level 2, i = 3, that is entry
				// 11.
				nameIndex = (objectiveLevel * 4) + i;
				// Boundary check in case someone didn't define the other objectives in the 
				// Strings file correctly:
				if (nameIndex >= allObjectiveNames.length)
					break;
				
				String objName = allObjectiveNames[nameIndex];
				// Do the same for objective description:
				String objDesc = allObjectiveDescs[nameIndex];

				String objDescLine1 = objDesc;
				String objDescLine2 = null;

				// Create the Objective Name label:
				CCLabel objectiveNameLabel = CCLabel.makeLabel(objName, Globals.DEFAULT_FONT_NAME, 12);
				objectiveNameLabel.getTexture().setAliasTexParameters();
				objectiveNameLabel.setColor(Globals.MENU_COLOR_WHITE);
				objectiveNameLabel.setAnchorPoint(0.0F, 0.0F);
				// Each objective takes a 47-unit band. The name sits at 262, the first description
				// line at 247, the second at 232 and the checkbox at 251, each minus 47 per row.
				// Row 3's name is at 262 - 141 = 121.
				objectiveNameLabel.setPosition(64, 262 - (numObjectivesProcessed * 47));				

				// If the description is > MAX_OBJECTIVE_DESC_LINE_LENGTH characters long, split into 2 lines:
				if (objDesc.length() > MAX_OBJECTIVE_DESC_LINE_LENGTH)
				{
					// Word-wrap into at most two lines. index is the running length of the words
					// taken so far, each counted with its trailing space. The total reaches
					// objDesc.length() + 1, which exceeds 34, so the loop always breaks at some
					// word.
					int index = 0;
					int previousIndex = 0;
					String words[] = objDesc.split(" ");
					
					for (int word = 0; word < words.length; word++)
					{
						previousIndex = index;
						// Add one additional char for the space that was removed
						// from the desc string when we did the split.
						index += words[word].length() + 1;
						// Break at the first word whose end, counting its trailing space, reaches
						// 34. For words of length 10, 10, 10, 10, index goes 11, 22, 33, 44. The
						// loop breaks on the fourth word with previousIndex 33.
						if (index >= MAX_OBJECTIVE_DESC_LINE_LENGTH)
							break;
					}
					// Break the string into 2 chunks:
					objDescLine1 = objDesc.substring(0, previousIndex - 1);
					objDescLine2 = objDesc.substring(previousIndex);
				}
				
				// Create the Objective Description label:
				CCLabel objectiveDescLabel = CCLabel.makeLabel(objDescLine1, Globals.DEFAULT_FONT_NAME, 12);
				objectiveDescLabel.getTexture().setAliasTexParameters();
				objectiveDescLabel.setColor(Globals.MENU_COLOR_BLUE);
				objectiveDescLabel.setAnchorPoint(0.0F, 0.0F);
				objectiveDescLabel.setPosition(64, 247 - (numObjectivesProcessed * 47));

				addChild(objectiveNameLabel);
				addChild(objectiveDescLabel);
				
				if (objDescLine2 != null)
				{
					// Create the optional 2nd line of the description:
					objectiveDescLabel = CCLabel.makeLabel(objDescLine2, Globals.DEFAULT_FONT_NAME, 12);
					objectiveDescLabel.getTexture().setAliasTexParameters();
					objectiveDescLabel.setColor(Globals.MENU_COLOR_BLUE);
					objectiveDescLabel.setAnchorPoint(0.0F, 0.0F);
					objectiveDescLabel.setPosition(64, 232 - (numObjectivesProcessed * 47));

					addChild(objectiveDescLabel);
				}				
				
				// If the player has completed this objective:
				String fileName = "shared/menus/shared/checkbox_unchecked.png";
				// Completion is looked up by the level and the slot i (0 to 3), not by the array
				// index.
				if (Globals.sharedInstance().isObjectiveComplete(objectiveLevel, i))
					fileName = "shared/menus/shared/checkbox_checked.png";

				spriteCheckBox = CCSprite.sprite(fileName);
				spriteCheckBox.setAnchorPoint(0,0);
				// The checkbox sits 27 units left of the text column at x 64, and 4 units above
				// the first description line.
				spriteCheckBox.setPosition(64 - 27, 251 - ((numObjectivesProcessed) * 47));
				
				addChild(spriteCheckBox);
								
				numObjectivesProcessed++;
			}
						
			// Call our method that creates the menu:
			constructMenu();

			addChild(titleLabel);

			addChild(medlLogo);
		}
	};

	//--------------------------------------------------------------
	// Helper method to construct / redraw the menu:
	//--------------------------------------------------------------
	private void constructMenu()
	{
		// Remove any previously constructed menu:
		CCNode oldMenu = this.getChildByTag(123);
		if (oldMenu != null)
			oldMenu.removeFromParentAndCleanup(true);

		// Menu item:  stats:
		CCLabel menuItemStatsLabel = CCLabel.makeLabel("STATS", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
		menuItemStatsLabel.getTexture().setAliasTexParameters();
		menuItemStatsLabel.setColor(Globals.MENU_COLOR_BLUE);
		CCMenuItemLabel menuItemStats = CCMenuItemLabel.item(menuItemStatsLabel, this, "optionStats");
		menuItemStats.setAnchorPoint(0.5F, 0.5F);
		menuItemStats.setPosition((Globals.WINSIZE.width / 2.0f), 72);

		// Menu item:  Objectives:
		CCLabel menuItemObjectivesLabel = CCLabel.makeLabel("OBJECTIVES", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
		menuItemObjectivesLabel.getTexture().setAliasTexParameters();
		menuItemObjectivesLabel.setColor(Globals.MENU_COLOR_WHITE);
		// This item has no selector. It marks the current screen and is coloured white, while the
		// other items are blue.
		CCMenuItemLabel menuItemObjectives = CCMenuItemLabel.item(menuItemObjectivesLabel, this, null);
		menuItemObjectives.setAnchorPoint(0.5F, 0.5F);
		menuItemObjectives.setPosition((Globals.WINSIZE.width / 2.0f), 43);
		
		// Menu item:  Back button:
		CCLabel menuItemBackLabel = CCLabel.makeLabel("BACK", Globals.DEFAULT_FONT_NAME, Globals.DEFAULT_FONT_SIZE);
		menuItemBackLabel.getTexture().setAliasTexParameters();
		menuItemBackLabel.setColor(Globals.MENU_COLOR_BLUE);
		CCMenuItemLabel menuItemBack = CCMenuItemLabel.item(menuItemBackLabel, this, "optionBack");
		menuItemBack.setAnchorPoint(0.5F, 0.5F);
		menuItemBack.setPosition((Globals.WINSIZE.width / 2.0f), 12);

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
		CCSprite temp = CCSprite.sprite(soundTexture);
		CCMenuItem menuItemSound = CCMenuItemImage.item(soundSprite, temp, this, "optionToggleSound");
		menuItemSound.setAnchorPoint(0,0);
		menuItemSound.setPosition(7, 7);

		// Create the menu:
		CCMenu menu = CCMenu.menu(menuItemStats, menuItemObjectives, menuItemBack, menuItemSound);
		// Place the menu at the origin so that item positions are layer coordinates rather than
		// offsets from the screen centre.
		menu.setPosition(0, 0);
		menu.setTag(123);
		
		addChild(menu);
	}
	
	//--------------------------------------------------------------
	// Menu Actions:
	//--------------------------------------------------------------
	
	// Go to Stats Layer:
	public void optionStats(Object sender) 
	{
		Globals.playEffect(R.raw.menu_confirm);
		CCDirector.sharedDirector().replaceScene(StatsLayer.scene());
	}
	
	// Return to Main Menu:
	public void optionBack(Object sender)
	{
		Globals.playEffect(R.raw.menu_cancel);
	    CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}

	// Toggle sound on / off:
	public void optionToggleSound(Object sender)
	{
	    if (SoundEngine.sharedEngine().isMute())
	    {
			SoundEngine.sharedEngine().unmute();
	    }
	    else
	    {
	    	SoundEngine.sharedEngine().mute();
	    }
	    
	    Globals.playEffect(R.raw.menu_confirm);
	    
	    // Rebuild so the sound icon reflects the new mute state.
	    constructMenu();
	}
}
