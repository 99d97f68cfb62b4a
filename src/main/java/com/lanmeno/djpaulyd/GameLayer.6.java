package com.lanmeno.djpaulyd;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.TextBuilder;

public class GameLayer extends CCLayer {

	public static final CGSize winSize = Globals.WINSIZE;
	
	// Game Time and State
	public float gameSpeed;
	public float score;
	public boolean isRunning;
	public boolean inPause;
	public boolean isDead;
	public boolean isPlayerStunned;
	public float strongCounter;
	public boolean isStrong;
	public int lives;
	public int scoreMultiplier;
	
	// Player Status
	public boolean isJumping;
	public int hairLevel;
	public int shirtNum;
	public int tanNum;
	
	// Touch information
	public CGPoint touchLocation;
	
	// Hair level limits
	public static int MIN_VISIBLE_HAIR_LEVEL = 2;
	public static int MAX_VISIBLE_HAIR_LEVEL = 3;
	
	// Sound Control
	public int currentTrackNum;

	public float playerPosX, playerPosY;
	
	// HUD Info
	public CCBitmapFontAtlas lblScore;
	public CCBitmapFontAtlas lblScoreMult;
	public CCBitmapFontAtlas lblScoreMultTemp;
	public CCBitmapFontAtlas lblLives;
	
	// Sprites
	public CCSprite player;
	public CCSprite playerHair;
	public CCSprite stunnedStars;
	public CCSprite juicedGlow;
	public CCSprite playerHealthBar;
	public CCSprite spriteNight;
	public CCSprite vespaCrashSprite;
	public static itemSpriteData[] itemData = new itemSpriteData[40]; 
	public boolean playerOnVespa; 
	public float vespaEngineSoundCounter;
	
	// statistics
	public int statDaysPassed;
	public int statGymEntryCounter;
	public int statLaundryEntryCounter;
	public int statTanEntryCounter;
	public int statNumJumpsCounter;
	public int statGuysCounter;
	public int statHottieCounter;
	public int statStreakCounter;
	public int statGrenadesCounter;
	public int statGrenadesInOneStreak;
	public int statGiantGrenadesPassed;
	public int statExecsPassed;
	public int statBlahgirlsPassed;
	public float statPlayTimeCounter;
	
	// End Game Layer
	public CCLayer endGameLayer;

	public class itemSpriteData {
		
		public float topY; // sprite is in this position before animation starts
		public float X; // the bottom right X position of sprite
		public float Y; // the bottom right Y position of sprite
		public float width; // the width of the sprite 
		public float height; // the height of the sprite
		/**
		 * Type 0 marks an empty or already collected slot, and collidedWith ignores it.
		 */
		public int itemType; // 0=none, 1=guy, 2=grenade, 3=hottie, 4=food, 5=drink, 6=bling, 7=vespa, 8=1up
		public CCSprite spriteFront; // the sprite to animate (if guy=guidoman, etc)
		public CCSprite spriteBack; // the sprite to animate (if body part, male or female cloth, maennertag, etc)
		public CCSprite spriteHeart; // the heart sprite shown when a hottie is collected
		public boolean isFree;		
	}
	
	/** Called when the player has died.
	 */
	public void gameOver(int gameOverType) {
		this.isDead = true;
		this.inPause = true;		
		this.isRunning = false;
		player.stopAllActions();
		playerHair.stopAllActions();
		juicedGlow.stopAllActions();
		juicedGlow.setVisible(false);
		spriteNight.pauseSchedulerAndActions();
		Globals.stopSound(currentTrackNum); //stop bgMusic
		
		// Play a die sound matching the cause of death
		switch (gameOverType) {
				
			case 1: 
				Globals.playEffect (R.raw.die_hit_male);
				break;
			case 2: 
				Globals.playEffect (R.raw.die_hit_male);
				break;
			case 3: 
				Globals.playEffect (R.raw.die_hit_female);
				break;
			case 4:
				Globals.playEffect (R.raw.boss_player_dead);
				break;
			case 5:
				Globals.playEffect (R.raw.exec_player_dead);
				break;
			case 6:
				Globals.playEffect (R.raw.girlboss_player_dead);
				break;
		}
		
		// The score is copied into the globals before saveScore runs.
		Globals.sharedInstance().mGameGlobalScore = this.score;
		
		Globals.sharedInstance().saveScore();
		
		this.saveStats();
		
		String shirtName;
		
		// Shirt 0 and any unknown number both fall back to the red shirt frames.
		switch (this.shirtNum) {
		
			case 1:
				shirtName = "black";
				break;
			case 2:
				shirtName = "blue";
				break;
			case 0:
			default:
				shirtName = "red";
				break;
		}
		
		// The death frame name needs a skin number of at least 1. For example, shirt 0 and tan 0
		// give "shared/player/guido_redshirt_6_skin_1.png".
		if (this.tanNum < 1) {
			this.tanNum = 1;
		}
		
		String filepart;
		if (this.playerOnVespa) {
			filepart = "italy/player/vespa";
		} else {
			filepart = "shared/player/guido";
		}
		
		CCAnimation animationDeath = CCAnimation.animation("playerDeath");
		animationDeath.addFrame (new TextBuilder (filepart).append("_").append(shirtName).append("shirt_6_skin_").append(this.tanNum).append(".png").toString());
		CCAnimate playerDeath = CCAnimate.action(animationDeath, false);		
		player.runAction (playerDeath);
		if (this.hairLevel >= MIN_VISIBLE_HAIR_LEVEL) {
			CCAnimation animationHairDeath = CCAnimation.animation("hairDeath");
			if (this.playerOnVespa) {
				animationHairDeath.addFrame (
						new TextBuilder ("italy/player/hair/vespa_death_hair_")
							.append(this.hairLevel)
							.append(".png")
							.toString());
			} else {
				animationHairDeath.addFrame (
						new TextBuilder("shared/player/hair/guido_6_hair_")
							.append(this.hairLevel)
							.append(".png")
							.toString());
			}
			CCAnimate hairDeath = CCAnimate.action(animationHairDeath, false);		
			playerHair.runAction (hairDeath);
		}

		//player flashes, then the death animation finishes
		CCFadeOut gameOverPart1 = CCFadeOut.action_3(0.1f);
		CCFadeIn gameOverPart1Part2 = CCFadeIn.action_3(0.1f);
		// Ten rounds of 0.1 s fade-out plus 0.1 s fade-in make the player flash for 2.0 s. Only
		// after that does gameOverActionFinished run.
		CCRepeat gameOverPart1Part3 = CCRepeat.action(CCSequence.actions(gameOverPart1, gameOverPart1Part2), 10);

		
		CCCallFuncN animationdone = CCCallFuncN.action_2(this, "gameOverActionFinished");		
		player.runAction(CCSequence.actions(gameOverPart1Part3, animationdone));
		
		CCFadeOut gameOverPart1Hair = CCFadeOut.action_3(0.1f);
		CCFadeIn gameOverPart1Part2Hair = CCFadeIn.action_3(0.1f);
		CCRepeat gameOverPart1Part3Hair = CCRepeat.action(CCSequence.actions(gameOverPart1Hair, gameOverPart1Part2Hair), 10);
		
		if (this.hairLevel >= MIN_VISIBLE_HAIR_LEVEL) {
			// The hair flash uses the same 2.0 s timing but has no callback, so the end screen
			// depends only on the player sequence.
			playerHair.runAction(CCSequence.actions(gameOverPart1Part3Hair));
		}
		

	}
	
	public void saveStats() {
		
		// high score
		Globals.sharedInstance().saveStat(0, this.score, false);
				
		// total score
		Globals.sharedInstance().saveStat(1, this.score, true);
		
		// tan entries
		Globals.sharedInstance().saveStat(2, this.statTanEntryCounter, false);
		
		// gym entries
		Globals.sharedInstance().saveStat(4, this.statGymEntryCounter, false);
		
		// laundry entries
		Globals.sharedInstance().saveStat(6, this.statLaundryEntryCounter, false);
		
		// jumps
		Globals.sharedInstance().saveStat(8, this.statNumJumpsCounter, false);
		
		// days passed
		Globals.sharedInstance().saveStat(10, this.statDaysPassed, false);
		
		// hotties
		Globals.sharedInstance().saveStat(12, this.statHottieCounter, false);
		
		// streaks
		Globals.sharedInstance().saveStat(14, this.statStreakCounter, false);
		
		// guys
		Globals.sharedInstance().saveStat(18, this.statGuysCounter, false);
		
		// giant grenades passed
		Globals.sharedInstance().saveStat(20, this.statGiantGrenadesPassed, false);
		
		// execs passed
		Globals.sharedInstance().saveStat(22, this.statExecsPassed, false);
		
		// blahgirls passed
		Globals.sharedInstance().saveStat(24, this.statBlahgirlsPassed, false);
		
		// total playtime
		Globals.sharedInstance().saveStat(26, this.statPlayTimeCounter, false);
		Globals.sharedInstance().saveStat(27, this.statPlayTimeCounter, true);
		
		// This is checked on every game over after both playtime saves. Once stat27 is at least
		// 18000, the objective is incremented again each game.
		if (Globals.sharedInstance().getPref("stat27", 0.0f) >= 18000.0f) {
			
			Globals.sharedInstance().incrementObjective(4, 3, 1.0f);
			
		}
		
	}
	
	public void gameOverActionFinished(Object sender) {
		
		// Play gameover sound and show the end game layer with its menu and moving fog.
		Globals.playEffect(R.raw.game_over);
		playerHealthBar.setVisible(false);
		endGameLayer.setVisible(true);
		// This relies on endGameLayer having a CCMenu tagged 30 and a CCSprite tagged 10.
		// Otherwise the casts fail or the result is null.
		CCMenu endGameMenu = (CCMenu) endGameLayer.getChildByTag(30);
		endGameMenu.setVisible(true);
		// the fog sprite scrolls across the screen and restarts, forever.
		CCSprite mainFogBorra = (CCSprite) endGameLayer.getChildByTag(10);
		// The fog moves right by one screen width over 6 s, then jumps instantly to (0,
		// mid-height) and repeats. The first pass starts from wherever the sprite already is.
		mainFogBorra.runAction(CCRepeatForever.action((
				CCSequence.actions(CCMoveBy.action_3(6.0f, CGPoint.ccp(winSize.width, 0.0f)), 
				CCMoveTo.action(0.0f, CGPoint.ccp(0.0f, winSize.height / 2.0f))))));
		// Disable HUD
		lblScoreMult.setVisible(false);
		lblScoreMultTemp.stopAllActions();
		lblScoreMultTemp.setVisible(false);
		lblLives.setVisible(false);
		lblScore.setVisible(false);
	}

	public void isStrongFinished(final Object sender) {
		this.isStrong = false;
		this.strongCounter = 0.0f;
		juicedGlow.setVisible(false);
		
		// The streak count must be saved before it is reset on the next line, or slot 16 would
		// always get 0.
		Globals.sharedInstance().saveStat(16, this.statGrenadesInOneStreak, false);
		
		this.statGrenadesInOneStreak = 0;
	}

	public boolean isUP() {
		
		// A stunned player gets no up, down or jump input.
		if (this.isPlayerStunned) {
			return false;
		}
		
		CGPoint dB1;
		CGPoint dB2;
		if (Globals.sharedInstance().mIsInputLeftSide) {
			// calculate bounds
			dB1 = CGPoint.ccp(2, 67);
			dB2 = CGPoint.ccp(70, 136);
		} else {
			// calculate bounds
			dB1 = CGPoint.ccp(410, 67);
			dB2 = CGPoint.ccp(478, 136);
		}
		// The bounds are inclusive and fixed, not derived from winSize. With left-side input, up
		// and down sit at x 2..70 and jump at x 410..478. The sides swap otherwise.
		return ((touchLocation.x >= dB1.x) && (touchLocation.x <= dB2.x) && (touchLocation.y >= dB1.y) && (touchLocation.y <= dB2.y));
		
	}
	
	public boolean isDOWN() {

		if (this.isPlayerStunned) {
			return false;
		}
		
		CGPoint dB1;
		CGPoint dB2;
		if (Globals.sharedInstance().mIsInputLeftSide) {
			// calculate bounds			
			dB1 = CGPoint.ccp(2, 2);
			dB2 = CGPoint.ccp(70, 65);
		} else {
			// calculate bounds
			dB1 = CGPoint.ccp(410, 2);
			dB2 = CGPoint.ccp(478, 65);
		}
		// Down covers y 2..65 and up covers y 67..136. A touch at y 66 matches neither.
		return ((touchLocation.x >= dB1.x) && (touchLocation.x <= dB2.x) && (touchLocation.y >= dB1.y) && (touchLocation.y <= dB2.y));

	}
	
	public boolean isJUMP() {
		
		if (this.isPlayerStunned) {
			return false;
		}
		
		CGPoint dB1;
		CGPoint dB2;
		if (Globals.sharedInstance().mIsInputLeftSide) {
			// calculate bounds			
			dB1 = CGPoint.ccp(410, 2);
			dB2 = CGPoint.ccp(478, 65);			
		} else {
			// calculate bounds			
			dB1 = CGPoint.ccp(2, 2);
			dB2 = CGPoint.ccp(70, 65);
		}
		return ((touchLocation.x >= dB1.x) && (touchLocation.x <= dB2.x) && (touchLocation.y >= dB1.y) && (touchLocation.y <= dB2.y));
		
	}

	public void collidedWith(int index) {
		
		// The index must be within 0..39, the size of itemData.
		final itemSpriteData collidedItem = itemData[index];
		
		// an item just collided with the player.
		
		// 0=none, 1=guy, 2=grenade, 3=hottie, 4=food, 5=drink, 6=bling, 7=vespa, 8=1up
		switch (collidedItem.itemType) {
		
			case 0:
				break;
			case 1: 
				// guy (SCORE)
				if (this.isJumping) { // player is jumping
					break;
				}
				if (isStrong || this.playerOnVespa) { // a strong player or a player on the vespa is not killed
					// Setting the type to 0 makes the item intangible, so later collisions with
					// the same slot fall into case 0 and do nothing.
					collidedItem.itemType = 0;
					collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.5f)); // fade item
					collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.5f)); // fade item
					collidedItem.spriteHeart.runAction(CCFadeOut.action_3(0.6f)); // fade heart
					// On the vespa without being strong, hitting a guy costs the vespa and gives
					// no score.
					if (this.playerOnVespa && !isStrong) { // on the vespa without being strong, the vespa crashes
						// crash vespa
						crashVespa();
						
					} else {
						// kill object
						Globals.playEffect(R.raw.item_bling);
						
						// The points scale with the multiplier. With a multiplier of 2, a guy
						// gives 600.
						final int guyScore = 300 * this.scoreMultiplier;
						
						this.score += guyScore;
						
						this.statGuysCounter += 1;
						Globals.sharedInstance().saveStat(19, 1.0f, true);
						
						// This fires on the 50th guy and again on every guy after it.
						if (this.statGuysCounter >= 50) {
							
							Globals.sharedInstance().incrementObjective(3, 2, 1.0f);
							
						}
						
						
						String scoreStringGuy = (new Integer(guyScore)).toString();
						showAboveHead(scoreStringGuy, ccColor3B.ccWHITE);
					}
				} else {
					killPlayer(1); // a guy caught the player.
				}
				break;
			case 2:
				// grenade (AVOIDER)
				if (this.isJumping) { // player is jumping
					break;
				}
				if (isStrong || this.playerOnVespa) { // a strong player or a player on the vespa is not killed
					collidedItem.itemType = 0;
					collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.5f)); // fade item
					collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.5f)); // fade item
					collidedItem.spriteHeart.runAction(CCFadeOut.action_3(0.6f)); // fade heart
					if (this.playerOnVespa && !isStrong) { // on the vespa without being strong, the vespa crashes
						// crash vespa
						crashVespa();
					} else {
						// kill object
						
						final int points =  300 * this.scoreMultiplier;
						// A grenade smashed while strong subtracts points. With a multiplier of 3,
						// the score drops by 900 and "-900" is shown. No lower bound is applied
						// here.
						this.score -= points;
						
						this.statGrenadesCounter += 1;
						Globals.sharedInstance().saveStat(17, 1.0f, true);
						
						this.statGrenadesInOneStreak++;
						// This fires on the 5th grenade of a streak and on each one after it,
						// until isStrongFinished resets the count.
						if (this.statGrenadesInOneStreak >= 5) {
							
							Globals.sharedInstance().incrementObjective(3, 0, 1.0f);
							
						}
						
						
						String scoreString = new TextBuilder("-").append(points).toString();
						showAboveHead(scoreString, ccColor3B.ccRED);
					}
				} else {
					killPlayer(3); // a grenade hit the player
					break;
				}
				break;
			case 3:
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				// hottie (LOVE)
				// set to intangible;
				collidedItem.itemType = 0;
				
				// play animations
				collidedItem.spriteHeart.setVisible(true);
				// Opacity is restored before the fade, since the heart may have been faded to 0
				// before.
				collidedItem.spriteHeart.setOpacity(0xFF);
				collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.5f)); // fade item
				collidedItem.spriteHeart.runAction(CCFadeOut.action_3(0.6f)); // fade heart
				// Random love response
				int randomNum = (int) (Math.random() * 3);
				switch (randomNum) {
					
					case 1:
						// love response #2
						Globals.playEffect(R.raw.get_love2);
						break;
					case 2:
						// love response #3
						Globals.playEffect(R.raw.get_love3);
						break;
					default:
						Globals.playEffect(R.raw.get_love1);
						break;
				}
				
				int hottieScore = 150 * this.scoreMultiplier;
				this.score += hottieScore;
				
				this.statHottieCounter += 1;
				Globals.sharedInstance().saveStat(13, 1.0f, true);
				
				if (this.statHottieCounter >= 50) {
					
					Globals.sharedInstance().incrementObjective(2, 2, 1.0f);
					
				}
				
				
				String heartScoreString = (new Integer(hottieScore).toString());
				showAboveHead(heartScoreString, ccColor3B.ccWHITE);
				
				break;
			case 4:
				// food (POINTS)
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.5f)); // fade item
				
				Globals.playEffect(R.raw.item_food);
				
				final int foodScore = 50 * this.scoreMultiplier;
				this.score += foodScore;
				
				final String foodScoreString = (new Integer(foodScore).toString());
				showAboveHead(foodScoreString, ccColor3B.ccWHITE);
				
				break;
			case 5:
				// drink (POINTS)
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				// set to intangible;
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.5f)); // fade item
				Globals.playEffect(R.raw.item_drink);
				
				final int drinkScore = 50 * this.scoreMultiplier;
				this.score += drinkScore;
				final String drinkScoreString = (new Integer(drinkScore).toString());
				
				showAboveHead(drinkScoreString, ccColor3B.ccWHITE);
				break;
			case 6:
				// bling (POINTS)
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				// set to intangible;
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.5f)); // fade item
				Globals.playEffect(R.raw.item_bling);
				
				final int blingScore = 150 * this.scoreMultiplier;
				this.score += blingScore;
				final String blingScoreString = (new Integer(blingScore).toString());
				
				showAboveHead(blingScoreString, ccColor3B.ccWHITE);
				break;
			case 7:
				// vespa
				
				if (this.isJumping || this.playerOnVespa) { // player is jumping, or is already on the vespa
					break;
				}
				
				this.playerOnVespa = true;
				this.setSpeed(this.gameSpeed + 1);
				player.stopAllActions();
				playerHair.stopAllActions();
				stepFinished(null);
				
				// set to intangible;
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.0f)); // fade item
				// A duration of 0.0 hides the vespa pickup immediately instead of fading it.
				collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.0f)); // fade item
				Globals.playEffect(R.raw.scooter_engine);
				// The engine sound timer starts at 0.75. crashVespa resets it to 0.
				this.vespaEngineSoundCounter = 0.75f;
				break;
			case 8:
				// 1up
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				// set to intangible;
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action_3(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action_3(0.5f)); // fade item
				
				// 1 up the player
				this.lives += 1;
				// A 1UP also raises hair by one, clamped at level 3, so extra lives past that
				// point add no hair.
				this.setHairLevel(this.hairLevel + 1);
				player.stopAllActions();
				playerHair.stopAllActions();
				stepFinished(null);
				
				// and update the lives.
				final String livesString = (new TextBuilder()).append(this.lives).append("x").toString();
				lblLives.setString(livesString);
				Globals.playEffect(R.raw.item_bling);
				showAboveHead("1UP", ccColor3B.ccWHITE);
				break;
		}
		
		
	}
	
	public void setHairLevel(int newHairLevel) {
		// ensures the new hair level is within an acceptable range.
		this.hairLevel = Math.min(Math.max(newHairLevel, (MIN_VISIBLE_HAIR_LEVEL - 1)), MAX_VISIBLE_HAIR_LEVEL);
		// Hair is drawn only at levels 2 and 3. Level 1 is the lowest level and shows no hair.
		this.playerHair.setVisible(this.hairLevel > 1);
	}
	
	public void crashVespa() {
		
		Globals.stopEffect(R.raw.scooter_engine);
		Globals.playEffect(R.raw.scooter_crash);
		
		// A crash clears any stun and hides the stun stars before the crash animation plays.
		this.isPlayerStunned = false;
		this.vespaEngineSoundCounter = 0.0f;
		this.playerOnVespa = false;
		
		stunnedStars.setVisible(false);
		this.setSpeed(this.gameSpeed - 1);
		// The crash sprite appears at the player's last stored position.
		vespaCrashSprite.setPosition(playerPosX, playerPosY);
		vespaCrashSprite.setVisible(true);
		player.stopAllActions();
		playerHair.stopAllActions();
		stepFinished(null);
		
		CCAnimation animationSpark = CCAnimation.animation("vespaCrash");
			animationSpark.addFrame("italy/player/vespacrashanim/vespa1.png");
			animationSpark.addFrame("italy/player/vespacrashanim/vespa2.png");
			animationSpark.addFrame("italy/player/vespacrashanim/vespa3.png");		
			animationSpark.addFrame("italy/player/vespacrashanim/vespa4.png");
			animationSpark.addFrame("italy/player/vespacrashanim/vespa5.png");
			animationSpark.addFrame("italy/player/vespacrashanim/vespa6.png");
			animationSpark.addFrame("italy/player/vespacrashanim/vespa7.png");
		
			// Seven frames over 1.0 s gives about 0.14 s per frame.
			CCAnimate playerFadeAwaySmoke = CCAnimate.action(1.0f, animationSpark, false);
		
		vespaCrashSprite.runAction(CCSequence.actions(playerFadeAwaySmoke));
		
	}
	
}
