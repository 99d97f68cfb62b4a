package com.lanmeno.djpaulyd;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

/**
 * Each boss is drawn as a back and a front sprite. Every state change restarts matching animations
 * on both sprites so the two layers stay in step.
 */
@SuppressWarnings("deprecation")
public class GameLayer extends CCLayer {
    /** The size of the screen.*/
    public static final CGSize winSize = Globals.WINSIZE;
    
    /** The texture pack to load data from. */
    public String texPack;

    /**
     * States a boss can be in.
     * 
     * @see #grenadeChangeState(GameLayer.bossState)
     * @see #execChangeState(int, GameLayer.bossState)
     * @see #blahgirlChangeState(GameLayer.bossState)
     */
    public enum bossState {
        /** The boss is off-screen.*/
        BOSS_STATE_OFFSCREEN,
        /** The boss is entering the level.*/
        BOSS_STATE_ENTERING,
        /** The boss is wandering.*/
        BOSS_STATE_WANDERING,
        /** The boss is warning about an impending attack.*/
        BOSS_STATE_WARNING,
        /** The boss is attacking.*/
        BOSS_STATE_ROAR,
        /** The boss is charging.*/
        BOSS_STATE_CHARGE,
        /** The boss is supercharging.*/
        BOSS_STATE_SUPERCHARGE,
        /** The boss is leaving the level.*/
        BOSS_STATE_EXITING
    }
    
    /** The grenade boss struct.*/
    public bossSpriteData bossGrenade;
    
    /** Array of exec boss structs.*/
    public bossSpriteData[] bossExecs;
    
    /** Charge timers, one per exec.*/
    public float[] execChargeTimers;
    
    /** Starting Y positions of the execs.*/
    public float[] execInitialYs;
    
    /** The one and only blahgirl struct.*/
    public bossSpriteData bossBlahgirl;
    
    /** Array of blahgirl letter structs.*/
    public blahProjectileData[] blahLetters;
    
    /** Current letter to spawn when the blahgirl shoots.*/
    public int blahLetterIndex;
    
    /** Index where the gap in a spewed fan of letters starts.*/
    public int blahLetterSpaceStartIndex;
    
    /** The boss health bar sprite.*/
    public CCSprite bossHealth;
    
    /**
     * Callback for streakbars, called when the bar has faded out.
     * Removes the sprite from its parent.
     * 
     * @param sender The streakbar that faded out.
     * @param streakBar The sprite used to visualize the streakbar.
     */
    public void removeStreakbar(Object sender, CCSprite streakBar) {
    	// Passing true also stops the sprite's actions and scheduled callbacks, so the fade cannot
    	// run on a detached node.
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
        // The state is stored before the switch, so EXITING and any unhandled state only change
        // the field and leave the running animations as they are.
        bossGrenade.state = state;
        
        // The texture pack name is both the folder and the file-name prefix. For example, pack "x"
        // gives "x/bosses/giantgrenade/x_MiniBoss_Grenade_1.png".
        String pre = texPack + "/bosses/giantgrenade/" + texPack;
        
        switch (state) {
        	case BOSS_STATE_OFFSCREEN:
	            bossGrenade.X = winSize.width;
	            // Y is half the space left beside the boss. A height of 320 and a boss height of
	            // 100 give 110.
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
	            // ENTERING also reaches this point, so a boss that just entered starts with the
	            // wander loop. The frames are 6 in 0.6 seconds, or 0.1 seconds each.
	            CCAnimation grenadeWandering = CCAnimation.animation("grenadeWander");
	            grenadeWandering.addFrame(pre + "_MiniBoss_Grenade_1.png"); 
	            grenadeWandering.addFrame(pre + "_MiniBoss_Grenade_2.png"); 
	            grenadeWandering.addFrame(pre + "_MiniBoss_Grenade_3.png"); 
	            grenadeWandering.addFrame(pre + "_MiniBoss_Grenade_4.png"); 
	            grenadeWandering.addFrame(pre + "_MiniBoss_Grenade_5.png"); 
	            grenadeWandering.addFrame(pre + "_MiniBoss_Grenade_6.png");
	            
	            
	            // Each sprite gets its own CCAnimate, because one action instance can drive only
	            // one node at a time.
	            CCAnimate grenadeWanderBack = CCAnimate.action(0.6f,grenadeWandering,false);
	            CCAnimate grenadeWanderFront = CCAnimate.action(0.6f,grenadeWandering,false);
	            
	            // runAction adds to whatever is already running. Without the stop, the previous
	            // loop would keep swapping frames alongside the new one.
	            bossGrenade.spriteBack.stopAllActions();
	            bossGrenade.spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(grenadeWanderBack)));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            bossGrenade.spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(grenadeWanderFront)));
	            break;
	            
        	case BOSS_STATE_WARNING:
	            Globals.playEffect(R.raw.boss_breath_windup);
	            
	            CCAnimation grenadeWarn = CCAnimation.animation("grenadeWarning");
	            grenadeWarn.addFrame(pre + "_MiniBoss_Grenade_Warning_1.png"); 
	            grenadeWarn.addFrame(pre + "_MiniBoss_Grenade_Warning_2.png");
	            grenadeWarn.addFrame(pre + "_MiniBoss_Grenade_Warning_3.png");
	            grenadeWarn.addFrame(pre + "_MiniBoss_Grenade_Warning_4.png");
	            grenadeWarn.addFrame(pre + "_MiniBoss_Grenade_Warning_5.png");
	            grenadeWarn.addFrame(pre + "_MiniBoss_Grenade_Warning_6.png");
	            
	            CCAnimate grenadeWarnBack = CCAnimate.action(1.0f,grenadeWarn,false);
	            CCAnimate grenadeWarnFront = CCAnimate.action(1.0f,grenadeWarn,false);
	            
	            // The callback method is looked up by its name string. Renaming
	            // grenadeWarnFinished must keep this string in step, or the callback will not
	            // fire.
	            CCCallFuncN grenadeWarnDone = CCCallFuncN.action_2(this, "grenadeWarnFinished");
	            
	            bossGrenade.spriteBack.stopAllActions();
	            // Only the back sprite's sequence carries the callback, so it fires once per
	            // warning and not once per sprite.
	            bossGrenade.spriteBack.runAction(CCSequence.actions(grenadeWarnBack,grenadeWarnDone));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            // The front sprite runs the same 1.0 second animation without a callback. The
	            // equal duration keeps both layers on the same frame.
	            bossGrenade.spriteFront.runAction(grenadeWarnFront);
	            break;
	            
        	case BOSS_STATE_ROAR:
	            Globals.playEffect(R.raw.boss_breath_shoot);
	            
	            CCAnimation grenadeRoar = CCAnimation.animation("grenadeRoar");
	            grenadeRoar.addFrame(pre + "_MiniBoss_Grenade_Roar_1.png"); 
	            grenadeRoar.addFrame(pre + "_MiniBoss_Grenade_Roar_2.png");
	            grenadeRoar.addFrame(pre + "_MiniBoss_Grenade_Roar_3.png");
	            grenadeRoar.addFrame(pre + "_MiniBoss_Grenade_Roar_4.png");
	            grenadeRoar.addFrame(pre + "_MiniBoss_Grenade_Roar_5.png");
	            grenadeRoar.addFrame(pre + "_MiniBoss_Grenade_Roar_6.png");
	            
	            CCAnimate grenadeRoarBack = CCAnimate.action(0.6f,grenadeRoar,false);
	            CCAnimate grenadeRoarFront = CCAnimate.action(0.6f,grenadeRoar,false);
	            
	            CCCallFuncN grenadeRoarDone = CCCallFuncN.action_2(this, "grenadeRoarFinished");
	            
	            bossGrenade.spriteBack.stopAllActions();
	            bossGrenade.spriteBack.runAction(CCSequence.actions(grenadeRoarBack,grenadeRoarDone));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            bossGrenade.spriteFront.runAction(grenadeRoarFront);
	            break;
	            
        	case BOSS_STATE_SUPERCHARGE:
        	// Supercharge reuses the charge loop and sound, so the two states look the same here.
        	case BOSS_STATE_CHARGE:
	            Globals.playEffect(R.raw.boss_rush);
	            
	            CCAnimation grenadeCharge = CCAnimation.animation("grenadeCharge");
	            grenadeCharge.addFrame(pre + "_MiniBoss_Grenade_Charge_1.png"); 
	            grenadeCharge.addFrame(pre + "_MiniBoss_Grenade_Charge_2.png");
	            grenadeCharge.addFrame(pre + "_MiniBoss_Grenade_Charge_3.png");
	            grenadeCharge.addFrame(pre + "_MiniBoss_Grenade_Charge_4.png"); 
	            
	            CCAnimate grenadeChargeBack = CCAnimate.action(0.6f,grenadeCharge,false);
	            CCAnimate grenadeChargeFront = CCAnimate.action(0.6f,grenadeCharge,false);
	            
	            bossGrenade.spriteBack.stopAllActions();
	            bossGrenade.spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(grenadeChargeBack)));
	            
	            bossGrenade.spriteFront.stopAllActions();
	            bossGrenade.spriteFront.runAction(CCRepeatForever.action(CCSequence.actions(grenadeChargeFront)));
	            
	            break;
	            
        	case BOSS_STATE_EXITING:
        	// Exiting keeps whatever animation was running when the state changed.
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
        // execNum must be a valid index into bossExecs, execChargeTimers and execInitialYs. The
        // state is stored first, so states the switch ignores are still recorded.
        bossExecs[execNum].state = state;
        
        switch (state) {
        	case BOSS_STATE_OFFSCREEN:
	            bossExecs[execNum].spriteBack.stopAllActions();
	            bossExecs[execNum].spriteFront.stopAllActions();
	            
	            bossExecs[execNum].spriteBack.setVisible(false);
	            bossExecs[execNum].spriteFront.setVisible(false);
	            
	            bossExecs[execNum].X = winSize.width;
	            bossExecs[execNum].Y = execInitialYs[execNum];
	            
	            execChargeTimers[execNum] = -100;
	            break;
	            
        	case BOSS_STATE_ENTERING:
	            // Only exec 0 shows the health bar, so several execs entering together toggle it
	            // once.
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
	            
	            for (int i = 1; i <= 14; i++) {
	                execPhone.addFrame("shared/bosses/evilexecutive/Evil_Executive_Phone_" + i + ".png");
	            }
	            
	            for (int i = 0; i < 3; i++) {
	                for (int j = 1; j <= 4; j++) {
	                    execPhone.addFrame("shared/bosses/evilexecutive/Evil_Executive_Walk_" + j + ".png");
	                }
	            }
	            
	            // The animation has 14 phone frames plus 3 × 4 walk frames, which is 26 frames in
	            // 3.8 seconds. It does not repeat and has no callback, so the last frame holds
	            // until the caller changes state again.
	            CCAnimate execPhoneBack = CCAnimate.action(3.8f,execPhone,false);
	            CCAnimate execPhoneFront = CCAnimate.action(3.8f,execPhone,false);
	            
	            bossExecs[execNum].spriteBack.stopAllActions();
	            bossExecs[execNum].spriteBack.runAction(CCSequence.actions(execPhoneBack));
	            
	            bossExecs[execNum].spriteFront.stopAllActions();
	            bossExecs[execNum].spriteFront.runAction(CCSequence.actions(execPhoneFront));
	            
	            break;
	            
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
        bossBlahgirl.state = state;
        
        switch (state) {
	        case BOSS_STATE_OFFSCREEN:
	            if (bossHealth != null)
	                bossHealth.setVisible(false);
	            
	            bossBlahgirl.spriteBack.stopAllActions();
	            bossBlahgirl.spriteFront.stopAllActions();
	            
	            bossBlahgirl.spriteBack.setVisible(false);
	            bossBlahgirl.spriteFront.setVisible(false);
	            
	            // Only X is reset, so the blahgirl re-enters at the Y she last had.
	            bossBlahgirl.X = winSize.width;
	            break;
	            
	        case BOSS_STATE_ENTERING:
	            if (bossHealth != null)
	                bossHealth.setVisible(true);
	            // FALL THROUGH
	        case BOSS_STATE_WANDERING:
	        // Exiting reuses the walk loop, so she walks off rather than freezing.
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
	            Globals.playEffect(R.raw.girlboss_blah_windup);
	            
	            CCAnimation girlWarn = CCAnimation.animation("blahgirlWarning");
	            
	            for (int i = 1; i <= 12; i++) {
	                girlWarn.addFrame("shared/bosses/blahgirl/Blahgirl_Warning_" + i + ".png");
	            }
	            
	            // The 12 warning frames span 1.8 seconds, 0.15 seconds each, before
	            // blahgirlWarnFinished runs.
	            CCAnimate girlWarnBack = CCAnimate.action(1.8f,girlWarn,false);
	            CCAnimate girlWarnFront = CCAnimate.action(1.8f,girlWarn,false);
	            
	            CCCallFuncN girlWarnDone = CCCallFuncN.action_2(this, "blahgirlWarnFinished");
	            
	            bossBlahgirl.spriteBack.stopAllActions();
	            bossBlahgirl.spriteBack.runAction(CCSequence.actions(girlWarnBack, girlWarnDone));
	            
	            bossBlahgirl.spriteFront.stopAllActions();
	            bossBlahgirl.spriteFront.runAction(girlWarnFront);
	            break;
	            
	        case BOSS_STATE_ROAR:
	            Globals.playEffect(R.raw.girlboss_blah_shoot);
	            
	            int dir;
	            // The cast truncates Math.random() * 2 to 0 or 1, so each sweep direction has an
	            // even chance.
	            if((int)(Math.random() * 2) == 0) {
	                dir = -1;
                } else {
	                dir = 1;
                }
	            
	            // Spawn blah letters in a fan, leaving a gap the player can pass through
	            final int numNewBlahLetters = 16;
	            final int blahLetterSpacerNum = 4;
	            final float arcAmount = 55.0f;
	            // This is pi / 180, to convert degrees for Math.cos and Math.sin.
	            final float degToRad = 0.01745329252f;
	            
	            float baseAngle = 180.0f;
	            // The angle is stepped before each letter is placed, so dir 1 puts letters from
	            // 155.9375 to 207.5 degrees in steps of 55 / 16 = 3.4375. Dir -1 covers the same
	            // range in reverse. Angles near 180 give a negative velX.
	            float offsetAngle = baseAngle - (arcAmount * dir) / 2;
	            
	            int startIndex = blahLetterSpaceStartIndex;
	            int letterIndex = 0;
	            
	            if (dir == -1)
	                startIndex = numNewBlahLetters - blahLetterSpaceStartIndex - blahLetterSpacerNum + 1;
	            
	            for (int i = 0; i < numNewBlahLetters; i++) {
	                offsetAngle += (arcAmount * dir) / numNewBlahLetters;
	                
	                // The last index always spawns, even inside the gap, so the fan always ends
	                // with a letter. With startIndex 0..11 a shot spawns 12 letters, and with
	                // startIndex 12 it spawns 13.
	                if (i < startIndex || i >= startIndex + blahLetterSpacerNum || i == numNewBlahLetters - 1) {	                    
	                    blahLetters[blahLetterIndex].X = bossBlahgirl.X;
	                    blahLetters[blahLetterIndex].Y = bossBlahgirl.Y + 25.0f;
	                    // Cos and sin give a unit direction, so velX and velY set the heading
	                    // only. The speed must be applied elsewhere.
	                    blahLetters[blahLetterIndex].velX = (float) Math.cos(offsetAngle * degToRad);
	                    blahLetters[blahLetterIndex].velY = (float) Math.sin(offsetAngle * degToRad);
	                    // The delay counts only spawned letters, so the gap adds no pause to the
	                    // stagger. Twelve letters get delays from 0 to 0.55 seconds.
	                    blahLetters[blahLetterIndex].delay = letterIndex * 0.05f;
	                    blahLetters[blahLetterIndex].canCollide = true;
	                    
	                    blahLetterIndex++;
	                    
	                    // blahLetters is used as a ring of 60 slots, so the array must hold at
	                    // least 60 entries. When it wraps, the oldest letters are overwritten even
	                    // if they are still in flight.
	                    if (blahLetterIndex >= 60)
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
	            
	            CCCallFuncN girlRoarDone = CCCallFuncN.action_2(this, "blahgirlRoarFinished");
	            
	            bossBlahgirl.spriteBack.stopAllActions();
	            bossBlahgirl.spriteBack.runAction(CCSequence.actions(girlRoarBack,girlRoarDone));
	            
	            bossBlahgirl.spriteFront.stopAllActions();
	            bossBlahgirl.spriteFront.runAction(girlRoarFront);
	            break;
	            
	        default:
	            break;
        }
    }
}
