package com.lanmeno.djpaulyd;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.javolution.TextBuilder;

public class GameLayer extends CCLayer {
	public static final CGSize winSize = Globals.WINSIZE;
	/**
	 * These pools are static, so they are shared by every GameLayer. Each construction replaces
	 * all 40 slots in each pool.
	 */
	public static bSpriteData[] bData = new bSpriteData[40];
	public static itemSpriteData[] itemData = new itemSpriteData[40];
	public static float lastBX;
	
	//----- background
	public CCSprite spriteBack,spriteBack2;
	
	//----- bosses
	public bossSpriteData bossGrenade;
	public bossSpriteData[] bossExecs;
	public bossSpriteData bossBlahgirl;
	public float[] execInitialYs;
	public float playerPosX;
	
	//----- player + extras
	public CCSprite player,juicedGlow,playerHair,stunnedStars,vespaCrashSprite;
	public CCBitmapFontAtlas lblAboveHead;
	public float[] execChargeTimers;
	
	//----- controls
	public CCHoldableButton controlUP, controlDOWN, controlJUMP;
	
	//----- gameplay stats
	public int lives,scoreMultiplier,currentTrackNum;
	
	public bossType currentBossType;
	public boolean bossWarningLabelShown;
	public bossType nextBossType;
	public int streakCounter;
	public float streakTimer,streakBarTimer;
	public boolean playerOnVespa;
	public float playerTempInvulnCounter;
	public int nextItemType;
	public int lastTanShop;
	public float vespaEngineSoundCounter;
	public int[] houseCheckAar = new int[6];
	public int[] girlCheckAar = new int[4];
	public int[] enemyCheckAar = new int[4];
	
	public float[] objSongCounters;
	public boolean[] songsListenedTo;
	public boolean isHoldingUp,isHoldingDown;
	
	//----- player stats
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
	
	//----- blahgirl
	public int blahLetterIndex;
	public blahProjectileData[] blahLetters;
	
	//----- background properties
	public String texPack;
	public float scrollBackPos,scrollBackSpeed;
	public float scrollWaterPos,scrollWaterSpeed;
	public float scrollNightPos,scrollNightSpeed;
	public boolean isNightVisible;
	public CCSprite spriteWater,spriteWater2,spriteNight;
	
	//----- global properties
	public float gameSpeed,gameSpeedCounter;
	public int shirtNum,tanNum;
	public double tanTimer;
	public int lastSpecial;
	public boolean isStrong;
	public float strongCounter;
	public boolean isDead;
	public float lastItemSpace;
	public float score;
	public CCSprite streakText,bossHealth,playerHealthBar;
	
	//----- labels on top
	public CCLayer endGameLayer;
	public CCBitmapFontAtlas lblLives,lblScore,lblScoreMult,lblScoreMultTemp,lblMessage,lblMessage2;
	
	//----- pause menu
	public CCSprite endGameBack;
	public CCColorLayer layerPause;
	public CCMenu pauseMenu;
	
	//----- effect icons
	public CCSprite enterDark,enterGym,enterTan,enterLaundry;
	public CCBitmapFontAtlas lblPause;
	
	//----- touches
	public CGPoint touchLocation;
	public float playerPosY,playerTargetY;
	
	//----- game states
	public boolean isRunning,inPause;

	
	/**
	 * Non-static inner class, so instances can only be created through a GameLayer instance, as
	 * this constructor does.
	 */
	public class bossSpriteData
	{
		public float X,Y;
		public float velX,velY;
		public float width,height;
		public CCSprite spriteBack,spriteFront;
		public bossState state;
	}
	
	/**
	 * Each boss moves through these states. The constructor puts every boss in
	 * BOSS_STATE_OFFSCREEN.
	 */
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
	};
	
	/**
	 * One pooled house slot. isFree marks whether the slot can be reused.
	 */
	public class bSpriteData
	{
		public float X,Y;
		public float topY;
		public float width,height;
		public boolean isFree;
		public CCSprite sprite;
		public float doorType,doorX1,doorX2;
	};
	
	/**
	 * One pooled blahgirl letter. Each letter has a back and a front label drawn at different
	 * depths.
	 */
	public class blahProjectileData
	{
		public float X,Y;
		public float velX,velY;
		public float width,height;
		public CCBitmapFontAtlas labelBack,labelFront;
		public float delay;
		public boolean canCollide;
	}
	
	/**
	 * Builds the whole scene graph in draw order, resets all gameplay state, schedules the update
	 * loop and starts the music.
	 */
	protected GameLayer() {
		super();
		if(this == null)
		{
			return;
		}
		setAnchorPoint(0.0f, 0.0f);
		setIsTouchEnabled(true);
		
		// Every addChild below takes the next value of this counter, so the order of the calls is
		// the draw order: backdrop, houses, item backs, bosses, player, item fronts, foreground,
		// HUD, pause strip, and endGameLayer last on top. Moving a block changes what covers what.
		int zOrder = 0;
		
		texPack = Globals.sharedInstance().mTexturePack;
		
		//////////////////////////////////////////////////////////
		//====== initialize all sprites ========================
		
		//------ initialize background
		spriteBack = CCSprite.sprite(new TextBuilder(texPack).append("/world/").append(texPack).append("_background1.png").toString());
		spriteBack.setAnchorPoint(0.0f, 0.0f);
		spriteBack.setPosition(0.0f, 0.0f);
		addChild(spriteBack, zOrder++);
		
		//------ initialize second background for italy
		if(texPack.equals("italy"))
		{
			spriteBack2 = CCSprite.sprite(new TextBuilder(texPack).append("/world/").append(texPack).append("_background2.png").toString());
			spriteBack2.setAnchorPoint(0.0f, 0.0f);
			// Starts at x = 1024, to the right of spriteBack, which starts at 0.
			spriteBack2.setPosition(1024.0f, 0.0f);
			addChild(spriteBack2, zOrder++);
		}
		else
		{
			spriteBack2 = null;
		}
		
		//------ initialize houses
		lastBX = 0;
		// Preallocates 40 house slots. Each is marked free and parked one screen width left of the
		// origin, so it starts off-screen until reused.
		for(int i=0;i<40;i++) {
			bData[i] = new bSpriteData();
			bData[i].isFree = true;
			bData[i].width = 10;
			bData[i].X = -winSize.width;
			bData[i].sprite = CCSprite.sprite("shared/misc/empty.png");
			bData[i].sprite.setAnchorPoint(0.0f, 0.0f);
			bData[i].sprite.setPosition(bData[i].X, 0.0f);
			addChild(bData[i].sprite, zOrder++);
		} //end for
		// Adds houses until lastBX reaches two screen widths. The loop can only end if
		// addRandomHouse advances lastBX.
		while(lastBX < winSize.width*2.0f)
		{
			addRandomHouse();
		}
		
		//------ initialize items
		for(int i=0;i<40;i++) {
			itemData[i] = new itemSpriteData();
			itemData[i].isFree = true;
			itemData[i].width = 10;
			itemData[i].X = -winSize.width;
			itemData[i].Y = -winSize.height;

			//----- item back
			itemData[i].spriteBack = CCSprite.sprite("shared/misc/empty.png");
			// Opacity changes on the item back do not tint its RGB.
			itemData[i].spriteBack.setOpacityModifyRGB(false);
			itemData[i].spriteBack.setAnchorPoint(0.0f, 0.0f);
			itemData[i].spriteBack.setPosition(itemData[i].X, itemData[i].Y);
			itemData[i].spriteBack.setVisible(false);
			addChild(itemData[i].spriteBack, zOrder++);
		} //end for

		
		//------ initialize grenade boss
		bossGrenade = new bossSpriteData();
		bossGrenade.spriteBack = CCSprite.sprite(new TextBuilder(texPack).append("/bosses/giantgrenade/").append(texPack).append("_MiniBoss_Grenade_1.png").toString());
		bossGrenade.spriteBack.setAnchorPoint(0.0f, 0.0f);
		bossGrenade.width = 138;
		bossGrenade.height = 156;
		bossGrenade.X = winSize.width;
		// With a bottom-left anchor, Y = 0.5 * (H - h) centres the sprite vertically. For example,
		// the grenade's 156 height in a 320 window gives Y = 82.
		bossGrenade.Y = 0.5f*(winSize.height - bossGrenade.height);
		bossGrenade.velX = 0;
		bossGrenade.velY = 0;
		bossGrenade.spriteBack.setPosition(bossGrenade.X, bossGrenade.Y);
		bossGrenade.spriteBack.setVisible(false);
		addChild(bossGrenade.spriteBack, zOrder++);
		
		//------ initialize exec bosses
		bossExecs = new bossSpriteData[8];
		execInitialYs = new float[8];
		for(int i=0;i<8;i++) {
			//--ini
			bossExecs[i] = new bossSpriteData();
			
			//--sprite back;
			bossExecs[i].spriteBack = CCSprite.sprite("shared/bosses/evilexecutive/Evil_Executive_Walk_1.png");
			bossExecs[i].spriteBack.setAnchorPoint(0.0f, 0.0f);
			bossExecs[i].width = 68;
			bossExecs[i].height = 52;
			bossExecs[i].X = winSize.width;
			// The eight execs share four rows: indices 4–7 repeat rows 0–3 because of i % 4. Y =
			// 0.5 * (H - 67 * row); for a 320-high window the rows sit at 160, 126.5, 93 and 59.5.
			bossExecs[i].Y = 0.5f*(winSize.height - (bossExecs[i].height+15)*(i % 4));
			// Each exec's starting Y is kept so it can be put back on its row.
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
		blahLetters = new blahProjectileData[60];
		for(int i=0;i<60;i++)
		{
			//--letter
			String letter;
			// Letters cycle B, L, A, H by i % 4, so the 60 slots hold 15 full cycles. The front
			// labels further down use the same mapping, so each slot's back and front show the
			// same letter.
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
			blahLetters[i].labelBack = CCBitmapFontAtlas.bitmapFontAtlas(letter, "shared/fonts/prstartk.fnt");
			blahLetters[i].labelBack.setScale(0.6f);
			blahLetters[i].labelBack.setAnchorPoint(0.0f, 0.0f);
			blahLetters[i].labelBack.setVisible(false);
			// Nearest-neighbour texture filtering keeps the pixel font sharp at 0.6 scale.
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
		juicedGlow = CCSprite.sprite("shared/player/stars1.png");
		juicedGlow.setAnchorPoint(0.5f, 0.0f);
		// Offset 3 units right of the player, with the same bottom-centre anchor.
		juicedGlow.setPosition(playerPosX + 3, winSize.height / 2.0f);
		juicedGlow.setVisible(false);
		addChild(juicedGlow, zOrder++);
		player = CCSprite.sprite("shared/player/guido_blackshirt_1_skin_4.png");
		player.setAnchorPoint(0.5f, 0.0f);
		player.setPosition(playerPosX, winSize.height / 2.0f);
		addChild(player, zOrder++);
		playerHair = CCSprite.sprite("shared/player/hair/guido_1_hair_3.png");
		playerHair.setAnchorPoint(0.0f, 0.0f);
		// The hair is a child of player, so it moves with the player sprite. Its z value only
		// orders it among player's children, but it still advances the shared counter.
		player.addChild(playerHair, zOrder++);
		lblAboveHead = CCBitmapFontAtlas.bitmapFontAtlas("250", "shared/fonts/prstartk.fnt");
		lblAboveHead.setScale(0.5f);
		lblAboveHead.setAnchorPoint(1.0f, 0.0f);
		// Right-anchored 29 units right of the player's x and 60 above the starting height.
		lblAboveHead.setPosition(playerPosX + 29, winSize.height / 2.0f + 60.0f);
		// Opacity 0 keeps the score popup invisible while it stays in the scene.
		lblAboveHead.setOpacity(0);
		addChild(lblAboveHead, zOrder++);
		stunnedStars = CCSprite.sprite("shared/player/stun1.png");
		stunnedStars.setAnchorPoint(0.5f, 0.0f);
		stunnedStars.setPosition(playerPosX - 5.0f, playerPosY + 10.0f);
		stunnedStars.setVisible(false);
		addChild(stunnedStars, zOrder++);
		CCAnimation animStunnedStars = CCAnimation.animation("stunnedStars");
		animStunnedStars.addFrame("shared/player/stun1.png");
		animStunnedStars.addFrame("shared/player/stun2.png");
		animStunnedStars.addFrame("shared/player/stun3.png");
		animStunnedStars.addFrame("shared/player/stun4.png");
		// Four frames over 0.4 s is 0.1 s per frame, repeated for as long as the sprite lives.
		CCAnimate actionStunnedStars = CCAnimate.action(0.4f, animStunnedStars, false);
		stunnedStars.runAction(CCRepeatForever.action(CCSequence.actions(actionStunnedStars)));
		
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
		
		// Ten frames over 3.5 s is 0.35 s per frame. pumpFinished is then looked up by name on
		// this layer, so renaming that method breaks the callback.
		CCAnimate actionPump = CCAnimate.action(3.5f, animationPump, false);
		CCCallFuncN animationdone = CCCallFuncN.action_2(this, "pumpFinished");
		player.runAction(CCSequence.actions(actionPump, animationdone));
		
		//----- initializing item front sprites
		for(int i=0;i<40;i++) {
			//------ spriteFront
			itemData[i].spriteFront = CCSprite.sprite("shared/misc/empty.png");
			itemData[i].spriteFront.setAnchorPoint(0.0f, 0.0f);
			itemData[i].spriteFront.setPosition(itemData[i].X, itemData[i].Y);
			itemData[i].spriteFront.setVisible(false);
			addChild(itemData[i].spriteFront, zOrder++); 
		} //end for
		
		//----- initializing item hearts
		for(int i=0;i<40;i++) {
			//------ heart sprite
			itemData[i].spriteHeart = CCSprite.sprite("shared/effects/hearts_none.png");
			itemData[i].spriteHeart.setAnchorPoint(0.0f, 0.0f);
			// Hearts start 30 units past the right edge and hidden.
			itemData[i].spriteHeart.setPosition(winSize.width + 30, bData[i].Y + 50.0f);
			itemData[i].spriteHeart.setVisible(false);
			addChild(itemData[i].spriteHeart, zOrder++);
		}
		
		//----- initializing grenade bosses
		bossGrenade.spriteFront = CCSprite.sprite(new TextBuilder(texPack).append("/bosses/giantgrenade/").append(texPack).append("_MiniBoss_Grenade_1.png").toString());
		bossGrenade.spriteFront.setAnchorPoint(0.0f, 0.0f);
		bossGrenade.spriteFront.setPosition(bossGrenade.X, bossGrenade.Y);
		addChild(bossGrenade.spriteFront, zOrder++);
		// Runs only after spriteFront is assigned, so both grenade sprites exist when the first
		// state is set. The exec and blahgirl calls below follow the same order.
		grenadeChangeState(bossState.BOSS_STATE_OFFSCREEN);
		
		//----- initializing exec bosses
		execChargeTimers = new float[8];
		for(int i=0;i<8;i++) {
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
		vespaCrashSprite.setAnchorPoint(0.0f, 0.0f);
		// Parked at the top-right corner, outside the visible area, and hidden.
		vespaCrashSprite.setPosition(winSize.width, winSize.height);
		vespaCrashSprite.setVisible(false);
		addChild(vespaCrashSprite);
		
		//------ initialize front background
		spriteWater = CCSprite.sprite(new TextBuilder(texPack).append("/world/").append(texPack).append("_foreground1.png").toString());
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
		for(int i=0;i<60;i++)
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
			blahLetters[i].labelFront = CCBitmapFontAtlas.bitmapFontAtlas(letter, "shared/fonts/prstartk.fnt");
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
		// 51 of 255 is 20% opacity.
		controlUP.setOpacity(51);
		controlDOWN.setOpacity(51);
		controlJUMP.setOpacity(51);
		addChild(controlUP, zOrder++);
		addChild(controlDOWN, zOrder++);
		addChild(controlJUMP, zOrder++);
		// Places the three buttons according to the stored left-side input preference.
		arrangeControlViews(Globals.sharedInstance().mIsInputLeftSide);
		
		//----- initializing player properties
		lives = 3;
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
		setHairLevel(1);
		
		//----- reset song counters and load which songs were listened to
		objSongCounters = new float[4];
		songsListenedTo = new boolean[4];
		for(int i=0;i<4;i++)
		{
			objSongCounters[i] = 0;
			// Reads keys "songsListenedTo0" through "songsListenedTo3", defaulting to false when a
			// key is absent.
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
		CCDelayTime animArrow1Wait = CCDelayTime.action_3(3.3f);
		CCDelayTime animArrow2Wait = CCDelayTime.action_3(3.3f);
		CCDelayTime animJumpWait = CCDelayTime.action_3(3.3f);
		CCFadeIn animArrow1Fade = CCFadeIn.action_3(0.2f);
		CCFadeIn animArrow2Fade = CCFadeIn.action_3(0.2f);
		CCFadeIn animJumpFade = CCFadeIn.action_3(0.2f);
		controlUP.runAction(CCSequence.actions(animArrow1Wait, animArrow1Fade));
		controlDOWN.runAction(CCSequence.actions(animArrow2Wait, animArrow2Fade));
		controlJUMP.runAction(CCSequence.actions(animJumpWait, animJumpFade));
		
		//------ initialize night background
		spriteNight = CCSprite.sprite("shared/world/night_overlay1.png");
		spriteNight.setAnchorPoint(0.0f, 0.0f);
		spriteNight.setPosition(0.0f, 4.0f);
		spriteNight.setOpacity(0);
		addChild(spriteNight, zOrder++);
		
		//----- initialize streak text
		streakText = CCSprite.sprite("shared/guidostreak/streak1.png");
		streakText.setAnchorPoint(0.5f, 0.5f);
		streakText.setVisible(false);
		streakText.setOpacity(0);
		streakText.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		addChild(streakText, zOrder++);
		
		//----- initialize top bar
		CCSprite topBar = CCSprite.sprite("shared/gui/top_bar.png");
		topBar.setAnchorPoint(0.0f, 1.0f);
		topBar.setPosition(0.0f, winSize.height);
		addChild(topBar, zOrder++);
		
		//----- initialize end game layer
		endGameLayer = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), winSize.width, winSize.height);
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
		CCLabel menuItemGameOverMainMenuLabel = CCLabel.makeLabel("MAIN MENU", "shared/fonts/prstartk.ttf", 20);
		menuItemGameOverMainMenuLabel.setColor(Globals.MENU_COLOR_BLUE);
		// The menu callbacks are bound by method name, so the strings must match methods on this
		// layer.
		CCMenuItemLabel menuItemGameOverMainMenu = CCMenuItemLabel.item(menuItemGameOverMainMenuLabel, this, "optionBackGameOver");
		menuItemGameOverMainMenu.setAnchorPoint(0, 0);
		menuItemGameOverMainMenu.setPosition(15.0f, 17.0f);
		CCLabel menuItemGameOverRestartLabel = CCLabel.makeLabel("RESTART", "shared/fonts/prstartk.ttf", 20);
		menuItemGameOverRestartLabel.setColor(Globals.MENU_COLOR_BLUE);
		CCMenuItemLabel menuItemGameOverRestart = CCMenuItemLabel.item(menuItemGameOverRestartLabel, this, "optionPlayAgain");
		menuItemGameOverRestart.setAnchorPoint(1.0f, 0);
		menuItemGameOverRestart.setPosition(winSize.width - 19.0f, 17.0f);
		CCMenu endGameMenu = CCMenu.menu(menuItemGameOverMainMenu, menuItemGameOverRestart);
		endGameMenu.setPosition(0, 0);
		endGameMenu.setTag(30);
		// The game-over buttons stay hidden even when the layer is shown, until this menu is made
		// visible.
		endGameMenu.setVisible(false);
		CCLabel endGameLabel = CCLabel.makeLabel("GAME OVER", "shared/fonts/prstartk.ttf", 40);
		endGameLabel.setPosition(winSize.width / 2, 282);
		endGameLabel.setColor(Globals.MENU_COLOR_WHITE);
		endGameLayer.addChild(endGameBack);
		endGameLayer.addChild(endGameFog);
		endGameLayer.addChild(endGameFogOverlay);
		endGameLayer.addChild(endGameLightOverlay);
		endGameLayer.addChild(endGameMenu);
		endGameLayer.addChild(endGameLabel);
		endGameLayer.setVisible(false);

		//------ label to show lives
		lblLives = CCBitmapFontAtlas.bitmapFontAtlas(new TextBuilder().append(lives).append("x").toString(), "shared/fonts/prstartk.fnt");
		lblLives.setScale(0.5f);
		lblLives.setAnchorPoint(1.0f, 0.5f);
		lblLives.setPosition(winSize.width - 80.0f, winSize.height - 15.0f);
		addChild(lblLives, zOrder++);

		//------ label to show multiplier
		lblScoreMult = CCBitmapFontAtlas.bitmapFontAtlas(new TextBuilder("x").append(scoreMultiplier).toString(), "shared/fonts/prstartk.fnt");
		lblScoreMult.setScale(0.5f);
		lblScoreMult.setAnchorPoint(0.0f, 0.5f);
		lblScoreMult.setVisible(false);
		lblScoreMult.setPosition(130.0f, winSize.height - 15.0f);
		addChild(lblScoreMult, zOrder++);
		
		//------ temporary label to show multiplier when it's being increased
		lblScoreMultTemp = CCBitmapFontAtlas.bitmapFontAtlas(new TextBuilder("x").append(scoreMultiplier).toString(), "shared/fonts/prstartk.fnt");
		lblScoreMultTemp.setScale(0.5f);
		lblScoreMultTemp.setAnchorPoint(0.0f, 0.5f);
		lblScoreMultTemp.setVisible(false);
		lblScoreMultTemp.setPosition(180.0f, winSize.height - 15.0f);
		addChild(lblScoreMultTemp, zOrder++);
		
		//------ boss health bar GUI
		bossHealth = CCSprite.sprite("shared/bosses/healthbar/grenade_health_4.png");
		bossHealth.setAnchorPoint(0.0f, 1.0f);
		bossHealth.setPosition(winSize.width - 75.0f, winSize.height - 35.0f);
		bossHealth.setVisible(false);
		addChild(bossHealth, zOrder++);
		
		//------ label to show score
		lblScore = CCBitmapFontAtlas.bitmapFontAtlas("0000000", "shared/fonts/prstartk.fnt");
		lblScore.setScale(0.5f);
		lblScore.setAnchorPoint(0.0f, 0.5f);
		lblScore.setPosition(10.0f, winSize.height - 15.0f);
		addChild(lblScore, zOrder++);
		
		//------ player health bar
		playerHealthBar = CCSprite.sprite("shared/player/healthbar/top_4_bars.png");
		playerHealthBar.setAnchorPoint(0.0f, 1.0f);
		playerHealthBar.setPosition(winSize.width - 75.0f, winSize.height - 1.0f);
		addChild(playerHealthBar, zOrder++);
		
		//----- initialize pause layer and menu
		//--pause label
		CCLabel lblPause = CCLabel.makeLabel("PAUSE", "shared/fonts/prstartk.ttf", 20);
		lblPause.setColor(Globals.MENU_COLOR_WHITE);
		lblPause.setPosition(winSize.width / 2.0f, 145.0f);
		// alias textures
		lblPause.getTexture().setAliasTexParameters();

		//--ini pause layer
		layerPause = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 192), winSize.width, 190.0f);
		layerPause.setAnchorPoint(0.0f, 0.0f);
		layerPause.setPosition(0.0f, 69.0f);
		layerPause.setVisible(false);
		addChild(layerPause, zOrder++);
		
		//--initializing pause menu
		constructPauseMenu();
		layerPause.addChild(lblPause);
		// constructPauseMenu must have assigned pauseMenu before this line. Its touches stay off
		// while the pause strip is hidden.
		pauseMenu.setIsTouchEnabled(false);
		
		//------ label to say messages to player
		lblMessage = CCBitmapFontAtlas.bitmapFontAtlas("-250", "shared/fonts/prstartk.fnt");
		lblMessage.setScale(0.75f);
		lblMessage.setAnchorPoint(0.5f, 0.5f);
		lblMessage.setPosition(winSize.width / 2.0f, winSize.height / 2.0f);
		lblMessage.setVisible(false);
		lblMessage.setColor(Globals.MENU_COLOR_WHITE);
		addChild(lblMessage, zOrder++);
		lblMessage2 = CCBitmapFontAtlas.bitmapFontAtlas("-250", "shared/fonts/prstartk.fnt");
		lblMessage2.setScale(0.75f);
		lblMessage2.setAnchorPoint(0.5f, 0.5f);
		// The second message line sits 26 units below the first.
		lblMessage2.setPosition(winSize.width / 2.0f, winSize.height / 2.0f - 20.0f - 6.0f);
		lblMessage2.setVisible(false);
		lblMessage2.setColor(Globals.MENU_COLOR_WHITE);
		addChild(lblMessage2, zOrder++);
		
		//----- initialize enter X icons
		enterDark = CCSprite.sprite(new TextBuilder(texPack).append("/effects/").append(texPack).append("_burst.png").toString());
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
		scrollBackPos = 0;
		scrollBackSpeed = 0;
		scrollWaterPos = 0;
		scrollWaterSpeed = 0;
		scrollNightPos = 0;
		scrollNightSpeed = 0;
		
		//----- initialize global properties
		gameSpeed = 1.0f;
		gameSpeedCounter = 0;
		shirtNum = 1;
		// 4 matches the "skin_4" player frames loaded above.
		tanNum = 4;
		tanTimer = 0.0;
		for(int i=0;i<6;i++) houseCheckAar[i] = 0;
		for(int i=0;i<4;i++) girlCheckAar[i] = 0;
		for(int i=0;i<4;i++) enemyCheckAar[i] = 0;
		lastSpecial = 0;
		isStrong = false;
		strongCounter = 0;
		isDead = false;
		lastItemSpace = 0;
		score = 0;
		
		//----- initialize touch properties
		touchLocation = new CGPoint();
		// Starts at (-1, -1), outside the screen, before any touch is recorded.
		touchLocation.x = -1;
		touchLocation.y = -1;
		
		//----- initialize ycoordinate for the player
		playerPosY = winSize.height / 2.0f;
		playerTargetY = winSize.height / 2.0f;
		
		//----- flag for if the game is running
		isRunning = false;
		
		//----- start loop
		float interval = 1.0f / 30.0f;
		schedule("step", interval);
		
		//----- start background music
		startBackMusic(null);
	}

}
