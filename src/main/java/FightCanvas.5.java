import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen fight canvas. Shots, enemies and effects are int arrays kept in Vectors. For most
 * types slots 0 and 1 hold x and y in pixels, 2 the type, 3 a tileData row, 6 a state, and 9 and
 * 10 the width and height. tileData[row][frame] holds source x, y, width and height, and at 4 an
 * index into images.
 */
final class FightCanvas extends FullCanvas {
    int screenHeight;
    int screenWidth;

    Font font;
    Vector particles;
    /**
     * Slots 0 and 1 are the player's position, the target of every aimed heading.
     */
    int[] playerState;
    Vector items;
    Vector enemies2;
    Vector bullets;
    Vector effects;
    /**
     * Slots used here: 0 for effects and enemies, 1 for turrets, 4 for the boss, and 8 counts
     * destroyed bosses.
     */
    int[] scores;

    Image[] images;
    private byte[][][] tileData;

    int level;
    int dropCount;
    int frameCounter;
    byte alarmState;
    int combo;
    public int cursor2;
    int frameCounter2;
    boolean autoScroll;
    byte menuIndex;

    private void paintShots(Graphics graphics) {
        // The bound is re-read on every pass. A removed shot steps the index back, so the element
        // shifted into its slot is not skipped.
        for (int index = 0; index <= bullets.size() - 1; ++index) {
            // Velocities are a table value times entity[11], so they carry the same factor of 1000
            // as the tables.
            int[] entity = (int[]) bullets.elementAt(index);

            switch (entity[2]) {
                case 0:
                    switch (entity[6]) {
                        case 2:
                            // Two-shot spread, one step (11.25 degrees) either side of straight
                            // down at index 8.
                            if (entity[4] == 0)
                                moveEntity(entity, 0, 1, 7, 8,
                                        COS_TABLE[9] * entity[11],
                                        SIN_TABLE[9] * entity[11]);
                            else
                                moveEntity(entity, 0, 1, 7, 8,
                                        COS_TABLE[7] * entity[11],
                                        SIN_TABLE[7] * entity[11]);
                            drawClipped(graphics,
                                    images[tileData[entity[3]][0][4]],
                                    entity[0], entity[1],
                                    tileData[entity[3]][0][0],
                                    tileData[entity[3]][0][1],
                                    entity[9], entity[10], 0);
                            break;

                        case 3:
                            // Three-shot spread at indices 10, 8 and 6, two steps apart around
                            // straight down.
                            switch (entity[4]) {
                                case 0:
                                    moveEntity(entity, 0, 1, 7, 8,
                                            COS_TABLE[10] * entity[11],
                                            SIN_TABLE[10] * entity[11]);
                                    break;
                                case 1:
                                    moveEntity(entity, 0, 1, 7, 8,
                                            COS_TABLE[8] * entity[11],
                                            SIN_TABLE[8] * entity[11]);
                                    break;
                                case 2:
                                    moveEntity(entity, 0, 1, 7, 8,
                                            COS_TABLE[6] * entity[11],
                                            SIN_TABLE[6] * entity[11]);
                                    break;
                            }
                            drawClipped(graphics, images[tileData[entity[3]][0][4]],
                                    entity[0], entity[1],
                                    tileData[entity[3]][0][0],
                                    tileData[entity[3]][0][1],
                                    entity[9], entity[10], 0);
                            break;

                        case 5:
                            // entity[4] is added to 6 directly, so it must stay within 0..25 to
                            // keep the index inside the tables.
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[entity[4] + 6] * entity[11],
                                    SIN_TABLE[entity[4] + 6] * entity[11]);
                            drawClipped(graphics, images[tileData[entity[3]][0][4]],
                                    entity[0], entity[1],
                                    tileData[entity[3]][0][0],
                                    tileData[entity[3]][0][1],
                                    entity[9], entity[10], 0);
                            break;
                    }
                    break;

                case 1:
                    // Five-way fan at indices 4 to 12 in steps of 2, from 45 to 135 degrees and
                    // 22.5 degrees apart, centred on straight down.
                    switch (entity[4]) {
                        case 0:
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[4] * entity[11],
                                    SIN_TABLE[4] * entity[11]);
                            break;
                        case 1:
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[6] * entity[11],
                                    SIN_TABLE[6] * entity[11]);
                            break;
                        case 2:
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[8] * entity[11],
                                    SIN_TABLE[8] * entity[11]);
                            break;
                        case 3:
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[10] * entity[11],
                                    SIN_TABLE[10] * entity[11]);
                            break;
                        case 4:
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[12] * entity[11],
                                    SIN_TABLE[12] * entity[11]);
                            break;
                    }
                    drawClipped(graphics, images[tileData[entity[3]][0][4]],
                            entity[0], entity[1],
                            tileData[entity[3]][0][0],
                            tileData[entity[3]][0][1],
                            entity[9], entity[10], 0);
                    break;

                case 3:
                    // entity[4] from 0 to 3 selects index 4, 12, 20 or 28, the four diagonals at
                    // 45, 135, 225 and 315 degrees.
                    moveEntity(entity, 0, 1, 7, 8,
                            COS_TABLE[entity[4] * 8 + 4] * entity[11],
                            SIN_TABLE[entity[4] * 8 + 4] * entity[11]);
                    drawClipped(graphics, images[tileData[entity[3]][0][4]],
                            entity[0], entity[1],
                            tileData[entity[3]][0][0],
                            tileData[entity[3]][0][1],
                            entity[9], entity[10], 0);
                    break;

                case 4:
                    switch (entity[6]) {
                        case 0:
                            // Type 4 aims once. State 0 records a heading toward the player and
                            // draws in place, and state 1 then flies straight on it. The stored
                            // value is doubled to index the tables, so it must stay below 16.
                            entity[12] = getBlockSize(
                                    angleSector(entity[0], entity[1],
                                            playerState[0], playerState[1]));
                            entity[6] = 1;
                            drawClipped(graphics, images[tileData[entity[3]][0][4]],
                                    entity[0], entity[1],
                                    tileData[entity[3]][0][0],
                                    tileData[entity[3]][0][1],
                                    entity[9], entity[10], 0);
                            break;

                        case 1:
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[entity[12] * 2] * entity[11],
                                    SIN_TABLE[entity[12] * 2] * entity[11]);
                            drawClipped(graphics, images[tileData[entity[3]][0][4]],
                                    entity[0], entity[1],
                                    tileData[entity[3]][0][0],
                                    tileData[entity[3]][0][1],
                                    entity[9], entity[10], 0);
                            break;
                    }
                    break;

                case 6:
                    // Type 6 falls 5 pixels per frame. For this type entity[7] and entity[8] are
                    // the source position in images[4].
                    entity[1] += 5;
                    drawClipped(graphics, images[4],
                            entity[0], entity[1],
                            entity[7], entity[8],
                            entity[9], entity[10], 0);
                    break;

                case 7:
                    switch (entity[6]) {
                        case 0:
                            // Type 7 is a three-shot spread. States 0 and 2 steer four steps (45
                            // degrees) either side of the heading in entity[4], and state 1 keeps
                            // that heading.
                            int offset;
                            // Offsets wrap into 0..31: for example entity[4] = 2 gives -2, which
                            // becomes 30.
                            if ((offset = entity[4] - 4) < 0) offset += 32;
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[offset] * entity[11],
                                    SIN_TABLE[offset] * entity[11]);
                            break;

                        case 1:
                            offset = entity[4];
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[offset] * entity[11],
                                    SIN_TABLE[offset] * entity[11]);
                            break;

                        case 2:
                            // For example entity[4] = 30 gives 34, which becomes 34 % 32 = 2.
                            if ((offset = entity[4] + 4) > 31) offset %= 32;
                            moveEntity(entity, 0, 1, 7, 8,
                                    COS_TABLE[offset] * entity[11],
                                    SIN_TABLE[offset] * entity[11]);
                            break;
                    }
                    drawClipped(graphics, images[tileData[entity[3]][0][4]],
                            entity[0], entity[1],
                            tileData[entity[3]][0][0],
                            tileData[entity[3]][0][1],
                            entity[9], entity[10], 0);
                    break;

                case 8:
                    // Type 8 moves only horizontally, left when entity[12] is 1, and passes
                    // entity[4] as the draw transform.
                    if (entity[12] == 1) {
                        entity[0] -= entity[11];
                    } else {
                        entity[0] += entity[11];
                    }
                    drawClipped(graphics, images[0],
                            entity[0], entity[1],
                            entity[7], entity[8],
                            entity[9], entity[10], entity[4]);
                    break;

                case 100:
                    // Type 100 takes its table index straight from entity[12] and always uses tile
                    // row 1, whatever entity[3] holds.
                    moveEntity(entity, 0, 1, 7, 8,
                            COS_TABLE[entity[12]] * entity[11],
                            SIN_TABLE[entity[12]] * entity[11]);
                    drawClipped(graphics, images[tileData[1][0][4]],
                            entity[0], entity[1],
                            tileData[1][0][0],
                            tileData[1][0][1],
                            entity[9], entity[10], 0);
                    break;
            }

            // A shot is dropped only once it is wholly past an edge: its far side must clear 0 on
            // the left or top, or its near side must pass the screen size on the right or bottom.
            if (entity[0] < -entity[9]
                    || entity[0] > screenWidth
                    || entity[1] < -entity[10]
                    || entity[1] > screenHeight) {
                bullets.removeElementAt(index);
                --index;
            }
        }
    }

    private void paintSprites(Graphics graphics) {
        for (int idx = 0; idx < enemies2.size(); ++idx) {
            int[] entity = (int[]) enemies2.elementAt(idx);

            switch (entity[2]) {
                case 9:
                    // Each drawer receives an index rather than the element, and any removal it
                    // makes uses that same index.
                    drawGlider(graphics, idx);
                    break;
                case 11:
                    drawEnemy(graphics, idx);
                    break;
                case 12:
                    drawBeam(graphics, idx);
                    break;
                case 14:
                    drawBoss(graphics, idx);
                    break;
                case 15:
                    drawOrb(graphics, idx);
                    break;
                case 30:
                    drawSpark(graphics, idx);
                    break;
            }
        }

        // Efectos visuales
        for (int index2 = 0; index2 < effects.size(); ++index2) {
            int[] entity = (int[]) effects.elementAt(index2);

            switch (entity[2]) {
                case 2:
                    drawCoin(graphics, index2);
                    break;
                case 7:
                    drawWalker(graphics, index2);
                    break;
                case 8:
                    drawRunner(graphics, index2);
                    break;
                case 9:
                    drawGlider(graphics, index2);
                    break;
                case 10:
                    drawEffect(graphics, index2);
                    break;
                case 11:
                    drawEnemy(graphics, index2);
                    break;
                case 12:
                    drawBeam(graphics, index2);
                    break;
                case 13:
                    drawTurret(graphics, index2);
                    break;
                case 20:
                    drawStar(graphics, index2);
                    break;
                case 21:
                    drawBlob(graphics, index2);
                    break;
                case 31:
                    drawFlare(graphics, index2);
                    break;
            }
        }
    }

    // Mueve y dibuja un efecto; lo quita al salir de pantalla o agotarse
    private void drawEffect(Graphics offscreen, int effectIdx) {
        int[] effect = (int[]) effects.elementAt(effectIdx);

        // State 0 slides down a pixel a frame, and state 1 swaps to frame 1 and then frame 2,
        // re-centred on the screen. State 2 moves down by entity[11], and state 9 counts down in
        // entity[4] while showing the pickup icon.
        switch (effect[6]) {
            case 0:
                effect[1]++;
                if (effect[1] > effect[10]) effect[6] = 1;
                drawClipped(offscreen, images[0],
                        effect[0], effect[1],
                        tileData[7][effect[3]][0], tileData[7][effect[3]][1],
                        effect[9], effect[10], 0);
                break;

            case 1:
                // entity[12] counts frames spent in state 1. Values 1 to 4 show frame 1, and the
                // fifth switches to frame 2 and state 2.
                effect[12]++;
                if (effect[12] < 5) {
                    effect[3] = 1;
                    effect[9] = tileData[7][effect[3]][2];
                    effect[10] = tileData[7][effect[3]][3];
                    // Centring uses the new width, so it is recomputed after each frame change.
                    effect[0] = screenWidth / 2 - effect[9] / 2;
                } else {
                    effect[3] = 2;
                    effect[9] = tileData[7][effect[3]][3];
                    effect[10] = tileData[7][effect[3]][3];
                    effect[0] = screenWidth / 2 - effect[9] / 2;
                    effect[6] = 2;
                }
                drawClipped(offscreen, images[0],
                        effect[0], effect[1],
                        tileData[7][effect[3]][0], tileData[7][effect[3]][1],
                        effect[9], effect[10], 0);

            // State 1 has no break, so it runs on into this move and draw in the same frame.
            case 2:
                effect[1] += effect[11];
                drawClipped(offscreen, images[0],
                        effect[0], effect[1],
                        tileData[7][effect[3]][0], tileData[7][effect[3]][1],
                        effect[9], effect[10], 0);
                break;

            case 9:
                drawPickupIcon(offscreen, effect[4], effect[0], effect[1], effect[9], effect[10]);
                effect[4]--;
                if (effect[4] <= 0) {
                    // When the countdown ends, a hazard spawns at the effect's horizontal centre
                    // and top edge, and 50 goes to scores[0] and to addPower.
                    addRandomHazard(
                            effect[0] + effect[9] / 2,
                            effect[1]);
                    scores[0] += 50;
                    addPower(50);
                }
                break;
        }

        // entity[4] also ends effects in states 0 to 2, so an effect must start with entity[4]
        // above zero or it is removed on its first frame.
        if (effect[1] > screenHeight || effect[4] <= 0) {
            effects.removeElementAt(effectIdx);
        }
    }

    private void drawEnemy(Graphics offscreen, int enemyIdx) {
        int[] enemy = (int[]) enemies2.elementAt(enemyIdx);
        int flip = 0;
        // frame is a per-call copy of the tile rectangle, so transformRect never receives the
        // shared tileData row.
        int[] frame = new int[4];

        frame[0] = tileData[enemy[3]][enemy[7]][0];
        frame[1] = tileData[enemy[3]][enemy[7]][1];
        frame[2] = tileData[enemy[3]][enemy[7]][2];
        frame[3] = tileData[enemy[3]][enemy[7]][3];

        // The size slots follow the current animation frame, so the exit test and marker offsets
        // use the frame being shown.
        enemy[9] = frame[2];
        enemy[10] = frame[3];

        // entity[12] is the side: 0 walks left and is drawn with flag 8192, while 1 walks right
        // and is drawn with 0.
        if (enemy[12] == 0) {
            flip = 8192;
            transformRect(images[0], 8192, frame, 0, 1, 2, 3);
        }

        switch (enemy[6]) {
            case 0:
                enemy[1]++;
                // Leaves state 0 once y exceeds twice the current height.
                if (enemy[1] > 2 * enemy[10]) enemy[6] = 1;
                drawClipped(offscreen, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 1:
                // States 1 and 2 walk one pixel a frame toward fixed stops: 49 then 35 going left,
                // 71 then a right edge of 92 going right. Each stop also switches the animation
                // frame.
                if (enemy[12] == 0) {
                    enemy[0]--;
                    if (enemy[0] <= 49) {
                        enemy[7] = 1;
                        enemy[6] = 2;
                    }
                } else {
                    enemy[0]++;
                    if (enemy[0] >= 71) {
                        enemy[6] = 2;
                        enemy[7] = 1;
                    }
                }
                drawClipped(offscreen, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 2:
                if (enemy[12] == 0) {
                    enemy[0]--;
                    if (enemy[0] <= 35) {
                        enemy[7] = 2;
                        enemy[6] = 3;
                    }
                } else {
                    enemy[0]++;
                    // Going right, the stop is tested on the right edge (x + width), not on x.
                    if (enemy[0] + enemy[9] >= 92) {
                        enemy[6] = 3;
                        enemy[7] = 2;
                    }
                }
                drawClipped(offscreen, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 3:
                // States 3 and 4 drift down a pixel a frame. State 3 fires every 15th frame and
                // state 4 every 10th. They switch on whether angleSector toward the player falls
                // in 14-17 (entity[12] 1) or in 0, 1, 30, 31 (entity[12] 0).
                if (enemy[12] == 1) {
                    if (frameCounter2 % 15 == 0) {
                        addMarker(
                                enemy[0] + enemy[9] / 2, enemy[1] + enemy[10] / 2,
                                16, 7, 3);
                    }
                    int directionIdx;
                    if ((directionIdx =
                            angleSector(enemy[0], enemy[1],
                                    playerState[0], playerState[1]))
                            == 14 || directionIdx == 15
                            || directionIdx == 16 || directionIdx == 17) {
                        enemy[6] = 4;
                    }
                } else {
                    if (frameCounter2 % 15 == 0) {
                        addMarker(
                                enemy[0] + enemy[9] / 2, enemy[1] + enemy[10] / 2,
                                0, 7, 3);
                    }
                    int directionIdx;
                    if ((directionIdx =
                            angleSector(enemy[0], enemy[1],
                                    playerState[0], playerState[1]))
                            == 0 || directionIdx == 1
                            || directionIdx == 30 || directionIdx == 31) {
                        enemy[6] = 4;
                    }
                }
                // The drift keeps going in states 3 and 4, so an enemy that is not destroyed ends
                // by leaving below the screen.
                enemy[1]++;
                drawClipped(offscreen, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 4:
                if (enemy[12] == 1) {
                    if (frameCounter2 % 10 == 0) {
                        addMarker(
                                enemy[0] + enemy[9] / 2 - 5,
                                enemy[1] + enemy[10] / 2 - 6,
                                0, 8, 1);
                    }
                    int directionIdx;
                    if ((directionIdx =
                            angleSector(enemy[0], enemy[1],
                                    playerState[0], playerState[1]))
                            != 14 && directionIdx != 15
                            && directionIdx != 16 && directionIdx != 17) {
                        enemy[6] = 3;
                    }
                } else {
                    if (frameCounter2 % 10 == 0) {
                        addMarker(
                                enemy[0] + enemy[9] / 2 - 5,
                                enemy[1] + enemy[10] / 2 - 6,
                                0, 8, 0);
                    }
                    int directionIdx;
                    if ((directionIdx =
                            angleSector(enemy[0], enemy[1],
                                    playerState[0], playerState[1]))
                            != 0 && directionIdx != 1
                            && directionIdx != 30 && directionIdx != 31) {
                        enemy[6] = 3;
                    }
                }
                enemy[1]++;
                drawClipped(offscreen, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 9:
                drawPickupIcon(offscreen, enemy[4], enemy[0], enemy[1], enemy[9], enemy[10]);
                enemy[4]--;
                if (enemy[4] <= 0) {
                    scores[0] += 50;
                    addPower(50);
                }
                break;
        }

        if (enemy[1] > screenHeight || enemy[4] <= 0) {
            enemies2.removeElementAt(enemyIdx);
        }
    }

    /**
     * Two-half turret. The left half is at x with source (entity[3], entity[12]), and the right
     * half is at x + entity[9] with source (entity[7], entity[8]) and flag 8192, so the full width
     * is 2 * entity[9].
     */
    private void drawTurret(Graphics offscreen, int index2) {
        int[] entity = (int[]) effects.elementAt(index2);

        switch (entity[6]) {
            case 0:
                entity[1] += entity[11];
                // Descends by entity[11] until its bottom reaches the screen bottom. State 1 then
                // climbs until y is at most half its height, and state 2 patrols.
                if (entity[1] >= screenHeight- entity[10]) entity[6] = 1;

                // entity[13] is the fire interval and must not be zero. Markers leave from the
                // seam between the halves at the bottom edge.
                if (frameCounter2% entity[13] == 0)
                    addMarker(
                            entity[0] + entity[9], entity[1] + entity[10],
                            0, 0, 3);

                drawClipped(offscreen, images[0],
                        entity[0], entity[1],
                        entity[3], entity[12],
                        entity[9], entity[10], 0);

                drawClipped(offscreen, images[0],
                        entity[0] + entity[9], entity[1],
                        entity[7], entity[8],
                        entity[9], entity[10], 8192);
                break;

            case 1:
                entity[1] -= entity[11];
                if (entity[1] <= entity[10] / 2) entity[6] = 2;

                if (frameCounter2% entity[13] == 0)
                    addMarker(
                            entity[0] + entity[9], entity[1] + entity[10],
                            0, 0, 3);

                drawClipped(offscreen, images[0],
                        entity[0], entity[1],
                        entity[3], entity[12],
                        entity[9], entity[10], 0);

                drawClipped(offscreen, images[0],
                        entity[0] + entity[9], entity[1],
                        entity[7], entity[8],
                        entity[9], entity[10], 8192);
                break;

            case 2:
                if (entity[18] == 0) {
                    entity[0] -= entity[11];
                    if (entity[0] <= 0) entity[18] = 1;
                } else {
                    entity[0] += entity[11];
                    // The right bound subtracts twice the half width so the whole turret stays on
                    // screen.
                    if (entity[0] >= screenWidth - entity[9] * 2)
                        entity[18] = 0;
                }

                if (frameCounter2% entity[13] == 0) {
                    // Two shots, each 10 pixels in from an outer edge and 28 below the top.
                    addTurretMarker(entity[0] + 10, entity[1] + 28, 3, 6);
                    addTurretMarker(entity[0] + entity[9] * 2 - 10,
                            entity[1] + 28, 3, 6);
                }

                drawClipped(offscreen, images[0],
                        entity[0], entity[1],
                        entity[3], entity[12],
                        entity[9], entity[10], 0);

                drawClipped(offscreen, images[0],
                        entity[0] + entity[9], entity[1],
                        entity[7], entity[8],
                        entity[9], entity[10], 8192);
                break;

            case 9:
                drawPickupIcon(offscreen, entity[4],
                        entity[0], entity[1],
                        entity[9], entity[10]);
                entity[4]--;
                if (entity[4] <= 0) {
                    // This type scores 300 into scores[1].
                    scores[1] += 300;
                    addPower(300);
                }
                break;
        }

        // Removal depends only on entity[4], so a turret is never dropped for leaving the screen.
        if (entity[4] <= 0) effects.removeElementAt(index2);
    }

    /**
     * Boss with a body and two parts, tracked by counters entity[4], entity[12] and entity[29].
     * Each is drawn, fires and is hit only while its counter is above zero. Part offsets are in
     * [23],[24] and [25],[26], and the hit boxes in [15..18], [19..22] and, for the body,
     * [7],[8],[13],[14].
     */
    private void drawBoss(Graphics offscreen, int index) {
        int[] entity = (int[]) enemies2.elementAt(index);
        int[] frame1 = new int[8];
        int[] frame2 = new int[8];
        int flip = 0;

        // flip is 0, so mainX, mainY, subX and subY are the part positions used for aiming.
        int mainOffX = entity[23] - flip;
        int mainOffY = entity[24] - flip;
        int mainX = entity[0] + mainOffX;
        int mainY = entity[1] + mainOffY;

        int subOffX = entity[25] - flip;
        int subOffY = entity[26] - flip;
        int subX = entity[0] + subOffX;
        int subY = entity[1] + subOffY;

        switch (entity[6]) {
            case 0:
                entity[1]++;

                drawClipped(offscreen, images[4],
                        entity[0], entity[1],
                        0, 0, entity[9] / 2, entity[10], flip);

                drawClipped(offscreen, images[4],
                        entity[0] + entity[9] / 2, entity[1],
                        0, 0, entity[9] / 2, entity[10], 8192);

                if (entity[12] > 0) {
                    // The aimed heading is kept in entity[27] (entity[28] for the second part) and
                    // doubled for loadSpriteFrame.
                    entity[27] = getBlockSize(
                            angleSector(mainX, mainY, playerState[0], playerState[1]));
                    int animFrame = loadSpriteFrame(entity, frame1,
                            entity[27] * 2, entity[3], 9, 10);
                    // entity[9] and entity[10] become 98 by 59 here, after the body halves above
                    // were drawn with the values left from the previous frame.
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(offscreen, entity, frame1, animFrame, 0);

                    // entity[11] is the parts' fire interval and must not be zero.
                    if (frameCounter2 % entity[11] == 0)
                        addMarker(
                                entity[0] + entity[23],
                                entity[1] + entity[24] + 5,
                                0, 1, 5);
                }

                if (entity[29] > 0) {
                    entity[28] = getBlockSize(
                            angleSector(subX, subY, playerState[0], playerState[1]));
                    int animFrame = loadSpriteFrame(entity, frame2,
                            entity[28] * 2, entity[3], 9, 10);
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(offscreen, entity, frame2, animFrame, 1);

                    if (frameCounter2 % entity[11] == 0)
                        addMarker(
                                entity[0] + entity[25],
                                entity[1] + entity[26] + 5,
                                0, 1, 5);
                }

                // entity[13] is both the body's fire interval and the width of its hit box, so it
                // must never be zero or the modulo throws ArithmeticException.
                if (entity[4] > 6
                        && frameCounter2 % entity[13] == 0) {
                    addMarker(
                            entity[0] + entity[9] / 2,
                            entity[1] + entity[10] - 10,
                            8, 7, 3);
                }

                // Each hit test receives the index of its own part's counter.
                if (entity[12] > 0)
                    hitEnemiesInRange(offscreen, entity, 12,
                            entity[0] + entity[15], entity[1] + entity[16],
                            entity[17], entity[18]);

                if (entity[29] > 0)
                    hitEnemiesInRange(offscreen, entity, 29,
                            entity[0] + entity[19], entity[1] + entity[20],
                            entity[21], entity[22]);

                if (entity[4] > 0)
                    hitEnemiesInRange(offscreen, entity, 4,
                            entity[0] + entity[7], entity[1] + entity[8],
                            entity[13], entity[14]);

                // alarmState clears as soon as any row of the boss is on screen. Once its top
                // reaches y 0, it stops descending in state 1 and autoScroll is switched off.
                if (entity[1] + entity[10] > 0) alarmState = 0;

                if (entity[1] >= 0) {
                    entity[6] = 1;
                    autoScroll = false;
                    alarmState = 0;
                }

                // At 6 or below the body counter is clamped to 6 and state 9 begins, so the death
                // countdown always lasts six frames.
                if (entity[4] <= 6) {
                    entity[4] = 6;
                    entity[6] = 9;
                    return;
                }
                break;

            // State 1 holds position, so y no longer changes.
            case 1:
                drawClipped(offscreen, images[4],
                        entity[0], entity[1],
                        0, 0, entity[9], entity[10], 0);

                drawClipped(offscreen, images[4],
                        entity[0] + entity[9] / 2, entity[1],
                        0, 0, entity[9] / 2, entity[10], 8192);

                if (entity[12] > 0) {
                    entity[27] = getBlockSize(
                            angleSector(mainX, mainY, playerState[0], playerState[1]));
                    int animFrame = loadSpriteFrame(entity, frame1,
                            entity[27] * 2, entity[3], 9, 10);
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(offscreen, entity, frame1, animFrame, 0);

                    if (frameCounter2 % entity[11] == 0)
                        addMarker(
                                entity[0] + entity[23],
                                entity[1] + entity[24],
                                0, 4, 5);
                }

                if (entity[29] > 0) {
                    entity[28] = getBlockSize(
                            angleSector(subX, subY, playerState[0], playerState[1]));
                    int animFrame = loadSpriteFrame(entity, frame2,
                            entity[28] * 2, entity[3], 9, 10);
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(offscreen, entity, frame2, animFrame, 1);

                    if (frameCounter2 % entity[11] == 0)
                        addMarker(
                                entity[0] + entity[25],
                                entity[1] + entity[26],
                                0, 4, 5);
                }

                if (entity[4] > 6
                        && frameCounter2 % entity[13] == 0) {
                    addMarker(
                            entity[0] + entity[9] / 2,
                            entity[1] + entity[10] - 10,
                            8, 7, 3);
                }

                if (entity[12] > 0)
                    hitEnemiesInRange(offscreen, entity, 12,
                            entity[0] + entity[15], entity[1] + entity[16],
                            entity[17], entity[18]);

                if (entity[29] > 0)
                    hitEnemiesInRange(offscreen, entity, 29,
                            entity[0] + entity[19], entity[1] + entity[20],
                            entity[21], entity[22]);

                if (entity[4] > 6)
                    hitEnemiesInRange(offscreen, entity, 4,
                            entity[0] + entity[7], entity[1] + entity[8],
                            entity[13], entity[14]);

                if (entity[4] <= 6) {
                    entity[4] = 6;
                    entity[6] = 9;
                    return;
                }
                break;

            case 9:
                drawPickupIcon(offscreen, entity[4], entity[0], entity[1], entity[9], entity[10]);
                entity[4]--;
                if (entity[4] <= 0) {
                    // 1000 goes to scores[4] and addPower, and scores[8] counts the boss. Unlike
                    // the other drawers, the boss removes itself inside the switch.
                    scores[4] += 1000;
                    addPower(1000);
                    scores[8]++;
                    enemies2.removeElementAt(index);
                }
                break;
        }
    }

    // Coseno y seno por mil, en 32 pasos por vuelta
    static final int[] COS_TABLE = new int[] {
            1000, 981, 924, 831, 707, 556, 383, 195,
                    0, -195, -383, -556, -707, -831, -924, -981,
            -1000, -981, -924, -831, -707, -556, -383, -195,
                    0, 195, 383, 556, 707, 831, 924, 981
    };

    /**
     * SIN_TABLE[i] equals COS_TABLE[(i + 24) % 32], so both tables share one 32-step index. Index
     * 8 gives (0, 1000), which moves straight down because screen y grows downward.
     */
    static final int[] SIN_TABLE = new int[] {
                    0, 195, 383, 556, 707, 831, 924, 981,
                    1000, 981, 924, 831, 707, 556, 383, 195,
                    0, -195, -383, -556, -707, -831, -924, -981,
                    -1000, -981, -924, -831, -707, -556, -383, -195
    };
}
