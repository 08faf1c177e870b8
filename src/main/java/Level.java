/**
 * A piece: its squares as (column, row) pairs inside a width x height box, and the board cells they
 * take in the last placement that matched.
 */
public final class Level
{

  /**
   * Width and height are one past the largest column and row used: the shape {0,0, 0,1, 0,2, 1,2}
   * gives width 2 and height 3.
   */
  public Level(int shape)
  {
    squares = SHAPES[shape];
    size = squares.length / 2;
    placed = new int[squares.length];
    for(int i = 0; i < squares.length; i += 2)
    {
      width = Math.max(width, squares[i] + 1);
      height = Math.max(height, squares[i + 1] + 1);
    }

  }

  /**
   * True when the piece has a square at column col, row row of its box and, with that square on
   * board cell (x, y), every square lands inside the grid on a cell of kind 0 or 0x3000000; that
   * placement is then kept for getX and getY.
   */
  public final boolean matches(int x, int y, int row, int col, Board board)
  {
    // First confirms that (col, row) is one of the piece's own squares; otherwise no placement is
    // tried.
    boolean found = false;
    for(int i = 0; i < squares.length; i += 2)
    {
      found |= squares[i] == col && squares[i + 1] == row;
    }

    if(!found)
    {
      return false;
    }
    for(int i = 0; i < squares.length; i += 2)
    {
      // Shifting by (x - col, y - row) puts the chosen square on (x, y). For the two-square piece
      // with col 1, row 0 at (5, 5), the squares land on (4, 5) and (5, 5).
      int bx = x - col + squares[i];
      int by = y - row + squares[i + 1];
      if(bx < 0 || by < 0 || bx >= Board.cols || by >= Board.rows)
      {
        return false;
      }
      int kind = board.getTileType(bx, by);
      if(kind != 0 && kind != 0x3000000)
      {
        return false;
      }
      // placed is written as the loop goes, so a false result can leave it part rewritten; getX
      // and getY give a whole placement only after matches returned true.
      placed[i] = bx;
      placed[i + 1] = by;
    }

    return true;
  }

  /**
   * i runs from 0 to size - 1 and reads the pair at 2 * i.
   */
  public final int getX(int i)
  {
    return placed[i * 2];
  }

  public final int getY(int i)
  {
    return placed[i * 2 + 1];
  }

  /**
   * One to five squares each, as (column, row) pairs.
   */
  public static final int SHAPES[][] = {
    {0, 0},
    {0, 0, 1, 0},
    {0, 0, 1, 0, 2, 0},
    {0, 0, 0, 1, 1, 1},
    {0, 0, 1, 0, 2, 0, 3, 0},
    {0, 0, 1, 0, 0, 1, 1, 1},
    {0, 0, 1, 0, 2, 0, 1, 1},
    {0, 0, 0, 1, 0, 2, 1, 2},
    {0, 0, 1, 0, 1, 1, 2, 1},
    {0, 0, 1, 0, 2, 0, 3, 0, 4, 0},
    {1, 0, 0, 1, 1, 1, 2, 1, 1, 2}
  };
  /**
   * Flat (column, row) pairs taken from SHAPES; placed uses the same layout in board cells.
   */
  private int squares[];
  private int placed[];
  public int size;
  public int width;
  public int height;

}
