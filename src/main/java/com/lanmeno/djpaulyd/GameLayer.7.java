package com.lanmeno.djpaulyd;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class GameLayer extends CCLayer {

    /**
     * This is a static reference to Globals.WINSIZE, read once when the class loads.
     */
    public static final CGSize winSize = Globals.WINSIZE;
    public boolean isRunning;

    public int scoreMultiplier;

    public CCSprite spriteBack;
    public CCSprite spriteBack2;

    public CCSprite spriteWater;
    public CCSprite spriteWater2;

    public CCSprite spriteNight;
    public float nightTimeCounter;

    public boolean isNightVisible;

    public float scrollBackPos;
    public float scrollBackSpeed;

    public float scrollWaterPos;
    public float scrollWaterSpeed;

    public float scrollNightPos;
    public float scrollNightSpeed;

    public float gameSpeed;
    public float gameSpeedCounter;

    public CCSprite player;
    public CCSprite playerHair;

    public CCBitmapFontAtlas lblAboveHead;

    public CCSprite stunnedStars;

    public CCSprite playerHealthBar;

    public CCHoldableButton controlUP;
    public CCHoldableButton controlDOWN;
    public CCHoldableButton controlJUMP;

    public CCBitmapFontAtlas lblScore;
    /**
     * lastBX is static, so it is shared across layers and must be reset when a new game starts.
     */
    public static float lastBX;
    public float score;

    public double tanTimer;
    public int tanNum;

    /**
     * The hair sprite is only touched at or above this hair level.
     */
    public static int MIN_VISIBLE_HAIR_LEVEL = 2;

    public float playerPosX;
    public float playerPosY;
    public float playerTargetY;
    public float playerVelX;

    public float stamina;
    public boolean canJump;
    public boolean isJumping;
    public float jumpCounter;

    public float playerStunTimer;
    public boolean isPlayerStunned;

    public float scoreMultiplierCounter;

    public int streakCounter;
    public float streakTimer;
    public float streakBarTimer;

    public float lastItemSpace;

    public boolean playerOnVespa;
    public float vespaEngineSoundCounter;

    public CCSprite vespaCrashSprite;

    public float grenadeChargeTimer;
    public float grenadeWarningTimer;

    public float[] execChargeTimers;
    public float[] execInitialYs;
    public float execPhoneTimer;
    public int numExecs;

    public float blahgirlWarningTimer;

    public boolean isStrong;
    public float strongCounter;
    public CCSprite juicedGlow;

    public CCSprite bossHealth;

    public boolean isScreenShaking;

    public boolean isStrongEndCalled;
    public boolean isNotFirstExecCharge;
    public boolean execPhoneCalled;

    public boolean isDead;

    public int hairLevel;

    public CGPoint touchLocation;

    public float playerTempInvulnCounter;

    public boolean inPause;

    public int currentTrackNum;

    public float[] objSongCounters;
    public boolean[] songsListenedTo;

    public int statDaysPassed;
    public int statNumJumpsCounter;
    public int statGiantGrenadesPassed;
    public float statPlayTimeCounter;

    public class bSpriteData {
        public float       X;
        public float       Y;
        public float       width;
        public float       height;
        public float       doorX1;
        public float       doorX2;
        public float       doorType;
        public float       topY;
        public boolean     isFree;
        public CCSprite    sprite;
    }

    public class itemSpriteData {
        public float       X;
        public float       Y;
        public float       width;
        public float       height;
        public float       topY;
        public boolean     isFree;
        public CCSprite    spriteBack;
        public CCSprite    spriteFront;
        public CCSprite    spriteHeart;
        public int         itemType;
    }

    public class bossSpriteData {
        public float       X;
        public float       Y;
        public float       width;
        public float       height;
        public float       velX;
        public float       velY;
        public bossState   state;
        public CCSprite    spriteBack;
        public CCSprite    spriteFront;
    }

    public class blahProjectileData {
        public float                   X;
        public float                   Y;
        public float                   width;
        public float                   height;
        public float                   velX;
        public float                   velY;
        public float                   delay;
        public boolean                 canCollide;
        public CCBitmapFontAtlas       labelBack;
        public CCBitmapFontAtlas       labelFront;
    }

    public enum bossState {
        BOSS_STATE_OFFSCREEN,
        BOSS_STATE_ENTERING,
        BOSS_STATE_WANDERING,
        BOSS_STATE_WARNING,
        BOSS_STATE_ROAR,
        BOSS_STATE_CHARGE,
        BOSS_STATE_SUPERCHARGE,
        BOSS_STATE_EXITING
    }

    public enum bossType {
        BOSS_TYPE_NONE,
        BOSS_TYPE_GRENADE,
        BOSS_TYPE_EXECUTIVES,
        BOSS_TYPE_BLAHGIRL
    }

    /**
     * These are static pools of 40 slots shared by every GameLayer. step reads every slot, so all
     * of them must be built first.
     */
    public static bSpriteData[] bData = new bSpriteData[40];
    public static itemSpriteData[] itemData = new itemSpriteData[40];

    public bossType currentBossType;
    public bossSpriteData bossGrenade;
    public bossSpriteData[] bossExecs;
    public bossSpriteData bossBlahgirl;
    public boolean bossWarningLabelShown;

    public bossType nextBossType;
    public int nextItemType;

    public float scrollHouseSpeed;

    public blahProjectileData[] blahLetters;

    /**
     * step advances one frame of dt seconds and does nothing while paused or dead. It returns
     * early after a kill by the houses or by the tan level.
     */
    public void step(float dt) {
        if (!inPause && !isDead) {
            // This is the vertical step per frame. For example, at dt = 1/60 it is 2.5.
            float move = dt * 150f;

            CGSize s = winSize;

            if (isRunning) {
                // Score grows by a fixed amount per call, not per second.
                score += 0.2f * scoreMultiplier;
                statPlayTimeCounter += dt;

                // Track 4 has no listening counter. Only tracks 0 to 3 count toward the all-songs
                // objective.
                if (currentTrackNum != 4) {
                    objSongCounters[currentTrackNum] += dt;
                }

                if (playerTempInvulnCounter > 0) {
                    playerTempInvulnCounter -= dt;
                } else if (playerTempInvulnCounter < 0) {
                    playerTempInvulnCounter = 0;
                }

                if (currentTrackNum != 4 && objSongCounters[currentTrackNum] >= 60 &&
                        !songsListenedTo[currentTrackNum]) {
                    songsListenedTo[currentTrackNum] = true;

                    Globals.sharedInstance().setPref("songsListenedTo" + currentTrackNum, true);

                    // This is true only if all four entries are true.
                    boolean listenedToAll = true;
                    for (int i = 0; i < 4; i++) {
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

            // The label is formatted before the wrap below. "%07.0f" pads to seven digits, so
            // 1234.6 shows as "0001235".
            lblScore.setString(String.format("%07.0f", score));

            if (score > 9999998) {
                score = 0;
            }

            if (touchLocation.y > 0 && isRunning) {
                // Check if the user pressed the up button or down button
                if (controlUP.isPressed()) {
                    playerTargetY = playerPosY + move;
                } else if (controlDOWN.isPressed()) {
                    playerTargetY = playerPosY - move;
                } else {
                    playerTargetY = playerPosY;
                }

                // Check if the user is trying to jump
                if (!playerOnVespa && canJump && controlJUMP.isPressed()) {
                    isJumping = true;
                    canJump = false;

                    // Play jump sound effect
                    Globals.playEffect(R.raw.jump);

                    // Count jumps toward the jump objective
                    statNumJumpsCounter += 1;

                    Globals.sharedInstance().saveStat(9, 1, true);

                    // From the 25th jump onward, every jump increments this objective again.
                    if (statNumJumpsCounter >= 25) {
                        Globals.sharedInstance().incrementObjective(1, 2, 1);
                    }

                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow1.png"));

                    // This cancels running actions on the player and restores full opacity as the
                    // jump starts.
                    player.setOpacity(255);
                    player.stopAllActions();

                    if (hairLevel >= MIN_VISIBLE_HAIR_LEVEL) {
                        playerHair.setOpacity(255);
                        playerHair.stopAllActions();
                    }

                    stepFinished(null);
                }
            }

            // Stamina refills only while the player is neither jumping nor able to jump. The arrow
            // image advances at 2/3 and 4/3 seconds, and at 2 seconds the jump is available again.
            // For example, a stamina of 0.9 shows arrow 2.
            if (isRunning && !canJump && !isJumping) {
                stamina += dt;

                if (stamina < 2.0f / 3.0f) {
                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow1.png"));
                } else if (stamina < 4.0f / 3.0f) {
                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow2.png"));
                } else if (stamina < 2.0f) {
                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow3.png"));
                } else if (stamina >= 2.0f) {
                    canJump = true;
                    stamina = 0.0f;

                    controlJUMP.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/gui/JumpArrow4.png"));
                }
            }

            // A timer at zero dips to -dt and is reset on the next frame, so an idle timer
            // alternates between 0 and -dt. A positive value stuns the player until the frame
            // after it goes negative.
            if (playerStunTimer < 0) {
                playerStunTimer = 0;
                isPlayerStunned = false;
                stunnedStars.setVisible(false);
            } else {
                playerStunTimer -= dt;
            }

            if (scoreMultiplierCounter > 0) {
                scoreMultiplierCounter -= dt;

                if (scoreMultiplierCounter <= 0) {
                    // decreaseScoreMultiplier runs once, on the frame the counter crosses zero.
                    decreaseScoreMultiplier();
                }
            }

            if (streakTimer > 0 && isRunning) {
                streakTimer -= dt;
                streakBarTimer -= dt;

                if (streakBarTimer < 0) {
                    // A new bar is spawned roughly every other frame at a steady frame rate.
                    streakBarTimer = 2*dt;

                    CCSprite streakBarSprite = CCSprite.sprite("shared/streakbaranim/streak_bar_0.png");
                    streakBarSprite.setAnchorPoint(0,0);

                    if (isJumping) {
                        streakBarSprite.setPosition(playerPosX - 8, playerPosY + 50);
                    } else {
                        streakBarSprite.setPosition(playerPosX - 8, playerPosY);
                    }

                    // The bar is drawn just behind the player.
                    addChild(streakBarSprite, player.getZOrder()-1);

                    CCAnimation animColorFade = CCAnimation.animation("streakBarColorFade");

                    for (int i = 0; i < 10; ++i) {
                        animColorFade.addFrame("shared/streakbaranim/streak_bar_" + i + ".png");
                    }

                    // The move, colour animation and fade run in parallel for 0.75 seconds. The
                    // sequence then removes the bar so that bars do not pile up.
                    streakBarSprite.runAction(CCMoveBy.action_3(0.75f, CGPoint.ccp(-75f, 0)));
                    streakBarSprite.runAction(CCAnimate.action(0.75f, animColorFade, true));
                    streakBarSprite.runAction(
                        CCSequence.actions(
                            CCFadeOutCustom.action_4(0.75f),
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

            if (isJumping) {
                jumpCounter += dt;

                // Jump length shrinks as the game speeds up. For example, at gameSpeed 1.5 a jump
                // lasts one second.
                if (jumpCounter > 1.5f / gameSpeed) {
                    isJumping = false;
                    jumpCounter = 0;
                }
            }

            if (isRunning) {
                switch (currentBossType) {
                    case BOSS_TYPE_GRENADE:
                        switch (bossGrenade.state) {
                            case BOSS_STATE_ENTERING:
                                isScreenShaking = false;

                                bossGrenade.X -= 100f * dt;

                                // The boss enters at 100 per second until its centre reaches three
                                // quarters of the screen width. For example, with a screen width
                                // of 480 and a boss width of 100, X stops at 310.
                                if (bossGrenade.X <= 0.75 * s.width - 0.5 * bossGrenade.width) {
                                    // Either the charge timer or the warning timer is armed, at
                                    // random, for 2 to 3 seconds. The other is set to -100, which
                                    // means disarmed.
                                    if ((int)(Math.random() * 2) == 0) {
                                        grenadeWarningTimer = -100;
                                        grenadeChargeTimer = 2.0f + (float)Math.random();
                                    } else {
                                        grenadeChargeTimer = -100;
                                        grenadeWarningTimer = 2.0f + (float)Math.random();
                                    }

                                    bossGrenade.X = 0.75f * s.width - 0.5f * bossGrenade.width;

                                    grenadeChangeState(bossState.BOSS_STATE_WANDERING);

                                    // velY is a per-frame step fixed from this frame's dt, and it
                                    // is later added each frame without dt. At dt = 1/60 it is
                                    // about ±1.67 per frame.
                                    bossGrenade.velY = (((int)(Math.random() * 2) == 0) ? -1 : 1) * dt * 100f;
                                }
                                break;
                            case BOSS_STATE_CHARGE:
                                isScreenShaking = false;
                                // The grenade charges left at 400 per second and goes back to
                                // entering once fully off-screen.
                                bossGrenade.X -= 400f * dt;
                                if (bossGrenade.X + bossGrenade.width < 0) {
                                    grenadeChangeState(bossState.BOSS_STATE_ENTERING);
                                }
                                break;
                            // When it leaves the screen after night has ended, the fight is over
                            // and item type 8 is queued. During the night it re-enters instead.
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
                                        int tempInt = (int)Globals.sharedInstance().getPref("level3_objective3", 0);

                                        // Each boss type owns one bit of the level3_objective3
                                        // pref: grenade 1, executives 2, blabber mouth 4. The
                                        // objective is only incremented while that boss's bit is
                                        // still clear.
                                        if ((tempInt & 1) == 0) {
                                            Globals.sharedInstance().incrementObjective(3, 3, 1);
                                        }
                                    } else {
                                        Globals.playEffect(R.raw.boss_rush);
                                        // During the night the grenade keeps re-entering from the
                                        // right at a random Y from 20 up to 20 plus half the
                                        // screen height.
                                        bossGrenade.Y = (float)Math.random() * (int)(s.height * 0.5f) + 20;
                                    }
                                }
                                break;
                            default:
                                // This default covers the states not listed: wandering, warning
                                // and roar. X may drift right but is clamped so it never goes left
                                // of the resting position.
                                bossGrenade.X += bossGrenade.velX * dt * 200;
                                bossGrenade.X = Math.max(0.75f * s.width - 0.5f * bossGrenade.width, bossGrenade.X);

                                if (bossGrenade.state != bossState.BOSS_STATE_ROAR) {
                                    bossGrenade.Y += bossGrenade.velY;
                                }

                                // Ensure the boss doesn't leave the screen
                                if (bossGrenade.Y > 181) {
                                    bossGrenade.Y = 181;
                                    bossGrenade.velY *= -1;
                                } else if (bossGrenade.Y < 20) {
                                    bossGrenade.Y = 20;
                                    bossGrenade.velY *= -1;
                                }

                                // Handle charge timing
                                if (grenadeChargeTimer != -100) {
                                    grenadeChargeTimer -= dt;

                                    if (grenadeChargeTimer <= 0) {
                                        grenadeChangeState(bossState.BOSS_STATE_CHARGE);
                                    }
                                }

                                if (grenadeWarningTimer != -100) {
                                    grenadeWarningTimer -= dt;

                                    if (grenadeWarningTimer <= 0) {
                                        // The warning timer is disarmed as it fires, so the
                                        // warning is entered once per arming.
                                        grenadeWarningTimer = -100;
                                        grenadeChangeState(bossState.BOSS_STATE_WARNING);
                                    }
                                }

                                // The switch to supercharge happens at almost the same moment the
                                // health bar below starts blinking. Keep the two thresholds
                                // together.
                                if (nightTimeCounter >= 55.9999998 || !isNightVisible) {
                                    grenadeChangeState(bossState.BOSS_STATE_SUPERCHARGE);
                                }
                                break;
                        }

                        bossGrenade.spriteBack.setPosition(bossGrenade.X, bossGrenade.Y);
                        bossGrenade.spriteFront.setPosition(bossGrenade.X, bossGrenade.Y);

                        // Check for collision with player
                        if (playerTempInvulnCounter <= 0 &&
                            playerPosX + 22 > bossGrenade.X && playerPosX + 22 <= bossGrenade.X + bossGrenade.width &&
                            playerPosY >= bossGrenade.Y - 20 && playerPosY < bossGrenade.Y + 55) {
                            if (!isStrong) {
                                if (playerOnVespa) {
                                    crashVespa();
                                    // Half a second of invulnerability keeps the same overlap from
                                    // crashing the scooter again on the following frames.
                                    playerTempInvulnCounter = 0.5f;
                                } else {
                                    killPlayer(4);
                                }
                            } else {
                                // When strong, a hit sets strongCounter to 10, which is past the
                                // 8-second limit checked below. So a hit starts the power-down
                                // sequence instead of hurting the player.
                                strongCounter = 10.0f;
                            }
                        }

                        // Only one of the two boss sprites is shown, depending on whether the
                        // player is above or below the boss.
                        if (playerPosY > bossGrenade.Y) {
                            bossGrenade.spriteBack.setVisible(false);
                            bossGrenade.spriteFront.setVisible(true);
                        } else {
                            bossGrenade.spriteBack.setVisible(true);
                            bossGrenade.spriteFront.setVisible(false);
                        }
                        break;
                    case BOSS_TYPE_EXECUTIVES:
                        // bossExecs, execChargeTimers and execInitialYs must have at least 8
                        // entries.
                        for (int i = 0; i < 8; ++i) {
                            switch (bossExecs[i].state) {
                                case BOSS_STATE_ENTERING:
                                    bossHealth.setVisible(true);

                                    bossExecs[i].X -= 200f * dt;

                                    // Executives 4 to 7 stop one width plus 10 further right than
                                    // 0 to 3. The wandering clamp uses plus 20, so that row shifts
                                    // 10 further right once wandering.
                                    float x = (i < 4) ? 0 : bossExecs[i].width + 10;

                                    if (bossExecs[i].X <= 0.7 * s.width - 0.5 * bossExecs[i].width + x) {
                                        if (i == 0) {
                                            // Only exec 0 gets a charge timer on arrival. The
                                            // others get theirs when called in by the phone.
                                            execChargeTimers[0] = 1.0f;
                                        }

                                        bossExecs[i].X = 0.7f * s.width - 0.5f * bossExecs[i].width + x;

                                        execChangeState(i, bossState.BOSS_STATE_WANDERING);
                                    }
                                    break;
                                case BOSS_STATE_WANDERING:
                                    // Update boss position

                                    bossExecs[i].X += bossExecs[i].velX * dt * 200;

                                    float x1;

                                    if (i < 4) {
                                        x1 = 0;
                                    } else {
                                        x1 = bossExecs[i].width + 20;
                                    }

                                    bossExecs[i].X = Math.max(0.7f * s.width - 0.5f * bossExecs[i].width + x1, bossExecs[i].X);

                                    // Charge timing

                                    if (execChargeTimers[i] != -100) {
                                        execChargeTimers[i] -= dt;

                                        if (execChargeTimers[i] <= 0) {
                                            // After exec 0's first charge, its next timer expiry
                                            // is a phone call instead of a charge. numExecs
                                            // doubles, capped at 8 (1, 2, 4, 8), and exec 0 roars
                                            // for 3 seconds. The break leaves only the switch,
                                            // skipping the normal charge below.
                                            if (i == 0 && isNotFirstExecCharge) {
                                                // Head of the boss chain taking the call
                                                if (numExecs < 8) {
                                                    numExecs = numExecs * 2;

                                                    if (numExecs > 8) {
                                                        numExecs = 8;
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

                                            // Unless the player is stunned, the charge aims 84
                                            // ahead in the direction the player is holding.
                                            if (!isPlayerStunned) {
                                                if (isUP()) {
                                                    targetY += 84;
                                                } else if (isDOWN()) {
                                                    targetY -= 84;
                                                }
                                            }

                                            // velY is a per-frame step that covers the distance to
                                            // targetY in about 0.566631 seconds at the current
                                            // frame rate. For example, a distance of 100 at dt =
                                            // 1/60 gives about 2.94 per frame.
                                            bossExecs[i].velY = ((targetY - bossExecs[i].Y) / 0.566631f) * dt;

                                            execChangeState(i, bossState.BOSS_STATE_CHARGE);
                                        }
                                    }
                                    break;
                                case BOSS_STATE_ROAR:
                                    if (i != 0) {
                                        // Only the first executive takes the call
                                        execChangeState(i, bossState.BOSS_STATE_WANDERING);
                                        break;
                                    }

                                    execPhoneTimer -= dt;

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

                                    // While charging, Y is clamped to 20 to 181 without bouncing.
                                    if (bossExecs[i].Y > 181) {
                                        bossExecs[i].Y = 181;
                                    } else if (bossExecs[i].Y < 20) {
                                        bossExecs[i].Y = 20;
                                    }

                                    bossExecs[i].X -= 350.0f * dt;

                                    if (bossExecs[i].X + bossExecs[i].width < 0) {
                                        execChangeState(i, bossState.BOSS_STATE_OFFSCREEN);

                                        // When exec 0 leaves, the phone call can happen again on
                                        // its next roar.
                                        if (i == 0) {
                                            execPhoneCalled = false;
                                        }

                                        // The wave counts as finished when exec numExecs-1 leaves
                                        // the screen. At night the chain restarts with exec 0; by
                                        // day the fight ends and item type 8 is queued.
                                        if (i == numExecs - 1) {
                                            if (isNightVisible) {
                                                execChangeState(0, bossState.BOSS_STATE_ENTERING);
                                            } else {
                                                currentBossType = bossType.BOSS_TYPE_NONE;
                                                bossWarningLabelShown = false;
                                                nextItemType = 8;

                                                addRandomItem();

                                                Globals.sharedInstance().saveStat(23, 1, true);

                                                // Increment level 3 objective
                                                int tempInt = (int)Globals.sharedInstance().getPref("level3_objective3", 0);

                                                if ((tempInt & 2) == 0) {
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
                                if (!isStrong) {
                                    if (!playerOnVespa) {
                                        killPlayer(5);
                                        // This break leaves the executives loop, so the remaining
                                        // executives are not moved, drawn or tested for the rest
                                        // of this frame.
                                        break;
                                    } else {
                                        crashVespa();
                                        playerTempInvulnCounter = 0.5f;
                                    }
                                } else {
                                    strongCounter = 10.0f;
                                }
                            }

                            // Executives that are off-screen keep their last visibility.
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
                                bossBlahgirl.X -= 100.0f * dt;

                                if (bossBlahgirl.X <= 0.75f * s.width - 0.5f * bossBlahgirl.width) {
                                    blahgirlChangeState(bossState.BOSS_STATE_WANDERING);

                                    bossBlahgirl.X = 0.75f * s.width - 0.5f * bossBlahgirl.width;
                                    bossBlahgirl.velY = (((int)(Math.random() * 2) == 0) ? -1 : 1) * dt * 100f;
                                }
                                break;
                            // Switching to exiting does not stop the rest of this case, so the
                            // boss still moves vertically and counts down its warning timer this
                            // frame.
                            case BOSS_STATE_WANDERING: {
                                if (!isNightVisible) {
                                    blahgirlChangeState(bossState.BOSS_STATE_EXITING);
                                }

                                bossBlahgirl.Y += bossBlahgirl.velY;

                                if (bossBlahgirl.Y > 181) {
                                    bossBlahgirl.Y = 181;
                                    bossBlahgirl.velY *= -1;
                                } else if (bossBlahgirl.Y < 20) {
                                    bossBlahgirl.Y = 20;
                                    bossBlahgirl.velY *= -1;
                                }

                                if (blahgirlWarningTimer != -100) {
                                    blahgirlWarningTimer -= dt;

                                    if (blahgirlWarningTimer <= 0) {
                                        blahgirlChangeState(bossState.BOSS_STATE_WARNING);
                                    }
                                }
                                break;
                            }
                            case BOSS_STATE_EXITING:
                                // The boss leaves to the right, and the fight ends once it is past
                                // the screen edge.
                                bossBlahgirl.X += 100.0f * dt;

                                if (bossBlahgirl.X > s.width) {
                                    blahgirlChangeState(bossState.BOSS_STATE_OFFSCREEN);
                                    currentBossType = bossType.BOSS_TYPE_NONE;
                                    bossWarningLabelShown = false;
                                    nextItemType = 8;

                                    addRandomItem();

                                    Globals.sharedInstance().saveStat(25, 1, true);

                                    // Increment level 3 objective
                                    int tempInt = (int)Globals.sharedInstance().getPref("level3_objective3", 0);

                                    if ((tempInt & 4) == 0) {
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

            // All 60 entries are visited. canCollide marks a letter as active, and the letter
            // waits out its delay before moving at 250 times its velocity.
            for (int i = 0; i < 60; i++) {
                if (blahLetters[i].canCollide) {
                    blahLetters[i].delay -= dt;

                    if (blahLetters[i].delay <= 0) {
                        blahLetters[i].X += blahLetters[i].velX * 250f * dt;
                        blahLetters[i].Y += blahLetters[i].velY * 250f * dt;

                        if (playerPosY < blahLetters[i].Y) {
                            // Only one label is shown, depending on whether the player is above or
                            // below the letter, which gives the draw order against the player.
                            blahLetters[i].labelBack.setVisible(true);
                            blahLetters[i].labelFront.setVisible(false);
                        } else {
                            blahLetters[i].labelBack.setVisible(false);
                            blahLetters[i].labelFront.setVisible(true);
                        }

                        blahLetters[i].labelBack.setPosition(blahLetters[i].X, blahLetters[i].Y);
                        blahLetters[i].labelFront.setPosition(blahLetters[i].X, blahLetters[i].Y);

                        // A letter that leaves any screen edge is hidden and becomes inactive.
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
                                if (!isStrong) {
                                    if (!playerOnVespa) {
                                        killPlayer(6);
                                        // This break leaves the letters loop, so later letters are
                                        // not moved or tested this frame.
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
                // The shake offsets the whole layer by 0 to 9 on each axis every frame. Otherwise
                // the layer stays at the origin.
                int xOff = (int)(Math.random() * 10);
                int yOff = (int)(Math.random() * 10);

                setPosition(xOff, yOff);
            } else {
                setPosition(0, 0);
            }

            if (isStrong) {
                strongCounter += dt;

                if (strongCounter > 8.0f) {
                    // isStrongEndCalled starts the blink-out only once. The five 0.4-second fades
                    // take 2 seconds before isStrongFinished runs.
                    if (!isStrongEndCalled) {
                        isStrongEndCalled = true;

                        CCFadeOutCustom actionFadeOut = CCFadeOutCustom.action_4(0.4f);
                        CCFadeInCustom actionFadeIn = CCFadeInCustom.action_4(0.4f);
                        CCCallFuncN actionDone = CCCallFuncN.action_2(this, "isStrongFinished");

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

            // The background wraps by the width it can scroll: texture width minus screen width,
            // plus the second texture if there is one. For example, a 1024-wide texture on a 480
            // screen gives 544, so -545 becomes -1.
            float sval = spriteBack.getTextureRect().size.width - winSize.width;

            if (spriteBack2 != null) {
                sval += spriteBack2.getTextureRect().size.width;
            }

            if (scrollBackPos < -sval) {
                scrollBackPos += sval;
            }

            spriteBack.setPosition(scrollBackPos, 0);

            if (spriteBack2 != null) {
                // The second sprite sits 1024 to the right, which lines up with spriteBack only
                // when spriteBack's texture is 1024 wide.
                spriteBack2.setPosition(scrollBackPos + 1024, 0);
            }

            // Handle scrolling of water
            scrollWaterPos -= scrollWaterSpeed * dt;

            sval = spriteWater.getTextureRect().size.width - winSize.width;

            if (spriteWater2 != null) {
                sval += spriteWater2.getTextureRect().size.width;
            }

            if (scrollWaterPos < -sval) {
                scrollWaterPos += sval;
            }

            spriteWater.setPosition(scrollWaterPos, 0);

            if (spriteWater2 != null) {
                spriteWater2.setPosition(scrollWaterPos + 1024, 0);
            }

            // Handle scrolling of night
            scrollNightPos -= scrollNightSpeed * dt;

            sval = spriteNight.getTextureRect().size.width - winSize.width;

            if (scrollNightPos < -sval) {
                scrollNightPos += sval;
            }

            spriteNight.setPosition(scrollNightPos, 0);

            if (isRunning) {
                nightTimeCounter += dt;
            }

            // Day and night alternate every 60 seconds of running. Subtracting 60 keeps the
            // leftover time. Entering day counts a day, and returning to night counts the level 2
            // objective once a day has passed.
            if (nightTimeCounter > 60 && isNightVisible) {
                nightTimeCounter -= 60;
                spriteNight.runAction(CCFadeOut.action_3(10.0f));
                isNightVisible = false;

                statDaysPassed += 1;

                Globals.sharedInstance().saveStat(11, 1 , true);
            } else if (nightTimeCounter > 60 && !isNightVisible) {
                nightTimeCounter -= 60;
                spriteNight.runAction(CCFadeIn.action_3(10.0f));
                isNightVisible = true;

                // Increment level 2 objective
                if (statDaysPassed >= 1) {
                    Globals.sharedInstance().incrementObjective(2, 0, 1);
                }
            }

            // The boss warning is shown once per night, between 28 and 30 seconds, just before
            // addBoss runs at 30.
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

            // A boss is only cleared back to NONE once night has ended, and a new one needs night
            // and at least 30 seconds. This gives at most one boss start per night.
            if (nightTimeCounter >= 30 && isNightVisible && currentBossType == bossType.BOSS_TYPE_NONE) {
                addBoss();
            }

            // Update the boss meter

            if (currentBossType != bossType.BOSS_TYPE_NONE) {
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

                // The bar steps down every 7.5 seconds from 30 seconds: stage 4, then 3, then 2,
                // then 1. By day it shows the empty "off" image.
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
                } else if (nightTimeCounter < 60) {
                    int tt = (int)(nightTimeCounter * 5.0f);

                    if (tt % 2 == 1) {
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

            // A house leaving the left edge frees its slot and parks the sprite off-screen for
            // reuse.
            for (int i = 0; i < 40; i++) {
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

            lastBX -= scroll;

            // lastBX is static and tracks how far right the houses reach, and it is only moved
            // left by scrolling here. addRandomHouse must push lastBX forward on every call, or
            // this loop never ends. Houses are kept spawned up to twice the screen width.
            while (lastBX < winSize.width * 2) {
                addRandomHouse();
            }

            // Move the player toward the target lane position
            if (playerTargetY > playerPosY) {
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

            // The house tops are sampled 10 left and 29 right of the player. The lower of the two,
            // minus 1, is the highest Y the player may occupy.
            float Y1 = findTopYforX(playerPosX - 10);
            float Y2 = findTopYforX(playerPosX + 29);

            float YMAX = ((Y1 < Y2) ? Y1 : Y2) - 1;

            // Ensure the player can't leave the bottom of the screen
            if (playerPosY < 20) {
                playerPosY = 20;
                playerTargetY = playerPosY;
            }

            // Check if the player has run into the houses
            if (playerPosY > YMAX) {
                playerPosY -= move;
                playerTargetY = playerPosY;

                isHitDoorForX(playerPosX + 29);
            }

            if (playerPosY > YMAX) {
                killPlayer(2);
                return;
            }

            // While a boss is active the player drifts left at 50 per second, otherwise right. X
            // always stays within 70 to 130.
            playerVelX = (currentBossType != bossType.BOSS_TYPE_NONE) ? -1 : 1;

            if (isRunning) {
                playerPosX += playerVelX * dt * 50f;
            }

            if (playerPosX <= 70) {
                playerPosX = 70;
            } else if (playerPosX >= 130) {
                playerPosX = 130;
            }

            int d = 0;

            if (playerOnVespa) {
                // On the scooter, d alternates between 0 and 2 with the hundredths of play time.
                // For example, 1.234 gives 123, which is odd, so d is 2.
                d = ((int)(statPlayTimeCounter * 100f) % 2) * 2;
            }

            // While on the scooter the engine sound restarts every 0.75 seconds. Off the scooter
            // the counter drops to 0 and the loop stops.
            if (vespaEngineSoundCounter > 0) {
                vespaEngineSoundCounter -= dt;

                if (vespaEngineSoundCounter <= 0) {
                    Globals.stopEffect(R.raw.scooter_engine);
                    Globals.playEffect(R.raw.scooter_engine);

                    vespaEngineSoundCounter = (playerOnVespa) ? 0.75f : 0;
                }
            }

            player.setPosition(playerPosX, playerPosY + d);

            if (playerOnVespa) {
                juicedGlow.setPosition(playerPosX + 5, playerPosY - 3 + d);
            } else {
                juicedGlow.setPosition(playerPosX + 2, playerPosY - 3);
            }

            stunnedStars.setPosition(playerPosX - 5, playerPosY + 10);

            lblAboveHead.setPosition(playerPosX + 29, playerPosY + 50);

            // Increase game speed while running
            gameSpeedCounter += dt;

            // Every 15 seconds the speed rises by 0.05, capped at 4 on the scooter and 3
            // otherwise. This counter runs even while not running.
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
                    lastItemSpace += scrollHouseSpeed * dt;
                }

                // Once 50 units of scroll have passed since the last item, each frame has a 1 in
                // 10 chance to add one.
                if (lastItemSpace > 50 && ((int)(Math.random() * 10)) == 1 && isRunning) {
                    addRandomItem();
                }
            }

            float escroll = scrollHouseSpeed * dt;
            for (int i = 0; i < 40; i++) {
                if (!itemData[i].isFree) {
                    itemData[i].X -= escroll;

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

                        // The item hitbox is 60 wide and 30 tall, centred on the item's Y. It is
                        // tested against a point 29 right of the player.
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
                        // A freed item hides and parks both its sprites off-screen and stops their
                        // actions.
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

            // The crash sprite scrolls with the items and is hidden once it is fully off the left
            // edge.
            if (vespaCrashSprite.getVisible()) {
                vespaCrashSprite.setPosition(
                    vespaCrashSprite.getPosition().x - escroll,
                    vespaCrashSprite.getPosition().y
                );

                if (vespaCrashSprite.getPosition().x + vespaCrashSprite.getTextureRect().size.width < 0) {
                    vespaCrashSprite.setVisible(false);
                }
            }

            // Tan fades over time
            if (isRunning) {
                tanTimer += dt;

                // Each 15 seconds of running costs one tan level, and the leftover time is kept.
                // Reaching 0 kills the player, and reaching 1 warns.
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
                        Globals.playEffect(R.raw.dangerously_pale);
                        showMessage("DANGEROUSLY PALE!");
                    }
                }

                if (tanNum > 1) {
                    playerHealthBar.setTexture(
                        CCTextureCache.sharedTextureCache().addImage(
                            "shared/player/healthbar/top_" + tanNum + "_bars.png"
                        )
                    );
                } else {
                    // At the last tan level the bar blinks at five toggles per second, with odd tt
                    // showing "on".
                    int tt = (int)(tanTimer * 5.0);

                    if (tt % 2 == 1) {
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
}
