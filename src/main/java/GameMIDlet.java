/*
 * MIDlet entry point. The constructor stores the instance in a static field and records a platform
 * string, and startApp shows the MainCanvas singleton. Static helpers use that instance to exit or
 * to hand a URL to the device. submitScore sends a score as query parameters in a blocking HTTP
 * GET and reads the whole reply.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {

	public Display display;

	/**
	 * Set by the constructor and cleared by quitApp; openUrl and quitApp both dereference it.
	 */
	public static GameMIDlet instance;

	public static String platform;
	
	public static boolean emulatorFlag = false;
	
	public GameMIDlet() {
		instance = this;
		display = Display.getDisplay(this);
		GameMIDlet.platform = detectPlatform();
	}

	/**
	 * Only requests garbage collection; quitApp calls it before notifyDestroyed.
	 */
	public final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		System.gc();
	}

	public final void startApp() throws MIDletStateChangeException {
		display.setCurrent(MainCanvas.getInstance());
	}

	public final void pauseApp() {
	}

	public static final void quitApp() {
		try {
			instance.destroyApp(false);
			instance.notifyDestroyed();
			instance = null;
		} catch (MIDletStateChangeException _ex) {
		}
	}

	/**
	 * Returns true only when platformRequest returns true, which in MIDP means the suite must exit
	 * before the request is handled. Any exception gives false.
	 */
	public static final boolean openUrl(String url) {
		try {
		if (instance.platformRequest(url) == false) return false;//platformRequest方法用于打开指定的url目标。
			} catch (Exception e) {
				return false;
		}
		return true;
	}

	 // 向网站发送请求，成功返回true，失败返回false
 public final boolean submitScore(String nickname,String score,String number) {
   String url2 = "http://scores.example/mainpage/point/BeetleKing2/add_BeetleKing2.php?name=" + nickname + "&score=" + score + "&phone=" + number;

    InputConnection  UrlConnection  = null;
    ByteArrayOutputStream mHttpRecieve = null;
    DataInputStream dis = null;
    byte[] data = new byte[512];
   try {
      HttpConnection hc = (HttpConnection)Connector.open(url2);
      UrlConnection = (InputConnection)hc;
      dis = UrlConnection.openDataInputStream();
     mHttpRecieve = new ByteArrayOutputStream();
     int len=0;
     // Reads the reply in chunks of up to 512 bytes until the end of the stream.
     while( (len=dis.read(data))!=-1) {
        mHttpRecieve.write(data,0,len);
     }
      String strRecieve = new String(mHttpRecieve.toByteArray());
      mHttpRecieve.close();
      dis.close();
      hc.close();
      strRecieve = strRecieve.trim();
     // Any trimmed reply other than fail counts as success, including an empty one.
     if ( !strRecieve.equals("fail") ) {//成功返回OK，所以不等于fail的时候为成功
         return true;
     }
    }catch (Exception e) {
      // On an exception, closes whatever was opened and falls through to false.
      try {
        if (dis != null) dis.close();
        if (UrlConnection != null) UrlConnection.close();
      } catch (Exception closeError) {
      }
    }
  return false;
}

	/**
	 * The checks run in sequence, and the later class probes overwrite earlier results. Otherwise
	 * the value is the microedition.platform property, which may be null.
	 */
	public final String detectPlatform() {
		String platform = null;

		// determine which platform emulator is being used

		// 1.) SJBoy
		if (Runtime.getRuntime().totalMemory() == 8000000) {
			platform = "SJBoy";
		}
		// 2.) Sun J2ME WTK
		else if ("SunMicrosystems_wtk".equals(System.getProperty("microedition.platform"))) {
			platform = "WTK";
		} else {
			// determine actual phone/device platform
			platform = System.getProperty("microedition.platform");
		}

		// 3.) KEmulator
		try {
			Class.forName("emulator.Emulator");
			platform = "KEmulator";
		} catch (ClassNotFoundException _ex) {
		}

		// 4.) Sprint classes present
		try {
			Class.forName("com.sprintpcs.util.System");
			platform = "KEmulator";
		} catch (ClassNotFoundException _ex) {
		}
		return platform;
	}

}
