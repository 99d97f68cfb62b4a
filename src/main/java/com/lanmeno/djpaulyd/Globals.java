/*
 * Holds game-wide state in one lazily created instance and saves scores, stats, objective progress
 * and the texture-pack choice in the activity's SharedPreferences. Reads go through the getPref
 * overloads and writes through the setPref overloads. Each method that changes stored data calls
 * commitPrefs after its setPref calls. Objective progress is kept under keys of the form
 * "level<L>_objective<I>", where -1 marks a finished objective. Static helpers wrap SoundEngine
 * playback and letterbox a scene built for 480x320 onto the real display.
 */
package com.lanmeno.djpaulyd;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class Globals {
	private static Globals myInstance = null;

	/** Default font name (All fonts should match this header file for consistency) */
	public static final String DEFAULT_FONT_NAME = "shared/fonts/prstartk.ttf";
	/** Default font name (All fonts should match this header file for consistency) */
	public static final String DEFAULT_FONT_NAME_BITMAPATLAS = "shared/fonts/prstartk.fnt";

	/** Default font size (All fonts should match this header file for consistency) */
	public static final int DEFAULT_FONT_SIZE = 15;
	public static final int SMALL_FONT_SIZE = 10;
	public static final int TINY_FONT_SIZE = 8;
	public static final int LARGE_FONT_SIZE = 20;
	
	/** Game menu color blue. */
	public static final ccColor3B MENU_COLOR_BLUE = ccColor3B.ccc3(53, 76, 243);
	/** Game menu color white. */
	public static final ccColor3B MENU_COLOR_WHITE = ccColor3B.ccc3(255, 255, 255);
	/** Winsize is equivalent to getting the values of [[CCDirector sharedDirector] winSize]; but is in a global variable instead, to reduce calls to the CCDirector. */
	public static final CGSize WINSIZE = CCDirector.sharedDirector().winSize();
	
	/** Max score entries. */
	public static final int MAX_TOP_SCORES = 6;
	
	/** Max unique songs. */
	public static final int MAX_SONGS = 4;
	
	/** Number of available textures packs. */
	public static final int MAX_TEXTUREPACKS = 2;
	
	/** Pauly mute flag. */
	public boolean mIsPaulyMuted;
	/** Initialization flag. */
	public boolean mIsInitialized;
	public boolean mIsResumingGame;
	public boolean mPlayerHasExitedDJ;
	/** Flag indicates whether player is using left or right inputs. */
	public boolean mIsInputLeftSide;
	/** Score of the current game. */
	public float mGameGlobalScore;
	/** Current track number. */
	public int mCurrentTrackNum;
	/** Name of the currently selected texture pack. */
	public String mTexturePack;

	/** GameCenter connection/initialization flag. */
	public boolean mIsGameCenterInitialized;
	/** OpenFeint connection/initialization flag. */
	public boolean mIsOpenFeintInitialized;
	
	
	/* begin Singleton implementation */
	public static Globals sharedInstance() {
		// The instance is built on first use. getPref and setPref need the director's activity, so
		// the first call must come after that activity is set. Fields not set here, such as
		// mIsInputLeftSide and mIsGameCenterInitialized, keep Java's default of false.
		if (myInstance == null) {
			myInstance = new Globals();
			
			myInstance.mIsPaulyMuted = false;
			myInstance.mIsInitialized = false;
			myInstance.mIsOpenFeintInitialized = false; 
			myInstance.mIsResumingGame = false;
			myInstance.mPlayerHasExitedDJ = false;
			myInstance.mGameGlobalScore = 0.0f;
			myInstance.mCurrentTrackNum = 0;
			
			// Reads the stored pack name, falling back to "default", and writes it back so the key
			// exists from then on.
			myInstance.mTexturePack = myInstance.getPref("texturePack", "default");
			myInstance.setPref("texturePack", myInstance.mTexturePack);
			
			myInstance.commitPrefs();
		}
		return myInstance;
	}
	
	/** Call to purge the Singleton Class */
	public static void purgeSharedInstance() {			
		// The next sharedInstance call builds a fresh instance. Every field that is not stored in
		// preferences goes back to its starting value, and the texture pack is read again.
		myInstance = null;
	}

	public void saveScore() {
		long highScore;
		// Rounds to the nearest whole number by adding 0.5 and truncating. For example, 12.5 gives
		// 13 and 12.4 gives 12. The score is read from the shared instance, not from this object.
		highScore = (long) (Globals.sharedInstance().mGameGlobalScore + 0.5f);
		setTopScore(highScore);
	}
	
	public float getTopScore(int scoreIndex) {
		return getPref(("topScore" + scoreIndex), 0.0f);
	}
	
	/**
	 * Loads the stored table topScore0..topScore5 (missing entries read as 0) and inserts the
	 * score before the first entry it equals or beats. It then writes all six entries back. With
	 * [90,70,50,0,0,0] and a score of 70, the score goes in at index 1 and the table becomes
	 * [90,70,70,50,0,0]. A score below every entry, such as a negative one against all zeros,
	 * changes nothing.
	 */
	public void setTopScore(float score) {
		List<Float> topScoreArray = new ArrayList<Float>(MAX_TOP_SCORES);
		
		for(int i = 0; i < MAX_TOP_SCORES; i++) {
			topScoreArray.add(new Float(getTopScore(i)));	// returns a primitive float
		}
		
		for(int i = 0; i < MAX_TOP_SCORES; i++) {
			if(score >= topScoreArray.get(i)) {
				topScoreArray.add(i, new Float(score));
				// Inserting into the six loaded entries always makes seven, so the lowest entry is
				// dropped to keep the table at MAX_TOP_SCORES.
				if(topScoreArray.size() == MAX_TOP_SCORES + 1) {
					topScoreArray.remove(MAX_TOP_SCORES);
				}
				break;
			}
		}
		
		for(int i = 0; i < MAX_TOP_SCORES; i++) {
			setPref(("topScore" + i), topScoreArray.get(i));
		}
		commitPrefs();
	}
	
	public void saveStat(int statIndex, float value, boolean cumulative) {
		String stat = "stat" + statIndex;
		
		// In non-cumulative mode the stat keeps its maximum. In cumulative mode the value is added
		// to the total. For example, with stat3 at 5 and a value of 2, non-cumulative mode leaves
		// 5 and cumulative mode stores 7. The commit runs even when nothing changed.
		if(cumulative == false) {
			float currentValue = getPref(stat, 0.0f);
			if(value > currentValue)
				setPref(stat, value);
		} else {
			float newValue = getPref(stat, 0.0f) + value;
			setPref(stat, newValue);
		}
		commitPrefs();
	}
	
	public boolean isObjectiveComplete(int objectiveLevel, int objectiveIndex) {
		// An objective that was never started reads as 0.0, so only the -1 sentinel counts as
		// complete.
		if(getObjectiveValue(objectiveLevel, objectiveIndex) == -1.0f)
			return true;
		else
			return false;
	}	
	
	public int getObjectiveLevel() {
		return getPref("objectiveLevel", 0);
	}
	
	public float getObjectiveValue(int objectiveLevel, int objectiveIndex) {
		String key = "level"+objectiveLevel+"_objective" + objectiveIndex;
		return getPref(key, 0.0f);
	}
	
	public void incrementObjective(int objectiveLevel, int objectiveIndex, float amount) {
		float objStatusValue = getObjectiveValue(objectiveLevel, objectiveIndex);

		// Progress only counts toward the player's current objective level and only while the
		// objective is unfinished. Calls for other levels, or for finished objectives, do nothing.
		if (getObjectiveLevel() == objectiveLevel && objStatusValue != -1.0f) {
			String key = "level"+objectiveLevel+"_objective"+objectiveIndex;
    		objStatusValue += amount;
			
			// Each level has four objectives in the resource arrays. For example, level 2,
			// objective 3 maps to entry 11 of objectiveNames and objCompletionValues.
			int objOverallIndex = (objectiveLevel * 4) + objectiveIndex; 
	    	String name = CCDirector.sharedDirector().getActivity().getResources().getStringArray(R.array.objectiveNames)[objOverallIndex];							
			int completionValue = CCDirector.sharedDirector().getActivity().getResources().getIntArray(R.array.objCompletionValues)[objOverallIndex];
	    														
	    	// Once the running total reaches the completion value, it is replaced by the -1
	    	// sentinel, so later increments for this objective are ignored.
	    	if(objStatusValue >= completionValue) {
	    		System.out.println("Objective \"" + name + "\" complete!");
	    		objStatusValue = -1.0f;
	    		setPref(key, objStatusValue);	    		
	    		commitPrefs();
	    		    		    				
				// is all four completed?
				if(objectiveLevel < 5 && isObjectiveComplete(objectiveLevel, 0)
										&& isObjectiveComplete(objectiveLevel, 1)
										&& isObjectiveComplete(objectiveLevel, 2)
										&& isObjectiveComplete(objectiveLevel, 3)) {
					
					// The level only advances while it is below 5, so objectiveLevel never goes
					// past 5.
					setPref("objectiveLevel", objectiveLevel+1);
					commitPrefs();
					System.out.println("ObjectiveLevel is now: " + getObjectiveLevel());
				}
				
				// Adds one to level 5, objective 0 for each finished objective, but it only counts
				// once the player has reached level 5. If that objective is the one just finished,
				// the nested call sees -1 and stops, so the recursion ends. The arrays need an
				// entry at index 20 for this call.
				incrementObjective(5, 0, 1.0f); // this always gets + 1, which is EVERY time an objective is completed.
	    	}
	    	else {
				System.out.println("Objective \"" + name + "\" status: " + objStatusValue);
	    		setPref(key, objStatusValue);	    		
	    		commitPrefs();
	    	}
		}
	}	
		
	public void setTexturePackWithIndex(int index) {
		
		// Index 1 selects "italy"; any other index, including negatives, falls back to "default".
		switch (index)
		{
			case 1: mTexturePack = "italy"; break;
			default: mTexturePack = "default"; break;
		}
		setPref("texturePack", mTexturePack);
		commitPrefs();
	}
	
	public int getTexturePackIndex() {
		int index;
		
		// The reverse of setTexturePackWithIndex: any name other than "italy" maps to 0.
		index = (mTexturePack.equals("italy")) ? 1 : 0;
		
		return index;
	}

	public String getTexturePackName(int  index, boolean formalName) {
		String name;
		// The internal name is used in asset paths. The formal name is the label shown to the
		// player, and for the default pack that label is "N.J.".
		if (formalName == false) {
			switch (index)
			{
				case 1: name = "italy"; break;
				default: name = "default"; break;		
			}			
		}
		else {
			switch (index)
			{
				case 1: name = "Italy"; break;
				default: name = "N.J."; break;
			}
		}
		return name;
	}
	
	public SharedPreferences getPrefs() {
		// These asserts only run when Java assertions are enabled. Without them, the cast below
		// still throws ClassCastException for any other activity type.
		assert CCDirector.sharedDirector() != null : "CCDirector.sharedDirector() must be non-null!";
		assert CCDirector.sharedDirector().getActivity() != null : "CCDirector.sharedDirector()'s activity must be non-null!";
		assert CCDirector.sharedDirector().getActivity().getClass() == PaulyDGameActivity.class : "CCDirector.sharedDirector()'s activity must be of type PaulyDGameActivity!";
		
		PaulyDGameActivity pgaAct = (PaulyDGameActivity) CCDirector.sharedDirector().getActivity();
		SharedPreferences settings = pgaAct.settings;		
		// If the activity has not cached its preferences, the private file "PaulyDPrefs" is opened
		// instead.
		if(settings == null) {
			settings = pgaAct.getSharedPreferences("PaulyDPrefs", Context.MODE_PRIVATE);
		}		
		
		return settings;		
	}

	public boolean getPref(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}
	public int getPref(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}
	public long getPref(String key, long defValue) {
		return getPrefs().getLong(key, defValue);
	}
	public float getPref(String key, float defValue) {
		return getPrefs().getFloat(key, defValue);
	}
	public String getPref(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}
	
	
	/*====================== Start Managed Preferences System ========================== */
	
	/** Returns a shared editor - fetches an editor if the activity's editor is null. */
	public SharedPreferences.Editor getEditor() {
		assert CCDirector.sharedDirector() != null : "CCDirector.sharedDirector() must be non-null!";
		assert CCDirector.sharedDirector().getActivity() != null : "CCDirector.sharedDirector()'s activity must be non-null!";
		assert CCDirector.sharedDirector().getActivity().getClass() == PaulyDGameActivity.class : "CCDirector.sharedDirector()'s activity must be of type PaulyDGameActivity!";

		PaulyDGameActivity pgaAct = (PaulyDGameActivity) CCDirector.sharedDirector().getActivity();
		SharedPreferences.Editor editor = pgaAct.editor;
		if(editor == null) {
			editor = getPrefs().edit();			
		}
		return editor;
	}
	
	public void setPref(String key, boolean boolValue) {		
		getEditor().putBoolean(key, boolValue); // (re)creates preference if it doesn't exist		
	} 
	public void setPref(String key, int intValue) { 
		getEditor().putInt(key, intValue); // (re)creates preference if it doesn't exist		
	} 
	public void setPref(String key, float floatValue) { 
		getEditor().putFloat(key, floatValue); // (re)creates preference if it doesn't exist		
	} 
	public void setPref(String key, long longValue) { 
		getEditor().putLong(key, longValue); // (re)creates preference if it doesn't exist		
	} 
	public void setPref(String key, String stringValue) { 
		getEditor().putString(key, stringValue); // (re)creates preference if it doesn't exist		
	}	
	
	/**
	 * commit writes to storage synchronously and returns a success flag, which is not checked
	 * here.
	 */
	public void commitPrefs() {
		getEditor().commit();
	}
	
	/*====================== End Managed Preferences System ========================== */

	public static void playEffect(int resID) {
		// A resource ID of 0 means no sound, so it is skipped. playSound and stopEffect treat 0
		// the same way.
		if (resID != 0)
			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), resID);
	}
	public static void stopEffect(int resID) {
		if (resID != 0)
			SoundEngine.sharedEngine().stopEffect(CCDirector.sharedDirector().getActivity(), resID);
	}
	public static void playSound(int resID, boolean setLooping) {
		if (resID != 0)
			SoundEngine.sharedEngine().playSound(CCDirector.sharedDirector().getActivity(), resID, setLooping);
	}
	public static void stopSound(int trackNum) {
		// Pauses playback, then releases the track's resource, which is looked up by track number
		// through DJLayer.
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().realesSound(DJLayer.resourceIDForTrackNum(trackNum));
	}
	public static void pauseSound() {
		SoundEngine.sharedEngine().pauseSound();
	}
	
	public static CCScene fitSceneToScreen(CCScene sceneToFit) {
		
		sceneToFit.setAnchorPoint(0.0f, 0.0f);

		// Compares the display's height-to-width ratio with 480x320's. A lower ratio means a wider
		// screen, which gets side bars. Otherwise the screen gets top and bottom bars.
		float screenRefCompare = (CCDirector.sharedDirector().displaySize().height / CCDirector.sharedDirector().displaySize().width);

		if (screenRefCompare < 0.6666666666666667f /* HVGA Ratio == 320 / 480 == 0.6666666666666667 */) {
					
			// For an 800x480 display the ratio is 0.6, so the scene is scaled to 0.9 horizontally.
			// geomFactor is (480/0.9 - 480)/2, about 26.67, which shifts the scene right. Two
			// black bars about 53.33 units wide are placed at x = -53.33 and x = 480 in the
			// scene's own units.
			float iWidthScale = 1.5f * screenRefCompare;
			sceneToFit.setScaleX(iWidthScale);
			
			float geomFactor = ((480.0f / iWidthScale) - 480.0f) / 2.0f;
			
			sceneToFit.setPosition(geomFactor, 0.0f);

			CCColorLayer layer1 = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), (geomFactor * 2.0f), 320.0f);
			CCColorLayer layer2 = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), (geomFactor * 2.0f), 320.0f);
			
			layer1.setAnchorPoint(0.0f, 0.0f);
			layer1.setPosition(-(geomFactor * 2.0f), 0.0f);

			layer2.setAnchorPoint(0.0f, 0.0f);
			layer2.setPosition(480.0f, 0.0f);
			
			sceneToFit.addChild(layer1);
			sceneToFit.addChild(layer2);
		}
		else {
			/* Screen is relatively taller than HVGA: scale vertically and add bars at top and bottom */
			float iHeightScale = 1.0f / (1.5f * screenRefCompare);
			sceneToFit.setScaleY(iHeightScale);
			
			float geomFactor = ((320.0f / iHeightScale) - 320.0f) / 2.0f;
			
			sceneToFit.setPosition(0.0f, geomFactor);

			CCColorLayer layer1 = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), 480.0f, (geomFactor * 2.0f));
			CCColorLayer layer2 = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255), 480.0f, (geomFactor * 2.0f));
			
			layer1.setAnchorPoint(0.0f, 1.0f);
			layer1.setPosition(0.0f, -(geomFactor * 2.0f));

			layer2.setAnchorPoint(0.0f, 0.0f);
			layer2.setPosition(0.0f, 320.0f);
			
			sceneToFit.addChild(layer1);
			sceneToFit.addChild(layer2);
		}

		return sceneToFit;
	}	
}
