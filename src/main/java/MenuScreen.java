/*
 * Runs the in-game menu of four buttons. Keys 6 and 7 move the selection with wraparound, and key
 * 12 activates the selected button. Three buttons only raise public request flags. The save button
 * calls playScreen.saveAll, and when that returns true, paint shows a popup that grows over six
 * paints, holds a message, then closes itself and resets its counters.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	// 回主頁的列表選單

	public GameScreen playScreen;
	private Image background, banner, popupImage, buttonImage;
	private int selectedButton, popupStep, frameCounter, popupWidthStep;
	public boolean showSaveMessage, menuRequested, resumeRequested,
			soundRequested;
	private String message;

	public MenuScreen() {
		loadImages();
	}

	private void drawClippedImage(Graphics g, int x, int y, int w, int h,
			Image img, int sx, int sy) {
		g.setClip(x, y, w, h);
		// The image is offset so that its source point (sx, sy) lands at (x, y), and the clip
		// shows only a w by h cell of it.
		g.drawImage(img, x - sx, y - sy, 0);
	}

	private void drawFrame(Graphics g, int x, int y, int w, int h, Image img,
			int baseColor) {
		g.setClip(0, 0, 240, 320);
		g.setColor(baseColor);
		g.fillRect(x + 5, y + 5, w - 10, h - 10);

		// Builds a nine-slice box: 10 px edge tiles from offset 10 along each side, 7 px thick,
		// then 8x8 corners from offsets 0 and 22, drawn last over the tile ends.
		for (byte i = 0; i < w / 10 - 1; i++) {
			drawClippedImage(g, x + 8 + i * 10, y, 10, 7, img, 10, 0);
			drawClippedImage(g, x + 8 + i * 10, y + h - 7, 10, 7, img, 10, 23);
		}
		for (byte i = 0; i < h / 10 - 1; i++) {
			drawClippedImage(g, x, y + 8 + i * 10, 7, 10, img, 0, 10);
			drawClippedImage(g, x + w - 7, y + 8 + i * 10, 7, 10, img, 23, 10);
		}

		drawClippedImage(g, x, y, 8, 8, img, 0, 0);
		drawClippedImage(g, x + w - 8, y, 8, 8, img, 22, 0);
		drawClippedImage(g, x, y + h - 8, 8, 8, img, 0, 22);
		drawClippedImage(g, x + w - 8, y + h - 8, 8, 8, img, 22, 22);

		g.setClip(0, 0, 240, 320);
	}

	public final void paint(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		g.setClip(67, 25, 106, 54);
		// Drawing at y -245 inside the clip at 25 shows image rows 270 to 323; IntroScreen draws
		// the same image at 25 to show its top rows.
		g.drawImage(banner, 67, -245, 0);
		g.setClip(0, 0, 240, 320);

		GraphicsUtil.drawImageClipped(g, 71, 100, 98, 35, buttonImage, 0, 0);
		GraphicsUtil.drawImageClipped(g, 71, 140, 98, 35, buttonImage, 0, 140);
		GraphicsUtil.drawImageClipped(g, 71, 180, 98, 35, buttonImage, 0, 35);
		GraphicsUtil.drawImageClipped(g, 71, 220, 98, 35, buttonImage, 0, 70);

		// The highlighted button is redrawn from column 98 of the same sheet row.
		switch (selectedButton) {
		case 0:
			GraphicsUtil.drawImageClipped(g, 71, 100, 98, 35, buttonImage, 98, 0);
			break;
		case 1:
			GraphicsUtil.drawImageClipped(g, 71, 140, 98, 35, buttonImage, 98, 140);
			break;
		case 2:
			GraphicsUtil.drawImageClipped(g, 71, 180, 98, 35, buttonImage, 98, 35);
			break;
		case 3:
			GraphicsUtil.drawImageClipped(g, 71, 220, 98, 35, buttonImage, 98, 70);
			break;
		}

		if (showSaveMessage) {
			if (popupWidthStep <= 5) {
				popupWidthStep++;
				// For step k the box starts at x = 100 - 10k and is 40 + 20k wide, so it stays
				// centred on 120; at k = 6 it spans 40 to 200.
				drawFrame(g, 100 - popupWidthStep * 10, 120, 40 + popupWidthStep * 20, 50,
						popupImage, 0x30483A);
			} else {
				drawFrame(g, 100 - popupWidthStep * 10, 120, 40 + popupWidthStep * 20, 50,
						popupImage, 0x30483A);
				GraphicsUtil.drawOutlinedString(g, message,
						(240 - (message.length() - 1) * FontInfo.wideCharWidth) >> 1, 137, 0xFFFFFF, 0x0, 0);

				// frameCounter is never reset, so the two popupStep increments take 11 to 20
				// paints, and one more paint closes the popup.
				if (popupStep < 2) {
					if (++frameCounter % 10 == 0)
						popupStep++;
				} else {
					showSaveMessage = false;
					popupStep = 0;
					popupWidthStep = 0;
				}
			}
		}
	}

	public final void moveSelection(int direction) {
		if (direction == 6) {
			// Key 6 moves up and wraps from 0 to 3; key 7 moves down and wraps from 3 to 0.
			selectedButton = --selectedButton < 0 ? 3 : selectedButton;
		} else if (direction == 7) {
			selectedButton = ++selectedButton > 3 ? 0 : selectedButton;
		}
	}

	public final void handleKey(int key) {
		// This class never clears the three request flags it sets.
		if (key == 12) {
			switch (selectedButton) {
			case 0:
				menuRequested = true;
				break;
			case 1:
				soundRequested = true;
				break;
			case 2:
				// A new save is ignored while the popup is showing. The popup appears only if
				// saveAll returns true.
				if (showSaveMessage)
					return;
				// playScreen must be assigned before the save button is activated.
				showSaveMessage = playScreen.saveAll();
				message = "存檔成功!";
				popupStep = 0;
				break;
			case 3:
				resumeRequested = true;
				break;
			default:
				break;
			}
		}
	}

	private void loadImages() {
		try {
			banner = Image.createImage("/base_Txt.png");
			background = Image.createImage("/baseback.png");
			popupImage = Image.createImage("/JGG_GN.png");
			buttonImage = Image.createImage("/GameMenuButton.png");
		} catch (IOException ex) {
			System.out.println(ex.getMessage() + " 异常");
		}
	}

	public final void releaseImages() {
		background = null;
		banner = null;
		popupImage = null;
		buttonImage = null;
	}
}
