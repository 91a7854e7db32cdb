/*
 * Checks the bag: paging, what items do to the beetle, moisture and the food store, breeding a
 * larva, and beetle death. The tests run in name order on the game opened in test a. Items are
 * added through the game's own bag method and used through the bag screen. runClockTo jumps the
 * clock forward so that timed effects happen within a test.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {

    static GameScreen game;
    static Vector bag;
    static ItemData[] items;

    static Beetle male(int slot) {
        return ((Beetle[]) Host.get(game, "males"))[slot];
    }

    /** Buys through the game's own bag code, as the shop does. */
    static void give(int id, int amount) {
        // Host.call finds the private method by its name and number of arguments.
        Host.call(game, "addToBag", items[id], amount);
    }

    /** Opens the bag, pages to the entry and uses it with F1. */
    static void use(int index) {
        Host.farmSlot(3);
        assertEquals(2, Host.get(game, "scene"));
        Host.press(Host.RIGHT, index);
        assertEquals(index, Host.get(game, "bagIndex"));
        Host.press(Host.SOFT1);
        assertEquals(0, Host.get(game, "scene"));
    }

    /** Runs the clock to the start of the given game minute. */
    static void runClockTo(int minute) {
        // Setting the minute before the target with frameTick 595 lets the next clock step land on
        // the wanted minute. The pause gives that minute's updates time to run.
        Host.set(game, "gameMinute", minute - 1);
        Host.set(game, "frameTick", 595);
        Host.waitFor(() -> (Integer) Host.get(game, "gameMinute") == minute, 3000);
        Host.pause(200);
    }

    @Test
    public void a_emptyBagShowsNothingAndGoesBack() {
        Host.startToMenu();
        game = Host.newGame();
        bag = (Vector) Host.get(game, "bag");
        items = (ItemData[]) Host.get(game, "items");
        Host.farmSlot(3);
        assertEquals(2, Host.get(game, "scene"));
        assertEquals(0, bag.size());
        // With an empty bag nothing is selected and F1 does nothing: the scene stays at 2 until
        // SOFT2.
        assertNull(Host.get(game, "selectedItem"));
        Host.press(Host.SOFT1);
        Host.press(Host.SOFT2);
        assertEquals(0, Host.get(game, "scene"));
    }

    @Test
    public void b_bagPagesAndItemsActOnTheBeetle() {
        Beetle beetle = male(0);
        give(5, 1);
        give(13, 1);
        give(7, 1);
        give(0, 1);
        Host.farmSlot(3);
        // Four items give indexes 0 to 3. Five RIGHTs stop at 3, then LEFT selects entry 2.
        Host.press(Host.RIGHT, 5);
        assertEquals(3, Host.get(game, "bagIndex"));
        Host.press(Host.LEFT);
        assertEquals(2, Host.get(game, "bagIndex"));
        assertSame(bag.elementAt(2), Host.get(game, "selectedItem"));
        Host.press(Host.SOFT2);

        beetle.hp = 20;
        // Item 5 heals 20 up to 100 and raises the maximum to 105. A single item is removed from
        // the bag when used, leaving 3.
        use(0);
        assertEquals(100, beetle.hp);
        assertEquals(105, beetle.maxHp);
        assertEquals(3, bag.size());

        beetle.energy = 40;
        use(0);
        assertEquals(90, beetle.energy);

        // Item 7 raises moisture from 30 to 100 over time and stays first in the bag, so use(1)
        // next reaches item 0, the food.
        Host.set(game, "humidity", 30);
        use(0);
        Host.waitFor(() -> (Integer) Host.get(game, "humidity") == 100, 3000);
        assertEquals(7, ((ItemData) bag.elementAt(0)).id);

        use(1);
        assertEquals(1, bag.size());
        ItemData food = (ItemData) Host.get(game, "foodStore");
        int hour = food.storeHour;
        // The food store records the hour it was put out and is worth 24 in all.
        assertEquals((Integer) Host.get(game, "gameMinute") / 60, hour);
        assertEquals(24, food.getTotalEffect());
        // one beetle eats one unit an hour: 7 hours leave 70%, the second picture
        runClockTo((hour + 7) * 60);
        assertEquals(1, food.slotIndex);
        // Nineteen hours on, the store is expected to be gone.
        runClockTo((hour + 19) * 60);
        assertNull(Host.get(game, "foodStore"));
    }

    @Test
    public void c_femaleMatesOnTheSoilLaysAndTheLarvaHatches() {
        // On the soil scene, SOFT2 turns watering on and SOFT1 goes back.
        Host.farmSlot(4);
        assertEquals(3, Host.get(game, "scene"));
        Host.press(Host.SOFT2);
        assertTrue((Boolean) Host.get(game, "watering"));
        Host.press(Host.SOFT1);
        assertEquals(0, Host.get(game, "scene"));
        bag.removeAllElements();

        give(10, 1);
        give(11, 1);
        // Item 10 puts out a female, and item 11 sets cooldown slot 1 to 8. With a female present,
        // farm slot 1 opens the soil scene in mating mode.
        use(0);
        assertNotNull(Host.get(game, "female"));
        use(0);
        assertEquals(8, ((int[]) Host.get(game, "cooldowns"))[1]);

        Host.farmSlot(1);
        assertEquals(3, Host.get(game, "scene"));
        assertTrue(game.mating);
        // The bag is now empty, so watering is refused with a popup.
        Host.press(Host.SOFT2);
        assertEquals("沒有噴水道具！", Host.get(game, "popupText"));
        FemaleInsect female = (FemaleInsect) Host.get(game, "female");
        // Mating, laying and the larva each follow on their own. Once the larva appears, the
        // female is gone and mating has ended.
        Host.waitFor(() -> female.canMate, 30000);
        Host.waitFor(() -> female.canLay, 30000);
        Host.waitFor(() -> Host.get(game, "larva") != null, 30000);
        assertNull(Host.get(game, "female"));
        assertFalse(game.mating);

        Larva larva = (Larva) Host.get(game, "larva");
        Host.waitFor(() -> !(Boolean) Host.get(game, "popupVisible"), 8000);
        Host.press(Host.ENTER);
        // Right after laying, the larva's popup reports 30 days left, and slot 1 has no male yet.
        assertEquals("距離孵化還需30天", Host.get(game, "popupText"));
        Host.press(Host.SOFT1);
        assertEquals(0, Host.get(game, "scene"));
        assertNull(male(1));
        // 2000 minutes after the larva started it is at stage 2. At 732 hours it hatches into a
        // male in slot 1.
        runClockTo(larva.startTime + 2000);
        assertEquals(2, larva.stage);
        runClockTo(larva.startTime + 732 * 60);
        assertNull(Host.get(game, "larva"));
        assertNotNull(male(1));
    }

    @Test
    public void d_ragePotionKillsAWeakBeetleAndTheLastDeathEndsTheGame() {
        bag.removeAllElements();
        give(9, 2);
        // Item 9 kills a beetle at 50 hp. The current beetle moves to the hatched one in slot 1,
        // and play goes on.
        male(0).hp = 50;
        use(0);
        assertNull(male(0));
        assertEquals("甲蟲死亡!", Host.get(game, "popupText"));
        assertEquals((byte) 1, Host.get(game, "currentMaleIndex"));
        Host.waitFor(() -> !(Boolean) Host.get(game, "popupVisible"), 8000);
        assertEquals(Host.PLAY, Host.state());

        // At 40 hp the last beetle dies too, which ends the game: the main menu returns and the
        // play screen is dropped.
        male(1).hp = 40;
        use(0);
        assertEquals("甲蟲死亡,遊戲結束!", Host.get(game, "popupText"));
        Host.menu();
        assertNull(Host.game());
    }
}
