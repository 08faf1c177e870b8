/**
 * Reads a packed byte array front to back; values of several bytes come high byte first.
 */
final class BitReader {

	byte[] data;

	private int position;

	BitReader(final byte[] data) {
		this.data = data;
	}

	/**
	 * One byte, 0 to 255; past the end of the data it throws, which CharFont.load takes as data
	 * cut short.
	 */
	int read() {
		return data[position++] & 0xFF;
	}

	/**
	 * n bytes as one value, high byte first: read(2) of 0x01, 0x02 gives 0x0102.
	 */
	int read(final int n) {
		int value = 0;
		for (int i=0 ; i<n ; i++) {
			value = value << 8 | read();
		}
		return value;
	}

}
