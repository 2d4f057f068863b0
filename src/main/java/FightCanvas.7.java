import com.nokia.mid.ui.FullCanvas;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FightCanvas extends FullCanvas {

	int gameMode;
	int level;
	int wave;
	int frameCounter;
	byte phase;
	Vector bullets;

	// Arena entities
	Vector enemies2;
	int[] scores;
	Vector enemies1;
	/**
	 * Each entry holds [0]=x, [1]=y, [2]=type, which doubles as frames left.
	 */
	Vector items; // flash effects
	public int ground;
	Vector particles; // projectiles
	int[] players; // player position

	public Image background;
	public Graphics bufferGraphics;

	// Game data
	Image[] images;
	private byte[][][] tileData; // sprite frame tables
	boolean autoScroll;

	/*************************************************************************************************	
	 *  DrawXXX
	 *************************************************************************************************/

	// draws the flash effects and counts down their lifetimes
	// flash types: 1=red circle, 2=white screen, 3=orange burst, 4=yellow burst
	private void drawFlashes(Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			int data[] = (int[]) items.elementAt(i);
			switch (data[2]) {
			case 1:
				g.setColor(0xff0000);
				g.fillArc(0, 0, 128, 128, 0, 360);
				break;
			case 2:
				g.setColor(0xffffff);
				g.fillRect(0, 0, screenWidth, screenHeight);
				break;
			case 3:
				g.setColor(0xff6d0e);
				g.fillArc(data[0] - 40, data[1] - 40, 80, 80, 0, 360);
				break;
			case 4:
				g.setColor(0xf9f400);
				g.fillArc(data[0] - 30, data[1] - 30, 60, 60, 0, 360);
				break;
			}
			// The type in data[2] is also the remaining lifetime, so each flash steps down through
			// the types as it ages. A flash created with 4 draws a yellow burst, then orange, then
			// a white screen, then a red circle, and is removed after the fourth frame. Values
			// above 4 draw nothing until they count down to 4.
			data[2]--;
			if (data[2] <= 0) {
				items.removeElementAt(i);
				// Step back so the element that shifted into slot i is not skipped.
				i--;
			}
		}
	}

	// moves and draws the projectiles
	private void drawProjectiles(Graphics g) {
		for (int i = 0; i < particles.size(); i++) {
			int data[] = (int[]) particles.elementAt(i);
			switch (data[5]) {

			// straight shots
			case 0:
				data[1] = (data[1] - data[6]);
				drawClipped(g, images[(tileData[5][(int) data[4]][4])],
						data[0], data[1],
						(int) tileData[5][(int) data[4]][0],
						(int) tileData[5][(int) data[4]][1],
						(int) tileData[5][(int) data[4]][2],
						(int) tileData[5][(int) data[4]][3], 0);
				break;

			case 1:
				data[1] = (data[1] - data[6]);
				drawClipped(g, images[(tileData[5][(int) data[4]][4])],
						data[0], data[1],
						(int) tileData[5][(int) data[4]][0],
						(int) tileData[5][(int) data[4]][1],
						(int) tileData[5][(int) data[4]][2],
						(int) tileData[5][(int) data[4]][3], 0);
				break;

			case 2:
				data[1] = (data[1] - data[6]);
				drawClipped(g, images[(tileData[5][(int) data[4]][4])],
						data[0], data[1],
						(int) tileData[5][(int) data[4]][0],
						(int) tileData[5][(int) data[4]][1],
						(int) tileData[5][(int) data[4]][2],
						(int) tileData[5][(int) data[4]][3], 0);
				break;

			// two-way spread
			case 3:
				// Directions 23 and 25 flank straight up (24) by one step each.
				switch (data[9]) {
				case 0:
					moveEntity(data, 0, 1, 7, 8, cosine[23] * 10, sine[23] * 10);
					break;
				case 1:
					moveEntity(data, 0, 1, 7, 8, cosine[25] * 10, sine[25] * 10);
					break;
				}
				drawClipped(g, images[(tileData[5][(int) data[4]][4])],
						data[0], data[1],
						(int) tileData[5][(int) data[4]][0],
						(int) tileData[5][(int) data[4]][1],
						(int) tileData[5][(int) data[4]][2],
						(int) tileData[5][(int) data[4]][3], 0);
				break;

			// three-way spread
			case 4:
				// Directions 22, 24 and 26 give a centre shot straight up and two shots 22.5
				// degrees to either side.
				switch (data[9]) {
				case 0:
					moveEntity(data, 0, 1, 7, 8, cosine[22] * 10, sine[22] * 10);
					break;
				case 1:
					moveEntity(data, 0, 1, 7, 8, cosine[24] * 10, sine[24] * 10);
					break;
				case 2:
					moveEntity(data, 0, 1, 7, 8, cosine[26] * 10, sine[26] * 10);
					break;
				}
				drawClipped(g, images[(tileData[5][(int) data[4]][4])],
						data[0], data[1],
						(int) tileData[5][(int) data[4]][0],
						(int) tileData[5][(int) data[4]][1],
						(int) tileData[5][(int) data[4]][2],
						(int) tileData[5][(int) data[4]][3], 0);
				break;

			// spread shot, direction picked by data[9]
			case 5:
				// data[9] must stay within 0..9 to keep the index within the 32-entry tables.
				moveEntity(data, 0, 1, 7, 8, cosine[data[9] + 22] * 10, sine[data[9] + 22] * 10);
				drawClipped(g, images[(tileData[5][(int) data[4]][4])],
						data[0], data[1],
						(int) tileData[5][(int) data[4]][0],
						(int) tileData[5][(int) data[4]][1],
						(int) tileData[5][(int) data[4]][2],
						(int) tileData[5][(int) data[4]][3], 0);
				break;

			// homing missile
			case 13: {
				int[] iWH = new int[8];
				// data[9] is the homing state: 0 searches for a target, 1 steers towards it, 2
				// coasts on the last heading. data[13] records which list the target came from, 0
				// for enemies1 and 1 for enemies2.
				switch (data[9]) {
				case 0: {
					// pick a target from one of the two enemy lists at random
					int pick = Math.abs(new Random(new Date().getTime()).nextInt()) % 2;
					if (pick == 0) {
						data[7] = pickTarget(enemies1);
						if (data[7] <= 0) {
							data[7] = pickTarget(enemies2);
							if (data[7] <= 0) {
								data[7] = 0;
							} else {
								data[13] = 1;
							}
						} else {
							data[13] = 0;
						}
					} else {
						data[7] = pickTarget(enemies2);
						if (data[7] <= 0) {
							data[7] = pickTarget(enemies1);
							if (data[7] <= 0) {
								data[7] = 0;
							} else {
								data[13] = 0;
							}
						} else {
							data[13] = 1;
						}
					}
					if (data[7] > 0) {
						data[9] = 1;
					}
					data[12]++;
					break;
				}
				case 1: {
					int targetIndex;
					if (data[13] == 0) {
						targetIndex = findTargetIndex(enemies1, data[7]);
					} else {
						targetIndex = findTargetIndex(enemies2, data[7]);
					}
					if (targetIndex >= 0) {
						int[] target;
						if (data[13] == 0) {
							target = (int[]) enemies1.elementAt(targetIndex);
						} else {
							target = (int[]) enemies2.elementAt(targetIndex);
						}
						data[8] = getBlockSize(angleSector1(data[0], data[1], target[0] + target[9] / 2,
								target[1] + target[10] / 2));
						// Leaving here skips the switch to coasting, so the missile re-aims every
						// frame while its target exists.
						break;
					}
					// no target left: keep the current heading
					data[9] = 2;
					break;
				}
				}
				// data[8] is the 16-direction heading, so data[8] * 2 is its index in the 32-entry
				// cosine and sine tables.
				int iInd = loadSpriteFrame(data, iWH, data[8] * 2, data[4], 2, 3);
				// Slots 7 and 8 hold the target id and heading here, so this movement uses slots
				// 10 and 11. The speed data[6] scales the table values, which are in thousandths.
				moveEntity(data, 0, 1, 10, 11, cosine[data[8] * 2] * data[6], sine[data[8] * 2] * data[6]);
				drawClipped(g, images[(tileData[data[4]][(int) frameTable[(int) (data[8])]][6])], data[0], data[1],
						iWH[0], iWH[1], data[2], data[3], iInd);
				break;
			}
			}

			// Shots are dropped once past the top edge, more than 10 pixels off the left, or
			// beyond the right or bottom edge.
			if ((data[1] < 0) || (data[0] < -10) || (data[0] > screenWidth) || (data[1] > screenHeight)) {
				particles.removeElementAt(i);
				i--;
			}
		}
	}

	// enemy that starts aiming and shooting at the player once within 100 pixels
	private void bunnySky1(Graphics g, int index) {
		int[] iWH = new int[8];
		int iInd = 0;
		int iX = 0, iY = 0, iW = 0, iH = 0;
		int data[] = (int[]) enemies2.elementAt(index);
		if (autoScroll) {
			data[1]++;
		}
		switch (data[6]) {
		case 0:
			drawClipped(g, images[3], data[0], data[1], 0, 0, 14, 15, 0);
			iInd = loadSpriteFrame(data, iWH, data[12] * 2, data[3], 9, 10);
			// These overwrite the turret frame size written by loadSpriteFrame, so the collision
			// box is the 14x15 base.
			data[9] = 14;
			data[10] = 15;

			iW = data[0] + 6;
			iH = data[1] + 7;
			iX = iWH[6] - iWH[0];
			iY = iWH[7] - iWH[1];

			drawClipped(g, images[(tileData[data[3]][(int) frameTable[(int) (data[12])]][6])], iW - iX, iH - iY,
					iWH[0], iWH[1], iWH[2], iWH[3], iInd);
			// This is a squared distance between top-left corners, so 10000 means 100 pixels.
			// Nothing sets the state back to 0.
			if ((players[1] - data[1]) * (players[1] - data[1]) + (players[0] - data[0]) * (players[0] - data[0]) <= 10000) {
				data[6] = 1;
			}
			break;
		case 1:
			drawClipped(g, images[3], data[0], data[1], 0, 0, 14, 15, 0);
			data[12] = (int) getBlockSize(angleSector1(data[0], data[1], players[0], players[1]));
			iInd = loadSpriteFrame(data, iWH, data[12] * 2, data[3], 9, 10);
			data[9] = 14;
			data[10] = 15;

			iW = data[0] + 6;
			iH = data[1] + 7;
			iX = iWH[6] - iWH[0];
			iY = iWH[7] - iWH[1];

			iW = iW - iX;
			iH = iH - iY;

			drawClipped(g, images[(tileData[data[3]][(int) frameTable[(int) (data[12])]][6])], iW, iH,
					iWH[0], iWH[1], iWH[2], iWH[3], iInd);

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				// iW + iX undoes the turret offset, giving data[0] + 6 and data[1] + 7, the pivot
				// on the 14x15 base.
				spawnByType((iW + iX), (iH + iY), index, 4, 0);
			}
			break;

		case 9: // dying
			drawPickupIcon(g, data[4], data[0], data[1], data[9], data[10]);
			data[4]--;
			// The reward and the removal below happen in the same call, so it is granted once.
			if (data[4] <= 0) {
				scores[3] = scores[3] + 150;
				addPower(150);
			}
			break;
		}
		if ((data[1] > screenHeight) || (data[4] <= 0)) {
			enemies2.removeElementAt(index);
		}
	}

	// main render/update entry
	private void drawAll(Graphics g) {
		paintSprites(g);
		drawDrops(g);
		paintShots(g);
		drawProjectiles(g);
	}

	// draws the "+points" popup (data: [0]=x [1]=y [1]-=data[2] [2]++ [4]=points)
	private void drawPopup(Graphics g, int i) {
		int[] data = (int[]) enemies.elementAt(i);
		// data[2] grows each frame, so the rise accelerates. Starting at speed 1, the popup has
		// risen 1+2+...+10 = 55 pixels after 10 frames.
		data[1] = (data[1] - data[2]);
		data[2]++;
		String str = "+" + Integer.toString(data[4]);
		setGameFont(g);
		drawColoredText(g, 0x6dfbff, str, data[0], data[1]);
		if (data[1] < 0) {
			enemies.removeElementAt(i);
		}
	}

	// rising sprite effect (data:[0]=x [1]=y [1]-=data[2] [2]++)
	private void drawSmoke(Graphics g, int i) {
		int[] data = (int[]) enemies.elementAt(i);
		data[1] = (data[1] - data[2]);
		data[2]++;
		drawClipped(g, images[7], data[0], data[1], 0, 8, 18, 10, 0);
		if (data[1] < 0) {
			enemies.removeElementAt(i);
		}
	}

	// falling drops (data[7] == 3 falls faster)
	private void drawDrops(Graphics g) {
		for (int i = 0; i < bombs.size(); i++) {
			int data[] = (int[]) bombs.elementAt(i);
			// Drops of kind 3 fall 4 pixels per frame, all others 1.
			if (data[7] == 3) {
				data[1] = (data[1] + 4);
			} else {
				data[1] = (data[1] + 1);
			}
			drawClipped(g, images[0], data[0], data[1], data[10], data[11], data[2], data[3], 0);
			if (data[1] > screenHeight) {
				bombs.removeElementAt(i);
				i--;
			}
		}
	}

	// turret attack AI
	private void turretAI(Graphics g, int index) {
		int[] iWH = new int[8];
		int iWH2[] = new int[8];
		int iInd = 0;
		int iX = 0, iY = 0, iW = 0, iH = 0, ix = 0, iy = 0;
		int data[] = (int[]) enemies2.elementAt(index);
		switch (data[6]) {
		case 0:
			data[15] = getBlockSize(angleSector1(data[0], data[1], players[0], players[1]));
			iInd = loadSpriteFrame(data, iWH, data[12] * 2, data[3], 9, 10);
			moveEntity(data, 0, 1, 7, 8, cosine[data[12] * 2] * data[11], sine[data[12] * 2] * data[11]);
			drawClipped(g, images[3], data[0], data[1], iWH[0], iWH[1], iWH[2], iWH[3], iInd);
			iX = iWH[6] - iWH[0];
			iY = iWH[7] - iWH[1];
			iW = data[0] + iX;
			iH = data[1] + iY;
			// This second call also writes slots 9 and 10, so they end up holding the turret frame
			// size.
			int iInd2 = loadSpriteFrame(data, iWH2, data[15] * 2, data[14], 9, 10);
			ix = iWH2[6] - iWH2[0];
			iy = iWH2[7] - iWH2[1];

			iW = iW - ix;
			iH = iH - iy;

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				// Only an enemy below the top edge fires.
				if (data[1] > 0) {
					spawnByType((iW + ix), (iH + iy), index, 4, 0);
				}
			}

			drawClipped(g, images[(tileData[data[14]][(int) frameTable[(int) (data[15])]][6])], iW, iH,
					iWH2[0], iWH2[1], iWH2[2], iWH2[3], iInd2);
			break;
		case 1:
			drawClipped(g, images[3], data[0], data[1], 0, 46, 11, 18, 0);
			data[12] = (int) getBlockSize(angleSector1(data[0], data[1], players[0], players[1]));
			iInd = loadSpriteFrame(data, iWH, data[12] * 2, data[3], 9, 10);
			data[9] = 11; // fixed collision box, replacing the frame size set above
			data[10] = 18;
			
			iW = data[0] + 6;
			iH = data[1] + 7;
			iX = iWH[6] - iWH[0];
			iY = iWH[7] - iWH[1];
			
			iW = iW - iX;
			iH = iH - iY;

			drawClipped(g, images[(tileData[data[3]][(int) frameTable[(int) (data[12])]][6])], iW, iH,
					iWH[0], iWH[1], iWH[2], iWH[3], iInd);

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				spawnByType((iW + iX), (iH + iY), index, 4, 0);
			}
			break;

		case 9: // dying
			drawPickupIcon(g, data[4], data[0], data[1], data[9], data[10]);
			data[4]--;
			if (data[4] <= 0) {
				// 0x78 is 120 points.
				scores[2] = scores[2] + 0x78;
				addPower(0x78);
			}
			break;
		}
		if ((data[1] > screenHeight) || (data[4] <= 0)) {
			enemies2.removeElementAt(index);
		}
	}

	// enemy crossing sideways with a turret aimed at the player
	private void missileAI(Graphics g, int index) {
		int[] iWH = new int[8];
		int iWH2[] = new int[8];
		int iInd = 0;
		int iX = 0, iY = 0, iW = 0, iH = 0, ix = 0, iy = 0;
		int data[] = (int[]) enemies2.elementAt(index);

		switch (data[6]) {
		case 0:
			data[15] = getBlockSize(angleSector1(data[0], data[1], players[0], players[1]));
			iInd = loadSpriteFrame(data, iWH, data[12] * 2, data[3], 9, 10);
			// adjust x and y
			if ((data[16] == 1)) {
				data[0] = data[0] - data[11];
			} else {
				data[0] = data[0] + data[11];
			}
			data[1]++;
			// draw sprite
			drawClipped(g, images[3], data[0], data[1], iWH[0], iWH[1], iWH[2], iWH[3], iInd);

			iX = iWH[6] - iWH[0];
			iY = iWH[7] - iWH[1];
			iW = data[0] + iX;
			iH = data[1] + iY;
			int iInd2 = loadSpriteFrame(data, iWH2, data[15] * 2, data[14], 9, 10);

			ix = iWH2[6] - iWH2[0];
			iy = iWH2[7] - iWH2[1];

			iW = iW - ix;
			iH = iH - iy;

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				if (data[1] > 0) {
					spawnByType((iW + ix), (iH + iy), index, 4, 0);
				}
			}

			// draw the turret at its offset
			drawClipped(g, images[(tileData[data[14]][(int) frameTable[(int) (data[15])]][6])], iW, iH,
					iWH2[0], iWH2[1], iWH2[2], iWH2[3], iInd2);
			break;
		case 9:
			drawPickupIcon(g, data[4], data[0], data[1], data[9], data[10]);
			data[4]--;
			if (data[4] <= 0) {
				scores[2] = scores[2] + 0x78;
				addPower(0x78);
			}
			break;
		}
		// Removal is by horizontal bounds only, with 50 pixels of slack on each side.
		if ((data[0] > (screenWidth + 50)) || (data[0] < -50) || (data[4] <= 0)) {
			enemies2.removeElementAt(index);
		}
	}

	/*************************************************************************************************	
	 *  Aux
	 *************************************************************************************************/

	// fills the frame rectangle for a direction, stores its size in data and returns its transform
	private int loadSpriteFrame(int[] data, int[] iWH, int mode, int index, int widthSlot, int heightSlot) {
		// mode is a 32-direction index; halving it selects one of 16 frames, e.g. mode 6 gives
		// frame 3. Callers read iWH[6] and iWH[7] afterwards, so iWH needs 8 slots.
		int iID = mode / 2;
		iWH[0] = tileData[index][frameTable[iID]][0];
		iWH[1] = tileData[index][frameTable[iID]][1];
		iWH[2] = tileData[index][frameTable[iID]][2];
		iWH[3] = tileData[index][frameTable[iID]][3];
		iWH[4] = tileData[index][frameTable[iID]][4];
		iWH[5] = tileData[index][frameTable[iID]][5];
		transformRect(images[tileData[index][frameTable[iID]][6]], angleTable[iID], iWH, 0, 1, 2, 3);
		data[widthSlot] = iWH[2];
		data[heightSlot] = iWH[3];
		drawFrame(images[tileData[index][frameTable[iID]][6]], iWH, angleTable[iID]);
		return angleTable[iID];
	}

	// returns 0-31 depending on angle
	private int angleSector1(int cx, int cy, int px, int py) {
		int[] ranges = new int[8];
		if ((py >= cy) && (px >= cx)) {
			for (int ij = 0; ij < ranges.length; ij++) {
				ranges[ij] = cy + projectCoord(px - cx, ij);
			}
			if ((py >= ranges[0]) && (py < ranges[1])) {
				return 0;
			}
			if ((py >= ranges[1]) && (py < ranges[2])) {
				return 1;
			}
			if ((py >= ranges[2]) && (py < ranges[3])) {
				return 2;
			}
			if ((py >= ranges[3]) && (py < ranges[4])) {
				return 3;
			}
			if ((py >= ranges[4]) && (py < ranges[5])) {
				return 4;
			}
			if ((py >= ranges[5]) && (py < ranges[6])) {
				return 5;
			}
			if ((py >= ranges[6]) && (py < ranges[7])) {
				return 6;
			}
			if (py >= ranges[7]) {
				return 7;
			}
		}
		if ((py >= cy) && (px <= cx)) {
			ranges[0] = py;
			for (int ij = 1; ij < ranges.length; ij++) {
				ranges[ij] = cy + projectCoord(px - cx, ij + 8);
			}
			if ((py < ranges[0]) && (py >= ranges[1])) {
				return 8;
			}
			if ((py < ranges[1]) && (py >= ranges[2])) {
				return 9;
			}
			if ((py < ranges[2]) && (py >= ranges[3])) {
				return 10;
			}
			if ((py < ranges[3]) && (py >= ranges[4])) {
				return 11;
			}
			if ((py < ranges[4]) && (py >= ranges[5])) {
				return 12;
			}
			if ((py < ranges[5]) && (py >= ranges[6])) {
				return 13;
			}
			if ((py < ranges[6]) && (py >= ranges[7])) {
				return 14;
			}
			if (py < ranges[7]) {
				return 15;
			}
		}

		if ((py <= cy) && (px <= cx)) {
			for (int ij = 0; ij < ranges.length; ij++) {
				ranges[ij] = cy + projectCoord(px - cx, ij + 16);
			}
			if ((py <= ranges[0]) && (py > ranges[1])) {
				return 16;
			}
			if ((py <= ranges[1]) && (py > ranges[2])) {
				return 17;
			}
			if ((py <= ranges[2]) && (py > ranges[3])) {
				return 18;
			}
			if ((py <= ranges[3]) && (py > ranges[4])) {
				return 19;
			}
			if ((py <= ranges[4]) && (py > ranges[5])) {
				return 20;
			}
			if ((py <= ranges[5]) && (py > ranges[6])) {
				return 21;
			}
			if ((py <= ranges[6]) && (py > ranges[7])) {
				return 22;
			}
			if (py <= ranges[7]) {
				return 23;
			}
		}

		if ((py <= cy) && (px >= cx)) {
			ranges[0] = py;

			for (int ij = 1; ij < ranges.length; ij++) {
				ranges[ij] = cy + projectCoord(px - cx, ij + 24);
			}
			if ((py >= ranges[0]) && (py < ranges[1])) {
				return 24;
			}
			if ((py >= ranges[1]) && (py < ranges[2])) {
				return 25;
			}
			if ((py >= ranges[2]) && (py < ranges[3])) {
				return 26;
			}
			if ((py >= ranges[3]) && (py < ranges[4])) {
				return 27;
			}
			if ((py >= ranges[4]) && (py < ranges[5])) {
				return 28;
			}
			if ((py >= ranges[5]) && (py < ranges[6])) {
				return 29;
			}
			if ((py >= ranges[6]) && (py < ranges[7])) {
				return 30;
			}
			if (py >= ranges[7]) {
				return 31;
			}
		}
		// Used when no sector range matched.
		return 8;
	}

	/*************************************************************************************************	
	 *  Tables
	 *************************************************************************************************/

	// cosine * 1000 for 32 directions
	static final int[] cosine = {
		1000, 981, 924, 831, 707, 556, 383, 195,
		0, -195, -383, -556, -707, -831, -924, -981,
		-1000, -981, -924, -831, -707, -556, -383, -195,
		0, 195, 383, 556, 707, 831, 924, 981
	};
	// sine * 1000 for 32 directions
	static final int[] sine = {
		0, 195, 383, 556, 707, 831, 924, 981,
		1000, 981, 924, 831, 707, 556, 383, 195,
		0, -195, -383, -556, -707, -831, -924, -981,
		-1000, -981, -924, -831, -707, -556, -383, -195
	};
	static final int[] frameTable;

	// sprite transform for each of the 16 directions
	static final int[] angleTable = {
		90, 8462, 0, 0, 0, 8192, 8192, 270, 
		270, 16654, 180, 180, 16384, 16384, 16384, 90
	};
	
	int screenHeight;
	int screenWidth;
	Vector enemies; // misc sprites
	Vector bombs;
}
