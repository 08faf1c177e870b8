/*
 * Loads one bitmap font, shared by the whole program, into static tables and draws single glyphs
 * with it. load reads the stream into memory, then a BitReader yields the width mode, cell size,
 * glyph widths, a sorted character table and one pixel row per glyph line. drawChar finds a glyph
 * through indexOf, expands its rows into an ARGB cell, outlines it with Outline and draws the
 * result with Graphics.drawRGB. Colours belong to each instance, while the font data is static.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font loaded from a packed stream through a BitReader; glyphs are
 * rendered as outlined RGB images through Graphics.drawRGB.
 */
final class CharFont  {

	public static void load(final InputStream is) throws IOException {
		// Read to the end: available() and a single read may stop short of it.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = is.read(); b != -1; b = is.read()) {
			bytes.write(b);
		}
		final byte[] data = bytes.toByteArray();
		
		BitReader reader = null;
		try {
			reader = new BitReader(data);
			// the first value is skipped
			reader.read();
			
			fixedWidth = (reader.read() & 1) != 0 ;
			
			cellSize = reader.read(4);
			// Each glyph row is one value with a bit per column, so cells up to 16 wide fit in a
			// short.
			shortPixels = cellSize <= 16;
			
			defaultWidth = (byte) reader.read();
			
			final int charCount = reader.read(4);
			if (!fixedWidth) {
				// Per-character widths exist only for proportional fonts; otherwise charWidth
				// returns defaultWidth.
				widths = new byte[charCount];
				for (int i=0; i< charCount; i++) {
					widths[i] = (byte) reader.read();
				}
			}

			// indexOf binary-searches this table, so the stream must list characters in ascending
			// order.
			chars = new char[charCount];
			for (int i=0; i<charCount; i++) {
				chars[i] = (char) reader.read(2);
			}
			
			// Each character has cellSize rows, e.g. 96 characters of size 12 give 1152 rows.
			final int pixelNum = charCount * cellSize;
			if (shortPixels) {
				pixels16 = new short[pixelNum];
			} else {
				pixels32 = new int[pixelNum];
			}
			
			for (int j=0; j<pixelNum ; j++) {
				if (shortPixels) {
					pixels16[j] = (short) reader.read(2);
				} else {
					pixels32[j] = reader.read(4);
				}
			}
			buffer = new int[cellSize * cellSize];
			// Set last, so any exception above leaves it false and drawChar then draws nothing.
			loaded = true;
		} catch (final Exception e) {
		} finally {
			reader.data = null;
		}
	}
	
	private static int indexOf(final char c) {
		// avoids repeating the previous search for the same character
		int index = lastIndex;
		if (c != lastChar) {
			// binary search over the sorted character table
			int low = 0;
			int high = chars.length - 1;
			index = -1;
			while (low <= high) {
				final int mid = low + high >> 1;
				final char midChar = chars[mid];
				if (midChar < c) {
					low = mid + 1;
				} else if (midChar > c) {
					high = mid - 1;
				} else {
					index = mid;
					break;
				}
			}
			// A missing character yields the negative insertion point, e.g. searching 'B' in "ACE"
			// ends with low 1 and returns -2; callers treat any negative value as absent.
			if (index < 0) index = -(low + 1);
		}
		// The result is cached whether found or not.
		lastChar = c;
		lastIndex = index;
		return index;
	}
	
    public final void setForeColor(int color) {
    	// Alpha is forced to opaque, e.g. 0x00ff00 becomes 0xff00ff00, because zero pixels stand
    	// for transparent background.
    	foreColor = color | 0xff000000;
    }

    public final void setBackColor(int color) {
    	backColor = color | 0xff000000;
	}

	private static char[] chars;
	private static boolean fixedWidth;
	private static byte[] widths;
	private static int cellSize;
	private static byte defaultWidth;
	private static short[] pixels16;
	private static int[] pixels32;
	private static boolean shortPixels;
	private static boolean loaded = false;
	private static int[] buffer;

	private static char lastChar;
	private static int lastIndex;
	private int foreColor=0xffffffff;
	private int backColor=0xff000000;

	public static int charWidth(final char c) {
		if (fixedWidth) return defaultWidth;
		final int index = indexOf(c);
		if (index < 0) return 0;
		return widths[index];
	}

	public final void drawChar(final Graphics g, final char ch, final int x, final int y) {
		if (!loaded) return;
		final int index = indexOf(ch);
		if (index < 0)
			return;
		final int ptr = index * cellSize;
		try {
			int blur = 0;
			int outlineDirection = 0x4;
			int bufferUsed = 0;

			for (int i = ptr; i < ptr + cellSize; i++) {
				final int p = shortPixels ? pixels16[i] : pixels32[i];
				for (int tp=1, xp=0 ; xp<cellSize ; tp<<=1, xp++) {
					// Bit xp of the row sets column xp, lowest bit leftmost; e.g. row 5 with
					// cellSize 3 lights columns 0 and 2.
					buffer[bufferUsed + xp] = ((p & tp) != 0) ? foreColor : 0;
				}
				bufferUsed += cellSize;
			}

			int[] outRgb = buffer;
			int outStride = cellSize;

			if (blur>0) {
				Blur.blur(buffer, cellSize, cellSize, foreColor, blur);
			}
			if (outlineDirection > -1) {
				Outline.setOutlineColor(backColor);
				// Direction 4 rings each lit pixel with backColor on all four sides, giving an
				// image cellSize+2 pixels square.
				Outline.outline(buffer, cellSize, outlineDirection);
				outRgb = Outline.buffer;
				outStride = Outline.width;
			}

			// processAlpha is true, so zero pixels stay transparent and only glyph and outline
			// pixels are painted.
			g.drawRGB(outRgb, 0, outStride, x, y, outStride, outStride, true);
		} catch (final Exception e) {
		}
	}

}
