package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startCommandLeavesTheSplashForTheDeal() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		midlet.startApp();
		StartScreen splash = Harness.awaitSplash();
		assertTrue(splash.getClass().getName().endsWith("nokia7650.SplashScreen"));
		midlet.commandAction(SolitaireMidlet.startCommand, splash);
		Harness.await(midlet.gameCanvas);
		assertDealt();
		assertNull(splash.thread);
	}

	@Test
	public void splashEndsByItselfWithTheDeal() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		Harness.emptyGame(1);
		midlet.startApp();
		StartScreen splash = Harness.awaitSplash();
		Harness.await(midlet.gameCanvas);
		assertDealt();
		assertNotNull(splash.image);
	}

	static void assertDealt() {
		Pile stock = SolitaireGame.getPile(0);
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
