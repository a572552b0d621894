/*
 * Holds shared helpers: a random generator, double-click timing, array swapping, geometry tests
 * and a debug dump of canvas and display capabilities. The geometry tests measure how much a
 * card's rectangle overlaps a pile, or whether a point lies in a rectangle. The click state is
 * static, so every caller sees the same last click time.
 */
package com.evtetor.csolitaire.board;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/** Miscellaneous utilities and common functions */
public class GameUtils {

  private static final Random random = new Random();
  private static final int DOUBLE_CLICK_MS = 800;
  private static long lastClickTime = 0;
  private static long currentTime = 0;

  public static void setLastClickTime(long lastClickTime) {
    GameUtils.lastClickTime = lastClickTime;
  }

  /**
   * Only reads the stored time and never updates it, so the caller must call setLastClickTime
   * after each click. Two clicks less than 800 ms apart count as a double click.
   */
  public static boolean isDoubleClick() {
    currentTime = System.currentTimeMillis();
    if (currentTime - lastClickTime < DOUBLE_CLICK_MS) {
      return true;
    }
    return false;
  }

  public static int nextRandom(int bound) {
    int randomNumber = Math.abs(random.nextInt());
    // This gives 0 to bound - 1 for a non-negative randomNumber. A bound of zero throws
    // ArithmeticException.
    return randomNumber % bound;
  }

  public static void swap(Object[] a, int i, int j) {
    Object b = a[i];
    a[i] = a[j];
    a[j] = b;
  }

  /**
   * Returns the area where a card-sized rectangle at (x, y) intersects the pile's card-sized
   * rectangle, or zero when they do not touch. Example with 23 × 31 cards and a stack offset of 5:
   * a pile at (10, 20) and a card at (15, 30) give a width of 10 − 15 + 23 = 18 and a height of 20
   * + 31 + 5 − 30 = 26, so 468.
   */
  public static int overlapArea(Pile pile, int x, int y) {
    int leftX = pile.getX();
    int upperY = pile.getY();

    int verticalSpacing = pile.getStackOffset();

    int appliedWidth = 0;
    int appliedHeight = 0;

    // Reference point is assumed to be the top of the cards.
    if (leftX <= x) {
      appliedWidth = leftX - x + CardImages.cardWidth;
    }
    else {
      appliedWidth = x + CardImages.cardWidth - leftX;
    }

    if (upperY <= y) {
      // The overlapping area adds any face up or face down cards spacing.
      appliedHeight = upperY + CardImages.cardHeight + verticalSpacing - y;
    }
    else {
      appliedHeight = y + CardImages.cardHeight - upperY;
    }

    // Make sure that we do not consider the full staggering of the pile.
    if (appliedHeight > CardImages.cardHeight) {
      appliedHeight = CardImages.cardHeight;
    }

    return Math.max(appliedWidth, 0) * Math.max(appliedHeight, 0);
  }

  public static boolean isInRect(int mx, int my, int rx, int ry, int rw, int rh) {
    // Edges are inclusive, so the rectangle covers rw + 1 by rh + 1 pixels.
    return (mx >= rx && mx <= rx + rw &&
            my >= ry && my <= ry + rh);
  }

  public static void printDeviceInfo(Display display, Canvas canvas) {
    System.out.println("UTILS>> Device Properties");
    System.out.println("UTILS>> -----------------");
    System.out.println("UTILS>> Width = " + canvas.getWidth());
    System.out.println("UTILS>> Height = " + canvas.getHeight());

    System.out.println("UTILS>> " + (display.isColor() ? "Supports" : "Does not support") + " color.");
    System.out.println("UTILS>> Available " + (display.isColor() ? "colors = " : "grey steps = ") + display.numColors());
    
    System.out.println("UTILS>> " + (canvas.isDoubleBuffered() ? "Supports" : "Does not support") + " double buffering.");
    System.out.println("UTILS>> " + (canvas.hasRepeatEvents() ? "Supports" : "Does not support") + " repeat events.");
    System.out.println("UTILS>> " + (canvas.hasPointerEvents() ? "Supports" : "Does not support") + " pointer press and release events.");
    System.out.println("UTILS>> " + (canvas.hasPointerMotionEvents() ? "Supports" : "Does not support") + " pointer drag events.");
  }
}
