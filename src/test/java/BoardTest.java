/*
 * Unit tests for Board and Level on a fresh board of either size. They check the cell kinds after
 * markAround and markOpen, the corner list from buildPositions, whether a piece fits, and the
 * row-major copy into GameCanvas.screenCells.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

	/**
	 * Board size is static, so every test sets it again before creating its board.
	 */
	private static Board board(final int mode) {
		Board.setSize(mode);
		return Board.create(0, 0);
	}

	@Test
	public void markAroundMakesTheDiagonalsCornersAndTheEdgesBlocked() {
		final Board b = board(0);
		// (6, 5) is taken before marking around (5, 5), to show that markAround leaves a taken
		// cell as it is.
		b.markOpen(6, 5);
		b.markAround(5, 5);
		// Row by row around (5, 5): corners on the diagonals, blocked on the edges, taken kept.
		final int[] around = {0x3000000, 0x4000000, 0x3000000, 0x4000000, 0x1000000, 0x2000000, 0x3000000, 0x4000000, 0x3000000};
		for (int i=0 ; i<9 ; i++) {
			// i % 3 walks columns 4 to 6 and i / 3 walks rows 4 to 6, so i = 5 is cell (6, 5).
			assertEquals("cell " + i, around[i], b.getTileType(4 + i % 3, 4 + i / 3));
		}
	}

	@Test
	public void buildPositionsListsCornersInColumnOrderWithTheirShapes() {
		final Board b = board(0);
		b.markAround(5, 5);
		b.buildPositions();
		// (0, 0), (4, 4), (4, 6), (6, 4), (6, 6): the own square is down-left of (6, 4).
		assertEquals(5, b.cellCount);
		// Each corner takes three ints in positions, so the fourth corner starts at index 9, and
		// index 2 is the third value of the start corner.
		assertArrayEquals(new int[] {6, 4, 2}, new int[] {b.positions[9], b.positions[10], b.positions[11]});
		assertEquals(-1, b.positions[2]);
	}

	@Test
	public void createLaysTheBandAndAreaOnlyOnTheLargeBoard() {
		final Board large = board(0);
		assertEquals(1, large.cellCount);
		assertEquals(0x3000000, large.getTileType(0, 0));
		assertEquals(2, large.getTileCount(9, 9));
		assertEquals(1, large.getTileCount(5, 0));
		assertEquals(2, large.getTileCount(18, 0));

		final Board small = board(1);
		for (int x=0 ; x<14 ; x++) {
			for (int y=0 ; y<14 ; y++) {
				assertEquals(1, small.getTileCount(x, y));
			}
		}
	}

	@Test
	public void pieceMatchesOnlyFreeCellsInsideTheGrid() {
		final Board b = board(0);
		final Level domino = new Level(1);
		// Column 0, row 1 is not a square of the domino; column 1, row 0 is, but it would put the
		// other square at (-1, 0), off the grid.
		assertFalse(domino.matches(0, 0, 1, 0, b));
		assertFalse(domino.matches(0, 0, 0, 1, b));
		assertTrue(domino.matches(0, 0, 0, 0, b));
		assertEquals(1, domino.getX(1));
		assertEquals(0, domino.getY(1));
		b.markAround(3, 1);
		// Marking around (3, 1) blocks (3, 0), the cell the domino's second square would need.
		assertFalse(domino.matches(2, 0, 0, 0, b));
	}

	@Test
	public void drawLevelAndMarkOpenTakeCellsAndNullChangesNothing() {
		final Board b = board(0);
		b.copyToScreen();
		// Cloned because copyToScreen writes into the same shared array.
		final int[] before = GameCanvas.screenCells.clone();
		b.drawLevel(null);
		b.copyToScreen();
		assertArrayEquals(before, GameCanvas.screenCells);

		final Level domino = new Level(1);
		assertTrue(domino.matches(4, 4, 0, 0, b));
		// drawLevel uses the cells kept by the matches call just before it.
		b.drawLevel(domino);
		b.markOpen(9, 9);
		assertEquals(0x5000000, b.getTileType(4, 4));
		assertEquals(0x5000000, b.getTileType(5, 4));
		assertEquals(0x2000000, b.getTileType(9, 9));
		assertEquals(2, b.getTileCount(9, 9));
	}

	@Test
	public void copyToScreenIsRowMajorAndClearScreenZeroesIt() {
		final Board b = board(0);
		b.markAround(3, 1);
		b.copyToScreen();
		// Row-major with 20 columns: (3, 1) is at index 1 * 20 + 3 = 23.
		assertEquals(0x1000000, GameCanvas.screenCells[1 * 20 + 3]);
		assertEquals(0x4000000, GameCanvas.screenCells[1 * 20 + 4]);
		assertEquals(0x3000000, GameCanvas.screenCells[0]);
		Board.clearScreen();
		assertArrayEquals(new int[400], GameCanvas.screenCells);
	}

}
