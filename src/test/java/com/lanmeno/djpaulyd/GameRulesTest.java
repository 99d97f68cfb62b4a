package com.lanmeno.djpaulyd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.lanmeno.djpaulyd.GameLayer.bossState;
import com.lanmeno.djpaulyd.GameLayer.bossType;

/** GameLayer's rules, driven on the running game through its own methods and its frame loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GameRulesTest {
	private static final int GYM = -3, LAUNDRY = -2, TAN = -1;
	private static final int GUY = 1, GRENADE = 2, HOTTIE = 3, VESPA = 7, ONE_UP = 8;

	private final Play game = new Play();

	@After
	public void finish() { game.finish(); }

	// The game started from the main menu's PLAY, past the fist-pump intro, with no random item on the street.
	private GameLayer play() {
		game.start();
		game.run(1.5);
		game.tap(240, 198);
		GameLayer layer = layer();
		layer.lastItemSpace = -1e9f;
		game.run(4);
		assertTrue(layer.isRunning);
		return layer;
	}

	private GameLayer layer() {
		return (GameLayer) CCDirector.sharedDirector().getRunningScene().getChildByTag(123);
	}

	// Places an item of that type through addRandomItem and returns its slot.
	private int place(GameLayer layer, int type) {
		int slot = layer.findFreeItemSlot();
		layer.nextItemType = type;
		layer.addRandomItem();
		layer.lastItemSpace = -1e9f;
		return slot;
	}

	// Walks into a door and lets the enter effect end (enterFinished).
	private void enter(GameLayer layer, int door) {
		layer.enteredDoor(door);
		game.run(1.6);
	}

	private static int type(int slot) { return GameLayer.itemData[slot].itemType; }

	private static float pref(String key) { return Globals.sharedInstance().getPref(key, 0f); }

	private static void level(int objectiveLevel) {
		Globals.sharedInstance().setPref("objectiveLevel", objectiveLevel);
		Globals.sharedInstance().commitPrefs();
	}

	private static List<Integer> effects() { return SoundEngine.sharedEngine().getPlayedEffects(); }

	private static int lastEffect() { return effects().get(effects().size() - 1); }

	// Sets the night clock just short of its minute and lets it pass.
	private void passMinute(GameLayer layer) {
		layer.nightTimeCounter = 59.95f;
		game.run(0.1);
	}

	@Test // Gym, tan, laundry in a row is a streak: x1 to x4, GTL counted; a door during it refills the timer
	public void gymTanLaundryInARowIsAStreak() {
		GameLayer layer = play();
		level(2);
		enter(layer, GYM);
		enter(layer, TAN);
		enter(layer, LAUNDRY);
		assertEquals(4, layer.streakCounter);
		assertEquals(4, layer.scoreMultiplier);
		assertEquals(1, layer.statStreakCounter);
		assertEquals(1f, pref("stat15"), 0);
		assertEquals(-1f, pref("level2_objective3"), 0);
		assertTrue(layer.streakText.getVisible());
		layer.enteredDoor(TAN);
		assertEquals(8f, layer.streakTimer, 0);
		assertEquals(4, layer.streakCounter);
	}

	@Test // Tan first, laundry right after gym, or a gym between tan and laundry: no streak, only the laundry bonus
	public void doorsOutOfOrderMakeNoStreak() {
		GameLayer layer = play();
		int[] doors = { TAN, GYM, LAUNDRY, GYM, TAN, GYM, LAUNDRY };
		int[] counts = { 0, 1, 0, 1, 2, 1, 0 };
		for (int i = 0; i < doors.length; i++) {
			enter(layer, doors[i]);
			assertEquals("after door " + i, counts[i], layer.streakCounter);
		}
		assertEquals(4, layer.scoreMultiplier);
		assertEquals("LOOKIN' FLY!", layer.lblMessage.getString());
		assertEquals(0, layer.statStreakCounter);
		assertEquals(0f, pref("stat15"), 0);
		assertFalse(layer.streakText.getVisible());
	}

	@Test // The streak's +4 and the laundry's +2 stop at x6
	public void doorBonusesCapTheMultiplierAtSix() {
		GameLayer layer = play();
		layer.scoreMultiplier = 4;
		enter(layer, GYM);
		enter(layer, TAN);
		enter(layer, LAUNDRY);
		assertEquals(6, layer.scoreMultiplier);
		enter(layer, LAUNDRY);
		assertEquals(6, layer.scoreMultiplier);
		assertFalse(layer.lblScoreMultTemp.getVisible());
		assertEquals("LOOKIN' FLY!", layer.lblMessage.getString());
	}

	@Test // rule: increaseScoreMultiplier counts x2, x4 and x6 reached (DOUBLE UP, QUAD, MAXED OUT), each on its own level only
	public void increaseScoreMultiplierCountsTheLevelsObjective() {
		GameLayer layer = play();
		level(1);
		layer.increaseScoreMultiplier(1);
		assertEquals(2, layer.scoreMultiplier);
		assertEquals(0f, pref("level0_objective2"), 0);
		assertEquals(0f, pref("level1_objective1"), 0);
		layer.increaseScoreMultiplier(2);
		assertEquals(-1f, pref("level1_objective1"), 0);
		level(2);
		layer.increaseScoreMultiplier(2);
		assertEquals(-1f, pref("level2_objective1"), 0);
		level(0);
		layer.scoreMultiplier = 1;
		layer.increaseScoreMultiplier(1);
		assertEquals(-1f, pref("level0_objective2"), 0);
		assertEquals(8f, layer.scoreMultiplierCounter, 0);
		game.run(1.1);
		assertTrue(layer.lblScoreMult.getVisible());
		assertEquals("x2", layer.lblScoreMult.getString());
	}

	@Test // rule: every 8 s decreaseScoreMultiplier takes x6 to x4, x2, x1 and stops there; a running streak holds it
	public void multiplierDecaysDownToOneAndHoldsDuringAStreak() {
		GameLayer layer = play();
		layer.increaseScoreMultiplier(5);
		game.run(7.9);
		assertEquals(6, layer.scoreMultiplier);
		game.run(0.2);
		assertEquals(4, layer.scoreMultiplier);
		game.run(8);
		assertEquals(2, layer.scoreMultiplier);
		game.run(8);
		assertEquals(1, layer.scoreMultiplier);
		assertEquals(0f, layer.scoreMultiplierCounter, 0);
		game.run(8.5);
		assertEquals(1, layer.scoreMultiplier);
		layer.scoreMultiplier = 4;
		layer.streakTimer = 1;
		layer.scoreMultiplierCounter = 0.01f;
		game.run(0.8);
		assertEquals(4, layer.scoreMultiplier);
		game.run(0.8);
		assertEquals(0, layer.streakCounter);
		assertEquals(2, layer.scoreMultiplier);
	}

	@Test // Hottie, food, drink, bling give 150, 50, 50, 150 times the multiplier, once each; the hottie shows hearts
	public void pointItemsScoreByTheMultiplierOnce() {
		GameLayer layer = play();
		layer.scoreMultiplier = 2;
		int[] points = { 300, 100, 100, 300 };
		for (int type = HOTTIE; type <= 6; type++) {
			int slot = place(layer, type);
			float score = layer.score;
			layer.collidedWith(slot);
			layer.collidedWith(slot);
			assertEquals(score + points[type - HOTTIE], layer.score, 0.01);
			assertEquals(0, type(slot));
			assertEquals(String.valueOf(points[type - HOTTIE]), layer.lblAboveHead.getString());
			if (type == HOTTIE)
				assertTrue(GameLayer.itemData[slot].spriteHeart.getVisible());
		}
		assertEquals(1, layer.statHottieCounter);
		assertEquals(1f, pref("stat13"), 0);
		assertTrue(effects().containsAll(List.of(R.raw.item_food, R.raw.item_drink, R.raw.item_bling)));
		assertEquals(3, layer.lives);
	}

	@Test // A jumping player passes over every item: no score, death, ride or life, and the item stays
	public void jumpingPassesOverEveryItem() {
		GameLayer layer = play();
		layer.isJumping = true;
		float score = layer.score;
		for (int type = GUY; type <= ONE_UP; type++) {
			int slot = place(layer, type);
			layer.collidedWith(slot);
			assertEquals(type, type(slot));
		}
		assertEquals(score, layer.score, 0);
		assertEquals(3, layer.lives);
		assertFalse(layer.playerOnVespa);
		assertTrue(layer.isRunning);
	}

	@Test // Juiced (after a gym) guys give and grenades cost 300 times the multiplier; 5 grenades count SMASHER; stat16 kept when the juice ends
	public void juicedPlayerSmashesGuysAndGrenades() {
		GameLayer layer = play();
		level(3);
		enter(layer, GYM);
		assertTrue(layer.isStrong);
		layer.scoreMultiplier = 2;
		float score = layer.score;
		layer.collidedWith(place(layer, GUY));
		assertEquals(score + 600, layer.score, 0.01);
		assertEquals(1f, pref("stat19"), 0);
		for (int n = 1; n <= 5; n++) {
			layer.collidedWith(place(layer, GRENADE));
			assertEquals(n < 5 ? 0f : -1f, pref("level3_objective0"), 0);
		}
		assertEquals(score + 600 - 5 * 600, layer.score, 0.01);
		assertEquals("-600", layer.lblAboveHead.getString());
		assertEquals(5f, pref("stat17"), 0);
		assertEquals(3, layer.lives);
		layer.strongCounter = 7.9f;
		game.run(2.5);
		assertFalse(layer.isStrong);
		assertEquals(5f, pref("stat16"), 0);
		assertEquals(0, layer.statGrenadesInOneStreak);
	}

	@Test // A grenade kills a plain player, with the female cry (a guy's kill is in the lost-life tests)
	public void grenadeKillsAPlainPlayer() {
		GameLayer layer = play();
		layer.collidedWith(place(layer, GRENADE));
		assertEquals(2, layer.lives);
		assertFalse(layer.isRunning);
		assertEquals(R.raw.die_hit_female, lastEffect());
	}

	@Test // A vespa adds 1 to the speed; a guy or a grenade crashes it (no score, no death); juiced, a guy scores and the ride goes on
	public void vespaRideCrashesOnGuysAndGrenades() {
		GameLayer layer = play();
		for (int type = GUY; type <= GRENADE; type++) {
			layer.collidedWith(place(layer, VESPA));
			assertTrue(layer.playerOnVespa);
			assertEquals(2f, layer.gameSpeed, 0);
			assertEquals(200f, layer.scrollHouseSpeed, 0);
			int second = place(layer, VESPA);
			layer.collidedWith(second);
			assertEquals(VESPA, type(second));
			float score = layer.score;
			int slot = place(layer, type);
			layer.collidedWith(slot);
			assertFalse(layer.playerOnVespa);
			assertEquals(1f, layer.gameSpeed, 0);
			assertEquals(score, layer.score, 0);
			assertEquals(0, type(slot));
			assertTrue(layer.vespaCrashSprite.getVisible());
			assertTrue(layer.vespaCrashSprite.getZOrder() > layer.player.getZOrder());
			assertEquals(R.raw.scooter_crash, lastEffect());
			assertEquals(3, layer.lives);
		}
		layer.collidedWith(place(layer, VESPA));
		layer.isStrong = true;
		float score = layer.score;
		layer.collidedWith(place(layer, GUY));
		assertEquals(score + 300, layer.score, 0.01);
		assertTrue(layer.playerOnVespa);
	}

	@Test // Every 1UP adds a life, but the hair stops at level 3
	public void oneUpHairStopsAtThree() {
		GameLayer layer = play();
		int[] hair = { 2, 3, 3 };
		for (int k = 0; k < 3; k++) {
			layer.collidedWith(place(layer, ONE_UP));
			assertEquals(4 + k, layer.lives);
			assertEquals(hair[k], layer.hairLevel);
		}
	}

	@Test // A lost life makes a new layer with the lives, score and stats, one hair level less, and a vespa's speed taken off
	public void lostLifeOnTheVespaKeepsStateLessSpeedAndHair() {
		GameLayer layer = play();
		layer.setHairLevel(3);
		layer.collidedWith(place(layer, VESPA));
		layer.score = 1234.5f;
		layer.statGuysCounter = 7;
		layer.killPlayer(2);
		assertEquals("2x", layer.lblLives.getString());
		assertFalse(layer.isRunning);
		game.run(2.2);
		GameLayer next = layer();
		assertNotSame(layer, next);
		assertEquals(2, next.lives);
		assertEquals("2x", next.lblLives.getString());
		assertEquals(1f, next.gameSpeed, 0);
		assertEquals(2, next.hairLevel);
		assertEquals(1234.5f, next.score, 0);
		assertEquals(7, next.statGuysCounter);
		assertFalse(next.playerOnVespa);
	}

	@Test // killPlayer on the last life is game over, not a lost life: the cause's cry, no new layer, the frame loop stops
	public void killPlayerOnTheLastLifeEndsTheGame() {
		GameLayer layer = play();
		layer.lives = 1;
		layer.killPlayer(5);
		assertTrue(layer.isDead);
		assertEquals("0x", layer.lblLives.getString());
		assertEquals(R.raw.exec_player_dead, lastEffect());
		float score = layer.score;
		game.run(2.2);
		assertSame(layer, layer());
		assertEquals(score, layer.score, 0);
		assertTrue(layer.endGameLayer.getVisible());
	}

	@Test // rule: isUP, isDOWN and isJUMP boxes, edges included, on the right side, mirrored on the left; none while stunned
	public void controlBoxesFollowTheInputSide() {
		GameLayer layer = play();
		// x, y in GL space; 1 UP, 2 DOWN, 4 JUMP (controls on the right)
		int[][] points = { { 410, 67, 1 }, { 478, 136, 1 }, { 409, 67, 0 }, { 410, 137, 0 }, { 410, 66, 0 },
				{ 410, 65, 2 }, { 478, 2, 2 }, { 479, 2, 0 }, { 478, 1, 0 }, { 2, 2, 4 }, { 70, 65, 4 },
				{ 71, 65, 0 }, { 70, 66, 0 } };
		for (boolean left : new boolean[] { false, true }) {
			Globals.sharedInstance().mIsInputLeftSide = left;
			int[] expected = new int[points.length], got = new int[points.length];
			for (int i = 0; i < points.length; i++) {
				expected[i] = points[i][2];
				got[i] = pressed(layer, left ? 480 - points[i][0] : points[i][0], points[i][1]);
			}
			assertArrayEquals("left " + left, expected, got);
		}
		layer.playerStunTimer = 1.5f;
		layer.isPlayerStunned = true;
		assertEquals(0, pressed(layer, 2, 67) | pressed(layer, 2, 2) | pressed(layer, 410, 2));
		game.touch(MotionEvent.ACTION_UP, 2, 318);
	}

	// Touches the screen there (GL space) and returns which control boxes hold the touch.
	private int pressed(GameLayer layer, int x, int y) {
		game.touch(MotionEvent.ACTION_DOWN, x, 320 - y);
		return (layer.isUP() ? 1 : 0) | (layer.isDOWN() ? 2 : 0) | (layer.isJUMP() ? 4 : 0);
	}

	@Test // The tan drops a level every 15 s of running; at 1 "DANGEROUSLY PALE!", at 0 the player dies
	public void tanRunsOutToPaleThenDeath() {
		GameLayer layer = play();
		layer.tanTimer = 14.95;
		game.run(0.1);
		assertEquals(3, layer.tanNum);
		assertEquals("shared/player/healthbar/top_3_bars.png", layer.playerHealthBar.getTexture().getName());
		layer.tanNum = 2;
		layer.tanTimer = 14.95;
		game.run(0.1);
		assertEquals(1, layer.tanNum);
		assertEquals("DANGEROUSLY PALE!", layer.lblMessage.getString());
		assertEquals(R.raw.dangerously_pale, lastEffect());
		assertTrue(layer.playerHealthBar.getTexture().getName().startsWith("shared/player/healthbar/top_1_bars_o"));
		assertEquals(3, layer.lives);
		layer.tanTimer = 14.95;
		game.run(0.1);
		assertEquals(2, layer.lives);
		assertFalse(layer.isRunning);
		assertEquals(R.raw.die_hit_male, lastEffect());
	}

	@Test // Night falls after a minute of day and lasts a minute; a day passed counts; the second night counts NIGHT OWL
	public void nightFallsEveryOtherMinute() {
		GameLayer layer = play();
		level(2);
		layer.nightTimeCounter = 59.8f;
		game.run(0.1);
		assertFalse(layer.isNightVisible);
		game.run(0.1);
		assertTrue(layer.isNightVisible);
		assertTrue(layer.nightTimeCounter < 0.2f);
		assertEquals(0f, pref("level2_objective0"), 0);
		passMinute(layer);
		assertFalse(layer.isNightVisible);
		assertEquals(1, layer.statDaysPassed);
		assertEquals(1f, pref("stat11"), 0);
		passMinute(layer);
		assertTrue(layer.isNightVisible);
		assertEquals(-1f, pref("level2_objective0"), 0);
		assertEquals(1, layer.statDaysPassed);
	}

	@Test // Each night, after its warning, the next boss in turn: giant grenade, executives, blabber mouth, then the grenade again
	public void eachNightBringsTheNextBoss() {
		GameLayer layer = play();
		String[] warnings = { "GIANT GRENADE", "EVIL EXECUTIVES", "BLABBER MOUTH" };
		bossType[] bosses = { bossType.BOSS_TYPE_GRENADE, bossType.BOSS_TYPE_EXECUTIVES, bossType.BOSS_TYPE_BLAHGIRL };
		for (int night = 0; night < 3; night++) {
			passMinute(layer);
			assertTrue(layer.isNightVisible);
			layer.nightTimeCounter = 29.9f;
			game.run(0.2);
			assertEquals(warnings[night], layer.lblMessage.getString());
			assertEquals("INCOMING!", layer.lblMessage2.getString());
			assertEquals(bosses[night], layer.currentBossType);
			if (night == 2)
				break;
			layer.playerTempInvulnCounter = 10; // an executive charges down the player's lane
			passMinute(layer);
			for (int t = 0; t < 40 && layer.currentBossType != bossType.BOSS_TYPE_NONE; t++)
				game.run(0.1);
			layer.lastItemSpace = -1e9f; // the 1UP restarted the random items
			assertEquals(bossType.BOSS_TYPE_NONE, layer.currentBossType);
			assertTrue(freshOneUp());
		}
		assertEquals(bossState.BOSS_STATE_ENTERING, layer.bossBlahgirl.state);
		assertEquals(bossType.BOSS_TYPE_GRENADE, layer.nextBossType);
		assertEquals(1f, pref("stat23"), 0);
	}

	// A 1UP just put on the street, at its fixed height.
	private static boolean freshOneUp() {
		for (GameLayer.itemSpriteData item : GameLayer.itemData)
			if (!item.isFree && item.itemType == ONE_UP && item.X > 300 && item.Y == 100.5f)
				return true;
		return false;
	}
}
