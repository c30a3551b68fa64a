package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The blackjack table: betting, the player's hands, the dealer and the settling of a round
 */
public class TableScreen extends Screen
{
    /**
     * Chips of a new game
     */
    public static final int START_BALANCE = 1000;
    /**
     * A deal reshuffles the deck when fewer cards than this remain
     */
    private static final int RESHUFFLE_AT = 15;
    /**
     * Chip values in the order of their buttons, images 2 to 5
     */
    private static final int[] CHIPS = {10, 25, 50, 100};
    /**
     * Actions in the order of their buttons, images 6 to 9
     */
    private static final byte[] ACTIONS = {BlackjackCanvas.ACTION_HIT, BlackjackCanvas.ACTION_STAND, BlackjackCanvas.ACTION_SPLIT, BlackjackCanvas.ACTION_DOUBLE};
    private static final byte PHASE_BET = 0;
    private static final byte PHASE_PLAY = 1;
    private static final byte PHASE_RESULT = 2;
    private static final int CARD_WIDTH = 20;
    private static final int CARD_HEIGHT = 28;
    /**
     * Index of the dealer's hand; 0 is the player's and 1 the second hand of a split
     */
    private static final int DEALER = 2;

    /**
     * Cards are 0-51: rank card % 13 (ace first, king last) and suit card / 13
     */
    private int[] deck = new int[52];
    private int deckPos;
    private Random random = new Random();
    private int balance;
    private int[][] hands = new int[3][12];
    private int[] handSize = new int[3];
    private int[] stakes = new int[2];
    private int handCount;
    private int currentHand;
    private boolean holeHidden;
    private byte phase;
    private int selected;
    private String result;
    private boolean actionPending;//plays a sound on the next paint
    private boolean fireRequested;
    private int pendingCommand;

    /**
     * @param resume True to go on from the saved balance, false for a new game
     */
    public TableScreen(boolean resume)
    {
        super();
        balance = resume ? game.balance : START_BALANCE;
        // With no cards left, the first deal shuffles.
        deckPos = 52;
        phase = PHASE_BET;
        game.startThread();
    }

    public void paint(Graphics g)
    {
        game.replayPendingSfx();
        // The click plays on the paint after the key, before the sounds of the cards it deals.
        if (actionPending)
        {
            game.playSfx(0);
            actionPending = false;
        }
        if (!needsRedraw) return;
        if (fireRequested)
        {
            fireRequested = false;
            fire();
        }
        needsRedraw = false;

        g.setClip(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.drawImage(game.images[14], 0, 0, 0);
        game.font.drawString(dg, "Chips " + balance, 4, 2, Graphics.LEFT);
        game.font.drawString(dg, "Bet " + (stakes[0] + stakes[1]), 172, 2, Graphics.RIGHT);

        if (phase != PHASE_BET)
        {
            paintHand(g, dg, DEALER, "Dealer", 18, true);
            for (int i = 0; i < handCount; i++)
                paintHand(g, dg, i, "Hand " + (i + 1), 56 + i * 38, phase != PHASE_PLAY || i == currentHand);
        }

        g.drawImage(game.images[11], 0, 150, 0);
        if (phase == PHASE_RESULT)
            game.font.drawWrappedLines(dg, result, 8, 158);
        else
        {
            // Each button image stacks two 15-px states; shifting up by 15 shows the selected one.
            int first = (phase == PHASE_BET) ? 2 : 6;
            for (int i = 0; i < 4; i++)
            {
                int x = 4 + i * 43;
                g.setClip(x, 156, 40, 15);
                g.drawImage(game.images[first + i], x, (selected == i) ? 156 - 15 : 156, 0);
            }
            g.setClip(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);
        }
        g.drawImage(game.images[12], 172, 206, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Draws a hand's label, its total and its cards; an inactive hand's text is black
     */
    private void paintHand(Graphics g, DirectGraphics dg, int hand, String label, int y, boolean active)
    {
        BitmapFont font = active ? game.font : game.blackFont;
        boolean hidden = (hand == DEALER) && holeHidden;
        font.drawString(dg, label, 4, y + 2, Graphics.LEFT);
        // Only the face-up cards count towards the total shown.
        font.drawString(dg, "" + total(hands[hand], hidden ? 1 : handSize[hand]), 4, y + 14, Graphics.LEFT);
        for (int i = 0; i < handSize[hand]; i++)
        {
            int card = hands[hand][i];
            int x = 44 + i * 12;
            // cards.png holds the faces in 13 rank columns and 4 suit rows, and the back in a 14th
            // column; the clip cuts one card out of it.
            g.setClip(x, y, CARD_WIDTH, CARD_HEIGHT);
            if (hidden && i == 1)
                g.drawImage(game.images[13], x - 13 * CARD_WIDTH, y, 0);
            else
                g.drawImage(game.images[13], x - (card % 13) * CARD_WIDTH, y - (card / 13) * CARD_HEIGHT, 0);
        }
        g.setClip(0, 0, BlackjackCanvas.SCREEN_WIDTH, BlackjackCanvas.SCREEN_HEIGHT);
    }

    /**
     * Does what FIRE means in the current phase
     */
    private void fire()
    {
        switch (phase)
        {
            case PHASE_BET:
                if (CHIPS[selected] <= balance) deal(CHIPS[selected]);
            break;

            case PHASE_PLAY:
                play(ACTIONS[selected]);
            break;

            case PHASE_RESULT:
                // The next betting round clears the table.
                phase = PHASE_BET;
                stakes[0] = 0;
                stakes[1] = 0;
                selected = 0;
            break;
        }
    }

    /**
     * Stakes a bet and deals two cards each to the player and the dealer, the dealer's second face
     * down
     */
    private void deal(int bet)
    {
        if (52 - deckPos < RESHUFFLE_AT) shuffle();
        stakes[0] = bet;
        handCount = 1;
        currentHand = 0;
        handSize[0] = 0;
        handSize[DEALER] = 0;
        holeHidden = true;
        for (int i = 0; i < 2; i++)
        {
            dealCard(0);
            dealCard(DEALER);
        }
        phase = PHASE_PLAY;
        selected = 0;

        // Two cards make 21 only as an ace and a ten-value card: blackjack settles at once, 3:2,
        // or a push against the dealer's blackjack.
        if (total(hands[0], 2) == 21)
        {
            int win = (total(hands[DEALER], 2) == 21) ? 0 : bet * 3 / 2;
            balance = balance + win;
            finish((win == 0) ? "Blackjack, push" : "Blackjack! You win " + win);
        }
    }

    /**
     * Plays an action on the current hand; a double or split that isn't allowed does nothing
     */
    private void play(byte action)
    {
        int[] hand = hands[currentHand];
        int size = handSize[currentHand];
        switch (action)
        {
            case BlackjackCanvas.ACTION_HIT:
                dealCard(currentHand);
                // A hand over 21 is lost at once.
                if (total(hand, size + 1) > 21) nextHand();
            break;

            case BlackjackCanvas.ACTION_STAND:
                nextHand();
            break;

            case BlackjackCanvas.ACTION_DOUBLE:
                // The balance must cover every stake of the round with this one doubled.
                if (size == 2 && stakes[0] + stakes[1] + stakes[currentHand] <= balance)
                {
                    stakes[currentHand] = stakes[currentHand] * 2;
                    dealCard(currentHand);
                    nextHand();
                }
            break;

            case BlackjackCanvas.ACTION_SPLIT:
                // Two cards of one rank, once a round, and the balance must cover both stakes.
                if (size == 2 && hand[0] % 13 == hand[1] % 13 && handCount == 1 && stakes[0] * 2 <= balance)
                {
                    handCount = 2;
                    stakes[1] = stakes[0];
                    hands[1][0] = hand[1];
                    handSize[0] = 1;
                    handSize[1] = 1;
                    dealCard(0);
                    dealCard(1);
                }
            break;
        }
    }

    /**
     * Moves to the next hand; after the last one the dealer plays and the round is settled
     */
    private void nextHand()
    {
        currentHand++;
        if (currentHand < handCount) return;

        boolean allBust = true;
        for (int i = 0; i < handCount; i++)
        {
            if (total(hands[i], handSize[i]) <= 21) allBust = false;
        }
        // The dealer draws while under 17, and nothing when every player hand is bust.
        while (!allBust && total(hands[DEALER], handSize[DEALER]) < 17) dealCard(DEALER);

        int dealer = total(hands[DEALER], handSize[DEALER]);
        int net = 0;
        for (int i = 0; i < handCount; i++)
        {
            int player = total(hands[i], handSize[i]);
            if (player > 21 || (dealer <= 21 && player < dealer)) net = net - stakes[i];
            else if (dealer > 21 || player > dealer) net = net + stakes[i];
        }
        balance = balance + net;
        if (net > 0) finish("You win " + net);
        else if (net < 0) finish("You lose " + (-net));
        else finish("Push");
    }

    /**
     * Ends the round: the dealer's card turns face up and the game keeps the new balance
     */
    private void finish(String text)
    {
        result = text;
        holeHidden = false;
        phase = PHASE_RESULT;
        game.balance = balance;
    }

    private void dealCard(int hand)
    {
        game.playSfx(1);
        hands[hand][handSize[hand]] = deck[deckPos];
        handSize[hand]++;
        deckPos++;
    }

    private void shuffle()
    {
        for (int i = 0; i < 52; i++) deck[i] = i;
        for (int i = 51; i > 0; i--)
        {
            int j = random.nextInt(i + 1);
            int t = deck[i];
            deck[i] = deck[j];
            deck[j] = t;
        }
        deckPos = 0;
        game.playSfx(2);
    }

    /**
     * Totals the first n cards: picture cards count 10, and an ace 11 unless that takes the hand
     * over 21, then 1
     */
    private static int total(int[] cards, int n)
    {
        int sum = 0;
        int aces = 0;
        for (int i = 0; i < n; i++)
        {
            int rank = cards[i] % 13;
            if (rank == 0)
            {
                aces++;
                sum = sum + 11;
            }
            else if (rank >= 9) sum = sum + 10;
            else sum = sum + rank + 1;
        }
        while (sum > 21 && aces > 0)
        {
            sum = sum - 10;
            aces--;
        }
        return sum;
    }

    public void keyPressed(int action, int key)
    {
        // Cleared on every key, so onExit leaves only if the last key was -7.
        pendingCommand = 0;
        switch (action)
        {
            case Canvas.LEFT:
                needsRedraw = true;
                selected = (selected + 3) % 4;
            break;

            case Canvas.RIGHT:
                needsRedraw = true;
                selected = (selected + 1) % 4;
            break;

            case Canvas.FIRE:
                fireRequested = true;
                actionPending = true;
                needsRedraw = true;
            break;

            case 0:
                switch (key)
                {
                    case -7:
                        pendingCommand = key;
                        actionPending = true;
                        needsRedraw = true;
                    break;
                }
            break;

            default: break;
        }
    }

    public void onExit()
    {
        switch (pendingCommand)
        {
            case -7:
                // A round left unsettled is dropped: the balance changes only when one settles.
                game.goToScreen(BlackjackCanvas.SCREEN_MAIN_MENU);
                break;
        }
    }
}
