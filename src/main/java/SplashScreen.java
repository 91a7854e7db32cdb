/*
 * Two full-screen logo screens. Each draw method fills the 240x320 screen with a background color
 * and centers its logo, and releaseImages drops both references.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
	
	private Image firstLogo, secondLogo;
	
	public SplashScreen() {
		loadImages();
	}
	
	public final void drawFirstLogo(final Graphics g) {
		g.setColor(0x242121);
		g.fillRect(0, 0, 240, 320);
		// Centering example: a logo 100 pixels wide lands at x 70.
		g.drawImage(firstLogo, (240-firstLogo.getWidth())/2, (320-firstLogo.getHeight())/2, 0);
	}

	public final void drawSecondLogo(final Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(secondLogo, (240-secondLogo.getWidth())/2, (320-secondLogo.getHeight())/2, 0);
	}

	private void loadImages() {
		try {
			firstLogo = Image.createImage("/Logo_Phoenix.png");
			secondLogo = Image.createImage("/Logo_Showina.png");
		} catch (final Exception e) {
			// A failed load leaves the logo fields null.
			e.printStackTrace();
		}
	}
	
	public final void releaseImages() {
		firstLogo = null;
		secondLogo = null;
	}

}
