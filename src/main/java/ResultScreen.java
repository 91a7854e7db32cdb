/*
 * Shows a title and a score summed from the save data, two action labels, and a popup box that
 * grows open, shows a message, then closes itself. The constructor reads the save before loading
 * images. Render draws everything and steps the popup using the static messageVisible and message,
 * which other code can set. handleKey opens the score entry form or a web page.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen {
   private int score; // 成績值
   private Image background;
   private Image logo;
   private Image frameImage;
   /**
    * Render clears this flag once the popup has finished.
    */
   public static boolean messageVisible; // 上傳提示訊息顯示旗標
   public PlayerInfoScreen scoreForm; // 資料輸入画面

   private String rankTitle = "初生之蟲";
   public static String message; // 上傳提示訊息文字
   private int animStep; // 訊息動畫步驟
   private int messageStep; // 訊息顯示步驟
   /**
    * Counts render calls while the message is fully shown.
    */
   private int tickCounter;

   public ResultScreen() {
      // 有存檔時讀取分數
      if (SaveStore.hasSave()) {
         loadScore();
      }
      loadImages();
   }

   // 繪製被裁切的圖片
    private void drawImageClipped(Graphics g, int x, int y, int w, int h, Image image, int srcX, int srcY) {
        g.setClip(x, y, w, h);
        g.drawImage(image, x - srcX, y - srcY, 0);
    }
 
   /**
    * Builds a box from a tile of at least 30 pixels: corners are 8 pixels wide, edges are 7 pixels
    * thick, and edge pieces are 10 pixels long.
    */
   private void drawFrame(Graphics g, int x, int y, int w, int h, Image frameImage, int fillColor) {
        g.setClip(0, 0, 240, 320);
        g.setColor(fillColor);
        g.fillRect(x + 5, y + 5, w - 10, h - 10);
        int i = 0;
 
        int j;
        // w / 10 - 1 edge pieces are drawn; for w 100 that is 9 pieces starting at x + 8, and the
        // corners drawn afterwards cover the ends.
        for (j = w / 10 - 1; i < j; ++i) {
            drawImageClipped(g, x + 8 + i * 10, y, 10, 7, frameImage, 10, 0);
            drawImageClipped(g, x + 8 + i * 10, y + h - 7, 10, 7, frameImage, 10, 23);
        }
 
        i = 0;
 
        for (j = h / 10 - 1; i < j; ++i) {
            drawImageClipped(g, x, y + 8 + i * 10, 7, 10, frameImage, 0, 10);
            drawImageClipped(g, x + w - 7, y + 8 + i * 10, 7, 10, frameImage, 23, 10);
        }
 
        drawImageClipped(g, x, y, 8, 8, frameImage, 0, 0);
        drawImageClipped(g, x + w - 8, y, 8, 8, frameImage, 22, 0);
        drawImageClipped(g, x, y + h - 8, 8, 8, frameImage, 0, 22);
        drawImageClipped(g, x + w - 8, y + h - 8, 8, 8, frameImage, 22, 22);
        g.setClip(0, 0, 240, 320);
    }

   public final void render(Graphics g) {
      g.drawImage(this.background, 0, 0, 0);
      g.setClip(67, 25, 106, 54);
      // The image is offset so that source row 216 of the shared sheet lands at the top of the 106
      // by 54 clip.
      g.drawImage(this.logo, 67, -191, 0);
      g.setClip(0, 0, 240, 320);
      if (this.score != 0) {
         // Labels are centred as wide characters, and digits as half-width; "初生之蟲" takes 4 ×
         // wideCharWidth.
         GraphicsUtil.drawOutlinedString(g, "稱號", 240 - FontInfo.wideCharWidth * 2 >> 1, 120, 16777215, 0, 0);
         GraphicsUtil.drawOutlinedString(g, String.valueOf(this.rankTitle), 240 - String.valueOf(this.rankTitle).length() * FontInfo.wideCharWidth >> 1, 140, 16777215, 0, 0);
         GraphicsUtil.drawOutlinedString(g, "分數", 240 - FontInfo.wideCharWidth * 2 >> 1, 160, 16777215, 0, 0);
         GraphicsUtil.drawOutlinedString(g, String.valueOf(this.score), 240 - String.valueOf(this.score).length() * FontInfo.wideCharWidth / 2 >> 1, 180, 16777215, 0, 0);
      } else {
         GraphicsUtil.drawOutlinedString(g, "稱號", 240 - FontInfo.wideCharWidth * 2 >> 1, 120, 16777215, 0, 0);
         GraphicsUtil.drawOutlinedString(g, this.rankTitle, 240 - this.rankTitle.length() * FontInfo.wideCharWidth >> 1, 140, 16777215, 0, 0);
         GraphicsUtil.drawOutlinedString(g, "分數", 240 - FontInfo.wideCharWidth * 2 >> 1, 160, 16777215, 0, 0);
         GraphicsUtil.drawOutlinedString(g, String.valueOf(this.score), 240 - String.valueOf(this.score).length() * FontInfo.wideCharWidth / 2 >> 1, 180, 16777215, 0, 0);
      }

      GraphicsUtil.drawOutlinedString(g, "上傳分數", 20, 280, 16777215, 7897856, 0);
      // Right-aligned 20 pixels from the edge, sized for four wide characters.
      GraphicsUtil.drawOutlinedString(g, "分數排行", 240 - FontInfo.wideCharWidth * 4 - 20, 280, 16777215, 7897856, 0);
      if (messageVisible) {
         // The box grows over six render calls; x = 100 − 10 × step and width = 40 + 20 × step
         // keep it centred on 120, ending at x 40 with width 160.
         if (this.animStep <= 5) {
            ++this.animStep;
            this.drawFrame(g, 100 - this.animStep * 10, 120, 40 + this.animStep * 20, 50, this.frameImage, 3164218);
         } else {
            this.drawFrame(g, 100 - this.animStep * 10, 120, 40 + this.animStep * 20, 50, this.frameImage, 3164218);
            GraphicsUtil.drawOutlinedString(g, message, 240 - (message.length() - 1) * FontInfo.wideCharWidth >> 1, 137, 16777215, 0, 0);
            // tickCounter is never reset, so messageStep reaches 2 within 20 render calls, after
            // which the popup is hidden and the steps are reset.
            if (this.messageStep < 2) {
               ++this.tickCounter;
               if (this.tickCounter % 10 == 0) {
                  ++this.messageStep;
               }
            } else {
               messageVisible = false;
               this.animStep = 0;
               this.messageStep = 0;
            }
         }
      }
   }

   public final void handleKey(int keyCode) {
      switch(keyCode) {
      case 10:
         // The form is created once and kept until releaseImages clears it.
         if (this.scoreForm == null) {
            this.scoreForm = new PlayerInfoScreen();
         }

         // Refreshes the score on the reused form before showing it.
         this.scoreForm.score = String.valueOf(this.score);
         GameMIDlet.instance.display.setCurrent(this.scoreForm.infoForm);
         break;
      // Case 11 falls through to the empty default case.
      case 11:
         GameMIDlet.openUrl("http://scores.example/mainpage/point/BeetleKing2/BeetleKing2.php");
         System.out.println("打開網頁");
      default:
      }
   }

   /**
    * The save holds three slots of 11 ints starting at index 29; −1 in the first int marks an
    * empty slot, and otherwise the int at offset + 3 is added. Slot 1 uses offsets 40 and 43.
    */
   private void loadScore() {
      int[] saveData = SaveStore.load();

      for(int slot = 0; slot < 3; ++slot) {
         int offset = 29 + slot * 11;
         if (saveData[offset] != -1) {
            System.out.println("甲虫k:" + saveData[offset]);
            this.score += saveData[offset + 3];
         } else {
            System.out.println("没有甲虫");
         }
      }

      System.out.println("讀取經驗值：" + this.score);
      // With no save, score stays 0 and the title stays at its initial value; a score of 12, for
      // example, gives "狂怒勇士".
      if (this.score <= 0) {
         this.rankTitle = "初生之蟲";
      } else if (this.score <= 5) {
         this.rankTitle = "披甲兵蟲";
      } else if (this.score <= 10) {
         this.rankTitle = "任俠勇士";
      } else if (this.score <= 20) {
         this.rankTitle = "狂怒勇士";
      } else if (this.score <= 30) {
         this.rankTitle = "威風勇士";
      } else if (this.score <= 40) {
         this.rankTitle = "大力勇士";
      } else {
         this.rankTitle = "神威武者";
      }

   }

   private void loadImages() {
      try {
         this.frameImage = Image.createImage("/JGG_GN.png");
         this.logo = Image.createImage("/base_Txt.png");
         this.background = Image.createImage("/baseback.png");
      } catch (IOException e) {
         System.out.println(e.getMessage() + " 异常");
      }

   }

   public final void releaseImages() {
      this.frameImage = null;
      this.background = null;
      this.logo = null;
      // Clearing the form makes the next key 10 press build a new one.
      this.scoreForm = null;
   }
}
