package com.lanmeno.djpaulyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The menu screens, then the menu rules they rest on. Taps are screen pixels (y = 320 - y_gl).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class MenuJobsTest {
	private final Play game = new Play();
	private PaulyDGameActivity activity;

	@After public void finish() { game.finish(); }

	private SharedPreferences.Editor prefs() {
		return activity.getSharedPreferences("PaulyDPrefs", 0).edit();
	}

	private void toMainMenu() {
		if (activity == null)
			activity = game.start();
		game.run(1.5);
	}

	private CCLayer layer() {
		for (CCNode child : CCDirector.sharedDirector().getRunningScene().getChildren())
			if (child instanceof CCLayer && child.getClass().getPackage().getName().equals("com.lanmeno.djpaulyd"))
				return (CCLayer) child;
		return null;
	}

	private void assertLayer(Class<?> expected) {
		assertEquals(expected, layer().getClass());
	}

	private void assertShows(String... lines) {
		String screen = game.screen();
		for (String line : lines)
			assertTrue(line + " missing from\n" + screen, screen.contains(line + "\n"));
	}

	private void assertHides(String... lines) {
		String screen = game.screen();
		for (String line : lines)
			assertFalse(line + " shown in\n" + screen, screen.contains(line + "\n"));
	}

	private void drag(float x, float fromY, float toY) {
		game.touch(MotionEvent.ACTION_DOWN, x, fromY);
		game.touch(MotionEvent.ACTION_MOVE, x, toY);
		game.touch(MotionEvent.ACTION_UP, x, toY);
	}

	// The title shows with every sound preloaded, and the main menu replaces it after one second.
	@Test public void startShowsTitleThenMainMenu() throws Exception {
		activity = game.start();
		assertLayer(SplashLayer.class);
		assertShows("image shared/misc/title.png at 0,0");
		Field[] sounds = R.raw.class.getFields();
		assertEquals(47, sounds.length);
		for (Field sound : sounds)
			assertTrue(sound.getName(), SoundEngine.sharedEngine().isPreloaded(sound.getInt(null)));
		game.run(0.9);
		assertLayer(SplashLayer.class);
		game.run(0.2);
		assertLayer(MainMenuLayer.class);
	}

	// Each main menu item opens its screen (SCORES the scores menu); the background follows the objective level.
	@Test public void mainMenuItemsOpenTheirScreens() {
		activity = game.start();
		prefs().putInt("objectiveLevel", 3).commit();
		toMainMenu();
		assertShows("image shared/menus/mainmenu/main_menu_bg_3.png at 0,0");
		game.tap(240, 232);
		assertLayer(HowToLayer.class);
		game.tap(400, 18);	// MAIN MENU
		game.tap(240, 264);
		assertLayer(ScoresLayer.class);
		game.tap(240, 272);	// BACK
		game.tap(240, 296);
		assertLayer(ObjectivesLayer.class);
		game.tap(240, 308);	// BACK
		game.tap(450, 289);
		assertLayer(ChangeSkinLayer.class);
		game.tap(240, 299);	// BACK
		assertLayer(MainMenuLayer.class);
		game.tap(240, 198);
		assertLayer(GameLayer.class);
	}

	private void tapSound(Class<?> on, boolean muted) {
		assertLayer(on);
		game.tap(31, 289);
		assertEquals(muted, SoundEngine.sharedEngine().isMute());
		assertShows("image shared/menus/shared/sound_" + (muted ? "off" : "on") + ".png at 7,7");
		assertHides("image shared/menus/shared/sound_" + (muted ? "on" : "off") + ".png at 7,7");
	}

	// The sound icon of each menu toggles the mute and swaps its image.
	@Test public void soundIconTogglesMuteOnEveryMenu() {
		toMainMenu();
		tapSound(MainMenuLayer.class, true);
		game.tap(240, 264);	// SCORES
		tapSound(ScoresLayer.class, false);
		game.tap(240, 63);	// LOCAL HIGH SCORES
		tapSound(TopScoresLayer.class, true);
		game.tap(240, 299);	// BACK
		game.tap(240, 296);	// OBJECTIVES
		tapSound(ObjectivesLayer.class, false);
		game.tap(240, 248);	// STATS
		tapSound(StatsLayer.class, true);
	}

	// The controls icon flips the input side and its image.
	@Test public void controlsIconFlipsInputSide() {
		toMainMenu();
		game.tap(88, 289);
		assertTrue(Globals.sharedInstance().mIsInputLeftSide);
		assertShows("image shared/menus/shared/controls_left.png at 64,7");
		assertHides("image shared/menus/shared/controls_right.png at 64,7");
		game.tap(88, 289);
		assertFalse(Globals.sharedInstance().mIsInputLeftSide);
		assertShows("image shared/menus/shared/controls_right.png at 64,7");
		assertHides("image shared/menus/shared/controls_left.png at 64,7");
	}

	// NEXT slides page by page (a tap during a slide is ignored) to page 8, BACK slides back, DONE returns.
	@Test public void howToPagesSlideThroughEightPages() {
		toMainMenu();
		game.tap(240, 232);
		game.tap(459, 160);
		game.tap(459, 160);	// still sliding
		game.run(0.35);
		assertShows("image shared/menus/howto/howto2.png at 0,0");
		for (int page = 3; page <= 8; page++) {
			game.tap(459, 160);
			game.run(0.35);
		}
		assertShows("image shared/menus/howto/howto8.png at 0,0", "label \"DONE\" at 415,153");
		assertHides("image shared/menus/shared/menurightarrow.png at 443,136");
		game.tap(21, 160);
		game.run(0.35);
		assertShows("image shared/menus/howto/howto7.png at 0,0", "image shared/menus/shared/menurightarrow.png at 443,136");
		assertHides("label \"DONE\" at 415,153");
		game.tap(459, 160);
		game.run(0.35);
		game.tap(445, 160);	// DONE
		assertLayer(MainMenuLayer.class);
	}

	// NEXT/BACK and a tap on the page choose the pack, saved in texturePack; the game then loads it.
	@Test public void changeSkinChoosesAndSavesThePack() {
		toMainMenu();
		game.tap(450, 289);
		game.tap(459, 160);	// NEXT
		game.run(0.35);
		game.tap(240, 160);
		assertEquals("italy", activity.getSharedPreferences("PaulyDPrefs", 0).getString("texturePack", null));
		assertTrue(game.screen().contains("image shared/menus/changeskins/texpack1_on.png at "));
		game.tap(21, 160);	// BACK arrow
		game.run(0.35);
		game.tap(240, 160);
		assertEquals("default", activity.getSharedPreferences("PaulyDPrefs", 0).getString("texturePack", null));
		assertTrue(game.screen().contains("image shared/menus/changeskins/texpack0_on.png at "));
		game.tap(459, 160);
		game.run(0.35);
		game.tap(240, 160);
		game.tap(240, 299);	// BACK to the menu
		game.tap(240, 198);	// PLAY
		assertLayer(GameLayer.class);
		assertShows("image italy/world/italy_background1.png at 0,0");
	}

	// The scores menu's checkboxes (box or label) exclude each other; LOCAL HIGH SCORES and BACK.
	@Test public void scoresMenuCheckboxesExcludeEachOther() {
		toMainMenu();
		game.tap(240, 264);
		assertLayer(ScoresLayer.class);
		String gcOn = "image shared/menus/shared/checkbox_checked.png at 325,190";
		String ofOn = "image shared/menus/shared/checkbox_checked.png at 325,130";
		String gcOff = "image shared/menus/shared/checkbox_unchecked.png at 325,190";
		String ofOff = "image shared/menus/shared/checkbox_unchecked.png at 325,130";
		assertShows(gcOff, ofOff);
		game.tap(335, 120);	// GAMECENTER box
		assertShows(gcOn, ofOff);
		game.tap(240, 183);	// OPENFEINT label
		assertShows(gcOff, ofOn);
		game.tap(229, 123);	// GAMECENTER label
		assertShows(gcOn, ofOff);
		game.tap(335, 180);	// OPENFEINT box
		assertShows(gcOff, ofOn);
		assertHides(gcOn, ofOff);
		game.tap(240, 63);
		assertLayer(TopScoresLayer.class);
		game.tap(240, 299);	// BACK
		assertLayer(MainMenuLayer.class);
	}

	// The six saved scores show ranked, one a row, as "1. 00001234".
	@Test public void topScoresShowSixRankedScores() {
		toMainMenu();
		for (float score : new float[] { 300, 1234, 50, 12345678, 20, 4000 })
			Globals.sharedInstance().setTopScore(score);
		game.tap(240, 264);
		game.tap(240, 63);
		assertShows("label \"1. 12345678\" at 158,261", "label \"2. 00004000\" at 158,232",
				"label \"3. 00001234\" at 158,203", "label \"4. 00000300\" at 158,174",
				"label \"5. 00000050\" at 158,145", "label \"6. 00000020\" at 158,116");
	}

	// The four objectives of the current level with their boxes; a long description wraps at the
	// last word that ends before column 34; STATS and BACK.
	@Test public void objectivesShowTheLevelsFourWithBoxes() {
		activity = game.start();
		prefs().putInt("objectiveLevel", 1).putFloat("level1_objective1", -1f).putFloat("level1_objective0", 4f).commit();
		toMainMenu();
		game.tap(240, 296);
		assertShows("label \"FRESH SHIRT\" at 64,262", "label \"Do your laundry 5 times\" at 64,247",
				"image shared/menus/shared/checkbox_unchecked.png at 37,251",
				"label \"QUAD\" at 64,215", "image shared/menus/shared/checkbox_checked.png at 37,204",
				"label \"HOPPER\" at 64,168", "image shared/menus/shared/checkbox_unchecked.png at 37,157",
				"label \"MUSIC LOVER\" at 64,121", "image shared/menus/shared/checkbox_unchecked.png at 37,110",
				"label \"Listen to all four tracks for a\" at 64,106", "label \"minute each\" at 64,91");
		assertHides("label \"GET TAN\" at 64,262", "image shared/menus/shared/checkbox_checked.png at 37,251");
		game.tap(240, 248);	// STATS
		assertLayer(StatsLayer.class);
		game.tap(240, 277);	// OBJECTIVES
		game.tap(240, 308);	// BACK
		assertLayer(MainMenuLayer.class);
	}

	// On objective level 5 the one objective shows, and nothing is read past the arrays.
	@Test public void objectivesOfLevelFiveShowTheOneObjective() {
		activity = game.start();
		prefs().putInt("objectiveLevel", 5).commit();
		toMainMenu();
		game.tap(240, 296);
		assertLayer(ObjectivesLayer.class);
		assertShows("label \"LEGEND\" at 64,262", "label \"Complete every objective\" at 64,247",
				"image shared/menus/shared/checkbox_unchecked.png at 37,251");
		assertHides("image shared/menus/shared/checkbox_unchecked.png at 37,204");
	}

	// The 28 stats read from prefs (26 and 27 as h:m:s) scroll with a drag; OBJECTIVES and BACK.
	@Test public void statsShowPrefsAndScroll() {
		activity = game.start();
		prefs().putFloat("stat0", 1234.9f).putFloat("stat26", 3725f).putFloat("stat27", 45296.5f).commit();
		toMainMenu();
		game.tap(240, 296);
		game.tap(240, 248);
		assertEquals(28, game.screen().split(" at 345,", -1).length - 1);
		assertShows("label \"HIGH SCORE:\" at 230,275", "label \"1234\" at 345,275",
				"label \"0\" at 345,253", "label \"1h:2m:5s\" at 345,-297", "label \"12h:34m:56s\" at 345,-319");
		drag(400, 250, 50);
		assertEquals(200, ((StatsLayer) layer()).scrollOffset);
		assertShows("label \"1234\" at 345,475", "label \"12h:34m:56s\" at 345,-119");
		game.tap(240, 277);	// OBJECTIVES
		assertLayer(ObjectivesLayer.class);
		game.tap(240, 248);	// STATS
		game.tap(240, 308);	// BACK
		assertLayer(MainMenuLayer.class);
	}

	// Stats scroll bounds: a drag down stops at the top (0), a long drag up at the last row (28 * 22 - 195).
	@Test public void statsScrollStopsAtBothEnds() {
		toMainMenu();
		game.tap(240, 296);
		game.tap(240, 248);
		StatsLayer stats = (StatsLayer) layer();
		drag(400, 100, 300);
		assertEquals(0, stats.scrollOffset);
		drag(400, 310, 10);
		drag(400, 310, 110);
		assertEquals(421, stats.scrollOffset);
		assertShows("label \"TOTAL PLAY TIME:\" at 180,102", "label \"0h:0m:0s\" at 345,102");
	}
}
