/*
 * Slides the incoming screen image over the outgoing one. start sets an offset of one full width
 * or height. Each step halves that offset, draws both images and pauses 10 ms, until the offset
 * reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenTransition {
    private Image fromImage;
    private Image toImage;
    private int offsetX;
    private int offsetY;

    // 2: enter from the left, 4: from the right, 1: from the top, 3: from the bottom
    private int direction = 4;
    
    public ScreenTransition(int type) 
    {
    }
    
    public final void start(Image from, Image to) 
    {
        this.fromImage = from;
        this.toImage = to;
        offsetX = 0;
        offsetY = 0;

        if (direction == 2) 
        {
            offsetX = -to.getWidth();
        }
        else if (direction == 4)
        {
        	offsetX = to.getWidth();
        }
        else if (direction == 1)
        	offsetY = -to.getHeight();
        else if (direction == 3)
        	offsetY = to.getHeight();
    }

    /**
     * Integer halving truncates toward zero, so the slide always ends: a width of 240 goes 120,
     * 60, 30, 15, 7, 3, 1, 0 and finishes on the eighth call; negative offsets end the same way.
     */
    public final boolean step(Graphics g) 
    {
        offsetX = offsetX / 2;
        offsetY /=  2;
        
        g.drawImage(fromImage, 0, 0, 0);
        g.drawImage(toImage, offsetX, offsetY, 0);

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (offsetX == 0 && offsetY == 0)
            return true; // Done

        return false;
    }
}
