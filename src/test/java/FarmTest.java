/*
 * Checks a new game's farm: the first save, beetles staying on screen, the clock, beetle and menu
 * selection, and buying and selling in the shop. The tests run in name order. Test a starts the
 * midlet and stores the game in the static field for the rest. The shop tests rely on the money
 * and bag that earlier steps leave.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmTest {

    static GameScreen game;

    @Test
    public void a_newGameLoadsToTheFarmAndWritesTheFreshGame() {
        Host.startToMenu();
        assertFalse(SaveStore.hasSave());
        Host.menuEntry(1);
        // Entry 1 starts a new game. The save must appear between loading steps 30 and 40, so a
        // save written earlier or later fails one of the two checks.
        Host.waitFor(() -> Host.game() != null && (Integer) Host.get(Host.game(), "loadStep") >= 30, 10000);
        assertFalse(SaveStore.hasSave());
        Host.waitFor(() -> (Integer) Host.get(Host.game(), "loadStep") >= 40, 5000);
        assertTrue(SaveStore.hasSave());
        int[] saved = SaveStore.load();
        assertEquals(1, saved[0]);
        assertEquals(0, saved[29]);
        assertEquals(50, saved[77]);
        // Slot 78 holds 2000, the money the shop test e starts from.
        assertEquals(2000, saved[78]);
        Host.waitFor(() -> (Integer) Host.get(Host.game(), "screenState") == 1, 5000);
        game = Host.game();
        assertEquals(Host.PLAY, Host.state());
    }

    @Test
    public void b_beetlesStayInsideTheBox() {
        Beetle beetle = ((Beetle[]) Host.get(game, "males"))[0];
        // a bounce keeps the centre 20 pixels inside the screen; a new pose may shift it by 10
        for (int i = 0; i < 60; i++) {
            assertTrue(beetle.getCenterX() > 8 && beetle.getCenterX() < 232);
            assertTrue(beetle.getCenterY() > 8 && beetle.getCenterY() < 312);
            Host.pause(50);
        }
    }

    @Test
    public void c_theClockHealsDriesAndCountsDays() {
        Beetle beetle = ((Beetle[]) Host.get(game, "males"))[0];
        beetle.damage(30);
        beetle.drainEnergy(30);
        // 30 damage and 30 drain leave 70 of each. frameTick 240 brings the next healing tick,
        // which the test expects to raise each to 71.
        Host.set(game, "frameTick", 240);
        Host.waitFor(() -> beetle.hp == 71, 3000);
        Host.waitFor(() -> beetle.energy == 71, 8000);
        int humidity = (Integer) Host.get(game, "humidity");
        // Minute 1439 with frameTick 590 lets the clock roll to minute 1440 within the wait. The
        // test expects a gain of 5 to both values at that minute, besides the loss of 1.
        Host.set(game, "gameMinute", 24 * 60 - 1);
        Host.set(game, "frameTick", 590);
        Host.waitFor(() -> (Integer) Host.get(game, "gameMinute") == 24 * 60, 3000);
        // minute 1440 is a 15th minute: moisture falls by 2, below 50, which costs 1 of each
        assertEquals(humidity - 2, Host.get(game, "humidity"));
        assertEquals(71 + 5 - 1, beetle.hp);
        assertEquals(71 + 5 - 1, beetle.energy);
    }

    @Test
    public void d_upAndDownChooseTheNextBeetleAndLeftRightMoveTheMenu() {
        Beetle[] males = (Beetle[]) Host.get(game, "males");
        // A beetle in slot 2 with slot 1 empty shows that DOWN skips empty slots and UP wraps back
        // past them to 0. The index is a byte, hence the byte casts.
        males[2] = new Beetle();
        Host.press(Host.DOWN);
        assertEquals((byte) 2, Host.get(game, "currentMaleIndex"));
        assertSame(males[2], Host.get(game, "currentMale"));
        Host.press(Host.UP);
        assertEquals((byte) 0, Host.get(game, "currentMaleIndex"));
        assertSame(males[0], Host.get(game, "currentMale"));
        males[2] = null;
        // The seven-slot menu stops at its ends. LEFT from 0 stays at 0, and eight RIGHTs end at 6
        // with the scroll at 6. Two LEFTs then reach slot 4 with menuPointer at 0.
        Host.press(Host.LEFT);
        assertEquals(0, Host.get(game, "menuSlot"));
        Host.press(Host.RIGHT, 8);
        assertEquals(6, Host.get(game, "menuSlot"));
        assertEquals(6, Host.get(game, "menuScroll"));
        Host.press(Host.LEFT, 2);
        assertEquals(4, Host.get(game, "menuSlot"));
        assertEquals(0, Host.get(game, "menuPointer"));
    }

    @Test
    public void e_shopSellsAnItemInQuantitiesAndRefusesWithoutMoney() {
        Host.farmSlot(2);
        assertEquals(1, Host.get(game, "scene"));
        Host.press(Host.ENTER);
        assertEquals(1, Host.get(game, "shopMode"));
        // In buy mode, ingredient 4 costs 500 each. The quantity is capped at 10, so 12 presses
        // give 10 and 7 back give 3. Three cost 1500, leaving 500 of 2000.
        Host.press(Host.RIGHT, 4);
        assertEquals(4, Host.get(game, "ingredientIndex"));
        Host.press(Host.SOFT1);
        assertEquals(3, Host.get(game, "shopMode"));
        Host.press(Host.RIGHT, 12);
        assertEquals(10, Host.get(game, "quantity"));
        Host.press(Host.LEFT, 7);
        assertEquals(3, Host.get(game, "quantity"));
        Host.press(Host.SOFT1);
        assertEquals("購買成功!", Host.get(game, "popupText"));
        assertEquals(2000 - 3 * 500, Host.get(game, "money"));
        Vector bag = (Vector) Host.get(game, "bag");
        assertEquals(1, bag.size());
        assertEquals(4, ((ItemData) bag.elementAt(0)).id);
        assertEquals(3, ((ItemData) bag.elementAt(0)).num);

        Host.waitFor(() -> !(Boolean) Host.get(game, "popupVisible"), 5000);
        // A second purchase of 3 needs 1500 but only 500 is left, so it is refused with money and
        // bag unchanged.
        Host.press(Host.SOFT1);
        assertEquals("金錢不夠!", Host.get(game, "popupText"));
        assertEquals(500, Host.get(game, "money"));
        assertEquals(3, ((ItemData) bag.elementAt(0)).num);
    }

    @Test
    public void f_sellingNeedsTwoBeetlesAndSellsTheOneShown() {
        Host.waitFor(() -> !(Boolean) Host.get(game, "popupVisible"), 5000);
        // Two SOFT2 presses back out to shop mode 0. Selling is refused while only one beetle is
        // owned.
        Host.press(Host.SOFT2);
        Host.press(Host.SOFT2);
        assertEquals(0, Host.get(game, "shopMode"));
        Host.press(Host.RIGHT);
        Host.press(Host.ENTER);
        assertEquals("甲蟲數量不夠!", Host.get(game, "popupText"));
        assertEquals(0, Host.get(game, "shopMode"));

        Beetle[] males = (Beetle[]) Host.get(game, "males");
        // With a second beetle in slot 2, sell mode shows it after one RIGHT. Selling empties its
        // slot and brings the view back to slot 0.
        males[2] = new Beetle();
        Host.waitFor(() -> !(Boolean) Host.get(game, "popupVisible"), 5000);
        Host.press(Host.ENTER);
        assertEquals(2, Host.get(game, "shopMode"));
        Host.press(Host.RIGHT);
        assertSame(males[2], Host.get(game, "currentMale"));
        Host.press(Host.SOFT1);
        assertEquals("賣出成功!", Host.get(game, "popupText"));
        assertNull(males[2]);
        assertSame(males[0], Host.get(game, "currentMale"));
        Host.press(Host.SOFT2);
        assertEquals(0, Host.get(game, "scene"));
    }
}
