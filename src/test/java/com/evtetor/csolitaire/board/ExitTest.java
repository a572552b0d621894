/*
 * Checks that Exit (menu index 6) leaves the MIDlet without writing the in-memory highscores over
 * a record stored beforehand, which loadScores must still read back.
 */
package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitKeepsTheStoredScoresAndLeavesTheMidlet() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		// stored by an earlier run, and not yet read in this one
		RecordStore rs = RecordStore.openRecordStore(midlet.recordStoreName, true);
		// A record is text holding the name, then the score, which loadScores splits into the two
		// lists.
		byte[] record = "Bob 40".getBytes();
		rs.addRecord(record, 0, record.length);
		rs.closeRecordStore();
		Harness.select(6);
		// Polls every 20 ms, for up to two seconds, until the bridge reports another current
		// MIDlet.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(20);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		midlet.loadScores();
		assertEquals("[40] [Bob]", midlet.scores + " " + midlet.scoreNames);
	}
}
