package com.evtetor.csolitaire.devices.nokia7650;

import com.evtetor.csolitaire.board.StartScreen;
import com.evtetor.csolitaire.board.SolitaireMidlet;

public class CS extends SolitaireMidlet
{
	public String getRecordStoreName() {
		// Also used as the resource path prefix under which SplashScreen looks up its splash
		// images.
		return "/com/evtetor/csolitaire/devices/nokia7650/";
	}

	public int getGameMode() {
		return 176;
	}

	public boolean isContinueEnabled() {
		return true;
	}

	public boolean isGameInProgress() {
		return false;
	}

	public StartScreen createStartScreen(SolitaireMidlet game) {
		return new SplashScreen(game);
	}
}
