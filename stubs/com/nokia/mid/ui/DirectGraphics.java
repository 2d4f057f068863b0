// Stand-in for Nokia's UI API interface com.nokia.mid.ui.DirectGraphics, which no registry
// serves: only the members the game calls. DirectUtils.getDirectGraphics hands out an
// implementation that draws through MIDP 2.0 Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /**
     * Draws the whole image at (x, y) after the manipulation: 90, 180 or 270 rotate it
     * counter-clockwise, then 0x2000 flips it left-right or 0x4000 top-bottom.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    /** Draws pixels in format 4444: 4 bits each of alpha, red, green and blue. */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format);
}
