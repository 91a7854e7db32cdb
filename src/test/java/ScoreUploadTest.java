/*
 * Checks the score screen's network features against a local stub server. The tests run in name
 * order because they share one upload form and one server process. The first expects the ranking
 * key to pass the ranking page address to the emulator's messages, and the second feeds bad names
 * and phone numbers to the form. The third points the HTTP proxy at a free local port, then
 * uploads once with nothing listening and once after starting the stub there.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreUploadTest {

    /**
     * Ranking page address; once the third test sets the proxy properties, the stub answers for
     * this path.
     */
    static final String RANKING = "http://scores.example/mainpage/point/BeetleKing2/BeetleKing2.php";

    /**
     * Stub server process, started by the third test and destroyed after all tests.
     */
    static Process server;
    static PlayerInfoScreen form;

    /** Fills the form and chooses its upload command, as the device does. */
    static void upload(String name, String phone) {
        form.nameField.setString(name);
        form.phoneField.setString(phone);
        form.commandAction((Command) Host.get(form, "uploadCommand"), form.infoForm);
    }

    static Object current() {
        return GameMIDlet.instance.display.getCurrent();
    }

    static String alertText() {
        // Waits up to 3 s for an alert to replace the form before reading its text.
        Host.waitFor(() -> current() instanceof Alert, 3000);
        return ((Alert) current()).getString();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void a_rankingKeyAsksTheHostToOpenTheRankingPage() {
        List<String> messages = new ArrayList<>();
        // Records the text of emulator messages, where the ranking address is expected to show up.
        Message.addListener((level, title, text, error) -> messages.add(text));
        Host.startToMenu();
        Host.menuEntry(6);
        Host.waitFor(() -> Host.state() == Host.SCORE && Host.get(Host.screen, "scoreScreen") != null, 5000);
        Host.press(Host.SOFT2);
        Host.waitFor(() -> messages.toString().contains(RANKING), 3000);
        assertEquals(Host.SCORE, Host.state());
    }

    @Test
    public void b_formChecksTheNameAndPhoneAndReturnsToItself() {
        // SOFT1 on the score screen opens the player form held in the score screen's scoreForm
        // field.
        Host.press(Host.SOFT1);
        form = ((ResultScreen) Host.get(Host.screen, "scoreScreen")).scoreForm;
        Host.waitFor(() -> current() == form.infoForm, 3000);
        // Each rejected input shows an alert, then returns to the form so the next upload can
        // reuse it: an empty name, a phone starting 08 and a nine-digit phone.
        upload("", "0912345678");
        assertEquals("請輸入姓名!", alertText());
        Host.waitFor(() -> current() == form.infoForm, 3000);
        upload("Tom", "0812345678");
        assertEquals("電話號碼有誤!", alertText());
        Host.waitFor(() -> current() == form.infoForm, 3000);
        upload("Tom", "091234567");
        assertEquals("電話號碼有誤!", alertText());
        Host.waitFor(() -> current() == form.infoForm, 3000);
    }

    @Test
    public void c_uploadFailsWithoutAServerAndIsRecordedByOne() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port with nothing listening, used first
        // as a dead proxy and later as the stub's port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Nothing is listening yet, so the upload fails and the display returns to the score
        // screen.
        upload("Tom", "0912345678");
        assertEquals("上傳失敗", ResultScreen.message);
        Host.waitFor(() -> current() == Host.screen, 3000);

        server = new ProcessBuilder("java", "stubs/ScoreServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // The stub prints this line once it is listening, so reading it waits until uploads can
        // reach the stub.
        assertTrue(out.readLine().contains("score server"));
        Host.press(Host.SOFT1);
        upload("小明", "0912345678");
        assertEquals("上傳成功", ResultScreen.message);
        assertTrue(ResultScreen.messageVisible);
        // The stub's next line shows what it recorded: the name, a score of 0 and the phone.
        assertEquals("recorded 小明 0 0912345678", out.readLine());
        // URL connections also use the proxy properties, so this reads the ranking page from the
        // stub.
        try (BufferedReader page = new BufferedReader(new InputStreamReader(
                new URL(RANKING).openStream(), StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            for (String line; (line = page.readLine()) != null;) {
                text.append(line);
            }
            assertTrue(text.toString().contains("<li>小明 0</li>"));
        }
    }
}
