/*
 * Runs one play session of an endless side-scrolling runner on cocos2d: the constructor builds
 * every sprite in a fixed z-order and schedules step every 1/30 s. Each step advances score,
 * timers, day and night, the boss state machines, letter projectiles, parallax strips, the
 * building and item pools and all collisions. Buildings and items live in static 40-slot pools
 * (bData, itemData) that each constructor rebuilds, and lastBX marks where the next building goes.
 * Entering a door runs isHitDoorForX, enteredDoor, enterEffect and then enterFinished when the
 * action chain ends; bosses change only through grenadeChangeState, execChangeState and
 * blahgirlChangeState, whose animations call back by method name. The flags inPause, isRunning and
 * isDead gate most of this work, and losing a life replaces this layer with a new GameLayer into
 * which loseLifeActionFinished copies the state that carries over.
 */
package com.lanmeno.djpaulyd;

import android.view.MotionEvent;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.javolution.TextBuilder;

/**
 * The main game layer.
 */
public class GameLayer extends CCLayer {

	/** Enum to hold each boss state. */
	public enum bossState {
		
		/**
		 * States shared by all three bosses. Each boss keeps its own state in
		 * bossSpriteData.state, step switches on it every frame, and the ChangeState methods start
		 * the matching animation. Not every boss uses every state: step never sends the executives
		 * into WARNING, SUPERCHARGE or EXITING, and only BLAHgirl is ever put into EXITING.
		 */
		BOSS_STATE_OFFSCREEN, BOSS_STATE_ENTERING,
		BOSS_STATE_WANDERING, BOSS_STATE_WARNING,
		BOSS_STATE_ROAR,
		BOSS_STATE_CHARGE,
		BOSS_STATE_SUPERCHARGE,
		BOSS_STATE_EXITING
		
	};
	
	/** Enum to hold each boss. */
	public enum bossType {
		
		/**
		 * NONE means no boss is on the field, which is also the only time items spawn. addBoss
		 * advances nextBossType through the cycle GRENADE, EXECUTIVES, BLAHGIRL and back to
		 * GRENADE, and never picks NONE.
		 */
		BOSS_TYPE_NONE,
		BOSS_TYPE_GRENADE,
		BOSS_TYPE_EXECUTIVES,
		BOSS_TYPE_BLAHGIRL
		
	};
	
	/** Data struct for background sprites. */
	public class bSpriteData {
		/**
		 * Height and width are copied from the building texture's content size in addRandomHouse.
		 * The width also sets how far lastBX advances, so buildings sit end to end with no gap
		 * between them.
		 */
		public float height;
		public float width;
		/**
		 * Left edge in layer coordinates. It drops by scrollHouseSpeed × dt each frame, and once X
		 * + width falls below 0, step marks the slot free again.
		 */
		public float X;
		public float Y;
		/**
		 * Layer Y of the building's lower edge, winSize.height minus its height, because buildings
		 * hang down from the top of the screen. findTopYforX returns this value as the ceiling the
		 * player may not pass at that X.
		 */
		public float topY;
		/**
		 * Start and end of the door opening, measured from X + 30 (the inner edge isHitDoorForX
		 * uses) rather than from X itself. The closed music store at night gets 1 and -1, an empty
		 * span that no X can fall inside.
		 */
		public float doorX1;
		public float doorX2;
		/**
		 * Negative for a special building (the codes listed in enteredDoor) and 0 for a plain one.
		 * isHitDoorForX sets it to 0 after the first entry, so the same door cannot trigger twice.
		 */
		public float doorType;
		public CCSprite sprite;
		/**
		 * True while the slot may be reused; findFreeHouse hands out the first true slot in index
		 * order.
		 */
		public boolean isFree;
	}
	
	/** Data struct for Item specific sprites. */
	public class itemSpriteData {
		/**
		 * addRandomItem forces width to 50, and it only decides when the item counts as scrolled
		 * off the left edge. The collision box in step is 60 px wide regardless of this value.
		 */
		public float height;
		public float width;
		public float X;
		public float Y;
		public float topY;
		/**
		 * Kind of item, using the codes listed in collidedWith. Collecting or destroying an item
		 * sets it to 0 while its sprites fade out, so the following frames of overlap do nothing.
		 */
		public int itemType;
		/**
		 * Two copies of the same picture at different z-orders. spriteBack is added before the
		 * player and spriteFront after it, and step shows exactly one of them depending on whether
		 * the player stands above or below the item, which fakes depth.
		 */
		public CCSprite spriteBack;
		public CCSprite spriteFront;
		/**
		 * Heart effect shown over girls. addRandomItem resets it to the empty hearts texture for
		 * every other item because slots are reused.
		 */
		public CCSprite spriteHeart;
		/**
		 * Marks a reusable slot. findFreeItemSlot hands out the first true one, and step frees the
		 * slot again once the item passes the left edge.
		 */
		public boolean isFree;
	}	

	/** Data struct for any boss-related sprites, including BLAHgirl's sprites. */
	public class bossSpriteData {
		/**
		 * Size used for the hit boxes and for placing the boss on screen; it is set by hand and
		 * not read from the texture.
		 */
		public float width;
		public float height;
		public float X;
		public float Y;
		/**
		 * velX is a direction factor that the grenade and executive wandering code multiplies by
		 * 200 px/s; it is normally 0, so the boss holds its place. velY is a per-frame pixel step
		 * rather than a speed per second, because it is added to Y once each frame.
		 */
		public float velX;
		public float velY;
		/**
		 * Same back/front pair as the items: one copy draws behind the player and the other in
		 * front, and step makes one of them visible based on the player's Y.
		 */
		public CCSprite spriteBack;
		public CCSprite spriteFront;
		/**
		 * Current state. Only the matching ChangeState method writes it, so the state and the
		 * running animation stay in step.
		 */
		public bossState state;
	}
	
	/** Data struct for BLAHgirl's letter projectiles. */
	public class blahProjectileData {
		/**
		 * A 15×15 box used for the hit test and the off-screen test, independent of the glyph's
		 * drawn size.
		 */
		public float width;
		public float height;
		public float X;
		public float Y;
		/**
		 * Unit direction taken from the cosine and sine of the launch angle. step multiplies it by
		 * 250 px/s, so every letter flies at the same speed.
		 */
		public float velX;
		public float velY;
		/**
		 * Seconds to wait before the letter starts to move and is drawn; blahgirlChangeState
		 * staggers these 0.05 s apart.
		 */
		public float delay;
		/**
		 * True while the letter is in flight. step only moves and tests active letters, and it
		 * clears this flag once the letter leaves the screen.
		 */
		public boolean canCollide;
		/**
		 * Back and front labels follow the same depth rule as items and bosses. The back label is
		 * added before the player and the front label after the foreground.
		 */
		public CCBitmapFontAtlas labelBack;
		public CCBitmapFontAtlas labelFront;
	}
	
	/** The WinSize. */
	public static final CGSize winSize = Globals.WINSIZE;
	
	/** Length of the building and item data arrays. */
	public static final int BDATALEN = 40;
	
	/** Constant for duration of day in seconds. */
	public static final float DAY_TIME_DURATION = 60.f;
	
	/** Constant for the duration of the sunset transition in seconds. */
	public static final float DAY_TRANSITION_DURATION = 10.f;
	
	/** Constant for duration of night in seconds. */
	public static final float NIGHT_TIME_DURATION = 60.f;
	
	/** Constant for the duration of the sunrise transition in seconds. */
	public static final float NIGHT_TRANSITION_DURATION = 10.f;
	
	/** Counts the time of the night. */
	public float nightTimeCounter;
	
	/** Array to contain the building sprite data. */
	public static bSpriteData[] bData = new bSpriteData[BDATALEN];
	
	/** Data array for specific item-type sprites. */
	public static itemSpriteData[] itemData = new itemSpriteData[BDATALEN];
	
	/** Length of houseCheckAar. */
	public static final int CHECKHOUSELEN = 6;
	
	/** Array to hold the house checks. */
	public int[] houseCheckAar = new int[CHECKHOUSELEN];
	
	/** Maximum number of consecutive buildings that are not tan shops. */
	public static final int MAX_CONSECUTIVE_NON_TAN_SHOPS = 5;
	
	/** Length of girlCheckAar. */
	public static final int CHECKGIRLLEN = 4;
	
	/** Array to hold the girl checks. */
	public int[] girlCheckAar = new int[CHECKGIRLLEN];
	
	/** Length of enemyCheckAar. */
	public static final int CHECKENEMYLEN = 4;
	
	/** Array to hold the enemy checks. */
	public int[] enemyCheckAar = new int[CHECKENEMYLEN];
	
	/** Scroll speed of the houses. */
	public float scrollHouseSpeed;
	
	/** Maximum number of executives. */
	public static final int MAX_EXECS = 8;
	
	/** Stamina duration in seconds. */
	public static final float STAMINA_DURATION = 2.f;
	
	/** Constant for how long the player should listen to the music. */
	public static final float SONG_LISTEN_GOAL_TIME = 60.f;
	
	/** The time that a game should last. */
	public static final int GAME_TIME_GOAL_SECONDS = 18000;
	
	/** String to hold what texture pack to use. */
	public String texPack;
	
	/** Background image. */
	public CCSprite spriteBack;
	
	/** Second background image. */
	public CCSprite spriteBack2;
	
	/** Background sprite. */
	public CCSprite back1;
	
	/** Background sprite. */
	public CCSprite back2;
	
	/** Data for the grenade boss. */
	public bossSpriteData bossGrenade;
	
	/** Highest vertical position of a boss. */
	public static final int MAX_VERTICAL_POSITION_BOSS = 181;
	
	/** Lowest vertical position of a boss. */
	public static final int MIN_VERTICAL_POSITION_BOSS = 20;
	
	/** Contains multiple boss sprites for updating. */
	public bossSpriteData[] bossExecs;
	
	/** Contains the starting point that each bossExec is at. */
	public float[] execInitialYs;
	
	/** Timer for the executives' phone call. */
	public float execPhoneTimer;
	
	/** Number of executives. */
	public int numExecs;
	
	/** Whether the executives' phone call has happened. */
	public boolean execPhoneCalled;
	
	/** Data for BLAHgirl. */
	public bossSpriteData bossBlahgirl;
	
	/** The maximum amount of letters BLAHgirl can throw out. */
	public static final int MAX_BLAHLETTERS = 60;
	
	/** The array containing all of the current projectiles BLAHgirl is throwing. */
	public blahProjectileData[] blahLetters;
	
	/** Index of the current letter. */
	public int blahLetterIndex;
	
	/** Warning timer for BLAHgirl. */
	public float blahgirlWarningTimer;
	
	/** Start index of the letter space. */
	public int blahLetterSpaceStartIndex;
	
	/** X position of real player. */
	public float playerPosX;
	
	/** Y position of real player. */
	public float playerPosY;
	
	/** Determines whether juice mode is activated. */
	public boolean isJuiceHead;
	
	/** Timer for the streak bar. */
	public float streakBarTimer;
	
	/** Horizontal velocity of the player. */
	public float playerVelX;
	
	/** The current Y position of the player's target. */
	public float playerTargetY;
	
	/** Constant for vertical position limits. */
	public static final int MIN_VERTICAL_POSITION = 20;
	
	/** Variable that determines when the player can jump over an object. */
	public boolean canJump;
	
	/** Glow sprite for juice mode. */
	public CCSprite juicedGlow;
	
	/** Sprite for the player. */
	public CCSprite player;
	
	/** Sprite for the player's hair. */
	public CCSprite playerHair;
	
	/** Sprite label above the head of the player. */
	public CCBitmapFontAtlas lblAboveHead;
	
	/** The streak text that appears when you get a streak. */
	public CCSprite streakText;
	
	/** Appears over the player if the player is stunned. */
	public CCSprite stunnedStars;
	
	/** Holds graphics for the player's health bar. */
	public CCSprite playerHealthBar;
	
	/** Holds graphics for the boss health. */
	public CCSprite bossHealth;
	
	/** Whether the player is stunned. */
	public boolean isPlayerStunned;
	
	/** Timer for how long the player stays stunned. */
	public float playerStunTimer;
	
	/** Counter for the score multiplier increase. */
	public float scoreMultiplierCounter;
	
	/** The current score multiplier. */
	public int scoreMultiplier;
	
	/** Maximum score multiplier. */
	public static final int MAX_SCORE_MULTIPLIER = 6;
	
	/** Determines if the scoreMultiplier should increase. */
	public boolean shouldIncreaseScoreMultiplier;
	
	/** Label that displays the score. */
	public CCBitmapFontAtlas lblScore;
	
	/** Label for when the score multiplier increases. */
	public CCBitmapFontAtlas lblScoreMultTemp;
	
	/** Label that shows what number score multiplier the player is on. */
	public CCBitmapFontAtlas lblScoreMult;
	
	/** Stamina of the player. */
	public float stamina;
	
	/** The lives of the player. */
	public int lives;
	
	/** Label that displays how many lives the user has. */
	public CCBitmapFontAtlas lblLives;
	
	/** Lowest visible hair level. */
	public static int MIN_VISIBLE_HAIR_LEVEL = 2;
	
	/** Highest visible hair level. */
	public static int MAX_VISIBLE_HAIR_LEVEL = 3;
	
	/** Current streak count. */
	public int streakCounter;
	
	/** Timer for the current streak. */
	public float streakTimer;
	
	/** Per-song listen counters. */
	public float[] objSongCounters;
	
	/** Which songs have been listened to. */
	public boolean[] songsListenedTo;
	
	/** The current number of days that has passed since the player started. */
	public int statDaysPassed;
	
	/** Amount of times player has entered gym. */
	public int statGymEntryCounter;
	
	/** Amount of times player has entered laundromat. */
	public int statLaundryEntryCounter;
	
	/** Amount of times player has entered tanning salon. */
	public int statTanEntryCounter;
	
	/** Amount of time player has jumped. */
	public int statNumJumpsCounter;
	
	/** Amount of guys passed. */
	public int statGuysCounter;
	
	/** Amount of hotties passed. */
	public int statHottieCounter;
	
	/** Length of the longest streak. */
	public int statStreakCounter;
	
	/** Amount of grenades passed. */
	public int statGrenadesCounter;
	
	/** Amount of grenades passed in one streak. */
	public int statGrenadesInOneStreak;
	
	/** Amount of giant grenades passed. */
	public int statGiantGrenadesPassed;
	
	/** Amount of execs passed. */
	public int statExecsPassed;
	
	/** Amount of BLAHgirls passed. */
	public int statBlahgirlsPassed;
	
	/** Play time counter. */
	public float statPlayTimeCounter;
	
	/** Whether the end of strong mode has been handled. */
	public boolean isStrongEndCalled;
	
	/** Night sprite. */
	public CCSprite spriteNight;
	
	/** Determines whether night is visible. */
	public boolean isNightVisible;
	
	/** Position of the back environment sprite. */
	public float scrollBackPos;
	
	/** Speed of the background. */
	public float scrollBackSpeed;
	
	/** Position of the water image. */
	public float scrollWaterPos;
	
	/** Speed of the water. */
	public float scrollWaterSpeed;
	
	/** Position of the night image. */
	public float scrollNightPos;
	
	/** Speed of the night image. */
	public float scrollNightSpeed;
	
	/** Image of the water. */
	public CCSprite spriteWater;
	
	/** Image of the water. */
	public CCSprite spriteWater2;
	
	/** Image of the Vespa crashing. */
	public CCSprite vespaCrashSprite;
	
	/** Pause layer. */
	public CCColorLayer layerPause;
	
	/** Pause menu. */
	public CCMenu pauseMenu;
	
	/** Determines whether the game is paused. */
	public boolean inPause;
	
	/** Whether the game is running. */
	public boolean isRunning;
	
	/** Message label. */
	public CCBitmapFontAtlas lblMessage;
	
	/** Second message label. */
	public CCBitmapFontAtlas lblMessage2;

	/** Pause label. */
	public CCBitmapFontAtlas lblPause;
	
	/** The variable for what the current speed of the game should be. */
	public float gameSpeed;
	
	/** Game speed counter. */
	public float gameSpeedCounter;
	
	/** Up control. */
	public CCHoldableButton controlUP;
	
	/** Down control. */
	public CCHoldableButton controlDOWN;
	
	/** Jump control. */
	public CCHoldableButton controlJUMP;
	
	/** End game layer. */
	public CCLayer endGameLayer;
	
	/** Determines whether the player is dead. */
	public boolean isDead;
	
	/** Background for end game. */
	public CCSprite endGameBack;
	
	/** The last finger position. */
	public CGPoint touchLocation;
	
	/** Determines whether the screen should be moving. */
	public boolean isScreenShaking;
	
	/** Tan number. */
	public int tanNum;
	
	/** Tan timer. */
	public double tanTimer;
	
	/** Current shirt number. */
	public int shirtNum;
	
	/** Type of the next item. */
	public int nextItemType;
	
	/** The last special item. */
	public int lastSpecial;
	
	/** Last building X position. */
	public static float lastBX;
	
	/** Space since the last item. */
	public float lastItemSpace;
	
	/** Tan shop entry sprite. */
	public CCSprite enterTan;
	
	/** Laundry entry sprite. */
	public CCSprite enterLaundry;
	
	/** Gym entry sprite. */
	public CCSprite enterGym;
	
	/** Dark entry sprite. */
	public CCSprite enterDark;
	
	/** Determines whether the player is strong. */
	public boolean isStrong;
	
	/** Timer for strong mode. */
	public float strongCounter;
	
	/** Player is jumping. */
	public boolean isJumping;
	
	/** Current hair level. */
	public int hairLevel;
	
	/** The score the player gets in the level. */
	public float score;
	
	/** Jump timer. */
	public float jumpCounter;
	
	/** Determines whether the executives have charged before. */
	public boolean isNotFirstExecCharge;
	
	/** Current track number. */
	public int currentTrackNum;
	
	/** The previous building that was just entered. */
	public int lastBuildingEntered;
	
	/** The last tan shop. */
	public int lastTanShop;
	
	/** Determines whether the up control is held. */
	public boolean isHoldingUp;
	
	/** Determines whether the down control is held. */
	public boolean isHoldingDown;
	
	/** Temporary invulnerability timer of the player. */
	public float playerTempInvulnCounter;
	
	/** The current boss type. */
	public bossType currentBossType;
	
	/** The next boss type. */
	public bossType nextBossType;
	
	/** Determines whether the player is on the vespa. */
	public boolean playerOnVespa;
	
	/** Timer for the vespa engine sound. */
	public float vespaEngineSoundCounter;
	
	/** Charge timers of the executives. */
	public float execChargeTimers[];
	
	/** Whether the boss warning label has been shown. */
	public boolean bossWarningLabelShown;
	
	/** Coefficient for the boss exit time. */
	public static final double BOSS_EXIT_TIME_COEFF = 0.93333333;
	
	/** Coefficient for the boss enter time. */
	public static final double BOSS_ENTER_TIME_COEFF = 0.5;
	
	/** Charge timer of the grenade boss. */
	public float grenadeChargeTimer;
	
	/** Warning timer of the grenade boss. */
	public float grenadeWarningTimer;

	/**
	 * Builds the whole scene graph once, in a fixed order, because each addChild takes the next
	 * zOrder value. The drawing order runs from background, buildings, item, boss and letter back
	 * copies, through the player, item and boss front copies, foreground and front letters, to the
	 * controls, night overlay, HUD, pause layer, door effects and end layer. That order is what
	 * lets every back/front pair draw on either side of the player. Protected; scene() is the
	 * public way to create a layer.
	 */
	protected GameLayer() {
		super();
		if(this == null)
		{
			return;
		}
		// A (0,0) anchor means positions count from the bottom-left corner, and the shake offsets
		// in step move the layer away from the origin. Touch is enabled so the ccTouches handlers
		// receive events.
		setAnchorPoint(0.0f, 0.0f);
		setIsTouchEnabled(true);
		
		// Every addChild below uses zOrder++, so the order of these blocks is the drawing order.
		// Moving a block changes which sprites cover which.
		int zOrder = 0;
		
		// The pack name is used both as a directory and as a file-name prefix; for example "italy"
		// yields italy/world/italy_background1.png.
		texPack = Globals.sharedInstance().mTexturePack;
		
		//////////////////////////////////////////////////////////
		//====== initialize all sprites ========================
		
		//------ initialize background
		spriteBack = CCSprite.sprite(new TextBuilder(texPack).append("/world/").append(texPack).append("_background1.png").toString());
		// Anchored at its corner so that scrollBackPos in step can be used directly as the strip's
		// left edge.
		spriteBack.setAnchorPoint(0.0f, 0.0f);
		spriteBack.setPosition(0.0f, 0.0f);
		addChild(spriteBack, zOrder++);
		
		//------ initialize second background for italy
		if(texPack.equals("italy"))
		{
			// The italy pack adds a second background strip 1024 px to the right of the first.
			// step keeps it at scrollBackPos + 1024 and widens the wrap distance by its width, so
			// both strips scroll as one image. Other packs leave spriteBack2 null, and step checks
			// for that.
			spriteBack2 = CCSprite.sprite(new TextBuilder(texPack).append("/world/").append(texPack).append("_background2.png").toString());
			spriteBack2.setAnchorPoint(0.0f, 0.0f);
			spriteBack2.setPosition(1024.0f, 0.0f);
			addChild(spriteBack2, zOrder++);
		}
		else
		{
			spriteBack2 = null;
		}
		
		//------ initialize houses
		lastBX = 0;
		// lastBX, reset just above, is static like the pools, so every new layer starts its street
		// from 0. Each of the 40 slots starts free and parked at -winSize.width, with a
		// placeholder texture that addRandomHouse replaces.
		for(int i=0;i<BDATALEN;i++) {
			bData[i] = new bSpriteData();
			bData[i].isFree = true;
			bData[i].width = 10;
			bData[i].X = -winSize.width;
			bData[i].sprite = CCSprite.sprite("shared/misc/empty.png");
			bData[i].sprite.setAnchorPoint(0.0f, 0.0f);
			bData[i].sprite.setPosition(bData[i].X, 0.0f);
			addChild(bData[i].sprite, zOrder++);
		} //end for
		// Adds buildings until their combined right edge reaches two screen widths, so a building
		// is always ready beyond the right edge. step runs the same loop every frame after
		// scrolling lastBX.
		while(lastBX < winSize.width*2.0f)
		{
			addRandomHouse();
		}
		
		//------ initialize items
		for(int i=0;i<BDATALEN;i++) {
			// Item back sprites are created here, before the player sprite, so they draw behind
			// it; the front copies are created after the player further down.
			itemData[i] = new itemSpriteData();
			itemData[i].isFree = true;
			itemData[i].width = 10;
			itemData[i].X = -winSize.width;
			itemData[i].Y = -winSize.height;

			//----- item back
			itemData[i].spriteBack = CCSprite.sprite("shared/misc/empty.png");
			itemData[i].spriteBack.setOpacityModifyRGB(false);
			itemData[i].spriteBack.setAnchorPoint(0.0f, 0.0f);
			itemData[i].spriteBack.setPosition(itemData[i].X, itemData[i].Y);
			itemData[i].spriteBack.setVisible(false);
			addChild(itemData[i].spriteBack, zOrder++);
		} //end for

		
		//------ initialize grenade boss
		bossGrenade = new bossSpriteData();
		// Only the back copy of the grenade boss is created now. Its front copy is added after the
		// player so the pair can straddle the player's z-order.
		bossGrenade.spriteBack = CCSprite.sprite(new TextBuilder(texPack).append("/bosses/giantgrenade/").append(texPack).append("_MiniBoss_Grenade_1.png").toString());
		bossGrenade.spriteBack.setAnchorPoint(0.0f, 0.0f);
		bossGrenade.width = 138;
		bossGrenade.height = 156;
		bossGrenade.X = winSize.width;
		bossGrenade.Y = 0.5f*(winSize.height - bossGrenade.height);
		bossGrenade.velX = 0;
		bossGrenade.velY = 0;
		bossGrenade.spriteBack.setPosition(bossGrenade.X, bossGrenade.Y);
		bossGrenade.spriteBack.setVisible(false);
		addChild(bossGrenade.spriteBack, zOrder++);
		
		//------ initialize exec bosses
		bossExecs = new bossSpriteData[MAX_EXECS];
		// One starting Y is stored per executive slot so execChangeState can put each slot back in
		// its row when it leaves or re-enters.
		execInitialYs = new float[MAX_EXECS];
		for(int i=0;i<MAX_EXECS;i++) {
			//--ini
			bossExecs[i] = new bossSpriteData();
			
			//--sprite back;
			bossExecs[i].spriteBack = CCSprite.sprite("shared/bosses/evilexecutive/Evil_Executive_Walk_1.png");
			bossExecs[i].spriteBack.setAnchorPoint(0.0f, 0.0f);
			bossExecs[i].width = 68;
			bossExecs[i].height = 52;
			bossExecs[i].X = winSize.width;
			// Rows depend on i % 4, so slots i and i+4 share a row and the second four stand
			// beside the first as a second column. With a height of 52 the row step is 67: slot 0
			// sits at winSize.height/2, slot 1 sits 33.5 lower, and slot 3 sits 100.5 lower.
			bossExecs[i].Y = 0.5f*(winSize.height - (bossExecs[i].height+15)*(i % 4));
			execInitialYs[i] = bossExecs[i].Y;
			bossExecs[i].velX = 0;
			bossExecs[i].velY = 0;
			bossExecs[i].spriteBack.setPosition(bossExecs[i].X, bossExecs[i].Y);
			bossExecs[i].spriteBack.setVisible(false);
			addChild(bossExecs[i].spriteBack, zOrder++);
		}
		
		//------ initialize blahgirl
		bossBlahgirl = new bossSpriteData();
		bossBlahgirl.spriteBack = CCSprite.sprite("shared/bosses/blahgirl/Blahgirl_Walk_1.png");
		bossBlahgirl.spriteBack.setAnchorPoint(0.0f, 0.0f);
		bossBlahgirl.width = 46;
		bossBlahgirl.height = 56;
		bossBlahgirl.X = winSize.width;
		bossBlahgirl.Y = 0.5f*(winSize.height - bossBlahgirl.height);
		bossBlahgirl.velX = 0;
		bossBlahgirl.velY = 0;
		bossBlahgirl.spriteBack.setPosition(bossBlahgirl.X, bossBlahgirl.Y);
		bossBlahgirl.spriteBack.setVisible(false);
		addChild(bossBlahgirl.spriteBack, zOrder++);
		
		//----- initialize blahgirl projectiles
		blahLetters = new blahProjectileData[MAX_BLAHLETTERS];
		// Letter i is B, L, A or H according to i % 4, so consecutive ring-buffer slots spell the
		// word in order as blahgirlChangeState uses them.
		for(int i=0;i<MAX_BLAHLETTERS;i++)
		{
			//--letter
			String letter;
			if(i % 4 == 0)
			{
				letter = "B";
			}
			else if(i % 4 == 1)
			{
				letter = "L";
			}
			else if(i % 4 == 2)
			{
				letter = "A";
			}
			else
			{
				letter = "H";
			}
			
			//--ini
			blahLetters[i] = new blahProjectileData();
			
			//--label back
			blahLetters[i].labelBack = CCBitmapFontAtlas.bitmapFontAtlas(letter, Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
			// Back labels for all 60 letters are built now, before the player, and their front
			// twins come after the foreground; both start hidden.
			blahLetters[i].labelBack.setScale(0.6f);
			blahLetters[i].labelBack.setAnchorPoint(0.0f, 0.0f);
			blahLetters[i].labelBack.setVisible(false);
			// Alias parameters switch the font texture to nearest-neighbour filtering, so the
			// glyphs scaled to 0.6 stay sharp.
			blahLetters[i].labelBack.getTexture().setAliasTexParameters();
			blahLetters[i].labelBack.setPosition(0, 0);
			blahLetters[i].width = 15;
			blahLetters[i].height = 15;
			blahLetters[i].X = winSize.width;
			blahLetters[i].Y = 0.5f*(winSize.height - blahLetters[i].height);
			blahLetters[i].velX = 0;
			blahLetters[i].velY = 0;
			addChild(blahLetters[i].labelBack, zOrder++);
		}
		
		//----- initialize player properties
		playerPosX = 130.0f;
		// The glow uses the same bottom-centre anchor as the player, offset a few pixels; step
		// moves it with the player every frame.
		juicedGlow = CCSprite.sprite("shared/player/stars1.png");
		juicedGlow.setAnchorPoint(0.5f, 0.0f);
		juicedGlow.setPosition(playerPosX + 3, winSize.height / 2.0f);
		juicedGlow.setVisible(false);
		addChild(juicedGlow, zOrder++);
		player = CCSprite.sprite("shared/player/guido_blackshirt_1_skin_4.png");
		player.setAnchorPoint(0.5f, 0.0f);
		player.setPosition(playerPosX, winSize.height / 2.0f);
		addChild(player, zOrder++);
		playerHair = CCSprite.sprite("shared/player/hair/guido_1_hair_3.png");
		playerHair.setAnchorPoint(0.0f, 0.0f);
		// The hair is a child of the player sprite, so it follows the player's position. Fades and
		// frame changes still have to be run on it separately, which every animation method here
		// does.
		player.addChild(playerHair, zOrder++);
		// Starts fully transparent; showAboveHead sets its text, colour and opacity and then fades
		// it out.
		lblAboveHead = CCBitmapFontAtlas.bitmapFontAtlas("250", Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		lblAboveHead.setScale(0.5f);
		lblAboveHead.setAnchorPoint(1.0f, 0.0f);
		lblAboveHead.setPosition(playerPosX + 29, winSize.height / 2.0f + 60.0f);
		lblAboveHead.setOpacity(0);
		addChild(lblAboveHead, zOrder++);
		stunnedStars = CCSprite.sprite("shared/player/stun1.png");
		stunnedStars.setAnchorPoint(0.5f, 0.0f);
		// playerPosY is still 0 at this point. step moves the stars next to the player every
		// frame, and they stay hidden until the player is stunned.
		stunnedStars.setPosition(playerPosX - 5.0f, playerPosY + 10.0f);
		stunnedStars.setVisible(false);
		addChild(stunnedStars, zOrder++);
		CCAnimation animStunnedStars = CCAnimation.animation("stunnedStars");
		animStunnedStars.addFrame("shared/player/stun1.png");
		animStunnedStars.addFrame("shared/player/stun2.png");
		animStunnedStars.addFrame("shared/player/stun3.png");
		animStunnedStars.addFrame("shared/player/stun4.png");
		CCAnimate actionStunnedStars = CCAnimate.action(0.4f, animStunnedStars, false);
		// The four-frame star loop runs forever from the start; a stun only toggles the sprite's
		// visibility.
		stunnedStars.runAction(CCRepeatForever.action(CCSequence.actions(actionStunnedStars)));
		
		// Opening pose: ten frames over 3.5 s, after which pumpFinished starts the running
		// animation and sets isRunning. Until then all scroll speeds are still 0 because setSpeed
		// has not been called, so the world stands still.
		CCAnimation animationPump = CCAnimation.animation("pump");
		animationPump.addFrame("shared/player/guido_blackshirt_1_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_2_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_1_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_2_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_1_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_2_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_1_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_2_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_1_skin_4.png");
		animationPump.addFrame("shared/player/guido_blackshirt_2_skin_4.png");
		
		CCAnimate actionPump = CCAnimate.action(3.5f, animationPump, false);
		CCCallFuncN animationdone = CCCallFuncN.action(this, "pumpFinished");
		// The callback is found by its method name "pumpFinished", so renaming that method breaks
		// the start of the game without a compile error. The same holds for every CCCallFuncN,
		// CCCallFuncND and menu selector string in this class.
		player.runAction(CCSequence.actions(actionPump, animationdone));
		
		//----- initializing item front sprites
		for(int i=0;i<BDATALEN;i++) {
			//------ spriteFront
			itemData[i].spriteFront = CCSprite.sprite("shared/misc/empty.png");
			// Front copies are added after the player so they draw over it; step decides each
			// frame which copy of each item is visible.
			itemData[i].spriteFront.setAnchorPoint(0.0f, 0.0f);
			itemData[i].spriteFront.setPosition(itemData[i].X, itemData[i].Y);
			itemData[i].spriteFront.setVisible(false);
			addChild(itemData[i].spriteFront, zOrder++); 
		} //end for
		
		//----- initializing item hearts
		for(int i=0;i<BDATALEN;i++) {
			//------ heart sprite
			itemData[i].spriteHeart = CCSprite.sprite("shared/effects/hearts_none.png");
			itemData[i].spriteHeart.setAnchorPoint(0.0f, 0.0f);
			itemData[i].spriteHeart.setPosition(winSize.width + 30, bData[i].Y + 50.0f);
			itemData[i].spriteHeart.setVisible(false);
			addChild(itemData[i].spriteHeart, zOrder++);
		}
		
		//----- initializing grenade bosses
		bossGrenade.spriteFront = CCSprite.sprite(new TextBuilder(texPack).append("/bosses/giantgrenade/").append(texPack).append("_MiniBoss_Grenade_1.png").toString());
		// Front copy of the grenade boss, drawn over the player; grenadeChangeState then hides
		// both copies.
		bossGrenade.spriteFront.setAnchorPoint(0.0f, 0.0f);
		bossGrenade.spriteFront.setPosition(bossGrenade.X, bossGrenade.Y);
		addChild(bossGrenade.spriteFront, zOrder++);
		// bossHealth is not created until later in this constructor, which is why the ChangeState
		// methods check it for null before touching it.
		grenadeChangeState(bossState.BOSS_STATE_OFFSCREEN);
		
		//----- initializing exec bosses
		execChargeTimers = new float[MAX_EXECS];
		// execChargeTimers is allocated just above because execChangeState writes -100 into it for
		// the OFFSCREEN state.
		for(int i=0;i<MAX_EXECS;i++) {
			bossExecs[i].spriteFront = CCSprite.sprite("shared/bosses/evilexecutive/Evil_Executive_Walk_1.png");
			bossExecs[i].spriteFront.setAnchorPoint(0.0f, 0.0f);
			bossExecs[i].spriteFront.setPosition(bossExecs[i].X, bossExecs[i].Y);
			addChild(bossExecs[i].spriteFront, zOrder++);
			execChangeState(i, bossState.BOSS_STATE_OFFSCREEN);
		}
		
		//----- initializing blahgirl
		bossBlahgirl.spriteFront = CCSprite.sprite("shared/bosses/blahgirl/Blahgirl_Walk_1.png");
		bossBlahgirl.spriteFront.setAnchorPoint(0.0f, 0.0f);
		bossBlahgirl.spriteFront.setPosition(bossBlahgirl.X, bossBlahgirl.Y);
		addChild(bossBlahgirl.spriteFront, zOrder++);
		blahgirlChangeState(bossState.BOSS_STATE_OFFSCREEN);
		
		//----- initialize vespacrashsprite
		vespaCrashSprite = CCSprite.sprite("italy/player/vespacrashanim/vespa1.png");
		// Parked at the top-right corner and hidden until crashVespa places it at the player and
		// starts its animation.
		vespaCrashSprite.setAnchorPoint(0.0f, 0.0f);
		vespaCrashSprite.setPosition(winSize.width, winSize.height);
		vespaCrashSprite.setVisible(false);
		addChild(vespaCrashSprite, zOrder++);
		
		//------ initialize front background
		spriteWater = CCSprite.sprite(new TextBuilder(texPack).append("/world/").append(texPack).append("_foreground1.png").toString());
		// The foreground strip is added after all gameplay sprites so it covers them; step scrolls
		// it at scrollWaterSpeed.
		spriteWater.setAnchorPoint(0.0f, 0.0f);
		spriteWater.setPosition(0.0f, 0.0f);
		addChild(spriteWater, zOrder++);
		
		//------ initialize second front background for italy
		if(texPack.equals("italy"))
		{
			spriteWater2 = CCSprite.sprite(new TextBuilder(texPack).append("/world/").append(texPack).append("_foreground2.png").toString());
			spriteWater2.setAnchorPoint(0.0f, 0.0f);
			spriteWater2.setPosition(1024.0f, 0.0f);
			addChild(spriteWater2, zOrder++);
		}
		else
		{
			spriteWater2 = null;
		}
		
		//----- initialize blahgirl front labels
		blahLetterIndex = 0;
		// Front letter labels are added after the foreground, so letters flying on the front side
		// draw above it.
		for(int i=0;i<MAX_BLAHLETTERS;i++)
		{
			//--letter
			String letter;
			if(i % 4 == 0)
			{
				letter = "B";
			}
			else if(i % 4 == 1)
			{
				letter = "L";
			}
			else if(i % 4 == 2)
			{
				letter = "A";
			}
			else
			{
				letter = "H";
			}
						
			//--label front
			blahLetters[i].labelFront = CCBitmapFontAtlas.bitmapFontAtlas(letter, Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
			blahLetters[i].labelFront.setScale(0.6f);
			blahLetters[i].labelFront.setAnchorPoint(0.0f, 0.0f);
			blahLetters[i].labelFront.setVisible(false);
			blahLetters[i].labelFront.getTexture().setAliasTexParameters();
			blahLetters[i].labelFront.setPosition(0, 0);
			addChild(blahLetters[i].labelFront, zOrder++);
		}
		
		//----- controls
		controlUP = CCHoldableButton.button("shared/gui/arrow_up.png");
		controlDOWN = CCHoldableButton.button("shared/gui/arrow_down.png");
		controlJUMP = CCHoldableButton.button("shared/gui/JumpArrow1.png");
		// Controls start at opacity 51 of 255 and fade in fully after 3.3 s (set up below),
		// shortly before the 3.5 s opening pose ends.
		controlUP.setOpacity(51);
		controlDOWN.setOpacity(51);
		controlJUMP.setOpacity(51);
		addChild(controlUP, zOrder++);
		addChild(controlDOWN, zOrder++);
		addChild(controlJUMP, zOrder++);
		// Places the controls on the side saved in the preferences; isUP, isDOWN and isJUMP test
		// fixed rectangles that match these placements.
		arrangeControlViews(Globals.sharedInstance().mIsInputLeftSide);
		
		//----- initializing player properties
		lives = 3;
		// These are the start values of a fresh game. loseLifeActionFinished overwrites lives, the
		// next boss, the track and other fields on the new layer after this constructor has
		// finished.
		scoreMultiplier = 1;
		currentTrackNum = 0;
		currentBossType = bossType.BOSS_TYPE_NONE;
		bossWarningLabelShown = false;
		nextBossType = bossType.BOSS_TYPE_GRENADE;
		streakCounter = 0;
		streakTimer = 0;
		streakBarTimer = 0;
		playerOnVespa = false;
		playerTempInvulnCounter = 0;
		nextItemType = -1;
		lastTanShop = 0;
		vespaEngineSoundCounter = 0;
		// Hair level 1 hides the hair; setHairLevel keeps the level between 1 and 3.
		setHairLevel(1);
		
		//----- reset song counters and load which songs were listened to
		objSongCounters = new float[Globals.MAX_SONGS];
		songsListenedTo = new boolean[Globals.MAX_SONGS];
		// Listen counters start at 0 in every layer, while each per-track "listened" flag is
		// loaded from a preference named "songsListenedTo" followed by the track index.
		for(int i=0;i<Globals.MAX_SONGS;i++)
		{
			objSongCounters[i] = 0;
			songsListenedTo[i] = Globals.sharedInstance().getPref(new TextBuilder("songsListenedTo").append(i).toString(), false);
		}
		isHoldingUp = false;
		isHoldingDown = false;
		
		//----- initialize player stats
		statDaysPassed = 0;
		statGymEntryCounter = 0;
		statLaundryEntryCounter = 0;
		statTanEntryCounter = 0;
		statNumJumpsCounter = 0;
		statGuysCounter = 0;
		statHottieCounter = 0;
		statStreakCounter = 0;
		statGrenadesCounter = 0;
		statGrenadesInOneStreak = 0;
		statGiantGrenadesPassed = 0;
		statExecsPassed = 0;
		statBlahgirlsPassed = 0;
		statPlayTimeCounter = 0;
		
		//------ fade in controls after a delay
		CCDelayTime animArrow1Wait = CCDelayTime.action(3.3f);
		CCDelayTime animArrow2Wait = CCDelayTime.action(3.3f);
		CCDelayTime animJumpWait = CCDelayTime.action(3.3f);
		CCFadeIn animArrow1Fade = CCFadeIn.action(0.2f);
		CCFadeIn animArrow2Fade = CCFadeIn.action(0.2f);
		CCFadeIn animJumpFade = CCFadeIn.action(0.2f);
		// Each control gets its own delay and fade objects because an action runs on one node at a
		// time.
		controlUP.runAction(CCSequence.actions(animArrow1Wait, animArrow1Fade));
		controlDOWN.runAction(CCSequence.actions(animArrow2Wait, animArrow2Fade));
		controlJUMP.runAction(CCSequence.actions(animJumpWait, animJumpFade));
		
		//------ initialize night background
		spriteNight = CCSprite.sprite("shared/world/night_overlay1.png");
		spriteNight.setAnchorPoint(0.0f, 0.0f);
		spriteNight.setPosition(0.0f, 4.0f);
		// The night overlay starts transparent; step fades it in and out as day turns to night and
		// back.
		spriteNight.setOpacity(0);
		addChild(spriteNight, zOrder++);
		
		//----- initialize streak text
		streakText = CCSprite.sprite("shared/guidostreak/streak1.png");
		// The streak banner is centred on screen and hidden; enterFinished shows it when a full
		// streak is completed.
		streakText.setAnchorPoint(0.5f, 0.5f);
		streakText.setVisible(false);
		streakText.setOpacity(0);
		streakText.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		addChild(streakText, zOrder++);
		
		//----- initialize top bar
		CCSprite topBar = CCSprite.sprite("shared/gui/top_bar.png");
		// The top bar is a local sprite, drawn above gameplay but below the HUD labels added
		// later.
		topBar.setAnchorPoint(0.0f, 1.0f);
		topBar.setPosition(0.0f, winSize.height);
		addChild(topBar, zOrder++);
		
		//----- initialize end game layer
		endGameLayer = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), winSize.width, winSize.height);
		// This background lives only in the end-game layer. Tags 10 and 30 set below let
		// gameOverActionFinished find the fog sprite and the menu again.
		CCSprite endGameBack = CCSprite.sprite(new TextBuilder(texPack).append("/menus/gameover/").append(texPack).append("_gameover_bg.png").toString());
		endGameBack.setAnchorPoint(0.0f, 0.0f);
		endGameBack.setPosition(0.0f, 0.0f);
		CCSprite endGameFog = CCSprite.sprite("shared/menus/gameover/gameover_fog.png");
		endGameFog.setAnchorPoint(0.5f, 0.5f);
		endGameFog.setPosition(0, winSize.height/2.0f);
		endGameFog.setTag(10);
		CCSprite endGameFogOverlay = CCSprite.sprite("shared/menus/gameover/gameover_overlay.png");
		endGameFogOverlay.setAnchorPoint(0, 0);
		endGameFogOverlay.setPosition(0, 0);
		CCSprite endGameLightOverlay = CCSprite.sprite("shared/menus/gameover/gameover_light_overlay.png");
		endGameLightOverlay.setAnchorPoint(0, 0);
		endGameLightOverlay.setPosition(0, 0);
		CCLabel menuItemGameOverMainMenuLabel = CCLabel.makeLabel("MAIN MENU", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
		menuItemGameOverMainMenuLabel.setColor(Globals.MENU_COLOR_BLUE);
		// Menu items call back by method name: "optionBackGameOver" returns to the main menu
		// without saving, because gameOver has already saved, and "optionPlayAgain" restarts the
		// game.
		CCMenuItemLabel menuItemGameOverMainMenu = CCMenuItemLabel.item(menuItemGameOverMainMenuLabel, this, "optionBackGameOver");
		menuItemGameOverMainMenu.setAnchorPoint(0, 0);
		menuItemGameOverMainMenu.setPosition(15.0f, 17.0f);
		CCLabel menuItemGameOverRestartLabel = CCLabel.makeLabel("RESTART", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
		menuItemGameOverRestartLabel.setColor(Globals.MENU_COLOR_BLUE);
		CCMenuItemLabel menuItemGameOverRestart = CCMenuItemLabel.item(menuItemGameOverRestartLabel, this, "optionPlayAgain");
		menuItemGameOverRestart.setAnchorPoint(1.0f, 0);
		menuItemGameOverRestart.setPosition(winSize.width - 19.0f, 17.0f);
		CCMenu endGameMenu = CCMenu.menu(menuItemGameOverMainMenu, menuItemGameOverRestart);
		endGameMenu.setPosition(0, 0);
		endGameMenu.setTag(30);
		endGameMenu.setVisible(false);
		CCLabel endGameLabel = CCLabel.makeLabel("GAME OVER", Globals.DEFAULT_FONT_NAME, 40);
		endGameLabel.setPosition(winSize.width / 2, 282);
		endGameLabel.setColor(Globals.MENU_COLOR_WHITE);
		endGameLayer.addChild(endGameBack);
		endGameLayer.addChild(endGameFog);
		endGameLayer.addChild(endGameFogOverlay);
		endGameLayer.addChild(endGameLightOverlay);
		endGameLayer.addChild(endGameMenu);
		endGameLayer.addChild(endGameLabel);
		// The end layer is built now and kept hidden, so game over only has to make it visible.
		endGameLayer.setVisible(false);

		//------ label to show lives
		lblLives = CCBitmapFontAtlas.bitmapFontAtlas(new TextBuilder().append(lives).append("x").toString(), Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		// Shows the lives as "3x"; killPlayer, the 1UP item and loseLifeActionFinished rewrite
		// this text.
		lblLives.setScale(0.5f);
		lblLives.setAnchorPoint(1.0f, 0.5f);
		lblLives.setPosition(winSize.width - 80.0f, winSize.height - 15.0f);
		addChild(lblLives, zOrder++);

		//------ label to show multiplier
		lblScoreMult = CCBitmapFontAtlas.bitmapFontAtlas(new TextBuilder("x").append(scoreMultiplier).toString(), Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		lblScoreMult.setScale(0.5f);
		lblScoreMult.setAnchorPoint(0.0f, 0.5f);
		// The permanent multiplier label stays hidden while the multiplier is 1; setScoreMultLabel
		// toggles it.
		lblScoreMult.setVisible(false);
		lblScoreMult.setPosition(130.0f, winSize.height - 15.0f);
		addChild(lblScoreMult, zOrder++);
		
		//------ temporary label to show multiplier when it's being increased
		lblScoreMultTemp = CCBitmapFontAtlas.bitmapFontAtlas(new TextBuilder("x").append(scoreMultiplier).toString(), Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		// Temporary label used for the sliding "xN" animation whenever the multiplier rises or
		// falls.
		lblScoreMultTemp.setScale(0.5f);
		lblScoreMultTemp.setAnchorPoint(0.0f, 0.5f);
		lblScoreMultTemp.setVisible(false);
		lblScoreMultTemp.setPosition(180.0f, winSize.height - 15.0f);
		addChild(lblScoreMultTemp, zOrder++);
		
		//------ boss health bar GUI
		bossHealth = CCSprite.sprite("shared/bosses/healthbar/grenade_health_4.png");
		// Boss health bar, placed under the player bar; step swaps its texture according to how
		// far the night has run.
		bossHealth.setAnchorPoint(0.0f, 1.0f);
		bossHealth.setPosition(winSize.width - 75.0f, winSize.height - 35.0f);
		bossHealth.setVisible(false);
		addChild(bossHealth, zOrder++);
		
		//------ label to show score
		lblScore = CCBitmapFontAtlas.bitmapFontAtlas("0000000", Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		// The seven zeros match the %07.0f format that step writes every frame.
		lblScore.setScale(0.5f);
		lblScore.setAnchorPoint(0.0f, 0.5f);
		lblScore.setPosition(10.0f, winSize.height - 15.0f);
		addChild(lblScore, zOrder++);
		
		//------ player health bar
		playerHealthBar = CCSprite.sprite("shared/player/healthbar/top_4_bars.png");
		// The player bar shows the tan level; step switches between the top_N_bars textures.
		playerHealthBar.setAnchorPoint(0.0f, 1.0f);
		playerHealthBar.setPosition(winSize.width - 75.0f, winSize.height - 1.0f);
		addChild(playerHealthBar, zOrder++);
		
		//----- initialize pause layer and menu
		//--pause label
		CCLabel lblPause = CCLabel.makeLabel("PAUSE", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
		lblPause.setColor(Globals.MENU_COLOR_WHITE);
		lblPause.setPosition(winSize.width / 2.0f, 145.0f);
		// alias textures
		lblPause.getTexture().setAliasTexParameters();

		//--ini pause layer
		layerPause = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 192), winSize.width, 190.0f);
		// A translucent strip 190 px high with alpha 192, starting 69 px up, hidden until
		// showPauseMenu.
		layerPause.setAnchorPoint(0.0f, 0.0f);
		layerPause.setPosition(0.0f, 69.0f);
		layerPause.setVisible(false);
		addChild(layerPause, zOrder++);
		
		//--initializing pause menu
		constructPauseMenu();
		// constructPauseMenu needs layerPause to exist because it adds the menu to that layer. The
		// menu's touches are then disabled until the game is paused.
		layerPause.addChild(lblPause);
		pauseMenu.setIsTouchEnabled(false);
		
		//------ label to say messages to player
		lblMessage = CCBitmapFontAtlas.bitmapFontAtlas("-250", Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		// Two stacked message labels, the second 26 px lower, used by showMessage and
		// showMessage2.
		lblMessage.setScale(0.75f);
		lblMessage.setAnchorPoint(0.5f, 0.5f);
		lblMessage.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		lblMessage.setVisible(false);
		lblMessage.setColor(Globals.MENU_COLOR_WHITE);
		addChild(lblMessage, zOrder++);
		lblMessage2 = CCBitmapFontAtlas.bitmapFontAtlas("-250", Globals.DEFAULT_FONT_NAME_BITMAPATLAS);
		lblMessage2.setScale(0.75f);
		lblMessage2.setAnchorPoint(0.5f, 0.5f);
		lblMessage2.setPosition(winSize.width / 2.0f, winSize.height / 2.0f - 20.0f - 6.0f);
		lblMessage2.setVisible(false);
		lblMessage2.setColor(Globals.MENU_COLOR_WHITE);
		addChild(lblMessage2, zOrder++);
		
		//----- initialize enter X icons
		enterDark = CCSprite.sprite(new TextBuilder(texPack).append("/effects/").append(texPack).append("_burst.png").toString());
		// Effect sprites for door entries, all hidden and transparent; enterEffect fades one of
		// them in with enterDark behind it.
		enterDark.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		enterDark.setVisible(false);
		enterDark.setOpacity(0);
		addChild(enterDark, zOrder++);
		enterGym = CCSprite.sprite("shared/effects/gym_effect.png");
		enterGym.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		enterGym.setVisible(false);
		enterGym.setOpacity(0);
		addChild(enterGym, zOrder++);
		enterTan = CCSprite.sprite("shared/effects/tan_effect.png");
		enterTan.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		enterTan.setVisible(false);
		enterTan.setOpacity(0);
		addChild(enterTan, zOrder++);
		enterLaundry = CCSprite.sprite("shared/effects/laundry_effect.png");
		enterLaundry.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		enterLaundry.setVisible(false);
		enterLaundry.setOpacity(0);
		addChild(enterLaundry, zOrder++);
		
		//------ add endgamelayer
		addChild(endGameLayer, zOrder++);
		
		//----- initializing game state
		inPause = false;
		
		//----- initialize background properties
		isNightVisible = false;
		// Scroll positions and speeds start at 0; the setSpeed call in pumpFinished gives the
		// speeds their values.
		scrollBackPos = 0;
		scrollBackSpeed = 0;
		scrollWaterPos = 0;
		scrollWaterSpeed = 0;
		scrollNightPos = 0;
		scrollNightSpeed = 0;
		
		//----- initialize global properties
		gameSpeed = 1.0f;
		// gameSpeed is 1 here, but setSpeed is not called yet, so scrolling only starts when the
		// opening pose ends.
		gameSpeedCounter = 0;
		shirtNum = 1;
		tanNum = 4;
		tanTimer = 0.0;
		// Clearing the history arrays to 0 never blocks a draw, because every random pick in
		// addRandomItem and addRandomHouse starts at 1.
		for(int i=0;i<CHECKHOUSELEN;i++) houseCheckAar[i] = 0;
		for(int i=0;i<CHECKGIRLLEN;i++) girlCheckAar[i] = 0;
		for(int i=0;i<CHECKENEMYLEN;i++) enemyCheckAar[i] = 0;
		lastSpecial = 0;
		isStrong = false;
		strongCounter = 0;
		isDead = false;
		lastItemSpace = 0;
		score = 0;
		
		//----- initialize touch properties
		touchLocation = new CGPoint();
		// (-1, -1) means no finger is down. step only reads input while touchLocation.y is above
		// 0, and ccTouchesEnded resets it to this value.
		touchLocation.x = -1;
		touchLocation.y = -1;
		
		//----- initialize ycoordinate for the player
		playerPosY = winSize.height / 2.0f;
		// After this reset, step is scheduled every 1/30 s and the background track starts. step
		// receives the elapsed dt, so every timer in this class counts seconds.
		playerTargetY = winSize.height / 2.0f;
		
		//----- flag for if the game is running
		isRunning = false;
		
		//----- start loop
		schedule("step", 1.0f / 30.0f);
		
		//----- start background music
		startBackMusic(null);
	}

	/**
	 * Wraps a new layer in a scene, tags it 123 just as loseLifeActionFinished does, and passes
	 * the scene through Globals.fitSceneToScreen.
	 */
	public static CCScene scene() {
        CCScene scene = CCScene.node();
        GameLayer layer = new GameLayer();
        layer.setTag(123);
        scene.addChild(layer);
        return Globals.fitSceneToScreen(scene);
    }

	/**
	 * Shows msg at full opacity for 0.5 s, then blinks it with 0.3 s fades (out, in, out, in,
	 * out), ending transparent. Reusing the same fade objects inside one sequence is fine because
	 * a sequence runs them one after another.
	 */
	public void showMessage(String msg) {
		lblMessage.setString(msg);
		lblMessage.setOpacity(255);
		lblMessage.setVisible(true);
		CCDelayTime animWait = CCDelayTime.action(0.5f);
		CCFadeOut animFadeOut = CCFadeOut.action(0.3f);
		CCFadeIn animFadeIn = CCFadeIn.action(0.3f);
		lblMessage.runAction(CCSequence.actions(animWait, animFadeOut, animFadeIn, animFadeOut, animFadeIn, animFadeOut));
	}

	/**
	 * Same blink as showMessage, on two lines at once. Each label gets its own action objects
	 * because a running action belongs to a single node.
	 */
	public void showMessage2(String msg1, String msg2) {
		lblMessage.setString(msg1);
		lblMessage2.setString(msg2);
		lblMessage.setOpacity(255);
		lblMessage.setVisible(true);
		lblMessage2.setOpacity(255);
		lblMessage2.setVisible(true);
		CCDelayTime animWait1 = CCDelayTime.action(0.5f);
		CCFadeOut animFadeOut1 = CCFadeOut.action(0.3f);
		CCFadeIn animFadeIn1 = CCFadeIn.action(0.3f);
		CCDelayTime animWait2 = CCDelayTime.action(0.5f);
		CCFadeOut animFadeOut2 = CCFadeOut.action(0.3f);
		CCFadeIn animFadeIn2 = CCFadeIn.action(0.3f);
		lblMessage.runAction(CCSequence.actions(animWait1, animFadeOut1, animFadeIn1, animFadeOut1, animFadeIn1, animFadeOut1));
		lblMessage2.runAction(CCSequence.actions(animWait2, animFadeOut2, animFadeIn2, animFadeOut2, animFadeIn2, animFadeOut2));
	}

	/**
	 * Score popup above the player: white for gains and red for the grenade penalty. It holds for
	 * 0.5 s and then fades over 1 s.
	 */
	public void showAboveHead(String msg, ccColor3B color) {
		lblAboveHead.setString(msg);
		lblAboveHead.setOpacity(255);
		lblAboveHead.setVisible(true);
		lblAboveHead.setColor(color);
		CCDelayTime animWait = CCDelayTime.action(0.5f);
		CCFadeOut animFade = CCFadeOut.action(1.0f);
		lblAboveHead.runAction(CCSequence.actions(animWait, animFade));
	}

	/**
	 * Returns the first free slot in index order, or -1 when all 40 items are in use, in which
	 * case addRandomItem does nothing.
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

	/**
	 * Door-entry cut-scene. It stops the run (isRunning false, inPause true), fades the player out
	 * and runs two sequences side by side. enterDark waits 0.3 s, fades in over 0.4 s, holds 0.4
	 * s, fades out over 0.4 s and then calls enterFinished, about 1.5 s later. Meanwhile the
	 * building sprite fades in, plays its sound and grows five-fold.
	 */
	public void enterEffect(CCSprite spr) {
		// dim screen, make whatever sprite passed in be gigantor
		enterDark.setOpacity(0);
		enterDark.setVisible(true);
		spr.setOpacity(0);
		spr.setVisible(true);
		spr.setScale(0.3f);
		
		isRunning = false;
		inPause = true;
		// Stopping all actions also ends the self-repeating stepFinished chain, which is why
		// enterFinished calls stepFinished to restart it.
		player.stopAllActions();
		playerHair.stopAllActions();
		player.runAction(CCFadeOut.action(0.3f));
		juicedGlow.runAction(CCFadeOut.action(0.3f));
		// Hair is faded only when it is visible, matching the fade-in condition in enterFinished.
		if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) playerHair.runAction(CCFadeOut.action(0.3f));
		
		CCDelayTime actionW1 = CCDelayTime.action(0.3f);
		CCFadeIn actionFadeIn1 = CCFadeIn.action(0.4f);
		CCFadeIn actionFadeIn2 = CCFadeIn.action(0.4f);
		CCDelayTime actionWait1 = CCDelayTime.action(0.4f);
		CCScaleBy actionScale2 = CCScaleBy.action(0.4f, 5.0f);
		CCFadeOut actionFadeOut1 = CCFadeOut.action(0.4f);
		CCFadeOut actionFadeOut2 = CCFadeOut.action(0.4f);
		
		CCCallFuncN enterDone = CCCallFuncN.action(this, "enterFinished");
		
		enterDark.runAction(CCSequence.actions(actionW1, actionFadeIn1, actionWait1, actionFadeOut1, enterDone));
		// CCCallFuncND hands spr to playEnterEffectSound as its data argument, so one callback can
		// pick the sound for whichever building was entered.
		spr.runAction(CCSequence.actions(
				actionW1, actionFadeIn2, 
				CCCallFuncND.action(this, "playEnterEffectSound", spr), 
				actionScale2, actionFadeOut2));
	}

	/**
	 * Matches by object identity against the three effect sprites; any other sprite plays no
	 * sound.
	 */
	public void playEnterEffectSound(Object sender, Object data) {
		CCSprite spr = (CCSprite) data;
		if (spr == enterGym) Globals.playEffect(R.raw.gym); 
		else if (spr == enterTan) Globals.playEffect(R.raw.tanning);
		else if (spr == enterLaundry) Globals.playEffect(R.raw.doing_laundry);
	}

	/**
	 * Ends the door cut-scene. It restarts the running animation, resumes play and the boss
	 * sprites paused in enteredDoor, and awards 250 × multiplier (for example 750 at x3). It then
	 * applies the streak and laundry bonuses.
	 */
	public void enterFinished(Object sender) {
		player.runAction(CCFadeIn.action(0.1f));
		if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) playerHair.runAction(CCFadeIn.action(0.1f));
		
		stepFinished(null);
		Globals.playEffect(R.raw.door_exit); 
		enterDark.setVisible(false);
		enterGym.setVisible(false);
		enterLaundry.setVisible(false);
		enterTan.setVisible(false);
		isRunning = true;
		inPause = false;
		
		int points = 250 * scoreMultiplier;
		score += points;
		showAboveHead((new TextBuilder()).append(points).toString(), ccColor3B.ccWHITE);
		
		// Voice lines are skipped while the voice mute flag in Globals is set. Apart from the
		// gym's line, the tanning line plays only when no laundry bonus is pending.
		if (isJuiceHead) { showMessage("JUICE HEAD!"); if (!Globals.sharedInstance().mIsPaulyMuted) Globals.playEffect(R.raw.gym_juicehead_text); }
		else if (!shouldIncreaseScoreMultiplier && !Globals.sharedInstance().mIsPaulyMuted) Globals.playEffect(R.raw.tanning_text);
		
		if (isStrong) {
			juicedGlow.setVisible(true);
			juicedGlow.setOpacity(255);
			juicedGlow.setColor(ccColor3B.ccWHITE);
		}
		
		setBossSchedulersAndActions(true);
		
		// streakCounter reaches 3 only after gym, tan and laundry in that order (see enteredDoor).
		// Completing the streak sets it to 4, which marks an active streak with a 12 s timer.
		if (streakCounter == 3) {
			streakCounter = 4;
			Globals.playEffect(R.raw.power_up);
			shouldIncreaseScoreMultiplier = false;
			streakTimer = 12;
			// The streak bonus adds 3 at x1 and 4 otherwise, capped at MAX_SCORE_MULTIPLIER. At x4
			// it adds only 2 to reach 6, and at x6 nothing is added.
			if (scoreMultiplier == 1) increaseScoreMultiplier(3);
			else if (scoreMultiplier > 1) {
				int amountToIncreaseBy = 4;
				if ((scoreMultiplier + 4) > MAX_SCORE_MULTIPLIER) amountToIncreaseBy = MAX_SCORE_MULTIPLIER - scoreMultiplier;
				if (amountToIncreaseBy > 0) increaseScoreMultiplier(amountToIncreaseBy);
			}
			statStreakCounter++;
			Globals.sharedInstance().saveStat(15, 1.0f, true);
			Globals.sharedInstance().incrementObjective(2, 3, 1.0f);
			
			streakText.setVisible(true);
			CCAnimation streakTextAnim = CCAnimation.animation("streakTextAnim");
			// The six-frame banner animation plays nine times at 0.3 s each. Meanwhile the second
			// action waits 1.8 s, fades the banner out over 0.9 s and then resets it.
			for (int i=0;i<6;i++) streakTextAnim.addFrame("shared/guidostreak/streak" + (i+1) + ".png");
			CCAnimate streakTextAction = CCAnimate.action(0.3f, streakTextAnim, false);
			CCFadeIn animFadeIn = CCFadeIn.action(0.2f);
			streakText.runAction(
					CCSequence.actions(
							animFadeIn, 
							streakTextAction, streakTextAction, streakTextAction, 
							streakTextAction, streakTextAction, streakTextAction, 
							streakTextAction, streakTextAction, streakTextAction));
			streakText.runAction(
					CCSequence.actions(
							CCDelayTime.action(1.8f), 
							CCFadeOutCustom.action(0.9f), 
							CCCallFuncN.action(this, "streakTextAnimFinished")));
		} else {
			// Laundry bonus: +1 from x1, otherwise +2 capped at 6; for example x5 gains only 1.
			if (shouldIncreaseScoreMultiplier) {
				shouldIncreaseScoreMultiplier = false;
				if (scoreMultiplier == 1) increaseScoreMultiplier(1);
				else if (scoreMultiplier > 1) {
					int amountToIncreaseBy = 2;
					if ((scoreMultiplier + 2) > MAX_SCORE_MULTIPLIER) amountToIncreaseBy = MAX_SCORE_MULTIPLIER - scoreMultiplier;
					if (amountToIncreaseBy > 0) increaseScoreMultiplier(amountToIncreaseBy);
				}

				showMessage("LOOKIN\' FLY!");
				if (!Globals.sharedInstance().mIsPaulyMuted) Globals.playEffect(R.raw.laundry_lookinfly_text);
			}
		}
	}

	/**
	 * Restores opacity and colour so the next streak starts from a clean banner.
	 */
	public void streakTextAnimFinished(Object sender) {
		streakText.setVisible(false);
		streakText.setOpacity(255);
		streakText.setColor(ccColor3B.ccWHITE);
	}

	/**
	 * Adds amount to the multiplier and reports objective progress by the level reached (6 or
	 * more, 4 or more, or 2 or more). The popup shows x2 for an amount of 1 and x4 for an amount
	 * of 3, and slides from x=180 to x=130 in 1 s. The permanent label is then updated and the
	 * popup hidden. scoreMultiplierCounter is reset to 8 s, after which step calls
	 * decreaseScoreMultiplier.
	 */
	public void increaseScoreMultiplier(int amount) {
		scoreMultiplier += amount;
		if (amount == 1) amount = 2;
		if (amount == 3) amount = 4;

		if (scoreMultiplier >= MAX_SCORE_MULTIPLIER) 
			Globals.sharedInstance().incrementObjective(2, 1, 1.0f);
		else if (scoreMultiplier >= 4)
			Globals.sharedInstance().incrementObjective(1, 1, 1.0f);
		else if (scoreMultiplier >= 2)
			Globals.sharedInstance().incrementObjective(0, 2, 1.0f);
				
		lblScoreMultTemp.setVisible(true);
		lblScoreMultTemp.setPosition(180, winSize.height-15);
		lblScoreMultTemp.setString((new TextBuilder("x")).append(amount).toString());
		lblScoreMultTemp.runAction(CCFadeIn.action(0.5f));
		lblScoreMultTemp.runAction(
				CCSequence.actions(
						CCMoveTo.action(1.0f, CGPoint.make(130, winSize.height-15)),
						CCCallFuncN.action(this, "setScoreMultLabel"),
						CCCallFuncN.action(this, "hideTempScoreLabel")
				));
		scoreMultiplierCounter = 8.0f;
	}

	/**
	 * Called by step when the 8 s counter runs out. During an active streak the multiplier is held
	 * and the counter set to 0.1 s so the check repeats soon. Otherwise the multiplier drops by 2
	 * (x2 goes to x1) and the 8 s counter is re-armed, for example x6 → x4 → x2 → x1 at 8 s
	 * intervals. The counter stays at 0 once x1 is reached.
	 */
	public void decreaseScoreMultiplier() {
		if (streakTimer > 0.0f) {
			scoreMultiplierCounter = 0.1f;
		}
		else {
			if (scoreMultiplier > 2) {
				scoreMultiplier -= 2;
				scoreMultiplierCounter = 8.0f;
			} else if (scoreMultiplier == 2) {
				scoreMultiplier = 1;
				scoreMultiplierCounter = 0.0f;
			}
			// This popup runs the other way, from x=130 to x=180, while fading out; the permanent
			// label is updated before the slide starts.
			lblScoreMultTemp.setVisible(true);
			lblScoreMultTemp.setOpacity(255);
			lblScoreMultTemp.setPosition(130, winSize.height-15);
			lblScoreMultTemp.setString("x2");
			lblScoreMultTemp.runAction(
					CCSequence.actions(
							CCDelayTime.action(0.5f),
							CCFadeOut.action(0.5f)
							));
			lblScoreMultTemp.runAction(
					CCSequence.actions(
							CCCallFuncN.action(this, "setScoreMultLabel"),
							CCMoveTo.action(1.0f, CGPoint.make(180, winSize.height-15)),
							CCCallFuncN.action(this, "hideTempScoreLabel")
					));
		}
	}

	/**
	 * The permanent label is shown only above x1.
	 */
	public void setScoreMultLabel(Object sender) { 
		if (scoreMultiplier > 1) lblScoreMult.setVisible(true);
		else lblScoreMult.setVisible(false);
		lblScoreMult.setString((new TextBuilder("x")).append(scoreMultiplier).toString()); 
	}

	public void hideTempScoreLabel(Object sender) { lblScoreMultTemp.setVisible(false); }

	/**
	 * Called by isHitDoorForX with the building's door code. It pauses the boss sprites' actions
	 * (resumed in enterFinished or exitDJFinished) and updates the gym → tan → laundry streak
	 * before starting the cut-scene.
	 */
	public void enteredDoor(float doorType) {
		isJuiceHead = false;
		lastBuildingEntered = (int)doorType;
		Globals.playEffect(R.raw.door_enter); 
		setBossSchedulersAndActions(false);
		// doorType: -3 gym, -2 laundry, -1 tan, -4 DJ. Any other value still
		// clears isJuiceHead, plays the door sound and stops the boss, but starts no effect.
		if (doorType == -3) {//entered Gym
			juicedGlow.stopAllActions();
			isJuiceHead = true; 
			isStrong = true; 
			strongCounter = 0.0f;
			// Gym starts a streak at 1 from 0, restarts any partial streak at 1, and refreshes an
			// active streak (4) to 8 s.
			if (streakCounter == 0) streakCounter++;
			else if (streakCounter == 4) streakTimer = 8.0f;
			else streakCounter = 1;
			statGymEntryCounter++;
			Globals.sharedInstance().saveStat(5, 1.0f, true);
			// After the tenth gym entry, every further entry also reports this objective.
			if (statGymEntryCounter >= 10) Globals.sharedInstance().incrementObjective(3, 1, 1.0f);
			Globals.sharedInstance().incrementObjective(0, 1, 1.0f);
			Globals.sharedInstance().incrementObjective(4, 2, 1.0f);
			enterEffect(enterGym);
		} else if (doorType == -2) {//entered Laundry
			// Laundry advances a streak only at 2 (after gym then tan); any other partial streak
			// is broken.
			if (streakCounter == 2) streakCounter++;
			else if (streakCounter == 4) streakTimer = 8.0f;
			else streakCounter = 0; 
			statLaundryEntryCounter++;
			Globals.sharedInstance().saveStat(7, 1.0f, true);
			Globals.sharedInstance().incrementObjective(1, 0, 1.0f);
			Globals.sharedInstance().incrementObjective(4, 1, 1.0f);
			// The shirt cycles 1, 2, 3; shirt 3 is drawn red through the default branch of the
			// shirt switches.
			shirtNum++; 
			if (shirtNum > 3) shirtNum = 1; 
			shouldIncreaseScoreMultiplier = true;
			enterEffect(enterLaundry);
		} else if (doorType == -1) {//entered Tan
			// Tan advances a streak only at 1 (right after the gym).
			if (streakCounter == 1) streakCounter++;
			else if (streakCounter == 4) streakTimer = 8.0f;
			else streakCounter = 0;
			statTanEntryCounter++;
			Globals.sharedInstance().saveStat(3, 1.0f, true);
			Globals.sharedInstance().incrementObjective(0, 0, 1.0f);
			Globals.sharedInstance().incrementObjective(4, 0, 1.0f);
			// Full tan again, and tanTimer restarts so the next tan loss is a full 15 s away.
			tanNum = 4; 
			tanTimer = 0; 
			enterEffect(enterTan);
		} else if (doorType == -4) {//entered DJ
			// Music store: there is no cut-scene. A DJLayer scene is pushed on top, and this layer
			// waits on the scene stack until it is popped, when onEnter sees the
			// mPlayerHasExitedDJ flag.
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
			// Passes the current shirt colour, tan level and track so the DJ scene matches the
			// player.
			djScene.initPlayer(shirtColor, tanNum);
			djScene.setTrackNum(currentTrackNum);
			
			djScene.mParentScene = this;
			
			// create the scene for the DJ Layer
			CCScene scene = CCScene.node();
			scene.addChild(djScene);
			// Pushing keeps this layer alive, unlike replaceScene. isRunning is left as it is
			// here; onEnter pauses play when the scene returns.
			CCDirector.sharedDirector().pushScene(Globals.fitSceneToScreen(scene));

		}
	}

	/**
	 * onEnter also runs when the layer first appears, so the Globals flag is what tells a return
	 * from the DJ scene apart. On return it reads the chosen track, fades the player in over 1 s
	 * and resumes through exitDJFinished. It clears the listen counters if the track changed.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		if (Globals.sharedInstance().mPlayerHasExitedDJ) {
			Globals.sharedInstance().mPlayerHasExitedDJ = false;
			Globals.playEffect(R.raw.door_exit);
			
			int oldTrackNum = currentTrackNum;
			currentTrackNum = Globals.sharedInstance().mCurrentTrackNum;
			isRunning = false;
			inPause = true;
			player.runAction(CCSequence.actions(CCFadeIn.action(1.0f), CCCallFuncN.action(this, "exitDJFinished")));
			playerHair.runAction(CCSequence.actions(CCFadeIn.action(1.0f)));
			
			// Counters are reset so listening time from the old track does not count toward the
			// new one.
			if (oldTrackNum != currentTrackNum) {
				for (int i=0;i<Globals.MAX_SONGS;i++) objSongCounters[i] = 0;	
			}
		}
	}

	@Override
	public void onExit() {
		// Releases the on-screen buttons whenever the layer leaves the stage, so a button held at
		// that moment is not still pressed on return.
		controlUP.unpress(false);
		controlDOWN.unpress(false);
		controlJUMP.unpress(false);
		super.onExit();
	}

	/**
	 * Resumes play after the DJ fade-in and wakes the boss sprites paused in enteredDoor.
	 */
	public void exitDJFinished(Object sender) {
		isRunning = true;
		inPause = false;
		setBossSchedulersAndActions(true);
	}

	public void setCurrentSongNum(int songNum) {
		currentTrackNum = songNum;
	}

	/**
	 * Tests whether the player's front point X lies inside a door. Each building's span is shrunk
	 * by 30 px on both sides, and the loop stops at the first building containing X, door or not.
	 * Door offsets count from the shrunk left edge: a default-pack tan shop at X=200 has its door
	 * from 265 to 314. A hit calls enteredDoor and zeroes doorType so the door works only once.
	 */
	public boolean isHitDoorForX(float X) {
		boolean hitDoor = false;
		for (int i=0;i<bData.length;i++) {
			if (!bData[i].isFree) {
				// negate the "padding" since obstacles are positioned centered
				float X1 = bData[i].X;
				float X2 = bData[i].X + bData[i].width;
				X1 += 30;
				X2 -= 30;
				if (X >= X1 && X <= X2) {	//shift the door hitboxes with b.X
					if (bData[i].doorType < 0) {
						float D1 = X1 + bData[i].doorX1;
						float D2 = X1 + bData[i].doorX2;
						if (X >= D1 && X <= D2) {
							hitDoor = true; // did hit a door
							enteredDoor(bData[i].doorType);
							bData[i].doorType = 0;
							break;
						}
					}
					break;
				}
			}
		}
		return hitDoor;
	}

	/**
	 * Returns the lower edge of the building over X, which is the highest Y the player may reach
	 * there, or 272 when no active building covers X.
	 */
	public float findTopYforX(float X) {
    	float topY = 272;
    	for (int hCount=0; hCount<BDATALEN; hCount++) {
			if (bData[hCount].isFree==false) {
				float hLeft = bData[hCount].X;
				float hRight = hLeft + bData[hCount].width; 
				// Buildings are laid end to end, so only one contains X except at a shared edge,
				// where the lower slot index wins.
				if (X>= hLeft && X<= hRight) {
					topY = bData[hCount].topY;
					break;
				}
			}
		}
        
    	return topY;
    }

    /**
     * Starts the next boss in the cycle; step calls this 30 s into the night. The executives start
     * with a single member, and more join through its phone calls.
     */
    public void addBoss() {
        currentBossType = nextBossType;
        switch (nextBossType) {
            case BOSS_TYPE_NONE: break;
            case BOSS_TYPE_GRENADE: nextBossType = bossType.BOSS_TYPE_EXECUTIVES; break;
            case BOSS_TYPE_EXECUTIVES: nextBossType = bossType.BOSS_TYPE_BLAHGIRL; break;
            case BOSS_TYPE_BLAHGIRL: nextBossType = bossType.BOSS_TYPE_GRENADE; break;
        }
        
        switch (currentBossType) {
            case BOSS_TYPE_NONE: break;
            case BOSS_TYPE_GRENADE:
                grenadeChangeState(bossState.BOSS_STATE_ENTERING);
            break;
            case BOSS_TYPE_EXECUTIVES:
                numExecs = 1;
                isNotFirstExecCharge = false;
                execChangeState(0, bossState.BOSS_STATE_ENTERING);                
            break;
            case BOSS_TYPE_BLAHGIRL:
                blahgirlChangeState(bossState.BOSS_STATE_ENTERING);
            break;
        }
    }

    /**
     * Spawns one item just past the right edge in the first free slot, or does nothing when every
     * slot is used. Unless nextItemType forces a type, the roll gives 30% type 1, 30% type 2 and
     * 20% type 3 (girl). The remaining 20% goes to types 4–6 in a 40/40/20 split, except that on
     * the italy pack while not riding the scooter wins with one chance in three.
     */
    public void addRandomItem() {
    	int pos = findFreeItemSlot();
    	if (pos>=0) {
    		int itemType = 0;
    		
    		if (nextItemType==-1) {
    			int rndA = (int) (Math.random() * 10) + 1;
        		int rndB;
    			
    			if (rndA>=1 && rndA<= 6) {
    				rndB = (int) (Math.random() * 10) + 1;
    				if (rndB>= 1 && rndB<= 5) { itemType = 1; }
    				if (rndB>= 6 && rndB<= 10) { itemType = 2; }
    			}
    			if (rndA>=7 && rndA<=8) { itemType = 3; }
    			if (rndA>=9 && rndA<=10 ){
    				if (playerOnVespa==false && texPack.equals("italy") && (int)(Math.random() * 3) == 0) {
    					itemType = 7;
    				}
    				else {
    					rndB = (int) (Math.random() * 10) + 1;
        				if (rndB>= 1 && rndB<= 4) { itemType = 4; }
        				if (rndB>= 5 && rndB<= 8) { itemType = 5; }
        				if (rndB>= 9 && rndB<= 10) { itemType = 6; }
    				}
    			}
    		}
    		else {
    			// A forced type (8 after a boss) is used once and then cleared.
    			itemType = nextItemType; 
    			nextItemType = -1;
    		}
    		
			itemData[pos].itemType = itemType;
			itemData[pos].spriteHeart.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/effects/hearts_none.png"));
			itemData[pos].spriteHeart.setColor(ccColor3B.ccWHITE);
			
			String itemName = "";
			int r = 0;
			
			switch (itemType) {
				case 1:
					// enemy
					boolean isDuplicate = false;
					// Redraws until the pick is not among the last four enemies. Both enemy ranges
					// share one history: type 1 picks from 1–7 and type 2 from 8–13, so at least
					// two values are always free and the loop always ends.
					do {
						isDuplicate = false;
						r = (int) (Math.random() * 7) + 1;
						for (int i=0;i<CHECKENEMYLEN;i++) {
							if (r==enemyCheckAar[i]) {
								isDuplicate = true;
								break;
							}
						}
					} while (isDuplicate==true);
					// Shifts the history one place right, dropping the oldest entry, and puts the
					// new pick first.
					for (int i=2;i>=0;i--) { enemyCheckAar[i+1] = enemyCheckAar[i]; }
					enemyCheckAar[0] = r;
					itemName = new TextBuilder(texPack  ).append("/enemies/").append(texPack  ).append("_e").append(r).append(".png").toString();
				break;
				case 2:
					// enemy
					isDuplicate = false;
					do {
						isDuplicate = false;
						r = (int) (Math.random() * 6) + 1 + 7;
						for (int i=0;i<CHECKENEMYLEN;i++) {
							if (r==enemyCheckAar[i]) {
								isDuplicate = true;
								break;
							}
						}
					} while (isDuplicate==true);
					for (int i=2;i>=0;i--) { enemyCheckAar[i+1] = enemyCheckAar[i]; }
					enemyCheckAar[0] = r;
					itemName = new TextBuilder(texPack  ).append("/enemies/").append(texPack  ).append("_e").append(r).append(".png").toString();
				break;
				case 3:
					// girl
					itemData[pos].spriteHeart.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/effects/hearts.png"));
					itemData[pos].spriteHeart.setColor(ccColor3B.ccWHITE);

					isDuplicate = false;
					do {
						isDuplicate = false;
						// Girls are numbered 1–6 with a four-entry history, so at least two are
						// always available.
						r = (int) (Math.random() * 6) + 1;
						for (int i=0;i<CHECKGIRLLEN;i++) {
							if (r==girlCheckAar[i]) {
								isDuplicate = true;
								break;
							}
						}
					} while (isDuplicate==true);
					for (int i=2;i>=0;i--) { girlCheckAar[i+1] = girlCheckAar[i]; }
					girlCheckAar[0] = r;
					
					itemName = new TextBuilder("shared/girls/girl"  ).append(r).append("_fistpump_1.png").toString();
				break;
				case 4:
					// bonus
					itemName = "shared/items/bonus2.png";
					break;
				case 5:
					// bonus
					itemName = "shared/items/bonus1.png";
					break;
				case 6:
					// bonus
					itemName = "shared/items/bonus3.png";
					break;
				case 7:
					// vespa
					itemName = "italy/items/vespa.png";
					break;
				case 8:
					// extraLife
					itemName = "shared/items/extra_life.png";
					break;
			}
			
			// Width and height come from the item texture; the texture cache returns the same
			// texture for both calls.
			float itemWidth = CCTextureCache.sharedTextureCache().addImage(itemName).getContentSize().width;
			float itemHeight = CCTextureCache.sharedTextureCache().addImage(itemName).getContentSize().height;

			itemData[pos].isFree = false;
			
			lastItemSpace = 0;

			itemData[pos].width = 50;
			// Spawns 20 px past the right edge of the screen.
			itemData[pos].X = winSize.width+20;

			// Vertical room is set by the lower of the building edges at the item's left and 39 px
			// further right, minus 40. Regular items get a random Y from 20 up to that bound:
			// edges at 200 and 180 give newY 140 and a Y between 20 and 159. The extra life always
			// sits at 100.5.
			float Y1 = findTopYforX(itemData[pos].X);
			float Y2 = findTopYforX(itemData[pos].X + 39);
			int newY = (int) (Y1<Y2 ? Y1 : Y2)-40;

		    if (itemType != 8) {
		    	itemData[pos].Y = ((int) (Math.random() * newY) +20);
		    }
		    else {
		    	itemData[pos].Y = 100.5f;
		    }
			itemData[pos].spriteBack.setTexture(CCTextureCache.sharedTextureCache().addImage(itemName));
			itemData[pos].spriteBack.setColor(ccColor3B.ccWHITE);
			// The sprite was created from a placeholder image, so its texture rect has to be reset
			// to the new image's size.
			itemData[pos].spriteBack.setTextureRect(CGRect.make(0, 0, itemWidth, itemHeight));
			itemData[pos].spriteBack.setPosition(itemData[pos].X, itemData[pos].Y);
			itemData[pos].spriteBack.setVisible(true);
			itemData[pos].spriteBack.setOpacity(255);
			
			// Girls loop two fist-pump frames every 0.6 s; step stops these actions when the slot
			// is freed.
			if (itemType==3) {
				CCAnimation animItem = CCAnimation.animation("itemback");
				animItem.addFrame(new TextBuilder("shared/girls/girl"  ).append(r).append("_fistpump_1.png").toString());
				animItem.addFrame(new TextBuilder("shared/girls/girl"  ).append(r).append("_fistpump_2.png").toString());
				CCAnimate actionItem = CCAnimate.action(0.6f, animItem, false);
				itemData[pos].spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(actionItem)));
			}

			itemData[pos].spriteFront.setTexture(CCTextureCache.sharedTextureCache().addImage(itemName));
			itemData[pos].spriteFront.setColor(ccColor3B.ccWHITE);
			itemData[pos].spriteFront.setTextureRect(CGRect.make(0, 0, itemWidth, itemHeight));
			itemData[pos].spriteFront.setPosition(itemData[pos].X, itemData[pos].Y);
			// The front copy starts hidden; step decides each frame which copy is shown.
			itemData[pos].spriteFront.setVisible(false);
			itemData[pos].spriteFront.setOpacity(255);
			
			if (itemType==3) {
				CCAnimation animItem = CCAnimation.animation("itemfront");
				animItem.addFrame(new TextBuilder("shared/girls/girl"  ).append(r).append("_fistpump_1.png").toString());
				animItem.addFrame(new TextBuilder("shared/girls/girl"  ).append(r).append("_fistpump_2.png").toString());
				CCAnimate actionItem = CCAnimate.action(0.6f, animItem, false);
				itemData[pos].spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(actionItem)));
			}
    	}
    }

    /**
     * Returns the first free building slot in index order, or -1 when all are in use.
     */
    public int findFreeHouse() {
    	int found = -1;
		for (int hCount=0; hCount<BDATALEN; hCount++) {
			if (bData[hCount].isFree==true) {
				found = hCount;
				break;
			}
		}
		return found;
	}

	/**
	 * Picks the next building and places it at lastBX. A special building comes once more than 10
	 * plain ones have passed, or with chance 1/5 once more than 5 have. The special is a tan shop
	 * if more than 5 specials have passed without one; otherwise it is a music store with chance
	 * 1/10, or else tan, laundry or gym at equal odds.
	 */
	public void addRandomHouse() {
        int r = 0;
        
        if ((int) (Math.random() * 5) == 1 && lastSpecial > 5 || lastSpecial > 10){
        	if (lastTanShop>MAX_CONSECUTIVE_NON_TAN_SHOPS) { r = -1; }
            else if ((int)(Math.random() * 10) == 0) {r = -4;} // -1 tan, -2 laundry, -3 gym, -4 music store
            else { r = (int) (Math.random() * 3)-3;}
            // lastTanShop counts the special buildings since the last tan shop.
            if (r == -1) {lastTanShop = 0;} else { lastTanShop++;}
            
            lastSpecial = 0;
        }
        else {
        	boolean isDuplicate = false;
        	do {
            	isDuplicate = false;
            	// Plain buildings are numbered 1–20 and redrawn while the pick is among the last
            	// six, so 14 are always available.
            	r = (int) (Math.random() * 20) + 1;
            	for (int i=0;i<CHECKHOUSELEN;i++) {
            		if (r==houseCheckAar[i]) {
            			isDuplicate = true;
            			break;
            		}
            	}
            } while (isDuplicate==true);
            // Same history shift as for items, with six entries.
            for (int i=4;i>=0;i--) { houseCheckAar[i+1] = houseCheckAar[i]; }
            houseCheckAar[0] = r;
            
            lastSpecial++;
        }
        
        int pos = findFreeHouse();
        if (pos<0 || pos>=bData.length) {return;}
        
        String houseName = "";
        
        // All building file names follow pack/buildings/pack plus a suffix and ".png".
        TextBuilder houseNameBuilder = new TextBuilder(texPack  ).append("/buildings/").append(texPack);
        
        switch (r) {
        	case -1:
        		// tan shop
        		houseName = houseNameBuilder.append("_bTAN.png").toString();
        		bData[pos].doorType = -1;
        		// Door offsets are set here only for the default and italy packs.
        		if (texPack.equals("default")) {bData[pos].doorX1 = 35; bData[pos].doorX2 = 84;}
        		else if (texPack.equals("italy")) {bData[pos].doorX1 = 67; bData[pos].doorX2 = 120;}
        	break;
        	case -2:
        		// laundry
        		houseName = houseNameBuilder.append("_bLAUNDRY.png").toString();
        		bData[pos].doorType = -2;
        		if (texPack.equals("default")) {bData[pos].doorX1 = 47; bData[pos].doorX2 = 96;}
        		else if (texPack.equals("italy")) {bData[pos].doorX1 = 99; bData[pos].doorX2 = 152;}
        	break;
        	case -3:
        		// gym
        		houseName = houseNameBuilder .append("_bGYM.png").toString();
        		bData[pos].doorType = -3;
        		if (texPack.equals("default")) {bData[pos].doorX1 = 37; bData[pos].doorX2 = 84;}
        		else if (texPack.equals("italy")) {bData[pos].doorX1 = 46; bData[pos].doorX2 = 100;}
        	break;
        	case -4:
        		// music shop
        		bData[pos].doorType = -4;
        		// At night the closed store gets an empty door span, so it can be passed but not
        		// entered.
        		if (isNightVisible) {
        			houseName = houseNameBuilder.append("_bMUSIC_closed.png").toString();
        			bData[pos].doorX1 = 1; bData[pos].doorX2 = -1;
        		}
        		else {
        			houseName = houseNameBuilder.append("_bMUSIC_open.png").toString();
        			if (texPack.equals("default")) {bData[pos].doorX1 = 33; bData[pos].doorX2 = 78;}
        			else if (texPack.equals("italy")) {bData[pos].doorX1 = 31; bData[pos].doorX2 = 80;}
        		}
        	break;
        	default:
        		bData[pos].doorType = 0;
        		houseName = houseNameBuilder.append("_b").append(r).append(".png").toString();
        	break;
        }

        CCTexture2D houseTexture = CCTextureCache.sharedTextureCache().addImage(houseName);
	    CGSize houseSize = houseTexture.getContentSize();
	    
        float hw = houseSize.width;
        float hh = houseSize.height;
        bData[pos].isFree = false;
        
        bData[pos].width = hw;
        bData[pos].X = lastBX;
        
        bData[pos].height = hh;
        // The building hangs from the top edge, so its lower edge is the player's ceiling over it.
        bData[pos].topY = winSize.height-hh;
        
        bData[pos].sprite.setTexture(houseTexture);
        bData[pos].sprite.setTextureRect(CGRect.make(0, 0, hw, hh));
        bData[pos].sprite.setPosition(bData[pos].X,winSize.height-bData[pos].height);
        
        // Advances the placement cursor by the width so the next building starts where this one
        // ends.
        lastBX += hw;
    }

    /**
     * Releases all loaded sounds and then loops the current track; the Object parameter lets it
     * also serve as an action callback.
     */
    public void startBackMusic(Object sender) {
    	SoundEngine.sharedEngine().realesAllSounds();
		Globals.playSound(DJLayer.resourceIDForTrackNum(currentTrackNum),true);
    }

	/**
	 * With left-side input, up and down sit at the left edge anchored on their left, and jump sits
	 * at the right edge anchored on its right; right-side input mirrors this. The up button sits
	 * 65 px above the down button.
	 */
	public void arrangeControlViews(boolean isLeftSide) {
    	int upDownAnchorX;
    	int jumpAnchorX;
    	float upDownX;
    	float jumpX;
    	
    	if (isLeftSide) {
    		upDownAnchorX = 0;
    		jumpAnchorX = 1;
    		upDownX = 2;
    		jumpX = winSize.width-2;
    	}
    	else {
    		upDownAnchorX = 1;
    		jumpAnchorX = 0;
    		upDownX = winSize.width-2;
    		jumpX = 2;
    	}
        
        controlUP.setAnchorPoint(upDownAnchorX, 0);
        controlDOWN.setAnchorPoint(upDownAnchorX, 0);
        controlJUMP.setAnchorPoint(jumpAnchorX, 0);

    	controlUP.setPosition(upDownX, 67);
    	controlDOWN.setPosition(upDownX, 2);
    	controlJUMP.setPosition(jumpX, 2);
    }

	/**
	 * Sets gameSpeed and the four scroll speeds for the parallax layers: night 90, buildings and
	 * background 100, and foreground 120 px/s per unit of speed, so at 1.5 the buildings move at
	 * 150 px/s.
	 */
	public void setSpeed(float inSpeed)
    {
    	gameSpeed = inSpeed;
    	
    	scrollNightSpeed = 90 * inSpeed;
        scrollHouseSpeed = 100 * inSpeed;
        scrollBackSpeed = 100 * inSpeed;
        scrollWaterSpeed = 120 * inSpeed;
    }

    /**
     * Plays one cycle of the player's animation and calls itself again at the end, so running is a
     * self-repeating action chain. Frames are rebuilt on every call from shirt, tan, hair, jump
     * and scooter state, so any change shows on the next cycle. Anything that stops the player's
     * actions must call this again to restart the chain, and the chain ends once the player is
     * dead.
     */
    public void stepFinished(Object sender) {
        // one foot has finished stepping
		
    	// check for gameOver
    	if (isDead)
    	{
    		return;
    	}
    		    		    	    	
    	// Shirt numbers map 1 to black, 2 to blue and anything else to red.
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
    	
    	// frame length shrinks as the game speeds up
    	float stepDuration = 0.4f - (gameSpeed - 1.0f) * 0.05f;
    	
    	// With the stepDuration above, speed 1 gives 0.4 s per cycle and speed 3 gives 0.3 s. The
    	// Wait variants are 0.1 s pauses used while inPause is set.
    	CCAnimate actionPlayer, actionStars, actionHair;
    	CCDelayTime actionPlayerWait, actionStarsWait, actionHairWait;
    	actionHair = null;
    	actionHairWait = null;
    	
    	CCCallFuncN animationdone = CCCallFuncN.action(this, "stepFinished");
    	
    	// A jump shows a single frame 7 for the step duration; the jump itself is ended by
    	// jumpCounter in step.
    	if (isJumping)
		{
			// setup frames
			CCAnimation animationPlayer = CCAnimation.animation("playerJump");
			animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_7_skin_" + tanNum + ".png");
			actionPlayerWait = CCDelayTime.action(0.10f);
			actionPlayer = CCAnimate.action(stepDuration, animationPlayer, false);
			
			// setup juiced mode glow frames
			CCAnimation animationGlow = CCAnimation.animation("starsJump");
			animationGlow.addFrame("shared/player/stars4.png");
			actionStarsWait = CCDelayTime.action(0.10f);
			actionStars = CCAnimate.action(stepDuration, animationGlow, false);
			
			// setup hair
			if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL)
			{
				CCAnimation animationHair = CCAnimation.animation("hairJump");
				animationHair.addFrame("shared/player/hair/guido_7_hair_" + hairLevel + ".png");
				actionHairWait = CCDelayTime.action(0.10f);
				actionHair = CCAnimate.action(stepDuration, animationHair, false);
			}
		} 
		else 
		{
			if (playerOnVespa)
			{
				CCAnimation animationPlayer = CCAnimation.animation("playerVespa");
				animationPlayer.addFrame("italy/player/vespa_"+shirtColor+"shirt_1_skin_"+tanNum+".png");
				actionPlayerWait = CCDelayTime.action(0.10f);
				actionPlayer = CCAnimate.action(stepDuration, animationPlayer, false);
				
				CCAnimation animationStars = CCAnimation.animation("starsVespa");
				animationStars.addFrame("italy/player/vespa_glow.png");
				actionStarsWait = CCDelayTime.action(0.10f);
				actionStars = CCAnimate.action(stepDuration, animationStars, false);
				
				// setup hair
				if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL)
				{
					CCAnimation animationHair = CCAnimation.animation("hairVespa");
					animationHair.addFrame("italy/player/hair/vespa_hair_"+hairLevel+".png"); 	
					
					actionHairWait = CCDelayTime.action(0.10f);
					actionHair = CCAnimate.action(stepDuration, animationHair, false);
				}
			}
			else
			{
				// setup animation frames
				CCAnimation animationPlayer = CCAnimation.animation("player");
				animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_3_skin_" + tanNum + ".png");
				animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_4_skin_" + tanNum + ".png");
				animationPlayer.addFrame("shared/player/guido_" + shirtColor + "shirt_5_skin_" + tanNum + ".png");
				actionPlayerWait = CCDelayTime.action(0.10f);
				actionPlayer = CCAnimate.action(stepDuration, animationPlayer, false);
				
				// setup juiced mode glow frames
				CCAnimation animationGlow = CCAnimation.animation("stars");
				animationGlow.addFrame("shared/player/stars1.png");
				animationGlow.addFrame("shared/player/stars2.png"); 	
				animationGlow.addFrame("shared/player/stars3.png");
				actionStarsWait = CCDelayTime.action(0.10f);
				actionStars = CCAnimate.action(stepDuration, animationGlow, false);
				
				// setup hair
				if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL)
				{
					CCAnimation animationHair = CCAnimation.animation("hairAnim");
					animationHair.addFrame("shared/player/hair/guido_3_hair_" + hairLevel + ".png");
					animationHair.addFrame("shared/player/hair/guido_4_hair_" + hairLevel + ".png"); 	
					animationHair.addFrame("shared/player/hair/guido_5_hair_" + hairLevel + ".png");

					actionHairWait = CCDelayTime.action(0.10f);
					actionHair = CCAnimate.action(stepDuration, animationHair, false);
				}					
			}

		}
		
		// While paused, the chain only waits 0.1 s and calls itself again, polling until the pause
		// ends without animating.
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
	 * Runs once, when the opening pose ends. It starts the running chain, applies gameSpeed to the
	 * scroll speeds (for a new life this is the copied speed) and starts the game.
	 */
	public void pumpFinished(Object sender)
	{
		// pump sequence has just finished - restart stepping and running
		stepFinished(null);
		
		setSpeed(gameSpeed);
		
		isRunning = true;
	}

	/**
	 * Replaces this scene with a fresh game and restarts the music for it. Nothing is saved here,
	 * because gameOver has already saved the score.
	 */
	public void optionPlayAgain(Object sender)
	{				
		Globals.playEffect(R.raw.menu_confirm);
		
		// create new scene with a standard game layer
		CCDirector.sharedDirector().replaceScene(GameLayer.scene());		
		
		// restart the game music after the scene has been replaced
        Globals.stopSound(currentTrackNum);
		startBackMusic(null);
	}

	/**
	 * Quit from the pause menu: saves the stats and the score before leaving for the main menu.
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
	 * Costs one life: at 0 lives the game ends, otherwise loseLife restarts play on a new layer.
	 * loseLifeType picks the death sound: 1 and 2 male hit, 3 female hit, 4 grenade boss, 5
	 * executives, 6 BLAHgirl. step passes 1 for running out of tan and 2 for running into a
	 * building.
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
	 * Freezes the game, shows the death frame, flashes the player ten times (2 s) and then calls
	 * loseLifeActionFinished. The night overlay's fade is paused so it does not advance in the
	 * meantime.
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
		// Without a duration, the single death frame is simply shown.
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
		CCFadeOut actionPop1 = CCFadeOut.action(0.1f);
		CCFadeIn actionPop2 = CCFadeIn.action(0.1f);
		// Ten pairs of 0.1 s fade-out and fade-in give 2 s of flashing.
		CCRepeat actionRepeat = CCRepeat.action(CCSequence.actions(actionPop1, actionPop2), 10);
		CCCallFuncN animationdone = CCCallFuncN.action(this, "loseLifeActionFinished");
		
		// same for player hair
		CCFadeOut actionPop1Hair = CCFadeOut.action(0.1f);
		CCFadeIn actionPop2Hair = CCFadeIn.action(0.1f);
		CCRepeat actionRepeatHair = CCRepeat.action(CCSequence.actions(actionPop1Hair, actionPop2Hair), 10);
		
		player.runAction(CCSequence.actions(actionRepeat, animationdone));
		if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) { playerHair.runAction(CCSequence.actions(actionRepeatHair)); }
	}

	/**
	 * Builds a brand-new GameLayer, whose constructor resets the static pools and starts the
	 * opening pose, then copies what survives a death: lives, speed, day/night time, track, x
	 * position, hair minus one level, song counters, score and statistics. At night a running boss
	 * re-enters from the right in the new layer; by day the boss counts as passed and an extra
	 * life is spawned instead.
	 */
	public void loseLifeActionFinished(Object sender)
	{
		// create new layer
		CCScene sceneNew = CCScene.node();
		GameLayer layerNew = new GameLayer();
		layerNew.setTag(123);
		
		layerNew.lives = lives;
		
        // check if it was vespa
        if (playerOnVespa)
        {
        	// The new layer starts off the scooter, so the scooter's extra speed step is removed.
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
		// Full stamina, so the new layer's jump is ready on its first running frame.
		layerNew.stamina = STAMINA_DURATION;
		
		layerNew.nextBossType = nextBossType;
	    layerNew.bossWarningLabelShown = bossWarningLabelShown;
		
		layerNew.setHairLevel(hairLevel - 1);
		
		// Hair frame 1 matches the opening pose.
		if (layerNew.hairLevel >= MIN_VISIBLE_HAIR_LEVEL) 
        { 
        	CCAnimation animationHair = CCAnimation.animation("hairFistPump");
        	animationHair.addFrame("shared/player/hair/guido_1_hair_" + layerNew.hairLevel + ".png");
        	CCAnimate actionHair = CCAnimate.action(animationHair, false);
        	layerNew.playerHair.runAction(CCSequence.actions(actionHair));
        }
		
		// copy all the item song counters from our old layer so songs don't repeat
		for (int i = 0; i < Globals.MAX_SONGS; i++)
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
		
        // Stops the current track and starts the copied one through the new layer; startBackMusic
        // also releases whatever the constructor loaded.
        Globals.stopSound(currentTrackNum);
		layerNew.startBackMusic(null);
		
		if (isNightVisible)
		{
			// check if we are mid-boss and copy the boss data over						
			layerNew.currentBossType = currentBossType;
			// At night the overlay is shown at full opacity at once, since the new layer starts
			// with it transparent.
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
						// numExecs is carried over, so a group that has grown keeps its size.
						layerNew.numExecs = numExecs;
						
						layerNew.execChangeState(0, bossState.BOSS_STATE_ENTERING);
						layerNew.bossExecs[0].velX = -1.0f;
						
						for (int i = 1; i < MAX_EXECS; i++)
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
				// The extra life is spawned through the new layer's forced item type 8.
				layerNew.nextItemType = 8;
				layerNew.addRandomItem();					
				
				switch (currentBossType)
				{				
					case BOSS_TYPE_GRENADE:
					{
	                	layerNew.statGiantGrenadesPassed++;
	            		Globals.sharedInstance().saveStat(21, 1.0f, true);

	                	// These ChangeState calls act on this old layer and only hide its sprites
	                	// before the scene is replaced.
	                	grenadeChangeState(bossState.BOSS_STATE_OFFSCREEN);
	                	break;
					}
					case BOSS_TYPE_EXECUTIVES:
					{
	                	layerNew.statExecsPassed++;
	            		Globals.sharedInstance().saveStat(23, 1.0f, true);

	                	for (int i = 0; i < MAX_EXECS; i++)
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
		
		// The new layer's label was built with 3 lives, so it is corrected here.
		layerNew.lblLives.setString("" + lives + "x");
		
		sceneNew.addChild(layerNew);
		
		CCDirector.sharedDirector().replaceScene(Globals.fitSceneToScreen(sceneNew));
	}

	/** Called when the player has died.
	 */
	public void gameOver(int gameOverType) {
		// Marks the death so that step, the touch handlers and stepFinished stop. It saves the
		// score and stats at once, shows the death frame, flashes for 2 s and then calls
		// gameOverActionFinished.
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
		
		Globals.sharedInstance().mGameGlobalScore = this.score;
		
		Globals.sharedInstance().saveScore();
		
		this.saveStats();
		
		String shirtName;
		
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
		
		// Same tan clamp and frame names as loseLife.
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
		CCFadeOut flashFadeOut = CCFadeOut.action(0.1f);
		CCFadeIn flashFadeIn = CCFadeIn.action(0.1f);
		CCRepeat flashRepeat = CCRepeat.action(CCSequence.actions(flashFadeOut, flashFadeIn), 10);

		
		CCCallFuncN animationdone = CCCallFuncN.action(this, "gameOverActionFinished");		
		player.runAction(CCSequence.actions(flashRepeat, animationdone));
		
		CCFadeOut hairFlashFadeOut = CCFadeOut.action(0.1f);
		CCFadeIn hairFlashFadeIn = CCFadeIn.action(0.1f);
		CCRepeat hairFlashRepeat = CCRepeat.action(CCSequence.actions(hairFlashFadeOut, hairFlashFadeIn), 10);
		
		if (this.hairLevel >= MIN_VISIBLE_HAIR_LEVEL) {
			playerHair.runAction(CCSequence.actions(hairFlashRepeat));
		}
		

	}

	/**
	 * Writes each counter through Globals.saveStat, with the stat named in the comment above each
	 * call. Play time is written twice, under 26 with false and under 27 with true. The stored
	 * "stat27" value is then compared with GAME_TIME_GOAL_SECONDS, 18000 s or five hours.
	 */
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
		
		if (Globals.sharedInstance().getPref("stat27", 0.0f) >= GAME_TIME_GOAL_SECONDS) {
			
			Globals.sharedInstance().incrementObjective(4, 3, 1.0f);
			
		}
		
	}

	/**
	 * Shows the end screen: it makes the end layer and its menu visible (the menu and fog are
	 * found by tags 30 and 10 set in the constructor) and hides the HUD. The fog moves one screen
	 * width right over 6 s, jumps back to x=0 and repeats.
	 */
	public void gameOverActionFinished(Object sender) {
		
		// Play gameover sound and show the end game layer with its menu and moving fog.
		Globals.playEffect(R.raw.game_over);
		playerHealthBar.setVisible(false);
		endGameLayer.setVisible(true);
		CCMenu endGameMenu = (CCMenu) endGameLayer.getChildByTag(30);
		endGameMenu.setVisible(true);
		// the fog sprite scrolls across the screen and restarts, forever.
		CCSprite endGameFog = (CCSprite) endGameLayer.getChildByTag(10);
		endGameFog.runAction(CCRepeatForever.action((
				CCSequence.actions(CCMoveBy.action(6.0f, CGPoint.ccp(winSize.width, 0.0f)), 
				CCMoveTo.action(0.0f, CGPoint.ccp(0.0f, winSize.height / 2.0f))))));
		// Disable HUD
		lblScoreMult.setVisible(false);
		lblScoreMultTemp.stopAllActions();
		lblScoreMultTemp.setVisible(false);
		lblLives.setVisible(false);
		lblScore.setVisible(false);
	}

	/**
	 * Runs after the end-of-strength flash started in step. It clears strength, hides the glow,
	 * saves the grenade count of this strength period and resets that count.
	 */
	public void isStrongFinished(final Object sender) {
		this.isStrong = false;
		this.strongCounter = 0.0f;
		juicedGlow.setVisible(false);
		
		Globals.sharedInstance().saveStat(16, this.statGrenadesInOneStreak, false);
		
		this.statGrenadesInOneStreak = 0;
	}

	/**
	 * True when the current touch lies in the up button's 68×69 rectangle on the chosen side. It
	 * returns false while stunned or when no finger is down (touchLocation at -1, -1). step uses
	 * it to lead the executives' aim.
	 */
	public boolean isUP() {
		
		if (this.isPlayerStunned) {
			return false;
		}
		
		CGPoint boundsMin;
		CGPoint boundsMax;
		if (Globals.sharedInstance().mIsInputLeftSide) {
			// calculate bounds
			boundsMin = CGPoint.ccp(2, 67);
			boundsMax = CGPoint.ccp(70, 136);
		} else {
			// calculate bounds
			boundsMin = CGPoint.ccp(410, 67);
			boundsMax = CGPoint.ccp(478, 136);
		}
		return ((touchLocation.x >= boundsMin.x) && (touchLocation.x <= boundsMax.x) && (touchLocation.y >= boundsMin.y) && (touchLocation.y <= boundsMax.y));
		
	}

	/**
	 * Same test for the down button's rectangle, which lies directly below the up button.
	 */
	public boolean isDOWN() {

		if (this.isPlayerStunned) {
			return false;
		}
		
		CGPoint boundsMin;
		CGPoint boundsMax;
		if (Globals.sharedInstance().mIsInputLeftSide) {
			// calculate bounds			
			boundsMin = CGPoint.ccp(2, 2);
			boundsMax = CGPoint.ccp(70, 65);
		} else {
			// calculate bounds
			boundsMin = CGPoint.ccp(410, 2);
			boundsMax = CGPoint.ccp(478, 65);
		}
		return ((touchLocation.x >= boundsMin.x) && (touchLocation.x <= boundsMax.x) && (touchLocation.y >= boundsMin.y) && (touchLocation.y <= boundsMax.y));

	}

	public boolean isJUMP() {
		
		if (this.isPlayerStunned) {
			return false;
		}
		
		CGPoint boundsMin;
		CGPoint boundsMax;
		// The jump rectangle is on the side opposite the arrows.
		if (Globals.sharedInstance().mIsInputLeftSide) {
			// calculate bounds			
			boundsMin = CGPoint.ccp(410, 2);
			boundsMax = CGPoint.ccp(478, 65);			
		} else {
			// calculate bounds			
			boundsMin = CGPoint.ccp(2, 2);
			boundsMax = CGPoint.ccp(70, 65);
		}
		return ((touchLocation.x >= boundsMin.x) && (touchLocation.x <= boundsMax.x) && (touchLocation.y >= boundsMin.y) && (touchLocation.y <= boundsMax.y));
		
	}

	/**
	 * Applies the item at index to the player; step calls this every frame the boxes overlap. All
	 * item types are ignored while jumping. Setting itemType to 0 makes later overlapping frames
	 * do nothing while the sprites fade.
	 */
	public void collidedWith(int index) {
		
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
				// Strength or riding beats a guy. Riding without strength costs the scooter
				// instead of scoring, while strength scores 300 × multiplier; otherwise the guy
				// kills the player.
				if (isStrong || this.playerOnVespa) { // a strong player or a player on the vespa is not killed
					collidedItem.itemType = 0;
					collidedItem.spriteBack.runAction(CCFadeOut.action(0.5f)); // fade item
					collidedItem.spriteFront.runAction(CCFadeOut.action(0.5f)); // fade item
					collidedItem.spriteHeart.runAction(CCFadeOut.action(0.6f)); // fade heart
					if (this.playerOnVespa && !isStrong) { // on the vespa without being strong, the vespa crashes
						// crash vespa
						crashVespa();
						
					} else {
						// kill object
						Globals.playEffect(R.raw.item_bling);
						
						final int guyScore = 300 * this.scoreMultiplier;
						
						this.score += guyScore;
						
						this.statGuysCounter += 1;
						Globals.sharedInstance().saveStat(19, 1.0f, true);
						
						if (this.statGuysCounter >= 50) {
							
							Globals.sharedInstance().incrementObjective(3, 2, 1.0f);
							
						}
						
						
						showAboveHead((new Integer(guyScore)).toString(), ccColor3B.ccWHITE);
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
				// Strength or the scooter also survive a grenade item, but a strong hit subtracts
				// 300 × multiplier from the score and counts toward the
				// five-grenades-in-one-strength objective.
				if (isStrong || this.playerOnVespa) { // a strong player or a player on the vespa is not killed
					collidedItem.itemType = 0;
					collidedItem.spriteBack.runAction(CCFadeOut.action(0.5f)); // fade item
					collidedItem.spriteFront.runAction(CCFadeOut.action(0.5f)); // fade item
					collidedItem.spriteHeart.runAction(CCFadeOut.action(0.6f)); // fade heart
					if (this.playerOnVespa && !isStrong) { // on the vespa without being strong, the vespa crashes
						// crash vespa
						crashVespa();
					} else {
						// kill object
						
						final int points =  300 * this.scoreMultiplier;
						this.score -= points;
						
						this.statGrenadesCounter += 1;
						Globals.sharedInstance().saveStat(17, 1.0f, true);
						
						this.statGrenadesInOneStreak++;
						if (this.statGrenadesInOneStreak >= 5) {
							
							Globals.sharedInstance().incrementObjective(3, 0, 1.0f);
							
						}
						
						
						showAboveHead(new TextBuilder("-").append(points).toString(), ccColor3B.ccRED);
					}
				} else {
					killPlayer(3); // a grenade hit the player
					break;
				}
				break;
			case 3:
				
				// A girl is collected whenever the player is not jumping, for 150 × multiplier and
				// a heart effect.
				if (this.isJumping) { // player is jumping
					break;
				}
				
				// hottie (LOVE)
				// set to intangible;
				collidedItem.itemType = 0;
				
				// play animations
				collidedItem.spriteHeart.setVisible(true);
				collidedItem.spriteHeart.setOpacity(0xFF);
				collidedItem.spriteBack.runAction(CCFadeOut.action(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action(0.5f)); // fade item
				collidedItem.spriteHeart.runAction(CCFadeOut.action(0.6f)); // fade heart
				// Random love response
				switch ((int) (Math.random() * 3)) {
					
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
				
				
				showAboveHead((new Integer(hottieScore).toString()), ccColor3B.ccWHITE);
				
				break;
			case 4:
				// food (POINTS)
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action(0.5f)); // fade item
				
				Globals.playEffect(R.raw.item_food);
				
				// Food and drink are worth 50 × multiplier, bling 150 ×.
				final int foodScore = 50 * this.scoreMultiplier;
				this.score += foodScore;
				
				showAboveHead((new Integer(foodScore).toString()), ccColor3B.ccWHITE);
				
				break;
			case 5:
				// drink (POINTS)
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				// set to intangible;
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action(0.5f)); // fade item
				Globals.playEffect(R.raw.item_drink);
				
				final int drinkScore = 50 * this.scoreMultiplier;
				this.score += drinkScore;
				showAboveHead((new Integer(drinkScore).toString()), ccColor3B.ccWHITE);
				break;
			case 6:
				// bling (POINTS)
				
				if (this.isJumping) { // player is jumping
					break;
				}
				
				// set to intangible;
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action(0.5f)); // fade item
				Globals.playEffect(R.raw.item_bling);
				
				final int blingScore = 150 * this.scoreMultiplier;
				this.score += blingScore;
				showAboveHead((new Integer(blingScore).toString()), ccColor3B.ccWHITE);
				break;
			case 7:
				// vespa
				
				if (this.isJumping || this.playerOnVespa) { // player is jumping, or is already on the vespa
					// Ignored while jumping or when already riding.
					break;
				}
				
				this.playerOnVespa = true;
				// Riding adds one speed step, and the animation chain is restarted to switch to
				// the scooter frames. step restarts the engine sound every 0.75 s from the counter
				// set below.
				this.setSpeed(this.gameSpeed + 1);
				player.stopAllActions();
				playerHair.stopAllActions();
				stepFinished(null);
				
				// set to intangible;
				collidedItem.itemType = 0;
				// play animations
				collidedItem.spriteBack.runAction(CCFadeOut.action(0.0f)); // fade item
				// A zero-length fade hides the picked-up scooter at once.
				collidedItem.spriteFront.runAction(CCFadeOut.action(0.0f)); // fade item
				Globals.playEffect(R.raw.scooter_engine);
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
				collidedItem.spriteBack.runAction(CCFadeOut.action(0.5f)); // fade item
				collidedItem.spriteFront.runAction(CCFadeOut.action(0.5f)); // fade item
				
				// 1 up the player
				this.lives += 1;
				// 1UP: one more life and one more hair level (up to 3); the animation is restarted
				// so the new hair shows.
				this.setHairLevel(this.hairLevel + 1);
				player.stopAllActions();
				playerHair.stopAllActions();
				stepFinished(null);
				
				// and update the lives.
				lblLives.setString((new TextBuilder()).append(this.lives).append("x").toString());
				Globals.playEffect(R.raw.item_bling);
				showAboveHead("1UP", ccColor3B.ccWHITE);
				break;
		}
		
		
	}

	/**
	 * Clamps the level to 1..3 and shows the hair only above 1; for example 0 becomes 1 and 5
	 * becomes 3.
	 */
	public void setHairLevel(int newHairLevel) {
		// ensures the new hair level is within an acceptable range.
		this.hairLevel = Math.min(Math.max(newHairLevel, (MIN_VISIBLE_HAIR_LEVEL - 1)), MAX_VISIBLE_HAIR_LEVEL);
		this.playerHair.setVisible(this.hairLevel > 1);
	}

	/**
	 * Ends a ride: stops the engine, plays the crash, removes one speed step, clears any stun and
	 * plays the crash animation where the player was. step then scrolls that sprite left with the
	 * items until it leaves the screen.
	 */
	public void crashVespa() {
		
		Globals.stopEffect(R.raw.scooter_engine);
		Globals.playEffect(R.raw.scooter_crash);
		
		this.isPlayerStunned = false;
		this.vespaEngineSoundCounter = 0.0f;
		this.playerOnVespa = false;
		
		stunnedStars.setVisible(false);
		this.setSpeed(this.gameSpeed - 1);
		vespaCrashSprite.setPosition(playerPosX, playerPosY);
		vespaCrashSprite.setVisible(true);
		player.stopAllActions();
		playerHair.stopAllActions();
		stepFinished(null);
		
		CCAnimation animationVespaCrash = CCAnimation.animation("vespaCrash");
			animationVespaCrash.addFrame("italy/player/vespacrashanim/vespa1.png");
			animationVespaCrash.addFrame("italy/player/vespacrashanim/vespa2.png");
			animationVespaCrash.addFrame("italy/player/vespacrashanim/vespa3.png");		
			animationVespaCrash.addFrame("italy/player/vespacrashanim/vespa4.png");
			animationVespaCrash.addFrame("italy/player/vespacrashanim/vespa5.png");
			animationVespaCrash.addFrame("italy/player/vespacrashanim/vespa6.png");
			animationVespaCrash.addFrame("italy/player/vespacrashanim/vespa7.png");
		
			CCAnimate vespaCrashAnimate = CCAnimate.action(1.0f, animationVespaCrash, false);
		
		vespaCrashSprite.runAction(CCSequence.actions(vespaCrashAnimate));
		
	}

    /**
     * The per-frame loop, run every 1/30 s with dt in seconds; nothing happens while paused or
     * dead. The order matters: score, timers and input first, then bosses and letters, shake and
     * strength, parallax, day/night and the boss bar, buildings, the player's vertical movement
     * and building collisions, horizontal drift, the speed ramp, item spawning and collisions, and
     * tan decay. Two death paths return immediately after killPlayer.
     */
    public void step(float dt) {
        if (!inPause && !isDead) {
            // Vertical speed is 150 px/s, which is 5 px at dt = 1/30.
            float move = dt * 150f;

            CGSize s = winSize;

            if (isRunning) {
                // Score rises per frame, not per second: at 30 frames per second and x1 that is 6
                // points a second.
                score += 0.2f * scoreMultiplier;
                statPlayTimeCounter += dt;

                // Track 4 never counts toward listening.
                if (currentTrackNum != 4) {
                    objSongCounters[currentTrackNum] += dt;
                }

                if (playerTempInvulnCounter > 0) {
                    playerTempInvulnCounter -= dt;
                } else if (playerTempInvulnCounter < 0) {
                    playerTempInvulnCounter = 0;
                }

                // Once a track reaches 60 s it is stored as heard; the loop then checks whether
                // every track has been heard, for an objective.
                if (currentTrackNum != 4 && objSongCounters[currentTrackNum] >= SONG_LISTEN_GOAL_TIME &&
                        !songsListenedTo[currentTrackNum]) {
                    songsListenedTo[currentTrackNum] = true;

                    Globals.sharedInstance().setPref("songsListenedTo" + currentTrackNum, true);

                    boolean listenedToAll = true;
                    for (int i = 0; i < Globals.MAX_SONGS; i++) {
                        if (listenedToAll && songsListenedTo[i]) {
                            listenedToAll = true;
                        } else {
                            listenedToAll = false;
                        }
                    }

                    if (listenedToAll) {
                        Globals.sharedInstance().incrementObjective(1, 3, 1);
                    }
                }
            }

            // Seven digits with zero padding; the score then wraps to 0 above 9999998 so it always
            // fits.
            lblScore.setString(String.format("%07.0f", score));

            if (score > 9999998) {
                score = 0;
            }

            // Movement reads the button objects' pressed state, and only while a finger is down
            // and the game is running.
            if (touchLocation.y > 0 && isRunning) {
                // Check if the user pressed the up button or down button
                if (controlUP.isPressed()) {
                    // The target is set one frame's step ahead, so holding a button keeps the
                    // player moving at 150 px/s and releasing it stops the player.
                    playerTargetY = playerPosY + move;
                } else if (controlDOWN.isPressed()) {
                    playerTargetY = playerPosY - move;
                } else {
                    playerTargetY = playerPosY;
                }

                // Check if the user is trying to jump
                if (!playerOnVespa && canJump && controlJUMP.isPressed()) {
                    // Jumping needs full stamina and no scooter. canJump is false at the start, so
                    // the first jump waits for a 2 s charge.
                    isJumping = true;
                    canJump = false;

                    // Play jump sound effect
                    Globals.playEffect(R.raw.jump);

                    // Count jumps toward the jump objective
                    statNumJumpsCounter += 1;

                    Globals.sharedInstance().saveStat(9, 1, true);

                    if (statNumJumpsCounter >= 25) {
                        Globals.sharedInstance().incrementObjective(1, 2, 1);
                    }

                    // The jump button drops back to its empty icon.
                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow1.png"));

                    player.setOpacity(255);
                    player.stopAllActions();

                    if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) {
                        playerHair.setOpacity(255);
                        playerHair.stopAllActions();
                    }

                    // Restarts the chain now so the jump frame shows at once.
                    stepFinished(null);
                }
            }

            // Stamina refills only after a jump has ended. The icon changes at 2/3 s and 4/3 s,
            // and the jump is re-enabled at 2 s.
            if (isRunning && !canJump && !isJumping) {
                stamina += dt;

                if (stamina < 2.0f / 3.0f) {
                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow1.png"));
                } else if (stamina < 4.0f / 3.0f) {
                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow2.png"));
                } else if (stamina < STAMINA_DURATION) {
                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow3.png"));
                } else if (stamina >= STAMINA_DURATION) {
                    canJump = true;
                    stamina = 0.0f;

                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow4.png"));
                }
            }

            // The stun clears once the timer goes below zero; grenadeWarnFinished sets the timer
            // to 1.5 s.
            if (playerStunTimer < 0) {
                playerStunTimer = 0;
                isPlayerStunned = false;
                stunnedStars.setVisible(false);
            } else {
                playerStunTimer -= dt;
            }

            // When the 8 s multiplier counter runs out, decreaseScoreMultiplier either lowers the
            // multiplier or defers.
            if (scoreMultiplierCounter > 0) {
                scoreMultiplierCounter -= dt;

                if (scoreMultiplierCounter <= 0) {
                    decreaseScoreMultiplier();
                }
            }

            // While a streak is active, a trail sprite spawns every few frames, whenever
            // streakBarTimer drops below zero. It sits one z level below the player and drifts 75
            // px left over 0.75 s while cycling ten colours and fading, and then removeStreakbar
            // deletes it. When the streak time ends, the streak is reset.
            if (streakTimer > 0 && isRunning) {
                streakTimer -= dt;
                streakBarTimer -= dt;

                if (streakBarTimer < 0) {
                    streakBarTimer = 2*dt;

                    CCSprite streakBarSprite = CCSprite.sprite("shared/streakbaranim/streak_bar_0.png");
                    streakBarSprite.setAnchorPoint(0,0);

                    if (isJumping) {
                        streakBarSprite.setPosition(playerPosX - 8, playerPosY + 50);
                    } else {
                        streakBarSprite.setPosition(playerPosX - 8, playerPosY);
                    }

                    addChild(streakBarSprite, player.getZOrder()-1);

                    CCAnimation animColorFade = CCAnimation.animation("streakBarColorFade");

                    for (int i = 0; i < 10; ++i) {
                        animColorFade.addFrame("shared/streakbaranim/streak_bar_" + i + ".png");
                    }

                    streakBarSprite.runAction(CCMoveBy.action(0.75f, CGPoint.ccp(-75f, 0)));
                    streakBarSprite.runAction(CCAnimate.action(0.75f, animColorFade, true));
                    streakBarSprite.runAction(
                        CCSequence.actions(
                            CCFadeOutCustom.action(0.75f),
                            CCCallFuncND.action(this, "removeStreakbar", streakBarSprite)
                        )
                    );
                }

                if (streakTimer <= 0) {
                    streakBarTimer = 0;
                    streakCounter = 0;
                    streakTimer = 0;
                }
            }

            // A jump lasts 1.5/gameSpeed seconds, for example 1 s at speed 1.5.
            if (isJumping) {
                jumpCounter += dt;

                if (jumpCounter > 1.5f / gameSpeed) {
                    isJumping = false;
                    jumpCounter = 0;
                }
            }

            // Bosses move only while the game is running.
            if (isRunning) {
                switch (currentBossType) {
                    case BOSS_TYPE_GRENADE:
                        switch (bossGrenade.state) {
                            case BOSS_STATE_ENTERING:
                                isScreenShaking = false;

                                // The grenade boss enters at 100 px/s until its centre reaches
                                // three quarters of the screen width.
                                bossGrenade.X -= 100f * dt;

                                if (bossGrenade.X <= 0.75 * s.width - 0.5 * bossGrenade.width) {
                                    // Half the time the boss will charge after 2–3 s, otherwise it
                                    // warns after 2–3 s; -100 disables the other timer.
                                    if ((int)(Math.random() * 2) == 0) {
                                        grenadeWarningTimer = -100;
                                        grenadeChargeTimer = 2.0f + (float)Math.random();
                                    } else {
                                        grenadeChargeTimer = -100;
                                        grenadeWarningTimer = 2.0f + (float)Math.random();
                                    }

                                    bossGrenade.X = 0.75f * s.width - 0.5f * bossGrenade.width;

                                    grenadeChangeState(bossState.BOSS_STATE_WANDERING);

                                    // velY is a per-frame step of ±100·dt, using the dt of this
                                    // frame.
                                    bossGrenade.velY = (((int)(Math.random() * 2) == 0) ? -1 : 1) * dt * 100f;
                                }
                                break;
                            // An ordinary charge runs left at 400 px/s and re-enters from the
                            // right once past the left edge.
                            case BOSS_STATE_CHARGE:
                                isScreenShaking = false;
                                bossGrenade.X -= 400f * dt;
                                if (bossGrenade.X + bossGrenade.width < 0) {
                                    grenadeChangeState(bossState.BOSS_STATE_ENTERING);
                                }
                                break;
                            // Final charge: the boss keeps crossing the screen at random heights
                            // until day comes. At day the boss ends, an extra life is spawned and
                            // the grenade boss's objective bit (1) is credited once.
                            case BOSS_STATE_SUPERCHARGE:
                                isScreenShaking = false;

                                bossGrenade.X -= 400f * dt;

                                if (bossGrenade.X + bossGrenade.width < 0) {
                                    bossGrenade.X = s.width;

                                    if (!isNightVisible) {
                                        grenadeChangeState(bossState.BOSS_STATE_OFFSCREEN);
                                        currentBossType = bossType.BOSS_TYPE_NONE;
                                        bossWarningLabelShown = false;
                                        nextItemType = 8;

                                        addRandomItem();

                                        statGiantGrenadesPassed += 1;
                                        Globals.sharedInstance().saveStat(21, 1, true);

                                        // Increment level 3 objective
                                        int bossBits = (int)Globals.sharedInstance().getPref("level3_objective3", 0.0f);

                                        // The preference holds one bit per boss (1 grenade, 2
                                        // executives, 4 BLAHgirl), and incrementObjective is
                                        // called only while this boss's bit is unset.
                                        if ((bossBits & 1) == 0) {
                                            Globals.sharedInstance().incrementObjective(3, 3, 1);
                                        }
                                    } else {
                                        Globals.playEffect(R.raw.boss_rush);
                                        // New Y between 20 and 20 plus half the screen height.
                                        bossGrenade.Y = (float)Math.random() * (int)(s.height * 0.5f) + 20;
                                    }
                                }
                                break;
                            // The default branch covers WANDERING, WARNING and ROAR. velX moves
                            // the boss at up to 200 px/s but never left of its stop point, and Y
                            // bounces between 20 and 181 except while roaring.
                            default:
                                bossGrenade.X += bossGrenade.velX * dt * 200;
                                bossGrenade.X = Math.max(0.75f * s.width - 0.5f * bossGrenade.width, bossGrenade.X);

                                if (bossGrenade.state != bossState.BOSS_STATE_ROAR) {
                                    bossGrenade.Y += bossGrenade.velY;
                                }

                                // Ensure the boss doesn't leave the screen
                                if (bossGrenade.Y > MAX_VERTICAL_POSITION_BOSS) {
                                    bossGrenade.Y = MAX_VERTICAL_POSITION_BOSS;
                                    bossGrenade.velY *= -1;
                                } else if (bossGrenade.Y < MIN_VERTICAL_POSITION_BOSS) {
                                    bossGrenade.Y = MIN_VERTICAL_POSITION_BOSS;
                                    bossGrenade.velY *= -1;
                                }

                                // Handle charge timing
                                if (grenadeChargeTimer != -100) {
                                    // The charge countdown switches to CHARGE when it reaches
                                    // zero.
                                    grenadeChargeTimer -= dt;

                                    if (grenadeChargeTimer <= 0) {
                                        grenadeChangeState(bossState.BOSS_STATE_CHARGE);
                                    }
                                }

                                if (grenadeWarningTimer != -100) {
                                    // The warning countdown disarms itself at zero so the warning
                                    // fires only once.
                                    grenadeWarningTimer -= dt;

                                    if (grenadeWarningTimer <= 0) {
                                        grenadeWarningTimer = -100;
                                        grenadeChangeState(bossState.BOSS_STATE_WARNING);
                                    }
                                }

                                // Almost 56 s into the night, or as soon as day comes, the boss
                                // makes its final charge.
                                if (nightTimeCounter >= 55.9999998 || !isNightVisible) {
                                    grenadeChangeState(bossState.BOSS_STATE_SUPERCHARGE);
                                }
                                break;
                        }

                        // Both copies share the position; visibility decides which one is drawn.
                        bossGrenade.spriteBack.setPosition(bossGrenade.X, bossGrenade.Y);
                        bossGrenade.spriteFront.setPosition(bossGrenade.X, bossGrenade.Y);

                        // Check for collision with player
                        if (playerTempInvulnCounter <= 0 &&
                            playerPosX + 22 > bossGrenade.X && playerPosX + 22 <= bossGrenade.X + bossGrenade.width &&
                            playerPosY >= bossGrenade.Y - 20 && playerPosY < bossGrenade.Y + 55) {
                            // Hit box: the point 22 px right of the player must lie within the
                            // boss's width, and the player's Y between 20 below and 55 above the
                            // boss's Y; jumping does not help here. Strength instead sets
                            // strongCounter to 10, past the 8 s limit, so strength ends on the
                            // next frame. After a scooter crash, 0.5 s of invulnerability prevents
                            // a second hit right away.
                            if (!isStrong) {
                                if (playerOnVespa) {
                                    crashVespa();
                                    playerTempInvulnCounter = 0.5f;
                                } else {
                                    killPlayer(4);
                                }
                            } else {
                                strongCounter = 10.0f;
                            }
                        }

                        // Depth: when the player is above the boss, the front copy is shown.
                        if (playerPosY > bossGrenade.Y) {
                            bossGrenade.spriteBack.setVisible(false);
                            bossGrenade.spriteFront.setVisible(true);
                        } else {
                            bossGrenade.spriteBack.setVisible(true);
                            bossGrenade.spriteFront.setVisible(false);
                        }
                        break;
                    case BOSS_TYPE_EXECUTIVES:
                        // All eight slots are processed; slots in OFFSCREEN are only positioned.
                        for (int i = 0; i < MAX_EXECS; ++i) {
                            switch (bossExecs[i].state) {
                                case BOSS_STATE_ENTERING:
                                    bossHealth.setVisible(true);

                                    bossExecs[i].X -= 200f * dt;

                                    // The second column (slots 4–7) stops one width plus 10 px
                                    // further right, which is 78 px for a width of 68.
                                    float enterRowOffsetX = (i < 4) ? 0 : bossExecs[i].width + 10;

                                    if (bossExecs[i].X <= 0.7 * s.width - 0.5 * bossExecs[i].width + enterRowOffsetX) {
                                        if (i == 0) {
                                            // Only the head gets a 1 s charge timer here; the
                                            // others received theirs when they were called in.
                                            execChargeTimers[0] = 1.0f;
                                        }

                                        bossExecs[i].X = 0.7f * s.width - 0.5f * bossExecs[i].width + enterRowOffsetX;

                                        execChangeState(i, bossState.BOSS_STATE_WANDERING);
                                    }
                                    break;
                                case BOSS_STATE_WANDERING:
                                    // Update boss position

                                    bossExecs[i].X += bossExecs[i].velX * dt * 200;

                                    float wanderRowOffsetX;

                                    if (i < 4) {
                                        wanderRowOffsetX = 0;
                                    } else {
                                        wanderRowOffsetX = bossExecs[i].width + 20;
                                    }

                                    // Keeps an executive from drifting left of its stop point,
                                    // with the second column held one width plus 20 px further
                                    // right.
                                    bossExecs[i].X = Math.max(0.7f * s.width - 0.5f * bossExecs[i].width + wanderRowOffsetX, bossExecs[i].X);

                                    // Charge timing

                                    if (execChargeTimers[i] != -100) {
                                        execChargeTimers[i] -= dt;

                                        if (execChargeTimers[i] <= 0) {
                                            // After its first charge, the head takes a phone call
                                            // instead: numExecs doubles (1, 2, 4, 8) and the head
                                            // enters ROAR with a 3 s phone timer. The break leaves
                                            // only the switch.
                                            if (i == 0 && isNotFirstExecCharge) {
                                                // Head of the boss chain taking the call
                                                if (numExecs < MAX_EXECS) {
                                                    numExecs = numExecs * 2;

                                                    if (numExecs > MAX_EXECS) {
                                                        numExecs = MAX_EXECS;
                                                    }
                                                }

                                                execChangeState(i, bossState.BOSS_STATE_ROAR);

                                                execPhoneTimer = 3.0f;
                                                break;
                                            }

                                            if (i == 0) {
                                                isNotFirstExecCharge = true;
                                            }

                                            // Normal charge
                                            float targetY = playerPosY;

                                            // The aim leads the player by 84 px up or down while
                                            // the up or down button area is being touched.
                                            if (!isPlayerStunned) {
                                                if (isUP()) {
                                                    targetY += 84;
                                                } else if (isDOWN()) {
                                                    targetY -= 84;
                                                }
                                            }

                                            // velY closes the vertical gap in about 0.566631 s at
                                            // the current frame rate; a 100 px gap at dt = 1/30
                                            // gives about 5.88 px per frame.
                                            bossExecs[i].velY = ((targetY - bossExecs[i].Y) / 0.566631f) * dt;

                                            execChangeState(i, bossState.BOSS_STATE_CHARGE);
                                        }
                                    }
                                    break;
                                case BOSS_STATE_ROAR:
                                    // Only the head uses the phone state; any other slot goes back
                                    // to wandering.
                                    if (i != 0) {
                                        // Only the first executive takes the call
                                        execChangeState(i, bossState.BOSS_STATE_WANDERING);
                                        break;
                                    }

                                    execPhoneTimer -= dt;

                                    // After 3 s the head charges, aimed like a normal charge.
                                    if (execPhoneTimer <= 0) {
                                        // Charging
                                        float targetY =  playerPosY;

                                        if (!isPlayerStunned) {
                                            if (isUP()) {
                                                targetY += 84;
                                            } else if (isDOWN()) {
                                                targetY -= 84;
                                            }
                                        }

                                        bossExecs[i].velY = ((targetY - bossExecs[i].Y) / 0.566631f) * dt;

                                        execChangeState(i, bossState.BOSS_STATE_CHARGE);
                                    } else if (execPhoneTimer <= 1.0f && !execPhoneCalled) {
                                        // Call the other executives in
                                        execPhoneCalled = true;

                                        // With 1 s left, the head calls in executives 1 to
                                        // numExecs−1, once per call. Each one restarts in its row
                                        // with a charge timer 0.85 s longer than the previous one
                                        // (0.85, 1.7, 2.55 …), which counts down once it is
                                        // wandering.
                                        for (int i2 = 1; i2 < numExecs; i2++) {
                                            execChargeTimers[i2] = 0.85f * i2;
                                            execChangeState(i2, bossState.BOSS_STATE_ENTERING);

                                            bossExecs[i2].Y = execInitialYs[i2];
                                        }
                                    }
                                    break;
                                case BOSS_STATE_CHARGE:
                                    // Charge to the left and off the screen

                                    bossExecs[i].Y += bossExecs[i].velY;

                                    // The charge clamps Y to the boss band and runs left at 350
                                    // px/s.
                                    if (bossExecs[i].Y > MAX_VERTICAL_POSITION_BOSS) {
                                        bossExecs[i].Y = MAX_VERTICAL_POSITION_BOSS;
                                    } else if (bossExecs[i].Y < MIN_VERTICAL_POSITION_BOSS) {
                                        bossExecs[i].Y = MIN_VERTICAL_POSITION_BOSS;
                                    }

                                    bossExecs[i].X -= 350.0f * dt;

                                    if (bossExecs[i].X + bossExecs[i].width < 0) {
                                        execChangeState(i, bossState.BOSS_STATE_OFFSCREEN);

                                        // The head leaving resets the phone flag for the next
                                        // call.
                                        if (i == 0) {
                                            execPhoneCalled = false;
                                        }

                                        // The wave ends when the last active executive leaves. At
                                        // night the head returns alone; by day the boss is
                                        // finished, an extra life spawns and objective bit 2 is
                                        // credited once.
                                        if (i == numExecs - 1) {
                                            if (isNightVisible) {
                                                execChangeState(0, bossState.BOSS_STATE_ENTERING);
                                            } else {
                                                currentBossType = bossType.BOSS_TYPE_NONE;
                                                bossWarningLabelShown = false;
                                                nextItemType = 8;

                                                addRandomItem();

                                                statExecsPassed += 1;
                                                Globals.sharedInstance().saveStat(23, 1, true);

                                                // Increment level 3 objective
                                                int bossBits = (int)Globals.sharedInstance().getPref("level3_objective3", 0.0f);

                                                if ((bossBits & 2) == 0) {
                                                    Globals.sharedInstance().incrementObjective(3, 3, 2);
                                                }

                                                bossHealth.setVisible(false);
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Update sprite positions
                            bossExecs[i].spriteBack.setPosition(bossExecs[i].X, bossExecs[i].Y);
                            bossExecs[i].spriteFront.setPosition(bossExecs[i].X, bossExecs[i].Y);

                            // Check if the boss collided with player
                            if (playerTempInvulnCounter <= 0 &&
                                playerPosX + 22 > bossExecs[i].X && playerPosX + 22 <= bossExecs[i].X + bossExecs[i].width &&
                                playerPosY >= bossExecs[i].Y - 15 && playerPosY < bossExecs[i].Y + 15 && !isJumping) {
                                // Executives use a narrower ±15 px band and cannot hit a jumping
                                // player. A kill breaks out of the executive loop, so the others
                                // are not updated this frame.
                                if (!isStrong) {
                                    if (!playerOnVespa) {
                                        killPlayer(5);
                                        break;
                                    } else {
                                        crashVespa();
                                        playerTempInvulnCounter = 0.5f;
                                    }
                                } else {
                                    strongCounter = 10.0f;
                                }
                            }

                            // Executives in OFFSCREEN stay hidden.
                            if (bossExecs[i].state != bossState.BOSS_STATE_OFFSCREEN) {
                                if (playerPosY > bossExecs[i].Y) {
                                    bossExecs[i].spriteBack.setVisible(false);
                                    bossExecs[i].spriteFront.setVisible(true);
                                } else {
                                    bossExecs[i].spriteBack.setVisible(true);
                                    bossExecs[i].spriteFront.setVisible(false);
                                }
                            }
                        }
                        break;
                    case BOSS_TYPE_BLAHGIRL:
                        switch (bossBlahgirl.state) {
                            case BOSS_STATE_ENTERING:
                                // BLAHgirl enters at 100 px/s, stops at three quarters of the
                                // screen width and then bounces vertically.
                                bossBlahgirl.X -= 100.0f * dt;

                                if (bossBlahgirl.X <= 0.75f * s.width - 0.5f * bossBlahgirl.width) {
                                    blahgirlChangeState(bossState.BOSS_STATE_WANDERING);

                                    bossBlahgirl.X = 0.75f * s.width - 0.5f * bossBlahgirl.width;
                                    bossBlahgirl.velY = (((int)(Math.random() * 2) == 0) ? -1 : 1) * dt * 100f;
                                }
                                break;
                            case BOSS_STATE_WANDERING: {
                                // Day switches her to EXITING.
                                if (!isNightVisible) {
                                    blahgirlChangeState(bossState.BOSS_STATE_EXITING);
                                }

                                bossBlahgirl.Y += bossBlahgirl.velY;

                                if (bossBlahgirl.Y > MAX_VERTICAL_POSITION_BOSS) {
                                    bossBlahgirl.Y = MAX_VERTICAL_POSITION_BOSS;
                                    bossBlahgirl.velY *= -1;
                                } else if (bossBlahgirl.Y < MIN_VERTICAL_POSITION_BOSS) {
                                    bossBlahgirl.Y = MIN_VERTICAL_POSITION_BOSS;
                                    bossBlahgirl.velY *= -1;
                                }

                                // Counts down to the warning animation; -100 disables the
                                // countdown.
                                if (blahgirlWarningTimer != -100) {
                                    blahgirlWarningTimer -= dt;

                                    if (blahgirlWarningTimer <= 0) {
                                        blahgirlChangeState(bossState.BOSS_STATE_WARNING);
                                    }
                                }
                                break;
                            }
                            case BOSS_STATE_EXITING:
                                // The exit walks right at 100 px/s. Once she is past the right
                                // edge the boss ends, an extra life spawns and objective bit 4 is
                                // credited once.
                                bossBlahgirl.X += 100.0f * dt;

                                if (bossBlahgirl.X > s.width) {
                                    blahgirlChangeState(bossState.BOSS_STATE_OFFSCREEN);
                                    currentBossType = bossType.BOSS_TYPE_NONE;
                                    bossWarningLabelShown = false;
                                    nextItemType = 8;

                                    addRandomItem();

                                    statBlahgirlsPassed += 1;
                                    Globals.sharedInstance().saveStat(25, 1, true);

                                    // Increment level 3 objective
                                    int bossBits = (int)Globals.sharedInstance().getPref("level3_objective3", 0.0f);

                                    if ((bossBits & 4) == 0) {
                                        Globals.sharedInstance().incrementObjective(3, 3, 4);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        bossBlahgirl.spriteBack.setPosition(bossBlahgirl.X, bossBlahgirl.Y);
                        bossBlahgirl.spriteFront.setPosition(bossBlahgirl.X, bossBlahgirl.Y);

                        if (bossBlahgirl.state != bossState.BOSS_STATE_OFFSCREEN) {
                            if (playerPosY > bossBlahgirl.Y) {
                                bossBlahgirl.spriteBack.setVisible(false);
                                bossBlahgirl.spriteFront.setVisible(true);
                            } else {
                                bossBlahgirl.spriteBack.setVisible(true);
                                bossBlahgirl.spriteFront.setVisible(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // After its delay, a letter flies at 250 px/s along its direction, picks its back or
            // front label by the player's Y, and is retired once it leaves the screen.
            for (int i = 0; i < MAX_BLAHLETTERS; i++) {
                if (blahLetters[i].canCollide) {
                    blahLetters[i].delay -= dt;

                    if (blahLetters[i].delay <= 0) {
                        blahLetters[i].X += blahLetters[i].velX * 250f * dt;
                        blahLetters[i].Y += blahLetters[i].velY * 250f * dt;

                        if (playerPosY < blahLetters[i].Y) {
                            blahLetters[i].labelBack.setVisible(true);
                            blahLetters[i].labelFront.setVisible(false);
                        } else {
                            blahLetters[i].labelBack.setVisible(false);
                            blahLetters[i].labelFront.setVisible(true);
                        }

                        blahLetters[i].labelBack.setPosition(blahLetters[i].X, blahLetters[i].Y);
                        blahLetters[i].labelFront.setPosition(blahLetters[i].X, blahLetters[i].Y);

                        // Leaving past the left, bottom, top or right edge ends the letter.
                        if (blahLetters[i].X + blahLetters[i].width < 0 ||
                            blahLetters[i].Y + blahLetters[i].height < 0 ||
                            blahLetters[i].Y >= s.height ||
                            blahLetters[i].X > s.width) {
                            blahLetters[i].labelBack.setVisible(false);
                            blahLetters[i].labelFront.setVisible(false);

                            blahLetters[i].canCollide = false;
                        } else {
                            // Check for collision with player
                            if (playerTempInvulnCounter <= 0 &&
                                playerPosX + 22 > blahLetters[i].X &&
                                playerPosX + 22 <= blahLetters[i].X + blahLetters[i].width &&
                                playerPosY >= blahLetters[i].Y - 10 && playerPosY < blahLetters[i].Y + 10 && !isJumping) {
                                // Letter hit box: ±10 px vertically around the letter, and jumping
                                // avoids it. A kill stops processing the remaining letters this
                                // frame.
                                if (!isStrong) {
                                    if (!playerOnVespa) {
                                        killPlayer(6);
                                        break;
                                    } else {
                                        crashVespa();
                                        playerTempInvulnCounter = 0.5f;
                                    }
                                } else {
                                    strongCounter = 10.0f;
                                }
                            }
                        }
                    }
                }
            }

            // Handle drawing the screen when shaking
            if (isScreenShaking) {
                // While shaking, the whole layer is offset by 0–9 px on each axis every frame;
                // otherwise it returns to the origin.
                int xOff = (int)(Math.random() * 10);
                int yOff = (int)(Math.random() * 10);

                setPosition(xOff, yOff);
            } else {
                setPosition(0, 0);
            }

            // Strength lasts 8 s from the gym entry. After that a 2 s glow flash (five 0.4 s
            // fades) starts once and ends in isStrongFinished. isStrongEndCalled is cleared
            // whenever the counter is back under 8, as after a new gym visit.
            if (isStrong) {
                strongCounter += dt;

                if (strongCounter > 8.0f) {
                    if (!isStrongEndCalled) {
                        isStrongEndCalled = true;

                        CCFadeOutCustom actionFadeOut = CCFadeOutCustom.action(0.4f);
                        CCFadeInCustom actionFadeIn = CCFadeInCustom.action(0.4f);
                        CCCallFuncN actionDone = CCCallFuncN.action(this, "isStrongFinished");

                        juicedGlow.runAction(
                            CCSequence.actions(
                                actionFadeOut, actionFadeIn, actionFadeOut, actionFadeIn, actionFadeOut,
                                actionDone
                            )
                        );

                        Globals.playEffect(R.raw.power_down);
                    }
                } else {
                    isStrongEndCalled = false;
                }
            }

            // Handle scrolling of background
            scrollBackPos -= scrollBackSpeed * dt;

            // The wrap width is how far the strip reaches beyond the screen, plus the second
            // strip's width if there is one. For example, a 1024-wide strip on a 480-wide screen
            // scrolls from 0 to −544 and then jumps back by 544.
            float scrollWrapWidth = spriteBack.getTextureRect().size.width - winSize.width;

            if (spriteBack2 != null) {
                scrollWrapWidth += spriteBack2.getTextureRect().size.width;
            }

            if (scrollBackPos < -scrollWrapWidth) {
                scrollBackPos += scrollWrapWidth;
            }

            spriteBack.setPosition(scrollBackPos, 0);

            if (spriteBack2 != null) {
                // The second strip trails the first by 1024 px.
                spriteBack2.setPosition(scrollBackPos + 1024, 0);
            }

            // Handle scrolling of water
            scrollWaterPos -= scrollWaterSpeed * dt;

            scrollWrapWidth = spriteWater.getTextureRect().size.width - winSize.width;

            if (spriteWater2 != null) {
                scrollWrapWidth += spriteWater2.getTextureRect().size.width;
            }

            if (scrollWaterPos < -scrollWrapWidth) {
                scrollWaterPos += scrollWrapWidth;
            }

            spriteWater.setPosition(scrollWaterPos, 0);

            if (spriteWater2 != null) {
                spriteWater2.setPosition(scrollWaterPos + 1024, 0);
            }

            // Handle scrolling of night
            scrollNightPos -= scrollNightSpeed * dt;

            // The night overlay scrolls the same way, without a second strip.
            scrollWrapWidth = spriteNight.getTextureRect().size.width - winSize.width;

            if (scrollNightPos < -scrollWrapWidth) {
                scrollNightPos += scrollWrapWidth;
            }

            spriteNight.setPosition(scrollNightPos, 0);

            // One counter serves both day and night, and it only advances while the game is
            // running.
            if (isRunning) {
                nightTimeCounter += dt;
            }

            // At the end of a phase the phase length is subtracted, keeping any overshoot, and the
            // overlay fades over 10 s. Each night's end counts as one day passed.
            if (nightTimeCounter > NIGHT_TIME_DURATION && isNightVisible) {
                nightTimeCounter -= NIGHT_TIME_DURATION;
                spriteNight.runAction(CCFadeOut.action(NIGHT_TRANSITION_DURATION));
                isNightVisible = false;

                statDaysPassed += 1;

                Globals.sharedInstance().saveStat(11, 1 , true);
            } else if (nightTimeCounter > DAY_TIME_DURATION && !isNightVisible) {
                nightTimeCounter -= DAY_TIME_DURATION;
                spriteNight.runAction(CCFadeIn.action(DAY_TRANSITION_DURATION));
                isNightVisible = true;

                // Increment level 2 objective
                if (statDaysPassed >= 1) {
                    // This objective is credited at nightfall only after at least one full day.
                    Globals.sharedInstance().incrementObjective(2, 0, 1);
                }
            }

            // The warning is shown once per night, between 28 and 30 s in, and names nextBossType.
            if (isNightVisible && !bossWarningLabelShown &&
                nightTimeCounter >= 28.000002f && nightTimeCounter < 30) {
                bossWarningLabelShown = true;

                Globals.playEffect(R.raw.warning);

                switch (nextBossType) {
                    case BOSS_TYPE_EXECUTIVES:
                        showMessage2("EVIL EXECUTIVES", "INCOMING!");
                        break;
                    case BOSS_TYPE_BLAHGIRL:
                        showMessage2("BLABBER MOUTH", "INCOMING!");
                        break;
                    default:
                        showMessage2("GIANT GRENADE", "INCOMING!");
                        break;
                }
            }

            // A boss starts 30 s into the night if none is active.
            if (nightTimeCounter >= 30 && isNightVisible && currentBossType == bossType.BOSS_TYPE_NONE) {
                addBoss();
            }

            // Update the boss meter

            if (currentBossType != bossType.BOSS_TYPE_NONE) {
                // Boss bar by night time: four bars from 30 to 37.5 s, three until 45, two until
                // 52.5, one lit bar until about 56, then blinking until 60; by day it shows the
                // unlit single bar.
                String bossname;

                switch (currentBossType) {
                    case BOSS_TYPE_EXECUTIVES:
                        bossname = "exec";
                        break;
                    case BOSS_TYPE_BLAHGIRL:
                        bossname = "blahgirl";
                        break;
                    default:
                        bossname = "grenade";
                        break;
                }

                if (!isNightVisible) {
                    bossHealth.setTexture(
                        CCTextureCache.sharedTextureCache().addImage(
                            "shared/bosses/healthbar/" + bossname + "_health_1_off.png"
                        )
                    );
                } else if (nightTimeCounter > 30 && nightTimeCounter < 37.5) {
                    bossHealth.setTexture(
                        CCTextureCache.sharedTextureCache().addImage(
                            "shared/bosses/healthbar/" + bossname + "_health_4.png"
                        )
                    );
                } else if (nightTimeCounter < 45) {
                    bossHealth.setTexture(
                        CCTextureCache.sharedTextureCache().addImage(
                            "shared/bosses/healthbar/" + bossname + "_health_3.png"
                        )
                    );
                } else if (nightTimeCounter < 52.5) {
                    bossHealth.setTexture(
                        CCTextureCache.sharedTextureCache().addImage(
                            "shared/bosses/healthbar/" + bossname + "_health_2.png"
                        )
                    );
                } else if (nightTimeCounter < 55.999998000000005) {
                    bossHealth.setTexture(
                        CCTextureCache.sharedTextureCache().addImage(
                            "shared/bosses/healthbar/" + bossname + "_health_1_on.png"
                        )
                    );
                } else if (nightTimeCounter < NIGHT_TIME_DURATION) {
                    // Blinks every 0.2 s: the tick is floor(t×5) and an odd tick shows the lit
                    // bar, so 56.3 gives 281 (lit) and 56.5 gives 282 (unlit).
                    int blinkTick = (int)(nightTimeCounter * 5.0f);

                    if (blinkTick % 2 == 1) {
                        bossHealth.setTexture(
                            CCTextureCache.sharedTextureCache().addImage(
                                "shared/bosses/healthbar/" + bossname + "_health_1_on.png"
                            )
                        );
                    } else {
                        bossHealth.setTexture(
                            CCTextureCache.sharedTextureCache().addImage(
                                "shared/bosses/healthbar/" + bossname + "_health_1_off.png"
                            )
                        );
                    }
                }
            }

            // Scroll houses
            float scroll = scrollHouseSpeed * dt;

            // Buildings scroll at scrollHouseSpeed. A building whose right edge passes 0 frees its
            // slot and parks its sprite off-screen.
            for (int i = 0; i < BDATALEN; i++) {
                if (!bData[i].isFree) {
                    bData[i].X -= scroll;

                    if (bData[i].X + bData[i].width >= 0) {
                        bData[i].sprite.setPosition(bData[i].X, winSize.height - bData[i].height);
                    } else {
                        bData[i].isFree = true;
                        bData[i].sprite.setPosition(-winSize.width, 250f);
                    }
                }
            }

            // lastBX scrolls too, so new buildings keep joining up; the loop refills the street to
            // two screen widths.
            lastBX -= scroll;

            while (lastBX < winSize.width * 2) {
                addRandomHouse();
            }

            // Move the player toward the target lane position
            if (playerTargetY > playerPosY) {
                // Moves by at most one frame's step toward the target and stops exactly on it.
                playerPosY += move;

                if (playerPosY > playerTargetY) {
                    playerPosY = playerTargetY;
                }
            } else if (playerTargetY < playerPosY) {
                playerPosY -= move;

                if (playerPosY < playerTargetY) {
                    playerPosY = playerTargetY;
                }
            }

            // The ceiling is the lower of the building edges at 10 px left and 29 px right of the
            // player, minus 1.
            float Y1 = findTopYforX(playerPosX - 10);
            float Y2 = findTopYforX(playerPosX + 29);

            float YMAX = ((Y1 < Y2) ? Y1 : Y2) - 1;

            // Ensure the player can't leave the bottom of the screen
            if (playerPosY < MIN_VERTICAL_POSITION) {
                playerPosY = MIN_VERTICAL_POSITION;
                playerTargetY = playerPosY;
            }

            // Check if the player has run into the houses
            if (playerPosY > YMAX) {
                // Overlapping a building pushes the player back one step and checks the front
                // point for a door. If the player is still inside, because the building edge
                // dropped more than one step, the player dies with type 2.
                playerPosY -= move;
                playerTargetY = playerPosY;

                isHitDoorForX(playerPosX + 29);
            }

            if (playerPosY > YMAX) {
                killPlayer(2);
                return;
            }

            // With a boss active the player drifts left at 50 px/s, otherwise right, always kept
            // within x 70–130.
            playerVelX = (currentBossType != bossType.BOSS_TYPE_NONE) ? -1 : 1;

            if (isRunning) {
                playerPosX += playerVelX * dt * 50f;
            }

            if (playerPosX <= 70) {
                playerPosX = 70;
            } else if (playerPosX >= 130) {
                playerPosX = 130;
            }

            int vespaBobY = 0;

            if (playerOnVespa) {
                // On the scooter, vespaBobY alternates between 0 and 2 with the hundredths of play time.
                // For example, 1.234 gives 123, which is odd, so vespaBobY is 2.
                vespaBobY = ((int)(statPlayTimeCounter * 100f) % 2) * 2;
            }

            // Restarts the engine sound every 0.75 s while riding; once riding ends, the counter
            // is set to 0 and the restarts stop.
            if (vespaEngineSoundCounter > 0) {
                vespaEngineSoundCounter -= dt;

                if (vespaEngineSoundCounter <= 0) {
                    Globals.stopEffect(R.raw.scooter_engine);
                    Globals.playEffect(R.raw.scooter_engine);

                    vespaEngineSoundCounter = (playerOnVespa) ? 0.75f : 0;
                }
            }

            // Attached sprites follow the player; the bob applies only to the player and to the
            // glow while riding.
            player.setPosition(playerPosX, playerPosY + vespaBobY);

            if (playerOnVespa) {
                juicedGlow.setPosition(playerPosX + 5, playerPosY - 3 + vespaBobY);
            } else {
                juicedGlow.setPosition(playerPosX + 2, playerPosY - 3);
            }

            stunnedStars.setPosition(playerPosX - 5, playerPosY + 10);

            lblAboveHead.setPosition(playerPosX + 29, playerPosY + 50);

            // Increase game speed while running
            gameSpeedCounter += dt;

            // Every 15 s the speed rises by 0.05, capped at 3 (4 while riding), so going from 1 to
            // 3 takes 40 steps or 600 s. This counter advances whenever the game is not paused.
            if (gameSpeedCounter > 15.0f) {
                gameSpeedCounter = 0;
                gameSpeed += 0.05;

                if (playerOnVespa) {
                    if (gameSpeed > 4) {
                        gameSpeed = 4;
                    }
                } else {
                    if (gameSpeed > 3) {
                        gameSpeed = 3;
                    }
                }

                setSpeed(gameSpeed);
            }

            // Spawn items while no boss is active
            if (currentBossType == bossType.BOSS_TYPE_NONE) {
                // Increment lastItemSpace
                if (isRunning) {
                    // Items spawn only while no boss is active: after 50 px of scrolling since the
                    // last item, with a 1 in 10 chance each frame.
                    lastItemSpace += scrollHouseSpeed * dt;
                }

                if (lastItemSpace > 50 && ((int)(Math.random() * 10)) == 1 && isRunning) {
                    addRandomItem();
                }
            }

            float itemScroll = scrollHouseSpeed * dt;
            for (int i = 0; i < BDATALEN; i++) {
                if (!itemData[i].isFree) {
                    itemData[i].X -= itemScroll;

                    // Items scroll like buildings, and the slot is freed once the right edge (X +
                    // 50) passes 0.
                    if (itemData[i].X + itemData[i].width >= 0) {
                        itemData[i].spriteBack.setPosition(itemData[i].X, itemData[i].Y);
                        itemData[i].spriteFront.setPosition(itemData[i].X, itemData[i].Y);
                        itemData[i].spriteHeart.setPosition(itemData[i].X - 8, itemData[i].Y + 35);

                        if (playerPosY > itemData[i].Y) {
                            itemData[i].spriteFront.setVisible(true);
                            itemData[i].spriteBack.setVisible(false);
                        } else {
                            itemData[i].spriteBack.setVisible(true);
                            itemData[i].spriteFront.setVisible(false);
                        }

                        // The item box is 60 px wide from X and ±15 px around Y, tested against
                        // the point 29 px right of playerPosX at playerPosY.
                        float x1 = itemData[i].X;
                        float y1 = itemData[i].Y - 15;
                        float x2 = x1 + 60;
                        float y2 = y1 + 30;

                        if (x1 < playerPosX + 29 &&
                            x2 > playerPosX + 29 &&
                            y1 < playerPosY &&
                            y2 > playerPosY) {
                            // player collides with item
                            collidedWith(i);
                        }
                    } else {
                        // A freed slot parks its sprites and stops their actions, which ends any
                        // girl animation.
                        itemData[i].isFree = true;
                        itemData[i].spriteBack.setVisible(false);
                        itemData[i].spriteBack.setPosition(-winSize.width, 250f);
                        itemData[i].spriteBack.stopAllActions();
                        itemData[i].spriteFront.setVisible(false);
                        itemData[i].spriteFront.setPosition(-winSize.width, 250f);
                        itemData[i].spriteFront.stopAllActions();
                    }
                }
            }

            // The crash sprite scrolls with the items and is hidden after it leaves the left edge.
            if (vespaCrashSprite.getVisible()) {
                vespaCrashSprite.setPosition(
                    vespaCrashSprite.getPosition().x - itemScroll,
                    vespaCrashSprite.getPosition().y
                );

                if (vespaCrashSprite.getPosition().x + vespaCrashSprite.getTextureRect().size.width < 0) {
                    vespaCrashSprite.setVisible(false);
                }
            }

            // Tan fades over time
            if (isRunning) {
                // Tan drops one level every 15 s while running. From 4 it reaches 1 after 45 s
                // (with a warning) and 0 after 60 s, which kills the player with type 1.
                tanTimer += dt;

                if (tanTimer > 15) {
                    tanTimer -= 15;

                    if (tanNum > 0) {
                        tanNum--;
                    }

                    if (tanNum == 0) {
                        // Dead from tan number reaching 0
                        killPlayer(1);
                        return;
                    } else if (tanNum == 1) {
                        if (!Globals.sharedInstance().mIsPaulyMuted) Globals.playEffect(R.raw.dangerously_pale);
                        showMessage("DANGEROUSLY PALE!");
                    }
                }

                // The health bar shows tanNum bars above 1; at 1 it blinks every 0.2 s like the
                // boss bar.
                if (tanNum > 1) {
                    playerHealthBar.setTexture(
                        CCTextureCache.sharedTextureCache().addImage(
                            "shared/player/healthbar/top_" + tanNum + "_bars.png"
                        )
                    );
                } else {
                    int blinkTick = (int)(tanTimer * 5.0);

                    if (blinkTick % 2 == 1) {
                        playerHealthBar.setTexture(
                            CCTextureCache.sharedTextureCache().addImage(
                                "shared/player/healthbar/top_" + tanNum + "_bars_on.png"
                            )
                        );
                    } else {
                        playerHealthBar.setTexture(
                            CCTextureCache.sharedTextureCache().addImage(
                                "shared/player/healthbar/top_" + tanNum + "_bars_off.png"
                            )
                        );
                    }
                }
            }
        }
    }

    /**
     * Callback for streakbars, called when the bar has faded out.
     * Removes the sprite from its parent.
     * 
     * @param sender The streakbar that faded out.
     * @param streakBar The sprite used to visualize the streakbar.
     */
    public void removeStreakbar(Object sender, CCSprite streakBar) {
    	streakBar.removeFromParentAndCleanup(true);
    }

    /**
     * Called when the grenade boss changes states.
     * 
     * <p>Sets boss state, animates the grenade and sets up the callbacks for the grenade.
     * 
     * @param state The new boss state.
     * 
     * @see #grenadeWarnFinished
     * @see #grenadeRoarFinished
     * @see GameLayer.bossSpriteData
     * @see GameLayer.bossState
     */
    public void grenadeChangeState(bossState state) {
        bossGrenade.state = state;
        
        // Frame path prefix for this boss: pack/bosses/giantgrenade/pack.
        String framePathPrefix = texPack + "/bosses/giantgrenade/" + texPack;
        
        switch (state) {
        	case BOSS_STATE_OFFSCREEN:
	            // OFFSCREEN and ENTERING both reset the boss to the right edge at mid-height.
	            // ENTERING then shows both copies and falls through to start the walking loop.
	            bossGrenade.X = winSize.width;
	            bossGrenade.Y = (winSize.height - bossGrenade.height) * 0.5f;
	            
	            if (bossHealth != null)
	                bossHealth.setVisible(false);
	            
	            bossGrenade.spriteBack.setVisible(false);
	            bossGrenade.spriteFront.setVisible(false);
	            break;
	            
        	case BOSS_STATE_ENTERING:    
	            bossGrenade.X = winSize.width;
	            bossGrenade.Y = (winSize.height - bossGrenade.height) * 0.5f;
	            
	            if (bossHealth != null)
	                bossHealth.setVisible(true);
	            
	            bossGrenade.spriteBack.setVisible(true);
	            bossGrenade.spriteFront.setVisible(true);
	            // FALL THROUGH
        	case BOSS_STATE_WANDERING:
	            CCAnimation grenadeWandering = CCAnimation.animation("grenadeWander");
	            grenadeWandering.addFrame(framePathPrefix + "_MiniBoss_Grenade_1.png"); 
	            grenadeWandering.addFrame(framePathPrefix + "_MiniBoss_Grenade_2.png"); 
	            grenadeWandering.addFrame(framePathPrefix + "_MiniBoss_Grenade_3.png"); 
	            grenadeWandering.addFrame(framePathPrefix + "_MiniBoss_Grenade_4.png"); 
	            grenadeWandering.addFrame(framePathPrefix + "_MiniBoss_Grenade_5.png"); 
	            grenadeWandering.addFrame(framePathPrefix + "_MiniBoss_Grenade_6.png");
	            
	            
	            // Two animate actions share one animation, one for each copy, because an action
	            // runs on a single node.
	            CCAnimate grenadeWanderBack = CCAnimate.action(0.6f,grenadeWandering,false);
	            CCAnimate grenadeWanderFront = CCAnimate.action(0.6f,grenadeWandering,false);
	            
	            // All actions are stopped before a new animation starts, so the loop from the
	            // previous state stops changing frames.
	            bossGrenade.spriteBack.stopAllActions();
	            bossGrenade.spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(grenadeWanderBack)));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            bossGrenade.spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(grenadeWanderFront)));
	            break;
	            
        	case BOSS_STATE_WARNING:
	            // Warning: a 1 s wind-up, then grenadeWarnFinished. Only the back copy carries the
	            // callback, so it fires once.
	            Globals.playEffect(R.raw.boss_breath_windup);
	            
	            CCAnimation grenadeWarn = CCAnimation.animation("grenadeWarning");
	            grenadeWarn.addFrame(framePathPrefix + "_MiniBoss_Grenade_Warning_1.png"); 
	            grenadeWarn.addFrame(framePathPrefix + "_MiniBoss_Grenade_Warning_2.png");
	            grenadeWarn.addFrame(framePathPrefix + "_MiniBoss_Grenade_Warning_3.png");
	            grenadeWarn.addFrame(framePathPrefix + "_MiniBoss_Grenade_Warning_4.png");
	            grenadeWarn.addFrame(framePathPrefix + "_MiniBoss_Grenade_Warning_5.png");
	            grenadeWarn.addFrame(framePathPrefix + "_MiniBoss_Grenade_Warning_6.png");
	            
	            CCAnimate grenadeWarnBack = CCAnimate.action(1.0f,grenadeWarn,false);
	            CCAnimate grenadeWarnFront = CCAnimate.action(1.0f,grenadeWarn,false);
	            
	            CCCallFuncN grenadeWarnDone = CCCallFuncN.action(this, "grenadeWarnFinished");
	            
	            bossGrenade.spriteBack.stopAllActions();
	            bossGrenade.spriteBack.runAction(CCSequence.actions(grenadeWarnBack,grenadeWarnDone));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            bossGrenade.spriteFront.runAction(grenadeWarnFront);
	            break;
	            
        	// The roar lasts 0.6 s, then grenadeRoarFinished runs.
        	case BOSS_STATE_ROAR:
	            Globals.playEffect(R.raw.boss_breath_shoot);
	            
	            CCAnimation grenadeRoar = CCAnimation.animation("grenadeRoar");
	            grenadeRoar.addFrame(framePathPrefix + "_MiniBoss_Grenade_Roar_1.png"); 
	            grenadeRoar.addFrame(framePathPrefix + "_MiniBoss_Grenade_Roar_2.png");
	            grenadeRoar.addFrame(framePathPrefix + "_MiniBoss_Grenade_Roar_3.png");
	            grenadeRoar.addFrame(framePathPrefix + "_MiniBoss_Grenade_Roar_4.png");
	            grenadeRoar.addFrame(framePathPrefix + "_MiniBoss_Grenade_Roar_5.png");
	            grenadeRoar.addFrame(framePathPrefix + "_MiniBoss_Grenade_Roar_6.png");
	            
	            CCAnimate grenadeRoarBack = CCAnimate.action(0.6f,grenadeRoar,false);
	            CCAnimate grenadeRoarFront = CCAnimate.action(0.6f,grenadeRoar,false);
	            
	            CCCallFuncN grenadeRoarDone = CCCallFuncN.action(this, "grenadeRoarFinished");
	            
	            bossGrenade.spriteBack.stopAllActions();
	            bossGrenade.spriteBack.runAction(CCSequence.actions(grenadeRoarBack,grenadeRoarDone));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            bossGrenade.spriteFront.runAction(grenadeRoarFront);
	            break;
	            
        	// Both kinds of charge share this animation; step moves them differently.
        	case BOSS_STATE_SUPERCHARGE:
        	case BOSS_STATE_CHARGE:
	            Globals.playEffect(R.raw.boss_rush);
	            
	            CCAnimation grenadeCharge = CCAnimation.animation("grenadeCharge");
	            grenadeCharge.addFrame(framePathPrefix + "_MiniBoss_Grenade_Charge_1.png"); 
	            grenadeCharge.addFrame(framePathPrefix + "_MiniBoss_Grenade_Charge_2.png");
	            grenadeCharge.addFrame(framePathPrefix + "_MiniBoss_Grenade_Charge_3.png");
	            grenadeCharge.addFrame(framePathPrefix + "_MiniBoss_Grenade_Charge_4.png"); 
	            
	            CCAnimate grenadeChargeBack = CCAnimate.action(0.6f,grenadeCharge,false);
	            CCAnimate grenadeChargeFront = CCAnimate.action(0.6f,grenadeCharge,false);
	            
	            bossGrenade.spriteBack.stopAllActions();
	            bossGrenade.spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(grenadeChargeBack)));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            bossGrenade.spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(grenadeChargeFront)));
	            
	            break;
	            
        	// These states only record the new value.
        	case BOSS_STATE_EXITING:
        	default:
        		break;
        }
    }

    /**
     * Called when an exec boss changes states.
     * 
     * <p>Sets exec boss state and animates the exec.
     * 
     * @param execNum The number of the exec boss.
     * @param state The new exec boss state.
     * 
     * @see GameLayer.bossSpriteData
     * @see GameLayer.bossState
     */
    public void execChangeState(int execNum, bossState state) {
        // Records the state of one executive slot and starts its animation.
        bossExecs[execNum].state = state;
        
        switch (state) {
        	case BOSS_STATE_OFFSCREEN:
	            bossExecs[execNum].spriteBack.stopAllActions();
	            bossExecs[execNum].spriteFront.stopAllActions();
	            
	            bossExecs[execNum].spriteBack.setVisible(false);
	            bossExecs[execNum].spriteFront.setVisible(false);
	            
	            // Leaving puts the slot back at the right edge in its own row and disables its
	            // charge timer with -100.
	            bossExecs[execNum].X = winSize.width;
	            bossExecs[execNum].Y = execInitialYs[execNum];
	            
	            execChargeTimers[execNum] = -100;
	            break;
	            
        	case BOSS_STATE_ENTERING:
	            // Only the head shows the boss bar.
	            if (execNum == 0) {
	                if (bossHealth != null)
	                    bossHealth.setVisible(true);
	            }
	            
	            bossExecs[execNum].X = winSize.width;
	            bossExecs[execNum].Y = execInitialYs[execNum];
	            
	            bossExecs[execNum].spriteBack.setVisible(true);
	            bossExecs[execNum].spriteFront.setVisible(true);
	            // FALL THROUGH
        	case BOSS_STATE_WANDERING:
	            CCAnimation execWalking = CCAnimation.animation("execWalk");
	            execWalking.addFrame("shared/bosses/evilexecutive/Evil_Executive_Walk_1.png");
	            execWalking.addFrame("shared/bosses/evilexecutive/Evil_Executive_Walk_2.png"); 
	            execWalking.addFrame("shared/bosses/evilexecutive/Evil_Executive_Walk_3.png"); 
	            execWalking.addFrame("shared/bosses/evilexecutive/Evil_Executive_Walk_4.png");
	            
	            
	            CCAnimate execWalkBack = CCAnimate.action(0.6f,execWalking,false);
	            CCAnimate execWalkFront = CCAnimate.action(0.6f,execWalking,false);
	            
	            bossExecs[execNum].spriteBack.stopAllActions();
	            bossExecs[execNum].spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(execWalkBack)));
	            
	            bossExecs[execNum].spriteFront.stopAllActions();
	            bossExecs[execNum].spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(execWalkFront)));
	            break;
	            
        	case BOSS_STATE_ROAR:
	            Globals.playEffect(R.raw.exec_radio_in);
	            
	            CCAnimation execPhone = CCAnimation.animation("execPhone");
	            
	            // Phone animation: 14 phone frames followed by three walk cycles, 26 frames over
	            // 3.8 s, played once. The 3 s phone timer in step decides when the head charges.
	            for (int i = 1; i <= 14; i++) {
	                execPhone.addFrame("shared/bosses/evilexecutive/Evil_Executive_Phone_" + i + ".png");
	            }
	            
	            for (int i = 0; i < 3; i++) {
	                for (int j = 1; j <= 4; j++) {
	                    execPhone.addFrame("shared/bosses/evilexecutive/Evil_Executive_Walk_" + j + ".png");
	                }
	            }
	            
	            CCAnimate execPhoneBack = CCAnimate.action(3.8f,execPhone,false);
	            CCAnimate execPhoneFront = CCAnimate.action(3.8f,execPhone,false);
	            
	            bossExecs[execNum].spriteBack.stopAllActions();
	            bossExecs[execNum].spriteBack.runAction(CCSequence.actions(execPhoneBack));
	            
	            bossExecs[execNum].spriteFront.stopAllActions();
	            bossExecs[execNum].spriteFront.runAction(CCSequence.actions(execPhoneFront));
	            
	            break;
	            
        	// The charge animation loops until the next state change.
        	case BOSS_STATE_CHARGE:
	            Globals.playEffect(R.raw.exec_rush);
	            
	            CCAnimation execCharging = CCAnimation.animation("execCharge");
	            execCharging.addFrame("shared/bosses/evilexecutive/Evil_Executive_Run_1.png");  
	            execCharging.addFrame("shared/bosses/evilexecutive/Evil_Executive_Run_2.png");  
	            execCharging.addFrame("shared/bosses/evilexecutive/Evil_Executive_Run_3.png");  
	            execCharging.addFrame("shared/bosses/evilexecutive/Evil_Executive_Run_4.png"); 
	            
	            CCAnimate execChargeBack = CCAnimate.action(0.6f,execCharging,false);
	            CCAnimate execChargeFront = CCAnimate.action(0.6f,execCharging,false);
	            
	            bossExecs[execNum].spriteBack.stopAllActions();
	            bossExecs[execNum].spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(execChargeBack)));
	            
	            bossExecs[execNum].spriteFront.stopAllActions();
	            bossExecs[execNum].spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(execChargeFront)));
	            break;
	            
        	// These states only record the new value for an executive.
        	case BOSS_STATE_EXITING:
        	case BOSS_STATE_SUPERCHARGE:
        	case BOSS_STATE_WARNING:
        		break;
        	default:
        		break;
        }
    }

    /**
     * Called when the blahgirl changes states.
     * 
     * <p>Sets the boss state, animates the blahgirl, spawns letters and sets up callbacks.
     * 
     * @param state The new boss state.
     * 
     * @see #blahgirlWarnFinished
     * @see #blahgirlRoarFinished
     * @see GameLayer.bossSpriteData
     * @see GameLayer.bossState
     */
    public void blahgirlChangeState(bossState state) {
        // Records BLAHgirl's state and starts her animation; ROAR also launches a fan of letters.
        bossBlahgirl.state = state;
        
        switch (state) {
	        // Leaving hides her and moves her to the right edge; her Y is kept.
	        case BOSS_STATE_OFFSCREEN:
	            if (bossHealth != null)
	                bossHealth.setVisible(false);
	            
	            bossBlahgirl.spriteBack.stopAllActions();
	            bossBlahgirl.spriteFront.stopAllActions();
	            
	            bossBlahgirl.spriteBack.setVisible(false);
	            bossBlahgirl.spriteFront.setVisible(false);
	            
	            bossBlahgirl.X = winSize.width;
	            break;
	            
	        case BOSS_STATE_ENTERING:
	            if (bossHealth != null)
	                bossHealth.setVisible(true);
	            // FALL THROUGH
	        case BOSS_STATE_WANDERING:
	        // ENTERING, WANDERING and EXITING all use the walking loop.
	        case BOSS_STATE_EXITING:
	            CCAnimation girlWalking = CCAnimation.animation("blahgirlWalk");
	            girlWalking.addFrame("shared/bosses/blahgirl/Blahgirl_Walk_1.png");
	            girlWalking.addFrame("shared/bosses/blahgirl/Blahgirl_Walk_2.png");
	            girlWalking.addFrame("shared/bosses/blahgirl/Blahgirl_Walk_3.png");
	            girlWalking.addFrame("shared/bosses/blahgirl/Blahgirl_Walk_4.png");
	            
	            CCAnimate girlWalkBack = CCAnimate.action(0.6f,girlWalking,false);
	            CCAnimate girlWalkFront = CCAnimate.action(0.6f,girlWalking,false);
	            
	            bossBlahgirl.spriteBack.stopAllActions();
	            bossBlahgirl.spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(girlWalkBack)));
	            
	            bossBlahgirl.spriteFront.stopAllActions();
	            bossBlahgirl.spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(girlWalkFront)));
	            break;
	            
	        case BOSS_STATE_WARNING:
	            // Warning: 12 frames over 1.8 s, then blahgirlWarnFinished.
	            Globals.playEffect(R.raw.girlboss_blah_windup);
	            
	            CCAnimation girlWarn = CCAnimation.animation("blahgirlWarning");
	            
	            for (int i = 1; i <= 12; i++) {
	                girlWarn.addFrame("shared/bosses/blahgirl/Blahgirl_Warning_" + i + ".png");
	            }
	            
	            CCAnimate girlWarnBack = CCAnimate.action(1.8f,girlWarn,false);
	            CCAnimate girlWarnFront = CCAnimate.action(1.8f,girlWarn,false);
	            
	            CCCallFuncN girlWarnDone = CCCallFuncN.action(this, "blahgirlWarnFinished");
	            
	            bossBlahgirl.spriteBack.stopAllActions();
	            bossBlahgirl.spriteBack.runAction(CCSequence.actions(girlWarnBack, girlWarnDone));
	            
	            bossBlahgirl.spriteFront.stopAllActions();
	            bossBlahgirl.spriteFront.runAction(girlWarnFront);
	            break;
	            
	        case BOSS_STATE_ROAR:
	            Globals.playEffect(R.raw.girlboss_blah_shoot);
	            
	            // The sweep direction is picked at random.
	            int dir;
	            if((int)(Math.random() * 2) == 0) {
	                dir = -1;
                } else {
	                dir = 1;
                }
	            
	            // Spawn blah letters in a fan, leaving a gap the player can pass through
	            final int numNewBlahLetters = 16;
	            // The fan has 16 directions over 55°, centred on 180° (straight left). Four
	            // consecutive directions starting at startIndex are skipped to leave a gap, except
	            // the last direction, which always fires.
	            final int blahLetterSpacerNum = 4;
	            final float arcAmount = 55.0f;
	            final float degToRad = 0.01745329252f;
	            
	            float baseAngle = 180.0f;
	            // The angle starts half the arc before 180° in the sweep direction and is advanced
	            // before each use. With dir = 1 the first letter flies at 180 − 27.5 + 3.4375 =
	            // 155.9375° and the last at 207.5°.
	            float offsetAngle = baseAngle - (arcAmount * dir) / 2;
	            
	            int startIndex = blahLetterSpaceStartIndex;
	            int letterIndex = 0;
	            
	            // For the reversed sweep the gap start is mirrored as 13 −
	            // blahLetterSpaceStartIndex, so 5 becomes 8.
	            if (dir == -1)
	                startIndex = numNewBlahLetters - blahLetterSpaceStartIndex - blahLetterSpacerNum + 1;
	            
	            for (int i = 0; i < numNewBlahLetters; i++) {
	                offsetAngle += (arcAmount * dir) / numNewBlahLetters;
	                
	                if (i < startIndex || i >= startIndex + blahLetterSpacerNum || i == numNewBlahLetters - 1) {	                    
	                    // Every letter starts at her position, 25 px up.
	                    blahLetters[blahLetterIndex].X = bossBlahgirl.X;
	                    blahLetters[blahLetterIndex].Y = bossBlahgirl.Y + 25.0f;
	                    blahLetters[blahLetterIndex].velX = (float) Math.cos(offsetAngle * degToRad);
	                    blahLetters[blahLetterIndex].velY = (float) Math.sin(offsetAngle * degToRad);
	                    // letterIndex counts only the letters actually fired, so they leave 0.05 s
	                    // apart with no pause at the gap.
	                    blahLetters[blahLetterIndex].delay = letterIndex * 0.05f;
	                    blahLetters[blahLetterIndex].canCollide = true;
	                    
	                    blahLetterIndex++;
	                    
	                    // Ring buffer of 60: when it wraps, it reuses the oldest slot even if that
	                    // letter is still flying.
	                    if (blahLetterIndex >= MAX_BLAHLETTERS)
	                        blahLetterIndex = 0;
	                    
	                    letterIndex++;
	                }
	            }
	            
	            CCAnimation girlRoar = CCAnimation.animation("blahgirlRoar");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_1.png");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_2.png");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_3.png");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_4.png");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_5.png");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_6.png");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_7.png");
	            girlRoar.addFrame("shared/bosses/blahgirl/Blahgirl_Talking_8.png");
	            
	            CCAnimate girlRoarBack = CCAnimate.action(0.8f,girlRoar,false);
	            CCAnimate girlRoarFront = CCAnimate.action(0.8f,girlRoar,false);
	            
	            CCCallFuncN girlRoarDone = CCCallFuncN.action(this, "blahgirlRoarFinished");
	            
	            bossBlahgirl.spriteBack.stopAllActions();
	            // The roar animation lasts 0.8 s, then blahgirlRoarFinished runs.
	            bossBlahgirl.spriteBack.runAction(CCSequence.actions(girlRoarBack,girlRoarDone));
	            
	            bossBlahgirl.spriteFront.stopAllActions();
	            bossBlahgirl.spriteFront.runAction(girlRoarFront);
	            break;
	            
	        default:
	            break;
        }
    }

	/**
	 * After the roar the grenade boss charges, but only at night.
	 */
	public void grenadeRoarFinished(Object sender)
	{	
		if (isNightVisible)
		{
			
			grenadeChangeState(bossState.BOSS_STATE_CHARGE);
			isScreenShaking = false;
		}
	}

	/**
	 * After the warning at night, the screen starts shaking and the boss roars. Unless the player
	 * is strong, they are stunned for 1.5 s; a strong player instead loses strength (counter set
	 * to 10).
	 */
	public void grenadeWarnFinished(Object sender)
	{		
		if (isNightVisible)
		{
		
			isScreenShaking = true;
			grenadeChangeState(bossState.BOSS_STATE_ROAR);
			if (isStrong == false)
			{
				playerStunTimer = 1.5f;
				isPlayerStunned = true;
				stunnedStars.setVisible(true);
				if (!Globals.sharedInstance().mIsPaulyMuted) Globals.playEffect(R.raw.pauly_dazed);
			} else {
				strongCounter = 10.0f;
			}
		}
	}

	/**
	 * At night, half the time she wanders with a 0.5–1 s warning timer; otherwise she fires again
	 * at once with the gap moved. Away from the ends the gap moves by −2 to +2, from 1 by 0 to +2
	 * and from 12 by −2 to 0, and the clamp keeps it within 1..12. By day she exits.
	 */
	public void blahgirlRoarFinished(Object sender)
	{
		if (isNightVisible)
		{
		
			// behaviors
			// 50% wander
			// 50% stay in lane
			if ((int)(Math.random()*2) == 0)
			{
				blahgirlWarningTimer = 0.5f + (float)Math.random()*0.5f;
				blahgirlChangeState(bossState.BOSS_STATE_WANDERING);
			} else {
				blahgirlWarningTimer = -1;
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
			
			// After the warning, a fresh random gap start from 1 to 12 is chosen, then she fires.
			blahLetterSpaceStartIndex = 1+ (int)(Math.random()*12);
			blahgirlChangeState(bossState.BOSS_STATE_ROAR);
		} else {
			blahgirlChangeState(bossState.BOSS_STATE_EXITING);	
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		if (isDead == false)
		{
			// Stores the touch in GL coordinates for isUP, isDOWN, isJUMP and step.
			touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		}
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
			// Lifting a finger clears touchLocation, which stops movement input. If the lift
			// happens between x 80 and 400, clear of the control columns, and the game is not
			// paused, the pause menu opens.
			touchLocation.x = -1;
			touchLocation.y = -1;
			CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			
			CGPoint pauseAreaLeft = CGPoint.ccp(80, 0);
			CGPoint pauseAreaRight = CGPoint.ccp(400, 0);
			if (location.x >= pauseAreaLeft.x && location.x < pauseAreaRight.x && inPause == false)
			{
				Globals.playEffect(R.raw.pause_enter);
				Globals.pauseSound();
				showPauseMenu();
			}
		}
		return false;	
	}

	/**
	 * Pauses the game: step stops through inPause, the menu takes touches, and the actions of
	 * active items, the boss and the player sprites are paused so all animations freeze.
	 */
	protected void showPauseMenu()
	{
		inPause = true;
		layerPause.setVisible(true);
		pauseMenu.setIsTouchEnabled(true);
		for (int i=0; i<BDATALEN; i++)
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

	/**
	 * Undoes everything showPauseMenu paused.
	 */
	protected void hidePauseMenu()
	{
		inPause = false;
		layerPause.setVisible(false);
		pauseMenu.setIsTouchEnabled(false);
		for (int i=0; i<BDATALEN; i++)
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

	/**
	 * Pauses or resumes the actions of the current boss's sprites only; with no boss active it
	 * does nothing.
	 */
	public void setBossSchedulersAndActions(boolean resume)
	{
		switch (currentBossType)
		{
			case BOSS_TYPE_NONE:
			break;
			
			case BOSS_TYPE_BLAHGIRL:
			if (resume == true)
			{
				bossBlahgirl.spriteBack.resumeSchedulerAndActions();
				bossBlahgirl.spriteFront.resumeSchedulerAndActions();
			} else {
				bossBlahgirl.spriteBack.pauseSchedulerAndActions();
				bossBlahgirl.spriteFront.pauseSchedulerAndActions();
			}	
			break;
			
			case BOSS_TYPE_EXECUTIVES:
				for (int i=0; i<MAX_EXECS; i++)
				{
					if (resume == true)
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
			if (resume == true)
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
	// Acts only from the visible pause menu, so the pauses used by doors, the DJ scene and death
	// cannot be ended here. The music is restarted through startBackMusic.
	if (inPause == true)
	{
		if (layerPause.getVisible())
		{			
			startBackMusic(null);
			Globals.playEffect(R.raw.pause_exit);
			hidePauseMenu();
		}
	}
}

/**
 * Flips the global mute and rebuilds the menu so the icon matches.
 */
public void optionToggleSound(Object sender)
{
	if (SoundEngine.sharedEngine().isMute())
	{
		SoundEngine.sharedEngine().unmute();
	} else {
		SoundEngine.sharedEngine().mute();
	}
	Globals.playEffect(R.raw.menu_confirm);
	constructPauseMenu();
}

public void optionTogglePaulySound(Object sender)
{
	// Flips the voice mute flag and rebuilds the menu so its icon matches.
	Globals.sharedInstance().mIsPaulyMuted = !Globals.sharedInstance().mIsPaulyMuted;
	Globals.playEffect(R.raw.menu_confirm);
	constructPauseMenu();
}

public void optionToggleControls(Object sender)
{
	Globals.playEffect(R.raw.menu_confirm);
	
	// Flips the input side, moves the buttons and rebuilds the menu for the new icon; isUP, isDOWN
	// and isJUMP read the same flag.
	Globals.sharedInstance().mIsInputLeftSide = (Globals.sharedInstance().mIsInputLeftSide == true) ? false : true;	
	arrangeControlViews(Globals.sharedInstance().mIsInputLeftSide); // actually toggle
	constructPauseMenu();
}

/**
 * Rebuilds the pause menu from the current settings: resume and quit in the middle, and three
 * toggle icons on the left. The old menu is removed first; pauseMenu is still null during the
 * constructor's first call.
 */
private void constructPauseMenu()
{
	if (pauseMenu != null)
	{
		pauseMenu.removeFromParentAndCleanup(true);
	}
		
	CCLabel menuItemResumeLabel = CCLabel.makeLabel("RESUME", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
	menuItemResumeLabel.setColor(Globals.MENU_COLOR_BLUE);
	menuItemResumeLabel.getTexture().setAliasTexParameters();
	CCMenuItemLabel menuItemResume = CCMenuItemLabel.item(menuItemResumeLabel, this, "optionUnpause");
	
	menuItemResume.setPosition(winSize.width/2, 96);
	
	CCLabel menuItemQuitLabel = CCLabel.makeLabel("QUIT", Globals.DEFAULT_FONT_NAME, Globals.LARGE_FONT_SIZE);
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
	paulySoundTex.setAliasTexParameters();
	CCMenuItem menuItemPaulySound = CCMenuItemImage.item(CCSprite.sprite(paulySoundTex), CCSprite.sprite(paulySoundTex), this, "optionTogglePaulySound");
	menuItemPaulySound.setAnchorPoint(0,0);
	menuItemPaulySound.setPosition(7, 96);
	
	String controlsImageFile;
	if (Globals.sharedInstance().mIsInputLeftSide)
	{
		controlsImageFile = "shared/menus/shared/controls_left.png";
	} else {
		controlsImageFile = "shared/menus/shared/controls_right.png";
	}
	
	CCTexture2D controlsTex = CCTextureCache.sharedTextureCache().addImage(controlsImageFile);
	controlsTex.setAliasTexParameters();
	CCMenuItem menuItemControls = CCMenuItemImage.item(CCSprite.sprite(controlsTex), CCSprite.sprite(controlsTex), this, "optionToggleControls");
	menuItemControls.setAnchorPoint(0,0);
	menuItemControls.setPosition(7, 50);
	
	
	// The menu sits at the origin so item positions are in pause-layer coordinates.
	pauseMenu = CCMenu.menu(menuItemResume, menuItemQuit, menuItemSound, menuItemControls, menuItemPaulySound);
	pauseMenu.setPosition(0, 0);
	layerPause.addChild(pauseMenu);
	
}
}
