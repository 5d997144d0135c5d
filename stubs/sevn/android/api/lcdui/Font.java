// A small replacement for the missing J2ME-on-Android library (sevn.android.api), written from its callers:
// a J2ME Font on an android.graphics.Paint. One size suits the 640x360 design screen.
package sevn.android.api.lcdui;

import android.graphics.Paint;

public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;

	final Paint paint = new Paint();

	private Font() {
		paint.setTextSize(16);
		paint.setAntiAlias(true);
	}

	/**
	 * Face, style and size are ignored, unlike J2ME's getFont.
	 */
	public static Font getFont(int face, int style, int size) {
		return new Font();
	}

	// Distance from the top of a line (the TOP anchor) down to the baseline.
	int ascent() {
		return -paint.getFontMetricsInt().ascent;
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String str) {
		return Math.round(paint.measureText(str));
	}

	public int charWidth(char ch) {
		return stringWidth(String.valueOf(ch));
	}
}
