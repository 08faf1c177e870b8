/**
 * Margins computed once from the GameCanvas screen size, plus fixed side offsets.
 */
interface Layout {

  static final int topMargin = GameCanvas.getScreenHeight() - 35;
  static final int bottomMargin = GameCanvas.getScreenHeight() + 154;
  static final int leftMargin = GameCanvas.getScreenWidth() - 40;
  static final int[] sideOffsets = {7, 9, 13, 15, 16};

}
