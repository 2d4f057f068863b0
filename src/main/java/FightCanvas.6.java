import com.nokia.mid.ui.FullCanvas;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FightCanvas extends FullCanvas {

   int         level;
   int         stage;
   int         lives;
   int         difficulty;
   byte        alertFlag;
   int         frameCounter;
   byte        weaponType;
   Font        font;
   Vector      bullets;

   Vector      enemies2;

   int         scores[];

   Vector      effects;

   Image       images[];

   private byte tileData[][][];

   boolean     enemies;

   int         screenHeight;
   int         screenWidth;

   /**
    * Case 0 falls with growing speed: entity[11] is added to y, then raised by one. Starting from
    * 0, the drops are 0, 1, 2, 3, or 6 px after four frames. Removal happens once below
    * screenHeight or when entity[4] is 0 or less, so a falling effect needs a positive entity[4].
    */
   private void drawEffects(Graphics g, int i) {
      int entity[] = (int[]) effects.elementAt(i);
      switch (entity[6]) {
         case 0: // '\0'
            entity[1] += entity[11];
            entity[11]++;
            drawClipped(g, images[0], entity[0], entity[1], 38, 24, 7, 23, 0);
            break;

         case 9: // '\t'
            drawPickupIcon(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            break;
      }
      if (entity[1] > screenHeight || entity[4] <= 0) {
         effects.removeElementAt(i);
      }
   }

   /**
    * State 0 descends 1 px per frame until y reaches 0. State 1 holds and spawns. State 9 plays
    * the death countdown and awards 1000, and it is the only path that removes the entity.
    */
   private void updateEnemies2(Graphics g, int i) {
      int entity[] = (int[]) enemies2.elementAt(i);
      switch (entity[6]) {
         case 0: // '\0'
            entity[1]++;
            if (entity[1] >= 0) {
               entity[6] = 1;
               enemies = false;
            }
            if (entity[1] + entity[10] > 0) {
               alertFlag = 0;
            }
            drawClipped(g, images[4], entity[0], entity[1], 0, 0, entity[9], entity[10], 0);
            checkPlayerEntityHit(g, entity, 4, entity[0] + entity[7], entity[1] + entity[8], entity[12], entity[11]);
            // Once entity[4] drops to 6 or below it is pinned at 6, and state 9 counts it down.
            // This gives six frames of drawPickupIcon before removal.
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 1: // '\001'
            // entity[13] is a modulus and must be nonzero.
            if (frameCounter % entity[13] == 0) {
               addRandomEnemy();
            }
            if (frameCounter % 25 == 0) {
               addRandomSprite();
            }
            drawClipped(g, images[4], entity[0], entity[1], 0, 0, entity[9], entity[10], 0);
            checkPlayerEntityHit(g, entity, 4, entity[0] + entity[7], entity[1] + entity[8], entity[12], entity[11]);
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 9: // '\t'
            drawPickupIcon(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[4] += 1000;
               addPower(1000);
               scores[8]++;
               enemies2.removeElementAt(i);
            }
            break;
      }
   }

   /**
    * States: 0 flies on its heading until 60 px from its start, fires once and enters 1; 1 turns
    * toward the player for entity[13] frames without moving; 2 chases the player at speed
    * entity[11].
    */
   private void updateShooter(Graphics g, int i) {
      int entity[] = (int[]) effects.elementAt(i);
      int w = 0;
      int r[] = new int[8];
      switch (entity[6]) {
         case 1: // '\001'
            entity[12] = angleIndex(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
            w = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
            // State 2 starts only when this count reaches exactly zero, so entity[13] must start
            // positive.
            entity[13]--;
            if (entity[13] == 0) {
               entity[6] = 2;
            }
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], r[0], r[1], entity[9], entity[10], w);
            guideAngle(g, entity, r);
            break;

         case 0: // '\0'
            int moveTransform = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
            moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
            // after travelling 60 pixels from its start point the shooter stops and fires
            if ((entity[15] - entity[1]) * (entity[15] - entity[1]) + (entity[14] - entity[0]) * (entity[14] - entity[0]) >= 3600) {
               entity[6] = 1;
               spawnBullets(entity[0] + entity[9] / 2 - 2, entity[1] + entity[10] / 2 - 2, 2, 7);
            }
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], r[0], r[1], entity[9], entity[10], moveTransform);
            guideAngle(g, entity, r);
            break;

         case 2: // '\002'
            entity[12] = angleIndex(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
            int chaseTransform = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
            moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], r[0], r[1], entity[9], entity[10], chaseTransform);
            guideAngle(g, entity, r);
            break;

         case 9: // '\t'
            drawPickupIcon(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[0] += 50;
               addPower(50);
               // A new Random is seeded from the clock on every drop, so two drops in the same
               // millisecond pick the same slot. randomTypes must not be empty.
               int drop = Math.abs((new Random((new Date()).getTime())).nextInt()) % randomTypes.length;
               // Only type 2 leaves a pipe, centred on the entity's x.
               if (randomTypes[drop] == 2) {
                  addPipe(entity[0] + entity[9] / 2, entity[1]);
               }
            }
            break;
      }
      // After removeElementAt the next entity moves down to index i.
      if (entity[4] <= 0) {
         effects.removeElementAt(i);
      }
   }

   /**
    * Runs a script kept inside the entity array. entity[25] indexes the current step word, and a
    * zero word ends the script. State 0 loads a step and state 1 plays it for entity[22] frames.
    * State 10 removes the entity on the next frame, with no score or drop, unlike state 9.
    */
   private void updateSequencer(Graphics g, int i) {
      int entity[] = (int[]) effects.elementAt(i);
      int w = 0;
      int transform = 0;
      int r[] = new int[8];
      // entity[25] points at the current script step stored inside the entity array
      switch (entity[6]) {
         case 1: // '\001'
            // Modes: 0 moves straight at the speed from position 2, 1 turns in place, 2 turns one
            // step per frame while moving, 3 aims at the player and moves, 4 aims without moving.
            // Any other mode draws with transform 0 and does not move.
            switch (entity[23]) {
               case 1: // '\001'
                  int turnAmount;
                  // Position-2 values 1 to 5 turn forward by that many of the 16 directions.
                  // Values 6 and up turn back by the value minus 5, so 7 turns back 2 and heading
                  // 0 becomes 14. Zero keeps the heading.
                  if ((turnAmount = digitAt(entity[entity[25]], 2)) > 0 && turnAmount < 6) {
                     entity[12] += turnAmount;
                     // Direction indexes stay in 0..15. Doubled, they address every other entry of
                     // the 32-entry trig tables.
                     if (entity[12] > 15) {
                        entity[12] %= 16;
                     }
                  } else if (turnAmount >= 6) {
                     entity[12] += 5 - turnAmount;
                     if (entity[12] < 0) {
                        entity[12] += 16;
                     }
                  }
                  transform = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
                  break;

               case 2: // '\002'
                  int turnDir;
                  // Same split as mode 1, but only the side counts: the heading changes one step
                  // per frame.
                  if ((turnDir = digitAt(entity[entity[25]], 2)) < 6 && turnDir > 0) {
                     entity[12]++;
                     if (entity[12] > 15) {
                        entity[12] %= 16;
                     }
                  } else if (turnDir >= 6) {
                     entity[12]--;
                     if (entity[12] < 0) {
                        entity[12] = 16 + entity[12];
                     }
                  }
                  transform = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
                  moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
                  break;

               case 0: // '\0'
                  entity[11] = digitAt(entity[entity[25]], 2);
                  transform = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
                  moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
                  break;

               case 3: // '\003'
                  entity[11] = digitAt(entity[entity[25]], 2);
                  entity[12] = angleIndex(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
                  transform = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
                  moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
                  break;

               case 4: // '\004'
                  entity[12] = angleIndex(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
                  transform = drawRotatedRegion(entity, r, entity[12] * 2, entity[3], 9, 10);
                  break;
            }
            // Shots fire only while entity[24] is below 9, and a step with position 3 set to 1
            // resets it. entity[13] is a modulus here and must be nonzero.
            if (entity[24] < 9 && frameCounter % entity[13] == 0) {
               // Muzzle point is the entity position plus the frame's entries 4 and 5 less entries
               // 0 and 1, centred by half of tileData[1][0] entries 2 and 3.
               spawnWeighted(entity[0] + tileData[entity[3]][FRAME_TABLE[entity[12]]][4] - tileData[entity[3]][FRAME_TABLE[entity[12]]][0] - tileData[1][0][2] / 2, entity[1] + tileData[entity[3]][FRAME_TABLE[entity[12]]][5] - tileData[entity[3]][FRAME_TABLE[entity[12]]][1] - tileData[1][0][3] / 2, i, 4, 0);
            }
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], r[0], r[1], entity[9], entity[10], transform);
            guideAngle(g, entity, r);
            // A zero frame count still lasts one frame, since the decrement takes it to -1.
            entity[22]--;
            if (entity[22] <= 0) {
               entity[6] = 0;
               entity[25]++;
               if (entity[entity[25]] == 0) {
                  entity[6] = 10;
                  entity[4] = 6;
               }
            }
            break;

         // Loads a step. digitAt position 0 gives the frame count and position 1 the mode.
         // Position 3 equal to 1 clears entity[24]. Nothing is drawn on this frame, so each step
         // costs one undrawn frame.
         case 0: // '\0'
            entity[22] = digitAt(entity[entity[25]], 0);
            entity[23] = digitAt(entity[entity[25]], 1);
            int resetFlag;
            if ((resetFlag = digitAt(entity[entity[25]], 3)) == 1) {
               entity[24] = 0;
            }
            entity[6] = 1;
            break;

         case 9: // '\t'
            drawPickupIcon(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[0] += 50;
               addPower(50);
               int drop = Math.abs((new Random((new Date()).getTime())).nextInt()) % randomTypes.length;
               if (randomTypes[drop] == 2) {
                  addPipe(entity[0] + entity[9] / 2, entity[1]);
               }
            }
            break;

         case 10: // '\n'
            entity[4] = 0;
            break;
      }
      if (entity[4] <= 0) {
         effects.removeElementAt(i);
      }
   }

   /**
    * Entity with two parts whose counters are entity[11] and entity[12]. A part is drawn, checked
    * and fires only while its counter is positive. State 2 follows once both reach zero.
    */
   private void updateMultiPart(Graphics g, int i) {
      int r[] = new int[8];
      int r2[] = new int[8];
      int r3[] = new int[8];
      int r4[] = new int[8];
      int spareX = 0;
      int spareY = 0;
      int entity[] = (int[]) effects.elementAt(i);
      // r and r2 get the same values from entity[13..18], and r3 and r4 from entity[19..24], as
      // separate arrays. Whatever the draw and transform calls do to r and r3 never reaches r2 and
      // r4 passed to checkShotHits.
      r[0] = r2[0] = entity[13];
      r[1] = r2[1] = entity[14];
      r[2] = r2[2] = entity[15];
      r[3] = r2[3] = entity[16];
      r[4] = r2[4] = entity[17];
      r[5] = r2[5] = entity[18];
      r3[0] = r4[0] = entity[19];
      r3[1] = r4[1] = entity[20];
      r3[2] = r4[2] = entity[21];
      r3[3] = r4[3] = entity[22];
      r3[4] = r4[4] = entity[23];
      r3[5] = r4[5] = entity[24];
      switch (entity[6]) {
         case 0: // '\0'
            entity[1]++;
            updateBullets(g, entity, r);
            drawShadow(g, entity, r, r3);
            drawPlayerSprite(g, entity, r, r3);
            checkPlayerHits(g, entity);
            checkBombHits(g, entity);
            checkShotHits(g, entity, r2, r4);
            if (frameCounter % 15 == 0) {
               int base;
               int spawnX = (base = entity[0] + entity[17] - entity[13]) - entity[21] / 2;
               int spawnY = (base = entity[1] + entity[18] - entity[14]) - (entity[24] - entity[20]) + entity[22];
               spawnWeighted(spawnX, spawnY, i, 0, 3);
               transformRect(images[4], 8192, r, 0, 1, 2, 3);
               entity[9] = r[2];
               entity[10] = r[3];
               drawFrame(images[4], r, 8192);
               transformRect(images[4], 8192, r3, 0, 1, 2, 3);
               drawFrame(images[4], r3, 8192);
               int spawnX2 = (base = entity[0] + entity[9] + r[6] - r[0]) + r3[2] - r3[2] / 2;
               int spawnY2 = (base = entity[1] + r[7] - r[1]) - (r3[7] - r3[1]) + r3[3];
               spawnWeighted(spawnX2, spawnY2, i, 0, 3);
            }
            // Alerts clear once the bottom edge passes the screen top. The fight state starts only
            // once the top edge does.
            if (entity[1] + entity[10] > 0) {
               alertFlag = 0;
            }
            if (entity[1] > 0) {
               entity[6] = 1;
               enemies = false;
            }
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 1: // '\001'
            updateBullets(g, entity, r);
            if (entity[12] > 0) {
               drawShadow(g, entity, r, r3);
            }
            if (entity[11] > 0) {
               drawPlayerSprite(g, entity, r, r3);
            }
            if (frameCounter % 25 == 0) {
               if (entity[12] > 0) {
                  int base;
                  int spawnX = (base = entity[0] + entity[17] - entity[13]) - entity[21] / 2;
                  int spawnY = (base = entity[1] + entity[18] - entity[14]) - (entity[24] - entity[20]) + entity[22];
                  // entity[25] counts salvos up, then counts bullet bursts back to zero
                  if (entity[25] > 0) {
                     // The spawn kind depends on the other part: (0, 3) while its counter is
                     // positive, (1, 5) once it is gone.
                     if (entity[11] > 0) {
                        spawnWeighted(spawnX, spawnY, i, 0, 3);
                     } else {
                        spawnWeighted(spawnX, spawnY, i, 1, 5);
                     }
                     entity[25]--;
                     if (entity[25] == 0) {
                        entity[25] = -3;
                     }
                  } else
                  if (entity[25] < 0) {
                     spawnBullets(spawnX, spawnY, 3, 8);
                     entity[25]++;
                     if (entity[25] == 0) {
                        entity[25] = 3;
                     }
                  }
               }
               if (entity[11] > 0) {
                  transformRect(images[4], 8192, r, 0, 1, 2, 3);
                  entity[9] = r[2];
                  entity[10] = r[3];
                  drawFrame(images[4], r, 8192);
                  transformRect(images[4], 8192, r3, 0, 1, 2, 3);
                  drawFrame(images[4], r3, 8192);
                  int base;
                  int spawnX = (base = entity[0] + entity[9] + r[6] - r[0]) + r3[2] - r3[2] / 2;
                  int spawnY = (base = entity[1] + r[7] - r[1]) - (r3[7] - r3[1]) + r3[3];
                  // Both fire counters, this one and entity[25], cycle 3, 2, 1, then -3, -2, -1,
                  // then 3 again. That gives three weighted spawns followed by three spawnBullets
                  // calls, one per 25 frames. A counter at 0 matches neither branch and stays
                  // silent.
                  if (entity[34] > 0) {
                     if (entity[12] > 0) {
                        spawnWeighted(spawnX, spawnY, i, 0, 3);
                     } else {
                        spawnWeighted(spawnX, spawnY, i, 1, 5);
                     }
                     entity[34]--;
                     if (entity[34] == 0) {
                        entity[34] = -3;
                     }
                  } else
                  if (entity[34] < 0) {
                     spawnBullets(spawnX, spawnY, 3, 8);
                     entity[34]++;
                     if (entity[34] == 0) {
                        entity[34] = 3;
                     }
                  }
               }
            }
            // Counters are clamped to 0 so the later positive checks stay false.
            if (entity[11] <= 0 && entity[12] <= 0) {
               entity[6] = 2;
               entity[11] = 0;
               entity[12] = 0;
            }
            checkPlayerHits(g, entity);
            if (entity[12] > 0) {
               checkBombHits(g, entity);
            }
            if (entity[11] > 0) {
               checkShotHits(g, entity, r2, r4);
            }
            if (frameCounter % 40 == 0) {
               spawnWeighted(entity[0] + entity[9], entity[1] + entity[10], 1, 6, 0);
            }
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 2: // '\002'
            // entity[3] holds the sweep direction. 0 moves left 4 px per frame until fully past
            // the left edge. 1 moves right until the right edge reaches screenWidth.
            if (entity[3] == 0) {
               entity[0] -= 4;
               if (entity[0] < -entity[9]) {
                  entity[3] = 1;
               }
            } else {
               entity[0] += 4;
               if (entity[0] > screenWidth - entity[9]) {
                  entity[3] = 0;
               }
            }
            updateBullets(g, entity, r);
            checkPlayerHits(g, entity);
            if (frameCounter % 15 == 0) {
               spawnWeighted(entity[0] + entity[9], entity[1] + entity[10], 1, 4, 0);
            }
            if (frameCounter % 20 == 0) {
               spawnWeighted(entity[0] + entity[9], entity[1] + entity[10], 1, 6, 0);
            }
            // Below 86 the sweep slows to 1 px per frame and a spark flickers in state 3.
            if (entity[4] < 86) {
               entity[6] = 3;
            }
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 3: // '\003'
            if (entity[3] == 0) {
               entity[0]--;
               if (entity[0] < -entity[9]) {
                  entity[3] = 1;
               }
            } else {
               entity[0]++;
               if (entity[0] > screenWidth - entity[9]) {
                  entity[3] = 0;
               }
            }
            updateBullets(g, entity, r);
            checkPlayerHits(g, entity);
            if (frameCounter % 30 == 0) {
               spawnWeighted(entity[0] + entity[9], entity[1] + entity[10], 1, 4, 0);
            }
            if (frameCounter % 40 == 0) {
               spawnWeighted(entity[0] + entity[9], entity[1] + entity[10], 1, 6, 0);
            }
            // On even frames the larger spark is drawn and the break skips the smaller one, so the
            // death check is repeated in both branches.
            if (frameCounter % 2 == 0) {
               int sparkX = entity[0] + entity[9] - 6;
               int sparkY = entity[1] + entity[10] / 2 - 6;
               drawClipped(g, images[4], sparkX, sparkY, 0, 48, 13, 12, 0);
               if (entity[4] <= 6) {
                  entity[4] = 6;
                  entity[6] = 9;
               }
               break;
            }
            int smallSparkX = entity[0] + entity[9] - 5;
            int smallSparkY = entity[1] + entity[10] / 2 - 5;
            drawClipped(g, images[4], smallSparkX, smallSparkY, 16, 50, 11, 10, 0);
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 9: // '\t'
            drawPickupIcon(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               // Clearing all three lists also removes this entity, so no index-based removal
               // follows and i no longer refers to it.
               effects.removeAllElements();
               bullets.removeAllElements();
               enemies2.removeAllElements();
               scores[8]++;
               scores[4] += 1000;
               addPower(1000);
            }
            break;
      }
   }

   /**
    * Entry moves down entity[11] per frame until y reaches half its height. It then sways between
    * x 0 and screenWidth minus twice its width, since it is drawn as two halves side by side.
    * entity[18] holds the sway direction.
    */
   private void updateOscillator(Graphics g, int i) {
      int entity[] = (int[]) effects.elementAt(i);
      switch (entity[6]) {
         case 0: // '\0'
            entity[1] += entity[11];
            if (entity[1] >= entity[10] / 2) {
               entity[6] = 1;
            }
            if (frameCounter % entity[13] == 0) {
               spawnWeighted(entity[0] + entity[9], entity[1] + entity[10], 0, 0, 3);
            }
            drawClipped(g, images[0], entity[0], entity[1], entity[3], entity[12], entity[9], entity[10], 0);
            drawClipped(g, images[0], entity[0] + entity[9], entity[1], entity[7], entity[8], entity[9], entity[10], 8192);
            break;

         case 1: // '\001'
            if (entity[18] == 0) {
               entity[0] -= entity[11];
               if (entity[0] <= 0) {
                  entity[18] = 1;
               }
            } else {
               entity[0] += entity[11];
               if (entity[0] >= screenWidth - entity[9] * 2) {
                  entity[18] = 0;
               }
            }
            if (frameCounter % entity[13] == 0) {
               // Both guns sit 5 px in from the outer edges and 20 px below the top.
               spawnBullets(entity[0] + 5, entity[1] + 20, 3, 6);
               spawnBullets(entity[0] + entity[9] * 2 - 5, entity[1] + 20, 3, 6);
            }
            drawClipped(g, images[0], entity[0], entity[1], entity[3], entity[12], entity[9], entity[10], 0);
            drawClipped(g, images[0], entity[0] + entity[9], entity[1], entity[7], entity[8], entity[9], entity[10], 8192);
            break;

         case 9: // '\t'
            drawPickupIcon(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[1] += 300;
               addPower(300);
            }
            break;
      }
      if (entity[4] <= 0) {
         effects.removeElementAt(i);
      }
   }

   /**
    * Enters rising 2 px per frame and drifting sideways by entity[18] until y is at most half its
    * height, then sways like updateOscillator. Sway direction lives in entity[19], leaving
    * entity[18] as set for the entry drift.
    */
   private void updateBouncer(Graphics g, int i) {
      int entity[] = (int[]) effects.elementAt(i);
      switch (entity[6]) {
         case 0: // '\0'
            if (entity[18] == 0) {
               entity[0]++;
               entity[1] -= 2;
            } else {
               entity[0]--;
               entity[1] -= 2;
            }
            if (entity[1] <= entity[10] / 2) {
               entity[6] = 1;
            }
            drawClipped(g, images[0], entity[0], entity[1], entity[3], entity[12], entity[9], entity[10], 0);
            drawClipped(g, images[0], entity[0] + entity[9], entity[1], entity[7], entity[8], entity[9], entity[10], 8192);
            break;

         case 1: // '\001'
            if (entity[19] == 0) {
               entity[0] -= entity[11];
               if (entity[0] <= 0) {
                  entity[19] = 1;
               }
            } else {
               entity[0] += entity[11];
               if (entity[0] >= screenWidth - entity[9] * 2) {
                  entity[19] = 0;
               }
            }
            if (frameCounter % entity[13] == 0) {
               spawnBullets(entity[0] + 5, entity[1] + 21, 3, 6);
               spawnBullets(entity[0] + entity[9] * 2 - 5, entity[1] + 21, 3, 6);
            }
            drawClipped(g, images[0], entity[0], entity[1], entity[3], entity[12], entity[9], entity[10], 0);
            drawClipped(g, images[0], entity[0] + entity[9], entity[1], entity[7], entity[8], entity[9], entity[10], 8192);
            break;

         case 9: // '\t'
            drawPickupIcon(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[1] += 300;
               addPower(300);
            }
            break;
      }
      if (entity[4] <= 0) {
         effects.removeElementAt(i);
      }
   }

   int playerState[];

   // cosine and sine of 32 directions, scaled by 1000
   static final int COS_TABLE[] = {
      1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981,
      -1000, -981, -924, -831, -707, -556, -383, -195, 0, 195, 383, 556, 707, 831, 924, 981
   };
   /**
    * One index step is 360 / 32 = 11.25 degrees. Index 8 is 90 degrees, where cosine is 0 and sine
    * 1000.
    */
   static final int SIN_TABLE[] = {
      0, 195, 383, 556, 707, 831, 924, 981, 1000, 981, 924, 831, 707, 556, 383, 195,
      0, -195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195
   };
   static final int FRAME_TABLE[];
   int randomTypes[];

}
