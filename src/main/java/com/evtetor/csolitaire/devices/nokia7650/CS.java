package com.evtetor.csolitaire.devices.nokia7650;

import com.evtetor.csolitaire.board.StartScreen;
import com.evtetor.csolitaire.board.SolitaireMidlet;

public class CS extends SolitaireMidlet
{
	public String getResourcePath() {
		// The card sheet and the splash images lie under this prefix.
		return "/com/evtetor/csolitaire/devices/nokia7650/";
	}

	public int getScreenWidth() {
		return 176;
	}

	public boolean isStacked() {
		return true;
	}

	public boolean isTouchMode() {
		return false;
	}

	public StartScreen createStartScreen(SolitaireMidlet game) {
		return new SplashScreen(game);
	}
}
