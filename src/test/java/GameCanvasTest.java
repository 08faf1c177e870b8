/*
 * Tests GameCanvas through a real GloftBLOK run in the headless emulator, with all tests sharing
 * one canvas. It watches GameCanvas.tick to see whether the loop runs across pause, start and
 * destroy. It drives keys through Emulator.press to place pieces and switch board size, and paints
 * into an off-screen image to read pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {

	private static GameCanvas canvas;

	@BeforeClass
	public static void startGame() throws InterruptedException {
		canvas = Emulator.startGame();
	}

	private static int ticksIn(final long millis) throws InterruptedException {
		// The loop ticks every 100 ms, so a running game gives about 4 ticks in 400 ms and a
		// stopped one gives 0.
		final int before = GameCanvas.tick;
		Thread.sleep(millis);
		return GameCanvas.tick - before;
	}

	@Test
	public void lifecycleKeepsOneCanvasAndRunsItsLoopOnlyWhileStarted() throws InterruptedException {
		assertNotEquals(0, ticksIn(400));

		GloftBLOK.instance.pauseApp();
		// Gives a loop thread still asleep time to wake and exit before ticks are counted.
		Thread.sleep(200);
		assertEquals(0, ticksIn(400));

		GloftBLOK.instance.startApp();
		assertSame(canvas, Emulator.current());
		assertNotEquals(0, ticksIn(400));

		GloftBLOK.instance.destroyApp(true);
		Thread.sleep(200);
		assertEquals(0, ticksIn(400));
		GloftBLOK.instance.startApp();
		// Zero ticks here shows that a destroyed game stays stopped even after startApp.
		assertEquals(0, ticksIn(400));
	}

	private static int pixel(final int x, final int y) {
		final Image image = Image.createImage(240, 320);
		// Paints straight into a 240 by 320 image of the emulated screen size and reads back one
		// pixel.
		canvas.paint(image.getGraphics());
		final int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void fireTakesAPieceOnlyWhereItFitsAndTheCursorStepsToTheNewCorners() throws InterruptedException {
		final int fire = canvas.getKeyCode(Canvas.FIRE);
		// The last piece, the cross, cannot lie with a square on the start corner.
		Emulator.press(canvas.getKeyCode(Canvas.UP));
		Emulator.press(fire);
		assertEquals(0, canvas.score);
		assertEquals(0x3000000, canvas.board.getTileType(0, 0));

		// The single square fits there; its only new corner is (1, 1).
		Emulator.press(canvas.getKeyCode(Canvas.DOWN));
		Emulator.press(fire);
		assertEquals(1, canvas.score);
		assertEquals(0x1000000, canvas.board.getTileType(0, 0));
		// A taken cell is drawn in blue at the board's origin.
		assertEquals(0x2060ff, pixel(Board.originX, Board.originY));

		// Two squares from (1, 1) to (2, 1), then three from the corner right of them.
		Emulator.press(canvas.getKeyCode(Canvas.DOWN));
		Emulator.press(fire);
		assertEquals(3, canvas.score);
		assertEquals(0x1000000, canvas.board.getTileType(2, 1));
		Emulator.press(canvas.getKeyCode(Canvas.DOWN));
		Emulator.press(canvas.getKeyCode(Canvas.RIGHT));
		Emulator.press(fire);
		assertEquals(6, canvas.score);
		assertEquals(0x1000000, canvas.board.getTileType(5, 0));
	}

	@Test
	public void poundSwitchesToANewSmallBoardAndBack() throws InterruptedException {
		// The raw key code is sent because keyPressed checks KEY_POUND by code, not by game
		// action.
		Emulator.press(Canvas.KEY_POUND);
		assertEquals(14, Board.cols);
		assertEquals(0, canvas.score);
		assertEquals(0x3000000, canvas.board.getTileType(0, 0));
		Emulator.press(Canvas.KEY_POUND);
		assertEquals(20, Board.cols);
	}

}
