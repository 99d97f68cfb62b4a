package com.lanmeno.djpaulyd;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Sprite that tracks an up/down state from touches. Subclasses react to a completed press by
 * overriding onSuccessfulPress().
 */
public class CCHoldableButton extends CCSprite implements CCTouchDelegateProtocol
{	
	protected int mState;	
	protected CGPoint mTouchLocation;
	
	
	
	
	// Initializers
	//
	
	protected CCHoldableButton()
	{
		mState = STATE_UP;
	}
	
	
	/**
	 * The state is stored as given. The static button(int) factories fold it to one of the two
	 * constants first.
	 */
	protected CCHoldableButton(final int state)
	{
		mState = state;
	}
	
	
	protected CCHoldableButton(final String filename)
	{
		super(filename);
		mState = STATE_UP;
	}
	
	
	protected CCHoldableButton(final String filename, final int state)
	{
		super(filename);		
		mState = state;
	}
	
	
	
	
	//Static Initializers
	//
	
	public static CCHoldableButton button()
	{
		return new CCHoldableButton();
	}
	
	public static CCHoldableButton button(final boolean pressed)
	{
		return new CCHoldableButton(pressed ? STATE_DOWN : STATE_UP);
	}
	
	public static CCHoldableButton button(final int state)
	{
		// Any value other than STATE_UP becomes STATE_DOWN, so mState only ever holds STATE_UP or
		// STATE_DOWN here.
		return new CCHoldableButton(state != STATE_UP ? STATE_DOWN : STATE_UP);
	}
	
	public static CCHoldableButton button(final String filename)
	{
		return new CCHoldableButton(filename);
	}
	
	public static CCHoldableButton button(final String filename, final boolean pressed)
	{
		return new CCHoldableButton(filename, pressed ? STATE_DOWN : STATE_UP);
	}
	
	public static CCHoldableButton button(final String filename, final int state)
	{
		return new CCHoldableButton(filename, state != STATE_UP ? STATE_DOWN : STATE_UP);
	}
	
	
	
	
	
	//Methods
	//

	//this function should be overridden if the class is subclassed, and the subclass has
	//code that gets executed when the button really is pressed or clicked (either by
	//the user directly pushing the button, or by the computer doing so without user
	//intervention)
	//
	protected void onSuccessfulPress()
	{
		
	}
	
	
	/**
	 * Any state that is not STATE_DOWN counts as up and becomes STATE_DOWN.
	 */
	public void toggle()
	{
		mState = (mState == STATE_DOWN) ? STATE_UP : STATE_DOWN;
	}
	
	
	public boolean isPressed()
	{
		return mState == STATE_DOWN;
	}
	
	
	public boolean isUnpressed()
	{
		return mState == STATE_UP;
	}
	
	
	public void press()
	{
		mState = STATE_DOWN;
	}
	
	
	//the parameters in unpress() and onSuccessfulPress() create a dichotomy: if you want
	//to perform the function only when a user successfully clicks the button, then call
	//unpress(true), and also override onSuccessfulPress() with the function that should
	//be run when the button is clicked; if you want to perform the function without the
	//user actively interacting with the button - for example, running a function in the
	//class that manages multiple buttons within a view, and seperating the click logic
	//from the function logic- or if you want the function to occur regardless of if the
	//user indeed clicked the button and let it go, then call unpress(false) and don't
	//override onSuccessfulPress() - instead, just run the function yourself in the
	//class that calls unpress().
	public void unpress(final boolean isSuccessfulPress)
	{
		mState = STATE_UP;
		if (isSuccessfulPress) onSuccessfulPress();
	}
	
	
	
	
	
	//Lifecycle Methods
	//
	
	@Override
	public void onEnter()
	{
		// Registered with priority 0 while in the scene and removed in onExit, so a detached
		// button stops getting touches.
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
		super.onEnter();
	}
	
	
	@Override
	public void onExit()
	{
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}
	
	
	
	
	
	
	
	//Public Constants
	//
	
	public static final int STATE_UP = 0;
	public static final int STATE_DOWN = 1;


	
	
	
	
	//Touch Processing Methods
	//
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{	
		// The touch is converted into the parent's space to match getBoundingBox(). getParent()
		// must be non-null at this point.
		mTouchLocation = getParent().convertTouchToNodeSpace(event);
		
		if (isUnpressed() && CGRect.containsPoint(getBoundingBox(), mTouchLocation))
		{
			press();
		}

		return false;
	}

	
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		mTouchLocation = getParent().convertTouchToNodeSpace(event);
		
		// Dragging back inside presses again, even if the touch began outside. Dragging out
		// releases without firing onSuccessfulPress().
		if (CGRect.containsPoint(getBoundingBox(), mTouchLocation))
		{
			mState = STATE_DOWN;
		}
		else unpress(false);

		return false;
	}

	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		// A touch end fires onSuccessfulPress() only if the button is still pressed, that is the
		// finger lifted on it.
		unpress(isPressed());

		return false;
	}


	@Override
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		// A cancelled touch releases the button without firing onSuccessfulPress().
		unpress(false);
		
		return false;
	}
}
