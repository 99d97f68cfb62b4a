package com.lanmeno.djpaulyd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start: does the host's part for the game under Robolectric on a 480x320 landscape display.
 * It starts PaulyDGameActivity and plays the moves of the file named by -Dmoves, one a line:
 * "tap X Y", "down X Y", "move X Y", "up X Y" (screen pixels, origin top left), "wait SECONDS",
 * "leave" and "return"; after each move it prints what the screen shows.
 * Run: mvn -q test -Dtest=Play -Dmoves=example.moves
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class Play {
	protected ActivityController<PaulyDGameActivity> controller;

	/** Starts the game as the launcher does. */
	protected PaulyDGameActivity start() {
		controller = Robolectric.buildActivity(PaulyDGameActivity.class).setup();
		return controller.get();
	}

	@After
	public void finish() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Lets the main looper run the game for that many seconds. */
	protected void run(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Sends one touch to the game's view, then lets one frame pass. */
	protected void touch(int action, float x, float y) {
		View view = controller.get().findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((android.view.ViewGroup) view).getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
		run(0.05);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Plays one move line. */
	protected void move(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
		case "down": touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
		case "move": touch(MotionEvent.ACTION_MOVE, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
		case "up": touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
		case "wait": run(Double.parseDouble(w[1])); break;
		case "leave": controller.pause().stop(); break;
		case "return": controller.restart().start().resume(); run(0.05); break;
		default: throw new IllegalArgumentException("unknown move: " + line);
		}
	}

	/** The running layer's class, then each visible label's text and image on screen, then the song. */
	protected String screen() {
		StringBuilder out = new StringBuilder();
		CCNode scene = CCDirector.sharedDirector().getRunningScene();
		for (CCNode child : scene.getChildren())
			if (child instanceof CCLayer && child.getClass().getPackage().getName().equals("com.lanmeno.djpaulyd"))
				out.append("layer ").append(child.getClass().getSimpleName()).append('\n');
		describe(scene, out);
		Integer song = SoundEngine.sharedEngine().getPlayingSound();
		out.append("song ").append(song == null ? "none" : controller.get().getResources().getResourceEntryName(song)).append('\n');
		return out.toString();
	}

	private void describe(CCNode node, StringBuilder out) {
		if (!node.getVisible() || (node instanceof CCRGBAProtocol && ((CCRGBAProtocol) node).getOpacity() == 0))
			return;
		CGPoint at = node.convertToWorldSpace(0, 0);
		String where = " at " + Math.round(at.x) + "," + Math.round(at.y);
		if (node instanceof CCLabel)
			out.append("label \"").append(((CCLabel) node).getString()).append('"').append(where).append('\n');
		else if (node instanceof CCBitmapFontAtlas)
			out.append("label \"").append(((CCBitmapFontAtlas) node).getString()).append('"').append(where).append('\n');
		else if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null && onScreen(node))
			out.append("image ").append(((CCSprite) node).getTexture().getName()).append(where).append('\n');
		for (CCNode child : node.getChildren())
			describe(child, out);
	}

	private boolean onScreen(CCNode node) {
		CGPoint low = node.convertToWorldSpace(0, 0);
		CGPoint high = node.convertToWorldSpace(node.getContentSize().width, node.getContentSize().height);
		return Math.max(low.x, high.x) > 0 && Math.min(low.x, high.x) < 480
				&& Math.max(low.y, high.y) > 0 && Math.min(low.y, high.y) < 320;
	}

	@Test
	public void play() throws Exception {
		start();
		System.out.println("== start\n" + screen());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("moves", "example.moves")))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			move(line);
			System.out.println("== " + line.trim() + "\n" + screen());
		}
	}
}
