/*
 * Asks whether to turn music on, drawing the question, a title cut from a shared sheet, and two
 * rows of a yes/no image in the bottom corners. handleKey writes the answer into
 * SoundManager.enabled.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundPromptScreen {
   private Image background;
   private Image yesNoImage;
   private Image titleImage;
   private String question = "是否開啟音樂?";

   public SoundPromptScreen() {
      this.loadImages();
   }

   public final void render(Graphics g) {
      g.setFont(FontInfo.defaultFont);
      g.drawImage(this.background, 0, 0, 0);
      // Centred as six wide characters.
      GraphicsUtil.drawOutlinedString(g, this.question, 240 - FontInfo.wideCharWidth * 6 >> 1, 150, 16777215, 0, 0);
      g.setClip(67, 25, 106, 54);
      // Source row 162 of the shared sheet lands at the top of the title clip.
      g.drawImage(this.titleImage, 67, -137, 0);
      g.setClip(0, 286, 48, 34);
      g.drawImage(this.yesNoImage, 0, 286, 0);
      g.setClip(192, 286, 48, 34);
      // Drawn 34 pixels higher than the clip, so the right corner shows the second 34-pixel row
      // while the left corner shows the first.
      g.drawImage(this.yesNoImage, 192, 252, 0);
   }

   private void loadImages() {
      try {
         this.background = Image.createImage("/baseback.png");
         this.yesNoImage = Image.createImage("/Yesorno.png");
         this.titleImage = Image.createImage("/base_Txt.png");
      } catch (IOException e) {
         System.out.println(e.getMessage() + " 异常");
      }

   }

   public final void releaseImages() {
      this.background = null;
      this.yesNoImage = null;
      this.titleImage = null;
   }

   /**
    * Key 10 turns sound on, key 11 turns it off, and any other key leaves it unchanged.
    */
   public final void handleKey(int keyCode) {
      switch(keyCode) {
      case 10:
         if (!SoundManager.enabled) {
            SoundManager.enabled = true;
            return;
         }
         break;
      case 11:
         SoundManager.enabled = false;
      }

   }
}
