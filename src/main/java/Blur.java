/**
 * Softens a glyph into the pixels around it.
 */
final class Blur {

	/**
	 * Each unlit pixel (0) within radius of a lit one takes color, with an alpha that grows with the
	 * share of lit pixels in the (2 * radius + 1) square around it. Lit pixels are kept.
	 */
	static void blur(final int[] pixels, final int width, final int height, final int color, final int radius) {
		final int[] source = new int[pixels.length];
		System.arraycopy(pixels, 0, source, 0, pixels.length);
		final int area = (2 * radius + 1) * (2 * radius + 1);
		for (int y=0 ; y<height ; y++) {
			for (int x=0 ; x<width ; x++) {
				if (source[y * width + x] != 0) {
					continue;
				}
				int lit = 0;
				for (int sy=Math.max(0, y - radius) ; sy<=Math.min(height - 1, y + radius) ; sy++) {
					for (int sx=Math.max(0, x - radius) ; sx<=Math.min(width - 1, x + radius) ; sx++) {
						if (source[sy * width + sx] != 0) {
							lit++;
						}
					}
				}
				if (lit > 0) {
					pixels[y * width + x] = (lit * 255 / area) << 24 | (color & 0xFFFFFF);
				}
			}
		}
	}

}
