/*
 * Checks saving and continuing through the game's menus. The tests run in name order because each
 * one relies on what the one before leaves. The first uses an empty record store. The second saves
 * a game set up with known values. The third backdates that save and continues into a new game to
 * compare the values, and the fourth reads the score from the same save.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

    /**
     * Game built in the second test, kept so the third can check that continuing creates a
     * different instance.
     */
    static GameScreen game;

    @Test
    public void a_continueWithoutASaveSaysThereIsNone() throws Exception {
        Host.startToMenu();
        // the store is there but holds no saved game
        RecordStore.openRecordStore("BeetleKingII_TaiWan", true).closeRecordStore();
        // Entry 2 of the main menu is continue: with no save it shows the record notice, and 1.5 s
        // later the menu is still up with no game.
        Host.menuEntry(2);
        assertTrue(Host.screen.recordShown);
        Host.pause(1500);
        assertEquals(Host.MENU, Host.state());
        assertNull(Host.game());
        Host.menuEntry(6);
        Host.waitFor(() -> Host.state() == Host.SCORE && Host.get(Host.screen, "scoreScreen") != null, 5000);
        assertEquals(0, Host.get(Host.get(Host.screen, "scoreScreen"), "score"));
        Host.press(Host.LEFT);
    }

    @Test
    public void b_pauseMenuMovesSavesAfterTheSoundPromptAndResumes() {
        game = Host.newGame();
        Host.set(game, "money", 1234);
        Host.set(game, "humidity", 80);
        Host.set(game, "gameMinute", 500);
        Beetle beetle = ((Beetle[]) Host.get(game, "males"))[0];
        beetle.setExperience(25);
        ItemData[] items = (ItemData[]) Host.get(game, "items");
        Host.call(game, "addToBag", items[3], 2);
        Host.call(game, "addToBag", items[10], 1);
        Host.call(game, "addToBag", items[6], 1);
        // Uses one of the first bag slot (item 3, two held) and one of the second (item 10). The
        // third test expects one item 3 left, item 10 gone and item 3 in the food store.
        Host.call(game, "useItem", 0, 1);
        Host.call(game, "useItem", 1, 1);

        Host.farmSlot(7);
        MenuScreen menu = Host.pauseMenu();
        assertSame(game, menu.playScreen);
        // The pause menu wraps: UP from button 0 selects the last button, 3, and DOWN from there
        // returns to 0.
        Host.press(Host.UP);
        assertEquals(3, Host.get(menu, "selectedButton"));
        Host.press(Host.DOWN);
        assertEquals(0, Host.get(menu, "selectedButton"));
        // Button 1 leads to the sound prompt; after SOFT2 answers it, the pause menu comes back
        // still bound to the same game.
        Host.press(Host.DOWN);
        Host.press(Host.ENTER);
        Host.waitFor(() -> Host.state() == Host.SOUND_PROMPT, 5000);
        Host.press(Host.SOFT2);
        menu = Host.pauseMenu();
        assertSame(game, menu.playScreen);
        // Button 2 saves; slot 78 of the stored array holds the money.
        Host.press(Host.DOWN, 2);
        Host.press(Host.ENTER);
        assertTrue((Boolean) Host.get(menu, "showSaveMessage"));
        assertEquals("存檔成功!", Host.get(menu, "message"));
        assertEquals(1234, SaveStore.load()[78]);

        // Button 3 resumes play on the same game without asking it to exit.
        Host.press(Host.DOWN);
        Host.press(Host.ENTER);
        Host.waitFor(() -> Host.state() == Host.PLAY, 5000);
        assertSame(game, Host.game());
        assertFalse(game.exitRequested);
    }

    @Test
    public void c_continueBringsTheSavedGameBack() {
        // the save is dated three minutes ago
        int[] data = SaveStore.load();
        GameScreen.saveTimeText = String.valueOf(System.currentTimeMillis() - 180000);
        SaveStore.save(data);

        // Button 0 of the pause menu leaves to the main menu and drops the running game, so
        // continue must rebuild it from the save.
        Host.farmSlot(7);
        Host.pauseMenu();
        Host.press(Host.ENTER);
        Host.menu();
        assertNull(Host.game());
        Host.menuEntry(2);
        // Loading can take long, so this waits up to 20 s for the loaded game to reach screen
        // state 1.
        Host.waitFor(() -> Host.game() != null && (Integer) Host.get(Host.game(), "screenState") == 1, 20000);
        GameScreen loaded = Host.game();
        assertNotSame(game, loaded);
        assertEquals(1234, Host.get(loaded, "money"));
        // Saved 500 minutes, plus 3 for the 180000 ms the save was backdated, plus 1.
        assertEquals(1 + 3 + 500, Host.get(loaded, "gameMinute"));
        assertEquals(80, Host.get(loaded, "humidity"));
        Beetle beetle = ((Beetle[]) Host.get(loaded, "males"))[0];
        assertEquals(25, beetle.experience);
        Vector bag = (Vector) Host.get(loaded, "bag");
        assertEquals(2, bag.size());
        assertEquals(3, ((ItemData) bag.elementAt(0)).id);
        assertEquals(1, ((ItemData) bag.elementAt(0)).num);
        assertEquals(6, ((ItemData) bag.elementAt(1)).id);
        ItemData food = (ItemData) Host.get(loaded, "foodStore");
        assertEquals(3, food.id);
        // The stored food keeps the hour it went in: 500 / 60 = 8.
        assertEquals(500 / 60, food.storeHour);
        assertEquals(72, food.getTotalEffect());
        assertNotNull(Host.get(loaded, "female"));
    }

    @Test
    public void d_scoreScreenTitleAndScoreComeFromTheSavedExperience() {
        Host.farmSlot(7);
        Host.pauseMenu();
        Host.press(Host.ENTER);
        Host.menuEntry(6);
        Host.waitFor(() -> Host.state() == Host.SCORE && Host.get(Host.screen, "scoreScreen") != null, 5000);
        ResultScreen score = (ResultScreen) Host.get(Host.screen, "scoreScreen");
        // The score equals the experience of 25 set before saving.
        assertEquals(25, Host.get(score, "score"));
        assertEquals("威風勇士", Host.get(score, "rankTitle"));
        Host.press(Host.LEFT);
        Host.menu();
    }
}
