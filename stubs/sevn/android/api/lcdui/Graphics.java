// A small replacement for the missing J2ME-on-Android library (sevn.android.api), written from its callers:
// a J2ME Graphics drawing on an android.graphics.Canvas. Shapes are drawn without antialiasing (pixel art);
// the clip is kept in one canvas save level so that setClip replaces it; translate moves later drawing only.
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final Canvas canvas;
	private final int base;
	private final Paint paint = new Paint();
	private final Paint line = new Paint();
	private final Paint image = new Paint();
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int tx, ty;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		base = canvas.getSaveCount();
		paint.setAntiAlias(false);
		line.setAntiAlias(false);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(0);
		setColor(0);
	}

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
		line.setColor(0xFF000000 | rgb);
	}

	public void setColor(int red, int green, int blue) {
		setColor((red & 255) << 16 | (green & 255) << 8 | (blue & 255));
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(tx + x, ty + y, tx + x + width, ty + y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0)
			return;
		canvas.drawRect(tx + x, ty + y, tx + x + width, ty + y + height, paint);
	}

	// The outline covers width+1 by height+1 pixels.
	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0)
			return;
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height + 1);
		fillRect(x + width, y, 1, height + 1);
	}

	// Both end points are drawn; level and upright lines are filled rectangles, so they are exact.
	public void drawLine(int x1, int y1, int x2, int y2) {
		if (x1 == x2 || y1 == y2) {
			fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
			return;
		}
		canvas.drawLine(tx + x1 + 0.5f, ty + y1 + 0.5f, tx + x2 + 0.5f, ty + y2 + 0.5f, line);
		fillRect(x1, y1, 1, 1);
		fillRect(x2, y2, 1, 1);
	}

	/**
	 * Covers width by height pixels, one fewer each way than J2ME's drawRoundRect, which covers
	 * width+1 by height+1.
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		canvas.drawRoundRect(new RectF(tx + x + 0.5f, ty + y + 0.5f, tx + x + width + 0.5f, ty + y + height + 0.5f),
				arcWidth / 2f, arcHeight / 2f, line);
	}

	// J2ME angles run counter-clockwise from 3 o'clock, Android's clockwise.
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		canvas.drawArc(new RectF(tx + x, ty + y, tx + x + width, ty + y + height), -startAngle, -arcAngle, true, paint);
	}

	/**
	 * A VCENTER anchor centres the text here, where J2ME's drawString throws
	 * IllegalArgumentException.
	 */
	public void drawString(String str, int x, int y, int anchor) {
		font.paint.setColor(paint.getColor());
		x -= anchorX(anchor, font.stringWidth(str));
		if ((anchor & BASELINE) == 0)
			y += font.ascent() - anchorY(anchor, font.getHeight());
		canvas.drawText(str, tx + x, ty + y, font.paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap b = img.getBitmap();
		canvas.drawBitmap(b, tx + x - anchorX(anchor, b.getWidth()), ty + y - anchorY(anchor, b.getHeight()), image);
	}

	// Sprite transform codes: 0 none, 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270,
	// 7 mirror+rot90 (rotations clockwise). The matrix maps the region's (u, v) onto the drawn area.
	private static final int[][] TRANSFORM = {
		{ 1, 0, 0, 0, 1, 0 }, { 1, 0, 0, 0, -1, 1 }, { -1, 0, 1, 0, 1, 0 }, { -1, 0, 1, 0, -1, 1 },
		{ 0, 1, 0, 1, 0, 0 }, { 0, -1, 1, 1, 0, 0 }, { 0, 1, 0, -1, 0, 1 }, { 0, -1, 1, -1, 0, 1 } };

	/**
	 * A region past the source image's edge is not checked here, where J2ME throws
	 * IllegalArgumentException.
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {
		if (width <= 0 || height <= 0)
			return;
		int[] t = TRANSFORM[transform];
		int dw = t[0] != 0 ? width : height;
		int dh = t[0] != 0 ? height : width;
		// The constant terms are 0 or the far edge of the drawn area: width for x and height for y.
		Matrix m = new Matrix();
		m.setValues(new float[] { t[0], t[1], t[2] * dw, t[3], t[4], t[5] * dh, 0, 0, 1 });
		canvas.save();
		canvas.translate(tx + x_dest - anchorX(anchor, dw), ty + y_dest - anchorY(anchor, dh));
		canvas.concat(m);
		canvas.drawBitmap(src.getBitmap(), new Rect(x_src, y_src, x_src + width, y_src + height),
				new RectF(0, 0, width, height), image);
		canvas.restore();
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		if (width <= 0 || height <= 0)
			return;
		int[] px = processAlpha ? rgbData : opaque(rgbData, offset, scanlength, width, height);
		if (!processAlpha) {
			offset = 0;
			scanlength = width;
		}
		Bitmap b = Bitmap.createBitmap(px, offset, scanlength, width, height, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(b, tx + x, ty + y, image);
		b.recycle();
	}

	// The pixels with full alpha, packed width by height.
	static int[] opaque(int[] rgb, int offset, int scan, int width, int height) {
		int[] out = new int[width * height];
		for (int j = 0; j < height; j++)
			for (int i = 0; i < width; i++)
				out[j * width + i] = 0xFF000000 | rgb[offset + j * scan + i];
		return out;
	}

	private static int anchorX(int anchor, int w) {
		return (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
	}

	private static int anchorY(int anchor, int h) {
		return (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
	}
}
