package com.lanmeno.djpaulyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class CCHoldableButtonTest {
	private final Play game = new Play();

	@After public void finish() { game.finish(); }

	/** Opens a game from the main menu and returns its layer, still in the intro (no items yet). */
	private GameLayer startGame() {
		game.start();
		game.run(1.5);
		game.tap(240, 198);
		game.run(0.5);
		return (GameLayer) CCDirector.sharedDirector().getRunningScene().getChildByTag(123);
	}

	// press inside, drag out and back, release: the game's UP button (GL 410..478 x 67..130, right-hand controls)
	@Test public void pressDragOutAndBackRelease() {
		GameLayer layer = startGame();
		game.touch(MotionEvent.ACTION_DOWN, 444, 222);
		assertTrue(layer.controlUP.isPressed());
		assertTrue(layer.controlDOWN.isUnpressed());
		game.touch(MotionEvent.ACTION_MOVE, 444, 300);
		assertTrue(layer.controlUP.isUnpressed());
		game.touch(MotionEvent.ACTION_MOVE, 444, 222);
		assertTrue(layer.controlUP.isPressed());
		game.touch(MotionEvent.ACTION_UP, 444, 222);
		assertTrue(layer.controlUP.isUnpressed());
		// onSuccessfulPress fires for a release on the pressed button only, not for a tap elsewhere
		final int[] presses = {0};
		CCHoldableButton button = new CCHoldableButton("shared/gui/arrow_up.png") {
			@Override protected void onSuccessfulPress() { presses[0]++; }
		};
		button.setAnchorPoint(0, 0);
		layer.addChild(button);
		game.tap(240, 160);
		assertEquals(0, presses[0]);
		game.tap(30, 300);
		assertEquals(1, presses[0]);
	}
}
