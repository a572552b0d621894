/*
 * Plays on emptied, untimed games through canvas keys, taps, drags and undo, and checks the piles,
 * the score, the status strip and the result screens. Pile 0 is the stock, 1 the waste, 2 to 5 the
 * foundations and 6 to 12 the tableaus. A card code holds its suit in the hundreds and its rank
 * below that, and a face-down card reads as -27. Key presses start on the stock and step over
 * empty piles unless a card is picked, so each run of RIGHT or LEFT lands on the pile that the
 * following assertion names.
 */
package com.evtetor.csolitaire.board;

import static com.evtetor.csolitaire.board.Harness.code;
import static com.evtetor.csolitaire.board.Harness.fill;
import static com.evtetor.csolitaire.board.Harness.key;
import static com.evtetor.csolitaire.board.Harness.score;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest {

	static Pile pile(int n) {
		return SolitaireGame.getPile(n);
	}

	/**
	 * With no codes given, this asserts that the pile is empty.
	 */
	static void assertPile(int n, int... codes) {
		assertEquals(codes.length, pile(n).size());
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i], code(pile(n), i));
		}
	}

	@Test
	public void fireOnTheStockDrawsAndRecyclesTheWaste() throws Exception {
		Harness.emptyGame(1);
		fill(0, -101, -102);
		// The first FIRE draws 102 and the second 101; the third finds the stock empty and turns
		// the waste back into the stock for -100, in the same order, so the fourth draws 102
		// again.
		key(Canvas.FIRE);
		assertPile(0, -27);
		assertPile(1, 102);
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertPile(0, -27, -27);
		assertPile(1);
		assertEquals(-100, score());
		key(Canvas.FIRE);
		assertPile(1, 102);

		Harness.emptyGame(3);
		// Drawing three takes 104, 103 and 102 from the top, in that order, and spreads all three.
		fill(0, -101, -102, -103, -104);
		key(Canvas.FIRE);
		assertPile(0, -27);
		assertPile(1, 104, 103, 102);
		assertEquals(3, pile(1).getSpread());
	}

	@Test
	public void keypadSelectsMovesSendsAndTurnsCards() throws Exception {
		Harness.emptyGame(1);
		fill(6, 307);
		fill(7, 206);
		fill(8, -110, 205);
		fill(9, 408);
		fill(10, 101);
		fill(11, -112);
		// Two RIGHTs reach pile 7 and FIRE picks 206; one LEFT and FIRE put it on 307.
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		assertPile(6, 307, 206);
		assertPile(7);

		// 205 on 206 is the same colour: it stays
		key(Canvas.RIGHT);
		// The empty pile 7 is skipped, so FIRE picks 205; with a card picked, pile 7 is a stop, so
		// two LEFTs reach pile 6.
		key(Canvas.FIRE);
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		assertPile(6, 307, 206);
		assertPile(8, -27, 205);

		// UP and FIRE take the run from 307, and the three RIGHTs reach pile 9; a move between
		// tableaus scores nothing.
		key(Canvas.UP);
		key(Canvas.FIRE);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertPile(9, 408, 307, 206);
		assertPile(6);
		assertEquals(0, score());

		// A second FIRE on the picked Ace sends it to foundation 2 for 10.
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertPile(2, 101);
		assertPile(10);
		assertEquals(10, score());

		// Turning the face-down 112 clears the mark and adds 5.
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertPile(11, 112);
		assertEquals(0, pile(11).getMark());
		assertEquals(15, score());
	}

	@Test
	public void tapsDrawFromTheStockAndMoveBetweenPiles() throws Exception {
		Harness.emptyGame(1);
		fill(0, -101, -102);
		fill(6, 307);
		fill(7, 206);
		GameCanvas canvas = Harness.midlet.gameCanvas;
		// A tap 5 pixels inside a pile's corner acts on that pile as FIRE does.
		canvas.pointerPressed(pile(0).getX() + 5, pile(0).getY() + 5);
		assertPile(1, 102);
		canvas.pointerPressed(pile(7).getX() + 5, pile(7).getY() + 5);
		canvas.pointerPressed(pile(6).getX() + 5, pile(6).getY() + 5);
		assertPile(6, 307, 206);
		assertPile(7);
	}

	@Test
	public void dropMovesTheRunOrPutsItBack() throws Exception {
		SolitaireGame game = Harness.emptyGame(1);
		fill(6, 307);
		fill(7, -110, 206, 105);
		// the 206 face shows 3 pixels below the face-down card
		game.startDrag(pile(7).getX() + 4, pile(7).getY() + 5);
		assertTrue(((Card) pile(7).elementAt(1)).isHighlighted());
		// Dropping at the dragged card's own position lays the run 206, 105 on 307 and leaves only
		// the face-down 110.
		SolitaireGame.moveState.drag(pile(6).getX() + 4, pile(6).getY() + 12);
		Card card = SolitaireGame.moveState.getCard();
		game.handleTouch(card.getPosX(), card.getPosY());
		assertPile(6, 307, 206, 105);
		assertPile(7, -27);
		assertTrue(SolitaireGame.moveState.isIdle());

		game.startDrag(pile(6).getX() + 4, pile(6).getY() + 25);
		// A drop at (100, 140) lands on no pile, so the run goes back and the move ends.
		SolitaireGame.moveState.drag(100, 140);
		card = SolitaireGame.moveState.getCard();
		game.handleTouch(card.getPosX(), card.getPosY());
		assertPile(6, 307, 206, 105);
		assertFalse(card.isHighlighted());
		assertTrue(SolitaireGame.moveState.isIdle());
	}

	@Test
	public void undoTakesBackDrawRecycleAndMoveWithTheirScores() throws Exception {
		Harness.emptyGame(1);
		GameCanvas canvas = Harness.midlet.gameCanvas;
		// Here 101 is on top, so the first FIRE draws it and undo returns it face down.
		fill(0, -102, -101);
		fill(6, 403);
		key(Canvas.FIRE);
		Harness.midlet.commandAction(SolitaireMidlet.undoCommand, canvas);
		assertPile(0, -27, -27);
		assertPile(1);

		key(Canvas.FIRE);
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertEquals(-100, score());
		// Undoing the recycle brings back the waste as 101, 102 and takes back the -100.
		Harness.midlet.commandAction(SolitaireMidlet.undoCommand, canvas);
		assertPile(1, 101, 102);
		assertPile(0);
		assertEquals(0, score());

		// RIGHT reaches the waste and FIRE picks 102, then RIGHT reaches pile 6 and FIRE lays it
		// on 403 for 5; undo returns the card and the 5.
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertPile(6, 403, 102);
		assertEquals(5, score());
		Harness.midlet.commandAction(SolitaireMidlet.undoCommand, canvas);
		assertPile(6, 403);
		assertPile(1, 101, 102);
		assertEquals(0, score());
	}

	@Test
	public void statusLineShowsScoreAndTimeAndTheClockScores() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		midlet.showTimeEnabled = true;
		midlet.showGame();
		GameCanvas canvas = midlet.gameCanvas;
		GameTimer scorer = canvas.board.scorer;
		// If the clock ticks past 0:02 between the check and the pause, the loop resets it and
		// tries again until it is paused on exactly 0:02.
		do {
			scorer.reset();
			long end = System.currentTimeMillis() + 3000;
			while (!"0:02".equals(scorer.formatTime()) && System.currentTimeMillis() < end) {
				Thread.sleep(2);
			}
			scorer.pause();
		} while (!"0:02".equals(scorer.formatTime()));
		int[] drawn = strip(canvas);
		// The bottom strip must have the same pixels after showMessage draws score 0 and time
		// 0:01.
		canvas.showMessage(SolitaireMidlet.scoreTitle[SolitaireMidlet.languageIndex] + ": 0  "
				+ SolitaireMidlet.timeLabel[SolitaireMidlet.languageIndex] + ": 0:01");
		assertArrayEquals(strip(canvas), drawn);
		// Paused at 0:02 with score 0, the final score is 5000 on both reads.
		assertEquals(5000, scorer.getFinalScore());
		assertEquals(5000, scorer.getFinalScore());

		// Two clocks with no status shown run to 0:11; the timed one, made untimed only after it
		// stops, ends at -2, and the clock that was untimed from the start ends at 0.
		GameTimer timed = new GameTimer(canvas);
		GameTimer untimed = new GameTimer(canvas);
		untimed.setTimed(false);
		timed.setStatusVisible(false);
		untimed.setStatusVisible(false);
		timed.start();
		untimed.start();
		while (!"0:11".equals(timed.formatTime())) {
			Thread.sleep(20);
		}
		timed.requestStop();
		untimed.requestStop();
		timed.setTimed(false);
		assertEquals(-2, timed.getFinalScore());
		assertEquals(0, untimed.getFinalScore());
	}

	static int[] strip(GameCanvas canvas) {
		// Copies the bottom textHeight rows of the back image, one int per pixel.
		int[] rgb = new int[canvas.width * canvas.textHeight];
		canvas.backImage.getRGB(rgb, 0, canvas.width, 0, canvas.height - canvas.textHeight,
				canvas.width, canvas.textHeight);
		return rgb;
	}

	@Test
	public void winningShowsTheResultThenTheNameInTheHighscores() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		// a full table whose lowest entry the win beats
		for (int i = 1; i <= 9; i++) {
			midlet.addScore(i, "p" + i);
		}
		Harness.emptyGame(1);
		// Two RIGHTs from the stock reach pile 12 past the waste, since piles 6 to 11 are empty.
		fill(1, 101);
		fill(12, -113);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		// Each pass lays a new face-down King for FIRE to turn, so 21 turns at 5 give 105.
		for (int i = 0; i < 21; i++) {
			fill(12, -113);
			key(Canvas.FIRE);
		}
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertPile(2, 101);
		// 21 turns, the Ace, and 10 for the King left on the tableau
		Harness.await(midlet.statisticsScreen);
		// Item 1 is the score line that setGame appends after the win message.
		assertEquals("Punkte: 125\n", Harness.text(midlet.statisticsScreen, 1));
		midlet.commandAction(SolitaireMidlet.okCommand, midlet.statisticsScreen);
		Form form = Harness.shownForm();
		assertTrue(Harness.text(form, 0).startsWith("Punkte: 125\nZeit: "));
		midlet.nameField.setString("Ann");
		// OK on the name enters Ann at the top, and the table stays at nine because p1 drops out.
		midlet.commandAction(SolitaireMidlet.nameOkCommand, form);
		assertTrue(Harness.text(Harness.shownForm(), 0).startsWith("1. Ann 125\n2. p9 9\n"));
		assertEquals(9, midlet.scores.size());
	}
}
