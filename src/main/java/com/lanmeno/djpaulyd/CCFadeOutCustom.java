/*
 * Fades a node out over the given duration by setting its opacity from 255 to 0, and sets its
 * color to white on every frame.
 */
package com.lanmeno.djpaulyd;

import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCFadeOutCustom extends CCFadeOut {

	public static CCFadeOutCustom action(float d) {
		return new CCFadeOutCustom(d);
	}

	protected CCFadeOutCustom(float d) {
		super(d);
	}

	@SuppressWarnings("unchecked")
	@Override
	public CCFadeOutCustom copy() {
		return new CCFadeOutCustom(duration);
	}

	/**
	 * Example: at t = 0.25 the opacity is (int) (255 * 0.75) = 191, reaching 0 at t = 1.
	 */
	@Override
	public void update(float t) {
		((CCRGBAProtocol) target).setOpacity((int) (255 * (1.0f - t)));
		((CCRGBAProtocol) target).setColor(ccColor3B.ccWHITE);
	}

}
