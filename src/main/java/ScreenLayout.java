/**
 * Horizontal span and centring offset, computed once from the GameCanvas screen width.
 */
interface ScreenLayout {

	static final int halfWidth = (GameCanvas.getScreenWidth() >> 1) + 60;
	static final int centerX   = GameCanvas.getScreenWidth() - halfWidth >> 1;

}
