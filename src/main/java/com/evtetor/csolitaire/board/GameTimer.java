/*
 * Runs as a background thread that ticks about once a second while not paused: it counts elapsed
 * seconds, charges a time penalty and redraws the score-and-time status strip on the canvas. Score
 * changes from other threads go through the synchronized addScore. getFinalScore adds a one-time
 * bonus that shrinks as time grows. The loop ends only after requestStop, at the check that
 * follows the current one-second sleep.
 */
package com.evtetor.csolitaire.board;

/** Simple timer */
public class GameTimer extends Thread {

  private GameCanvas canvas = null;
  private volatile boolean stopRequested = false;
  private volatile boolean paused = false;
  /**
   * Starts at 1, which keeps the division in getFinalScore from dividing by zero.
   */
  private int seconds = 1;

  private int score = 0;
  private int moveCount = 0;

  private int timeBonusApplied = 0;

  private boolean timed = true;
  private boolean statusVisible = true;

  private StringBuffer timeBuffer;
  private StringBuffer statusBuffer;

  public GameTimer(GameCanvas canvas) {
    this.canvas = canvas;
    timeBuffer = new StringBuffer(30);
    statusBuffer = new StringBuffer(80);
  }

  public void reset() {
    timeBonusApplied = 0;
    seconds = 1;
    score = 0;
  }

  public void pause() {
    paused = true;
  }

  public void unpause() {
    paused = false;
  }

  public void requestStop() {
    stopRequested = true;
  }

  public int getMoveCount() {
    return moveCount;
  }

  public synchronized void addScore(int amount) {
    score += amount;
  }

  public synchronized int getFinalScore() {
    if (timed && timeBonusApplied != 1) {
      // Example: a game finished at 125 seconds adds 10000 / 125 = 80; the flag stops a second
      // call from adding it again.
      score += 10000 / seconds;
      timeBonusApplied = 1;
    }
    return score;
  }

  public void setTimed(boolean timed) {
    this.timed = timed;
  }

  public boolean isTimed() {
    return timed;
  }

  public void setStatusVisible(boolean statusVisible) {
    this.statusVisible = statusVisible;
  }

  public boolean isStatusVisible() {
    return statusVisible;
  }

  public int getStatusHeight() {
    return statusVisible ? canvas.textHeight : 0;
  }

  public String formatTime() {
    if (timeBuffer.length() > 0) timeBuffer.delete(0, timeBuffer.length());
    timeBuffer.append((seconds / 60));
    // Pads the seconds to two digits, so 65 seconds formats as 1:05.
    timeBuffer.append(seconds % 60 < 10 ? ":0" : ":");
    timeBuffer.append((seconds % 60));
    return timeBuffer.toString();
  }

  private StringBuffer buildStatus() {
    if (statusBuffer.length() > 0) statusBuffer.delete(0, statusBuffer.length());

    if (timed) {
      statusBuffer.append(SolitaireMidlet.scoreTitle[SolitaireMidlet.languageIndex]);
      statusBuffer.append(": ");
      statusBuffer.append(score);
      statusBuffer.append("  ");
      statusBuffer.append(SolitaireMidlet.timeLabel[SolitaireMidlet.languageIndex]);
      statusBuffer.append(": ");
      statusBuffer.append((seconds / 60));
      statusBuffer.append(seconds % 60 < 10 ? ":0" : ":");
      statusBuffer.append((seconds % 60));
    }
    else {
      statusBuffer.append(SolitaireMidlet.scoreTitle[SolitaireMidlet.languageIndex]);
      statusBuffer.append(": ");
      statusBuffer.append(score);
    }
    return statusBuffer;
  }

  public void run() {
    while (!stopRequested) {
      if (!paused) {
        if (timed) {
          // Removes 2 points on every tenth second of unpaused timed play.
          if (seconds % 10 == 0) addScore(-2);
        }

        if (statusVisible) {
          canvas.showMessage(buildStatus().toString());
          // Repaints only the bottom strip, one text line high, where the status message sits,
          // rather than the whole canvas.
          canvas.repaint(0, canvas.height - canvas.textHeight + 1, canvas.width, canvas.textHeight);
        }
        seconds += 1;
      }

      if ((seconds % 30) == 0) System.gc();

      try {
        // Sleep for a second.
        sleep(1000);
      }
      catch (InterruptedException e) {
      }
    }
  }
}
