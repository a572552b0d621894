package com.evtetor.csolitaire.board;

import javax.microedition.lcdui.Form;

/**
 * Shows the result of a won game: the win message, then its score and time.
 */
public class StatisticsScreen extends Form
   {
   public StatisticsScreen()
      {
      super(SolitaireMidlet.congratsTitle[SolitaireMidlet.languageIndex]);
      }

   /**
    * getFinalScore adds the time bonus once, so later reads give the same score.
    */
   public void setGame(SolitaireGame game)
      {
      append(SolitaireMidlet.winMessage[SolitaireMidlet.languageIndex] + "\n");
      append(SolitaireMidlet.scoreLabel[SolitaireMidlet.languageIndex] + ": "
         + game.scorer.getFinalScore() + "\n");
      append(SolitaireMidlet.timeLabel[SolitaireMidlet.languageIndex] + ": "
         + game.scorer.formatTime());
      }
   }
