/*
 * Checks that a destroyApp call through MicroEmulator's bridge writes the in-memory highscores to
 * the record store and ends the game clock thread, by reloading the scores afterwards.
 */
package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DestroyTest {

	@Test
	public void destroyByThePlatformSavesTheScoresAndStopsTheClock() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		midlet.addScore(77, "Eve");
		GameTimer scorer = midlet.gameCanvas.board.scorer;
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		// Gives the clock thread up to three seconds to end.
		scorer.join(3000);
		assertFalse(scorer.isAlive());
		midlet.scores.removeAllElements();
		midlet.loadScores();
		assertEquals("[77] [Eve]", midlet.scores + " " + midlet.scoreNames);
	}
}
