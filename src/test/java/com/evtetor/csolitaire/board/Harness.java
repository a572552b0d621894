package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts CS once per test JVM in MicroEmulator's Headless host, passes the splash with its Start
 * command, and builds positions in the shared static piles.
 */
final class Harness {

	static SolitaireMidlet midlet;

	static synchronized SolitaireMidlet midlet() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system",
					"com.evtetor.csolitaire.devices.nokia7650.CS" });
			midlet = (SolitaireMidlet) MIDletBridge.getCurrentMIDlet();
			passSplash();
		}
		return midlet;
	}

	/** Waits for the splash that startApp shows, then presses its Start command. */
	static void passSplash() throws Exception {
		StartScreen splash = awaitSplash();
		midlet.commandAction(SolitaireMidlet.startCommand, splash);
		await(midlet.gameCanvas);
	}

	static StartScreen awaitSplash() throws Exception {
		return (StartScreen) awaitKind(StartScreen.class);
	}

	static Displayable awaitKind(Class kind) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!kind.isInstance(midlet.display.getCurrent()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(kind.isInstance(midlet.display.getCurrent()));
		return midlet.display.getCurrent();
	}

	/** Display.setCurrent takes effect a moment later. */
	static void await(Displayable screen) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (midlet.display.getCurrent() != screen && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertSame(screen, midlet.display.getCurrent());
	}

	/** The form that showScreen filled last, once it is shown. */
	static Form shownForm() throws Exception {
		Form form = midlet.screens[midlet.activeScreenIndex];
		await(form);
		return form;
	}

	static String text(Form form, int item) {
		return ((StringItem) form.get(item)).getText();
	}

	/**
	 * A new untimed game as New Game starts it, with every pile then emptied. Untimed, the final
	 * score is the plain score.
	 */
	static SolitaireGame emptyGame(int drawCount) throws Exception {
		midlet().drawCount = drawCount;
		midlet.showTimeEnabled = false;
		midlet.showGame();
		await(midlet.gameCanvas);
		for (int n = 0; n < 13; n++) {
			fill(n);
		}
		return midlet.gameCanvas.board;
	}

	/** Fills pile n with the card codes, bottom first; a negative code lies face down. */
	static Pile fill(int n, int... codes) {
		Pile pile = SolitaireGame.getPile(n);
		pile.removeAllElements();
		int down = 0;
		for (int i = 0; i < codes.length; i++) {
			Card card = new Card(Math.abs(codes[i]));
			if (codes[i] > 0) {
				card.reveal();
			} else {
				down++;
			}
			pile.addElement(card);
		}
		pile.setMark(down);
		pile.setSpread(1);
		return pile;
	}

	static int code(Pile pile, int index) {
		return ((Card) pile.elementAt(index)).getVisibleValue();
	}

	static void key(int gameAction) {
		midlet.gameCanvas.keyPressed(midlet.gameCanvas.getKeyCode(gameAction));
	}

	static void select(int index) {
		midlet.mainMenu.setSelectedIndex(index, true);
		midlet.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, midlet.mainMenu);
	}

	static int score() {
		return midlet.gameCanvas.board.scorer.getFinalScore();
	}
}
