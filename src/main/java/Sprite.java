/*
 * Draws one square frame of the sprite sheet at (x, y) through GameCanvas.graphics, so it needs a
 * paint to have set that Graphics first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A marker cut from the sprite sheet, where animation anim is a row and frame a column of squares
 * width pixels across. It draws on the Graphics that GameCanvas is painting with.
 */
final class Sprite
{

    /**
     * Sets the size of the square frames, which are drawn at that size too.
     */
    public final void setWidth(int width)
    {
        this.width = width;
    }

    public final void draw(Image image, int anim, int frame, int x, int y, int transform)
    {
        // Frame 2 of animation 1 at width 16 is cut from the square whose corner is at (32, 16).
        GameCanvas.graphics.drawRegion(image, frame * width, anim * width, width, width, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int width;
}
