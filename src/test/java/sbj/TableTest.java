package sbj;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sbj.Phone.*;

/**
 * Rounds at the table, each dealt from a known deck order: player, dealer, player, dealer, then
 * the cards drawn
 */
public class TableTest
{
    private static final int HIT = 0;
    private static final int STAND = 1;
    private static final int SPLIT = 2;
    private static final int DOUBLE = 3;
    private static final int PLAY = 1;
    private static final int RESULT = 2;
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

    private Object table;

    private void openTable(boolean resume) throws Exception
    {
        if (resume) press(RIGHT);
        press(FIRE);
        waitForScreen("TableScreen");
        table = screen();
    }

    /**
     * Selects a button, chip or action, and presses FIRE
     */
    private void choose(int index) throws Exception
    {
        while (getInt(table, "selected") != index) press(RIGHT);
        press(FIRE);
    }

    /**
     * Puts the cards on top of the deck ("A", "2" to "10", "J", "Q", "K") and bets a chip
     */
    private void bet(int chip, String cards) throws Exception
    {
        int[] deck = (int[]) get(table, "deck");
        String[] names = cards.split(" ");
        // A card's rank is its number modulo 13, ace first
        for (int i = 0; i < names.length; i++) deck[i] = Arrays.asList(RANKS).indexOf(names[i]);
        set(table, "deckPos", new Integer(0));
        choose(chip);
    }

    private int size(int hand) throws Exception
    {
        return ((int[]) get(table, "handSize"))[hand];
    }

    private int stake(int hand) throws Exception
    {
        return ((int[]) get(table, "stakes"))[hand];
    }

    private void assertRound(int phase, int balance) throws Exception
    {
        assertEquals("phase", phase, getInt(table, "phase"));
        assertEquals("balance", balance, getInt(table, "balance"));
    }

    @Test
    public void playBetsDealsPlaysAndSettlesARound() throws Exception
    {
        startAtMenu();
        openTable(false);
        bet(0, "5 10 6 7 9");
        assertEquals(2, size(0));
        assertEquals(2, size(2));
        assertEquals(10, stake(0));
        assertTrue(((Boolean) get(table, "holeHidden")).booleanValue());
        assertRound(PLAY, 1000);

        choose(HIT);
        assertEquals(3, size(0));
        choose(STAND);
        assertEquals("You win 10", get(table, "result"));
        assertRound(RESULT, 1010);
        assertEquals(1010, getInt(canvas(), "balance"));

        // The next deal, with fewer than 15 cards left, reshuffles a whole deck
        press(FIRE);
        set(table, "deckPos", new Integer(40));
        choose(0);
        assertEquals(4, getInt(table, "deckPos"));
        int[] deck = ((int[]) get(table, "deck")).clone();
        Arrays.sort(deck);
        for (int i = 0; i < 52; i++) assertEquals(i, deck[i]);
    }

    @Test
    public void resumeGoesOnFromTheBalanceSavedByExit() throws Exception
    {
        startAtMenu();
        openTable(false);
        bet(0, "10 10 9 7");
        choose(STAND);
        assertRound(RESULT, 1010);

        // A round left with the soft key is dropped unsettled.
        press(FIRE);
        bet(3, "10 10 9 7");
        press(SOFT_RIGHT);
        waitForScreen("MenuScreen");
        assertEquals(1010, getInt(canvas(), "balance"));

        press(UP);
        press(RIGHT);
        press(FIRE);
        start(true);
        waitForScreen("MenuScreen");
        openTable(true);
        assertEquals(1010, getInt(table, "balance"));
    }

    @Test
    public void acesCountElevenUnlessThatBusts() throws Exception
    {
        startAtMenu();
        openTable(false);
        // A A is 12, with 8 it is 20 and with K still 20
        bet(0, "A 10 A 8 8 K");
        choose(HIT);
        choose(HIT);
        assertEquals(4, size(0));
        assertRound(PLAY, 1000);
        choose(STAND);
        assertRound(RESULT, 1010);
    }

    @Test
    public void dealerStandsOnEvery17AndDrawsBelow() throws Exception
    {
        startAtMenu();
        openTable(false);
        // Soft 17: the dealer stands, and 18 wins
        bet(0, "10 A 8 6 5");
        choose(STAND);
        assertEquals(2, size(2));
        assertRound(RESULT, 1010);

        // 16: the dealer draws 5 and beats 18
        press(FIRE);
        bet(0, "10 10 8 6 5");
        choose(STAND);
        assertEquals(3, size(2));
        assertRound(RESULT, 1000);

        // A bust hand is lost at once, and the dealer draws nothing
        press(FIRE);
        bet(0, "10 10 6 6 K 5");
        choose(HIT);
        assertEquals(2, size(2));
        assertRound(RESULT, 990);
    }

    @Test
    public void blackjackPaysThreeToTwoOrPushesAgainstTheDealers() throws Exception
    {
        startAtMenu();
        openTable(false);
        bet(0, "A 10 K 7");
        assertRound(RESULT, 1015);

        press(FIRE);
        bet(0, "A A K Q");
        assertRound(RESULT, 1015);
    }

    @Test
    public void doubleOnlyOnTwoCardsAndWhenTheBalanceCoversIt() throws Exception
    {
        startAtMenu();
        openTable(false);
        bet(0, "5 10 6 7 9");
        choose(DOUBLE);
        assertEquals(20, stake(0));
        assertEquals(3, size(0));
        assertRound(RESULT, 1020);

        // Not on a third card
        press(FIRE);
        bet(0, "2 10 3 8 4");
        choose(HIT);
        choose(DOUBLE);
        assertEquals(10, stake(0));
        assertRound(PLAY, 1020);

        // Not when the balance can't cover the doubled stake
        choose(STAND);
        press(FIRE);
        set(table, "balance", new Integer(150));
        bet(3, "5 10 6 7 9");
        choose(DOUBLE);
        assertEquals(100, stake(0));
        assertEquals(2, size(0));
        assertRound(PLAY, 150);
    }

    @Test
    public void splitOnlyOnOneRankOnceARoundAndWhenTheBalanceCoversIt() throws Exception
    {
        startAtMenu();
        openTable(false);
        // 8 8 splits into 8 8 (16, loses) and 8 9 (17, pushes); the new pair doesn't split again
        bet(0, "8 10 8 7 8 9");
        choose(SPLIT);
        assertEquals(2, getInt(table, "handCount"));
        assertEquals(10, stake(1));
        press(FIRE);
        assertEquals(2, size(0));
        assertEquals(2, size(1));
        choose(STAND);
        choose(STAND);
        assertRound(RESULT, 990);

        // Not on two ten-value cards of different ranks
        press(FIRE);
        bet(0, "10 10 K 7");
        choose(SPLIT);
        assertEquals(1, getInt(table, "handCount"));

        // Not when the balance can't cover both stakes
        choose(STAND);
        press(FIRE);
        set(table, "balance", new Integer(150));
        bet(3, "8 10 8 7");
        choose(SPLIT);
        assertEquals(1, getInt(table, "handCount"));
        assertRound(PLAY, 150);
    }
}
