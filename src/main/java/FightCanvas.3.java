import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game canvas. It loads a level resource, steps through the level's timed event list
 * and spawns entities as int arrays held in Vectors. Field 2 of each spawned array repeats the
 * event type that created it, so 10, 11, 13 and 14 identify the entity kind.
 */
final class FightCanvas extends FullCanvas {
    int primaryState;
    int secondaryState;
    int levelParam;
    int extraState;
    byte alarmState;
    int frameCounter2;
    byte modeFlag;
    Font font;
    Vector enemies1;
    Vector enemies2;
    int[] scores;
    Vector effects;
    int[] playerState;
    int statusValue;
    Image[] images;
    private byte[][][] tileData;
    Vector formations;
    Vector mapEntriesB;
    byte[][] tileIndex;
    Image backgroundImage;
    Vector events;
    int enemyCount;
    int eventCount;
    int eventDelay;
    int frameCount3;
    int screenHeight;
    int screenWidth;
    int hitCount;
    int mapCols;

    private static void drawColoredText(Graphics graphics, int color, String text, int x, int y) {
        int prevColor = graphics.getColor();
        graphics.setColor(color);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(prevColor);
    }

    /**
     * Each call raises frameCount3, so repeated calls cover the screen with black at a steadily
     * higher alpha.
     */
    private int drawBlackFrame(Graphics g) {
        frameCount3++;
        fillRectDirect(g, 0, 0, screenWidth, screenHeight, 0xFF000000, frameCount3);
        return frameCount3;
    }

    /**
     * The previous font is kept in the font field before the small system font is set, so callers
     * can restore it.
     */
    private void setGameFont(Graphics g) {
        font = g.getFont();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    /**
     * Only the low 4 bits of layer survive the short cast. Layer 3 with color 0xFF000000 gives
     * 0x3000, which is black at alpha 3 of 15. Layer 16 gives 0x10000, which truncates to 0x0000
     * (alpha 0).
     */
    private static void fillRectDirect(Graphics g, int x, int y, int width, int height, int color, int layer) {
        // 4444 ARGB pixels: layer goes into the top nibble, the low 12 bits come from color
        short[] buf = new short[width];
        for (int i = 0; i < width; i++) {
            buf[i] = (short) ((layer << 12) + (color & 0xfff));
        }
        for (int j = 0; j < height; j++) {
            DirectUtils.getDirectGraphics(g).drawPixels(buf, true, 0, width, x, y + j, width, 1, 0, 4444);
        }
    }

    public final void tick() {
        // The counter runs from 1 to 10000 and then restarts at 1, so it never overflows.
        if (frameCounter2 >= 10000) {
            frameCounter2 = 0;
        }
        frameCounter2++;
        refresh();
    }

    /**
     * Every exception, including a missing resource, is swallowed. Whatever was parsed before the
     * failure stays in the fields.
     */
    private void loadData(String levelName, int eventSize, int entrySize) {
        StringBuffer name = new StringBuffer();
        int section = 0;
        short val = 0;
        int tileCol = 0;
        int tileRow = 0;
        int listIndex = 0;
        boolean awaitingMarker = true;
        boolean secondDimension = false;
        short[] eventList = new short[eventSize];
        short[] entryList = new short[entrySize];
        try {
            InputStream is = getClass().getResourceAsStream('/' + levelName);
            DataInputStream dis = new DataInputStream(is);
            int read;
            // A marker byte selects how the bytes that follow it are read
            while ((read = dis.read()) != -1) {
                // Once a marker is consumed, the byte or short right after it is read here, so the
                // switch below handles it in the same pass.
                if (read == 33 && awaitingMarker) {
                    awaitingMarker = false;
                    section = 1;
                    read = dis.read();
                } else if (read == 64 && awaitingMarker) {
                    awaitingMarker = false;
                    section = 2;
                    read = dis.read();
                } else if (read == 35 && awaitingMarker) {
                    awaitingMarker = false;
                    section = 3;
                    read = dis.read();
                } else if (read == 91 && awaitingMarker) {
                    listIndex = 0;
                    awaitingMarker = false;
                    section = 4;
                    val = dis.readShort();
                } else if (read == 37 && awaitingMarker) {
                    awaitingMarker = false;
                    section = 5;
                    read = dis.read();
                } else if (read == 123 && awaitingMarker) {
                    listIndex = 0;
                    awaitingMarker = false;
                    section = 6;
                    val = dis.readShort();
                } else if (read == 40 && awaitingMarker) {
                    listIndex = 0;
                    awaitingMarker = false;
                    section = 7;
                    val = dis.readShort();
                }
                switch (section) {
                    case 1:
                        // Only letters and '.' become part of the image name. Other bytes are
                        // skipped until ';' loads the image.
                        if ((read >= 'a' && read <= 'z') || (read >= 'A' && read <= 'Z')
                                || (read == 46)) {
                            name.append((char) read);
                            break;
                        }
                        if (read == ';') {
                            backgroundImage = Image.createImage('/' + name.toString());
                            name = null;
                            section = 0;
                            awaitingMarker = true;
                        }
                        break;

                    // Each marker of this type carries a single byte. A map needs two of them: the
                    // first sets mapCols, the second sets hitCount and allocates tileIndex.
                    case 2:
                        if (!secondDimension) {
                            // Dimensions are single unsigned bytes, so each one is limited to
                            // 0..255.
                            mapCols = read;
                            secondDimension = true;
                        } else {
                            hitCount = read;
                            secondDimension = false;
                            tileIndex = new byte[mapCols][hitCount];
                        }
                        section = 0;
                        awaitingMarker = true;
                        break;

                    // Each marker fills one row of tileIndex until ';'. Because ';' ends the row,
                    // a tile value can never equal the ';' byte. The row count is bounded by
                    // mapCols.
                    case 3:
                        if (read == ';') {
                            tileRow++;
                            tileCol = 0;
                            section = 0;
                            awaitingMarker = true;
                            break;
                        }
                        // The first index is the row, which is limited to mapCols. The second is
                        // the column, limited to hitCount.
                        tileIndex[tileRow][tileCol] = (byte) read;
                        tileCol++;
                        break;

                    // Only the high byte is tested for the terminator. Any data short from 23808
                    // to 24063 (high byte 93) therefore ends the list early.
                    case 4:
                        for (; (val & 0xff00) >>> 8 != 93; val = dis.readShort()) {
                            if (listIndex < eventSize) {
                                eventList[listIndex] = val;
                                listIndex++;
                            }
                            // A group is appended as soon as eventSize shorts have arrived. A
                            // partial group left before the terminator is dropped, because
                            // listIndex restarts at the next list marker.
                            if (listIndex == eventSize) {
                                short[] temp = new short[17];
                                for (int i = 0; i < temp.length; i++) {
                                    temp[i] = eventList[i];
                                }
                                events.addElement(temp);
                                listIndex = 0;
                            }
                        }

                        section = 0;
                        awaitingMarker = true;
                        break;

                    case 5:
                        levelParam = read;
                        section = 0;
                        awaitingMarker = true;
                        break;

                    case 6:
                        // The terminator is tested on the high byte only, so data values from
                        // 32000 to 32255 (high byte 125) end this list.
                        for (; (val & 0xff00) >>> 8 != 125; val = dis.readShort()) {
                            if (listIndex < entrySize) {
                                entryList[listIndex] = val;
                                listIndex++;
                            }
                            if (listIndex == entrySize) {
                                short[] temp = new short[entrySize];
                                for (int i = 0; i < temp.length; i++) {
                                    temp[i] = entryList[i];
                                }
                                formations.addElement(temp);
                                listIndex = 0;
                            }
                        }

                        section = 0;
                        awaitingMarker = true;
                        break;

                    case 7:
                        // The terminator is tested on the high byte only, so data values from
                        // 10496 to 10751 (high byte 41) end this list.
                        for (; (val & 0xff00) >>> 8 != 41; val = dis.readShort()) {
                            if (listIndex < entrySize) {
                                entryList[listIndex] = val;
                                listIndex++;
                            }
                            if (listIndex == entrySize) {
                                short[] temp = new short[entrySize];
                                for (int i = 0; i < temp.length; i++) {
                                    temp[i] = entryList[i];
                                }
                                mapEntriesB.addElement(temp);
                                listIndex = 0;
                            }
                        }

                        section = 0;
                        awaitingMarker = true;
                        break;
                }
            }
            dis.close();
            is.close();
            return;
        } catch (Exception ignored) {

        }
    }

    /**
     * Per event, field 0 is the delay before the next event and field 1 is the type. The list must
     * end with an entry whose type is 999. Without it, elementAt runs past the end of the Vector.
     */
    private void runEvents() {
        short[] currentEvent;
        if ((currentEvent = (short[]) events.elementAt(enemyCount))[1] != 999) {
            // The event fires when the counter reaches the delay set by the previous event. The
            // counter is then reset to 0 and incremented to 1 in the same tick. A delay of N
            // therefore fires the next event N ticks later. A delay of 0 or less never matches
            // again, and the list stops advancing.
            if (eventDelay - eventCount == 0) {
                switch (currentEvent[1]) {
                    case 2:
                        addEnemy(currentEvent);
                        break;

                    case 7:
                        addShot(currentEvent);
                        break;

                    case 8:
                        // If the boss image fails to load, images[4] keeps its earlier image and
                        // the boss still spawns.
                        try {
                            images[4] = Image.createImage("/boss01.gif");
                        } catch (Exception ignored) {
                        }
                        addBoss(currentEvent);
                        alarmState = 1;
                        break;

                    case 10:
                        spawnSmallEnemy(currentEvent);
                        break;

                    case 11:
                        spawnBullet(currentEvent);
                        break;

                    case 12:
                        addRecordSprite(currentEvent);
                        break;

                    case 13:
                        spawnMediumEnemy(currentEvent);
                        break;

                    case 14:
                        try {
                            images[4] = Image.createImage("/boss2.gif");
                        } catch (Exception ignored) {
                        }
                        spawnBossShot(currentEvent);
                        alarmState = 1;
                        break;

                    case 15:
                        addRecordProjectile(currentEvent);
                        break;

                    case 20:
                        addRecordEnemy(currentEvent);
                        break;

                    case 21:
                        addRecordTurret(currentEvent);
                        break;

                    case 30:
                        try {
                            images[4] = Image.createImage("/boss3.gif");
                        } catch (Exception ignored) {
                        }
                        addIcon(currentEvent);
                        alarmState = 1;
                        break;
                }
                eventDelay = currentEvent[0];
                eventCount = 0;
                enemyCount++;
            }
            eventCount++;
        }

        // This check runs every tick, even after the list has reached its 999 entry.
        if (scores[8] > 0) {
            resetLevel();
            FightGame.sharedValue = 20480;
            if (playerState[6] > 0) {
                initPlayer();
            }
        }
    }

    /**
     * The position is kept twice: in whole units at posX/posY and in thousandths at fixedX/fixedY.
     * The fine copy holds sub-unit motion between frames.
     */
    private static void moveEntity(int[] entity, int posX, int posY, int fixedX, int fixedY, int dx, int dy) {
        int tx = entity[posX];
        int ty = entity[posY];

        int fpX = entity[fixedX];
        int fpY = entity[fixedY];

        int md1 = Math.abs(fpX - (tx * 1000));
        int md2 = Math.abs(fpY - (ty * 1000));

        // The fixed-point copy (thousandths) is resynced when it drifts more than one unit away
        if (md1 > 1000 || md2 > 1000) {

            entity[fixedX] = tx * 1000;
            entity[fixedY] = ty * 1000;
        }

        entity[fixedX] += dx;
        entity[fixedY] += dy;


        // Example: fixed 10400 plus dx 700 gives 11100, so pos becomes 11. Division truncates
        // toward zero, so fixed -500 gives pos 0, not -1.
        entity[posX] = entity[fixedX] / 1000;
        entity[posY] = entity[fixedY] / 1000;
    }

    /**
     * tileData must already have at least 14 slots. Each row has 5 or 7 entries. Columns 2 and 3
     * of row 0 are copied into entity fields 9 and 10 by the spawn methods.
     */
    private void initPatternTable() {

        tileData[0] = new byte[3][7];

        tileData[0][0][0] = 54;
        tileData[0][0][1] = 24;
        tileData[0][0][2] = 10;
        tileData[0][0][3] = 16;
        tileData[0][0][4] = 59;
        tileData[0][0][5] = 33;
        tileData[0][0][6] = 0;

        tileData[0][1][0] = 56;
        tileData[0][1][1] = 40;
        tileData[0][1][2] = 11;
        tileData[0][1][3] = 16;
        tileData[0][1][4] = 61;
        tileData[0][1][5] = 51;
        tileData[0][1][6] = 0;

        tileData[0][2][0] = 52;
        tileData[0][2][1] = 57;
        tileData[0][2][2] = 12;
        tileData[0][2][3] = 12;
        tileData[0][2][4] = 60;
        tileData[0][2][5] = 64;
        tileData[0][2][6] = 0;

        tileData[1] = new byte[1][5];

        tileData[1][0][0] = 44;
        tileData[1][0][1] = 60;
        tileData[1][0][2] = 5;
        tileData[1][0][3] = 5;
        tileData[1][0][4] = 0;

        tileData[2] = new byte[3][7];

        tileData[2][0][0] = 64;
        tileData[2][0][1] = 23;
        tileData[2][0][2] = 12;
        tileData[2][0][3] = 16;
        tileData[2][0][4] = 69;
        tileData[2][0][5] = 33;
        tileData[2][0][6] = 0;

        tileData[2][1][0] = 68;
        tileData[2][1][1] = 40;
        tileData[2][1][2] = 11;
        tileData[2][1][3] = 16;
        tileData[2][1][4] = 74;
        tileData[2][1][5] = 51;
        tileData[2][1][6] = 0;

        tileData[2][2][0] = 65;
        tileData[2][2][1] = 57;
        tileData[2][2][2] = 13;
        tileData[2][2][3] = 14;
        tileData[2][2][4] = 73;
        tileData[2][2][5] = 66;
        tileData[2][2][6] = 0;

        tileData[3] = new byte[1][7];

        tileData[3][0][0] = 17;
        tileData[3][0][1] = 52;
        tileData[3][0][2] = 12;
        tileData[3][0][3] = 17;
        tileData[3][0][4] = 23;
        tileData[3][0][5] = 60;
        tileData[3][0][6] = 0;

        tileData[4] = new byte[3][7];

        tileData[4][0][0] = 76;
        tileData[4][0][1] = 23;
        tileData[4][0][2] = 10;
        tileData[4][0][3] = 16;
        tileData[4][0][4] = 81;
        tileData[4][0][5] = 33;
        tileData[4][0][6] = 0;

        tileData[4][1][0] = 80;
        tileData[4][1][1] = 41;
        tileData[4][1][2] = 9;
        tileData[4][1][3] = 16;
        tileData[4][1][4] = 84;
        tileData[4][1][5] = 51;
        tileData[4][1][6] = 0;

        tileData[4][2][0] = 77;
        tileData[4][2][1] = 58;
        tileData[4][2][2] = 13;
        tileData[4][2][3] = 13;
        tileData[4][2][4] = 86;
        tileData[4][2][5] = 66;
        tileData[4][2][6] = 0;

        tileData[5] = new byte[3][5];

        tileData[5][0][0] = 45;
        tileData[5][0][1] = 36;
        tileData[5][0][2] = 3;
        tileData[5][0][3] = 9;
        tileData[5][0][4] = 0;

        tileData[5][1][0] = 49;
        tileData[5][1][1] = 61;
        tileData[5][1][2] = 4;
        tileData[5][1][3] = 4;
        tileData[5][1][4] = 0;

        tileData[5][2][0] = 44;
        tileData[5][2][1] = 3;
        tileData[5][2][2] = 5;
        tileData[5][2][3] = 20;
        tileData[5][2][4] = 0;

        tileData[6] = new byte[3][7];

        tileData[6][0][0] = 86;
        tileData[6][0][1] = 23;
        tileData[6][0][2] = 12;
        tileData[6][0][3] = 16;
        tileData[6][0][4] = 92;
        tileData[6][0][5] = 33;
        tileData[6][0][6] = 0;

        tileData[6][1][0] = 90;
        tileData[6][1][1] = 40;
        tileData[6][1][2] = 10;
        tileData[6][1][3] = 16;
        tileData[6][1][4] = 94;
        tileData[6][1][5] = 51;
        tileData[6][1][6] = 0;

        tileData[6][2][0] = 79;
        tileData[6][2][1] = 93;
        tileData[6][2][2] = 13;
        tileData[6][2][3] = 13;
        tileData[6][2][4] = 87;
        tileData[6][2][5] = 101;
        tileData[6][2][6] = 0;

        tileData[7] = new byte[3][5];

        tileData[7][0][0] = 0;
        tileData[7][0][1] = 116;
        tileData[7][0][2] = 10;
        tileData[7][0][3] = 9;
        tileData[7][0][4] = 0;

        tileData[7][1][0] = 10;
        tileData[7][1][1] = 111;
        tileData[7][1][2] = 16;
        tileData[7][1][3] = 15;
        tileData[7][1][4] = 0;

        tileData[7][2][0] = 26;
        tileData[7][2][1] = 105;
        tileData[7][2][2] = 23;
        tileData[7][2][3] = 22;
        tileData[7][2][4] = 0;

        tileData[8] = new byte[3][7];

        tileData[8][0][0] = 14;
        tileData[8][0][1] = 0;
        tileData[8][0][2] = 5;
        tileData[8][0][3] = 10;
        tileData[8][0][4] = 16;
        tileData[8][0][5] = 3;
        tileData[8][0][6] = 3;

        tileData[8][1][0] = 19;
        tileData[8][1][1] = 0;
        tileData[8][1][2] = 10;
        tileData[8][1][3] = 10;
        tileData[8][1][4] = 23;
        tileData[8][1][5] = 4;
        tileData[8][1][6] = 3;

        tileData[8][2][0] = 29;
        tileData[8][2][1] = 0;
        tileData[8][2][2] = 10;
        tileData[8][2][3] = 10;
        tileData[8][2][4] = 32;
        tileData[8][2][5] = 3;
        tileData[8][2][6] = 3;

        tileData[9] = new byte[3][5];

        tileData[9][0][0] = 74;
        tileData[9][0][1] = 108;
        tileData[9][0][2] = 8;
        tileData[9][0][3] = 12;
        tileData[9][0][4] = 0;

        tileData[9][1][0] = 63;
        tileData[9][1][1] = 107;
        tileData[9][1][2] = 10;
        tileData[9][1][3] = 16;
        tileData[9][1][4] = 0;

        tileData[9][2][0] = 50;
        tileData[9][2][1] = 106;
        tileData[9][2][2] = 12;
        tileData[9][2][3] = 19;
        tileData[9][2][4] = 0;

        tileData[10] = new byte[3][7];

        tileData[10][0][0] = 50;
        tileData[10][0][1] = 0;
        tileData[10][0][2] = 9;
        tileData[10][0][3] = 13;
        tileData[10][0][4] = 54;
        tileData[10][0][5] = 4;
        tileData[10][0][6] = 3;

        tileData[10][1][0] = 0;
        tileData[10][1][1] = 15;
        tileData[10][1][2] = 11;
        tileData[10][1][3] = 13;
        tileData[10][1][4] = 5;
        tileData[10][1][5] = 20;
        tileData[10][1][6] = 3;

        tileData[10][2][0] = 46;
        tileData[10][2][1] = 19;
        tileData[10][2][2] = 13;
        tileData[10][2][3] = 11;
        tileData[10][2][4] = 51;
        tileData[10][2][5] = 24;
        tileData[10][2][6] = 3;

        tileData[11] = new byte[3][7];

        tileData[11][0][0] = 39;
        tileData[11][0][1] = 0;
        tileData[11][0][2] = 11;
        tileData[11][0][3] = 19;
        tileData[11][0][4] = 44;
        tileData[11][0][5] = 8;
        tileData[11][0][6] = 3;

        tileData[11][1][0] = 72;
        tileData[11][1][1] = 33;
        tileData[11][1][2] = 11;
        tileData[11][1][3] = 13;
        tileData[11][1][4] = 77;
        tileData[11][1][5] = 38;
        tileData[11][1][6] = 3;

        tileData[11][2][0] = 62;
        tileData[11][2][1] = 77;
        tileData[11][2][2] = 13;
        tileData[11][2][3] = 11;
        tileData[11][2][4] = 67;
        tileData[11][2][5] = 82;
        tileData[11][2][6] = 3;

        tileData[12] = new byte[3][7];

        tileData[12][0][0] = 0;
        tileData[12][0][1] = 29;
        tileData[12][0][2] = 16;
        tileData[12][0][3] = 18;
        tileData[12][0][4] = 7;
        tileData[12][0][5] = 35;
        tileData[12][0][6] = 3;

        tileData[12][1][0] = 16;
        tileData[12][1][1] = 29;
        tileData[12][1][2] = 17;
        tileData[12][1][3] = 19;
        tileData[12][1][4] = 24;
        tileData[12][1][5] = 37;
        tileData[12][1][6] = 3;

        tileData[12][2][0] = 33;
        tileData[12][2][1] = 29;
        tileData[12][2][2] = 19;
        tileData[12][2][3] = 20;
        tileData[12][2][4] = 42;
        tileData[12][2][5] = 39;
        tileData[12][2][6] = 3;

        tileData[13] = new byte[3][7];

        tileData[13][0][0] = 86;
        tileData[13][0][1] = 71;
        tileData[13][0][2] = 4;
        tileData[13][0][3] = 12;
        tileData[13][0][4] = 54;
        tileData[13][0][5] = 4;
        tileData[13][0][6] = 0;

        tileData[13][1][0] = 91;
        tileData[13][1][1] = 71;
        tileData[13][1][2] = 7;
        tileData[13][1][3] = 11;
        tileData[13][1][4] = 5;
        tileData[13][1][5] = 20;
        tileData[13][1][6] = 0;

        tileData[13][2][0] = 45;
        tileData[13][2][1] = 26;
        tileData[13][2][2] = 9;
        tileData[13][2][3] = 10;
        tileData[13][2][4] = 51;
        tileData[13][2][5] = 24;
        tileData[13][2][6] = 0;
    }

    /**
     * The 14-int array is added to effects. Fields 0 and 1 come from event fields 6 and 7. Field 4
     * is event field 2 plus 6.
     */
    private void spawnSmallEnemy(short[] event) {
        int[] enemyShots = new int[14];


        enemyShots[0] = event[6];
        enemyShots[1] = event[7];
        enemyShots[2] = 10;
        enemyShots[3] = 0;
        enemyShots[9] = tileData[7][0][2];
        enemyShots[10] = tileData[7][0][3];

        enemyShots[4] = event[2] + 6;
        enemyShots[12] = 0;
        enemyShots[11] = event[4];
        enemyShots[6] = 0;
        enemyShots[7] = 0;
        enemyShots[8] = 0;

        enemyShots[13] = event[3];

        effects.addElement(enemyShots);
    }

    /**
     * Same 14-int layout as spawnSmallEnemy, except field 12 comes from event field 8. The array
     * goes to enemies2, not effects.
     */
    private void spawnBullet(short[] event) {
        int[] bullet = new int[14];


        bullet[0] = event[6];
        bullet[1] = event[7];
        bullet[2] = 11;
        bullet[3] = 9;
        bullet[9] = tileData[9][0][2];
        bullet[10] = tileData[9][0][3];

        bullet[4] = event[2] + 6;
        bullet[12] = event[8];
        bullet[11] = event[4];
        bullet[6] = 0;
        bullet[7] = 0;
        bullet[8] = 0;

        bullet[13] = event[3];

        enemies2.addElement(bullet);
    }

    /**
     * This array has 19 ints, so code reading fields 14 to 18 must only do so for entries whose
     * type field is 13.
     */
    private void spawnMediumEnemy(short[] event) {
        int[] enemy = new int[19];

        enemy[0] = event[6];
        enemy[1] = event[7];
        enemy[2] = 13;
        enemy[3] = 21;
        enemy[9] = 24;
        enemy[10] = 34;

        enemy[4] = event[2] + 6;
        enemy[12] = 69;
        enemy[11] = event[4];
        enemy[6] = 0;
        enemy[7] = 55;
        enemy[8] = 69;

        enemy[13] = event[3];

        enemy[5] = 0;

        enemy[14] = 21;
        enemy[15] = 86;
        enemy[16] = 48;
        enemy[17] = 11;
        enemy[18] = 0;

        effects.addElement(enemy);
    }

    /**
     * This array has 30 ints. Only the y position and a few fields come from the event.
     */
    private void spawnBossShot(short[] event) {
        int[] boss = new int[30];


        boss[9] = 98;
        boss[10] = 59;
        // The x position centres the 98-wide sprite. For example, with screenWidth 176 the result
        // is 88 - 49 = 39.
        boss[0] = screenWidth / 2 - boss[9] / 2;
        boss[1] = event[7];
        boss[2] = 14;
        boss[3] = 12;

        boss[4] = event[2] + 6;
        boss[12] = event[3];
        boss[5] = 0;

        boss[29] = event[4];
        boss[13] = event[5];
        boss[11] = event[6];
        boss[6] = 0;
        boss[7] = 38;
        boss[8] = 22;

        boss[13] = 23;
        boss[14] = 23;
        boss[15] = 8;
        boss[16] = 7;
        boss[17] = 18;
        boss[18] = 26;

        boss[19] = 72;
        boss[20] = 7;
        boss[21] = 18;
        boss[22] = 25;

        boss[23] = 16;
        boss[24] = 19;
        boss[25] = 81;
        boss[26] = 19;
        boss[27] = 0;
        boss[28] = 0;


        enemies2.addElement(boss);
    }

}
