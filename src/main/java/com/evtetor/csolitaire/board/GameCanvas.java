/*
 * Draws and drives a solitaire board on a MIDP canvas, taking input from keys or a pointer.
 * drawPile draws piles into an offscreen back buffer. paint copies that buffer into a front
 * buffer, lays any dragged cards on top and puts the result on screen. Input handlers move a focus
 * (phase) between piles, choose a source pile (selectedPile) and a card count (moveCount), and
 * hand the actual moves to SolitaireGame. Afterwards only the piles whose highlight changed are
 * redrawn. A key is ignored while ready is false, and ready is set true again by paint, so each
 * keypress is painted before the next one is handled.
 */
package com.evtetor.csolitaire.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {

    /**
     * Fill color for all three offscreen buffers and for the areas drawPile erases before it
     * redraws a pile.
     */
    public static final int BACKGROUND = 0x00008200;
	private static final boolean DEBUG = false;
	// board and drawing
	public int width;
	public int height;
	/**
	 * Two thirds of the screen size, with the third rounded down before doubling: a width of 176
	 * gives 2 * 58 = 116, and gapY applies the same rule to the height.
	 */
	public int gapX;
	public int gapY;

	public int fontHeight;
	public int textHeight;

	/**
	 * Set while drawPile writes into the back buffer and cleared when it returns.
	 */
	public volatile boolean busy = false;
	public volatile boolean pending = false;
	/**
	 * keyPressed clears this before it handles a key, and paint sets it again, so a key that
	 * arrives before the previous one is painted is dropped.
	 */
	public volatile boolean ready = true;
	/**
	 * Pile that has the input focus; it is drawn highlighted and becomes the target when a move
	 * completes.
	 */
	private int phase;
	/**
	 * Source pile of the move being built; restoreSelection copies it from phase.
	 */
	private int selectedPile;
	/**
	 * Previous focus, kept so that redrawing that pile erases its highlight.
	 */
	private int lastPhase;
	/**
	 * Number of top cards of the focused pile marked for moving; setMoveCount keeps it between 1
	 * and the pile size minus its mark.
	 */
	private int moveCount;
	/**
	 * true draws tableau columns compactly (see drawPile); false spaces face-down cards 3 pixels
	 * and face-up cards 10 pixels apart.
	 */
	private boolean stacked = true;
	// ui elements

	private SolitaireMidlet settings = null;

	private CardImages renderer = null;

	/**
	 * Front buffer, rebuilt in paint from the back buffer plus any dragged cards; the back buffer
	 * holds what drawPile and showMessage draw, and the text image is a one-line strip used by
	 * showMessage.
	 */
	public Image frontImage;
	public Image backImage;
	public Image textImage = null;
	public Graphics frontGraphics;
	public Graphics backGraphics;
	public Graphics textGraphics = null;

	private Font font;
	public SolitaireGame board = null;

	/**
	 * STATE_PRESS after a key, STATE_DRAG after a pointer press; in drag mode with nothing
	 * selected, drawPile does not highlight the focused tableau pile.
	 */
	private int inputMode;

	/**
	 * Read from the settings in resetState: true sends pointer input to drag and drop, false to
	 * tap-tap selection through moveToTarget.
	 */
	private boolean touchMode;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PRESS = 1;
	private static final int STATE_DRAG = 2;

	public GameCanvas(SolitaireMidlet settings) {
		super();

		// get settings
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.settings = settings;
		this.renderer = new CardImages(this.settings);

		// Must come after this.settings is assigned, because resetState reads the touch mode from
		// it.
		resetState();

		stacked = settings.isStacked();

		width = getWidth();
		height = getHeight();

		gapX = 2 * (width / 3);
		gapY = 2 * (height / 3);

		fontHeight = font.getHeight();

		// Each buffer is filled with the background at once, so the first paint shows the green
		// board instead of the white a new mutable image starts with.
		backImage = Image.createImage(width, height);
		backGraphics = backImage.getGraphics();

		backGraphics.setColor(BACKGROUND);
		backGraphics.fillRect(0, 0, width, height);

		textImage = Image.createImage(width, fontHeight);
		textGraphics = textImage.getGraphics();
		textGraphics.setColor(BACKGROUND);
		textGraphics.setFont(font);
		textGraphics.fillRect(0, 0, width, fontHeight);

		textHeight = textImage.getHeight();

		frontImage = Image.createImage(width, height);
		frontGraphics = frontImage.getGraphics();
		frontGraphics.setColor(BACKGROUND);
		frontGraphics.fillRect(0, 0, width, height);

		busy = false;

		board = new SolitaireGame(this);
	}

	/**
	 * Moves the focus back to the stock, drops any selection and sets the count straight to 1
	 * without the clamp in setMoveCount; the touch mode is read again from the settings.
	 */
	public void resetState() {
		this.phase = 0;
		// KIND_HIDDEN means no pile is selected.
		this.selectedPile = Pile.KIND_HIDDEN;
		this.lastPhase = 0;
		this.moveCount = 1;
		this.inputMode = STATE_IDLE;
		this.touchMode = settings.isTouchMode();
		ready = true;
	}

	/**
	 * Clears the strip, draws the text right-aligned at its bottom edge, then copies the strip to
	 * the bottom of the back buffer; it reaches the screen on the next paint.
	 */
	public void showMessage(String line) {
		textGraphics.setColor(BACKGROUND);
		textGraphics.fillRect(0, 0, width, textHeight);
		textGraphics.setColor(0x00FFFFFF);
		textGraphics.drawString(line, width - 1, textHeight - 1, Graphics.RIGHT
				| Graphics.BOTTOM);
		backGraphics.drawImage(textImage, 0, height - textHeight,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Redraws one pile into the back buffer according to the current focus, selection and move
	 * count. Kinds 0 to 5 are laid out horizontally and 6 to 12 as vertical columns; any other
	 * kind draws nothing. A card flagged as highlighted is being dragged, so that card and every
	 * card above it are skipped here and drawn by drawDraggedCards.
	 */
	public void drawPile(Pile pile) {
		this.busy = true;
		int baseX = pile.getX();
		int baseY = pile.getY();
		int kind = pile.getKind();
		int stackSize = pile.size();
		int spread = pile.getSpread();

		// vertical offset of the next card in a tableau pile
		int stackOffset = 0;
		// Local copy; the decrements below change only this call's count.
		int moveCount = getMoveCount();

		// 1 if the pile is the current or the selected one
		int selection = kind != getPhase() && kind != getSelectedPile() ? 0 : 1;
		int cardIndex = 0;
		Card card = null;
		if (kind < 6) {
			// cleanup old row highlight
			backGraphics.setColor(BACKGROUND);
			if (kind == Pile.KIND_WASTE) {
				backGraphics.fillRect(baseX, baseY, CardImages.cardWidth * 2
						+ CardImages.cardSpacing, CardImages.cardHeight + 2);
			}
			// Starts one card below the visible fan, so that a card or slot lies under the first
			// visible card. With spread 1 and size 5 the indices are 3 and 4, both at baseX; with
			// spread 3 they are 1 to 4, and cards 2, 3 and 4 sit at offsets 0, 12 and 24. Negative
			// indices draw the empty-slot image.
			cardIndex = stackSize - spread - 1;
			int levelWaste = 0;
			while (cardIndex < stackSize) {
				if (cardIndex < 0) {
					// empty slots
					if (kind == Pile.KIND_STOCK) {
						if (selection == 1) {
							backGraphics.drawImage(CardImages
									.getHighlightedCardImage(CardImages.STOCK_SLOT), baseX,
									baseY, Graphics.TOP | Graphics.LEFT);
						} else {
							backGraphics.drawImage(CardImages.getCardImage(CardImages.STOCK_SLOT),
									baseX, baseY, Graphics.TOP | Graphics.LEFT);
						}
					} else if (kind == Pile.KIND_WASTE) {
						if (selection == 1) {
							backGraphics.drawImage(CardImages
									.getHighlightedCardImage(CardImages.FOUNDATION_SLOT), baseX,
									baseY, Graphics.TOP | Graphics.LEFT);
						} else {
							backGraphics.drawImage(CardImages.getCardImage(CardImages.FOUNDATION_SLOT),
									baseX, baseY, Graphics.TOP | Graphics.LEFT);
						}
					} else if (kind == getPhase()) {
						backGraphics.drawImage(CardImages
								.getHighlightedCardImage(CardImages.EMPTY_SLOT), baseX,
								baseY, Graphics.TOP | Graphics.LEFT);
					} else {
						backGraphics.drawImage(CardImages.getCardImage(CardImages.EMPTY_SLOT),
								baseX, baseY, Graphics.TOP | Graphics.LEFT);
					}
				} else {
					card = (Card) pile.elementAt(cardIndex);
					if (!card.isHighlighted()) {
						if (levelWaste == 0) {
							if (selection == 1) {
								backGraphics.drawImage(CardImages
										.getHighlightedCardImage(card
												.getVisibleValue()), baseX,
										baseY, Graphics.TOP | Graphics.LEFT);
							} else {
								backGraphics.drawImage(CardImages.getCardImage(card
												.getVisibleValue()), baseX,
										baseY, Graphics.TOP | Graphics.LEFT);
							}
						} else if (kind != getPhase()
								&& kind != getSelectedPile()) {
							backGraphics.drawImage(CardImages.getCardImage(card
											.getVisibleValue()), baseX
											+ (cardIndex - stackSize + spread)
											* 12, baseY, Graphics.TOP
											| Graphics.LEFT);
						} else {
							backGraphics.drawImage(CardImages.getHighlightedCardImage(card
											.getVisibleValue()), baseX
											+ (cardIndex - stackSize + spread)
											* 12, baseY, Graphics.TOP
											| Graphics.LEFT);
						}
					} else {
						// the card is draged at the moment, do not draw it
						break;
					}
				}
				cardIndex++;
				levelWaste++;
			}
		} else if (kind > 2 && kind <= 12) {
			// tableau piles
			boolean lastHidden = true;
			// draw the pile
			stackOffset = 0;
			// cleanup old row highlight
			backGraphics.fillRect(baseX, baseY, CardImages.cardWidth, height
					- baseY - board.scorer.getStatusHeight());

			// An empty column is highlighted only as a move target: some pile must be selected,
			// and this pile must be the focused or the selected one.
			if (stackSize == 0) {

				// next empty pile gets highlighted
				if (getSelectedPile() != Pile.KIND_HIDDEN && selection == 1) {
					backGraphics.drawImage(CardImages
							.getHighlightedCardImage(CardImages.EMPTY_SLOT), baseX, baseY
							+ stackOffset, Graphics.TOP | Graphics.LEFT);
				} else {
					backGraphics.drawImage(CardImages.getCardImage(CardImages.EMPTY_SLOT), baseX,
							baseY + stackOffset, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				for (int i = 0; i < stackSize; i++) {
					card = (Card) pile.elementAt(i);
					boolean skip = card.isHighlighted();

					if (skip) {
						break;
					}

					// highlight as much cards, as are selected for a move
					int lastSelection = selection;
					
					// Only the pile being acted on (the focus when nothing is selected, otherwise
					// the selected pile) highlights just its top moveCount cards; with size 5 and
					// moveCount 2, cards 0 to 2 stay plain and 3 and 4 are highlighted. Once
					// selection turns 1 it stays 1, because i grows by one while the threshold
					// grows by at most one. A focused target pile fails this test and stays fully
					// highlighted.
					if (getSelectedPile() == Pile.KIND_HIDDEN && kind == getPhase() || getSelectedPile() != Pile.KIND_HIDDEN && kind == getSelectedPile())
                    {
						if ((stackSize - moveCount) > i) {
							selection = 0;
						} else {
							selection = 1;
						}
					}

					// override the card render state by the state made up in
					// advance
					if (selection == 1
							&& !(this.inputMode == STATE_DRAG && getSelectedPile() == Pile.KIND_HIDDEN)) {

						backGraphics.drawImage(CardImages
								.getHighlightedCardImage(card.getVisibleValue()),
								baseX, baseY + stackOffset, Graphics.TOP
										| Graphics.LEFT);

						if ((getSelectedPile() == Pile.KIND_HIDDEN && kind == getPhase())
								|| (getSelectedPile() != Pile.KIND_HIDDEN && kind == getSelectedPile())) {
							if (moveCount > 1) {
								moveCount--;
							}
						}
					} else {
						backGraphics.drawImage(CardImages.getCardImage(card
								.getVisibleValue()), baseX, baseY + stackOffset,
								Graphics.TOP | Graphics.LEFT);
					}

					// In the stacked layout, the gap after a card is 10 pixels when it is the
					// first face-up card or the first highlighted card, and 3 otherwise; three
					// face-down cards followed by three face-up cards land at 0, 3, 6, 9, 19 and
					// 22.
					if (this.stacked) {
						if ((lastSelection == 0 && selection == 1)
								|| (lastHidden == true && card.isFaceDown() == false)) {
							// next card shifted next to the first face up card
							stackOffset += 10;
						} else {
							// next card shifted under the last downcard
							stackOffset += 3;
						}
					} else {
						// each card is displayed fully (no optimals at all)
						// its like in real world
						stackOffset += card.isFaceDown() ? 3
								: 10;
					}
					lastHidden = card.isFaceDown();
				}
			}
		}
		card = null;
		pile = null;
		this.busy = false;
	}

	/**
	 * Draws the grabbed card and every card above it onto the front buffer, 10 pixels apart going
	 * down from the card's dragged position; the x shift of (spread - 1) * 12 matches the drop
	 * point used in pointerReleased.
	 */
	private void drawDraggedCards() {
        Pile from = SolitaireGame.moveState.getStack();
        Card current = SolitaireGame.moveState.getCard();

        int start = from.indexOf(current);
        int spreadWidth = from.getSpread() - 1;
        Card card = null;
        for (int i = start; i < from.size(); i++) {
            card = (Card) from.elementAt(i);
            frontGraphics.drawImage(CardImages.getHighlightedCardImage(card.getVisibleValue()),
                    current.getPosX() + spreadWidth * 12,
                    current.getPosY() + (i - start) * 10,
                    Graphics.TOP | Graphics.LEFT);
        }
        card = null;
        from = null;
        current = null;
	}
	
	public void paint(Graphics g) {
		// The front buffer is rebuilt from the back buffer on every paint, so the dragged cards
		// from the previous frame disappear.
		frontGraphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// the dragged cards are drawn on top of the board
		if (!SolitaireGame.moveState.isIdle()) {
			drawDraggedCards();
		}
		g.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Lets keyPressed accept keys again now that this frame is on screen.
		ready = true;
	}

	protected void pointerPressed(int x, int y) {
		this.inputMode = STATE_DRAG;
		// allow tap-tap mode and touch mode
		// touching cards
		if (this.touchMode) {
			int touchTargetId = board.findPileIndex(x, y);
			if (touchTargetId == Pile.KIND_STOCK) {
				// clicked on stock
				board.drawStock();
			} else if (touchTargetId >= 6 && touchTargetId <= 12) {
				board.turnTopCard(SolitaireGame.getPile(touchTargetId));
			}

			if (GameUtils.isDoubleClick()) {
				// automatically move card to foundation
				board.moveToFoundation(touchTargetId);
			}
			// The time is stored after the double-click check, so the next press is measured
			// against this one.
			GameUtils.setLastClickTime(System.currentTimeMillis());
		} else {
			// the tap-tap mode
			int touchTargetId = board.findPileIndex(x, y);
			// Piles whose highlight may have changed; after the branches, each one above KIND_NONE
			// (0) is redrawn and the others are skipped.
			int pileA = 0;
			int pileB = 0;
			int pileC = 0;
			if (touchTargetId < 0 || touchTargetId > 12) {
				// empty area, clean up everything
				int oldSelection = getSelectedPile();
				// A tap outside every pile moves the focus to pile 0 and redraws the old focus and
				// the old selection without highlight.
				lastPhase = phase != Pile.KIND_HIDDEN ? phase : Pile.KIND_NONE;
				phase = Pile.KIND_NONE;
				pileA = Pile.KIND_NONE;
				pileB = lastPhase;
				pileC = oldSelection != Pile.KIND_HIDDEN ? oldSelection
						: Pile.KIND_NONE;
				clearSelection();
			} else if (touchTargetId == 0) {
				// stock, draw a card
				int oldSelection = getSelectedPile();
				lastPhase = phase > Pile.KIND_NONE ? phase : touchTargetId;
				phase = touchTargetId;
				pileA = Pile.KIND_NONE;
				// Pile 1 is redrawn after drawStock.
				pileB = 1;
				pileC = oldSelection != Pile.KIND_HIDDEN ? oldSelection
						: Pile.KIND_NONE;
				board.drawStock();
				clearSelection();
			} else if (SolitaireGame.getPile(touchTargetId).size() > 0 || getSelectedPile() != Pile.KIND_HIDDEN) {
				lastPhase = phase > Pile.KIND_NONE ? phase : touchTargetId;
				phase = touchTargetId;
				// phase is set before setMoveCount because the clamp measures the focused pile.
				int touchCount = board.getDragCount(x, y);
				// minimal selection is only one card
				if (getSelectedPile() == Pile.KIND_HIDDEN) {
					setMoveCount(touchCount);
				} else {
					// Tapping the selected pile again at another depth changes the count and drops
					// the selection, so moveToTarget selects the pile again with the new count.
					// With the same count, moveToTarget reaches its from == to case and sends the
					// top card to a foundation.
					if (lastPhase == touchTargetId
							&& touchCount != getMoveCount()) {
						setMoveCount(touchCount);
						clearSelection();
					}
				}

				pileA = lastPhase != Pile.KIND_HIDDEN ? lastPhase
						: Pile.KIND_NONE;
				pileB = phase != Pile.KIND_HIDDEN ? phase : Pile.KIND_NONE;
				// selection of the multiple cards
				pileC = touchTargetId != Pile.KIND_HIDDEN
						&& touchTargetId != -1 ? touchTargetId
						: Pile.KIND_NONE;

				moveToTarget();
			}

			if (pileA > Pile.KIND_NONE) {
				drawPile(SolitaireGame.getPile(pileA));
			}

			if (pileB > Pile.KIND_NONE) {
				drawPile(SolitaireGame.getPile(pileB));
			}

			if (pileC > Pile.KIND_NONE) {
				drawPile(SolitaireGame.getPile(pileC));

			}
			repaint();
		}
	}

	/**
	 * The first drag event asks the game to start a drag; later events move the grabbed card and
	 * repaint.
	 */
	protected void pointerDragged(int x, int y) {
		if (this.touchMode) {
			if (SolitaireGame.moveState.isIdle()) {
				board.startDrag(x, y);
			} else {
				SolitaireGame.moveState.drag(x, y);
				repaint();
			}
		}
	}

	protected void pointerReleased(int x, int y) {
		if (this.touchMode) {
			if (!SolitaireGame.moveState.isIdle()) {
				SolitaireGame.moveState.drag(x, y);
				// The drop point is the top-left corner of the dragged card as drawn, shifted by
				// the same (spread - 1) * 12 as in drawDraggedCards, not the pointer position.
				board.handleTouch(SolitaireGame.moveState.getCard().getPosX()
						+ (SolitaireGame.moveState.getStack().getSpread() - 1)
						* 12, SolitaireGame.moveState.getCard()
						.getPosY());
			}

			// Checked after every release in touch mode, even when nothing was dragged.
			if (board.autoFinish()) {
				board.scorer.pause();
				board.scorer.getFinalScore();

				settings.showStatistics();
			}
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		this.inputMode = STATE_PRESS;
		// we are ready
		if (!this.ready) {
			return;
		}
		// begin rendering phase, do nothing in between
		this.ready = false;
		// The finally block always repaints and waits for the paint, so ready is restored even
		// when an action throws; any exception is discarded.
		try {
			switch (getGameAction(keyCode)) {
			case UP:
				// only while no card is selected
				if (getSelectedPile() != Pile.KIND_HIDDEN) {
					break;
				}
				// setMoveCount clamps the value, so pressing UP at the limit leaves the count
				// unchanged.
				setMoveCount(getMoveCount() + 1);
				drawPile(SolitaireGame.getPile(getLastPhase())); // last proxy
				drawPile(SolitaireGame.getPile(getPhase()));
				break;
			case LEFT:
				// setMoveCount runs after the focus has moved, so the clamp uses the new pile.
				retreatPhase();
				// repeat selection immediately (unless card is selected already
				// to move)
				if (getSelectedPile() == Pile.KIND_HIDDEN) {
					setMoveCount(1);
				}
				drawPile(SolitaireGame.getPile(getPhase()));
				drawPile(SolitaireGame.getPile(getLastPhase()));
				break;
			case RIGHT:
				advancePhase();
				// repeat selection immediately (unless card is selected already
				// to move)
				if (getSelectedPile() == Pile.KIND_HIDDEN) {
					setMoveCount(1);
				}
				drawPile(SolitaireGame.getPile(getLastPhase()));
				drawPile(SolitaireGame.getPile(getPhase()));
				break;
			case DOWN:
				// only while no card is selected
				if (getSelectedPile() != Pile.KIND_HIDDEN) {
					break;
				}
				if (getSelectedPile() == Pile.KIND_HIDDEN) {
					setMoveCount(getMoveCount() - 1);
				}
				drawPile(SolitaireGame.getPile(getLastPhase())); // last proxy
				drawPile(SolitaireGame.getPile(getPhase()));
				break;
			case FIRE:
				moveToTarget();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// nothing to do
		} finally {
			repaint();
			serviceRepaints();
		}
	}

	/**
	 * One step of the two-step move. With nothing selected, the focused pile becomes the source;
	 * tapping the stock draws a card instead, and a tableau tap for which turnTopCard returns 1
	 * drops the selection so the turned card is not left picked up. With a selection, the focused
	 * pile is the target.
	 */
	public void moveToTarget() {
		if (getSelectedPile() == Pile.KIND_HIDDEN) {
			// first tap selects the current pile
			restoreSelection();
			int pileId = getSelectedPile();
			// An empty pile cannot be a source, so the selection is dropped again at once.
			if (SolitaireGame.getPile(pileId).size() == 0) {
				clearSelection();
			}
			if (pileId == Pile.KIND_STOCK) {
				// action: draw a card
				board.drawStock();
				clearSelection();
				drawPile(SolitaireGame.getPile(pileId));
			} else if (pileId >= 6 && pileId <= 12) {
				// action: turn the top card
				if (board.turnTopCard(SolitaireGame.getPile(pileId)) == 1) {
					clearSelection();
					setMoveCount(1);
				}
			}
		} else {
			// second tap completes the move
			int from = getSelectedPile();
			int to = getPhase();
			Pile targetPile = null;
			// Choosing the same pile twice offers its top card alone to a foundation.
			if (from == to) {
				setMoveCount(1);
				board.moveToFoundation(to);
				// remove highlight
				clearSelection();
				drawPile(SolitaireGame.getPile(to));
			} else {
				Pile sourcePile = SolitaireGame.getPile(from);
				targetPile = SolitaireGame.getPile(to);
				// First card of the run being moved: with size 7 and moveCount 3 this is index 4,
				// so cards 4 to 6 move.
				Card card = (Card) sourcePile.elementAt(sourcePile.size()
						- getMoveCount());

				// A rejected move still clears the selection below, so the player starts over.
				if (targetPile != null && card.canStackOn(targetPile, sourcePile)) {
					board.moveCard(sourcePile, card, targetPile);
					clearSelection();
				}
				
				drawPile(SolitaireGame.getPile(to));
			}
			clearSelection();
			drawPile(SolitaireGame.getPile(from));
		}
		// Checked after every call, both when selecting and when moving.
		if (board.autoFinish()) {
			board.scorer.pause();
			settings.showStatistics();
		}
	}

	/**
	 * Clamps to the focused pile's size minus its mark, then raises the result to at least 1: size
	 * 7 and mark 4 allow 1 to 3, so a request of 5 becomes 3, and an empty pile still gives 1.
	 */
	public void setMoveCount(int count) {
		Pile target = SolitaireGame.getPile(getPhase());
		int maxCards = target.size() - target.getMark();
		if (count > maxCards) {
			count = maxCards;
		}
		if (count < 1) {
			count = 1;
		}
		this.moveCount = count;
	}

	public int getMoveCount() {
		return this.moveCount;
	}

	public void clearSelection() {
		this.selectedPile = Pile.KIND_HIDDEN;
	}

	public void restoreSelection() {
		this.selectedPile = phase;
	}

	public int getSelectedPile() {
		return this.selectedPile;
	}

	public int getLastPhase() {
		return this.lastPhase;
	}

	/**
	 * Moves the focus forward through 0, 1, 6 to 12, 2, 3, 4, 5 and back to 0, falling through the
	 * cases until a pile stops it. A pile stops it when it holds cards or when a source is
	 * selected, so empty piles are skipped unless they can be a target; pile 1 stops it only when
	 * it is not empty, pile 0 always stops it, and an unknown phase goes to 1 without a check.
	 */
	public void advancePhase() {
		// gear up, allow for empty pile selection
		lastPhase = phase;
		switch (phase) {
		case 0:
			phase = 1;
			if (SolitaireGame.getPile(phase).size() > 0) {
				break;
			}
		case 1:
			phase = 6;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 6:
			phase = 7;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 7:
			phase = 8;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 8:
			phase = 9;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 9:
			phase = 10;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 10:
			phase = 11;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 11:
			phase = 12;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 12:
			phase = 2;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 2:
			phase = 3;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 3:
			phase = 4;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 4:
			phase = 5;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 5:
			phase = 0;
			break;
		default:
			phase = 1;
			break;
		}
	}

	/**
	 * lastPhase records the old focus first so callers can redraw it; for example, from 2 with
	 * piles 12 and 11 empty and nothing selected, the focus lands on 10, and an unknown phase goes
	 * to 0.
	 */
	public void retreatPhase() {
		// gear down, allow for empty pile selection
		lastPhase = phase;
		// Walks the same cycle backward. Pile 1 is a stop only when it is not empty, whatever the
		// selection.
		switch (phase) {
		case 0:
			phase = 5;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 5:
			phase = 4;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 4:
			phase = 3;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 3:
			phase = 2;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 2:
			phase = 12;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 12:
			phase = 11;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 11:
			phase = 10;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 10:
			phase = 9;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 9:
			phase = 8;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 8:
			phase = 7;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 7:
			phase = 6;
			if (SolitaireGame.getPile(phase).size() > 0
					|| this.getSelectedPile() != Pile.KIND_HIDDEN) {
				break;
			}
		case 6:
			phase = 1;
			if (SolitaireGame.getPile(phase).size() > 0) {
				break;
			}
		case 1:
			phase = 0;
			break;
		default:
			phase = 0;
			break;
		}
	}

	public int getPhase() {
		return phase;
	}

}
