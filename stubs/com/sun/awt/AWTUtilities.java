package com.sun.awt;

import java.awt.Color;
import java.awt.Window;

/**
 * Stand-in for the JDK's com.sun.awt.AWTUtilities, which Java 11 removed. Only the member that
 * ReadingRuler calls is here, done through the public API: a background colour with alpha 0 makes
 * the window per-pixel translucent, and Window.setBackground throws where the screen can't do that.
 */
public final class AWTUtilities {
	private AWTUtilities() {}

	public static void setWindowOpaque(Window window, boolean isOpaque) {
		Color c = window.getBackground();
		window.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), isOpaque ? 255 : 0));
	}
}
