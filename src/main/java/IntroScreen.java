/*
 * Shows the game's scrolling help text over a titled background. The constructor wraps the text
 * once into lines, 160 pixels wide. paint draws the lines shifted by scrollY, and scroll moves
 * that offset one row at a time between 0 and a bottom limit. A blinking arrow is drawn until the
 * bottom is reached.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen {

	private String[] lines; // 將文字分行後的陣列
	private int scrollY = 0; // Y ,移動用
	private Image background, arrowImage, titleImage;
	private int arrowFrame, frameCounter; // 圖片的畫格
	private int rowHeight; // 每列高度
	private int viewHeight = 170; // 滾動大小
	// 介紹文章
	private String introText = "\t這是一支甲蟲養成遊戲，一開始玩家將獲得一隻甲蟲（分成三個遊戲依次為南洋大兜蟲、高砂鋸鍬形蟲、台灣角金龜）並開始進行每日的餵養及訓練，甲蟲在箱內會四處走來走去，最多只能容納三隻，超過就會互相鬥毆而造成傷亡，訓練時訓練的目的在於提升體力及攻擊成功率。對方為一隻木製甲蟲，不會反擊，每發動一次攻擊時即會損失體力，但該技能的成功率會相對提升，當體力低於30點時訓練即結束，回到飼養畫面時體力值即為剩餘體力，在體力值不足30點時無法做訓練及戰鬥。而每次戰鬥時一共會有三種甲蟲隨機對戰，即高級對手海神大兜蟲、中級對手巨扁鍬形蟲、一般級對手犀角金龜。\n\t遊戲中有商店可以購買各項商品，例如食物、藥劑、道具等等，在免費版本中的「賣出」無法兌換實際金錢，只能變成虛擬的金錢，虛擬的金錢仍可以買道具。按「買進」之後即會在桌上出現各項道具的小圖，玩家可以按左右方向鍵來選擇，當按下中間鍵時，即彈出購買視窗，在甲蟲的生命周期結束之前，玩家需要讓它們產卵並孵化成功，才能在培育出更多新的甲蟲，所以為了讓幼蟲順利成長，腐質土的品質及環境控制也是一項重要的因素。\n\t飼養畫面指標選好甲蟲時按中間鍵即可將甲蟲移到培育畫面中，在培育畫面中會有一隻母蟲自動爬到公蟲身上開始交配，結束後母蟲會爬下來在土裡面產下一顆卵後即消失，這時指標在甲蟲身上時再按一次中間鍵即可將公甲蟲移回飼養畫面，當幼蟲化蛹成蟲之後也是如此。一般溼度若低於一半時蟲卵將不會孵化，當溼度為0時，蟲卵及幼蟲會立即死亡，當幼蟲化蛹為成蟲時，應立即移到飼養畫面，否則會因為沒有食物而餓死，若舊甲蟲死去後沒有新甲蟲出現，則遊戲結束。";

	public IntroScreen() {
		// Each row is the font height plus 2 pixels of spacing.
		rowHeight = FontInfo.fontHeight + 2;
		loadImages();
	}

	public final void paint(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		g.setClip(67, 25, 106, 54);
		g.drawImage(titleImage, 67, 25, 0);
		g.setClip(0, 0, 240, 320);

		GraphicsUtil.drawTextLines(g, lines, FontInfo.defaultFont,
				40, 85, rowHeight, viewHeight, scrollY, 0);

		// The arrow is hidden only when scrollY sits exactly at the bottom limit that scroll
		// clamps to.
		if (scrollY != -rowHeight * lines.length + (viewHeight - rowHeight - 20)) {
			g.setClip(106, 265 + arrowFrame * 10, 28, 15);
			// Each frame shows half of the arrow image: frame 0 clips at 265 with the image at
			// 265, which shows its rows 0 to 14; frame 1 clips at 275 with the image at 260, which
			// shows rows 15 to 29 and drops 10 px.
			g.drawImage(arrowImage, 78, 265 + arrowFrame * 10 - arrowFrame * 15, 0);
		}

		if (++frameCounter % 5 == 0) {
			arrowFrame = ++arrowFrame % 2;
		}
	}

	public final void scroll(int direction) {
		if (direction == 6) {
			scrollY += rowHeight;
			if (scrollY >= 0) {
				scrollY = 0;
			}
		} else if (direction == 7) {
			scrollY -= rowHeight;
			// Worked example: with rowHeight 14 and 20 lines, the limit is -280 + (170 - 14 - 20)
			// = -144.
			if (scrollY < -rowHeight * lines.length + (viewHeight - rowHeight - 20)) {
				scrollY = -rowHeight * lines.length + (viewHeight - rowHeight - 20);
			}
		}
	}

	private void loadImages() {
		try {
			background = Image.createImage("/baseback.png");
			arrowImage = Image.createImage("/Up_Arrow.png");
			titleImage = Image.createImage("/base_Txt.png");
		} catch (IOException ex) {
			System.out.println(ex.getMessage() + " 异常");
		}
		lines = GraphicsUtil.wrapText(introText,
				FontInfo.defaultFont, 160);
		// The raw text is needed only for this single wrap.
		introText = null;
	}

	public final void releaseImages() {
		background = null;
		arrowImage = null;
		titleImage = null;
	}
}
