// Stand-in for Nokia's UI API class com.nokia.mid.ui.DirectUtils, which no registry serves:
// getDirectGraphics wraps a MIDP Graphics in a DirectGraphics that hands the drawing on to
// Graphics.drawRegion (with a Sprite transform), and drawPixels on to Image.createRGBImage and
// Graphics.drawImage, which blend the alpha when transparency is set.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    // Sprite transforms for 0, 90, 180 and 270 degrees counter-clockwise, without a flip, then
    // followed by the left-right flip (0x2000), then by the top-bottom flip (0x4000).
    private static final int[][] TRANSFORMS = {
        { Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90 },
        { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 },
        { Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90 },
    };

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int flip = (manipulation & 0x4000) != 0 ? 2 : (manipulation & 0x2000) != 0 ? 1 : 0;
                int turns = (manipulation & 0x1fff) / 90 % 4;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[flip][turns], x, y,
                        anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }

            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                int[] argb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col];
                        int a = (p >> 12) & 0xf, r = (p >> 8) & 0xf, gr = (p >> 4) & 0xf, b = p & 0xf;
                        argb[row * width + col] = (a * 17) << 24 | (r * 17) << 16 | (gr * 17) << 8 | b * 17;
                    }
                }
                g.drawImage(Image.createRGBImage(argb, width, height, transparency), x, y,
                        Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
