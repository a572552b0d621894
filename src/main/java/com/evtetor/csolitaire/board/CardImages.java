/*
 * Slices one card sheet image into separate card images once, serves them by card code, and sizes
 * the board layout from the sheet and the screen width. The constructor must run first, because it
 * sets the sheet path and screen width that loadImages reads; loadImages then overwrites the
 * static card size, spacing and margin that other classes read. The sheet is a grid 14 cells wide
 * and 8 tall. Rows 0–3 hold the normal faces, rows 4–7 the highlighted ones, and column 13 holds
 * the back and the three slot images.
 */
package com.evtetor.csolitaire.board;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Card cache for faster rendering */
public class CardImages {

  // Card dimensions and layout

  public static int cardWidth = 23;
  /**
   * These sizes and the spacing, margin and screen values below are defaults; loadImages
   * recomputes card size, spacing and margin, and the constructor replaces screenWidth.
   */
  public static int cardHeight = 31;

  public static int cardSpacing = 3;
  public static int marginX = 0;

  public static int screenWidth = 208;
  public static int screenHeight = 170;

  /**
   * The codes are negative so they cannot collide with card codes, which lie between 101 and 413;
   * Card.getVisibleValue returns FACE_DOWN for a hidden card.
   */
  public static final int FACE_DOWN = -27;
  public static final int EMPTY_SLOT = -28;
  public static final int FOUNDATION_SLOT = -29;
  public static final int STOCK_SLOT = -30;

  private static Image[][] faceImages;
  private static Image[][] highlightedFaceImages;
  private static Image emptySlot;
  private static Image foundationSlot;
  private static Image stockSlot;
  private static Image cardBack;
  private static Image emptySlotHighlighted;
  private static Image foundationSlotHighlighted;
  private static Image stockSlotHighlighted;
  private static Image cardBackHighlighted;

  private static String cardSheetPath;

  public CardImages(SolitaireMidlet midlet) {
    cardSheetPath = midlet.getResourcePath() + "evtetor.png";
    screenWidth = midlet.getScreenWidth();

    loadImages();
  }

  public static void loadImages() {
    faceImages = new Image[4][13];
    highlightedFaceImages = new Image[4][13];
    Image cardSheet;

    try {
        cardSheet = Image.createImage(cardSheetPath);
        int h = cardSheet.getHeight();
        // Example: a 322-pixel-wide sheet on a 208-pixel screen gives cardWidth 23 and cardSpacing
        // (208 − 161) / 6 = 7. marginX is then (47 − 42) / 2 = 2, and integer division leaves the
        // odd pixel on the right.
        cardWidth = cardSheet.getWidth() / 14;
        cardHeight = h / 8;
        cardSpacing = (screenWidth - (cardWidth * 7)) / 6;
        marginX = (screenWidth - (cardWidth * 7) - (6 * cardSpacing)) / 2;

        Graphics g = null;

        for (int i = 0; i < faceImages.length; i++) {
          for (int j = 0; j < faceImages[0].length; j++) {
            // Load faceImages[i][j]
            faceImages[i][j] = Image.createImage(cardWidth, cardHeight);
            g = faceImages[i][j].getGraphics();
            // Drawing the whole sheet at a negative offset into a card-sized image copies just the
            // cell at row i, column j; the highlighted copy is taken from four rows further down.
            g.drawImage(cardSheet, -j * cardWidth, -i * cardHeight, Graphics.LEFT | Graphics.TOP);
            // Load highlightedFaceImages[i][j]
            highlightedFaceImages[i][j] = Image.createImage(cardWidth, cardHeight);
            g = highlightedFaceImages[i][j].getGraphics();
            g.drawImage(cardSheet, -j * cardWidth, -i * cardHeight - 4 * cardHeight, Graphics.LEFT | Graphics.TOP);
          }
        }

        // Load cardBack
        cardBack = Image.createImage(cardWidth, cardHeight);
        g = cardBack.getGraphics();
        // In column 13, row 0 is the back, row 1 the empty slot, row 2 the stock slot and row 3
        // the foundation slot, each repeated four rows down for its highlighted form.
        g.drawImage(cardSheet, -13 * cardWidth, 0, Graphics.LEFT | Graphics.TOP);
        // Load emptySlot
        emptySlot = Image.createImage(cardWidth, cardHeight);
        g = emptySlot.getGraphics();
        g.drawImage(cardSheet, -13 * cardWidth, -cardHeight, Graphics.LEFT | Graphics.TOP);
        // Load stockSlot
        stockSlot = Image.createImage(cardWidth, cardHeight);
        g = stockSlot.getGraphics();
        g.drawImage(cardSheet, -13 * cardWidth, -2 * cardHeight, Graphics.LEFT | Graphics.TOP);
        // Load foundationSlot
        foundationSlot = Image.createImage(cardWidth, cardHeight);
        g = foundationSlot.getGraphics();
        g.drawImage(cardSheet, -13 * cardWidth, -3 * cardHeight, Graphics.LEFT | Graphics.TOP);
        // Load cardBackHighlighted
        cardBackHighlighted = Image.createImage(cardWidth, cardHeight);
        g = cardBackHighlighted.getGraphics();
        g.drawImage(cardSheet, -13 * cardWidth, 0 - 4 * cardHeight, Graphics.LEFT | Graphics.TOP);
        // Load emptySlotHighlighted
        emptySlotHighlighted = Image.createImage(cardWidth, cardHeight);
        g = emptySlotHighlighted.getGraphics();
        g.drawImage(cardSheet, -13 * cardWidth, -cardHeight - 4 * cardHeight, Graphics.LEFT | Graphics.TOP);
        // Load stockSlotHighlighted
        stockSlotHighlighted = Image.createImage(cardWidth, cardHeight);
        g = stockSlotHighlighted.getGraphics();
        g.drawImage(cardSheet, -13 * cardWidth, -2 * cardHeight - 4 * cardHeight, Graphics.LEFT | Graphics.TOP);
        // Load foundationSlotHighlighted
        foundationSlotHighlighted = Image.createImage(cardWidth, cardHeight);
        g = foundationSlotHighlighted.getGraphics();
        g.drawImage(cardSheet, -13 * cardWidth, -3 * cardHeight - 4 * cardHeight, Graphics.LEFT | Graphics.TOP);

        //Release g
        g = null;
    } catch (IOException e) {
      // On failure the arrays stay allocated with null entries, so the lookups below return null.
      System.out.println("An error occured while loading the cards!");
      System.out.println(e.getMessage());
    }

    System.gc();
  }

  public static Image getCardImage(int card) {
    if (faceImages != null) {
      // A code is suit × 100 + rank with rank 1 to 13, so i is the rank and i − 1 the column.
      // Suits 2 and 3 map to rows 2 and 1, so row order differs from suit order. Example: 312
      // gives row 1, column 11. Any other code, such as 100 or 114, falls through to null.
      int i = card % 100;
      if (card > 100 && card < 114) return faceImages[0][i - 1];
      else if (card > 200 && card < 214) return faceImages[2][i - 1];
      else if (card > 300 && card < 314) return faceImages[1][i - 1];
      else if (card > 400 && card < 414) return faceImages[3][i - 1];
      else if (card == FACE_DOWN) return cardBack;
      else if (card == STOCK_SLOT) return stockSlot;
      else if (card == FOUNDATION_SLOT) return foundationSlot;
      else if (card == EMPTY_SLOT) return emptySlot;
    }
    else return null;

    return null;
  }

  public static Image getHighlightedCardImage(int card) {
    if (faceImages != null) {
      int i = card % 100;
      // Uses the same code-to-cell mapping as getCardImage, reading the highlighted copies.
      if (card > 100 && card < 114) return highlightedFaceImages[0][i - 1];
      else if (card > 200 && card < 214) return highlightedFaceImages[2][i - 1];
      else if (card > 300 && card < 314) return highlightedFaceImages[1][i - 1];
      else if (card > 400 && card < 414) return highlightedFaceImages[3][i - 1];
      else if (card == FACE_DOWN) return cardBackHighlighted;
      else if (card == STOCK_SLOT) return stockSlotHighlighted;
      else if (card == FOUNDATION_SLOT) return foundationSlotHighlighted;
      else if (card == EMPTY_SLOT) return emptySlotHighlighted;
    }
    else return null;

    return null;
  }

}
