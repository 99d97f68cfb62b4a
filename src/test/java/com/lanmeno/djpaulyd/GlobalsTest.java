package com.lanmeno.djpaulyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.List;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GlobalsTest {
	private final Play game = new Play();

	@After public void finish() { game.finish(); }

	private Globals started() {
		game.start();
		return Globals.sharedInstance();
	}

	private String topScores(Globals g) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 6; i++)
			s.append(i == 0 ? "" : " ").append((int) g.getTopScore(i));
		return s.toString();
	}

	// Score, stat, objective and texture pack are saved in "PaulyDPrefs" and read back after a restart
	@Test public void recordsSurviveARestart() {
		Globals g = started();
		g.mGameGlobalScore = 1234;
		g.saveScore();
		g.saveStat(0, 1234, false);
		g.incrementObjective(0, 0, 1);
		g.setTexturePackWithIndex(1);
		game.finish();
		PaulyDGameActivity activity = game.start();
		g = Globals.sharedInstance();
		assertEquals(1234f, g.getTopScore(0), 0f);
		assertEquals(1234f, g.getPref("stat0", 0f), 0f);
		assertEquals(1f, g.getObjectiveValue(0, 0), 0f);
		assertEquals("italy", g.mTexturePack);
		SharedPreferences prefs = activity.getSharedPreferences("PaulyDPrefs", 0);
		assertEquals(1234f, prefs.getFloat("topScore0", 0), 0f);
		assertEquals("italy", prefs.getString("texturePack", null));
	}

	// top scores: ranked highest first, a tie goes in beside the equal one, the seventh drops, one below all six changes nothing, saveScore rounds
	@Test public void topScoresRankTiesAndRounding() {
		Globals g = started();
		g.setTopScore(30);
		g.setTopScore(50);
		g.setTopScore(40);
		assertEquals("50 40 30 0 0 0", topScores(g));
		g.setTopScore(40);
		assertEquals("50 40 40 30 0 0", topScores(g));
		g.setTopScore(20);
		g.setTopScore(10);
		g.setTopScore(5);
		assertEquals("50 40 40 30 20 10", topScores(g));
		g.mGameGlobalScore = 1234.6f;
		g.saveScore();
		g.mGameGlobalScore = 44.4f;
		g.saveScore();
		assertEquals("1235 50 44 40 40 30", topScores(g));
	}

	// stats: a non-cumulative stat keeps its maximum, a cumulative one the total
	@Test public void statsKeepMaximumOrTotal() {
		Globals g = started();
		g.saveStat(2, 5, false);
		g.saveStat(2, 3, false);
		g.saveStat(3, 5, true);
		g.saveStat(3, 3, true);
		assertEquals(5f, g.getPref("stat2", 0f), 0f);
		assertEquals(8f, g.getPref("stat3", 0f), 0f);
		g.saveStat(2, 7, false);
		assertEquals(7f, g.getPref("stat2", 0f), 0f);
	}

	// objectives: counted only on the player's level, complete (-1) at the array's value, never counted after
	@Test public void objectivesCountOnTheirLevelUntilComplete() {
		Globals g = started();
		g.incrementObjective(1, 0, 1);
		assertEquals(0f, g.getObjectiveValue(1, 0), 0f);
		g.incrementObjective(0, 0, 1);
		assertEquals(1f, g.getObjectiveValue(0, 0), 0f);
		g.incrementObjective(0, 0, 2);
		assertTrue(g.isObjectiveComplete(0, 0));
		g.incrementObjective(0, 0, 1);
		assertEquals(-1f, g.getObjectiveValue(0, 0), 0f);
		assertEquals(0, g.getObjectiveLevel());
	}

	// objectives: the level goes up when the fourth objective of the level completes, not before
	@Test public void levelUpOnTheFourthObjective() {
		Globals g = started();
		g.incrementObjective(0, 0, 3);
		g.incrementObjective(0, 1, 3);
		g.incrementObjective(0, 2, 1);
		assertEquals(0, g.getObjectiveLevel());
		g.incrementObjective(0, 3, 1);
		assertEquals(1, g.getObjectiveLevel());
	}

	// level-5 objective (index 20): completions before level 5 don't count; the one that reaches level 5 completes it
	@Test public void levelFiveObjectiveCountsCompletionsOnLevelFive() {
		Globals g = started();
		g.setPref("objectiveLevel", 4);
		g.commitPrefs();
		g.incrementObjective(4, 0, 20);
		g.incrementObjective(4, 1, 20);
		g.incrementObjective(4, 2, 20);
		assertEquals(0f, g.getObjectiveValue(5, 0), 0f);
		g.incrementObjective(4, 3, 1);
		assertEquals(5, g.getObjectiveLevel());
		assertTrue(g.isObjectiveComplete(5, 0));
	}

	// texture pack: index 1 is "italy", any other "default", saved in pref texturePack; formal names Italy and N.J.
	@Test public void texturePackIndexAndNames() {
		Globals g = started();
		g.setTexturePackWithIndex(1);
		assertEquals(1, g.getTexturePackIndex());
		assertEquals("italy", g.getPref("texturePack", ""));
		g.setTexturePackWithIndex(7);
		assertEquals(0, g.getTexturePackIndex());
		assertEquals("default", g.getPref("texturePack", ""));
		assertEquals("italy", g.getTexturePackName(1, false));
		assertEquals("Italy", g.getTexturePackName(1, true));
		assertEquals("default", g.getTexturePackName(3, false));
		assertEquals("N.J.", g.getTexturePackName(0, true));
	}

	private void assertBar(CCNode bar, float w, float h, float x, float y) {
		assertTrue(bar instanceof CCColorLayer);
		assertEquals(255, ((CCColorLayer) bar).getOpacity());
		assertEquals(0, ((CCColorLayer) bar).getColor().r + ((CCColorLayer) bar).getColor().g + ((CCColorLayer) bar).getColor().b);
		assertEquals(w, bar.getContentSize().width, 0.01f);
		assertEquals(h, bar.getContentSize().height, 0.01f);
		assertEquals(x, bar.getPosition().x, 0.01f);
		assertEquals(y, bar.getPosition().y, 0.01f);
	}

	// fitSceneToScreen, 800x480 (wider than 3:2): scaleX 0.9, shifted right by 26.67, black bars left and right
	@Test @Config(qualifiers = "w800dp-h480dp-land")
	public void fitSceneToAWideScreen() {
		started();
		game.run(1.5);
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		assertTrue(scene.getChildren().get(0) instanceof MainMenuLayer);
		assertEquals(0.9f, scene.getScaleX(), 1e-5f);
		assertEquals(1f, scene.getScaleY(), 0f);
		assertEquals(80f / 3, scene.getPosition().x, 0.01f);
		assertEquals(0f, scene.getPosition().y, 0f);
		List<CCNode> children = scene.getChildren();
		assertEquals(3, children.size());
		assertBar(children.get(1), 160f / 3, 320, -160f / 3, 0);
		assertBar(children.get(2), 160f / 3, 320, 480, 0);
	}

	// fitSceneToScreen, 480x360 (taller than 3:2): scaleY 8/9, shifted up by 20, black bars below and above
	@Test @Config(qualifiers = "w480dp-h360dp-land")
	public void fitSceneToATallScreen() {
		started();
		game.run(1.5);
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		assertTrue(scene.getChildren().get(0) instanceof MainMenuLayer);
		assertEquals(1f, scene.getScaleX(), 0f);
		assertEquals(8f / 9, scene.getScaleY(), 1e-5f);
		assertEquals(0f, scene.getPosition().x, 0f);
		assertEquals(20f, scene.getPosition().y, 0.01f);
		List<CCNode> children = scene.getChildren();
		assertEquals(3, children.size());
		assertBar(children.get(1), 480, 40, 0, -40);
		assertBar(children.get(2), 480, 40, 0, 320);
	}
}
