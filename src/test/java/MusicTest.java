/*
 * Checks which music track plays in each scene and how the sound prompt switches it. playing()
 * reads the private player of MainCanvas.sound and names the track by its first note. The tests
 * run in name order on one running midlet. Test a starts it, test b opens the game, and test c
 * continues that game.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicTest {

    /**
     * These are the first notes of the menu, farm and battle tracks. NONE means there is no
     * started player.
     */
    static final int MENU = 60, FEED = 65, FIGHT = 57, NONE = -1;

    /** The first note of the track that is playing: each placeholder track starts on its own note. */
    static int playing() {
        Player player = (Player) Host.get(MainCanvas.sound, "player");
        // A player that exists but is not started counts as silent.
        if (player == null || player.getState() != Player.STARTED) {
            return NONE;
        }
        // The player keeps its MIDI data in a field named sequence, and the first NOTE_ON in track
        // 0 gives the note.
        Sequence sequence = (Sequence) Host.get(player, "sequence");
        for (int i = 0; i < sequence.getTracks()[0].size(); i++) {
            MidiEvent event = sequence.getTracks()[0].get(i);
            if (event.getMessage() instanceof ShortMessage
                    && ((ShortMessage) event.getMessage()).getCommand() == ShortMessage.NOTE_ON) {
                return ((ShortMessage) event.getMessage()).getData1();
            }
        }
        return NONE;
    }

    static void waitForTrack(int track) {
        Host.waitFor(() -> playing() == track, 10000);
    }

    static GameScreen game;

    @Test
    public void a_soundPromptTurnsTheMenuMusicOnAndOff() {
        Host.startToMenu();
        // Nothing plays until the prompt's SOFT1 turns music on. SOFT2 turns it off and stops the
        // track at once.
        assertEquals(NONE, playing());
        Host.menuEntry(5);
        Host.waitFor(() -> Host.state() == Host.SOUND_PROMPT, 3000);
        Host.press(Host.SOFT1);
        assertTrue(SoundManager.enabled);
        Host.menu();
        waitForTrack(MENU);
        // the track lasts two seconds and loops until stopped
        Host.pause(3000);
        assertEquals(MENU, playing());

        Host.menuEntry(5);
        Host.waitFor(() -> Host.state() == Host.SOUND_PROMPT, 3000);
        Host.press(Host.SOFT2);
        assertFalse(SoundManager.enabled);
        assertEquals(NONE, playing());
        Host.menu();
    }

    @Test
    public void b_eachSceneSwitchesToItsTrack() {
        Host.menuEntry(5);
        Host.waitFor(() -> Host.state() == Host.SOUND_PROMPT, 3000);
        Host.press(Host.SOFT1);
        Host.menu();
        game = Host.newGame();
        waitForTrack(FEED);
        // Shop and training use the menu track, and the battle uses the fight track. The farm's
        // feed track returns whenever a scene is left, including after a surrender by RIGHT then
        // ENTER.
        Host.farmSlot(2);
        waitForTrack(MENU);
        Host.press(Host.SOFT2);
        waitForTrack(FEED);
        Host.farmSlot(6);
        waitForTrack(FIGHT);
        Host.press(Host.RIGHT);
        Host.press(Host.ENTER);
        Host.waitFor(() -> (Integer) Host.get(game, "scene") == 0, 8000);
        waitForTrack(FEED);
        Host.farmSlot(5);
        waitForTrack(MENU);
        Host.press(Host.SOFT2);
        waitForTrack(FEED);
    }

    @Test
    public void c_pauseMenuAndItsSoundPromptAndTheReturnToTheMenu() {
        // Slot 7 opens the pause menu with the menu track. Its second entry opens the sound
        // prompt: off silences it, and on brings the menu track back.
        Host.farmSlot(7);
        waitForTrack(MENU);
        Host.pauseMenu();
        Host.press(Host.DOWN);
        Host.press(Host.ENTER);
        Host.waitFor(() -> Host.state() == Host.SOUND_PROMPT, 3000);
        Host.press(Host.SOFT2);
        Host.pauseMenu();
        assertEquals(NONE, playing());
        Host.press(Host.DOWN);
        Host.press(Host.ENTER);
        Host.waitFor(() -> Host.state() == Host.SOUND_PROMPT, 3000);
        Host.press(Host.SOFT1);
        Host.pauseMenu();
        waitForTrack(MENU);
        // UP then ENTER resumes the farm and its track. A fresh pause menu's ENTER returns to the
        // main menu, and entry 2 reaches the farm again with the feed track.
        Host.press(Host.UP);
        Host.press(Host.ENTER);
        Host.waitFor(() -> Host.state() == Host.PLAY, 5000);
        waitForTrack(FEED);

        Host.farmSlot(7);
        Host.pauseMenu();
        Host.press(Host.ENTER);
        Host.menu();
        waitForTrack(MENU);
        Host.menuEntry(2);
        Host.waitFor(() -> Host.game() != null && (Integer) Host.get(Host.game(), "screenState") == 1, 20000);
        waitForTrack(FEED);
    }
}
