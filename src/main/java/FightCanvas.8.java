import com.nokia.mid.ui.FullCanvas;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that draws whichever screen FightGame.sharedValue selects and runs the
 * in-level play loop from paint.
 */
final class FightCanvas extends FullCanvas {

    int screenWidth;
    int screenHeight;
    public String message;
    public String playerName;

    Image icon;
    Image background;
    long lastHitTime;
    int frameCount;
    private int bonusCounter = 0;
    int level;
    int stageCounter;
    int cursor;
    public int cursor2;
    int deathState;
    int enemyCount;
    Image[] images;
    private long lastTick;
    Vector bullets;
    Vector effects;
    Vector items;
    boolean curtainClosed;
    byte menuIndex;
    Vector formations;
    int combo;
    boolean gameStarted;
    public Graphics currentGraphics;
    int dropCount;
    Image background2;
    byte[][][][] tileMap;
    int auxValue;
    byte alarmState;
    /**
     * Slots 0 to 4 count kills by kind for the score screen, slot 5 collects pickup bonuses, and
     * all six make up the total.
     */
    int[] scores;
    Vector bombs;
    Image backgroundImage;
    byte bannerState;
    /**
     * The player record holds x, y, width and height at 0 to 3. Slot 5 is hit points, 6 is the
     * death countdown (negative while alive), 7 is the invulnerable flag, 9 is bombs held, and 10
     * and 11 are weapon levels.
     */
    int[] playerState;
    byte energy;
    long gameOverTime;
    Vector objects;
    int score;
    int sessionScore;
    int menuStep;
    private byte[][][] tileData;
    Vector mapEntriesB;
    byte menuSelection;
    Font font;
    short cameraX;
    short cameraY;
    int bonusTimer;
    boolean paused;
    Vector enemies2;
    String[] messages;
    int levelIndex;

    // Cosine of 32 evenly spaced angles, scaled by 1000.
    static final int[] COS_TABLE = {
        1000, 981, 924, 831, 707, 556, 383, 195,
        0, -195, -383, -556, -707, -831, -924, -981,
        -1000, -981, -924, -831, -707, -556, -383, -195,
        0, 195, 383, 556, 707, 831, 924, 981
    };

    // Sine of 32 evenly spaced angles, scaled by 1000.
    static final int[] SIN_TABLE = {
        0, 195, 383, 556, 707, 831, 924, 981,
        1000, 981, 924, 831, 707, 556, 383, 195,
        0, -195, -383, -556, -707, -831, -924, -981,
        -1000, -981, -924, -831, -707, -556, -383, -195
    };

    @Override
    public final void paint(Graphics graphics) {
        graphics.getFont();
        graphics.setFont(Font.getFont(0, 0, 8));
        currentGraphics = graphics;
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // An active network screen owns the display; only the black clear above is drawn here.
        if (FightGame.gameView != null && FightGame.gameView.active) {
            FightGame.gameView.render();
            return;
        }

        // The state is packed in hex nibbles: 0xf000 picks the screen, lower nibbles pick a step.
        // For example 24592 is 0x6010, screen 0x6000 step 0x10 (level setup), and 4864 is 0x1300,
        // screen 0x1000 step 0x300 (reset).
        switch (FightGame.sharedValue & 0xf000) {
            case 4096:
                switch (FightGame.sharedValue & 0xf00) {
                    case 256:
                        drawLoading(graphics);
                        break;
                    case 512: {
                        int color = graphics.getColor();
                        graphics.setColor(31, 40, 44);
                        drawBar(graphics);
                        // When the value from drawFrame reaches 15, the menu images are dropped
                        // and the state moves to level setup (0x6010). drawBar reads images[8], so
                        // it is nulled only once this step is left.
                        if (drawFrame(graphics) >= 15) {
                            graphics.setColor(color);
                            FightGame.sharedValue = 24592;
                            icon = null;
                            background = null;
                            images[8] = null;
                            // References are dropped before gc so the free-memory wait below can
                            // succeed.
                            System.gc();
                            // Wait until enough heap is free before the level loads.
                            do {
                                Object placeholder = null;
                            } while (Runtime.getRuntime().freeMemory() < 50000L);
                        }
                    }
                    break;
                    case 768:
                        frameCount = 0;
                        resetLevel();
                        // 24656 is 0x6050, the step that only draws the bar, after the score slots
                        // are zeroed.
                        FightGame.sharedValue = 24656;
                        for (int index = 0; index < scores.length; ++index) {
                            scores[index] = 0;
                        }
                        break;
                }
                break;
            case 8192:
                paintGame(graphics);
                break;
            case 12288: {
                gameStarted = true;
                drawLogo(graphics);
                setGameFont(graphics);
                int unused = 0;
                int bottomY = screenHeight - 15;
                drawColoredText(graphics, 7207935, messages[0], 0, bottomY);
                int rightX = screenWidth - graphics.getFont().stringWidth(messages[1]);
                int rightY = screenHeight - 15;
                drawColoredText(graphics, 7207935, messages[1], rightX, rightY);
                graphics.setFont(font);
                // cursor2 holds the last key code; -6 and -7 are the soft keys. It is set to -1
                // after a restart so the same press is not handled again next frame.
                if (cursor2 == -6) {
                    releaseImages();
                    // Restarts through the reset step 0x1300 from the first level.
                    FightGame.sharedValue = 4864;
                    menuStep = 0;
                    deathState = -1;
                    stageCounter = 0;
                    enemyCount = 0;
                    levelIndex = 0;
                    FightGame.lastFrameTime = System.currentTimeMillis();
                    cursor2 = -1;
                    return;
                }
                if (cursor2 == -7) {
                    FightGame.exitRequested = true;
                    return;
                }
            }
            break;
            case 16384: {
                // Keeps only the low 8 bits of the bomb count.
                playerState[9] = playerState[9] & 0xff;
                drawText(graphics, "分数显示", 16777215, 1, 0, 15, 1);
                drawText(graphics, new StringBuffer().append("击毁飞机：").append(scores[0]).toString(), 16777215, 1, 0, 30, 1);
                drawText(graphics, new StringBuffer().append("击毁坦克：").append(scores[2]).toString(), 16777215, 1, 0, 45, 1);
                drawText(graphics, new StringBuffer().append("击毁炮塔：").append(scores[3]).toString(), 16777215, 1, 0, 60, 1);
                drawText(graphics, new StringBuffer().append("中型敌机：").append(scores[1]).toString(), 16777215, 1, 0, 75, 1);
                drawText(graphics, new StringBuffer().append("关底首脑：").append(scores[4]).toString(), 16777215, 1, 0, 90, 1);
                // Slot 5 is included, so pickup bonuses count toward the total even though no line
                // shows them.
                score = scores[0] + scores[1] + scores[2] + scores[3] + scores[4] + scores[5];
                drawText(graphics, new StringBuffer().append("总积分：").append(score).toString(), 16777215, 1, 0, 105, 1);
                // The summary stays up for at least 1000 ms after lastFrameTime before the
                // transition is allowed to finish.
                if (System.currentTimeMillis() - FightGame.lastFrameTime > 1000L) {
                    if (drawFrame(graphics) >= 15) {
                        // Reaching combo levels ends the run and uploads the score; otherwise
                        // setup runs again for the next levelIndex.
                        if (levelIndex + 1 == combo) {
                            try {
                                icon = javax.microedition.lcdui.Image.createImage("/menu.gif");
                            } catch (Exception ex) {
                            }
                            FightGame.sharedValue = 28672;
                            gameStarted = true;
                            endGame();
                        } else {
                            FightGame.sharedValue = 24592;
                            deathState = 1;
                            stageCounter = 0;
                            enemyCount = 0;
                            cursor2 = -1;
                            levelIndex++;
                        }
                    }
                    return;
                }
            }
            break;
            case 20480:
                drawTransitionFrame(graphics);
                break;
            case 24576:
                switch (FightGame.sharedValue & 0xf0) {
                    case 16: {
                        background2 = null;
                        curtainClosed = false;
                        enemyCount = 0;
                        loadGameImages();
                        playerState[5] = 1;
                        // Every level starts with at least 3 bombs, and extra ones carried over
                        // are kept.
                        if (playerState[9] < 3) {
                            playerState[9] = 3;
                        }
                        // Places a 16-pixel-wide player at bottom centre; on a 128-pixel screen x
                        // is 56.
                        playerState[0] = screenWidth / 2 - 8;
                        playerState[1] = screenHeight - 16;
                        cursor = 0;
                        stageCounter = 42;
                        alarmState = 0;
                        // Pickup tags from pickRandomIndex restart at 1 for each level.
                        bonusCounter = 0;
                        // levelIndex 0 loads "level1.dat".
                        String fileName = new StringBuffer().append("level").append(Integer.toString(levelIndex + 1)).append(".dat").toString();
                        // Only levels 0 to 2 set a ground image; any other index keeps whatever
                        // images[1] held.
                        if (levelIndex == 0) {
                            try {
                                images[1] = javax.microedition.lcdui.Image.createImage("/land.gif");
                            } catch (Exception ex) {
                            }
                        } else if (levelIndex == 1) {
                            try {
                                images[1] = javax.microedition.lcdui.Image.createImage("/liuc.gif");
                            } catch (Exception ex) {
                            }
                        } else if (levelIndex == 2) {
                            try {
                                images[1] = javax.microedition.lcdui.Image.createImage("/sland.gif");
                            } catch (Exception ex) {
                            }
                        }
                        loadData(fileName, 17, 4);
                        // The row count comes from countPoints after loadData; the two filled
                        // layers are copied out of the vectors, which are then emptied.
                        tileMap = new byte[3][2][countPoints()][4];
                        buildTileMap(0, formations);
                        buildTileMap(1, mapEntriesB);
                        formations.removeAllElements();
                        mapEntriesB.removeAllElements();
                        // 32 pixels per tile row; 10 rows give 320.
                        dropCount = 32 * tileMap[0][0].length;
                        try {
                            // If this fails, background2 stays null, as it was cleared at the
                            // start of this step.
                            background2 = javax.microedition.lcdui.Image.createImage(getWidth(), getHeight());
                        } catch (Exception ex) {
                        }
                        drawTiles(background2, backgroundImage);
                        backgroundImage = null;
                        FightGame.sharedValue = 8192;
                        icon = null;
                        FightGame.lastFrameTime = 0L;
                        scores[8] = 0;
                        bannerState = 1;
                        cameraY = 63;
                        cameraX = 64;
                    }
                    break;
                    case 48:
                        setGameFont(graphics);
                        for (int i = 25; i < messages.length; i++) {
                            drawColoredText(graphics, 16777215, messages[i], screenWidth / 2 - graphics.getFont().stringWidth(messages[i]) / 2, (i - energy) * 18 + 14);
                        }
                        drawLifeBar(graphics, 25, messages.length - 6);
                        drawClipped(graphics, images[7], screenWidth - 13, screenHeight - 8 - 13, 18, 8, 12, 12, 0);
                        initBanners();
                        if (cursor2 == -7) {
                            FightGame.sharedValue = 24656;
                        }
                        break;
                    case 64:
                        FightGame.exitRequested = true;
                        break;
                    case 80: {
                        graphics.getColor();
                        graphics.setColor(31, 40, 44);
                        drawBar(graphics);
                    }
                    break;
                    case 96:
                        setGameFont(graphics);
                        for (int i = 2; i < 25; i++) {
                            drawColoredText(graphics, 16777215, messages[i], screenWidth / 2 - graphics.getFont().stringWidth(messages[i]) / 2, (i - energy) * 18 + 14);
                        }
                        drawLifeBar(graphics, 2, 20);
                        drawClipped(graphics, images[7], screenWidth - 13, screenHeight - 8 - 13, 18, 8, 12, 12, 0);
                        initBanners();
                        if (cursor2 == -7) {
                            bonusTimer = 0;
                            FightGame.sharedValue = 24656;
                            cursor2 = 1000;
                        }
                        break;
                }
                break;
            case 28672: {
                playerState[9] = playerState[9] & 0xff;
                drawLogo(graphics);
                // Reads icon's size; the path into this screen loads icon from /menu.gif just
                // before switching.
                graphics.fillRect(screenWidth / 2 - icon.getWidth() / 2 + 23, screenHeight / 2 - icon.getHeight() / 2 + 94, 83, 20);
                setGameFont(graphics);
                graphics.getFont().stringWidth(messages[0]);
                int bottomY = screenHeight - 15;
                drawColoredText(graphics, 7207935, messages[0], 0, bottomY);
                int rightX = screenWidth - graphics.getFont().stringWidth(messages[1]);
                int rightY = screenHeight - 15;
                drawColoredText(graphics, 7207935, messages[1], rightX, rightY);
                graphics.setFont(font);
                gameStarted = true;
                if (cursor2 == -6) {
                    releaseImages();
                    FightGame.sharedValue = 4864;
                    menuStep = 0;
                    deathState = -1;
                    stageCounter = 0;
                    enemyCount = 0;
                    levelIndex = 0;
                    cursor2 = -1;
                    return;
                }
                if (cursor2 == -7) {
                    FightGame.exitRequested = true;
                }
            }
            break;
            case 32768:
                // The selected option is drawn in 7207935 and the other in 12698049.
                if (menuSelection == 0) {
                    drawText(graphics, "继续", 7207935, 1, screenWidth / 2 - 30, 15, 1);
                    drawText(graphics, "退出", 12698049, 1, screenWidth / 2 - 15, 15, 1);
                } else {
                    drawText(graphics, "继续", 12698049, 1, screenWidth / 2 - 30, 15, 1);
                    drawText(graphics, "退出", 7207935, 1, screenWidth / 2 - 15, 15, 1);
                }
                break;
        }
    }

    private final void endGame() {
        submitScore();
    }

    private void releaseImages() {
        images[0] = null;
        images[1] = null;
        images[2] = null;
        images[3] = null;
        images[4] = null;
        images[7] = null;
    }

    /**
     * Place 0 returns the last two digits, not one. For 12345, place 0 gives 45, place 1 gives 3,
     * and place 2 gives 2. Places above 4 give 0.
     */
    private static int digitAt(int number, int place) {
        int digit = 0;
        switch (place) {
            case 0:
                digit = number % 100;
                break;
            case 1: {
                int quotient;
                digit = (quotient = number / 100) % 10;
            }
            break;
            case 2: {
                int quotient;
                digit = (quotient = number / 1000) % 10;
            }
            break;
            case 3: {
                int quotient;
                digit = (quotient = number / 10000) % 10;
            }
            break;
            case 4: {
                int quotient;
                digit = (quotient = number / 100000) % 10;
            }
            break;
        }
        return digit;
    }

    private void drawBar(Graphics graphics) {
        int unused = 0;
        // Anchor 20 is TOP | LEFT.
        graphics.drawImage(background, 0, 0, 20);
        int width = images[8].getWidth();
        // Each menu row in images[8] is 16 pixels high, so menuIndex 2 reads from y 32.
        int offset = menuIndex * 16;
        drawClipped(graphics, images[8], 35, 97, 0, offset, width, 16, 0);
    }

    /**
     * Returns the first entry with this tag in slot 5 whose slot 4 is above 6, or -1. Entries set
     * to 6 by a bomb are never matched.
     */
    private static int findTargetIndex(Vector list, int value) {
        for (int index = 0; index < list.size(); ++index) {
            int[] entry;
            if (((entry = (int[]) list.elementAt(index))[5] == value && entry[4] > 6)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Transforms a 1x1 box at (entry[4], entry[5]) and stores the resulting corner in entry[6] and
     * entry[7].
     */
    private void transformEntry(Image image, int[] entry, int frame) {
        int[] box;
        (box = new int[4])[0] = entry[4];
        box[1] = entry[5];
        box[2] = 1;
        box[3] = 1;
        transformRect(image, frame, box, 0, 1, 2, 3);
        entry[6] = box[0];
        entry[7] = box[1];
    }

    private void movePlayer() {
        if (gameStarted) {
            // Pressing '0' (code 48) with no bombs is discarded by setting cursor2 to 1000.
            if (cursor2 == 48 && playerState[9] <= 0) {
                cursor2 = 1000;
            }
            // Key '0' fires a bomb that damages everything on screen.
            if (cursor2 == 48 && playerState[9] > 0) {
                cursor2 = 0;
                addMarker(64, 64);
                for (int i = 0; i <= effects.size() - 1; i++) {
                    int[] entry;
                    if (
                            (entry = (int[]) effects.elementAt(i))[0] >= -30 && entry[0] <= screenWidth && entry[1] <= screenHeight) {
                        switch (entry[2]) {
                            // Type 8 here, and types 14 and 30 below, lose 20 from slot 4 instead
                            // of being set straight to 6.
                            case 8:
                                entry[4] -= 20;
                                break;
                            default:
                                entry[4] = 6;
                                entry[6] = 9;
                                break;
                        }
                    }
                }
                for (int i = 0; i <= enemies2.size() - 1; i++) {
                    int[] entry;
                    if (
                            (entry = (int[]) enemies2.elementAt(i))[0] >= -30 && entry[0] <= screenWidth && entry[1] <= screenHeight) {
                        switch (entry[2]) {
                            case 14:
                                entry[4] -= 20;
                                break;
                            case 30:
                                entry[4] -= 20;
                                break;
                            default:
                                entry[4] = 6;
                                entry[6] = 9;
                                break;
                        }
                    }
                }
                // A bomb also clears every enemy bullet.
                bullets.removeAllElements();
                int[] iArray = playerState;
                iArray[9]--;
            }
            // Moves 5 pixels per frame in direction 1 up, 2 left, 5 right or 6 down, clamped to
            // the screen using the player sprite size in tileData.
            switch (FightGame.counter) {
                case 1:
                    playerState[1] -= 5;
                    if (playerState[1] <= 0) {
                        playerState[1] = 0;
                        return;
                    }
                    break;
                case 2:
                    playerState[0] -= 5;
                    if (playerState[0] <= 0) {
                        playerState[0] = 0;
                        return;
                    }
                    break;
                case 5:
                    playerState[0] += 5;
                    if (playerState[0] >= screenWidth - tileData[0][0][2]) {
                        playerState[0] = screenWidth - tileData[0][0][2];
                        return;
                    }
                    break;
                case 6:
                    playerState[1] += 5;
                    if (playerState[1] >= screenHeight - tileData[0][0][3]) {
                        playerState[1] = screenHeight - tileData[0][0][3];
                    }
                    break;
            }
        }
    }

    /**
     * Horizontal placement comes only from align: 0 left, 1 centre, 2 right, anything else x 0.
     * The x argument is added to y. The previous font is restored, and the text width is returned.
     */
    private int drawText(Graphics graphics, String text, int color, int fontType, int x, int y, int align) {
        this.font = graphics.getFont();
        Font current = this.font;
        // Font sizes 8, 0 and 16 are small, medium and large; any other fontType keeps the current
        // font.
        switch (fontType) {
            case 1:
                current = Font.getFont(0, 0, 8);
                break;
            case 2:
                current = Font.getFont(0, 0, 0);
                break;
            case 3:
                current = Font.getFont(0, 0, 16);
                break;
        }
        graphics.setFont(current);
        int drawX = 0;
        int textWidth = current.stringWidth(text);
        if (align == 1) {
            drawX = screenWidth / 2 - current.stringWidth(text) / 2;
        } else if (align == 0) {
            drawX = 0;
        } else if (align == 2) {
            drawX = screenWidth - textWidth;
        }
        drawColoredText(graphics, color, text, drawX, y + x);
        graphics.setFont(this.font);
        return textWidth;
    }

    private void drawObjects(Graphics graphics) {
        // After a hit, invulnerability lasts 3000 ms from lastHitTime.
        if (playerState[7] == 1 && System.currentTimeMillis() - lastHitTime > 3000L) {
            playerState[7] = 0;
        }
        for (int i = 0; i < effects.size(); ++i) {
            int[] entry;
            switch ((entry = (int[]) effects.elementAt(i))[2]) {
                case 10:
                    // Type 10 is updated only once slot 6 is above 1, and type 11 only above 2.
                    // pickRandomIndex skips these same entries.
                    if (entry[6] > 1) {
                        updateBullets(graphics, entry);
                    }
                    break;
                case 13:
                case 20:
                case 21:
                    updateEnemyHits(graphics, entry);
                    break;
                default:
                    if (entry[2] != 8) {
                        updateBullets(graphics, entry);
                    }
                    break;
            }
        }
        for (int i = 0; i < enemies2.size(); ++i) {
            int[] entry;
            switch ((entry = (int[]) enemies2.elementAt(i))[2]) {
                case 11:
                    if (entry[6] > 2) {
                        updateBullets(graphics, entry);
                    }
                    break;
                case 14:
                case 30:
                    break;
                default:
                    if (entry[2] != 8) {
                        updateBullets(graphics, entry);
                    }
                    break;
            }
        }
        for (int i = 0; i <= bombs.size() - 1; i++) {
            int[] entry = (int[]) bombs.elementAt(i);
            // Pickups are collected only while alive (slot 6 negative). Slot 7 in the pickup is
            // its kind.
            if (playerState[6] < 0 && intersects(entry[0], entry[1], playerState[0], playerState[1], entry[2], entry[3], playerState[2], playerState[3])) {
                switch (entry[7]) {
                    case 0:
                        playerState[9]++;
                        // Bombs cap at 5; a bomb pickup at the cap gives 500 points instead.
                        if (playerState[9] > 5) {
                            playerState[9] = 5;
                            addBomb(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addPower(500);
                        } else {
                            addPowerUp(playerState[0], playerState[1]);
                        }
                        break;
                    case 1:
                        // Weapon slot 10 runs 0 to 2 for kind 1 and 3 to 5 for kind 2. Taking the
                        // other kind switches to the start of its range, and a pickup at the top
                        // of the range gives 500 points.
                        if (playerState[10] < 2) {
                            playerState[10]++;
                            addPowerUp(playerState[0], playerState[1]);
                        } else if (playerState[10] == 2) {
                            addBomb(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addPower(500);
                        } else if (playerState[10] > 2) {
                            playerState[10] = 0;
                            addPowerUp(playerState[0], playerState[1]);
                        }
                        break;
                    case 2:
                        if (playerState[10] < 5 && playerState[10] > 2) {
                            playerState[10]++;
                            addPowerUp(playerState[0], playerState[1]);
                        } else if (playerState[10] == 5) {
                            addBomb(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addPower(500);
                        } else if (playerState[10] <= 2) {
                            playerState[10] = 3;
                            addPowerUp(playerState[0], playerState[1]);
                        }
                        break;
                    case 3:
                        addBomb(playerState[0], playerState[1], 200);
                        scores[5] += 200;
                        addPower(200);
                        break;
                    case 4:
                        if (playerState[11] == 0) {
                            playerState[11]++;
                            addPowerUp(playerState[0], playerState[1]);
                        } else if (playerState[11] > 0) {
                            addBomb(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addPower(500);
                        }
                        break;
                }
                bombs.removeElementAt(i);
                // Steps back so the element shifted into i after removal is not skipped.
                i--;
            }
        }
        for (int i = 0; i <= bullets.size() - 1; i++) {
            int[] entry = (int[]) bullets.elementAt(i);
            // Bullets do no damage while invulnerable.
            if (playerState[6] < 0 && playerState[7] == 0 && intersects(entry[0], entry[1], playerState[0], playerState[1], entry[9], entry[10], playerState[2], playerState[3])) {
                int[] iArray = playerState;
                iArray[5]--;
                bullets.removeElementAt(i);
                i--;
            }
        }
        if (playerState[5] <= 0 && playerState[6] < 0) {
            // Death starts a 6-frame countdown in slot 6.
            playerState[6] = 6;
            paused = false;
            gameStarted = false;
        }
        if (playerState[6] > 0) {
            drawPickupIcon(graphics, playerState[6], playerState[0], playerState[1], playerState[2], playerState[3]);
            int[] iArray = playerState;
            (iArray[6])--;
            if (playerState[6] == 0) {
                // Moves the player off screen once the countdown ends.
                playerState[0] = -100;
                // gameOverTime is stamped only when the last life is lost; the game-over text
                // waits 3000 ms after it.
                if (level == 1) {
                    gameOverTime = System.currentTimeMillis();
                }
            }
        }
        if (playerState[6] == 0) {
            if (level > 0) {
                level--;
            }
            if (level == 0) {
                if (System.currentTimeMillis() - gameOverTime > 3000L) {
                    if (!curtainClosed) {
                        drawColoredText(graphics, 16711680, "游戏失败",
                                screenWidth / 2 - graphics.getFont().stringWidth("游戏失败") / 2, screenHeight / 2 - 6);
                        drawCurtainClose(graphics);
                    } else {
                        fillColoredRect(graphics, 0, 0, 0, screenWidth, screenHeight);
                        clearLevel();
                        try {
                            icon = javax.microedition.lcdui.Image.createImage("/end.gif");
                        } catch (Exception ex) {
                        }
                        gameStarted = true;
                        endGame();
                        FightGame.sharedValue = 12288;
                    }
                }
            } else {
                initPlayer();
                gameStarted = true;
            }
        }
    }

    private void startUpload() {
        FightGame.gameView = new NetworkGameScreen(this);
        FightGame.gameView.userName = message;
        FightGame.gameView.password = playerName;
        FightGame.gameView.requestRankings();
    }

    private void submitScore() {
        // The long difference is truncated to int before dividing; 95000 ms gives 95.
        int seconds = (int) (System.currentTimeMillis() - lastTick) / 1000;
        FightGame.gameView = new NetworkGameScreen(this);
        FightGame.gameView.userName = message;
        FightGame.gameView.password = playerName;
        FightGame.gameView.requestUpload(8, sessionScore, seconds);
        // Each upload sends only the score gained since the previous one.
        sessionScore = 0;
        lastTick = System.currentTimeMillis();
    }

    /**
     * Returns the chosen entry's tag, not its index. It gives -1 for an empty list and 0 for
     * entries that are not yet drawn or are of type 2.
     */
    private int pickRandomIndex(Vector list) {
        int unused = 0;
        int size;
        if ((size = list.size()) == 0) {
            return -1;
        }
        int[] entry;
        // A new time-seeded Random is made on every call, so calls in the same millisecond pick
        // the same entry.
        if ((entry = (int[]) list.elementAt(Math.abs(new Random(new Date().getTime()).nextInt()) % size))[2] == 11 && entry[6] <= 2
                || entry[2] == 10 && entry[6] < 2
                || entry[2] == 2) {
            return 0;
        }
        // Give the entry a tag number the first time it is picked.
        if (entry[5] == 0) {
            bonusCounter++;
            entry[5] = bonusCounter;
            return entry[5];
        }
        return entry[5];
    }

    /**
     * Order matters: movement runs after objects are drawn, collisions after the player and HUD,
     * and the level title last so it lies on top.
     */
    private void paintGame(Graphics graphics) {
        drawScrollingBackground(graphics);
        drawTileMap(graphics);
        runEvents();
        drawAll(graphics);
        movePlayer();
        drawFlashes(graphics);
        drawPlayer(graphics);
        drawHud(graphics);
        drawObjects(graphics);
        if (bannerState == 1) {
            drawLevelTitle(graphics);
            drawCurtainOpen(graphics);
        }
        if (paused) {
            updateEffects();
        }
    }

    // Scales value by the tangent of the table angle at index.
    private static int projectCoord(int value, int index) {
        int scaled;
        // Steps are 11.25 degrees. With value 100 and index 2: 100 * 1000 / 924 = 108, then 108 *
        // 383 / 1000 = 41. Indexes 8 and 24 have cosine 0, and the division throws.
        return (scaled = value * 1000 / COS_TABLE[index]) * SIN_TABLE[index] / 1000;
    }

    public final void refresh() {
        repaint();
        // Blocks until the pending paint has run.
        serviceRepaints();
    }
}
