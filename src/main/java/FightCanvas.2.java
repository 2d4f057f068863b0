import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FightCanvas extends FullCanvas {
    int level;
    int frameCounter;
    int combo;
    int dropCount;
    byte alarmState;
    int frameCounter2;
    byte menuIndex;
    Font font;
    Vector bullets;
    int[] scores;
    Vector items;
    public int cursor2;
    int[] playerState;
    public Graphics currentGraphics;
    int score;
    byte bannerState;
    int levelIndex;
    short cameraX;
    short cameraY;
    byte energy;
    Image[] images;
    private byte[][][] tileData;
    boolean autoScroll;
    boolean gameStarted;
    static final int[] COS_TABLE;
    static final int[] SIN_TABLE;
    int cursor;
    byte[][][][] tileMap;
    Image backImage;
    boolean curtainClosed;
    int frameCount;
    int screenHeight;
    int screenWidth;
    Image icon;
    int bonusTimer;
    Vector enemies;
    long startMillis;

    private void drawPlayerSprite(Graphics graphics, int[] state, int[] srcA, int[] srcB) {
        int offX = 0;
        int offY;
        offY = 0;

        int[] clipA = new int[8];
        int[] clipB;
        clipB = new int[8];
        // The copies let transformRect rewrite the rectangles in place without changing the
        // caller's srcA and srcB.
        for (int j = 0; j < 8; j++) clipA[j] = srcA[j];
        for (int j = 0; j < 8; j++) clipB[j] = srcB[j];

        transformRect(images[4], 0x2000, clipA, 0, 1, 2, 3);

        int shadowX = clipA[2];
        int shadowY = clipA[3];
        // state[9] and state[10] get clipA's width and height, which a mirror leaves unchanged.
        state[9] = shadowX;
        state[10] = shadowY;
        drawFrame(images[4], clipA, 0x2000);
        transformRect(images[4], 0x2000, clipB, 0, 1, 2, 3);

        drawFrame(images[4], clipB, 0x2000);

        // transformRect does not touch entries 6 and 7, so the anchor offset is measured against
        // the mirrored x in clipA[0].
        int shadowOffsetX = state[0] + state[9] + clipA[6] - clipA[0];
        int shadowOffsetY = state[1] + clipA[7] - clipA[1];

        drawClipped(graphics, images[4], shadowOffsetX - (clipB[6] - clipB[0]), shadowOffsetY - (clipB[7] - clipB[1]), clipB[0], clipB[1], clipB[2], clipB[3], 0x2000);
    }

    private void drawPlayer(Graphics graphics) {
        int offX = 0;
        int offY;
        offY = 0;

        // The player is drawn only while playerState[6] is negative. Its tileData frame row holds
        // the image index at 6, the source corner at 0 and 1, and the icon anchor at 4 and 5.
        if (this.playerState[6] < 0) {
            drawClipped(graphics, images[this.tileData[this.playerState[4]][0][6]], this.playerState[0], this.playerState[1], this.tileData[this.playerState[4]][0][0], this.tileData[this.playerState[4]][0][1], this.playerState[2], this.playerState[3], this.playerState[8]);
            drawPlayerIcon(graphics, this.playerState[0] + this.tileData[this.playerState[4]][0][4] - this.tileData[this.playerState[4]][0][0], this.playerState[1] + this.tileData[this.playerState[4]][0][5] - this.tileData[this.playerState[4]][0][1]);
        }
    }

    private void initBanners() {
        fillScreenRect(16776192, 0, 0, 128, 8);
        fillScreenRect(16776192, 0, 120, 128, 8);
    }

    private void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        // DirectGraphics transforms the whole image, so one source cell is picked by shifting the
        // origin and clipping. After the translate, the image origin lands at (x - srcX, y -
        // srcY), and the clip keeps only the w by h box at (x, y). Example: x 10, srcX 24 and w 14
        // show source columns 24 to 37 at screen x 10 to 23.
        graphics.translate(-srcX, -srcY);
        graphics.setClip(x + srcX, y + srcY, w, h);
        DirectGraphics directGraphics;
        (directGraphics = DirectUtils.getDirectGraphics(graphics)).drawImage(image, x, y, 0, transform);
        graphics.translate(srcX, srcY);
        // The translate is undone exactly, but the clip is reset to the full screen rather than to
        // the caller's clip.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    private void drawScrollingBackground(Graphics graphics) {
        // Two copies are stacked vertically, with bonusTimer in the range [0, screenHeight)
        // sliding them down. Wrapping to 0 puts the copies back where they started.
        graphics.drawImage(this.backImage, 0, this.bonusTimer - this.screenHeight, 0);
        graphics.drawImage(this.backImage, 0, this.bonusTimer, 0);
        if (this.autoScroll) {
            this.bonusTimer++;
        }

        if (this.bonusTimer >= this.screenHeight) {
            this.bonusTimer = 0;
        }

    }

    private void drawPlayerIcon(Graphics graphics, int x, int y) {
        // alternates between two icon frames every other tick
        if (this.frameCounter2 % 2 == 0) {
            drawClipped(graphics, images[0], x - 7, y - 6, 24, 35, 14, 14, 0);
        } else {
            drawClipped(graphics, images[0], x - 7, y - 6, 29, 50, 14, 14, 0);
        }

    }

    private void drawSpriteAt(Graphics graphics, int[] state, int[] frame, int rotation, int variant) {
        int drawX;
        int drawY;
        // variant 0 anchors the frame at state[23], state[24]; any other value uses state[25],
        // state[26].
        if (variant == 0) {
            int offX = state[23] - 0;
            int offY = state[24] - 0;
            int baseX = state[0] + offX;
            int baseY = state[1] + offY;
            int dw = frame[6] - frame[0];
            int dh = frame[7] - frame[1];
            drawX = baseX - dw;
            drawY = baseY - dh;
        } else {
            int offX = state[25] - 0;
            int offY = state[26] - 0;
            int baseX = state[0] + offX;
            int baseY = state[1] + offY;
            int dw = frame[6] - frame[0];
            int dh = frame[7] - frame[1];
            drawX = baseX - dw;
            drawY = baseY - dh;
        }

        drawClipped(graphics, images[3], drawX, drawY, frame[0], frame[1], frame[2], frame[3], rotation);
    }

    private void drawMissile(Graphics graphics, int[] state, int[] frame) {
        int offX;
        int offY;
        // Uses the same two alternating frames and offsets as drawPlayerIcon, placed at the
        // entity's anchor point.
        if (this.frameCounter2 % 2 == 0) {
            offX = state[0] + frame[6] - frame[0] - 7;
            offY = state[1] + frame[7] - frame[1] - 6;
            drawClipped(graphics, images[0], offX, offY, 24, 35, 14, 14, 0);
        } else {
            offX = state[0] + frame[6] - frame[0] - 7;
            offY = state[1] + frame[7] - frame[1] - 6;
            drawClipped(graphics, images[0], offX, offY, 29, 50, 14, 14, 0);
        }

    }

    private void drawLogo(Graphics graphics) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so centering means subtracting half the
        // icon's size.
        graphics.drawImage(this.icon, this.screenWidth / 2 - this.icon.getWidth() / 2, this.screenHeight / 2 - this.icon.getHeight() / 2, 20);
    }

    private static void drawColoredText(Graphics graphics, int color, String text, int x, int y, int anchor) {
        // The previous color is restored so callers keep their own current color.
        int previous = graphics.getColor();
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
        graphics.setColor(previous);
    }

    /**
     * A down-pointing mark at bottom left shows when energy <= low, and an up-pointing one at top
     * left when energy >= high. Both show in between. If low >= high, the first matching branch
     * wins.
     */
    private void drawLifeBar(Graphics graphics, int low, int high) {
        int previous = graphics.getColor();
        graphics.setColor(16776192);
        if (this.energy <= low) {
            graphics.drawLine(4, this.screenHeight - 6 - 8, 8, this.screenHeight - 6 - 8);
            graphics.drawLine(5, this.screenHeight - 5 - 8, 7, this.screenHeight - 5 - 8);
            graphics.drawLine(6, this.screenHeight - 4 - 8, 6, this.screenHeight - 4 - 8);
        } else if (this.energy >= high) {
            graphics.drawLine(6, 12, 6, 12);
            graphics.drawLine(7, 13, 5, 13);
            graphics.drawLine(8, 14, 4, 14);
        } else if (this.energy > low && this.energy < high) {
            graphics.drawLine(4, this.screenHeight - 6 - 8, 8, this.screenHeight - 6 - 8);
            graphics.drawLine(5, this.screenHeight - 5 - 8, 7, this.screenHeight - 5 - 8);
            graphics.drawLine(6, this.screenHeight - 4 - 8, 6, this.screenHeight - 4 - 8);
            graphics.drawLine(6, 12, 6, 12);
            graphics.drawLine(7, 13, 5, 13);
            graphics.drawLine(8, 14, 4, 14);
        }

        graphics.setColor(previous);
    }

    private void drawCurtainOpen(Graphics graphics) {
        // cameraY is the height of the top bar and cameraX the top edge of the bottom bar. Opening
        // moves both 2 pixels a frame toward the screen edges.
        fillColoredRect(graphics, 0, 0, 0, this.screenWidth, this.cameraY);
        fillColoredRect(graphics, 0, 0, this.cameraX, this.screenWidth, this.screenHeight - this.cameraX);
        this.cameraY -= 2;
        this.cameraX += 2;
        // bannerState 0 ends the opening once the top bar has no height left.
        if (this.cameraY <= 0) {
            this.bannerState = 0;
        }

    }

    private void drawHud(Graphics graphics) {
        // This loop draws markers in slots 0 to level - 2, and the next call adds slot level - 1,
        // giving level markers in all. With level 0, the extra marker lands at x -10.
        for (int index = 1; index < this.level; ++index) {
            drawClipped(graphics, images[7], (index - 1) * 10, 0, 30, 8, 9, 10, 0);
        }

        drawClipped(graphics, images[7], (this.level - 1) * 10, 0, 30, 8, 9, 10, 0);
        for (int index = 1; index <= this.playerState[9]; ++index) {
            drawClipped(graphics, images[7], (index - 1) * 10, this.screenHeight - 9, 39, 8, 6, 9, 0);
        }

        for (int index = 0; index < this.enemies.size(); ++index) {
            int[] state;
            if ((state = (int[]) this.enemies.elementAt(index))[3] == 0) {
                drawPopup(graphics, index);
            } else if (state[3] == 1) {
                drawSmoke(graphics, index);
            }
        }

        if (this.alarmState == 1 && this.frameCounter2 % 2 == 0) {
            drawColoredText(graphics, 16711680, "\u8b66\u62a5", 64, 57, 17);
        }

        // score is rebuilt every frame from the first six entries of scores, so scores needs at
        // least six entries.
        this.score = 0;

        for (int index = 0; index < 6; ++index) {
            this.score += this.scores[index];
        }

        String scoreText = Integer.toString(this.score);
        setGameFont(graphics);
        drawColoredText(graphics, 7207935, scoreText, this.screenWidth - graphics.getFont().stringWidth(scoreText), 0);
    }

    private void drawCurtainClose(Graphics graphics) {
        fillColoredRect(graphics, 0, 0, 0, this.screenWidth, this.cameraY);
        fillColoredRect(graphics, 0, 0, this.cameraX, this.screenWidth, this.screenHeight - this.cameraX);
        this.cameraY += 2;
        this.cameraX -= 2;
        // Closing stops when the bottom bar's edge reaches y 64 or above.
        if (this.cameraX <= 64) {
            this.curtainClosed = true;
        }

    }

    private static void fillColoredRect(Graphics graphics, int color, int x, int y, int width, int height) {
        int previous = graphics.getColor();
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(previous);
    }

    private void drawLevelTitle(Graphics graphics) {
        setGameFont(graphics);
        if (this.levelIndex == 0) {
            drawColoredText(graphics, 16711680, "\u7b2c\u4e00\u5173", this.screenWidth / 2 - graphics.getFont().stringWidth("\u7b2c\u4e00\u5173") / 2, this.screenHeight / 2 - 6);
        } else if (this.levelIndex == 1) {
            drawColoredText(graphics, 16711680, "\u7b2c\u4e8c\u5173", this.screenWidth / 2 - graphics.getFont().stringWidth("\u7b2c\u4e00\u5173") / 2, this.screenHeight / 2 - 6);
        } else if (this.levelIndex == 2) {
            drawColoredText(graphics, 16711680, "\u7b2c\u4e09\u5173", this.screenWidth / 2 - graphics.getFont().stringWidth("\u7b2c\u4e00\u5173") / 2, this.screenHeight / 2 - 6);
        }

    }

    private void drawTileMap(Graphics graphics) {
        // cursor is a pixel scroll position. cursor / 32 picks the tile row and cursor % 32 the
        // offset within it.
        int scrollTile = this.cursor / 32;
        // pixelOffset always lies between -32 and -1, so lastRow below always takes the +1 and
        // equals cursor / 32. Example: cursor 70 gives scrollTile 1, pixelOffset -26 and lastRow
        // 2.
        int pixelOffset = this.cursor % 32 - 32;
        scrollTile--;
        int lastRow;
        // When lastRow is past the map's last row, nothing is drawn and this call does not advance
        // cursor.
        if ((lastRow = scrollTile + (pixelOffset != 0 ? 1 : 0)) <= this.tileMap[0][0].length - 1 && this.tileMap[0][0].length > 0) {
            graphics.translate(0, pixelOffset);
            int screenRow = 0;
            for (int layer = 0; layer < 1; ++layer) {
                // At most five rows are drawn, counting down from lastRow and stopping at row 0.
                // They go top to bottom on screen, 160 pixels shifted up by pixelOffset.
                for (int row = lastRow; row >= 0 && row >= lastRow - 4; --row) {

                    for (int col = 0; col < this.tileMap[layer][0][0].length; ++col) {
                        byte tile;
                        if ((tile = this.tileMap[layer][0][row][col]) >= 0) {
                            byte rotCode;
                            // The second plane packs a flip code in the tens digit and a
                            // quarter-turn count in the units. For example, 23 means flip 2 with a
                            // 270-degree turn.
                            int flip = (rotCode = this.tileMap[layer][1][row][col]) / 10;
                            int rotIndex = rotCode - flip * 10;
                            int rotation = 0;
                            if (rotIndex != 0) {
                                if (rotIndex == 1) {
                                    rotation = 90;
                                } else if (rotIndex == 2) {
                                    rotation = 180;
                                } else if (rotIndex == 3) {
                                    rotation = 270;
                                }
                            }

                            // A flip replaces the rotation instead of combining with it, so code
                            // 23 draws only the 0x4000 mirror.
                            if (flip != 0) {
                                if (flip == 2) {
                                    rotation = 0x4000;
                                } else if (flip == 4) {
                                    rotation = 0x2000;
                                }
                            }

                            // Tiles sit in a three-column sheet of 32-pixel cells, so tile 5
                            // starts at (64, 32).
                            int[] src;
                            (src = new int[4])[0] = tile % 3 * 32;
                            src[1] = tile / 3 * 32;
                            src[2] = 32;
                            src[3] = 32;
                            // The source cell is remapped into the transformed sheet, because
                            // drawClipped transforms the whole image before clipping.
                            if (flip != 0 || rotIndex != 0) {
                                transformRect(images[1], rotation, src, 0, 1, 2, 3);
                            }

                            drawClipped(graphics, images[1], col * 32, screenRow * 32, src[0], src[1], src[2], src[3], rotation);
                        }
                    }

                    ++screenRow;
                }

                screenRow = 0;
            }

            for (int layer = 1; layer < 2; ++layer) {
                for (int row = lastRow; row >= 0 && row >= lastRow - 4; --row) {

                    for (int col = 0; col < this.tileMap[layer][0][0].length; ++col) {
                        byte tile;
                        if ((tile = this.tileMap[layer][0][row][col]) == 4) {
                            // px is the tile's center minus 13. py adds pixelOffset itself,
                            // because the translate only moves drawing.
                            int px = col * 32 + 16 - 13;
                            int py = screenRow * 32 + pixelOffset;
                            // spawn once per marked tile, then clear the mark
                            if (this.tileMap[layer][1][row][col] == 1) {
                                addPlatform(px, py);
                                this.tileMap[layer][1][row][col] = 0;
                            }
                        }
                    }

                    ++screenRow;
                }

                screenRow = 0;
            }

            graphics.translate(0, -pixelOffset);
            if (this.autoScroll) {
                ++this.cursor;
            }

            // cursor wraps to 0 once it passes dropCount - 1, so dropCount is the scroll length in
            // pixels.
            if (this.cursor > this.dropCount - 1) {
                this.cursor = 0;
            }

            graphics.setColor(16711680);
        }
    }

    private void spawnBullets(int x, int y, int count, int kind) {
        // angle is an index from 0 to 31 into COS_TABLE and SIN_TABLE.
        int angle = angleSector(x, y, this.playerState[0], this.playerState[1]);
        for (int j = 0; j < count; j++) {
            int[] entity;
            (entity = new int[13])[9] = this.tileData[1][0][2];
            entity[10] = this.tileData[1][0][3];
            // Bullets are strung out backward along the heading at a whole-pixel step. Multiplying
            // by 6 before dividing by 1000 sets that step; index 4 (707) gives 4242 / 1000 = 4
            // pixels per bullet.
            entity[0] = x - COS_TABLE[angle] * 6 / 1000 * j;
            entity[1] = y - SIN_TABLE[angle] * 6 / 1000 * j;
            entity[2] = 100;
            entity[12] = angle;
            entity[11] = kind;
            this.bullets.addElement(entity);
        }
    }

    private void spawnByType(int x, int y, int variant, int type, int count) {
        // Every entity is a 13-int array with its size in entries 9 and 10. That size comes from
        // tileData[1][0], except types 6 and 8, which use fixed sizes. Types 4 and 8 add one
        // entity whatever count is, type 6 always adds two, and other types add nothing.
        switch (type) {
            case 0:
                for (int j = 0; j < count; j++) {
                    int[] entity;
                    (entity = new int[13])[0] = x;
                    entity[1] = y;
                    entity[2] = 0;
                    entity[3] = 1;
                    entity[4] = j;
                    entity[12] = count;
                    entity[11] = 5;
                    entity[6] = count;
                    entity[7] = 0;
                    entity[8] = 0;
                    entity[9] = this.tileData[1][0][2];
                    entity[10] = this.tileData[1][0][3];
                    this.bullets.addElement(entity);
                }
                break;
            case 1:
                for (int j = 0; j < count; j++) {
                    int[] entity;
                    (entity = new int[13])[0] = x;
                    entity[1] = y;
                    entity[2] = 1;
                    entity[3] = 1;
                    entity[4] = j;
                    entity[12] = 4;
                    entity[11] = 5;
                    entity[6] = count;
                    entity[7] = 0;
                    entity[8] = 0;
                    entity[9] = this.tileData[1][0][2];
                    entity[10] = this.tileData[1][0][3];
                    this.bullets.addElement(entity);
                }
                break;
            default:
                break;
            case 3:
                for (int j = 0; j < count; j++) {
                    int[] entity;
                    (entity = new int[13])[0] = x;
                    entity[1] = y;
                    entity[2] = 3;
                    entity[3] = 1;
                    entity[4] = j;
                    entity[12] = 4;
                    entity[11] = 5;
                    entity[6] = count;
                    entity[7] = 0;
                    entity[8] = 0;
                    entity[9] = this.tileData[1][0][2];
                    entity[10] = this.tileData[1][0][3];
                    this.bullets.addElement(entity);
                }
                break;
            case 4: {
                int[] entity;
                (entity = new int[13])[0] = x;
                entity[1] = y;
                entity[2] = 4;
                entity[3] = 1;
                entity[4] = 5;
                entity[12] = 4;
                entity[11] = 5;
                entity[6] = 0;
                entity[7] = 0;
                entity[8] = 0;
                entity[9] = this.tileData[1][0][2];
                entity[10] = this.tileData[1][0][3];
                this.bullets.addElement(entity);
                break;
            }
            case 6:
                // The pair sits 3 pixels either side of x, and the left one also steps back by its
                // own width.
                for (int j = 0; j < 2; j++) {
                    int[] entity;
                    (entity = new int[13])[9] = 3;
                    entity[10] = 9;
                    if (j == 0) {
                        entity[0] = x - 3 - entity[9];
                    } else {
                        entity[0] = x + 3;
                    }

                    entity[1] = y;
                    entity[2] = 6;
                    entity[3] = 20;
                    entity[4] = 6;
                    entity[12] = count;
                    entity[11] = 10;
                    entity[6] = 0;
                    entity[7] = 30;
                    entity[8] = 51;
                    this.bullets.addElement(entity);
                }
                break;
            case 7:
                for (int j = 0; j < count; j++) {
                    int[] entity;
                    (entity = new int[13])[0] = x;
                    entity[1] = y;
                    entity[2] = 7;
                    entity[3] = 1;
                    entity[4] = variant;
                    entity[12] = count;
                    entity[11] = 7;
                    entity[6] = j;
                    entity[7] = 0;
                    entity[8] = 0;
                    entity[9] = this.tileData[1][0][2];
                    entity[10] = this.tileData[1][0][3];
                    this.bullets.addElement(entity);
                }
                break;
            case 8: {
                int[] entity;
                (entity = new int[13])[0] = x;
                entity[1] = y;
                entity[2] = 8;
                entity[3] = 1;
                entity[12] = count;
                entity[11] = 5;
                entity[6] = 0;
                // Here count selects the frame. A count of 1 uses one source spot untransformed;
                // any other count uses another spot with the 0x2000 mirror.
                if (count == 1) {
                    entity[7] = 84;
                    entity[8] = 108;
                    entity[4] = 0;
                } else {
                    entity[7] = 6;
                    entity[8] = 108;
                    entity[4] = 0x2000;
                }

                entity[9] = 10;
                entity[10] = 13;
                this.bullets.addElement(entity);
                break;
            }
        }

    }

    private void fillScreenRect(int color, int x, int y, int width, int height) {
        // This draws through currentGraphics, which must be set before the call.
        int previous = this.currentGraphics.getColor();
        this.currentGraphics.setColor(color);
        this.currentGraphics.fillRect(x, y, width, height);
        this.currentGraphics.setColor(previous);
    }

    private void updateEffects() {
        // Items are added every 3rd frame while playerState[10] is below 3, and every 4th frame
        // after that.
        if (this.playerState[10] < 3) {
            if (this.frameCounter2 % 3 == 0) {
                addLevelItems(this.playerState[10]);
            }
        } else if (this.frameCounter2 % 4 == 0) {
            addLevelItems(this.playerState[10]);
        }

        // While playerState[11] is positive, a barrier centered on the player's x is added every
        // 12th frame.
        if (this.playerState[11] > 0 && this.frameCounter2 % 12 == 0) {
            addBarrier(this.playerState[0] + this.playerState[2] / 2, this.playerState[1], 12);
        }

    }

    // Maps a source rectangle through a rotation (degrees) and a mirror flag (0x2000/0x4000);
    // returns 0 for unsupported values, 1 otherwise.
    private static int transformRect(Image image, int angle, int[] rect, int xIndex, int yIndex, int wIndex, int hIndex) {
        int width = image.getWidth();
        int height = image.getHeight();
        int x = rect[xIndex];
        int y = rect[yIndex];
        int w = rect[wIndex];
        int h = rect[hIndex];

        int spare = 0;
        int rotation;

        int mirror = 0;
        // Both flags are tested before the degrees, so angle must be a degree value plus at most
        // one of 0x2000 or 0x4000. With both flags set, 0x2000 stays in rotation and the call
        // returns 0 without touching rect.
        if (angle >= 0x4000) {
            rotation = angle - 0x4000;
            mirror = 0x4000;
        } else if (angle >= 0x2000) {
            rotation = angle - 0x2000;
            mirror = 0x2000;
        } else {
            rotation = angle;
        }

        // A quarter turn maps source x onto y, measured back from the old width. Example: in a
        // 96x64 image, rect (0,0,32,16) turned 90 becomes (0,64,16,32).
        if (rotation == 90) {
            int tmpX = x;
            x = y;
            y = width - (tmpX + w);
            int tmpW = w;
            w = h;
            h = tmpW;
        } else if (rotation == 180) {
            x = width - (x + w);
            y = height - (y + h);
        } else if (rotation == 270) {
            int tmpY = y;
            y = x;
            x = height - (tmpY + h);
            int tmpW = w;
            w = h;
            h = tmpW;
        } else if (rotation != 0) {
            return 0;
        }

        // The mirror is applied in the rotated image's frame. So width and height swap here for
        // quarter turns, but never for 180.
        if (rotation == 90 || rotation == 270) {
            int tmpSize = width;
            width = height;
            height = tmpSize;
        }

        // 0x4000 flips rows and 0x2000 flips columns, matching DirectGraphics FLIP_VERTICAL and
        // FLIP_HORIZONTAL. Example: in width 96, a rect at x 0 with w 32 mirrored by 0x2000 moves
        // to x 64.
        if (mirror == 0x4000) {
            y = height - (y + h);
        } else if (mirror == 0x2000) {
            x = width - (x + w);
        } else if (mirror != 0) {
            return 0;
        }

        rect[xIndex] = x;
        rect[yIndex] = y;
        rect[wIndex] = w;
        rect[hIndex] = h;
        return 1;
    }

    private void drawPickupIcon(Graphics graphics, int type, int x, int y, int w, int h) {
        int cx = x + w / 2;
        int cy = y + h / 2;
        // Types outside 1 to 7 draw nothing.
        switch (type) {
            case 1:
                drawClipped(graphics, images[0], cx - 4, cy - 4, 88, 0, 11, 20, 0);
                break;
            case 2:
                drawClipped(graphics, images[0], cx - 5, cy - 4, 66, 71, 19, 22, 0);
                break;
            case 3:
                drawClipped(graphics, images[0], cx - 7, cy - 6, 65, 0, 23, 23, 0);
                break;
            case 4:
                drawClipped(graphics, images[0], cx - 8, cy - 6, 40, 0, 24, 24, 0);
                break;
            case 5:
                drawClipped(graphics, images[0], cx - 10, cy - 8, 20, 0, 21, 21, 0);
                break;
            case 6:
                drawClipped(graphics, images[0], cx - 10, cy - 8, 0, 0, 20, 20, 0);
                break;
            case 7:
                drawClipped(graphics, images[0], cx - 4, cy - 4, 88, 84, 9, 8, 0);
        }

    }

    private void updateTransition(Graphics graphics) {
        drawPlayer(graphics);
        // Bits 8 to 15 of playerState[9] hold the intro phase. Phase 0 keeps the player centered
        // at the bottom; phase 1 moves it up.
        switch (this.playerState[9] >>> 8 & 255) {
            case 0:
                this.playerState[0] = this.screenWidth / 2 - this.playerState[2] / 2;
                this.playerState[1] = this.screenHeight - this.playerState[3];
                // The hold lasts 1500 ms from startMillis, then setting bit 8 moves to phase 1.
                if (System.currentTimeMillis() - this.startMillis > 1500L) {
                    this.playerState[9] = this.playerState[9] | 256;
                }
                break;
            case 1:
                this.playerState[1] -= 4;
                // Moving up 4 pixels a frame, the game starts once the whole sprite is above the
                // top, that is y <= -height.
                if (this.playerState[1] <= -this.playerState[3]) {
                    FightGame.sharedValue = 16384;
                    FightGame.lastFrameTime = System.currentTimeMillis();
                    frameCount = 0;
                    gameStarted = true;
                }
                break;
            default:

        }

    }

    static {
        // Entry k is the cosine of k * 11.25 degrees, scaled by 1000, so index 8 is a quarter
        // turn.
        COS_TABLE = new int[]{
                1000,
                981,
                924,
                831,
                707,
                556,
                383,
                195,
                0,
                -195,
                -383,
                -556,
                -707,
                -831,
                -924,
                -981,
                -1000,
                -981,
                -924,
                -831,
                -707,
                -556,
                -383,
                -195,
                0,
                195,
                383,
                556,
                707,
                831,
                924,
                981};
        // Uses the same scale and indexing as COS_TABLE. SIN_TABLE[k] equals COS_TABLE[(k + 24) %
        // 32].
        SIN_TABLE = new int[]{0, 195, 383, 556, 707, 831, 924, 981, 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195};
    }
}
