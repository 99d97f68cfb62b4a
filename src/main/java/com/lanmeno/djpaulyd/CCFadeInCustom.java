/*
 * Fades a node in over the given duration by setting its opacity from 0 to 255, and sets its color
 * to white on every frame.
 */
package com.lanmeno.djpaulyd;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCFadeInCustom extends CCFadeIn {

	public static CCFadeInCustom action(float d) {
		return new CCFadeInCustom(d);
	}

	protected CCFadeInCustom(float d) {
		super(d);
	}

	@SuppressWarnings("unchecked")
	@Override
	public CCFadeInCustom copy() {
		return new CCFadeInCustom(duration);
	}

	/**
	 * Example: at t = 0.5 the opacity is (int) 127.5 = 127, reaching 255 at t = 1.
	 */
	@Override
	public void update(float t) {
		((CCRGBAProtocol) target).setOpacity((int) (255 * t));
		((CCRGBAProtocol) target).setColor(ccColor3B.ccWHITE);
	}

}
