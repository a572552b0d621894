/*
 * Runs the solitaire application shell on MIDP. The constructor builds the commands, the main
 * menu, two alternating forms, the game canvas and the settings widgets. commandAction then routes
 * each command by the displayable that sent it. A game ends through showStatistics and
 * showFinalScore, which either show the result in an alert or ask for a name that addScore merges
 * into an in-memory table of at most nine scores. That table lives in the record store SOLSCORE as
 * one "name score" record per entry. It is read lazily on first use and rewritten by saveScores on
 * exit or when cleared, while subclasses supply the start screen and device details.
 */
package com.evtetor.csolitaire.board;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Abstract base for a device-specific MIDlet. One instance owns the Display, the canvas, the menu
 * and the score lists, while the commands and the language index are static and so shared across
 * instances.
 */
public abstract class SolitaireMidlet extends MIDlet implements CommandListener
{
   // states of the form screens shown by showScreen()
   protected final int stateHelpIntro     = 0;
   protected final int stateHelpControls  = 1;
   protected final int stateHelpScore     = 2;
   protected final int stateHighscores    = 3;
   protected final int stateSettings      = 4;

   /**
    * These two are not page states but showScreen arguments: 99 returns to the main menu and 98
    * keeps the state the previous call prepared. They lie outside 0 to 6, so they do not collide
    * with the page states, including the unnamed 5 (name entry) and 6 (debug log).
    */
   protected final int stateMenuReturn    = 99;
   protected final int stateUnchanged     = 98;

   /**
    * Every text below is a pair picked by languageIndex: element 0 is German and element 1 is
    * English, matching the DE check in the constructor.
    */
   public static final String[] appTitle       = new String[] { "CSolitaire",        "CSolitaire" };
   public static final String[] nameLabel      = new String[] { "Name",              "Name" };
   public static final String[] startLabel     = new String[] { "Start",             "Start" };
   public static final String[] deleteLabel    = new String[] { "Löschen",           "Delete" };
   public static final String[] menuLabel      = new String[] { "Menü",              "Menu" };
   public static final String[] chooseLabel    = new String[] { "Auswählen",         "Choose" };
   public static final String[] continueLabel  = new String[] { "Weiterspielen",     "Continue" };
   public static final String[] newGameLabel   = new String[] { "Neues Spiel",       "New Game" };
   public static final String[] highscoreLabel = new String[] { "Highscores",        "Highscore" };
   public static final String[] settingsLabel  = new String[] { "Einstellungen",     "Settings" };
   public static final String[] scoreLabel     = new String[] { "Punkte",            "Score" };
   public static final String[] scoreTitle     = new String[] { "Punkte",            "Score" };
   public static final String[] languageLabel  = new String[] { "Sprache",           "Language" };
   public static final String[] germanLabel    = new String[] { "Deutsch",           "German" };
   public static final String[] englishLabel   = new String[] { "Englisch",          "English" };
   public static final String[] timeLabel      = new String[] { "Zeit",              "Time" };
   public static final String[] undoLabel      = new String[] { "Rückgängig",        "Undo" };
   public static final String[] okLabel        = new String[] { "Ok",                "Ok" };
   public static final String[] applyLabel     = new String[] { "Anwenden",          "Apply" };
   public static final String[] presentsLabel  = new String[] { "Präsentiert",       "Presents" };
   public static final String[] aboutLabel     = new String[] { "Info",              "About" };
   public static final String[] setupLabel     = new String[] { "Setup",             "Setup" };
   public static final String[] exitLabel      = new String[] { "Beenden",           "Exit" };
   
   public static final String[] commonLabel    = new String[] { "Allgemein",                     "Common" };
   public static final String[] instructionsTitle     = new String[] { "Anleitung",                     "Instructions" };
   public static final String[] informationLabel    = new String[] { "Information",  "Information" };
   public static final String[] cardsLabel    = new String[] { "Karten",   "Cards" };
   public static final String[] p800Note    = new String[] { "Für den SonyEricson P800",   "For the SonyEricson P800" };
   
   public static final String[] nameQuestion   = new String[] { "Wie ist ihr Name?",     "How is your name?" };
   public static final String[] firstNumberPrompt= new String[] { "Bitte 1 Ziffer eingeben", "Please insert first number" };
   
   public static final String[] aboutTitle       = new String[] { "Über CSolitaire",                "About CSolitaire" };
   public static final String[] showTimeLabel    = new String[] { "Zeit anzeigen",                     "Show time" };
   public static final String[] drawOneLabel     = new String[] { "Eine ziehen",      "Draw one" };
   public static final String[] drawThreeLabel   = new String[] { "Drei ziehen",      "Draw three" };
   public static final String[] showStatusbarLabel = new String[] { "Statusleiste anzeigen", "Show statusbar" };
   
   public static final String[] congratsTitle    = new String[] { "Gratuliere",                    "Congratulations" };
   public static final String[] settingsNotice   = new String[] { "Einstellungen werden beim Neustart aktiviert!", "Settings take effekt in next game" };
   public static final String[] newNameHint      = new String[] { "Name vom neuem HighScore",      "New name for highscore" };
   public static final String[] notSavedMessage  = new String[] { "Sie haben Ihren Punktestand noch nicht gespeichert.", "You have not saved your highscore" };
   public static final String[] saveFailedMessage= new String[] { "Konnte Punktestand nicht im Handy speichern.", "Could not save highscore" };
   public static final String[] winMessage       = new String[] { "Gratuliere, sie haben gewonnen !", "Congratulations, you habe won !" };
   
   public static final String[] aboutText        = new String[] { "CSolitaire ist ein Produkt der \n\nExample Software GmbH\nAlle Rechte vorbehalten\n\n\n\nBitte senden Sie ihre Meinung zu\nfeedback@\nsolitaire.example\nCSolitaire wurde in Zusammenarbeit mit der muster gbr entwickelt.",
                                                                   "CSolitaire is a product of \n\nExample Software GmbH\nAll rights reserved.\n\n\n\nPlease send your comments to \nfeedback@\nsolitaire.example\nCSolitaire was developed in cooperation with muster gbr."};
   public static final String[] instructionsText = new String[] { "Anleitung\n\n"+
                                                                   "CSolitaire ist eine Version des populären Kartenspiels Solitaire auf ihrem Nokia 7650.\n"+
                                                                   "Ziel des Spiels ist es, alle Karten auf zu decken und dann sortiert auf die Felder oben rechts ab zu legen."+
                                                                   "Dabei können oben rechts auf jedem Feld (Ergebnisstapel) nur dann Karten abgelegt werden, wenn ein Ass gefunden wurde.\n"+
                                                                   "Danach können der Reihe nach die Karten 2,3,4,...,Q,K abgelegt werden."+
                                                                   "Unten auf den Stapel können jeweils nur Karten verschiedener Farbe aufeinander gelegt werden, die sich in ihrer Wertigkeit um eins unterscheidet. Versuchen Sie alle verdeckten Karten unten wie oben aufzudecken !\n","Instructions\n\n"+
                                                                   "CSolitaire is a version of the popular card game Solitaire for your Nokia 7650/3650.\n"+
                                                                   "The object of Solitaire is to use all the cards in the deck to build up the four suit stacks in ascending order, beginning with the aces.\n"+
                                                                   "The four suit stacks you find in the upper right screen. On these result stacks cards can be placed from an ace to King in the same color. On the stacks below,"+
                                                                   "there can be placed cards in changing colors and changing values. One card can be placed on another if it has a lower value than the actual card and a different color on top. E.g. you can drop a 9 (red) on a 10 (black). Try to uncover all cards that are covered!"
                                                                   };
   public static final String[] controlsText     = new String[] { "Steuerung\n\n" +
                                                                   "rechts/links: Auswahl eines Kartenstapels\n\n" +
                                                                   "hoch/runter: Anzahl von Karten markieren\n\n" +
                                                                   "ok: Karten selektieren oder ablegen\n\n" +
                                                                   "ok (2x): Karten auf Ergebnisstapel übertragen.\n\n" +
                                                                   "Einfacher Klick auf den Ausgabestapel (oben links) zeigt nächste Karte an."+
                                                                   "Wenn sie eine Karte auf einen Stapel markieren (ok) und dann auf einen anderen Stapel gehen und wieder ok drücken, wird die Karte hierhin übertragen, wenn sie eins niedriger und anderer Farbe ist.\n",
                                                                   "Navigation:\n\n" +
                                                                   "right/left: Choose a game stack\n\n" +
                                                                   "up/down: Change number of selected cards\n\n" +
                                                                   "ok: Select or drop card\n\n" +
                                                                   "ok (2x): transfer card to result stack\n\n" +
                                                                   "Single click on output stack (top left) shows next card."+
                                                                   "To transfer a card, go to first stack and hit ok, then go to the destination stack and hit ok again."+
                                                                   "If the rules allow a transfer, the card will be moved to the destination stack."};
   public static final String[] scoreRulesText   = new String[] { "Punkte\n\n" +
                                                                   "10 Punkte für das Ablegen einer Karte auf einem Ergebnisstapel.\n\n" +
                                                                   "5 Punkt für das Ablegen einer Karte vom Ausgabestapel auf einen der unteren sieben Stapel.\n\n" +
                                                                   "5 Punkte für das Herumdrehen einer verdeckten Karte auf einem unteren Stapel.\n\n" +
                                                                   "-100 Punkte für jedes Durchwandern des gesamten Kartenstapels bei „Eine Karte ziehen“.\n\n" +
                                                                   "-20 Punkte für jedes Durchwandern des gesamten Kartenstapels bei „Drei Karten ziehen“.\n\n",
                                                                   "Points\n\n" +
                                                                   "10 points for placing a card on a result stack.\n\n" +
                                                                   "5 points for transfering a card from the output  (top left) stack to a game stack (bottom screen).\n\n" +
                                                                   "5 points for uncovering a card from the game stacks.\n\n" +
                                                                   "-100 points after a complete walk through the output stack if playing „draw one card“.\n\n" +
                                                                   "-20 points after the third walk through the output stack if playing „draw three cards“.\n\n"};

   /**
    * Stays null until the first startApp, and its being set is what startApp tests to recognise a
    * resume.
    */
   public Display display = null;

   // set to true for debugging
   public static final boolean debugMode    = false;
   public static final boolean logEnabled   = false;
   
   // game stuff
   public static final int     maxScores    = 9;
   
   // -----------------------------------------------------------------------
   // UI widgets
   
   // used in many screens
   protected static Command exitCommand;
   /**
    * Built once in createCommands with the labels of the language active at construction, so a
    * later language change does not relabel them.
    */
   protected static Command selectCommand;
   protected static Command startCommand;
   protected static Command undoCommand;
   protected static Command applyCommand;
   protected static Command okCommand;
   protected static Command nameOkCommand;
   protected static Command highscoreDeleteCommand;

   // various commands
   protected static Command menuCommand;
   protected static Command deleteCommand;
   protected static Command debugCommand;
   protected static Command winCommand;

   /**
    * 0 while the menu starts with Continue and 1 after showFinalScore removed it. commandAction
    * subtracts it from each entry's full-menu position, so with offset 1, index 0 means New Game.
    */
   public int menuSelectionOffset= 0;
   /**
    * Static, so it is shared by every label lookup in this class. The constructor sets it from the
    * language application property and saveSettings may change it later.
    */
   public static int languageIndex = 0;
   /**
    * Holds the page the next showScreen call will build; each page sets it to its successor before
    * the form is shown.
    */
   public int screenState       = 0;
   protected GameCanvas gameCanvas;
   protected StringItem playerNameItem;
   protected TextField nameField;
   protected Alert aboutAlert;
   protected ChoiceGroup displayOptions, drawModeGroup, languageGroup;
   protected List mainMenu;
   protected Form[] screens;
   /**
    * Index in screens of the form built last. showScreen flips it between 0 and 1 before building,
    * so the new page goes onto the form that is not on display.
    */
   protected int activeScreenIndex;
   protected TextBox nameBox;
   protected StatisticsScreen statisticsScreen;
   /**
    * Set by startApp and cleared by showGame, so commandAction only matches it while the splash
    * screen is up.
    */
   protected StartScreen startScreen;
   
   // -----------------------------------------------------------------------
   // Game Settings
   protected boolean showTimeEnabled = true;
   /**
    * The chosen settings for the next game. showGame hands them to the board and scorer, so a
    * change does not reach a game that is already running.
    */
   protected int drawCount           = SolitaireGame.DRAW_ONE;
   /**
    * Item count of the full menu, Continue included. A menu shorter than this means the last game
    * ended and Continue was removed.
    */
   protected int menuSize;

   // -----------------------------------------------------------------------

   // -----------------------------------------------------------------------
   // Recordstore for scores
   public String  recordStoreName= "SOLSCORE";
   /**
    * Parallel lists kept in descending score order: scores holds Integer values and scoreNames the
    * player name at the same index.
    */
   protected Vector scores       = new Vector();
   protected Vector scoreNames   = new Vector();
   /**
    * Score of the last, lowest table entry. It stays 0 while the table is empty or not yet loaded.
    */
   protected int    lowestScore  = 0;
   /**
    * False until loadScores has filled the lists. Until then the empty lists do not reflect what
    * the store holds.
    */
   boolean          scoresLoaded = false; 

   // -----------------------------------------------------------------------
   // Logging stuff

   public String debugLog= "";

   /**
    * Device hooks for subclasses. createStartScreen may return null, in which case startApp goes
    * straight into a game.
    */
   public abstract String getResourcePath();
   public abstract int getScreenWidth();
   public abstract boolean isStacked();
   public abstract boolean isTouchMode();
   public abstract StartScreen createStartScreen(SolitaireMidlet midlet);

   // -----------------------------------------------------------------------
   
   public SolitaireMidlet()
      {
      super();

      try
         {
         // getAppProperty yields null when the property is missing, so equals throws and the empty
         // catch leaves languageIndex at its current value, 0 on first load. Any value other than
         // DE selects English.
         if (this.getAppProperty("language").equals("DE"))
            {
            languageIndex= 0;
            }
         else
            {
            languageIndex= 1;
            }
         }
      catch (Exception e)
         {
         }
      screenState=stateHelpIntro;

      // -----------------------------------------------------------------------
      try
         {
         // Commands are created first because the menu, the canvas and nameBox add them as they
         // are built. An exception in any step is printed and the later steps are skipped, leaving
         // their fields null.
         this.createCommands();
         this.createMainMenu();
         this.createScreens();
         this.createGameCanvas();
         this.createSettingsWidgets();
         }
      catch (Exception e)
         {
         e.printStackTrace();
         }
      }

   public void startApp()
      throws MIDletStateChangeException
      {
      // After pauseApp the platform calls startApp again; the game and its screen stay as they
      // were.
      if (display != null)
         {
         return;
         }
      display=Display.getDisplay(this);
      // A start screen gets the Start command and this listener; without one, the game is dealt at
      // once.
      startScreen = createStartScreen(this);
      if (startScreen != null)
         {
         startScreen.addCommand(startCommand);
         startScreen.setCommandListener(this);
         display.setCurrent(startScreen);
         }
      else
         {
         showGame();
         gameCanvas.repaint();
         }
      }
      
   public void pauseApp()
      {
      }

   public void destroyApp(boolean flag)
      {
      // Exit paths call destroyApp directly, and the platform may call it too. The scores are
      // written and the scorer stopped, then notifyDestroyed ends the MIDlet.
      saveScores();
      gameCanvas.board.scorer.requestStop();
      notifyDestroyed();
      }
      
   public void commandAction(Command command, Displayable displayable)
      {
      try
         {
         // Dispatch goes by the displayable the command came from, because okCommand and
         // menuCommand are shared by several screens.
         if (displayable == mainMenu)
            {
            // The IMPLICIT list reports a plain selection as List.SELECT_COMMAND, so both commands
            // open the highlighted entry.
            if ((command == selectCommand)  || (command == List.SELECT_COMMAND))
               {
               // Index 0 means Continue only while the offset is 0. It resumes the paused scorer
               // and shows the game as it was left.
               if ((mainMenu.getSelectedIndex() == 0) && (menuSelectionOffset == 0))
                  {
                  gameCanvas.board.scorer.unpause();
                  display.setCurrent(gameCanvas);
                  }
               else if (mainMenu.getSelectedIndex() == (1 - (menuSelectionOffset)))
                  {
                  // New Game puts Continue back at the top if showFinalScore had removed it,
                  // restoring the full layout and offset 0 before the new deal.
                  if ( mainMenu.size()<menuSize)
                     {
                     mainMenu.insert(0, continueLabel[languageIndex], null);
                     menuSelectionOffset = 0;
                     }
                  showGame();
                  }
               else if (mainMenu.getSelectedIndex() == (2 - (menuSelectionOffset)))
                  {
                  showScreen(0);
                  }
               else if (mainMenu.getSelectedIndex() == (3 - (menuSelectionOffset)))
                  {
                  showScreen(1);
                  }
               else if (mainMenu.getSelectedIndex() == (4 - (menuSelectionOffset)))
                  {
                  // The widgets are refreshed from the stored settings first, so changes left
                  // unapplied on an earlier visit are discarded.
                  populateSettings();
                  showScreen(2);
                  }
               else if (mainMenu.getSelectedIndex() == (5 - (menuSelectionOffset)))
                  {
                  // The about alert has no timeout. When dismissed, it returns to the screen shown
                  // before it, the menu.
                  display.setCurrent(aboutAlert);
                  }
               else if (mainMenu.getSelectedIndex() == (6 - (menuSelectionOffset)))
                  {
                  try
                     {
                     // destroyApp writes the scores and stops the scorer.
                     destroyApp(false);
                     }
                  catch (Exception e){}
                     }
               else if (mainMenu.getSelectedIndex() == (7 - (menuSelectionOffset)))
                  {
                  showScreen(4);
                  }
               }
            else if (command == exitCommand)
               {
               try
                  {
                  destroyApp(false);
                  }
               catch (Exception e){}
                  }
            }
         else if (displayable == gameCanvas)
            {
            if (command == menuCommand)
               {
               // Pausing stops the game clock while the menu is shown, and index 0 is highlighted
               // so a plain select leads back into the game.
               gameCanvas.board.scorer.pause();
               mainMenu.setSelectedIndex(0,true);
               display.setCurrent(mainMenu);
               }
            else if (command == undoCommand)
               {
               gameCanvas.board.undoMove();
               }
            else if (command == winCommand)
               {
               // The path to the end of a game: the statistics screen pauses the clock, and its Ok
               // leads on to showFinalScore.
               showStatistics();
               }
            }
         else if (displayable == startScreen)
            {
            if (command == startCommand)
               {
               // The splash thread would otherwise go on ticking behind the game.
               startScreen.stopThread();
               showGame();
               gameCanvas.repaint();
               }
            }
         else if (displayable == statisticsScreen)
         {
            if (command == okCommand)
               {
               // Builds the result text as a score line and a time line in the current language.
               // showFinalScore then decides between an alert and name entry.
               showFinalScore(scoreLabel[languageIndex] + ": "
                  + gameCanvas.board.scorer.getFinalScore()+"\n"
                  + SolitaireMidlet.timeLabel[languageIndex] + ": "
                  + gameCanvas.board.scorer.formatTime());
               }
         }
         else if (displayable == nameBox)
            {
            if (command == okCommand)
               {
               showScreen(1);
               }
            }
         else if (displayable == screens[activeScreenIndex])
            {
            if (command == okCommand)
               {
               showScreen(stateUnchanged);
               }
            if (command == menuCommand)
               {
               showScreen(stateMenuReturn);
               }
            if (command == deleteCommand)
               {
               // Clearing writes the empty table to the store at once, and the highscore page is
               // then rebuilt empty.
               clearScores();
               showScreen(1);
               }
            if (command == applyCommand)
               {
               saveSettings();
               // Apply leaves without showScreen, so the form gives up the settings widgets here
               // for the next showScreen to append them again.
               screens[activeScreenIndex].deleteAll();
               // With the status bar hidden, the bottom strip, textHeight pixels high, is painted
               // in the background colour on the back buffer so the old status text does not stay
               // on screen.
               if (!gameCanvas.board.scorer.isStatusVisible())
                  {
                  gameCanvas.backGraphics.setColor(GameCanvas.BACKGROUND);
                  gameCanvas.backGraphics.fillRect(0, gameCanvas.height - gameCanvas.textHeight, gameCanvas.width, gameCanvas.textHeight);
                  gameCanvas.repaint();
                  }
               // The notice is only shown while a game can be continued (full menu) and the chosen
               // time or draw mode differs from that game's. For example, switching from draw one
               // to draw three mid-game shows it, and the menu follows once it is dismissed.
               if (((mainMenu.size() == menuSize)) &&
                   ((showTimeEnabled != gameCanvas.board.scorer.isTimed()) ||
                    (drawCount != gameCanvas.board.getDrawCount())))
                  {
                  showAlert(SolitaireMidlet.informationLabel[languageIndex],
                     SolitaireMidlet.settingsNotice[languageIndex],
                     Alert.FOREVER, mainMenu);
                  }
               else
                  {
                  display.setCurrent(mainMenu);
                  }
               }
            if (command == nameOkCommand)
               {                  
               // The name is taken as typed, possibly empty. The score only joins the in-memory
               // table, which saveScores writes on exit or on clear.
               addScore(gameCanvas.board.scorer.getFinalScore(),nameField.getString());
               showScreen(1);
               }
            }
         }
      catch (Exception e)
         {
         System.out.println("MIDLET>> Exception in commandAction(): "+e+" \n"+command);
         e.printStackTrace();
         }
      }

   public void populateSettings()
      {
      // Element 0 of displayOptions is show-time and element 1 is the status bar. The exclusive
      // groups pick draw one or three and German or English.
      displayOptions.setSelectedIndex(0,showTimeEnabled);
      displayOptions.setSelectedIndex(1,gameCanvas.board.scorer.isStatusVisible());
      if (drawCount == SolitaireGame.DRAW_ONE)
         {
         drawModeGroup.setSelectedIndex(0,true);
         }
      else
         {
         drawModeGroup.setSelectedIndex(1,true);
         }
      if (languageIndex == 0)
         {
         languageGroup.setSelectedIndex(0,true);
         }
      else
         {
         languageGroup.setSelectedIndex(1,true);
         }
      }
               
   public void saveSettings()
      {
      // The reverse of populateSettings. showTimeEnabled and drawCount wait for the next showGame,
      // while the status-bar flag goes straight to the running scorer.
      showTimeEnabled = displayOptions.isSelected(0);
      gameCanvas.board.scorer.setStatusVisible(displayOptions.isSelected(1));
      if (drawModeGroup.isSelected(0))
         {
         drawCount=SolitaireGame.DRAW_ONE;
         }
      else
         {
         drawCount=SolitaireGame.DRAW_THREE;
         }
      // Labels built earlier keep their language. Only text fetched afterwards, such as the titles
      // and bodies built by showScreen, follows the new index.
      if (languageGroup.isSelected(0))
         {
         languageIndex=0;
         }
      else
         {
         languageIndex=1;
         }
      }
      
   public void showAlert(String title, String message, int delay, Displayable next)
      {
      // delay is in milliseconds or Alert.FOREVER. A null next shows the alert over the current
      // screen, which returns when it closes; otherwise the given screen follows it.
      Alert alert = new Alert(title);
      alert.setString(message);
      alert.setTimeout(delay);
      if (next == null)
         {
         display.setCurrent(alert);
         }
      else
         {
         display.setCurrent(alert, next);
         }
      }

   public void showGame()
      {
      // Each call deals a fresh game. Draw count and timing are handed over and the scorer is
      // reset before newGame, so the deal and its score start from the current settings.
      gameCanvas.resetState();
      gameCanvas.board.setDrawCount(drawCount);
      gameCanvas.board.scorer.setTimed(showTimeEnabled);
      gameCanvas.board.scorer.reset();
      gameCanvas.board.scorer.unpause();
      gameCanvas.board.newGame();      
      display.setCurrent(gameCanvas);
      // Dropping startScreen lets it be collected and stops commandAction from matching it.
      // System.gc only requests a collection.
      startScreen = null;
      System.gc();
      }
      
   public void showStatistics()
      {
      // The clock stops before the statistics appear. A new StatisticsScreen is built and bound to
      // the board on each call.
      gameCanvas.board.scorer.pause();
      statisticsScreen = new StatisticsScreen();
      statisticsScreen.setGame(gameCanvas.board);
      statisticsScreen.addCommand(okCommand);
      statisticsScreen.setCommandListener(this);      
      display.setCurrent(statisticsScreen);
      }
   
   // screen: 0 help, 1 highscores, 2 settings, 3 name entry, 4 debug log, 99 main menu;
   // any other value continues with the current state
   public void showScreen(int screen)
      {
      int i;
      // Flips to the form not on display, so the page is rebuilt out of sight. The previous form
      // stays current until the setCurrent at the end.
      activeScreenIndex = (activeScreenIndex==0)?1:0;
      
      // Deleting index 0 once per item empties the form, which also frees those items to be
      // appended to a form again.
      i = screens[activeScreenIndex].size();
      while (i>0)
         {
         screens[activeScreenIndex].delete(0);
         i--;
         }
      // remove all commands from the form
      try
         {
         // Form.removeCommand ignores a command the form does not hold. So all six are removed
         // unconditionally, and each page adds back only its own.
         screens[activeScreenIndex].removeCommand(okCommand);
         screens[activeScreenIndex].removeCommand(menuCommand);
         screens[activeScreenIndex].removeCommand(deleteCommand);
         screens[activeScreenIndex].removeCommand(highscoreDeleteCommand);
         screens[activeScreenIndex].removeCommand(nameOkCommand);
         screens[activeScreenIndex].removeCommand(applyCommand);
         }
      catch (Exception ex)
         {
         System.out.println("error"+ex);
         }

      // Maps the screen argument to a state. Any value not listed here, such as stateUnchanged
      // (98), leaves screenState unchanged, so the page prepared by the previous call is shown
      // next. This is how Ok steps through the help pages: intro, controls, score rules, then the
      // main menu.
      switch (screen)
         {
         case 0:
            this.screenState = stateHelpIntro;
            break;
         case 1:
            this.screenState = stateHighscores;
            break;
         case 2:
            this.screenState = stateSettings;
            break;
         case 3:
            // 5 is the name-entry page.
            this.screenState = stateHighscores + 2;
            break;
         case 4:
            // 6 is the debug-log page.
            this.screenState = 6;
            break;
         case stateMenuReturn:
            this.screenState = stateMenuReturn;
            break;
         }

      // Builds the page for the current state and stores the state that the next Ok, passed as
      // stateUnchanged, will show.
      switch (this.screenState)
         {
         case stateHelpIntro:
            screens[activeScreenIndex].setTitle(instructionsTitle[languageIndex]);
            screens[activeScreenIndex].append(instructionsText[languageIndex]);
            screens[activeScreenIndex].addCommand(okCommand);
            this.screenState = stateHelpControls;
            break;
         case stateHelpControls:
            screens[activeScreenIndex].setTitle(instructionsTitle[languageIndex]);
            screens[activeScreenIndex].append(controlsText[languageIndex]);
            screens[activeScreenIndex].addCommand(okCommand);
            this.screenState = stateHelpScore;
            break;
         case stateHelpScore:
            screens[activeScreenIndex].setTitle(instructionsTitle[languageIndex]);
            screens[activeScreenIndex].append(scoreRulesText[languageIndex]);
            screens[activeScreenIndex].addCommand(okCommand);
            this.screenState = stateMenuReturn;
            break;
         case stateHighscores:
            screens[activeScreenIndex].setTitle(highscoreLabel[languageIndex]);
            // The table is read from the store only on first display; later visits use the lists
            // in memory.
            if (!scoresLoaded)
               {
               loadScores();
               scoresLoaded=true;
               }
            if (scores.size()!=0)
               {
               String body="";
               for (i=0; i<scores.size(); i++)
                  {
                  // One line per entry, ranked from 1. For example, a top entry with 340 points
                  // reads "1. ", the name, a space, then 340.
                  body += (i+1)+". "+scoreNames.elementAt(i)+" "+scores.elementAt(i)+"\n";
                  }
               screens[activeScreenIndex].append(body);
               // Delete is offered only when there is something to clear; Menu is added in both
               // cases.
               screens[activeScreenIndex].addCommand(deleteCommand);
               }
            else
               {
               screens[activeScreenIndex].append(notSavedMessage[languageIndex]);
               }
            screens[activeScreenIndex].addCommand(menuCommand);
            this.screenState = stateMenuReturn;
            break;
         case stateSettings:
            screens[activeScreenIndex].setTitle(settingsLabel[languageIndex]);
            screens[activeScreenIndex].append(displayOptions);
            screens[activeScreenIndex].append(drawModeGroup);
            screens[activeScreenIndex].addCommand(menuCommand);
            screens[activeScreenIndex].addCommand(applyCommand);
            this.screenState = stateMenuReturn;
            break;
         case stateHighscores + 2: // happens when a new highscore has been made
            // ask for name and than show 
            screens[activeScreenIndex].setTitle(congratsTitle[languageIndex]);
            // Shows the result text set by showFinalScore, an empty string item as a spacer, then
            // the name field.
            screens[activeScreenIndex].append(playerNameItem);
            screens[activeScreenIndex].append("");
            screens[activeScreenIndex].append(nameField);
            screens[activeScreenIndex].addCommand(nameOkCommand);
            // The nameOkCommand handler calls showScreen(1) itself, so the highscore page is also
            // requested explicitly.
            this.screenState = stateHighscores;
            break;
         case 6:
            screens[activeScreenIndex].setTitle(congratsTitle[languageIndex]);
            screens[activeScreenIndex].append("Debug:\n");
            screens[activeScreenIndex].append(debugLog);
            screens[activeScreenIndex].addCommand(okCommand);
            // The log is emptied once shown, so each visit lists only the lines appended since the
            // last one.
            debugLog="";
            this.screenState = stateMenuReturn;
            break;
         case stateMenuReturn:
            // Returns early so that the form just cleared is not made current; the menu is shown
            // instead.
            display.setCurrent(mainMenu);
            return;
         }
      display.setCurrent(screens[activeScreenIndex]);
      }
   
   /**
    * Ends the current game from the menu's point of view: the Continue entry is removed and the
    * offset set to 1. When the table already holds maxScores entries and the final score is not
    * above its last entry, only the result alert is shown; otherwise the player is asked for a
    * name on screen 3.
    */
   public void showFinalScore(String scoreText)
      {
      // A full menu still has Continue. Once it is removed, later calls find a shorter menu and
      // leave it alone.
      if (mainMenu.size() == menuSize)
         {
         mainMenu.delete(0);
         menuSelectionOffset=1;
         }         
      // Worked example: with nine entries ending at 120, a final score of 120 only gets the alert,
      // while 121 goes to name entry. Before the table is first loaded its size is 0, so name
      // entry is offered.
      if ((gameCanvas.board.scorer.getFinalScore() <= lowestScore) && (scores.size() >= maxScores))
         {
         showAlert(winMessage[languageIndex],scoreText, Alert.FOREVER, mainMenu);
         }
      else
         {
         try
            {
            // The result text appears above the name field, which is emptied below for a fresh
            // entry.
            playerNameItem.setText(scoreText);
            }
         catch (Exception ex)
            {
            ex.printStackTrace();
            }
         nameField.setString("");
         showScreen(3);
         }
      }
   
   public void createCommands()
      {
      // Labels use the language index at construction time. The types BACK, OK, SCREEN and EXIT
      // and the priorities guide where the device places each command.
      exitCommand   = new Command(SolitaireMidlet.exitLabel[languageIndex], Command.EXIT, 1);
      selectCommand = new Command(SolitaireMidlet.chooseLabel[languageIndex], Command.BACK, 2);
      startCommand  = new Command(SolitaireMidlet.startLabel[languageIndex], Command.BACK, 2);
      nameOkCommand        = new Command(SolitaireMidlet.okLabel[languageIndex], Command.BACK, 2);
      okCommand            = new Command(SolitaireMidlet.okLabel[languageIndex], Command.BACK, 2);
      highscoreDeleteCommand            = new Command(SolitaireMidlet.okLabel[languageIndex], Command.OK, 2);
      undoCommand   = new Command(SolitaireMidlet.undoLabel[languageIndex], Command.SCREEN, 1);
      menuCommand   = new Command(SolitaireMidlet.menuLabel[languageIndex], Command.BACK, 1);
      deleteCommand = new Command(SolitaireMidlet.deleteLabel[languageIndex], Command.SCREEN, 1);
      // Win and Debug carry fixed English labels.
      winCommand    = new Command("Win", Command.SCREEN, 2);
      applyCommand  = new Command(SolitaireMidlet.applyLabel[languageIndex], Command.BACK, 2);
      debugCommand  = new Command("Debug", Command.SCREEN, 2);
      }

   public void createGameCanvas()
      {
      // The canvas starts with only the Menu command, and this MIDlet listens to it.
      gameCanvas = new GameCanvas(this);
      gameCanvas.addCommand(menuCommand);
      gameCanvas.setCommandListener(this);
      }
   
   public void createScreens()
      {
      // Two forms let showScreen build one while the other is on screen. Starting at index 1 makes
      // the first showScreen use form 0.
      screens = new Form[2];
      screens[0] = new Form("");
      screens[1] = new Form("");
      activeScreenIndex=1;
      screens[0].setCommandListener(this);
      screens[1].setCommandListener(this);
      }

   public void createMainMenu()
      {
      // In an IMPLICIT list, selecting an entry fires List.SELECT_COMMAND at the listener.
      mainMenu = new List(SolitaireMidlet.appTitle[languageIndex], List.IMPLICIT);
      
      // This order fixes the positions commandAction tests: Continue 0, New Game 1, Instructions
      // 2, Highscores 3, Settings 4, About 5, Exit 6, each less menuSelectionOffset.
      mainMenu.append(SolitaireMidlet.continueLabel[languageIndex], null);
      mainMenu.append(SolitaireMidlet.newGameLabel[languageIndex], null);
      mainMenu.append(SolitaireMidlet.instructionsTitle[languageIndex], null);
      mainMenu.append(SolitaireMidlet.highscoreLabel[languageIndex], null);
      mainMenu.append(SolitaireMidlet.settingsLabel[languageIndex], null);
      mainMenu.append(SolitaireMidlet.aboutLabel[languageIndex], null);
      mainMenu.append(SolitaireMidlet.exitLabel[languageIndex], null);

      mainMenu.addCommand(selectCommand);
      mainMenu.setCommandListener(this);
      // Seven with Continue, kept as the reference for detecting whether Continue has been
      // removed.
      menuSize = mainMenu.size();
      }
      
   public void createSettingsWidgets()
      {      
      // displayOptions allows several checks at once, while each exclusive group keeps exactly one
      // choice.
      displayOptions = new ChoiceGroup(SolitaireMidlet.commonLabel[languageIndex]+":", Choice.MULTIPLE);
      drawModeGroup  = new ChoiceGroup(SolitaireMidlet.cardsLabel[languageIndex], Choice.EXCLUSIVE);
      languageGroup  = new ChoiceGroup(SolitaireMidlet.languageLabel[languageIndex], Choice.EXCLUSIVE);
      displayOptions.append(SolitaireMidlet.showTimeLabel[languageIndex], null);
      displayOptions.append(SolitaireMidlet.showStatusbarLabel[languageIndex], null);
      drawModeGroup.append(SolitaireMidlet.drawOneLabel[languageIndex], null);
      drawModeGroup.append(SolitaireMidlet.drawThreeLabel[languageIndex], null);
      languageGroup.append(SolitaireMidlet.germanLabel[languageIndex], null);
      languageGroup.append(SolitaireMidlet.englishLabel[languageIndex], null);
      playerNameItem = new StringItem(null,"");
      // The name field accepts up to 30 characters of any kind.
      nameField = new TextField(SolitaireMidlet.nameLabel[languageIndex]+":","",30, TextField.ANY);
      aboutAlert = new Alert(aboutTitle[languageIndex]);
      aboutAlert.setTimeout(Alert.FOREVER);
      aboutAlert.setString(aboutText[languageIndex]);

      // nameBox is a separate full-screen entry limited to 10 characters; its okCommand leads to
      // the highscore page.
      nameBox = new TextBox(SolitaireMidlet.nameQuestion[languageIndex],"",10,TextField.ANY);
      nameBox.addCommand(okCommand);
      nameBox.setCommandListener(this);
      }
   
   protected void loadScores()
      {
      // rs stays null if opening fails, so the closes below throw NullPointerException, and that
      // is caught.
      RecordStore rs= null;
      try
         {
         // The true argument creates an empty store if none exists yet.
         rs = RecordStore.openRecordStore(this.recordStoreName, true);
         // With no filter and no comparator, every record is visited in whatever order the
         // enumeration yields.
         RecordEnumeration re = rs.enumerateRecords(null, null, false);
         byte[] record = null;
         String entry;
         String name;
         Integer score;
         int pos;
         // The lists are emptied first so a reload does not duplicate entries.
         scores.removeAllElements();
         scoreNames.removeAllElements();
         while (re != null && re.hasNextElement())
            {
            record = re.nextRecord();
            // Decoded with the platform default encoding, the same one getBytes uses in
            // saveScores.
            entry = new String(record);
            pos   = entry.lastIndexOf(" ");
            // Splits at the last space, so a name may hold spaces. A record without a space, or
            // with a non-numeric tail, throws here. The exception is caught below, and the entries
            // read so far stay in the lists.
            name  = entry.substring(0, pos);
            score = Integer.valueOf(entry.substring(pos+1));
            // Each record goes to the front, so the lists end up in the reverse of the enumeration
            // order.
            scores.insertElementAt(score, 0);
            scoreNames.insertElementAt(name,0);
            }
         rs.closeRecordStore();
         if (scores.size()>0)
            {
            // The lowest entry is the last one, which showFinalScore compares against.
            lowestScore = ((Integer)scores.lastElement()).intValue();
            }
         }
      catch (RecordStoreException rse)
         {
         // After a failure the store is closed here and again in finally; a second close throws
         // and is swallowed.
         try
            {rs.closeRecordStore();}
         catch (Exception e)
            {
            return;
            };
         }
      catch (Exception e)
         {
         try
            {rs.closeRecordStore();}
         catch (Exception e2)
            {
            return;
            };
         }
      finally
         {
         try
            {rs.closeRecordStore();}
         catch (Exception ex)
            {
            ;
            }
         }  
      }
   
   protected void saveScores()
      {
      RecordStore rs = null;
      // Every change to the lists loads the table first. Until then the store already holds the
      // table, and writing the empty lists would wipe it.
      if (!scoresLoaded)
         {
         return;
         }
      try
         {
         rs = RecordStore.openRecordStore(this.recordStoreName, true);
         RecordEnumeration re = rs.enumerateRecords(null, null, false);
         // An existing store is deleted and recreated rather than updated, so only the current
         // table remains. The store must be closed first, because deleteRecordStore rejects an
         // open store.
         if (re.numRecords() > 0)
            {
            rs.closeRecordStore();
            RecordStore.deleteRecordStore(this.recordStoreName);
            rs = RecordStore.openRecordStore(this.recordStoreName, true);
            }

         // Entries are written from index 0 upward, that is from the highest score to the lowest.
         for (int i= 0; i < scores.size(); i++)
            {
            Integer s= (Integer) scores.elementAt(i);
            // Record format is "name score", separated by one space, which loadScores splits at
            // the last space.
            String entry = ((String)scoreNames.elementAt(i))+" "+s.toString();
            byte[] ets= entry.getBytes();
            rs.addRecord(ets, 0, ets.length);
            }
         if (scores.size()>0)
            {
            lowestScore = ((Integer)scores.lastElement()).intValue();
            }
         }
      catch (Exception e)
         {
         // Any failure shows a three-second alert over the current screen; records added before
         // the failure stay in the store.
         showAlert(setupLabel[languageIndex], saveFailedMessage[languageIndex], 3000, null);
         }
      finally
         {
         try { rs.closeRecordStore(); } catch (Exception ee){};
         rs=null;
         }
      }
   
   public void addScore(int score, String name)
      {
      try
         {
         boolean inserted= false;
         // Loads the table first so the new score is ranked against the stored ones, and
         // saveScores later writes the merged table.
         if (!scoresLoaded)
            {
            loadScores();
            scoresLoaded=true;
            }
         int len = scores.size();
         // Inserts before the first strictly smaller score, so a tie goes after the existing equal
         // entries. For example, adding 300 to [500, 300, 100] gives [500, 300, 300, 100].
         for (int j= 0; j < len; j++)
            {
            if (score > ((Integer) scores.elementAt(j)).intValue())
               {
               scores.insertElementAt(new Integer(score), j);
               scoreNames.insertElementAt(name, j);
               // A tenth entry pushes the lowest one, now at index maxScores, out of both lists.
               if (scores.size() > maxScores)
                  {
                  scores.removeElementAt(maxScores);
                  scoreNames.removeElementAt(maxScores);
                  }
               inserted = true;
               break;
               }
            }
         // A score not above any entry is appended only while the table has room; with nine
         // entries it is dropped.
         if ((!inserted) && (len < maxScores))
            {
            scores.addElement(new Integer(score));
            scoreNames.addElement(name);
            inserted = true;
            }
         if (scores.size()>0)
            {
            // lowestScore holds the last entry of the descending table.
            lowestScore = ((Integer)scores.lastElement()).intValue();
            }
         }
      catch (Exception e)
         {
         }
      }
      
   /**
    * saveScores with empty lists leaves an empty record store. lowestScore is reset afterwards
    * because saveScores changes it only when the list is non-empty.
    */
   protected void clearScores()
      {
      scores.removeAllElements();
      scoreNames.removeAllElements();
      saveScores();
      lowestScore = 0;
      }

   public void appendLog(String log)
      {
      // Lines accumulate until the debug page shows and clears them, and each one is also printed
      // to standard output.
      this.debugLog+=log+"\n";
      System.out.println(log+"\n");
      }
   }
