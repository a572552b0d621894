package com.evtetor.csolitaire.board;

import java.util.Vector;

public class Pile extends Vector {

	public static final int KIND_TOP = 12;
	public static final int KIND_TABLEAU_END = 10;
	public static final int KIND_STOCK = 0;
	public static final int KIND_WASTE = 1;
	public static final int KIND_HIDDEN = 99;
	public static final int KIND_NONE = 0;
	public static final int KIND_FLIP = 2;
	public static final int KIND_THREE = 3;
	public static final int KIND_FOUR = 4;
	public static final int KIND_FIVE = 5;
	public static final int KIND_SIX = 6;
	public static final int KIND_SEVEN = 7;
	public static final int KIND_EIGHT = 8;
	public static final int KIND_NINE = 9;
	public static final int KIND_TEN = 10;
	public static final int KIND_ELEVEN = 11;
	public static final int KIND_TWELVE = KIND_TOP;
	private int kind;
	private int x;
	private int y;
	private int mark = 0;
	private int spread = 1;

	public Pile(final int kind, final int x, final int y, final int capacity) {
		super(capacity);
		this.kind = kind;
		this.x = x;
		this.y = y;
	}

	public int getKind() {
		return kind;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getSpread() {
		return this.spread;
	}

	public void setSpread(final int spread) {
		// Spread never drops below 1.
		this.spread = spread < 1 ? 1 : spread;
	}

	public void decreaseSpread() {
		setSpread(spread - 1);
	}

	public void increaseSpread() {
		setSpread(spread + 1);
	}

	public void setMark(final int mark) {
		this.mark = mark;
	}

	public void decrementMark() {
		this.mark--;
	}

	public int getMark() {
		return this.mark;
	}

	public void moveTailTo(final Card firstCard, final Pile targetPile) {
		int start = this.indexOf(firstCard);
		int end = this.size();
		// Removing at start shifts the next card down into that slot, so the loop moves end -
		// start cards in order. firstCard must be in this pile, or indexOf gives -1 and elementAt
		// fails.
		for (int i = start; i < end; i++) {
			targetPile.addElement(this.elementAt(start));
			this.removeElementAt(start);
		}
		this.decreaseSpread();
	}

	/**
	 * Checks if the touched x, y falls inside the horizontal or vertical
	 * pile.
	 * 
	 */
	public boolean hitTest(final int x, final int y) {
		// Only the topmost fanned card is hit. With spread 3, the hit box starts at x + 24.
		if (this.kind < 6) {
			// horizontal pile - just take spread into calculation
			return GameUtils.isInRect(x, y, this.x + (this.spread - 1)
					* 12, this.y, CardImages.cardWidth,
					CardImages.cardHeight);
		} else {
			// vertical pile, take stack offset into consideration
			return GameUtils.isInRect(x, y, this.x, this.y, CardImages.cardWidth,
					CardImages.cardHeight + this.getStackOffset());
		}
	}

	/**
	 * Calculate the offset, that is used for displaying fanned-out card stacks
	 * in tableau piles.
	 * 
	 * @return Offset to use for increasing the pile.
	 */
	public int getStackOffset() {
		if (this.kind < 6) {
			// no offset for horizontal piles, ...
			return 0;
		} else {
			// calculate offset for tableau stacks
			return 3 * this.mark
					+ (this.size() - this.mark - 1)
					* 10;
		}
	}

	public String toString() {
		return new StringBuffer().append("Stapel Nr. ").append(
				String.valueOf(this.kind)).toString();
	}

}
