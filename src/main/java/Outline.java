/**
 * Pixel buffer outliner.
 *
 * Directions: 0=right-down, 1=left-down, 2=left-up, 3=right-up, 4=4-neighbour.
 */
final class Outline {

	/**
	 * The output image, width pixels square: it is allocated on the first call from that call's w
	 * plus a one-pixel border on each side, and reused afterwards.
	 */
	static int[] buffer;
	
	static int width;

	private static int outlineColor = 0xff000000;

	public static void outline(final int[] source, final int w, final int direction) {
		if (buffer==null) {
			buffer = new int[(width = w+2) * width];
		}
		
		// Cleared on every call, so pixels outside the copy and its outline are fully transparent.
		for (int i=0 ; i<buffer.length ; i++) {
			buffer[i] = 0;
		}
		
		// tc starts at width+1, so source pixel (x,y) lands at (x+1,y+1); e.g. with w 8 and width
		// 10, row 2 starts at source index 16 and target 31.
		for (int sc=0, tc=width+1, y=0 ; y<w ; tc+=width,sc+=w,y++) {
			for (int x=0 ; x<w ; x++) {
				if (source[sc+x] != 0) {
					final int target = tc + x;
					buffer[target] = source[sc+x];
					if (direction==4) {
						markPixel(target-1);
						markPixel(target+1);
						markPixel(target-width);
						markPixel(target+width);
					}
					else if (direction==0) {
						markPixel(target+width+1);
					}
					else if (direction==1) {
						markPixel(target+width-1);
					}
					else if (direction==2) {
						markPixel(target-width-1);
					}
					else if (direction==3) {
						markPixel(target-width+1);
					}
				}
			}
		}
	}

	private static void markPixel(final int pixel) {
		// Only fully transparent pixels take the outline, so glyph pixels already copied are kept,
		// and a glyph pixel copied later overwrites an outline mark.
		if ((buffer[pixel] & 0xFF000000) == 0) {
			buffer[pixel] = outlineColor;
		}
	}

	static void setOutlineColor(final int color) {
		Outline.outlineColor = color | 0xff000000;
	}

}
