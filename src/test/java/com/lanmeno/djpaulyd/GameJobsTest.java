package com.lanmeno.djpaulyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GameJobsTest {
	private final Play game = new Play();

	@After public void finish() { game.finish(); }

	// Screen pixels (origin top left) of the UP and DOWN buttons (right side) and of JUMP (left).
	private static final int UP_X = 444, UP_Y = 222, DOWN_Y = 286, JUMP_X = 36;

	// Main menu, PLAY; random items kept off (the tests place their own); the intro still to come.
	private GameLayer enterGame() {
		game.start();
		game.run(1.5);
		game.tap(240, 198);
		GameLayer layer = layer();
		layer.lastItemSpace = -1e9f;
		return layer;
	}

	// The game past its 3.5 s fist-pump intro, running.
	private GameLayer play() {
		GameLayer layer = enterGame();
		game.run(4);
		return layer;
	}

	private GameLayer layer() {
		return (GameLayer) CCDirector.sharedDirector().getRunningScene().getChildByTag(123);
	}

	private SharedPreferences prefs() { return Globals.sharedInstance().getPrefs(); }

	private Integer song() { return SoundEngine.sharedEngine().getPlayingSound(); }

	// Lets the frame loop bring an item of that type to where the player stands.
	private int itemAtPlayer(GameLayer layer, int type) {
		int slot = layer.findFreeItemSlot();
		layer.nextItemType = type;
		layer.addRandomItem();
		GameLayer.itemData[slot].X = layer.playerPosX + 29 - 30;
		GameLayer.itemData[slot].Y = layer.playerPosY;
		layer.lastItemSpace = -1e9f;
		return slot;
	}

	// Gives every house on the street a door of that type spanning the whole house.
	private void doors(int type) {
		for (GameLayer.bSpriteData b : GameLayer.bData) {
			if (!b.isFree) {
				b.doorType = type;
				b.doorX1 = -480;
				b.doorX2 = 480;
			}
		}
	}

	// Holds UP until the player has walked up into the house row (a door), then lets go.
	private void walkUp() {
		game.touch(MotionEvent.ACTION_DOWN, UP_X, UP_Y);
		game.run(1);
		game.touch(MotionEvent.ACTION_UP, UP_X, UP_Y);
	}

	// Keeps the player where no item (Y up to 179, reach 15) and no boss can hit him.
	private void shield(GameLayer layer) {
		layer.playerPosY = layer.playerTargetY = 195;
		layer.playerTempInvulnCounter = 1e6f;
	}

	// Fist-pump intro, then running: houses scroll, score counts, UP/DOWN/JUMP move the player, HUD
	@Test public void play_introThenRunningWithControlsAndHud() {
		GameLayer layer = enterGame();
		game.run(1);
		assertFalse(layer.isRunning);
		assertTrue(layer.player.getTexture().getName().matches("shared/player/guido_blackshirt_[12]_skin_4.png"));
		assertEquals("0000000", layer.lblScore.getString());
		game.run(3);
		GameLayer.bSpriteData house = GameLayer.bData[1];
		float x0 = house.X, t0 = layer.statPlayTimeCounter, score0 = layer.score;
		game.run(1.5);
		assertEquals(x0 - 100 * (layer.statPlayTimeCounter - t0), house.X, 0.01f);
		assertTrue(layer.score > score0);
		assertEquals(String.format("%07.0f", layer.score), layer.lblScore.getString());
		assertEquals("3x", layer.lblLives.getString());
		assertEquals("x1", layer.lblScoreMult.getString());
		assertEquals("shared/player/healthbar/top_4_bars.png", layer.playerHealthBar.getTexture().getName());
		for (int y : new int[] {UP_Y, DOWN_Y}) {
			float y0 = layer.playerPosY;
			t0 = layer.statPlayTimeCounter;
			game.touch(MotionEvent.ACTION_DOWN, UP_X, y);
			game.run(0.2);
			assertEquals(y0 + (y == UP_Y ? 150 : -150) * (layer.statPlayTimeCounter - t0), layer.playerPosY, 0.01f);
			game.touch(MotionEvent.ACTION_UP, UP_X, y);
		}
		assertEquals("shared/gui/JumpArrow4.png", layer.controlJUMP.getTexture().getName());
		game.touch(MotionEvent.ACTION_DOWN, JUMP_X, DOWN_Y);
		assertTrue(layer.isJumping);
		assertEquals(1, layer.statNumJumpsCounter);
		game.touch(MotionEvent.ACTION_UP, JUMP_X, DOWN_Y);
	}

	// Walking into an item (a 1UP) gives its effect once: a life, the lives label, hair
	@Test public void items_walkingIntoOneUpGivesALife() {
		GameLayer layer = play();
		int slot = itemAtPlayer(layer, 8);
		game.run(0.5);
		assertEquals(4, layer.lives);
		assertEquals("4x", layer.lblLives.getString());
		assertEquals("1UP", layer.lblAboveHead.getString());
		assertEquals(2, layer.hairLevel);
		assertTrue(layer.playerHair.getVisible());
		assertEquals(0, GameLayer.itemData[slot].itemType);
	}

	// Walking up into a tan door restores the tan, counts the entry and pays 250 after the effect
	@Test public void doors_tanDoorRestoresTan() {
		GameLayer layer = play();
		layer.tanNum = 2;
		doors(-1);
		walkUp();
		assertTrue(layer.inPause);
		game.run(1.5);
		assertTrue(layer.isRunning);
		assertEquals(4, layer.tanNum);
		assertEquals(1, layer.statTanEntryCounter);
		assertEquals(1f, prefs().getFloat("stat3", 0), 0f);
		assertEquals("250", layer.lblAboveHead.getString());
		assertEquals("shared/player/healthbar/top_4_bars.png", layer.playerHealthBar.getTexture().getName());
		assertTrue(SoundEngine.sharedEngine().getPlayedEffects().contains(R.raw.tanning));
	}

	// The music store: the door opens DJLayer; a record changes the song; EXIT goes back to the game with it
	@Test public void djBooth_recordChangesTrackAndGameGoesOn() {
		GameLayer layer = play();
		doors(-4);
		walkUp();
		DJLayer dj = null;
		for (CCNode n : CCDirector.sharedDirector().getRunningScene().getChildren())
			if (n instanceof DJLayer) dj = (DJLayer) n;
		assertNotNull(dj);
		game.run(1.5);
		// a slow drag in the record column, back to where it began, scrolls and chooses nothing
		game.touch(MotionEvent.ACTION_DOWN, 80, 120);
		for (int y = 130; y <= 170; y += 10) game.touch(MotionEvent.ACTION_MOVE, 80, y);
		for (int y = 160; y >= 120; y -= 10) game.touch(MotionEvent.ACTION_MOVE, 80, y);
		game.touch(MotionEvent.ACTION_UP, 80, 120);
		assertEquals("POWER I", dj.mTextCurrentTrack.getString());
		game.tap(80, 120);
		assertEquals("POWER II", dj.mTextCurrentTrack.getString());
		assertEquals(Integer.valueOf(R.raw.song2), song());
		assertTrue(Globals.sharedInstance().isObjectiveComplete(0, 3));
		game.tap(450, 20);
		game.run(2.5);
		assertSame(layer, layer());
		assertEquals(1, layer.currentTrackNum);
		assertTrue(layer.isRunning);
		assertEquals(Integer.valueOf(R.raw.song2), song());
	}

	// DJLayer: the song and the name of each track number; 4 is silence, others fall back
	@Test public void djTrackIdsAndNames() {
		game.start();
		DJLayer dj = new DJLayer();
		int[] ids = {R.raw.song1, R.raw.song2, R.raw.song3, R.raw.song4, 0, R.raw.song1};
		String[] names = {"POWER I", "POWER II", "POWER III", "POWER IV", "NO MUSIC", "MISSINGNO"};
		for (int n = 0; n < 6; n++) {
			assertEquals(ids[n], DJLayer.resourceIDForTrackNum(n));
			dj.setTrackNum(n);
			assertEquals(names[n], dj.mTextCurrentTrack.getString());
		}
	}

	// After a minute night falls; a warning, then the giant grenade with its health bar; at day it leaves a 1UP
	@Test public void nightBringsBossThenOneUp() {
		GameLayer layer = play();
		shield(layer);
		layer.nightTimeCounter = 59.9f;
		game.run(0.2);
		assertTrue(layer.isNightVisible);
		layer.nightTimeCounter = 27.9f;
		game.run(0.3);
		assertEquals("GIANT GRENADE", layer.lblMessage.getString());
		assertEquals("INCOMING!", layer.lblMessage2.getString());
		assertTrue(SoundEngine.sharedEngine().getPlayedEffects().contains(R.raw.warning));
		game.run(2);
		assertEquals(GameLayer.bossType.BOSS_TYPE_GRENADE, layer.currentBossType);
		assertTrue(layer.bossHealth.getVisible());
		assertEquals("shared/bosses/healthbar/grenade_health_4.png", layer.bossHealth.getTexture().getName());
		layer.nightTimeCounter = 59.9f;
		game.run(5);
		assertFalse(layer.isNightVisible);
		assertEquals(1, layer.statDaysPassed);
		assertEquals(GameLayer.bossType.BOSS_TYPE_NONE, layer.currentBossType);
		assertEquals(1, layer.statGiantGrenadesPassed);
		assertEquals(GameLayer.bossType.BOSS_TYPE_EXECUTIVES, layer.nextBossType);
		boolean oneUp = false;
		for (GameLayer.itemSpriteData i : GameLayer.itemData)
			oneUp |= !i.isFree && i.itemType == 8;
		assertTrue(oneUp);
	}

	// Mend: on level 3 each boss outlasted reads the float incrementObjective stores (was getInt: ClassCastException)
	@Test public void bossObjectiveOnLevel3AddsEachBossBit() {
		GameLayer layer = play();
		prefs().edit().putInt("objectiveLevel", 3).putFloat("level3_objective3", 1f).commit();
		shield(layer);
		// giant grenade (bit 1 already set), executives (+2), blabber mouth (+4: 7 completes it, -1)
		for (float expected : new float[] {1f, 3f, -1f}) {
			layer.isNightVisible = true;
			layer.nightTimeCounter = 30;
			game.run(0.1);
			layer.nightTimeCounter = 59.99f;
			game.run(5);
			assertEquals(GameLayer.bossType.BOSS_TYPE_NONE, layer.currentBossType);
			assertEquals(expected, prefs().getFloat("level3_objective3", 0), 0f);
		}
		// each boss outlasted counts once in the game's stats
		assertEquals(1, layer.statExecsPassed);
		assertEquals(1, layer.statBlahgirlsPassed);
	}

	// A tap mid-screen pauses (menu of five); RESUME resumes; leaving the app pauses; QUIT saves and goes to the menu
	@Test public void pause_resumeLeaveReturnQuit() {
		GameLayer layer = play();
		game.tap(240, 160);
		String menu = game.screen();
		for (String item : new String[] {"label \"RESUME\"", "label \"QUIT\"", "sound_on.png", "controls_right.png", "pauly_sound_on.png"})
			assertTrue(item, menu.contains(item));
		float score = layer.score;
		game.run(1);
		assertEquals(score, layer.score, 0f);
		game.tap(240, 155);
		assertFalse(layer.layerPause.getVisible());
		assertEquals(Integer.valueOf(R.raw.song1), song());
		game.run(0.5);
		assertTrue(layer.score > score);
		game.move("leave");
		game.move("return");
		assertTrue(layer.inPause);
		assertTrue(layer.layerPause.getVisible());
		layer.score = 1234;
		game.tap(240, 205);
		assertTrue(game.screen().startsWith("layer MainMenuLayer"));
		assertEquals(1234f, prefs().getFloat("topScore0", 0), 0f);
		assertEquals(1234f, prefs().getFloat("stat1", 0), 0f);
		assertEquals(layer.statPlayTimeCounter, prefs().getFloat("stat26", 0), 0f);
	}

	// The pause menu's voice item flips Globals.mIsPaulyMuted and swaps its icon (was empty, not in the menu);
	// while it is off a door plays its own effect but not Pauly's line, while it is on both
	@Test public void pause_voiceToggle() {
		play();
		for (boolean muted : new boolean[] {true, false}) {
			game.tap(240, 160);
			game.tap(31, 131);
			assertEquals(muted, Globals.sharedInstance().mIsPaulyMuted);
			assertTrue(game.screen().contains("image shared/menus/shared/pauly_sound_" + (muted ? "off" : "on") + ".png at 7,165"));
			game.tap(240, 155);
			int before = SoundEngine.sharedEngine().getPlayedEffects().size();
			doors(-1);
			walkUp();
			game.run(1.5);
			List<Integer> played = SoundEngine.sharedEngine().getPlayedEffects();
			played = played.subList(before, played.size());
			assertTrue(played.contains(R.raw.tanning));
			assertEquals(!muted, played.contains(R.raw.tanning_text));
		}
	}

	// A death takes a life and a new layer keeps the state; the last one shows GAME OVER, saves, RESTART plays anew
	@Test public void losing_lifeThenGameOver() {
		GameLayer layer = play();
		layer.score = 5000;
		layer.statGymEntryCounter = 2;
		itemAtPlayer(layer, 1);
		game.run(2.5);
		GameLayer next = layer();
		assertNotSame(layer, next);
		assertEquals(2, next.lives);
		assertEquals("2x", next.lblLives.getString());
		assertEquals(layer.score, next.score, 0f);
		assertEquals(2, next.statGymEntryCounter);
		next.lives = 1;
		itemAtPlayer(next, 1);
		game.run(2.5);
		String screen = game.screen();
		for (String label : new String[] {"GAME OVER", "MAIN MENU", "RESTART"})
			assertTrue(label, screen.contains("label \"" + label + "\""));
		assertEquals(5000f, prefs().getFloat("topScore0", 0), 0f);
		assertEquals(next.score, prefs().getFloat("stat0", 0), 0f);
		assertEquals(2f, prefs().getFloat("stat4", 0), 0f);
		game.tap(391, 293);
		assertNotSame(next, layer());
		assertEquals(3, layer().lives);
	}
}
