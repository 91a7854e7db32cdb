import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one music resource at a time. enabled is the player's music setting, switched by the sound
 * prompt and read before every play call.
 */
public final class SoundManager {

	public static boolean enabled;

	private Player player;

	/**
	 * A loopCount of -1 repeats until stop. With stopCurrent set, whatever is playing is stopped
	 * first.
	 */
	public final void play(String resource, String contentType, int loopCount, boolean stopCurrent) {
		if (stopCurrent) {
			stop();
		}
		try {
			InputStream in = getClass().getResourceAsStream(resource);
			player = Manager.createPlayer(in, contentType);
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
			System.out.println("Music Error!" + resource + " " + e.getMessage());
			player = null;
		}
	}

	public final void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
		} catch (Exception e) {
			System.out.println("Music Error!" + e.getMessage());
		}
		player.close();
		player = null;
	}
}
