/*
 * Runs the game screen. init builds the board, loads the sprite sheet and font, and sets up the
 * sprite slots; it must run before the first paint, which needs the board. start spawns a thread
 * that bumps tick and asks for a repaint every 100 ms until pauseGame or stopGame clears loop.
 * paint copies the board into the shared screenCells array, draws each cell by its kind, outlines
 * the piece where showCursor puts it at corner entry, and writes the score. keyPressed switches
 * board size, steps the cursor through the board's corners, cycles the piece through Level.SHAPES,
 * or places the piece when the last paint found that it fits.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen: a full-screen canvas with its own loop, which draws the board, the piece in hand
 * where the cursor puts it, and the score, and takes the keys.
 */
public final class GameCanvas extends Canvas
    implements Runnable
{

    public GameCanvas(GloftBLOK midlet, Display display)
    {
        // Full-screen mode is set before the size is read, so the stored width and height are
        // taken in that mode.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public final void init()
    {
        newBoard();
        try
        {
            spriteImage = Image.createImage("/sprites.png");
            CharFont.load(getClass().getResourceAsStream("/font.bin"));
        }
        catch(IOException e)
        {
            // A missing resource becomes an unchecked exception, so init cannot finish without the
            // sheet and the font.
            throw new RuntimeException(e.toString());
        }
        // The sheet is 12 frames across.
        frames = new Sprite[] { new Sprite() };
        frames[0].setWidth(spriteImage.getWidth() / 12);
        sprites = new Sprite[25];
        sprites[23] = new Sprite();
        sprites[24] = new Sprite();
        font.setForeColor(0xffffff);
        font.setBackColor(0x2040c0);
    }

    /**
     * Starts the loop, again after pauseGame too; a stopped game stays stopped.
     */
    public final void start()
    {
        if(loop == null && !stopped)
        {
            loop = new Thread(this);
            loop.start();
        }
    }

    public final void pauseGame()
    {
        // Clearing loop makes the while test in run fail on its next pass, so the thread ends
        // after at most one more tick and start may make a new one.
        loop = null;
    }

    public final void stopGame()
    {
        stopped = true;
        loop = null;
    }

    public final void run()
    {
        // The thread keeps going only while it is the one stored in loop. If start follows a pause
        // before the old thread wakes, the old thread sees a different thread there and exits, so
        // two loops never keep running.
        while(loop == Thread.currentThread())
        {
            tick++;
            repaint();
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
            }
        }

    }

    private void newBoard()
    {
        // setSize comes before create so the board is built at the chosen size; clearScreen zeroes
        // screenCells left over from the previous board.
        Board.setSize(cellMode);
        Board.clearScreen();
        board = Board.create(0, 0);
        // The old corner index means nothing on a new board, so the cursor goes back to the first
        // corner.
        entry = 0;
        score = 0;
    }

    protected final void paint(Graphics g)
    {
        graphics = g;
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Mode 0 has 20 columns at 11 pixels, 220 pixels across; mode 1 has 14 columns at 15
        // pixels, 210 pixels across.
        int cell = cellMode == 1 ? 15 : 11;
        board.copyToScreen();
        for(int y = 0; y < Board.rows; y++)
        {
            for(int x = 0; x < Board.cols; x++)
            {
                // screenCells is row-major with Board.cols per row, as copyToScreen just wrote it.
                int kind = screenCells[y * Board.cols + x];
                int color = board.getTileCount(x, y) == 2 ? 0x404858 : 0x303030;
                if(kind == 0x1000000)
                {
                    color = 0x2060ff;
                } else
                if(kind == 0x2000000 || kind == 0x5000000)
                {
                    color = 0xc03030;
                }
                g.setColor(color);
                // Drawing each square one pixel smaller than its cell leaves a dark grid line
                // between cells.
                g.fillRect(Board.originX + x * cell, Board.originY + y * cell, cell - 1, cell - 1);
            }

        }

        // The piece shows, and fire may place it, only where it fits at the cursor.
        fits = board.cellCount > 0 && board.showCursor(entry, piece);
        if(fits)
        {
            g.setColor(0xffffff);
            for(int i = 0; i < piece.size; i++)
            {
                g.drawRect(Board.originX + piece.getX(i) * cell, Board.originY + piece.getY(i) * cell, cell - 2, cell - 2);
            }

        }
        String text = Integer.toString(score);
        // Each digit advances x by that glyph's own width, so the score starts at centerX rather
        // than being centred on it.
        for(int i = 0, x = ScreenLayout.centerX; i < text.length(); x += CharFont.charWidth(text.charAt(i++)))
        {
            font.drawChar(g, text.charAt(i), x, Layout.topMargin);
        }

    }

    protected final void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        if(keyCode == KEY_POUND)
        {
            // Toggles between 0 and 1, and newBoard then also resets the score and cursor.
            cellMode = 1 - cellMode;
            newBoard();
        } else
        if((action == LEFT || action == RIGHT) && board.cellCount > 0)
        {
            // Adding cellCount - 1 steps back by one without going negative: with 5 corners, LEFT
            // from entry 0 gives (0 + 4) % 5 = 4.
            entry = (entry + (action == LEFT ? board.cellCount - 1 : 1)) % board.cellCount;
        } else
        if(action == UP || action == DOWN)
        {
            // With 11 shapes, UP from index 0 gives (0 + 10) % 11 = 10, the last shape.
            pieceIndex = (pieceIndex + (action == UP ? Level.SHAPES.length - 1 : 1)) % Level.SHAPES.length;
            piece = new Level(pieceIndex);
        } else
        if(action == FIRE && fits)
        {
            for(int i = 0; i < piece.size; i++)
            {
                // Uses the placement showCursor left in piece during the last paint, which fits
                // guarantees matched.
                board.markAround(piece.getX(i), piece.getY(i));
            }

            // The corner list changes after marking, so entry is reset below in case the old index
            // is past the new list.
            board.buildPositions();
            score += piece.size;
            entry = 0;
        }
        // What was shown no longer holds until the next paint.
        fits = false;
        repaint();
    }

    /**
     * Sized for 400 cells, enough for a 20 by 20 grid; shared so that paint and the tests read
     * what copyToScreen last wrote.
     */
    public static int screenCells[] = new int[400];
    public static Sprite sprites[];
    public static Sprite frames[];
    public static int frameIndex;
    public static Image spriteImage;
    public static Graphics graphics;
    public static int tick;
    public static int cellMode;
    private static int screenWidth;
    private static int screenHeight;
    Board board;
    int score;
    private int entry;
    private int pieceIndex;
    private Level piece = new Level(0);
    /**
     * Set by paint and read by keyPressed, so fire acts only on a placement that was just drawn.
     */
    private boolean fits;
    private final CharFont font = new CharFont();
    /**
     * Volatile so that the loop thread sees the null written by pauseGame or stopGame.
     */
    private volatile Thread loop;
    private boolean stopped;
}
