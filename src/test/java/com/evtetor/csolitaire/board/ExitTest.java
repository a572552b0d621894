package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitSavesTheScoresAndLeavesTheMidlet() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		midlet.addScore(77, "Eve");
		Harness.select(6);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(20);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		midlet.scores.removeAllElements();
		midlet.loadScores();
		assertEquals(77, ((Integer) midlet.scores.firstElement()).intValue());
	}
}
