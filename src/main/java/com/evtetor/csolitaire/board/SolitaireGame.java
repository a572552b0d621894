/*
 * Runs a Klondike-style solitaire game over thirteen shared piles: index 0 is the stock, 1 the
 * waste, 2–5 the foundations and 6–12 the tableau columns. The constructor builds the piles and
 * the card codes, and newGame must then shuffle and deal before any other call. Player input comes
 * in through drawStock, moveToFoundation, turnTopCard and the drag pair startDrag/handleTouch, and
 * all of them end by asking the GameCanvas to redraw the changed piles. Every move records its
 * source, target and card in three fields, so undoMove can reverse only the latest move. Scores go
 * to the GameTimer.
 */
package com.evtetor.csolitaire.board;

import java.util.Vector;

public class SolitaireGame {
    public static final boolean DEBUG=false;
    public static final int DRAW_THREE=3;
    public static final int DRAW_ONE=1;
    
    /**
     * Card codes are the hundreds group times 100 plus a rank from 1 to 13, so 101–113, 201–213,
     * 301–313 and 401–413, in that order.
     */
    private static int[] cardCodes=new int[52];
    /**
     * The list is static and each constructor call appends 13 more piles, so getPile(0..12) always
     * returns the piles built by the first instance.
     */
    private static Vector piles = new Vector(13);
    

    
    /**
     * Only 1 and 3 are tested for the recycle penalty and its undo; any other value still sets how
     * many cards one draw moves.
     */
    private int drawCount=DRAW_ONE;
    /**
     * Counts how many times the waste has gone back to the stock in this game; undoing a recycle
     * decrements it.
     */
    private int recycles=0;
    
    // how close to autoFinish
    private int cardsLeft=21;
    
    /**
     * Set by moveCard when a move empties the waste while the stock is also empty; autoFinish also
     * needs cardsLeft to reach 0.
     */
    private boolean canFinish=false;
    
    // undo move data 
    private Pile targetPile=null;
    /**
     * selectedPile is the pile the last move took cards from. selectedCard is the lowest moved
     * card, and undoMove finds it in targetPile.
     */
    private Pile selectedPile=null;
    private Card selectedCard=null;
    
    private GameCanvas view=null;
    public GameTimer scorer=null;
	public static MoveState moveState=new MoveState();
    
    /**
     * Starts the timer before building the piles, and piles stay empty until newGame deals.
     */
    public SolitaireGame(GameCanvas view) {
        this.view=view;
        scorer=new GameTimer(view);
        scorer.start();
        createPiles();
        initDeck();
    }
    
    public void setDrawCount(int n) {
        drawCount=n;
    }
    
    public int getDrawCount() {
        return drawCount;
    }
    private void createPiles()
    {
        piles.addElement(new Pile(0,CardImages.marginX+1,1,24));
        piles.addElement(new Pile(1,CardImages.marginX+1+CardImages.cardWidth+CardImages.cardSpacing,1,24));
    
        for(int n=2,dx=3;n<=5;n++,dx++) {
            piles.addElement(new Pile(n,CardImages.marginX+1+dx*CardImages.cardWidth+dx*CardImages.cardSpacing,1,13));
        }
        
        for(int n=6,dx=0;n<=12;n++,dx++) {
            piles.addElement(new Pile(n,CardImages.marginX+1+dx*CardImages.cardWidth+dx*CardImages.cardSpacing,1+CardImages.cardHeight+3,13));
        }
    }

    /**
     * Loops 1..13 for each of the four hundreds groups, so j ends at exactly 52.
     */
    private void initDeck()
    {
        int j=0;
     
        for(int i = 1;i<0xe;i++)
        {
            cardCodes[j++]=i+100;
        }
     
        for(int i = 1;i<0xe;i++)
        {  
            cardCodes[j++]=i+200;
        }  
 
        for(int i = 1;i<0xe;i++)
        {  
            cardCodes[j++]=i+300;
        }      

        for(int i = 1;i<0xe;i++)
        {
            cardCodes[j++]=i+400;
        }    
    }
    
     /**
      * Also clears the undo data and removes the undo command, so nothing from the last game can
      * be undone.
      */
     public void newGame() {   
         recycles=0;
         cardsLeft=21;
         targetPile=null;
         selectedPile=null;
         selectedCard=null;    
         view.removeCommand(SolitaireMidlet.undoCommand);
            
         canFinish=false;
                 
        for(int n =0;n<13;n++) {
            Pile pile=(Pile)piles.elementAt(n);
            pile.removeAllElements();
        }
                
        Card[] cards=new Card[cardCodes.length];
    
        for(int n=0;n<cards.length;n++) {
            cards[n]=new Card(cardCodes[n]);    
        }
       
        // Swaps each position i with GameUtils.nextRandom(i+1), walking down from the last card.
        for(int i = 51;i>=0;i--) {
            GameUtils.swap(cards,i,GameUtils.nextRandom(i+1));
        }

        final Vector stock=getPile(0);
                
        for(int n=0;n<24;n++) {
            stock.addElement(cards[n]);
        }
                
        int dx;
        int n=24,j=6,card=0;
        
        // The deal puts j−6 face-down cards and then one face-up card on column j, so columns
        // 6..12 get 0..6 hidden cards. That is 21 hidden cards plus 7 face-up, 28 in all, and with
        // the 24 in the stock n ends at 52. The 21 matches the starting cardsLeft.
        while(n<52) {
           
            Pile pile=getPile(j);
            // card always equals j−6 here, so this loop runs j−6 times.
            for(dx=card;dx<(card+j-6);dx++) {
                pile.addElement(cards[n++]);
            }
            // The mark stores the number of face-down cards, which startDrag and getDragCount use
            // to find the first face-up card.
            pile.setMark(j-6);
            cards[n].reveal();
            pile.addElement(cards[n++]);
            card++;
            j++;
        }
    
        initDeck();
        
        for(int i=0;i<piles.size();i++) {
            view.drawPile(getPile(i));
        }
        
        view.repaint();
                
        cards=null;
     }
    
    /**
     * Moves up to drawCount cards from the stock top to the waste face up. If the stock is empty,
     * it moves the whole waste back into the stock instead.
     */
    public void drawStock() {
        Pile stockPile=getPile(0);
        Pile wastePile=getPile(1);
        
        Card card=null;
                        
        if(!stockPile.isEmpty()) {
            int amt=0;
            for(int i=0;(i<drawCount) && !stockPile.isEmpty();i++) {
                card= (Card) stockPile.lastElement();
                card.reveal();
                wastePile.addElement(card);
                stockPile.removeElement(card); 
                amt++;
                if(i==0) {
                    // Keeps the first card drawn so undoMove can find it in the waste and return
                    // it and every card above it.
                    selectedCard=card;
                }
            }

            targetPile=wastePile;
            selectedPile=stockPile;
            view.addCommand(SolitaireMidlet.undoCommand);
            wastePile.setSpread(amt);

        } else  if(!wastePile.isEmpty()) {            
            // Walks the waste from top to bottom, so its bottom card ends up last in the stock and
            // is drawn first again.
            for(int n=wastePile.size()-1;n>=0;n--) {
                card=(Card) wastePile.elementAt(n);
                card.hide();
                stockPile.addElement(card);
            }
            
            wastePile.removeAllElements();
            recycles++;

            // With draw-one, every recycle costs 100 because recycles is at least 1 after the
            // increment. With draw-three, only the third and later recycles cost 20.
            if((drawCount==DRAW_ONE) && (recycles>=1)) {
                scorer.addScore(-100);    
            } else if((drawCount==DRAW_THREE) && (recycles>=3)) {
                scorer.addScore(-20);    
            }
                        
            // selectedCard is not set here, and the waste is now empty, so undoMove's indexOf
            // returns -1 and it takes the recycle-undo path.
            targetPile=wastePile;
            selectedPile=stockPile;
            view.addCommand(SolitaireMidlet.undoCommand);
        }
        view.drawPile(stockPile);
        view.drawPile(wastePile);
        view.repaint();
        card=null;
        stockPile=null;
        wastePile=null;        
    }
   
    
    /**
     * Only the waste (1) and tableau columns (6 and up) are sources. The foundations are tried in
     * order 2..5 and the card goes to the first that accepts it.
     */
    public void moveToFoundation(int n)
    {
        if((n<6) && (n!=1)) {
            return;    
        }

        Pile  sourcePile=getPile(n);
    
        if(!sourcePile.isEmpty()) {   
        
            Card card=(Card) sourcePile.lastElement();   
            Pile targetPile=null;
                
            for(int i=2;i<=5;i++) {
                targetPile=getPile(i);
                moveState.start(sourcePile,card,0,0);
                if(n==i) {
                    continue;
                }
            
                if(card.canStackOn(targetPile)) {
                    moveState.stop();
                    moveCard(sourcePile,card,targetPile);
                    view.drawPile(sourcePile);
                    view.drawPile(targetPile);
                    view.repaint();
                    targetPile=null;
                    break;
                }
                targetPile=null;         
            }   
            card=null;  
            sourcePile=null;
            moveState.stop();
        }
    }

    /**
     * Returns 1 after flipping a face-down top card and 0 otherwise. It repaints only the area
     * below the top row, which is where the columns start.
     */
    public int turnTopCard(Pile pile) {
        
        if (!pile.isEmpty()) {
                
            Card card = (Card) pile.lastElement();
               
            if (card.isFaceDown()) {
                pile.decrementMark();
                card.reveal();
                view.drawPile(pile);                
                view.repaint(0, 1+CardImages.cardHeight+2, view.width,
                             view.height-(1+CardImages.cardHeight+2));
                // Turning a card is not undoable, so the undo command is dropped even though the
                // undo fields still hold the previous move.
                view.removeCommand(SolitaireMidlet.undoCommand);
                scorer.addScore(5);
                cardsLeft--;
                card=null;
                return 1;
            }
            card=null;  
            return 0; 
        }   
        return 0;
    }
    
     /**
      * Scores 10 per card still in the tableau, so 30 cards left adds 300. It reports true but
      * moves no cards itself.
      */
     public boolean autoFinish()
     {
        if(!canFinish || (cardsLeft!=0)) {
            return false;
        }
        
        for(int i=6;i<=12;i++) {
            scorer.addScore(getPile(i).size()*10);    
        }
        return true;
     }
    
    /**
     * Ids are pile indices. Moving to a foundation from any other pile gives +10. Moving to a
     * column from a foundation gives −15, and from the waste +5. Every other pairing gives
     * nothing.
     */
    private void applyMoveScore(int targetId,int sourceId)
    {
       switch(targetId) {
        case 2:
        case 3:
        case 4:
        case 5: { 
            if((sourceId<2) || (sourceId>5)) {
                scorer.addScore(10);
            }
            break;
        }
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12: {
                        
            if((sourceId>=2) && (sourceId<=5)) {
                scorer.addScore(-15);
            } else if(sourceId==1) {
                scorer.addScore(5);
            }
            break;
        }
       }                 
    }
    
    /**
     * Each case adds the opposite of applyMoveScore's amount for the same pair of piles.
     */
    private void applyUndoScore(int targetId,int sourceId)
    {
       switch(targetId) {
        case 2:
        case 3:
        case 4:
        case 5: { 
            if((sourceId<2) || (sourceId>5)) {
                scorer.addScore(-10);
            }
            break;
        }
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12: {
                        
            if((sourceId>=2) && (sourceId<=5)) {
                scorer.addScore(15);
            } else if(sourceId==1) {
                scorer.addScore(-5);
            }
            break;
        }
       }                 
    }
        
    /**
     * Needs targetPile and selectedPile set by the last move; the undo command is only shown while
     * they are.
     */
    public void undoMove() {
        
        int elementIndex=targetPile.indexOf(selectedCard);
        int oldSize=targetPile.size();
        
       
        int moveType=selectedPile.getKind();
                        
        // Undoing a move from the waste with draw-three restores the waste's spread before cards
        // go back.
        if(moveType==1) {
            if((drawCount>=2) && selectedPile.size()!=0) {
                selectedPile.increaseSpread();
            }
        }
       
        if(elementIndex==-1) {
            for(int i=selectedPile.size()-1;i>=0;i--) {
                Card card=(Card)selectedPile.elementAt(i);
                card.reveal();
                targetPile.addElement(card);
            }
                        
            selectedPile.removeAllElements();
            
            // Tested before recycles is decremented, so the condition matches the one under which
            // drawStock charged the penalty.
            if((drawCount==DRAW_ONE) && (recycles>=1)) {
                scorer.addScore(100-scorer.getMoveCount());
            } else if((drawCount==DRAW_THREE) && (recycles>=3)) {
                scorer.addScore(20-scorer.getMoveCount());
            } 
            recycles--;    
        } else {
            // Target kind 1 means the move was a draw from the stock. Taking the waste top first
            // puts the first card drawn back on top of the stock, so the old stock order returns.
            // The loop runs oldSize−elementIndex times.
            if(targetPile.getKind()==1) {
                for(int i=oldSize-1;i>=elementIndex;i--){
                  Card card=(Card)targetPile.lastElement();
                  if(moveType==0) {
                    card.hide();
                  }
                  selectedPile.addElement(card);
                  targetPile.removeElement(card);  
                }
                                
                targetPile.setSpread(Math.min(drawCount,targetPile.size()));  
            } else {
                // Removing at elementIndex each time moves the tail in order, so the cards keep
                // their order on the source pile.
                for(int i=elementIndex;i<oldSize;i++) {
                    
                  Card card=(Card)targetPile.elementAt(elementIndex);
                  if(moveType==0) {
                    card.hide();
                  }
                  selectedPile.addElement(card);
                  targetPile.removeElementAt(elementIndex);  
                }                
            }
        
            // applyUndoScore depends on target pile ID and source pile ID
            applyUndoScore(targetPile.getKind(),moveType);
            
        }
        view.drawPile(targetPile);
        view.drawPile(selectedPile);
        view.repaint();
        view.removeCommand(SolitaireMidlet.undoCommand);
        selectedCard=null;
        targetPile=null;
        selectedPile=null;
    }
   
    
    /**
     * tl, tr, br and bl are the piles under the four corners of the dragged card, whose top-left
     * is (x, y). Example: tl overlaps 40 and rejects the card; tr accepts with 30 and is taken,
     * since there is no target yet; br accepts with 50 and replaces tr.
     */
    private Pile findDropTarget(Pile tl, Pile tr, Pile br, Pile bl, int x, int y) 
    {   
  		int overlap=0;
        int bestOverlap=0;
        Pile target = null;        

        // bestOverlap takes tl's overlap even when tl rejects the card, so a later pile must match
        // it to replace an earlier choice; the first accepting pile is taken whatever its overlap.
        if(tl!=null) {
            bestOverlap=GameUtils.overlapArea(tl,x,y);
            if(moveState.getCard().canStackOn(tl)) target=tl;
        } 
                
        if(tr!=null) {
			overlap=GameUtils.overlapArea(tr,x,y);
            if(moveState.getCard().canStackOn(tr)) {
                if(overlap>=bestOverlap) {
                     target=tr;
                     bestOverlap=overlap;
                } else if(target==null) {
                    target=tr;
                }                         	
            }
        }
        
        if(br!=null) {
           overlap=GameUtils.overlapArea(br,x,y);
           if(moveState.getCard().canStackOn(br)) {
                if(overlap>=bestOverlap) {
                     target=br;
                     bestOverlap=overlap;
                } else if(target==null) {
                    target=br;
                }  
           }
        }
        
        if(bl!=null) {
  			overlap=GameUtils.overlapArea(bl,x,y);
            if(moveState.getCard().canStackOn(bl)) {
                if(overlap>=bestOverlap) {
                     target=bl;
                     bestOverlap=overlap;
                } else if(target==null){
                   target=bl;
                }                         	
            }
        }    
        return target;
    }
    
    /**
     * Hands the card and the cards above it to moveTailTo, then records the undo data and the
     * score.
     */
    public void moveCard(Pile source,Card card,Pile target) {
        source.moveTailTo(card,target);
        targetPile=target;
        selectedPile=source;
        selectedCard=card;
        view.addCommand(SolitaireMidlet.undoCommand);
        applyMoveScore(target.getKind(),source.getKind());
       if((source.getKind()==1) && (source.isEmpty()) && (getPile(0).isEmpty())) {
            canFinish=true;
        }
    }
    
	/**
	 * Must follow a startDrag that began moveState, because the source and card come from it. If
	 * the drop is refused, the source is redrawn so the lifted cards show in place again.
	 */
	public void handleTouch(int x, int y) 
	{     
        int tlx=x;
        int tly=y;
        int trx=x+CardImages.cardWidth;
        int trY=y;
		int brx=x+CardImages.cardWidth;
		int bry=y+CardImages.cardHeight;
        int blx=x;
        int bly=y+CardImages.cardHeight;
     
		Pile tl=findPileAt(tlx,tly);
		Pile tr=findPileAt(trx,trY);
		Pile br=findPileAt(brx,bry);
		Pile bl=findPileAt(blx,bly);

		Pile target=findDropTarget(tl,tr,br,bl,x,y);
        Card card=moveState.getCard();
        Pile source=moveState.getStack();
        
        // A target of the same kind as the source is the pile the drag started from, so dropping
        // there does nothing.
        if((target==null) || (target.getKind()==source.getKind()) || !card.canStackOn(target)) {
            moveState.stop();
            view.drawPile(source);     
            source=null;
            target=null;
            card=null;
         } else {
            moveState.stop();
            moveCard(source,card,target);
            view.drawPile(target);
       }
       view.repaint();
       tl=tr=br=bl=null;
	}
    
    /*
     * Find out if pile should be or could be moved.
     */
    
    public void startDrag(int x,int y) {
        
        // The stock cannot be dragged, since it is served by drawStock.
        Pile pile=findPileAt(x,y);
        
        if((pile==null) || (pile.getKind()==0)) {
            return;
        }
        int type=pile.getKind();
        int size=pile.size();
                
        if(pile.isEmpty()) {
            return;
        }

        boolean isTableau=(type>=6) && (type<=12);
        int startY=pile.getY();
        int hidden=pile.getMark();
        // In a column, face-down cards sit 3 pixels apart and face-up cards 10 apart, so endY is
        // the top of the first face-up card. A touch above it (dy<0) starts nothing.
        int endY=startY+(3*hidden);
        int dy=y-endY;
        
        if (dy < 0) {
          return;
        }

        // Example: startY 100, 2 hidden, y 125 gives endY 106, dy 19 and index 2+1 = 3. A touch
        // below the last card, or on any non-column pile, takes the top card.
        int index=((endY-startY)/3)+(dy/10);

        if((index>=size) || !isTableau) {
            index=size-1;
        }
        
        if(type>=6){
            // Turns dy into the touch offset inside the grabbed card; in the example it becomes
            // 19−10 = 9.
            dy=dy-(index-hidden)*10;
        }
        
        Card card=(Card) pile.elementAt(index);    
        moveState.start(pile,card,x-pile.getX(),dy);
        view.drawPile(pile);
    }
    
    public static Pile getPile(int id) {
        return (Pile) piles.elementAt(id);
    }
    
    /**
     * Scans piles in index order, so where hit areas overlap the lowest index wins. A miss returns
     * -1.
     */
    public int findPileIndex(int x,int y) {
        for(int i=0;i<=12;i++) {
            Pile pile=getPile(i);
            if(pile.hitTest(x,y)) {
                return i;
            }
        }
        return -1;
    }
    
    public Pile findPileAt(int x,int y) {
        for(int i=0;i<=12;i++) {
            Pile pile=getPile(i);
            if(pile.hitTest(x,y)) {
                return pile;
            }
        }
        return null;
    }
    
    /**
     * Returns how many cards a drag from (x, y) would lift, counting the same way startDrag picks
     * its card. It is 1 for a miss or a pile that is not a column.
     */
    public int getDragCount(int x,int y) {
        Pile pile=findPileAt(x,y);
        if(pile==null) {
            return 1;
        }
        int type=pile.getKind();
        int size=pile.size();
        int startY=pile.getY();
        if(pile.isEmpty() || (pile==null) || (type<6) || (type>12)) {
           return 1;
        }
        int hidden=pile.getMark();
        int startY2=startY+(3*hidden);
        int dy=y-startY2;
        // A touch on the face-down part counts the whole pile.
        if(dy<0) {
            return size;
        }
        // Example: size 5, 2 hidden, startY 100, y 117 gives dy 11 and count 3−1 = 2, the same two
        // cards startDrag would take from index 3. The result is never below 1.
        int count=(size-hidden)-(dy/10);
        if(count<1) count=1;
                        
        return count;

    }
    
}
