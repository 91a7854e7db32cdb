/*
 * Checks start-up and the main menu: the two logos, the wrapping of the seven entries, the
 * scrolling introduction, the link entry and exit. The tests run in name order, each continuing
 * from where the previous one left the canvas.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @Test
    public void a_startShowsBothLogosThenTheMenuWhoseSevenEntriesWrap() {
        Host.start();
        // the toolkit's platform name, as a string read at run time
        System.setProperty("microedition.platform", new String("SunMicrosystems_wtk"));
        assertEquals("WTK", GameMIDlet.instance.detectPlatform());
        assertEquals(Host.SPLASH, Host.state());
        // The canvas passes through subState -1 and then -3, one for each logo, before the menu
        // appears.
        Host.waitFor(() -> (Integer) Host.get(Host.screen, "subState") == -1, 2000);
        Host.waitFor(() -> (Integer) Host.get(Host.screen, "subState") == -3, 6000);
        MainMenuScreen menu = Host.menu();
        assertEquals(0, menu.selected);
        // Moving left from entry 0 wraps to 6. Two rights then wrap 6 to 0 and move on to 1.
        Host.press(Host.LEFT);
        assertEquals(6, menu.selected);
        Host.press(Host.RIGHT);
        Host.press(Host.RIGHT);
        assertEquals(1, menu.selected);
    }

    @Test
    public void b_introductionScrollsBetweenItsEndsAndAnyOtherKeyReturns() {
        Host.menuEntry(3);
        Host.waitFor(() -> Host.state() == Host.INTRO && Host.get(Host.screen, "introScreen") != null, 3000);
        IntroScreen intro = (IntroScreen) Host.get(Host.screen, "introScreen");
        int row = (Integer) Host.get(intro, "rowHeight");
        int lines = ((String[]) Host.get(intro, "lines")).length;
        // This is the lowest scroll position: a row of 20 and 10 lines give -200 + 130 = -70. UP
        // at the top and extra DOWNs at the bottom are held at the ends.
        int bottom = -row * lines + (170 - row - 20);
        Host.press(Host.UP);
        assertEquals(0, Host.get(intro, "scrollY"));
        Host.press(Host.DOWN);
        assertEquals(-row, Host.get(intro, "scrollY"));
        Host.press(Host.DOWN, lines);
        assertEquals(bottom, Host.get(intro, "scrollY"));
        Host.press(Host.UP);
        assertEquals(bottom + row, Host.get(intro, "scrollY"));
        Host.press(Host.ENTER);
        Host.menu();
        // ENTER leaves the introduction with entry 3 (index 2) still selected.
        assertEquals(2, Host.menu().selected);
    }

    @Test
    public void c_studioLinkGoesToTheHostsPlatformRequest() {
        List<String> messages = new ArrayList<>();
        Message.addListener((level, title, text, error) -> messages.add(text));
        // Entry 4 hands a platform request to the host, which shows up as a host message, while
        // the state stays MENU.
        Host.menuEntry(4);
        Host.waitFor(() -> messages.toString().contains("http://www.studio.example/wap/"), 3000);
        assertEquals(Host.MENU, Host.state());
    }

    @Test
    public void d_exitEndsTheMidlet() {
        assertNotNull(GameMIDlet.instance);
        Host.menuEntry(7);
        // Entry 7 ends the midlet: the instance is cleared and the canvas marks itself stopped.
        Host.waitFor(() -> GameMIDlet.instance == null, 3000);
        assertTrue((Boolean) Host.get(Host.screen, "stopped"));
    }
}
