package com.evtetor.csolitaire.board;

/**
 * Defines a playing card.
 * A card is represented by its value (A to K) combined with its
 * suit (value / 100).
 */
public class Card {

  private int value;
  private int suit;
  private boolean faceDown = true;
  private boolean highlighted = false;

  private int posX;
  private int posY;

  /**
   * Values are encoded as suit * 100 + rank, so 307 gives suit 3 and rank 7; the rank is always
   * read back as value % 100.
   */
  public Card(int value) {
    this.value = value;
    suit = value / 100;
  }
  
  // Mutators.

  /** Hides the card. */
  public void hide() {
    faceDown = true;
  }

  /** Reveals the card. */
  public void reveal() {
    faceDown = false;
  }

  /** Indicates whether the card face is down. */
  public boolean isFaceDown() {
    return faceDown;
  }

  /** Sets the card's position. */
  public void setPosition(int posX, int posY) {
    this.posX = posX;
    this.posY = posY;
  }

  public int getPosX() {
    return posX;
  }

  public int getPosY() {
    return posY;
  }

  /** Returns the value of the card as it appears to the user. */
  public int getVisibleValue() {
    // A hidden card reports FACE_DOWN (-27), so rank and suit comparisons made through this getter
    // never match a face-down card.
    return faceDown ? CardImages.FACE_DOWN : value;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public int getSuit() {
    return suit;
  }

  // Basic card operations.

  /**
   * Tracks the same suit as the parameter card value contains.
   */
  public boolean isSameSuit(Card card) {
    // Ranks within one suit differ by at most 12, while cards of different suits differ by at
    // least 88. A face-down card (-27) therefore never counts as the same suit.
    return Math.abs(value - card.getVisibleValue()) < 13;
  }
  
  public boolean isSameColor(Card card) {
    // Suits of one color are equal or differ by 2 (1 with 3, 2 with 4), so tableau stacking,
    // which negates this, needs a suit difference of 1 or 3.
    return (Math.abs(suit - card.getSuit()) == 2) || (Math.abs(suit - card.getSuit()) == 0);
  }

  /** Indicates whether the card can be stacked on the targeted pile. */
  public boolean canStackOn(Pile pile) {
    Card existingCard;
    // Types 2 to 5 build up by suit from rank 1, and types 6 to 12 build down from rank 13. Every
    // other type rejects the card.
    switch (pile.getKind()) {
      case 2:
      case 3:
      case 4:
      case 5:
        // Card has higher with same suit, or else ace.
        existingCard = null;
        if (!pile.isEmpty()) {
          existingCard = (Card)pile.lastElement();
          // The card must also be the face-up top card of the move state's source pile, so only
          // single top cards reach these piles.
          return value == ((Card)SolitaireGame.moveState.getStack().lastElement()).getVisibleValue() &&
                 isSameSuit(existingCard) &&
                 (value - 1 == existingCard.getVisibleValue());
        }
        else {
          return value % 100 == 1;
        }
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
         // Card has lower with different color, or else king.
        existingCard = null;
        if (!pile.isEmpty()) {
          existingCard = (Card)pile.lastElement();
          // For example, 206 goes on 307 because (206 + 1) % 100 == 307 % 100 == 7 and the suits
          // differ by 1.
          return (!isSameColor(existingCard)) &&
                 !existingCard.isFaceDown() &&
                 ((value + 1) % 100 == (existingCard.getVisibleValue() % 100));
        }
        else {
          return (value % 100 == 13);
        }
      default: return false;
    }
  }
  
  /**
   * This is the same rule set, but it takes the source pile explicitly instead of reading
   * SolitaireGame.moveState.
   */
  public boolean canStackOn(Pile targetPile, Pile sourcePile) {
    Card existingCard;
    Card sourceCard;
    switch (targetPile.getKind()) {
      case 2:
      case 3:
      case 4:
      case 5:
        // Card has higher with same suit, or else ace.
        existingCard = null;
        sourceCard = null;
        if (!targetPile.isEmpty()) {
          existingCard = (Card)targetPile.lastElement();
          sourceCard = (Card)sourcePile.lastElement();
          return value == sourceCard.getVisibleValue() &&
                 isSameSuit(existingCard) &&
                 ((value - 1) == existingCard.getVisibleValue());
        }
        else {
          return value % 100 == 1;
        }
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
         // Card has lower with different color, or else king.
        existingCard = null;
        if (!targetPile.isEmpty()) {
          existingCard = (Card)targetPile.lastElement();
          return (!isSameColor(existingCard)) &&
                 !existingCard.isFaceDown() &&
                 ((value + 1) % 100 == (existingCard.getVisibleValue() % 100));
        }
        else {
          return (value % 100 == 13);
        }
      default: return false;
    }
  }

}
