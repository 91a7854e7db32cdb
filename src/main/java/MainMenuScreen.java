/*
 * Draws the cover menu with two animated arrows and a highlighted entry, and moves a wrapping
 * selection through seven entries. The constructor loads the images; render reads selected and
 * advances the arrow animation on each call; moveSelection updates selected.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen {
   public int selected = 0;
   private byte itemCount = 7;
   private Image background;
   private Image selectImage;
   private Image arrow;
   private int arrowFrame;
   private int frameCounter;
   private int selectX = 55;
   private int arrowY = 262;
   

   public MainMenuScreen() {
      this.loadImages();
   }

   public final void render(Graphics g) {
      g.drawImage(this.background, 0, 0, 0);
      // The transform 2 is Sprite.TRANS_MIRROR, and the source width is 21 on frame 0 and 42 on
      // frame 1, so the 21-pixel clip shows the mirrored second frame on frame 1 and shifts it 5
      // pixels right.
      g.setClip(199 + this.arrowFrame * 5, this.arrowY, 21, 34);  //Arrow.png裁切
      g.drawRegion(this.arrow, 0, 0, 21 + this.arrowFrame * 21, 34, 2, 199 + this.arrowFrame * 5, this.arrowY, 0);
      // Left arrow (unflipped)
      g.setClip(20 - this.arrowFrame * 5, this.arrowY, 21, 34);  //設定裁切區域
      // On frame 1 the image origin moves 26 pixels left, so the clip at x 15 shows source columns
      // 21 to 42, which is the second frame.
      g.drawImage(this.arrow, 20 - this.arrowFrame * 21 - this.arrowFrame * 5, this.arrowY, 0);
      g.setClip(this.selectX, this.arrowY - 2, 129, 36);       //設定裁切區域
      // Each entry is a 38-pixel row of the strip, and the 36-pixel clip shows one row; with
      // selected 2 the image sits at y 184, exposing source rows 76 to 112.
      g.drawImage(this.selectImage, this.selectX, this.arrowY - this.selected * 38 - 2, 0);
      g.setClip(0, 0, 240, 320);

      // Animation frame switching every 5 ticks
      if (++this.frameCounter % 5 == 0) {
         // Toggles between 0 and 1 on every fifth render call.
         this.arrowFrame = ++this.arrowFrame % 2;
      }

      if (GameMIDlet.emulatorFlag) {
         // 顯示目前環境訊息
         GraphicsUtil.drawOutlinedString(g, GameMIDlet.platform,
               240 - GameMIDlet.platform.length() * FontInfo.wideCharWidth / 2 >> 1,
               180, 16777215, 0, 0);
      }
   }

   // 方向鍵選單移動處理
   public final void moveSelection(int keyCode) {
      // Wraps around: moving up from 0 gives 6, and moving down from 6 gives 0.
      if (keyCode == 8) {
         // 向上移動（循環選單）
         this.selected = --this.selected <= -1 ? this.itemCount - 1 : this.selected;
      } else if (keyCode == 9) {
         // 向下移動（循環選單）
         this.selected = ++this.selected >= this.itemCount ? 0 : this.selected;
      }
   }

   // 載入圖片
   private void loadImages() {
      try {
         this.background = Image.createImage("/Cover.png");
         this.arrow = Image.createImage("/Arrow.png");
         this.selectImage = Image.createImage("/MenuSelect.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Images are loaded only in the constructor, so render has nothing to draw after this call.
    */
   public final void releaseImages() {
      this.background = null;
      this.arrow = null;
      this.selectImage = null;
   }
}
