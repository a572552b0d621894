/*
 * Holds one pointer drag: the source pile, the grabbed card and the offset from pointer to card.
 * start flags the card as highlighted, so GameCanvas.drawPile stops drawing that pile at it; stop
 * clears the flag and both references.
 */
package com.evtetor.csolitaire.board;

public class MoveState {
	private Pile stack = null;
	private Card card = null;
	private int offsetX;
	private int offsetY;
	
	public MoveState() {
	}
	
	public void start(Pile stack, Card card, int offsetX, int offsetY) {
		card.setHighlighted(true);
		this.stack = stack;
        this.card = card;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	public Card getCard () {
		return this.card;
	}
	
	public Pile getStack () {
		return this.stack;
	}
	
	public void stop() {
		if (card != null) {
			card.setHighlighted(false);
		}
		
		this.stack = null;
        this.card = null;
	}
	
	/**
	 * With offset (5, 10), a pointer at (50, 80) places the card at (45, 70).
	 */
	public void drag(int posX, int posY) {
		this.card.setPosition(posX - offsetX, posY - offsetY);
	}
	
	public boolean isIdle() {
		return (this.stack == null || this.card == null);
	}

}
