/*
 * Static drawing helpers for a 240x320 screen: digits from an image strip, word-wrapped text, a
 * centered title bar, scrolled outlined text and small math. Helpers that narrow the clip reset it
 * to the full 240x320 area before returning, so callers can keep drawing without resetting it.
 * wrapText produces the String[] that drawTextLines renders, and drawTextLines outlines each line
 * through drawOutlinedString.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
	
	
	
	//	方法	===============
	//	画数字图片的长宽
	public static final void drawDigitImages(Graphics graphics, 
			Image image, int num, int x,	int y, int digitWidth, int digitHeight, int style, boolean rightToLeft) {
		
		// Digits come from a strip of digitWidth-wide, digitHeight-tall cells. For style 1,
		// digits 1-9 sit in cells 0-8 and 0 in cell 9; otherwise digit d is in cell d. For
		// example, style 1, digit 3: image x = xx - 2*digitWidth.
		int xx, yy;
		int tmpNum = 1;
		int digit = 0;
		int[] digits;
		
		// Zero needs its own path because the digit-count loop below counts no digits for it. A
		// negative num also counts none, so nothing is drawn.
		if(num == 0) {
		
			graphics.setClip(x, y, digitWidth, digitHeight);
			
			if(style == 1)
				graphics.drawImage(image, x -9* digitWidth, y, 0);
			else
				graphics.drawImage(image, x, y, 0);
			
			graphics.setClip(0, 0, 240, 320);
			return;
		}
		
		// Counts decimal digits: for 305, tmpNum reaches 1000 after three passes, so digit is 3.
		while(num/tmpNum > 0) {
			
			tmpNum *= 10;
			digit++;
		}
		
		digits = new int[digit];
		
		tmpNum = 1;
		yy = 0;
		
		// digits[0] holds the least significant digit.
		while(num/tmpNum > 0) {
			
			digits[yy] = (num/tmpNum) % 10;
			tmpNum *= 10;
			yy++;
		}
		
		// rightToLeft draws least significant first, moving left, so x is the right-most cell.
		// Otherwise it draws most significant first, moving right from x.
		if(rightToLeft) {
			
			// With num 305, x 100 and digitWidth 10, this branch draws 5 at x 100, 0 at 90 and 3
			// at 80. The branch below draws 3 at 100, 0 at 110 and 5 at 120.
			xx = x;
			
			for(yy = 0; yy < digit; yy++) {
				
				// The one-cell clip makes the shifted strip show only the wanted digit.
				graphics.setClip(xx,y, digitWidth, digitHeight);
				
				if(digits[yy] == 0) {
					
					if(style == 1)
						graphics.drawImage(image, xx - 9* digitWidth, y, 0);
					else
						graphics.drawImage(image, xx, y, 0);
				}
				else {
					if(style == 1)
						graphics.drawImage(image, xx - (digits[yy]-1) * digitWidth, y, 0);
					else
						graphics.drawImage(image, xx - (digits[yy]) * digitWidth, y, 0);
				}
				xx -= digitWidth;
			}
			
			graphics.setClip(0, 0, 240, 320);
			return;
		}
		
		xx = x;
		
		for(yy = digit - 1; yy >= 0; yy--) {
			
			graphics.setClip(xx,y, digitWidth, digitHeight);
			
			if(digits[yy] == 0) {
				
				if(style == 1)
					graphics.drawImage(image, xx - 9* digitWidth, y, 0);
				else
					graphics.drawImage(image, xx, y, 0);
			}
			else {
				if(style == 1)
					graphics.drawImage(image, xx - (digits[yy]-1) * digitWidth, y, 0);
				else
					graphics.drawImage(image, xx - (digits[yy]) * digitWidth, y, 0);
			}
			xx += digitWidth;
		}
		
		graphics.setClip(0, 0, 240, 320);
	}
	//-------------------------
	
	//	缩讯息
	public static final String[] wrapText(String str, Font font, int wrapSize) {
		
		if(str == null)
			return null;

		// Raising the width to at least one CJK character lets any character no wider than that
		// fit on a fresh line, so each break makes progress.
		wrapSize = Math.max(wrapSize, font.charWidth('杨'));

		int charWidth = 0;
		Vector lines = new Vector();
		int i = 0;

		while (str.length() > i) {
			
			char ch1 = str.charAt(i);

			switch (ch1) {
			
				case '\t': {
					
					// The tab becomes eight spaces in place and i is not advanced, so the next
					// pass measures the first of those spaces.
					StringBuffer sb = new StringBuffer(str);
					sb.deleteCharAt(i);
					sb.insert(i, "        ");

					// 改成8个空格来替换
					str = sb.toString();
					break;
				}
	
				case '\n': {
	
					lines.addElement(str.substring(0, i));
					str = str.substring(i + 1);
	
					charWidth = 0;
					i = 0;
					break;
				}

				default:
					if ((charWidth + font.charWidth(ch1)) > wrapSize) {
						
						// A break before an ASCII letter appends a hyphen to the finished line,
						// and the letter starts the next line. With letters 6 wide, wrapSize 30
						// and a CJK width of at most 30, "abcdefgh" yields "abcde-" and then
						// "fgh".
						if (((ch1 >= 65) && (ch1 <= 90)) || ((ch1 >= 97) && (ch1 <= 122)))
							lines.addElement((new StringBuffer(
									String.valueOf(str.substring(0, i)))).append('-').toString());
						else
							lines.addElement(str.substring(0, i));
						
						str = str.substring(i);
	
						charWidth = 0;
						i = 0;
						break;
					}
					
					charWidth += font.charWidth(ch1);
					++i;
					break;
			}
		}

		// The remainder is always added, so text ending in a newline yields a trailing empty line.
		lines.addElement(str);
	
		String[] lineArray = new String[lines.size()];
		lines.copyInto(lineArray);
	
		return lineArray;
	}
	//---------------------
	
	//	画图
	public static final void drawImageClipped(Graphics graphics, int x, int y, int w, int h, 
			Image image, int x1, int y1) {
		
		// Draws the part of image whose top-left is (x1, y1) at (x, y), cropped to w by h.
		graphics.setClip(x, y, w, h);
		graphics.drawImage(image, x - x1, y - y1, 0);
		graphics.setClip(0, 0, 240, 320);
	}
	//-------------------
	
	//	画标题
	public static final void drawTitleBar(Graphics graphics, int height, String name, 
			Font font, int fontColor) {
		
		// The box is centered on screen row 160: with height 40 it spans y 140 to 180, and a
		// 16-pixel font puts the text at y 152.
		int y = 160;
		y -= (height >> 1);
		
		int fontWidth;
		int textY;
		
		if(font == null)
			return;
		
		drawRoundBox(graphics, 5, y, 230, height, 8, 8);
		
		// 文字在框内垂直居中
		textY = y + ((height - font.getHeight()) >> 1);
		
		fontWidth = font.stringWidth(name);
		
		graphics.setColor(fontColor);
		graphics.setFont(font);
		graphics.drawString(name, 120 - (fontWidth >> 1), textY, 0);
	}
	
	public static final void drawRoundBox(Graphics graphics, int x, int y, int w, int h, int arcWidth, int arcHeight)
    {
        graphics.setColor(0);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(0xffffff);
        graphics.drawRoundRect(x + 1, y + 1, w - 2, h - 2, arcWidth, arcHeight);
    }
	//--------------------
	
	//	文字画图
	public static final void drawTextLines(Graphics graphics, String strings[], Font font, 
			int x, int y, int fontHeight, int height, int pos, int fontColor)
    {
        graphics.setColor(fontColor);
        graphics.setFont(font);
        for(int i = 0; i < strings.length; i++) {
        	
            if(y + i * fontHeight + pos < y + height && y + i * fontHeight + pos >= y) {
                // drawOutlinedString sets its own colors, so each line appears white with a black
                // outline.
                drawOutlinedString(graphics, strings[i], x, (y + i * fontHeight) + pos, 0xffffff, 0, 0);
            }
        }
    }
	//-------------------
	
	//	创造亂數
	private static Random r = new Random();

	public static final int randomInt(int num)
	{
		// The unsigned shift clears the sign bit, so the result lies in 0 to num-1. num must be
		// positive; 0 throws ArithmeticException.
		return (r.nextInt() >>> 1) % num;
	}
	//-------------

	//	画字体
	public static final void drawOutlinedString(Graphics graphics, String str, int x, 
			int y, int fontColor, int outlineColor, int anchor)
    {
		int xx, yy;
		
        graphics.setColor(outlineColor);
        // Nine offset draws in outlineColor, then fontColor on top, give a one-pixel outline.
        for(xx = -1; xx <= 1; xx++) {
        	
            for(yy = -1; yy <= 1; yy++) {
            	
                graphics.drawString(str, x + xx, y + yy, anchor);
            }
        }
        
        graphics.setColor(fontColor);
        graphics.drawString(str, x, y, anchor);
    }
	//------------------

	public static final int abs(int i)
    {
        // Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
        return i >= 0 ? i : -i;
    }
}
