package com.lanmeno.djpaulyd;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.TextBuilder;

public class GameLayer extends CCLayer {

	public static CCScene scene() {
        CCScene scene = CCScene.node_2();
        GameLayer layer = new GameLayer();
        layer.setTag(123);
        scene.addChild(layer);
        return Globals.fitSceneToScreen(scene);
    }
	
	public static final CGSize winSize = Globals.WINSIZE;

	
	public static bSpriteData[] bData = new bSpriteData[40];
	public static itemSpriteData[] itemData = new itemSpriteData[40];
	public static int MIN_VISIBLE_HAIR_LEVEL = 2;
	
	public CCSprite player;
	public CCSprite playerHair;
	public CCSprite juicedGlow;
	
	public boolean isRunning;
	public boolean inPause;
	
	public int hairLevel;
	public boolean isStrong;
	public boolean isJuiceHead;
	public int shirtNum;
	public int lastBuildingEntered;
	public int tanNum;
	public double tanTimer; 
	public boolean shouldIncreaseScoreMultiplier;
	
	public float score;
	public int scoreMultiplier;
	public float scoreMultiplierCounter;
	public float strongCounter;
	
	public int streakCounter;
	public float streakTimer;
	
	public int currentTrackNum;
	
	public float[] objSongCounters; //we have 4 objs per song	
	
	public int statGymEntryCounter;
	public int statLaundryEntryCounter;
	public int statTanEntryCounter;
	public int statStreakCounter;
	
	public CCSprite enterDark;
	public CCSprite enterGym;
	public CCSprite enterLaundry;
	public CCSprite enterTan;
	public CCSprite streakText;
	
	public CCBitmapFontAtlas lblScoreMult;
	public CCBitmapFontAtlas lblScoreMultTemp;
	public CCBitmapFontAtlas lblMessage;
	public CCBitmapFontAtlas lblMessage2;
	public CCBitmapFontAtlas lblAboveHead;
	
	public CCHoldableButton controlUP;
	public CCHoldableButton controlDOWN;
	public CCHoldableButton controlJUMP;
	
	public CGPoint touchLocation;
	
	public void showMessage(String msg) {
		lblMessage.setString(msg);
		lblMessage.setOpacity(255);
		lblMessage.setVisible(true);
		// Blinks twice and ends fully faded out about 2 s later (0.5 + 5 × 0.3).
		CCDelayTime animWait = CCDelayTime.action_3(0.5f);
		CCFadeOut animFadeOut = CCFadeOut.action_3(0.3f);
		CCFadeIn animFadeIn = CCFadeIn.action_3(0.3f);
		lblMessage.runAction(CCSequence.actions(animWait, animFadeOut, animFadeIn, animFadeOut, animFadeIn, animFadeOut));
	}
	
	public void showMessage2(String msg1, String msg2) {
		lblMessage.setString(msg1);
		lblMessage2.setString(msg2);
		lblMessage.setOpacity(255);
		lblMessage.setVisible(true);
		lblMessage2.setOpacity(255);
		lblMessage2.setVisible(true);
		CCDelayTime animWait1 = CCDelayTime.action_3(0.5f);
		CCFadeOut animFadeOut1 = CCFadeOut.action_3(0.3f);
		CCFadeIn animFadeIn1 = CCFadeIn.action_3(0.3f);
		CCDelayTime animWait2 = CCDelayTime.action_3(0.5f);
		CCFadeOut animFadeOut2 = CCFadeOut.action_3(0.3f);
		CCFadeIn animFadeIn2 = CCFadeIn.action_3(0.3f);
		lblMessage.runAction(CCSequence.actions(animWait1, animFadeOut1, animFadeIn1, animFadeOut1, animFadeIn1, animFadeOut1));
		lblMessage2.runAction(CCSequence.actions(animWait2, animFadeOut2, animFadeIn2, animFadeOut2, animFadeIn2, animFadeOut2));
	}
	
	public void showAboveHead(String msg, ccColor3B color) {
		lblAboveHead.setString(msg);
		lblAboveHead.setOpacity(255);
		lblAboveHead.setVisible(true);
		lblAboveHead.setColor(color);
		CCDelayTime animWait = CCDelayTime.action_3(0.5f);
		CCFadeOut animFade = CCFadeOut.action_3(1.0f);
		lblAboveHead.runAction(CCSequence.actions(animWait, animFade));
	}
	
	/**
	 * Returns -1 when every slot is taken. Every slot must be non-null.
	 */
	public int findFreeItemSlot() {
		// returns index of empty slot in array
		int found = -1;
		for (int i=0; i<itemData.length; i++) {
			if (itemData[i].isFree) {
				found = i;
				break;
			}
		}
		return found;
	}
	
	public void enterEffect(CCSprite spr) {
		// dim screen, make whatever sprite passed in be gigantor
		enterDark.setOpacity(0);
		enterDark.setVisible(true);
		spr.setOpacity(0);
		spr.setVisible(true);
		spr.setScale(0.3f);
		
		isRunning = false;
		inPause = true;
		player.stopAllActions();
		playerHair.stopAllActions();
		player.runAction(CCFadeOut.action_3(0.3f));
		juicedGlow.runAction(CCFadeOut.action_3(0.3f));
		// Hair is faded only when it is drawn. The same check is repeated when fading back in.
		if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) playerHair.runAction(CCFadeOut.action_3(0.3f));
		
		CCDelayTime actionW1 = CCDelayTime.action_3(0.3f);
		CCFadeIn actionFadeIn1 = CCFadeIn.action_3(0.4f);
		CCFadeIn actionFadeIn2 = CCFadeIn.action_3(0.4f);
		CCDelayTime actionWait1 = CCDelayTime.action_3(0.4f);
		// The sprite grows fivefold, from 0.3 to 1.5.
		CCScaleBy actionScale2 = CCScaleBy.action_3(0.4f, 5.0f);
		CCFadeOut actionFadeOut1 = CCFadeOut.action_3(0.4f);
		CCFadeOut actionFadeOut2 = CCFadeOut.action_3(0.4f);
		
		CCCallFuncN enterDone = CCCallFuncN.action_2(this, "enterFinished");
		
		// Both sequences last 1.5 s. enterDone on the dark overlay is what resumes play.
		enterDark.runAction(CCSequence.actions(actionW1, actionFadeIn1, actionWait1, actionFadeOut1, enterDone));
		spr.runAction(CCSequence.actions(
				actionW1, actionFadeIn2, 
				CCCallFuncND.action(this, "playEnterEffectSound", spr), 
				actionScale2, actionFadeOut2));
	}
	
	public void playEnterEffectSound(Object sender, Object data) {
		CCSprite spr = (CCSprite) data;
		// Matches by sprite identity, so any other sprite plays no sound.
		if (spr == enterGym) Globals.playEffect(R.raw.gym); 
		else if (spr == enterTan) Globals.playEffect(R.raw.tanning);
		else if (spr == enterLaundry) Globals.playEffect(R.raw.doing_laundry);
	}
	
	public void enterFinished(Object sender) {
		player.runAction(CCFadeIn.action_3(0.1f));
		if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) playerHair.runAction(CCFadeIn.action_3(0.1f));
		
		stepFinished(null);
		Globals.playEffect(R.raw.door_exit); 
		enterDark.setVisible(false);
		enterGym.setVisible(false);
		enterLaundry.setVisible(false);
		enterTan.setVisible(false);
		isRunning = true;
		inPause = false;
		
		// Uses the multiplier from before this entry's increase. For example, x3 gives 750.
		int points = 250 * scoreMultiplier;
		score += points;
		showAboveHead((new TextBuilder()).append(points).toString(), ccColor3B.ccWHITE);
		
		if (isJuiceHead) { showMessage("JUICE HEAD!"); Globals.playEffect(R.raw.gym_juicehead_text); }
		else if (!shouldIncreaseScoreMultiplier) Globals.playEffect(R.raw.tanning_text);
		
		if (isStrong) {
			juicedGlow.setVisible(true);
			juicedGlow.setOpacity(255);
			juicedGlow.setColor(ccColor3B.ccWHITE);
		}
		
		setBossSchedulersAndActions(true);
		
		if (streakCounter == 3) {
			streakCounter = 4;
			Globals.playEffect(R.raw.power_up);
			// Clears any pending laundry bonus so it cannot stack with the streak bonus.
			shouldIncreaseScoreMultiplier = false;
			streakTimer = 12;
			// The multiplier is capped at 6. From 1 the streak adds 3 to reach 4. Above 1 it adds
			// up to 4, so 4 gains 2 and 6 gains nothing.
			if (scoreMultiplier == 1) increaseScoreMultiplier(3);
			else if (scoreMultiplier > 1) {
				int amountToIncreaseBy = 4;
				if ((scoreMultiplier + 4) > 6) amountToIncreaseBy = 6 - scoreMultiplier;
				if (amountToIncreaseBy > 0) increaseScoreMultiplier(amountToIncreaseBy);
			}
			statStreakCounter++;
			Globals.sharedInstance().saveStat(15, 1.0f, true);
			Globals.sharedInstance().incrementObjective(2, 3, 1.0f);
			
			streakText.setVisible(true);
			CCAnimation streakTextAnim = CCAnimation.animation("streakTextAnim");
			for (int i=0;i<6;i++) streakTextAnim.addFrame("shared/guidostreak/streak" + (i+1) + ".png");
			CCAnimate streakTextAction = CCAnimate.action(0.3f, streakTextAnim, false);
			CCFadeIn animFadeIn = CCFadeIn.action_3(0.2f);
			// Six frames over 0.3 s, played nine times, make 2.7 s after the 0.2 s fade-in.
			streakText.runAction(
					CCSequence.actions(
							animFadeIn, 
							streakTextAction, streakTextAction, streakTextAction, 
							streakTextAction, streakTextAction, streakTextAction, 
							streakTextAction, streakTextAction, streakTextAction));
			// Runs alongside the loop and hides the text 2.7 s in, then restores opacity and
			// colour for the next streak.
			streakText.runAction(
					CCSequence.actions(
							CCDelayTime.action_3(1.8f), 
							CCFadeOutCustom.action_4(0.9f), 
							CCCallFuncN.action_2(this, "streakTextAnimFinished")));
		} else {
			if (shouldIncreaseScoreMultiplier) {
				shouldIncreaseScoreMultiplier = false;
				if (scoreMultiplier == 1) increaseScoreMultiplier(1);
				else if (scoreMultiplier > 1) {
					// Laundry bonus with the same cap of 6: 1 goes to 2, 3 to 5, and 5 only to 6.
					int amountToIncreaseBy = 2;
					if ((scoreMultiplier + 2) > 6) amountToIncreaseBy = 6 - scoreMultiplier;
					if (amountToIncreaseBy > 0) increaseScoreMultiplier(amountToIncreaseBy);
				}

				showMessage("LOOKIN\' FLY!");
				Globals.playEffect(R.raw.laundry_lookinfly_text);
			}
		}
	}
	
	public void streakTextAnimFinished(Object sender) {
		streakText.setVisible(false);
		streakText.setOpacity(255);
		streakText.setColor(ccColor3B.ccWHITE);
	}
	
	public void increaseScoreMultiplier(int amount) {
		scoreMultiplier += amount;
		// These remaps change only the displayed amount, so +1 shows "x2" and +3 shows "x4". The
		// multiplier itself already grew by the real amount.
		if (amount == 1) amount = 2;
		if (amount == 3) amount = 4;

		if (scoreMultiplier >= 6) 
			Globals.sharedInstance().incrementObjective(2, 1, 1.0f);
		else if (scoreMultiplier >= 4)
			Globals.sharedInstance().incrementObjective(1, 1, 1.0f);
		else if (scoreMultiplier >= 2)
			Globals.sharedInstance().incrementObjective(0, 2, 1.0f);
				
		lblScoreMultTemp.setVisible(true);
		lblScoreMultTemp.setPosition(180, winSize.height-15);
		lblScoreMultTemp.setString((new TextBuilder("x")).append(amount).toString());
		lblScoreMultTemp.runAction(CCFadeIn.action_3(0.5f));
		lblScoreMultTemp.runAction(
				CCSequence.actions(
						CCMoveTo.action(1.0f, CGPoint.make(130, winSize.height-15)),
						CCCallFuncN.action_2(this, "setScoreMultLabel"),
						CCCallFuncN.action_2(this, "hideTempScoreLabel")
				));
		scoreMultiplierCounter = 8.0f;
	}

	public void decreaseScoreMultiplier() {
		// While a streak is active the multiplier is not lowered, and the counter is set just
		// above zero instead.
		if (streakTimer > 0.0f) {
			scoreMultiplierCounter = 0.1f;
		}
		else {
			// Steps down by 2, with 2 dropping to 1: 6 becomes 4, 4 becomes 2, 2 becomes 1. 3
			// becomes 1 with the counter still reset to 8.
			if (scoreMultiplier > 2) {
				scoreMultiplier -= 2;
				scoreMultiplierCounter = 8.0f;
			} else if (scoreMultiplier == 2) {
				// At 1 the counter stays at zero.
				scoreMultiplier = 1;
				scoreMultiplierCounter = 0.0f;
			}
			lblScoreMultTemp.setVisible(true);
			lblScoreMultTemp.setOpacity(255);
			lblScoreMultTemp.setPosition(130, winSize.height-15);
			// The label always shows "x2", whatever the actual step.
			lblScoreMultTemp.setString("x2");
			lblScoreMultTemp.runAction(
					CCSequence.actions(
							CCDelayTime.action_3(0.5f),
							CCFadeOut.action_3(0.5f)
							));
			lblScoreMultTemp.runAction(
					CCSequence.actions(
							CCCallFuncN.action_2(this, "setScoreMultLabel"),
							CCMoveTo.action(1.0f, CGPoint.make(180, winSize.height-15)),
							CCCallFuncN.action_2(this, "hideTempScoreLabel")
					));
		}
	}

	public void setScoreMultLabel(Object sender) { 
		if (scoreMultiplier > 1) lblScoreMult.setVisible(true);
		else lblScoreMult.setVisible(false);
		lblScoreMult.setString((new TextBuilder("x")).append(scoreMultiplier).toString()); 
	}
	
	public void hideTempScoreLabel(Object sender) { lblScoreMultTemp.setVisible(false); }
	
	public void enteredDoor(float dt) {
		isJuiceHead = false;
		lastBuildingEntered = (int)dt;
		Globals.playEffect(R.raw.door_enter); 
		setBossSchedulersAndActions(false);
		// The door type arrives as dt: -3 gym, -2 laundry, -1 tan, -4 DJ. Any other value still
		// clears isJuiceHead, plays the door sound and stops the boss, but starts no effect.
		if (dt == -3) {//entered Gym
			juicedGlow.stopAllActions();
			isJuiceHead = true; 
			isStrong = true; 
			strongCounter = 0.0f;
			// Streak order is gym, tan, laundry: gym sets 1, tan needs 1 to reach 2, and laundry
			// needs 2 to reach 3. A door out of order resets the count, and gym restarts it at 1.
			// At 4 the streak is active, and any door refills streakTimer to 8.
			if (streakCounter == 0) streakCounter++;
			else if (streakCounter == 4) streakTimer = 8.0f;
			else streakCounter = 1;
			statGymEntryCounter++;
			Globals.sharedInstance().saveStat(5, 1.0f, true);
			// This fires on every gym entry from the tenth on, not just once.
			if (statGymEntryCounter >= 10) Globals.sharedInstance().incrementObjective(3, 1, 1.0f);
			Globals.sharedInstance().incrementObjective(0, 1, 1.0f);
			Globals.sharedInstance().incrementObjective(4, 2, 1.0f);
			enterEffect(enterGym);
		} else if (dt == -2) {//entered Laundry
			if (streakCounter == 2) streakCounter++;
			else if (streakCounter == 4) streakTimer = 8.0f;
			else streakCounter = 0; 
			statLaundryEntryCounter++;
			Globals.sharedInstance().saveStat(7, 1.0f, true);
			Globals.sharedInstance().incrementObjective(1, 0, 1.0f);
			Globals.sharedInstance().incrementObjective(4, 1, 1.0f);
			shirtNum++; 
			// Shirts cycle 1, 2, 3. In the DJ switch, 1 maps to black, 2 to blue, and any other
			// value to red.
			if (shirtNum > 3) shirtNum = 1; 
			shouldIncreaseScoreMultiplier = true;
			enterEffect(enterLaundry);
		} else if (dt == -1) {//entered Tan
			if (streakCounter == 1) streakCounter++;
			else if (streakCounter == 4) streakTimer = 8.0f;
			else streakCounter = 0;
			statTanEntryCounter++;
			Globals.sharedInstance().saveStat(3, 1.0f, true);
			Globals.sharedInstance().incrementObjective(0, 0, 1.0f);
			Globals.sharedInstance().incrementObjective(4, 0, 1.0f);
			tanNum = 4; 
			tanTimer = 0; 
			enterEffect(enterTan);
		} else if (dt == -4) {//entered DJ
			if (streakCounter == 4) streakTimer = 8.0f;
			// clear out the touch location
			touchLocation = CGPoint.make(-1,-1);
			
			DJLayer djScene = new DJLayer();
			String shirtColor;
			switch (shirtNum) { 
				case 1: shirtColor = "black"; break; 
				case 2: shirtColor = "blue"; break; 
				default: shirtColor = "red"; break; 
			}
			djScene.initPlayer(shirtColor, tanNum);
			djScene.setTrackNum(currentTrackNum);
			
			djScene.mParentScene = this;
			
			// create the scene for the DJ Layer
			CCScene scene = CCScene.node_2();
			scene.addChild(djScene);
			CCDirector.sharedDirector().pushScene(Globals.fitSceneToScreen(scene));

		}
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// The flag is cleared at once, so later onEnter calls do not replay the exit.
		if (Globals.sharedInstance().mPlayerHasExitedDJ) {
			Globals.sharedInstance().mPlayerHasExitedDJ = false;
			Globals.playEffect(R.raw.door_exit);
			
			int oldTrackNum = currentTrackNum;
			currentTrackNum = Globals.sharedInstance().mCurrentTrackNum;
			isRunning = false;
			inPause = true;
			// Play stays paused until the 1 s fade-in finishes and exitDJFinished runs.
			player.runAction(CCSequence.actions(CCFadeIn.action_3(1.0f), CCCallFuncN.action_2(this, "exitDJFinished")));
			playerHair.runAction(CCSequence.actions(CCFadeIn.action_3(1.0f)));
			
			if (oldTrackNum != currentTrackNum) {
				// A new track resets the four per-song objective counters.
				for (int i=0;i<4;i++) objSongCounters[i] = 0;	
			}
		}
	}
	
	@Override
	public void onExit() {
		// Releases held controls before the scene is covered, so none stays pressed on return.
		controlUP.unpress(false);
		controlDOWN.unpress(false);
		controlJUMP.unpress(false);
		super.onExit();
	}

	public void exitDJFinished(Object sender) {
		isRunning = true;
		inPause = false;
		setBossSchedulersAndActions(true);
	}
	
	public void setCurrentSongNum(int songNum) {
		currentTrackNum = songNum;
	}
	
	
	/**
	 * Returns true only when X falls inside a door span. That door's doorType is set to 0, so the
	 * same door cannot be entered twice.
	 */
	public boolean isHitDoorForX(float X) {
		boolean r = false;
		for (int i=0;i<bData.length;i++) {
			if (!bData[i].isFree) {
				// negate the "padding" since obstacles are positioned centered
				float X1 = bData[i].X;
				float X2 = bData[i].X + bData[i].width;
				// Each building's range is shrunk by 30 on both sides. For example, X=100 and
				// width=200 give 130..270, and door offsets are measured from the shrunk X1.
				X1 += 30;
				X2 -= 30;
				if (X >= X1 && X <= X2) {	//shift the door hitboxes with b.X
					if (bData[i].doorType < 0) {
						float D1 = X1 + bData[i].doorX1;
						float D2 = X1 + bData[i].doorX2;
						if (X >= D1 && X <= D2) {
							r = true; // did hit a door
							enteredDoor(bData[i].doorType);
							bData[i].doorType = 0;
							break;
						}
					}
					// Stops at the first occupied building whose range holds X, whether or not a
					// door was hit.
					break;
				}
			}
		}
		return r;
	}

}
