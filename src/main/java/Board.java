/**
 * Keeps a square grid in which each int packs a kind in its top byte and a 24-bit count below it,
 * built by create after setSize has fixed the grid size. markAround, markOpen and drawLevel change
 * kinds and keep counts. buildPositions then lists every kind-0x3000000 cell with a shape chosen
 * from its kind-0x1000000 diagonal neighbours. showCursor draws one listed entry's shape with
 * GameCanvas sprites when the level matches there. copyToScreen copies the kinds into
 * GameCanvas.screenCells and clearScreen zeroes it. Grid size and drawing origin are static, so
 * every board shares them.
 */
public final class Board
{

  /**
   * Array sizes come from the static rows and cols at construction time, so setSize must run
   * first; positions holds 100 triples of x, y and shape, and flags holds 100 entries.
   */
  private Board()
  {
    cells = new int[rows][cols];
    positions = new int[300];
    flags = new int[100];
    cellCount = 1;
  }

  public static Board create(int startX, int startY)
  {
    Board b = new Board();
    for(int x = 0; x < rows; x++)
    {
      for(int y = 0; y < cols; y++)
      {
        // Every cell starts as kind 0 with count 1.
        b.setCell(x, y, 0, 1);
      }
    }

    // The start cell is the only kind-0x3000000 cell, so buildPositions lists it as the first
    // entry.
    b.setCell(startX, startY, 0x3000000, 1);
    // The count-2 band and corner fill run only on the 20-by-20 grid, not on the 14-by-14 grid set
    // by mode 1.
    if(rows == 20)
    {
      int pathX = startX;
      int pathY = startY;
      int halfCols = cols >> 1;
      int halfRows = rows >> 1;
      // Steps point toward the centre: from (0,19), stepX is +1 and stepY is -1, so the band runs
      // through (1,18) and (2,17) up to (9,10).
      int stepX = startX >= halfCols ? -1 : 1;
      int stepY = startY >= halfRows ? -1 : 1;
      // diagonal band of width three starting at the start cell
      for(int step = 0; step < halfCols; step++)
      {
        for(int dx = -1; dx <= 1; dx++)
        {
          // Only the column is range-checked; from a corner start, pathY stays within 0 to 19 for
          // the ten steps.
          if(pathX + dx >= 0 && pathX + dx < cols)
          {
            b.setTileCount(pathX + dx, pathY, 2);
          }
        }

        pathX += stepX;
        pathY += stepY;
      }

      if(startY == 0 && startX == 0)
      {
        // From (0,0), the count-2 region widens by one column per row from the far edge: row 0
        // covers x 18 to 19, row 1 covers 17 to 19, and rows 18 and 19 are full.
        int from = cols - 2;
        for(int y = 0; y < rows; y++)
        {
          for(int x = from; x < cols; x++)
          {
            b.setTileCount(x, y, 2);
          }

          if(from > 0)
          {
            from--;
          }
        }

      }
      if(startY == 19 && startX == 0)
      {
        // From (0,19), rows 0 to 2 are full, then each row starts one column further right, ending
        // with x 17 to 19 on row 19.
        int from = 0;
        for(int y = 0; y < rows; y++)
        {
          for(int x = from; x < cols; x++)
          {
            b.setTileCount(x, y, 2);
          }

          if(y > 1)
          {
            from++;
          }
        }

      }
      if(startY == 0 && startX == 19)
      {
        // From (19,0), rows 0 to 2 cover x 0 to 2, then row y covers 0 to y, so row 19 is full.
        int to = 2;
        for(int y = 0; y < rows; y++)
        {
          for(int x = to; x >= 0; x--)
          {
            b.setTileCount(x, y, 2);
          }

          if(y > 1)
          {
            to++;
          }
        }

      }
      if(startY == 19 && startX == 19)
      {
        // From (19,19), row 0 covers x 0 to 18 and narrows by one per row, until rows 18 and 19
        // cover only x 0.
        int to = cols - 2;
        for(int y = 0; y < rows; y++)
        {
          for(int x = to; x >= 0; x--)
          {
            b.setTileCount(x, y, 2);
          }

          if(to > 0)
          {
            to--;
          }
        }

      }
    }
    // These equal what buildPositions writes for the start cell as its first entry.
    b.positions[0] = startX;
    b.positions[1] = startY;
    b.buildPositions();
    return b;
  }

  public final void drawLevel(Level level)
  {
    // A null level leaves the board unchanged; otherwise each of its cells becomes kind 0x5000000
    // and keeps its count.
    if(level == null)
    {
      return;
    }
    for(int i = 0; i < level.size; i++)
    {
      setTileType(level.getX(i), level.getY(i), 0x5000000);
    }

  }

  public static void clearScreen()
  {
    for(int i = 0; i < GameCanvas.screenCells.length; i++)
    {
      GameCanvas.screenCells[i] = 0;
    }

  }

  /**
   * The centre becomes 0x1000000 first, so neither branch below can re-mark it. The four diagonal
   * neighbours go from kind 0 to 0x3000000; the four edge neighbours of kind 0 or 0x3000000 become
   * 0x4000000. Low values are kept and off-grid cells skipped.
   */
  public final void markAround(int x, int y)
  {
    setTileType(x, y, 0x1000000);
    for(int dx = -1; dx <= 1; dx++)
    {
      for(int dy = -1; dy <= 1; dy++)
      {
        int nx = x + dx;
        int ny = y + dy;
        if(nx < 0 || ny < 0 || nx >= cols || ny >= rows)
        {
          continue;
        }
        if(dx != 0 && dy != 0)
        {
          if(getTileType(nx, ny) == 0)
          {
            setTileType(nx, ny, 0x3000000);
          }
        } else
        if(getTileType(nx, ny) == 0 || getTileType(nx, ny) == 0x3000000)
        {
          setTileType(nx, ny, 0x4000000);
        }
      }

    }

  }

  public final void markOpen(int x, int y)
  {
    setTileType(x, y, 0x2000000);
  }

  public final void buildPositions()
  {
    // The list is rebuilt from scratch: columns are scanned left to right and each column top to
    // bottom, so entries come out in x-then-y order.
    cellCount = 0;
    for(int i = 0; i < flags.length; i++)
    {
      flags[i] = 0;
    }

    for(int x = 0; x < cols; x++)
    {
      for(int y = 0; y < rows; y++)
      {
        if(getTileType(x, y) != 0x3000000)
        {
          continue;
        }
        positions[cellCount * 3] = x;
        positions[cellCount * 3 + 1] = y;
        int shape = -1;
        int leftUp = 0;
        int leftDown = 0;
        int rightDown = 0;
        int rightUp = 0;
        // A diagonal neighbour counts only if it is kind 0x1000000; off-grid neighbours count as
        // absent.
        if(x - 1 >= 0 && y - 1 >= 0 && x - 1 < cols && y - 1 < rows && getTileType(x - 1, y - 1) == 0x1000000)
        {
          leftUp = 1;
        }
        if(x - 1 >= 0 && y + 1 >= 0 && x - 1 < cols && y + 1 < rows && getTileType(x - 1, y + 1) == 0x1000000)
        {
          leftDown = 1;
        }
        if(x + 1 >= 0 && y + 1 >= 0 && x + 1 < cols && y + 1 < rows && getTileType(x + 1, y + 1) == 0x1000000)
        {
          rightDown = 1;
        }
        if(x + 1 >= 0 && y - 1 >= 0 && x + 1 < cols && y - 1 < rows && getTileType(x + 1, y - 1) == 0x1000000)
        {
          rightUp = 1;
        }
        int count = leftUp + leftDown + rightDown + rightUp;
        // With one neighbour the shape marks its corner, e.g. only the lower-right (x+1, y+1)
        // gives 0; two on the same side give 5, 7, 1 or 3, and two opposite corners give 8.
        if(count == 1)
        {
          if(leftUp == 1)
          {
            shape = 4;
          } else
          if(leftDown == 1)
          {
            shape = 2;
          } else
          if(rightDown == 1)
          {
            shape = 0;
          } else
          if(rightUp == 1)
          {
            shape = 6;
          }
        } else
        if(count == 2)
        {
          if(leftUp == 1 && rightUp == 1)
          {
            shape = 5;
          } else
          if(rightDown == 1 && rightUp == 1)
          {
            shape = 7;
          } else
          if(rightDown == 1 && leftDown == 1)
          {
            shape = 1;
          } else
          if(leftUp == 1 && leftDown == 1)
          {
            shape = 3;
          } else
          {
            shape = 8;
          }
        } else
        if(count == 3 || count == 4)
        {
          shape = 8;
        }
        positions[cellCount * 3 + 2] = shape;
        // flags[i] is 1 exactly for the entries written in this pass.
        flags[cellCount] = 1;
        cellCount++;
      }

    }

  }

  public final void copyToScreen()
  {
    for(int x = 0; x < cols; x++)
    {
      for(int y = 0; y < rows; y++)
      {
        // Only the kind byte is copied, row-major, e.g. cell (3,2) goes to index 2*cols+3.
        GameCanvas.screenCells[y * cols + x] = getTileType(x, y);
      }

    }

  }

  /**
   * Returns true at the first level offset that level.matches accepts for this entry, drawing its
   * shape there; shape -1 still returns true but draws nothing, and no match returns false.
   */
  public final boolean showCursor(int index, Level level)
  {
    GameCanvas.sprites[23].setWidth(GameCanvas.frames[GameCanvas.frameIndex].width);
    if(GameCanvas.cellMode == 1)
    {
      GameCanvas.sprites[24].setWidth(GameCanvas.frames[GameCanvas.frameIndex].width - 4);
    }
    int x = positions[index * 3];
    int y = positions[index * 3 + 1];
    int shape = positions[index * 3 + 2];
    // The animation frame cycles 0 to 11 and advances every second tick, e.g. tick 25 gives 12 %
    // 12 = 0.
    int frame = GameCanvas.tick / 2 % 12;
    for(int row = 0; row < level.height; row++)
    {
      for(int col = 0; col < level.width; col++)
      {
        if(!level.matches(x, y, row, col, this))
        {
          continue;
        }
        // The sprite goes at the entry's own x and y, not at row and col; cells are 11 pixels, or
        // 15 in cellMode 1.
        int drawX = originX + x * 11;
        int drawY = originY + y * 11;
        if(GameCanvas.cellMode == 1)
        {
          drawX = originX + x * 15;
          drawY = originY + y * 15;
        }
        if(GameCanvas.cellMode == 1)
        {
          if(shape != -1)
          {
            GameCanvas.sprites[24].draw(GameCanvas.spriteImage, shape + 5, frame, drawX, drawY, 0);
          }
        } else
        if(shape != -1)
        {
          GameCanvas.sprites[23].draw(GameCanvas.spriteImage, shape + 29, frame, drawX, drawY, 0);
        }
        return true;
      }

    }

    return false;
  }

  public final int getTileType(int x, int y)
  {
    // Kinds are multiples of 0x1000000 in the top byte, and the count is the low 24 bits.
    return cells[x][y] & 0xff000000;
  }

  private void setTileType(int x, int y, int value)
  {
    // value must have its low 24 bits clear, as every kind used here does, or it would add into
    // the count.
    cells[x][y] = value + (cells[x][y] & 0xffffff);
  }

  public final int getTileCount(int x, int y)
  {
    return cells[x][y] & 0xffffff;
  }

  public final void setTileCount(int x, int y, int value)
  {
    // The count is cut to 24 bits, e.g. 0x1000002 stores 2, so the kind byte is left as it was.
    cells[x][y] = (cells[x][y] & 0xff000000) + (value & 0xffffff);
  }

  private void setCell(int x, int y, int kind, int count)
  {
    // Both parts are overwritten; kind and count are added, not masked.
    cells[x][y] = kind + count;
  }

  /**
   * Mode 1 gives a 14-by-14 grid with origin (15,11), any other mode 20 by 20 with origin (11,8);
   * at 15 and 11 pixels per cell these span 210 and 220 pixels.
   */
  public static void setSize(int mode)
  {
    rows = 20;
    cols = 20;
    originX = 11;
    originY = 8;
    if(mode == 1)
    {
      rows = 14;
      cols = 14;
      originX = 15;
      originY = 11;
    }
  }

  /**
   * Indexed as [x][y], with the kind in the top byte and the count below it.
   */
  private int cells[][];
  public int cellCount;
  /**
   * Triples of x, y and shape, one per listed cell, valid up to cellCount.
   */
  public int positions[];
  public int flags[];
  /**
   * Shared by all boards and read when a board is created, so setSize affects only boards made
   * afterwards.
   */
  public static int rows = 20;
  public static int cols = 20;
  public static int originX = 11;
  public static int originY = 8;

}
