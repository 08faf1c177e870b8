/*
 * Starts MicroEmulator headless on a 240 by 320 device and gives tests access to the running
 * MIDlet. startGame launches GloftBLOK and polls until its GameCanvas is current, startRuntime
 * brings up only the runtime, and press injects a key and waits until it has been handled.
 */
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MicroEmulator with no window in the test's own JVM, so that the game's classes and the
 * MIDP runtime are the ones the test sees.
 */
final class Emulator {

	/**
	 * Starts GloftBLOK as the phone would and returns the canvas it made current.
	 */
	static GameCanvas startGame() throws InterruptedException {
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "GloftBLOK"});
		// Polls at most 200 times, 50 ms apart, so it waits about ten seconds for the canvas to
		// become current.
		for (int i=0 ; i<200 && !(current() instanceof GameCanvas) ; i++) {
			Thread.sleep(50);
		}
		return (GameCanvas) current();
	}

	/**
	 * Starts the emulator with its launcher only: the MIDP runtime without the game.
	 */
	static void startRuntime() {
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system"});
	}

	static Object current() {
		// Null until GloftBLOK has set its instance, so polling before launch does not throw.
		return GloftBLOK.instance == null ? null : Display.getDisplay(GloftBLOK.instance).getCurrent();
	}

	/**
	 * Presses a key the way the phone's keypad does, and returns once the canvas has taken it and
	 * painted again.
	 */
	static void press(final int keyCode) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		// Waits in turn for two empty callSerially runs on the display's event thread, so the key
		// event and the repaint it asked for are handled before press returns.
		for (int i=0 ; i<2 ; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(GloftBLOK.instance).callSerially(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			done.await();
		}
	}

}
