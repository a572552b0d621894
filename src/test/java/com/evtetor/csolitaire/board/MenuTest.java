/*
 * Drives the main menu on the shared MIDlet, picking entries by index, and checks what each entry
 * shows and keeps: a new game's deal and settings, the ranked and stored highscores, the
 * instruction pages, the settings form and the paused clock.
 */
package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MenuTest {

	@Test
	public void newGameDealsAfreshWithTheSettings() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		Harness.emptyGame(1);
		// The fields are set directly while the running game still draws one, so a draw count of 3
		// can only come from the new deal.
		midlet.drawCount = 3;
		midlet.showTimeEnabled = true;
		Harness.select(1);
		StartTest.assertDealt();
		assertEquals(3, midlet.gameCanvas.board.getDrawCount());
		assertTrue(midlet.gameCanvas.board.scorer.isTimed());
	}

	@Test
	public void highscoresAreRankedSavedReloadedAndDeleted() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		// Ten scores go in but the table keeps nine, so "p 1" with 10 is missing from the form.
		for (int i = 1; i <= 10; i++) {
			midlet.addScore(i * 10, "p " + i);
		}
		midlet.saveScores();
		midlet.scores.removeAllElements();
		midlet.loadScores();
		Harness.select(3);
		Form form = Harness.shownForm();
		assertEquals("1. p 10 100\n2. p 9 90\n3. p 8 80\n4. p 7 70\n5. p 6 60\n6. p 5 50\n7. p 4 40\n8. p 3 30\n9. p 2 20\n",
				Harness.text(form, 0));
		// Delete clears the store too, so the reload finds no score.
		midlet.commandAction(SolitaireMidlet.deleteCommand, form);
		form = Harness.shownForm();
		assertEquals(SolitaireMidlet.notSavedMessage[0], Harness.text(form, 0));
		midlet.loadScores();
		assertEquals(0, midlet.scores.size());
	}

	@Test
	public void instructionsStepThroughThreePagesToTheMenu() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		Harness.select(2);
		String[][] pages = { SolitaireMidlet.instructionsText, SolitaireMidlet.controlsText,
				SolitaireMidlet.scoreRulesText };
		// Each OK goes to the next page, and the OK on the last one returns to the main menu.
		for (int i = 0; i < pages.length; i++) {
			Form form = Harness.shownForm();
			assertEquals(pages[i][0], Harness.text(form, 0));
			midlet.commandAction(SolitaireMidlet.okCommand, form);
		}
		Harness.await(midlet.mainMenu);
	}

	@Test
	public void settingsApplyToTheNextGameAndReopen() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		Harness.emptyGame(1);
		Harness.select(4);
		Form form = Harness.shownForm();
		assertSame(midlet.displayOptions, form.get(0));
		// Index 1 of the draw group and index 0 of the display options give the draw count 3 and
		// the timed clock that the next New Game reports.
		midlet.drawModeGroup.setSelectedIndex(1, true);
		midlet.displayOptions.setSelectedIndex(0, true);
		midlet.commandAction(SolitaireMidlet.applyCommand, form);
		assertEquals(SolitaireMidlet.settingsNotice[0], ((Alert) Harness.awaitKind(Alert.class)).getString());
		// Apply leaves the running game as it is; only the next deal uses the new settings.
		assertEquals(1, midlet.gameCanvas.board.getDrawCount());

		Harness.select(4);
		form = Harness.shownForm();
		assertTrue(midlet.drawModeGroup.isSelected(1));
		assertTrue(midlet.displayOptions.isSelected(0));
		midlet.commandAction(SolitaireMidlet.menuCommand, form);
		Harness.select(1);
		assertEquals(3, midlet.gameCanvas.board.getDrawCount());
		assertTrue(midlet.gameCanvas.board.scorer.isTimed());

		Harness.select(4);
		// A second Apply with nothing changed ends on the main menu.
		midlet.commandAction(SolitaireMidlet.applyCommand, Harness.shownForm());
		Harness.await(midlet.mainMenu);
	}

	@Test
	public void aboutAndMenuPauseAndContinue() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		Harness.select(5);
		Harness.await(midlet.aboutAlert);
		Harness.select(1);
		GameTimer scorer = midlet.gameCanvas.board.scorer;
		midlet.commandAction(SolitaireMidlet.menuCommand, midlet.gameCanvas);
		Harness.await(midlet.mainMenu);
		// Going to the menu pauses the clock, so its text stays the same for 1.5 s; Continue
		// (index 0) starts it again.
		String paused = scorer.formatTime();
		Thread.sleep(1500);
		assertEquals(paused, scorer.formatTime());
		Harness.select(0);
		Harness.await(midlet.gameCanvas);
		Thread.sleep(1500);
		assertFalse(paused.equals(scorer.formatTime()));
	}
}
