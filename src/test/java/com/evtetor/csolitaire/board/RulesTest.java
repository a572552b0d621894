/*
 * Checks rules that need no dealt game: stacking on hand-built piles, the overlap measure,
 * highscore ranking, and the order in which the canvas steps through the shared piles. Pile kinds
 * use the board's indices: 0 is the stock, 1 the waste, 2 to 5 the foundations and 6 upward the
 * tableaus.
 */
package com.evtetor.csolitaire.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

	/**
	 * Builds a pile that stands alone, with positive codes face up and negative ones face down.
	 */
	static Pile pile(int kind, int... codes) {
		Pile pile = new Pile(kind, 0, 0, 13);
		for (int i = 0; i < codes.length; i++) {
			Card card = new Card(Math.abs(codes[i]));
			if (codes[i] > 0) {
				card.reveal();
			}
			pile.addElement(card);
		}
		return pile;
	}

	/** Moves the top card of a pile of its own onto target, in either form of canStackOn. */
	static boolean stacks(boolean throughMoveState, int code, Pile target) {
		Pile source = pile(8, code);
		Card card = (Card) source.lastElement();
		if (!throughMoveState) {
			return card.canStackOn(target, source);
		}
		// The one-argument form takes its source from moveState, so a move is started first and
		// always stopped, because later tests share moveState.
		SolitaireGame.moveState.start(source, card, 0, 0);
		try {
			return card.canStackOn(target);
		} finally {
			SolitaireGame.moveState.stop();
		}
	}

	@Test
	public void cardsStackBySuitOnFoundationsAndAlternatingDownOnTableaus() {
		boolean[] forms = { true, false };
		for (int i = 0; i < forms.length; i++) {
			boolean v = forms[i];
			// foundations build by suit from the Ace
			assertTrue(stacks(v, 101, pile(2)));
			assertFalse(stacks(v, 102, pile(2)));
			assertTrue(stacks(v, 102, pile(3, 101)));
			assertFalse(stacks(v, 202, pile(3, 101)));
			assertFalse(stacks(v, 103, pile(3, 101)));
			// tableaus build down in alternating colour, from a King on an empty pile
			assertTrue(stacks(v, 206, pile(6, 307)));
			assertTrue(stacks(v, 406, pile(6, 307)));
			assertFalse(stacks(v, 106, pile(6, 307)));
			assertFalse(stacks(v, 205, pile(6, 307)));
			// An empty tableau takes only a King (113), and a face-down 307 takes nothing.
			assertTrue(stacks(v, 113, pile(6)));
			assertFalse(stacks(v, 112, pile(6)));
			assertFalse(stacks(v, 206, pile(6, -307)));
			// stock and waste take no card
			assertFalse(stacks(v, 101, pile(1)));
			assertFalse(stacks(v, 113, pile(0)));
		}
	}

	@Test
	public void aBoxClearOfThePileOverlapsNothing() {
		assertEquals(0, GameUtils.overlapArea(pile(2), 100, 0));
		assertEquals(0, GameUtils.overlapArea(pile(2), 100, 100));
	}

	@Test
	public void foundationsTakeOnlyTheSourceTopCard() {
		Pile source = pile(6, 102, 305);
		Card two = (Card) source.firstElement();
		Pile foundation = pile(2, 101);
		// The 2 fits the Ace by suit and rank, but it lies under 305, so neither form lets it go.
		assertFalse(two.canStackOn(foundation, source));
		SolitaireGame.moveState.start(source, two, 0, 0);
		assertFalse(two.canStackOn(foundation));
		SolitaireGame.moveState.stop();
	}

	@Test
	public void scoresRankDescendingWithTiesAfterAndAtMostNine() throws Exception {
		SolitaireMidlet midlet = Harness.midlet();
		midlet.addScore(50, "a");
		// An equal score goes after the ones already there, so d ranks below b.
		midlet.addScore(10, "c");
		midlet.addScore(30, "b");
		midlet.addScore(30, "d");
		assertEquals("[50, 30, 30, 10] [a, b, d, c]", midlet.scores + " " + midlet.scoreNames);
		for (int i = 0; i < 5; i++) {
			midlet.addScore(20, "e" + i);
		}
		// The five 20s fill the table to nine; 5 ranks below them all and is refused, then 40
		// pushes out c (10), and the lowest score kept becomes 20.
		midlet.addScore(5, "low");
		assertEquals(9, midlet.scores.size());
		assertEquals("c", midlet.scoreNames.lastElement());
		midlet.addScore(40, "f");
		assertEquals(9, midlet.scores.size());
		assertEquals("[50, 40, 30, 30, 20, 20, 20, 20, 20]", midlet.scores.toString());
		assertEquals(20, midlet.lowestScore);
	}

	@Test
	public void phasesCycleOverEmptyPilesUnlessASelectionWaits() throws Exception {
		Harness.emptyGame(1);
		Harness.fill(7, 101);
		Harness.fill(9, 102);
		Harness.fill(3, 101);
		GameCanvas canvas = Harness.midlet.gameCanvas;
		// With no card picked, the order is stock, waste, tableaus 6 to 12, then foundations 2 to
		// 5; the empty piles other than the stock are skipped, which gives 7, 9, 3, 0.
		int[] forward = { 7, 9, 3, 0, 7 };
		for (int i = 0; i < forward.length; i++) {
			canvas.advancePhase();
			assertEquals(forward[i], canvas.getPhase());
		}
		int[] backward = { 0, 3, 9, 7, 0 };
		for (int i = 0; i < backward.length; i++) {
			canvas.retreatPhase();
			assertEquals(backward[i], canvas.getPhase());
		}
		// with a card selected, empty tableau and foundation piles are stops, the empty waste not
		canvas.advancePhase();
		// From pile 7, every tableau and foundation is a stop, then the stock, then pile 6 again.
		canvas.restoreSelection();
		int[] selecting = { 8, 9, 10, 11, 12, 2, 3, 4, 5, 0, 6 };
		for (int i = 0; i < selecting.length; i++) {
			canvas.advancePhase();
			assertEquals(selecting[i], canvas.getPhase());
		}
		// Clears the selection so that later tests, which share the canvas, start with no card
		// picked.
		canvas.clearSelection();
	}
}
