package com.lanmeno.djpaulyd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

//--------------------------------------------------------------
// Main activity hosting the cocos2d GL view.
//--------------------------------------------------------------
public class PaulyDGameActivity extends Activity
{
	// Logger tag:
	public static final String LOG_TAG="PaulyDGameActivity";
	// OpenGL rendering surface:
	protected CCGLSurfaceView _glSurfaceView;
	public SharedPreferences.Editor editor;
	public SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		// Hardware volume keys then adjust the music stream while this activity is in front.
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

	    // Don't display the window title:
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Hide status bar:
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  			 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		// Screen is always on:		  			
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Create and init the view:
		_glSurfaceView = new CCGLSurfaceView(this);

        // Open the shared preferences:
        settings = getSharedPreferences("PaulyDPrefs", MODE_PRIVATE);
        // A single editor is opened here and kept for the life of the activity.
        editor = settings.edit();
				
		// Set the contentView for this activity:
		setContentView(_glSurfaceView);
		
		// Attach the OpenGL view to a window:
		CCDirector.sharedDirector().attachInView(_glSurfaceView);
		
		// Set landscape mode:
		CCDirector.sharedDirector().setDeviceOrientation(2);
		
		// Hide the FPS display:
		CCDirector.sharedDirector().setDisplayFPS(false);

		// Set the screen size for the display this is running on:
		CCDirector.sharedDirector().setScreenSize(480.0f, 320.0f);

		// Set 60 FPS as the frame rate:
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);
		
		// Set the default sound and effects volume to full blast; max is 1.0, min is 0.0:
		SoundEngine.sharedEngine().setSoundVolume(1.0f);
		SoundEngine.sharedEngine().setEffectsVolume(1.0f);

		// Insert the starting scene into the Director, then off we go!
		CCScene scene = SplashLayer.scene();
		// The scene is started last, once the view, screen size, frame rate and volumes are all
		// set.
		CCDirector.sharedDirector().runWithScene(scene);
	}	
	
	// Called when the activity is becoming visible to the user.
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	// Called when activity is going into the background, but has not (yet) 
	// been killed. The counterpart to onResume().
	@Override
	public void onPause() 
	{
		super.onPause();
		
		// Pause the GL view and the director:
		_glSurfaceView.onPause();
		CCDirector.sharedDirector().pause();
		
		// Pause all sounds playing:
		SoundEngine.sharedEngine().pauseSound();
		// Stop this engine effect by id as well as pausing sound.
		SoundEngine.sharedEngine().stopEffect(PaulyDGameActivity.this, R.raw.scooter_engine);
	}
	
	// Called when the activity will start interacting with the user.
	// At this point your activity is at the top of the activity stack, 
	// with user input going to it. Always followed by onPause().
	@Override
	public void onResume() 
	{
		super.onResume();
		_glSurfaceView.onResume();
		CCDirector.sharedDirector().resume();
		
		// If the user was in the middle of playing a game,
		// show a pause / confirm bail out menu.
		if (Globals.sharedInstance().mIsResumingGame)
		{
			// Clear the flag first, so one return to the foreground shows the pause menu at most
			// once.
			Globals.sharedInstance().mIsResumingGame = false;
			
			// Look up the layer tagged 123 in the running scene:
			CCNode child = CCDirector.sharedDirector().getRunningScene().getChildByTag(123);
			if (child != null)
			{
				// Only a game layer gets the pause menu:
				if (child instanceof GameLayer)
				{
					final GameLayer gameLayer = (GameLayer)child;
					
					// Construct the pause menu:
					gameLayer.showPauseMenu();
				}	
			}
		}
	}

	// Called when the activity is no longer visible to the user, 
	// because another activity has been resumed and's covering this
	// one.  This may happen because a new activity is being started, 
	// an existing one is being brought in front of this one, or 
	// this one is being destroyed. Followed either by onRestart() 
	// if the activity is coming back to interact with the user, 
	// or by onDestroy() if this activity is going away.
	@Override
	public void onStop() 
	{
		super.onStop();

		// Set resume flag to true so the activity knows to show the
		// pause menu when it comes back:
		Globals.sharedInstance().mIsResumingGame = true;

		_glSurfaceView.onPause();
		CCDirector.sharedDirector().pause();
		
		// Pause all sounds playing:
		SoundEngine.sharedEngine().pauseSound();
	}

	// Perform any final cleanup before an activity is destroyed.
	// This can happen either because the activity is finishing 
	// (someone called finish() on it, or because the system is 
	// temporarily destroying this instance of the activity to 
	// save space. You can distinguish between these two 
	// scenarios with the isFinishing() method.
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		// End CCDirector:
		CCDirector.sharedDirector().end();
		
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().realesAllSounds();
		SoundEngine.sharedEngine().realesAllEffects();
		SoundEngine.purgeSharedEngine();
		
		// Free the Globals singleton:
		Globals.purgeSharedInstance();
	}

	// Called by the system when the device configuration changes 
	// while your activity is running
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
