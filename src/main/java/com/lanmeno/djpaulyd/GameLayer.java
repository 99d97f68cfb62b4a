package com.lanmeno.djpaulyd;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * The main game layer.
 */
public class GameLayer extends CCLayer {

	/** Enum to hold each boss state. */
	public enum bossState {
		
		/**
		 * The declaration order fixes each state's ordinal and the result of compareTo, so
		 * inserting or reordering states changes any stored ordinal or any ordering check between
		 * states.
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
		 * BOSS_TYPE_NONE is declared first and so has ordinal 0. Adding a constant before it
		 * shifts the ordinal of every later boss type.
		 */
		BOSS_TYPE_NONE,
		BOSS_TYPE_GRENADE,
		BOSS_TYPE_EXECUTIVES,
		BOSS_TYPE_BLAHGIRL
		
	};
	
	/** Data struct for background sprites. */
	public class bSpriteData {
		/**
		 * This is a non-static inner class, so every instance is bound to an enclosing GameLayer
		 * and must be created through one, as in layer.new bSpriteData(). The static bData array
		 * has BDATALEN (40) slots, shared by all GameLayer instances, and each slot is null until
		 * an instance is stored in it.
		 */
		public float height;
		public float width;
		public float X;
		public float Y;
		public float topY;
		public float doorX1;
		public float doorX2;
		public float doorType;
		public CCSprite sprite;
		/**
		 * A freshly constructed instance has isFree false and sprite null, because Java gives
		 * unassigned fields their defaults. It is not marked free until code sets it.
		 */
		public boolean isFree;
	}
	
	/** Data struct for Item specific sprites. */
	public class itemSpriteData {
		/**
		 * Like bSpriteData, this inner class needs an enclosing GameLayer to be constructed. The
		 * static itemData array also has BDATALEN (40) slots that start out null.
		 */
		public float height;
		public float width;
		public float X;
		public float Y;
		public float topY;
		/**
		 * itemType is a plain int, so nothing in this class limits it to a known range. A new
		 * instance starts at 0.
		 */
		public int itemType;
		public CCSprite spriteBack;
		public CCSprite spriteFront;
		public CCSprite spriteHeart;
		/**
		 * A new instance has isFree false and all three sprites null until they are assigned.
		 */
		public boolean isFree;
	}	

	/** Data struct for any boss-related sprites, including BLAHgirl's sprites. */
	public class bossSpriteData {
		/**
		 * One shape serves bossGrenade, bossBlahgirl and each element of bossExecs. Each instance
		 * needs an enclosing GameLayer to be constructed.
		 */
		public float width;
		public float height;
		public float X;
		public float Y;
		public float velX;
		public float velY;
		public CCSprite spriteBack;
		public CCSprite spriteFront;
		/**
		 * state starts as null, not BOSS_STATE_OFFSCREEN. A switch on a null enum value throws
		 * NullPointerException, so it must be assigned before the first switch or comparison that
		 * dereferences it.
		 */
		public bossState state;
	}
	
	/** Data struct for BLAHgirl's letter projectiles. */
	public class blahProjectileData {
		/**
		 * Elements of blahLetters use this shape. Each instance needs an enclosing GameLayer, and
		 * the array slots stay null until filled.
		 */
		public float width;
		public float height;
		public float X;
		public float Y;
		public float velX;
		public float velY;
		public float delay;
		/**
		 * canCollide starts false on a new instance, so a letter takes part in collisions only
		 * after code sets it to true.
		 */
		public boolean canCollide;
		/**
		 * Both labels are null on a new instance and must be created before any position or text
		 * is applied to them.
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
}
