/*
 * Tests CharFont loading and drawing inside the emulator's MIDP runtime, which the Image calls
 * need. The shipped font.bin is loaded whole, cut one byte short, or split across two streams. A
 * character is then drawn on a white image and single pixels are checked for the fore and back
 * colours. Outline is also tested on its own, from a single lit pixel.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The font lives in statics that a later load does not reset, so the test of data cut short runs
 * first, before any whole font is loaded in this JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharFontTest {

	@BeforeClass
	public static void startRuntime() {
		Emulator.startRuntime();
	}

	private static byte[] fontData() throws IOException {
		final InputStream in = CharFontTest.class.getResourceAsStream("/font.bin");
		final byte[] data = new byte[in.available()];
		in.read(data);
		return data;
	}

	/**
	 * Draws ch at (2, 2) on a white 16x16 image, red outlined in blue, and returns its pixels.
	 */
	private static int[] drawn(final char ch) {
		final Image image = Image.createImage(16, 16);
		final CharFont font = new CharFont();
		font.setForeColor(0xff0000);
		font.setBackColor(0x0000ff);
		font.drawChar(image.getGraphics(), ch, 2, 2);
		final int[] rgb = new int[16 * 16];
		image.getRGB(rgb, 0, 16, 0, 0, 16, 16);
		for (int i=0 ; i<rgb.length ; i++) {
			// The alpha byte is masked off so that pixels compare as plain RGB values.
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	@Test
	public void cutShortDataLeavesTheFontUnusable() throws IOException {
		final byte[] whole = fontData();
		// Dropping only the last byte is enough for the reader to run past the end during load.
		final byte[] cut = new byte[whole.length - 1];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		CharFont.load(new ByteArrayInputStream(cut));
		final int[] rgb = drawn('1');
		for (int i=0 ; i<rgb.length ; i++) {
			assertEquals(0xffffff, rgb[i]);
		}
	}

	@Test
	public void fontArrivingInPiecesLoadsWhole() throws IOException {
		final byte[] whole = fontData();
		// Splitting at half tests that load reads through both pieces, not just the first.
		final int half = whole.length / 2;
		// Each piece's available count, and each read, stops at the end of that piece.
		CharFont.load(new SequenceInputStream(new ByteArrayInputStream(whole, 0, half),
				new ByteArrayInputStream(whole, half, whole.length - half)));
		assertEquals(0xff0000, drawn('1')[3 * 16 + 4]);
	}

	@Test
	public void glyphIsDrawnLitInTheForeColourAndOutlinedInTheBackColour() throws IOException {
		CharFont.load(new ByteArrayInputStream(fontData()));
		// '1' is 010 / 110 / 010 ...: its top pixel is column 1 of row 0, drawn one pixel right of
		// and below (2, 2).
		final int[] rgb = drawn('1');
		// The top pixel is at x = 2 + 1 + 1 = 4, y = 2 + 0 + 1 = 3, which is index 3 * 16 + 4.
		assertEquals(0xff0000, rgb[3 * 16 + 4]);
		// (5, 3), right of the lit pixel, and (4, 2), above it, are unlit neighbours, so they take
		// the outline colour.
		assertEquals(0x0000ff, rgb[3 * 16 + 5]);
		assertEquals(0x0000ff, rgb[2 * 16 + 4]);
		// Row 1 of the glyph is 110, so its column 0 lands at x = 2 + 0 + 1 = 3, y = 2 + 1 + 1 =
		// 4.
		assertEquals(0xff0000, rgb[4 * 16 + 3]);
		// (1, 1) and (12, 12) lie beyond both the glyph and its outline, so they stay white.
		assertEquals(0xffffff, rgb[1 * 16 + 1]);
		assertEquals(0xffffff, rgb[12 * 16 + 12]);
	}

	@Test
	public void outlineMarksOnlyTheDiagonalOfItsDirection() {
		final int[] source = new int[8 * 8];
		source[3 * 8 + 3] = 0xffff0000;
		Outline.setOutlineColor(0x0000ff);
		// The source pixel lands at (4, 4) of the 10x10 buffer.
		final int[] marked = {5 * 10 + 5, 5 * 10 + 3, 3 * 10 + 3, 3 * 10 + 5};
		for (int direction=0 ; direction<4 ; direction++) {
			Outline.outline(source, 8, direction);
			for (int i=0 ; i<Outline.buffer.length ; i++) {
				// The outline pixel is expected with full alpha even though the colour was set
				// without it.
				final int expected = i == marked[direction] ? 0xff0000ff : i == 4 * 10 + 4 ? 0xffff0000 : 0;
				assertEquals("direction " + direction + " pixel " + i, expected, Outline.buffer[i]);
			}
		}
	}

	@Test
	public void widthIsTheGlyphsOwnAndZeroForACharacterTheFontLacks() throws IOException {
		CharFont.load(new ByteArrayInputStream(fontData()));
		assertEquals(5, CharFont.charWidth('1'));
		assertEquals(7, CharFont.charWidth('8'));
		assertEquals(0, CharFont.charWidth('A'));
	}

}
