package com.lanmeno.djpaulyd;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;

public class GameLayer extends CCLayer
{		
	public enum bossType
	{
		BOSS_TYPE_NONE,
		BOSS_TYPE_GRENADE,
		BOSS_TYPE_EXECUTIVES,
		BOSS_TYPE_BLAHGIRL
	}
	
	public boolean bossWarningLabelShown;
	public bossType nextBossType;
	public bossType currentBossType;
	
	public int hairLevel;
	public static int MIN_VISIBLE_HAIR_LEVEL = 2;
	
	// numbers for stats screen
	public int statLaundryEntryCounter;
	public int statDaysPassed;
	public int statNumJumpsCounter;
	public float statPlayTimeCounter;
	public int statGuysCounter;
	public int statTanEntryCounter;
	public int statGymEntryCounter;
	public int statHottieCounter;
	public int statStreakCounter;
	public int statGrenadesCounter;
	public int statGiantGrenadesPassed;
	public int statExecsPassed;
	public int statBlahgirlsPassed;
	
	// bosses
	public bossSpriteData bossGrenade;
	public bossSpriteData [] bossExecs;
	public bossSpriteData bossBlahgirl;
	public int numExecs;
	public boolean isNotFirstExecCharge;
	
	public enum bossState
	{
	    BOSS_STATE_OFFSCREEN,
	    BOSS_STATE_ENTERING,
	    BOSS_STATE_WANDERING,
	    BOSS_STATE_WARNING,
	    BOSS_STATE_ROAR,
	    BOSS_STATE_CHARGE,
	    BOSS_STATE_SUPERCHARGE,
	    BOSS_STATE_EXITING
	}
	
	public CCSprite player;
	public CCSprite playerHair;
	
	public float[] objSongCounters;
	public boolean[] songsListenedTo;
	
	public boolean isJumping;
	
	public float score;

	public CCBitmapFontAtlas lblLives;

	public int shirtNum;
	public int tanNum;
	
	public CCSprite spriteNight;
	
	public float nightTimeCounter;
	public boolean isNightVisible;

	public float gameSpeed;
	public boolean inPause;

	public boolean isDead;
	
	public boolean isRunning;
	
	public CCSprite juicedGlow;
	public boolean playerOnVespa;
	public float stamina;
	public int lives;
	
	public int currentTrackNum;
	public float playerPosX;
	
	public int nextItemType;
	
    /**
     * Runs once per step and queues itself again through the CCCallFuncN at the end of the
     * player's sequence, so stepping loops until isDead is set.
     */
    public void stepFinished(Object sender) {
        // one foot has finished stepping
		
    	// check for gameOver
    	if (isDead)
    	{
    		// Returning without running any action ends the step loop for good.
    		return;
    	}
    		    		    	    	
    	String shirtColor;

    	switch (shirtNum)
    	{
    		case 1:
    		{
    			shirtColor = "black";
    			break;
    		}
    		case 2:
    		{
    			shirtColor = "blue";
    			break;
    		}
			// Any shirtNum other than 1 or 2 falls through to red.
			default:
    		case 0:
    		{
    			shirtColor = "red";
    			break;
    		}
    	}
    	
    	// frame length shrinks as the game speeds up
    	float spd = 0.4f - (gameSpeed - 1.0f) * 0.05f;
    	
    	CCAnimate actionPlayer, actionStars, actionHair;
    	CCDelayTime actionPlayerWait, actionStarsWait, actionHairWait;
    	// The hair actions stay null when hairLevel is below MIN_VISIBLE_HAIR_LEVEL, so every use
    	// of them is behind the same check.
    	actionHair = null;
    	actionHairWait = null;
    	
    	// Only the player's sequence ends with this callback, so the player sprite alone drives
    	// the loop. The glow and hair just follow it.
    	CCCallFuncN animationdone = CCCallFuncN.action_2(this, "stepFinished");
    	
    	if (isJumping)
		{
			// setup frames
			CCAnimation animationPlayer = CCAnimation.animation("playerJump");
			animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_7_skin_" + tanNum + ".png");
			actionPlayerWait = CCDelayTime.action_3(0.10f);
			actionPlayer = CCAnimate.action(spd, animationPlayer, false);
			
			// setup juiced mode glow frames
			CCAnimation animationGlow = CCAnimation.animation("starsJump");
			animationGlow.addFrame("shared/player/stars4.png");
			actionStarsWait = CCDelayTime.action_3(0.10f);
			actionStars = CCAnimate.action(spd, animationGlow, false);
			
			// setup hair
			if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL)
			{
				CCAnimation animationHair = CCAnimation.animation("hairJump");
				animationHair.addFrame("shared/player/hair/guido_7_hair_" + hairLevel + ".png");
				actionHairWait = CCDelayTime.action_3(0.10f);
				actionHair = CCAnimate.action(spd, animationHair, false);
			}
		} 
		else 
		{
			if (playerOnVespa)
			{
				CCAnimation animationPlayer = CCAnimation.animation("playerVespa");
				animationPlayer.addFrame("italy/player/vespa_"+shirtColor+"shirt_1_skin_"+tanNum+".png");
				actionPlayerWait = CCDelayTime.action_3(0.10f);
				actionPlayer = CCAnimate.action(spd, animationPlayer, false);
				
				CCAnimation animationStars = CCAnimation.animation("starsVespa");
				animationStars.addFrame("italy/player/vespa_glow.png");
				actionStarsWait = CCDelayTime.action_3(0.10f);
				actionStars = CCAnimate.action(spd, animationStars, false);
				
				// setup hair
				if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL)
				{
					CCAnimation animationHair = CCAnimation.animation("hairVespa");
					animationHair.addFrame("italy/player/hair/vespa_hair_"+hairLevel+".png"); 	
					
					actionHairWait = CCDelayTime.action_3(0.10f);
					actionHair = CCAnimate.action(spd, animationHair, false);
				}
			}
			else
			{
				// setup animation frames
				CCAnimation animationPlayer = CCAnimation.animation("player");
				animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_3_skin_" + tanNum + ".png");
				animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_4_skin_" + tanNum + ".png");
				animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_5_skin_" + tanNum + ".png");
				actionPlayerWait = CCDelayTime.action_3(0.10f);
				actionPlayer = CCAnimate.action(spd, animationPlayer, false);
				
				// setup juiced mode glow frames
				CCAnimation animationGlow = CCAnimation.animation("stars");
				animationGlow.addFrame("shared/player/stars1.png");
				animationGlow.addFrame("shared/player/stars2.png"); 	
				animationGlow.addFrame("shared/player/stars3.png");
				actionStarsWait = CCDelayTime.action_3(0.10f);
				actionStars = CCAnimate.action(spd, animationGlow, false);
				
				// setup hair
				if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL)
				{
					CCAnimation animationHair = CCAnimation.animation("hairAnim");
					animationHair.addFrame("shared/player/hair/guido_3_hair_" + hairLevel + ".png");
					animationHair.addFrame("shared/player/hair/guido_4_hair_" + hairLevel + ".png"); 	
					animationHair.addFrame("shared/player/hair/guido_5_hair_" + hairLevel + ".png");

					actionHairWait = CCDelayTime.action_3(0.10f);
					actionHair = CCAnimate.action(spd, animationHair, false);
				}					
			}

		}
		
		// While paused, only the 0.10 s waits run, so the frames stop changing but the loop keeps
		// calling back and picks up again when the pause ends.
		if (inPause)
		{
			player.runAction(CCSequence.actions(actionPlayerWait, animationdone));
			juicedGlow.runAction(CCSequence.actions(actionStarsWait));
			if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) { playerHair.runAction(CCSequence.actions(actionHairWait)); }
		}
		else
		{
			player.runAction(CCSequence.actions(actionPlayer, animationdone));
			juicedGlow.runAction(CCSequence.actions(actionStars));
			if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) { playerHair.runAction(CCSequence.actions(actionHair)); }
		}

    }
	
	/**
	 * stepFinished ignores its sender, so passing null is enough to restart the step loop.
	 */
	public void pumpFinished(Object sender)
	{
		// pump sequence has just finished - restart stepping and running
		stepFinished(null);
		
		setSpeed(gameSpeed);
		
		isRunning = true;
	}
	
	public void optionPlayAgain(Object sender)
	{				
		Globals.playEffect(R.raw.menu_confirm);
		
		// create new scene with a standard game layer
		CCScene sceneNew = GameLayer.scene();
		
		CCDirector.sharedDirector().replaceScene(sceneNew);		
		
		// restart the game music after the scene has been replaced
        Globals.stopSound(currentTrackNum);
		startBackMusic(null);
	}
	
	/**
	 * Stats and score are saved before leaving mid-game. The game-over exit below saves nothing.
	 */
	public void optionBack(Object sender)
	{
		Globals.playEffect(R.raw.menu_cancel);
		
		saveStats();
		
		Globals.sharedInstance().mGameGlobalScore = score;
		
		Globals.sharedInstance().saveScore();		
		
	    CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}

	
	public void optionBackGameOver(Object sender)
	{
		Globals.playEffect(R.raw.menu_cancel);
		
	    CCDirector.sharedDirector().replaceScene(MainMenuLayer.scene());
	}
	
	/**
	 * The label is updated before branching, so it already shows the remaining count when game
	 * over or the life-loss sequence starts.
	 */
	public void killPlayer(int loseLifeType)
	{
		lives--;
		
		lblLives.setString("" + lives + "x");
		
		// if no lives left, it's game over
		if (lives == 0)
		{
			gameOver(loseLifeType);
		}
		// or lose a life and continue with all power ups lost
		else		
		{
			loseLife(loseLifeType);
		}
	}
	
	/**
	 * Stopping all three sprites' actions ends the step loop, and setting inPause stops anything
	 * queued from starting frame animations.
	 */
	public void loseLife(int loseLifeType)
	{
		isRunning = false;
		
		inPause = true;
		player.stopAllActions();
		playerHair.stopAllActions();
		juicedGlow.stopAllActions();
		juicedGlow.setVisible(false);
		
		spriteNight.pauseSchedulerAndActions();
		
		Globals.stopSound(currentTrackNum);
		
		// Types 1 to 6 each pick a death sound. Any other value plays none.
		switch (loseLifeType)
		{
			case 1:
			{
				Globals.playEffect(R.raw.die_hit_male);
				break;
			}
			case 2:
			{
				Globals.playEffect(R.raw.die_hit_male);
				break;
			}
			case 3:
			{
				Globals.playEffect(R.raw.die_hit_female);
				break;
			}
			case 4:
			{
				// grenade
				Globals.playEffect(R.raw.boss_player_dead);
				break;
			}
			case 5:
			{
				// executives
				Globals.playEffect(R.raw.exec_player_dead);
				break;
			}
			case 6:
			{
				// blahgirl boss
				Globals.playEffect(R.raw.girlboss_player_dead);
				break;
			}
		}
		
		String shirtColor;
    	switch (shirtNum)
    	{
    		case 1:
    		{
    			shirtColor = "black";
    			break;
    		}
    		case 2:
    		{
    			shirtColor = "blue";
    			break;
    		}
			default:
    		case 0:
    		{
    			shirtColor = "red";
    			break;
    		}
    	}
    	
    	// death frames start at skin 1
    	if (tanNum < 1)
    	{
    		tanNum = 1;
    	}
    	
    	String playerString;
    	if (playerOnVespa)
    	{
    		playerString = "italy/player/vespa";
    	}
    	else
    	{
    		playerString = "shared/player/guido";
    	}
    	
		// create frame
		CCAnimation animationPlayer = CCAnimation.animation("playerDeath");
		animationPlayer.addFrame(playerString + "_" + shirtColor + "shirt_6_skin_" + tanNum + ".png");			
		CCAnimate actionPlayer = CCAnimate.action(animationPlayer, false);
		
		player.runAction(actionPlayer);
    			
    	if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) 
    	{ 
    		// setup death animation
    		CCAnimation animationHair = CCAnimation.animation("hairDeath");
    		if (playerOnVespa)
    		{
    			animationHair.addFrame("italy/player/hair/vespa_death_hair_" + hairLevel + ".png");        				
    		}
    		else
    		{
    			animationHair.addFrame("shared/player/hair/guido_6_hair_" + hairLevel + ".png");        				        				
    		}
    		CCAnimate actionHair = CCAnimate.action(animationHair, false);
    		
    		playerHair.runAction(actionHair);
    	}
    	
		// show player flashing
		CCFadeOut actionPop1 = CCFadeOut.action_3(0.1f);
		CCFadeIn actionPop2 = CCFadeIn.action_3(0.1f);
		// Ten fade-out and fade-in pairs of 0.1 s each make the player flash for 2 s before
		// loseLifeActionFinished runs.
		CCRepeat actionRepeat = CCRepeat.action(CCSequence.actions(actionPop1, actionPop2), 10);
		CCCallFuncN animationdone = CCCallFuncN.action_2(this, "loseLifeActionFinished");
		
		// same for player hair
		CCFadeOut actionPop1Hair = CCFadeOut.action_3(0.1f);
		CCFadeIn actionPop2Hair = CCFadeIn.action_3(0.1f);
		CCRepeat actionRepeatHair = CCRepeat.action(CCSequence.actions(actionPop1Hair, actionPop2Hair), 10);
		
		player.runAction(CCSequence.actions(actionRepeat, animationdone));
		// The hair flashes in step with the player but has no callback of its own.
		if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) { playerHair.runAction(CCSequence.actions(actionRepeatHair)); }
	}
	
	/**
	 * Builds a fresh GameLayer and copies over the state that must survive a lost life, instead of
	 * resetting the current layer.
	 */
	public void loseLifeActionFinished(Object sender)
	{
		// create new layer
		CCScene sceneNew = CCScene.node_2();
		GameLayer layerNew = new GameLayer();
		layerNew.setTag(123);
		
		layerNew.lives = lives;
		
        // check if it was vespa
        if (playerOnVespa)
        {
        	// Dying on the vespa costs one point of speed in the next layer.
        	layerNew.gameSpeed = gameSpeed - 1.0f;
        } 
        else
        {
        	layerNew.gameSpeed = gameSpeed;
        }
        
		// copy the player's position, so they continue on from where they died
		layerNew.nightTimeCounter = nightTimeCounter;
		layerNew.isNightVisible = isNightVisible;
		
		layerNew.currentTrackNum = currentTrackNum; 
		
		layerNew.playerPosX = playerPosX;
		layerNew.stamina = 2.0f;
		
		layerNew.nextBossType = nextBossType;
	    layerNew.bossWarningLabelShown = bossWarningLabelShown;
		
		// The hair check below reads layerNew.hairLevel after setHairLevel, not hairLevel - 1, so
		// it uses the value the new layer actually keeps.
		layerNew.setHairLevel(hairLevel - 1);
		
		if (layerNew.hairLevel >= MIN_VISIBLE_HAIR_LEVEL) 
        { 
        	CCAnimation animationHair = CCAnimation.animation("hairFistPump");
        	animationHair.addFrame("shared/player/hair/guido_1_hair_" + layerNew.hairLevel + ".png");
        	CCAnimate actionHair = CCAnimate.action(animationHair, false);
        	layerNew.playerHair.runAction(CCSequence.actions(actionHair));
        }
		
		// copy all the item song counters from our old layer so songs don't repeat
		for (int i = 0; i < 4; i++)
		{
			layerNew.objSongCounters[i] = objSongCounters[i];
			layerNew.songsListenedTo[i] = songsListenedTo[i];
		}
		
		// copy current scores so it doesn't revert to 0 after losing a life
		layerNew.score = score;
		layerNew.statPlayTimeCounter = statPlayTimeCounter;
		layerNew.statDaysPassed = statDaysPassed;
		layerNew.statGymEntryCounter = statGymEntryCounter;
		layerNew.statTanEntryCounter = statTanEntryCounter;
		layerNew.statLaundryEntryCounter = statLaundryEntryCounter;
		layerNew.statStreakCounter = statStreakCounter;
		layerNew.statNumJumpsCounter = statNumJumpsCounter;
		layerNew.statGuysCounter = statGuysCounter;
		layerNew.statHottieCounter = statHottieCounter;
		layerNew.statGrenadesCounter = statGrenadesCounter;
		layerNew.statGiantGrenadesPassed = statGiantGrenadesPassed;
		layerNew.statExecsPassed = statExecsPassed;
		layerNew.statBlahgirlsPassed = statBlahgirlsPassed;
		
        // The old track is stopped before the new layer starts its music, so two tracks never play
        // at once.
        Globals.stopSound(currentTrackNum);
		layerNew.startBackMusic(null);
		
		// At night a boss in progress comes back on the new layer, entering again from the right
		// at velX -1.
		if (isNightVisible)
		{
			// check if we are mid-boss and copy the boss data over						
			layerNew.currentBossType = currentBossType;
			// The night overlay is shown fully at once rather than faded in again.
			layerNew.spriteNight.setOpacity(255);
			
			if (currentBossType != bossType.BOSS_TYPE_NONE)
			{
				switch (currentBossType)
				{				
					case BOSS_TYPE_GRENADE:
					{
						layerNew.grenadeChangeState(bossState.BOSS_STATE_ENTERING);							
						layerNew.bossGrenade.velX = -1.0f;
						break;
					}
					case BOSS_TYPE_EXECUTIVES:
					{
						layerNew.numExecs = numExecs;
						
						// Only exec 0 enters. The other slots of the 8 start offscreen.
						layerNew.execChangeState(0, bossState.BOSS_STATE_ENTERING);
						layerNew.bossExecs[0].velX = -1.0f;
						
						for (int i = 1; i < 8; i++)
						{
							layerNew.execChangeState(i, bossState.BOSS_STATE_OFFSCREEN);
						}
						
						layerNew.isNotFirstExecCharge = isNotFirstExecCharge;
						break;
					}
					case BOSS_TYPE_BLAHGIRL:
					{
						layerNew.blahgirlChangeState(bossState.BOSS_STATE_ENTERING);							
						layerNew.bossBlahgirl.velX = -1.0f;
	    				break;
					}
					default:
						break;
				}						
			}					
		}
		else
		{
			// remove boss, replace with an item
			if (currentBossType != bossType.BOSS_TYPE_NONE)
			{
				layerNew.nextItemType = 8;
				layerNew.addRandomItem();					
				
				switch (currentBossType)
				{				
					case BOSS_TYPE_GRENADE:
					{
	                	layerNew.statGiantGrenadesPassed++;
	            		Globals.sharedInstance().saveStat(21, 1.0f, true);

	                	// This sends the old layer's boss offscreen. The new layer's boss is never
	                	// started.
	                	grenadeChangeState(bossState.BOSS_STATE_OFFSCREEN);
	                	break;
					}
					case BOSS_TYPE_EXECUTIVES:
					{
	                	layerNew.statExecsPassed++;
	            		Globals.sharedInstance().saveStat(23, 1.0f, true);

	                	for (int i = 0; i < 8; i++)
	                	{
	                		execChangeState(i, bossState.BOSS_STATE_OFFSCREEN);
	                	}
	                	break;
					}
					case BOSS_TYPE_BLAHGIRL:
					{
	                	layerNew.statBlahgirlsPassed++;
	            		Globals.sharedInstance().saveStat(25, 1.0f, true);

	                	blahgirlChangeState(bossState.BOSS_STATE_OFFSCREEN);
	    				break;
					}
					default:
						break;
				}						
			}
		}
		
		// The lives label on the new layer is set last, after all state has been copied.
		layerNew.lblLives.setString("" + lives + "x");
		
		sceneNew.addChild(layerNew);
		
		CCDirector.sharedDirector().replaceScene(Globals.fitSceneToScreen(sceneNew));
	}
}
