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
		Thread.sleep(500);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		midlet.scores.removeAllElements();
		midlet.loadScores();
		assertEquals(77, ((Integer) midlet.scores.firstElement()).intValue());
	}
}
