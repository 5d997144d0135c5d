// A small replacement for the missing J2ME-on-Android library (sevn.android.api), written from its callers:
// a J2ME Image on an android.graphics.Bitmap. Files come from the assets on the classpath ("/assets" + path).
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import java.io.IOException;
import java.io.InputStream;

public class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	// For the host view, which shows the off-screen image.
	public Bitmap getBitmap() {
		return bitmap;
	}

	public static Image createImage(String path) throws IOException {
		InputStream in = Image.class.getResourceAsStream("/assets" + path);
		if (in == null)
			throw new IOException(path);
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (b == null)
			throw new IOException(path);
		return new Image(b);
	}

	// A mutable image, white at first.
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.setPixels(processAlpha ? rgb : Graphics.opaque(rgb, 0, width, width, height), 0, width, 0, 0, width, height);
		return new Image(b);
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	/**
	 * Works on createRGBImage images too, though J2ME throws IllegalStateException for any
	 * immutable image.
	 */
	public Graphics getGraphics() {
		return new Graphics(new Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
