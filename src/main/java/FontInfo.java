/*
 * Caches the default font, its line height and the width of one CJK character.
 */
import javax.microedition.lcdui.Font;

public final class FontInfo {

	public static final Font defaultFont = Font.getDefaultFont();

	public static final int wideCharWidth = defaultFont.charWidth('遊');
	public static final int fontHeight = defaultFont.getHeight();

}
