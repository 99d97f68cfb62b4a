package com.lanmeno.djpaulyd;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.TextBuilder;

public class GameLayer extends CCLayer {

	public static final CGSize winSize = Globals.WINSIZE;
	/**
	 * Recent picks used to block repeats; slot 0 is the newest. The zeros they start with never
	 * match a pick.
	 */
	public int[] houseCheckAar = new int[6];
	public int[] girlCheckAar = new int[4];
	public int[] enemyCheckAar = new int[4];
	
	public enum bossType {
        BOSS_TYPE_NONE,
        BOSS_TYPE_GRENADE,
        BOSS_TYPE_EXECUTIVES,
        BOSS_TYPE_BLAHGIRL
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
    
	public static bSpriteData[] bData = new bSpriteData[40];
	
	public static itemSpriteData[] itemData = new itemSpriteData[40];
	
	public String texPack;
	public CCHoldableButton controlUP;
	public CCHoldableButton controlDOWN;
	public CCHoldableButton controlJUMP;
	
	public int currentTrackNum;
	public bossType currentBossType;
	public bossType nextBossType;
	public boolean playerOnVespa;
	public int nextItemType;
	public int lastTanShop;
	public boolean isNightVisible;
	
	public int numExecs;
	
	public static float lastBX;
	public float scrollBackSpeed;
	public float scrollNightSpeed;
	public float scrollHouseSpeed;
	public float scrollWaterSpeed;
    public float gameSpeed;
	public int lastSpecial;
	public float lastItemSpace;
    public boolean isNotFirstExecCharge;
	
	public float findTopYforX(float X) {
    	// Returns topY of the first occupied building whose span, edges included, covers X, or 272
    	// when none does.
    	float r = 272;
    	for (int hCount=0; hCount<40; hCount++) {
			if (bData[hCount].isFree==false) {
				float hLeft = bData[hCount].X;
				float hRight = hLeft + bData[hCount].width; 
				if (X>= hLeft && X<= hRight) {
					r = bData[hCount].topY;
					break;
				}
			}
		}
        
    	return r;
    }
    
    
    public void addBoss() {
        // Bosses rotate grenade, executives, blahgirl; NONE stays NONE and never starts a boss.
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

    public void addRandomItem() {
    	int pos = findFreeItemSlot();
    	if (pos>=0) {
    		int itemType = 0;
    		
    		// -1 means roll at random; any other value is used once and then cleared. Type 8 is
    		// only reachable this way.
    		if (nextItemType==-1) {
    			// Roll odds: 60% enemy (split evenly between types 1 and 2), 20% girl, 20% vespa
    			// or bonus.
    			int rndA = (int) (Math.random() * 10) + 1;
        		int rndB;
    			
    			if (rndA>=1 && rndA<= 6) {
    				rndB = (int) (Math.random() * 10) + 1;
    				if (rndB>= 1 && rndB<= 5) { itemType = 1; }
    				if (rndB>= 6 && rndB<= 10) { itemType = 2; }
    			}
    			if (rndA>=7 && rndA<=8) { itemType = 3; }
    			if (rndA>=9 && rndA<=10 ){
    				// Vespa is a 1-in-3 chance only in the italy pack and only while the player is
    				// not already on one; otherwise bonus 4, 5 and 6 come at 40%, 40% and 20%.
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
    			itemType = nextItemType; 
    			nextItemType = -1;
    		}
    		
			itemData[pos].itemType = itemType;
			// Pooled slots keep their last textures, so the heart is reset here; only girls set
			// hearts.png below.
			itemData[pos].spriteHeart.setTexture(CCTextureCache.sharedTextureCache().addImage("shared/effects/hearts_none.png"));
			itemData[pos].spriteHeart.setColor(ccColor3B.ccWHITE);
			
			String itemName = "";
			int r = 0;
			
			switch (itemType) {
				case 1:
					// enemy
					boolean isDuplicate = false;
					do {
						isDuplicate = false;
						// Types 1 (1..7) and 2 (8..13) share one history of the last 4 enemies, so
						// they cannot repeat each other; at least 2 values stay free, so the
						// reroll ends.
						r = (int) (Math.random() * 7) + 1;
						for (int i=0;i<4;i++) {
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
				case 2:
					// enemy
					isDuplicate = false;
					do {
						isDuplicate = false;
						r = (int) (Math.random() * 6) + 1 + 7;
						for (int i=0;i<4;i++) {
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
						r = (int) (Math.random() * 6) + 1;
						for (int i=0;i<4;i++) {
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
			
			float hw = CCTextureCache.sharedTextureCache().addImage(itemName).getContentSize().width;
			float hh = CCTextureCache.sharedTextureCache().addImage(itemName).getContentSize().height;

			itemData[pos].isFree = false;
			
			lastItemSpace = 0;

			itemData[pos].width = 50;
			// Spawns 20 past the right edge of the screen.
			itemData[pos].X = winSize.width+20;

			float Y1 = findTopYforX(itemData[pos].X);
			float Y2 = findTopYforX(itemData[pos].X + 39);
			// Uses the lower of the two topY values under the item's 40-wide span, minus 40; e.g.
			// 272 and 200 give newY 160 and a random Y in 20..179.
			int newY = (int) (Y1<Y2 ? Y1 : Y2)-40;

		    if (itemType != 8) {
		    	itemData[pos].Y = ((int) (Math.random() * newY) +20);
		    }
		    else {
		    	itemData[pos].Y = 100.5f;
		    }
			itemData[pos].spriteBack.setTexture(CCTextureCache.sharedTextureCache().addImage(itemName));
			itemData[pos].spriteBack.setColor(ccColor3B.ccWHITE);
			// The texture rect is set to the full image size, since a reused sprite may still hold
			// the rect of a smaller image.
			itemData[pos].spriteBack.setTextureRect(CGRect.make(0, 0, hw, hh));
			itemData[pos].spriteBack.setPosition(itemData[pos].X, itemData[pos].Y);
			itemData[pos].spriteBack.setVisible(true);
			itemData[pos].spriteBack.setOpacity(255);
			
			if (itemType==3) {
				CCAnimation animItem = CCAnimation.animation("itemback");
				animItem.addFrame(new TextBuilder("shared/girls/girl"  ).append(r).append("_fistpump_1.png").toString());
				animItem.addFrame(new TextBuilder("shared/girls/girl"  ).append(r).append("_fistpump_2.png").toString());
				// Girls cycle their two fist-pump frames every 0.6 s, forever.
				CCAnimate actionItem = CCAnimate.action(0.6f, animItem, false);
				itemData[pos].spriteBack.runAction(CCRepeatForever.action(CCSequence.actions(actionItem)));
			}

			itemData[pos].spriteFront.setTexture(CCTextureCache.sharedTextureCache().addImage(itemName));
			itemData[pos].spriteFront.setColor(ccColor3B.ccWHITE);
			itemData[pos].spriteFront.setTextureRect(CGRect.make(0, 0, hw, hh));
			itemData[pos].spriteFront.setPosition(itemData[pos].X, itemData[pos].Y);
			// Both sprites get the same image and position, but only the back one starts visible.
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
    
    
    public int findFreeHouse() {
    	int found = -1;
		// Returns the lowest free index among the 40, or -1.
		for (int hCount=0; hCount<40; hCount++) {
			if (bData[hCount].isFree==true) {
				found = hCount;
				break;
			}
		}
		return found;
	}
	
	
	public void addRandomHouse() {
        int r = 0;
        
        // && binds tighter than ||, so a special building is forced after more than 10 regular
        // ones and otherwise gets a 1-in-5 chance once more than 5 have passed.
        if ((int) (Math.random() * 5) == 1 && lastSpecial > 5 || lastSpecial > 10){
        	// More than 5 specials without a tan shop forces one; otherwise 1 in 10 is a music
        	// store and the rest split evenly over -3, -2 and -1.
        	if (lastTanShop>5) { r = -1; }
            else if ((int)(Math.random() * 10) == 0) {r = -4;} // -1 tan, -2 laundry, -3 gym, -4 music store
            else { r = (int) (Math.random() * 3)-3;}
            if (r == -1) {lastTanShop = 0;} else { lastTanShop++;}
            
            lastSpecial = 0;
        }
        else {
        	boolean isDuplicate = false;
        	// Rerolls 1..20 until the number is not among the last 6 buildings; at most 6 of 20
        	// are blocked, so the loop always has a value left to find.
        	do {
            	isDuplicate = false;
            	r = (int) (Math.random() * 20) + 1;
            	for (int i=0;i<6;i++) {
            		if (r==houseCheckAar[i]) {
            			isDuplicate = true;
            			break;
            		}
            	}
            } while (isDuplicate==true);
            // Shifts from the top index down so each entry is copied before it is overwritten; the
            // oldest entry drops off and the newest goes to slot 0.
            for (int i=4;i>=0;i--) { houseCheckAar[i+1] = houseCheckAar[i]; }
            houseCheckAar[0] = r;
            
            lastSpecial++;
        }
        
        // The picked number, its history and the special counters have already advanced by the
        // time the slot check may return.
        int pos = findFreeHouse();
        if (pos<0 || pos>=bData.length) {return;}
        
        String houseName = "";
        
        TextBuilder houseNameBuilder = new TextBuilder(texPack  ).append("/buildings/").append(texPack);
        
        switch (r) {
        	case -1:
        		// tan shop
        		houseName = houseNameBuilder.append("_bTAN.png").toString();
        		bData[pos].doorType = -1;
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
        		if (isNightVisible) {
        			houseName = houseNameBuilder.append("_bMUSIC_closed.png").toString();
        			// The closed store stores doorX1 above doorX2, so no x can satisfy doorX1 <= x
        			// <= doorX2.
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
        // Buildings are laid end to end: each starts at lastBX, which then moves by its width,
        // e.g. widths 120 and 90 starting at 0 give X = 0 and 120 and leave lastBX at 210.
        bData[pos].X = lastBX;
        
        bData[pos].height = hh;
        bData[pos].topY = winSize.height-hh;
        
        bData[pos].sprite.setTexture(houseTexture);
        bData[pos].sprite.setTextureRect(CGRect.make(0, 0, hw, hh));
        bData[pos].sprite.setPosition(bData[pos].X,winSize.height-bData[pos].height);
        
        lastBX += hw;
    }
    
    public void startBackMusic(Object sender) {
    	// All loaded sounds are released before the new track starts looping.
    	SoundEngine.sharedEngine().realesAllSounds();
		Globals.playSound(DJLayer.resourceIDForTrackNum(currentTrackNum),true);
    }
	
	public void arrangeControlViews(boolean isLeftSide) {
    	int anchorPoint1;
    	int anchorPoint2;
    	float leftPos1;
    	float leftPos2;
    	
    	// Left side puts UP and DOWN on the left edge and JUMP mirrored on the right, each 2 units
    	// in from the edge; UP sits 65 above DOWN.
    	if (isLeftSide) {
    		anchorPoint1 = 0;
    		anchorPoint2 = 1;
    		leftPos1 = 2;
    		leftPos2 = winSize.width-2;
    	}
    	else {
    		anchorPoint1 = 1;
    		anchorPoint2 = 0;
    		leftPos1 = winSize.width-2;
    		leftPos2 = 2;
    	}
        
        controlUP.setAnchorPoint(anchorPoint1, 0);
        controlDOWN.setAnchorPoint(anchorPoint1, 0);
        controlJUMP.setAnchorPoint(anchorPoint2, 0);

    	controlUP.setPosition(leftPos1, 67);
    	controlDOWN.setPosition(leftPos1, 2);
    	controlJUMP.setPosition(leftPos2, 2);
    }
	
	public void setSpeed(float inSpeed)
    {
    	gameSpeed = inSpeed;
    	
    	// Layers scroll at fixed ratios for parallax; e.g. inSpeed 1.5 gives night 135, houses and
    	// back 150, water 180.
    	scrollNightSpeed = (float) (90 * inSpeed);
        scrollHouseSpeed = (float) (100 * inSpeed);
        scrollBackSpeed = (float) (100 * inSpeed);
        scrollWaterSpeed = (float) (120 * inSpeed);
    }
	
	
}
