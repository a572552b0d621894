/*
 * Checks how startApp opens the game. A first start shows the splash, which either the Start
 * command or its own end turns into a fresh deal. A resume after pauseApp keeps the game that is
 * already running.
 */
package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void startCommandLeavesTheSplashForTheDeal() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		StartScreen splash = splashAgain(midlet);
		assertTrue(splash.getClass().getName().endsWith("nokia7650.SplashScreen"));
		midlet.commandAction(SolitaireMidlet.startCommand, splash);
		Harness.await(midlet.gameCanvas);
		assertDealt();
		// Leaving through Start also leaves the splash with no thread.
		assertNull(splash.thread);
	}

	@Test
	public void splashEndsByItselfWithTheDeal() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		// The piles are emptied first, so assertDealt only passes if the splash, ending by itself,
		// deals again.
		Harness.emptyGame(1);
		StartScreen splash = splashAgain(midlet);
		Harness.await(midlet.gameCanvas);
		assertDealt();
		assertNotNull(splash.image);
	}

	@Test
	public void resumeAfterAPauseKeepsTheRunningGame() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		Object top = SolitaireGame.getPile(12).lastElement();
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		access.startApp();
		assertNull(midlet.startScreen);
		assertSame(midlet.gameCanvas, midlet.display.getCurrent());
		// Pile 12 still has the same top card object, so no new deal was made.
		assertSame(top, SolitaireGame.getPile(12).lastElement());
	}

	/** Runs startApp as on a first start, which shows the splash. */
	static StartScreen splashAgain(SolitaireMidlet midlet) throws Exception {
		midlet.display = null;
		midlet.startApp();
		return Harness.awaitSplash();
	}

	static void assertDealt() {
		Pile stock = SolitaireGame.getPile(0);
		// A deal leaves 24 face-down cards in the stock and the waste and foundations empty.
		// Tableau n holds n - 5 cards with its mark at n - 6, and only the top card is face up:
		// pile 12, for example, has 7 cards, 6 of them face down.
		assertEquals(24, stock.size());
		for (int i = 0; i < 24; i++) {
			assertTrue(((Card) stock.elementAt(i)).isFaceDown());
		}
		for (int n = 1; n <= 5; n++) {
			assertEquals(0, SolitaireGame.getPile(n).size());
		}
		for (int n = 6; n <= 12; n++) {
			Pile pile = SolitaireGame.getPile(n);
			assertEquals(n - 5, pile.size());
			assertEquals(n - 6, pile.getMark());
			for (int i = 0; i < pile.size(); i++) {
				assertEquals(i < n - 6, ((Card) pile.elementAt(i)).isFaceDown());
			}
		}
	}
}
