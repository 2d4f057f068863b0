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
   int score;
   byte menuIndex;
   Font font;
   Vector bullets;
   Vector enemies2;
   int[] slots;
   Vector effects;
   Vector items;
   public int cursor2;
   Vector particles;
   int[] playerState;
   Image background;
   public Graphics currentGraphics;
   int combo2;
   private long lastTick;
   byte bannerState;
   int levelIndex;
   short cameraX;
   short cameraY;
   byte energy;
   Image[] images;
   private byte[][][] tileData;
   byte menuSelection;
   boolean paused;
   boolean autoScroll;
   boolean gameStarted;
   /**
    * Cosine scaled by 1000 in 32 steps of 11.25 degrees, so index 8 is 90 degrees and index 4
    * gives 707 for 45 degrees. The sine table is this table shifted by 8 entries, and both must
    * keep the same length.
    */
   static final int[] COS_TABLE = { 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195, 0, 195, 383, 556, 707, 831, 924, 981 };
   static final int[] SIN_TABLE = { 0, 195, 383, 556, 707, 831, 924, 981, 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195 };
   /**
    * Repeats the frame sequence 0, 1, 2, 1, so an animation ping-pongs instead of jumping from the
    * last frame back to the first.
    */
   static final int[] FRAME_TABLE = { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1 };
   static final int[] ANGLE_TABLE = { 90, 8462, 0, 0, 0, 8192, 8192, 270, 270, 16654, 180, 180, 16384, 16384, 16384, 90 };
   Vector formations;
   int cursor;
   Vector mapEntriesB;
   private int lastKey;
   byte[][][][] tileMap;
   Image backImage;
   byte[][] tileIndex;
   Image layerImage;
   Vector events;
   int enemyCount;
   private int bonusCounter = 0;
   int deathState;
   int phase;
   boolean curtainClosed;
   public String playerName;
   int[] typeSequence;
   int hitCount;
   int offsetX;
   int screenHeight;
   int screenWidth;
   String[] messages;
   Image icon;
   int frameCount;
   Vector enemies;
   Vector bombs;
   long gameOverTime;
   long lastHitTime;
   long startMillis;
   public String message;
   int levelTimer;
   int levelTimer2;

   public FightCanvas() {
      this.paused = false;
      this.gameStarted = true;
      this.autoScroll = true;
      this.curtainClosed = true;
      this.energy = 23;
      this.slots = new int[10];
      // Lives start at 3, and addPower raises them to at most 5.
      this.level = 3;
      this.offsetX = 0;
      this.score = 0;
      this.combo2 = 0;
      this.frameCounter = 0;
      this.frameCount = 0;
      this.typeSequence = new int[]{0, 1, 0, 2, 1, 2, 4, 4};
      this.lastHitTime = 0L;
      this.startMillis = 0L;
      this.gameOverTime = 0L;
      this.cursor2 = 0;
      this.deathState = 1;
      this.phase = 0;
      this.enemyCount = 0;
      this.cursor = 0;
      this.dropCount = 0;
      this.hitCount = 0;
      this.messages = new String[]{"主菜单", "退出", "天 空 之 虎", "版本：1.0", "所有版权归属于", "示例游戏开发", "工作室", "发 行 公 司", "样例数字娱乐", "工作室", "公司网站", "www.publisher.example", "热线电话", "000-00000000", "客户服务Email", "service", "@publisher.example", "开 发 商", "示例游戏开发", "工作室", "公司网站", "www.developer.example", "客户服务Email", "service@developer", ".example", "游 戏 描 述", "火花绽放的天空是", "虎的舞台", "火爆犀利的火力是", "虎的武器", "为了世界的和平", "勇往直前吧！！", " ", "游 戏 规 则", "运用你的技巧", "去消灭敌人", "被敌人击中三次", "则游戏失败", "达到三万分增加", "一次机会", " ", "按 键 说 明", "2：向上移动", "4：向左移动", "8：向下移动", "6：向右移动", "5：自动射击切换", "获得红色蓝色宝物", "可有三段火力升级", "获得绿色宝物", "可增加导弹攻击", "0：炸弹", "使用炸弹可进行", "大范围强力攻击", "左软键：选择菜单", "右软键：取消菜单"};
      this.menuIndex = 0;
      this.menuSelection = 0;
      this.alarmState = 0;
      this.bannerState = 0;
      this.cameraY = 0;
      this.cameraX = 0;
      this.images = new Image[9];
      this.levelIndex = 0;
      this.combo = 0;
      this.events = new Vector();
      this.formations = new Vector();
      this.mapEntriesB = new Vector();
      this.playerState = new int[13];
      this.tileData = new byte[14][][];
      this.effects = new Vector();
      this.enemies2 = new Vector();
      this.particles = new Vector();
      this.bullets = new Vector();
      this.bombs = new Vector();
      this.items = new Vector();
      this.enemies = new Vector();
      this.lastKey = 0;
      FightGame.sharedValue = 4352;
      this.initPatternTable();
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
   }

   // Every 30000 points grants one more life, up to five.
   private void addPower(int i) {
	      // Only one threshold is crossed per call. A gain of 60000 adds one life and leaves 30000
	      // in the counter until the next call.
	      this.frameCounter += i;
	      if(this.frameCounter >= 30000) {
	         if(this.level < 5) {
	        	 this.level++;
	         }
	        // The counter is reduced even when lives are already at 5, so points past the cap are
	        // not saved up.
	        this.frameCounter -= 30000;
	      }

	   }

	private void drawTiles(Image target, Image source) {
		Graphics targetGraphics = target.getGraphics();
		int targetHeight = target.getHeight();
		int sourceHeight = source.getHeight();
		int targetWidth = target.getWidth();
		int sourceWidth = source.getWidth();
		// Integer division drops any partial tile at the edge. A 176-pixel target with 16-pixel
		// tiles gives 11 columns.
		int columns = targetWidth / sourceWidth;
		int rows = targetHeight / sourceHeight;
		int transform = 0;

		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				int tileIndex = this.tileIndex[row][column];
				// A negative tile index means the tile is drawn mirrored.
				if (tileIndex < 0) {
					tileIndex = Math.abs(tileIndex);
					transform = 8192;
				}

				this.drawClipped(targetGraphics, source, column * sourceWidth, row * sourceHeight,
						(tileIndex - 1) % columns * sourceWidth, (tileIndex - 1) % rows * sourceHeight, sourceWidth,
						sourceHeight, transform);
				// The mirror flag is set only for negative indices, so it must be cleared before
				// the next tile.
				transform = 0;
			}
		}

	}

	/**
	 * For 1 to 30, this returns (value + 1) / 2, so 17 and 18 both give 9. Both 0 and 31 give 0,
	 * and any other value gives 4.
	 */
	private static int getBlockSize(int value) {
		if (value != 1 && value != 2) {
			if (value != 3 && value != 4) {
				if (value != 5 && value != 6) {
					if (value == 0) {
						return 0;
					} else if (value == 7) {
						return 4;
					} else if (value == 8) {
						return 4;
					} else if (value != 9 && value != 10) {
						if (value != 11 && value != 12) {
							if (value != 13 && value != 14) {
								if (value == 15) {
									return 8;
								} else if (value != 17 && value != 18) {
									if (value != 19 && value != 20) {
										if (value != 21 && value != 22) {
											if (value == 16) {
												return 8;
											} else if (value == 23) {
												return 12;
											} else if (value == 24) {
												return 12;
											} else if (value != 25 && value != 26) {
												if (value != 27 && value != 28) {
													if (value != 29 && value != 30) {
														if (value == 31) {
															return 0;
														} else {
															return 4;
														}
													} else {
														return 15;
													}
												} else {
													return 14;
												}
											} else {
												return 13;
											}
										} else {
											return 11;
										}
									} else {
										return 10;
									}
								} else {
									return 9;
								}
							} else {
								return 7;
							}
						} else {
							return 6;
						}
					} else {
						return 5;
					}
				} else {
					return 3;
				}
			} else {
				return 2;
			}
		} else {
			return 1;
		}
	}

   /**
    * Items, enemies, score and lives survive this reset. The tile map and images 1, 3 and 4 are
    * dropped and must be loaded again before drawing.
    */
   private void resetLevel() {
		this.startMillis = System.currentTimeMillis();
	      this.paused = false;
	      this.gameStarted = false;
	      this.autoScroll = true;
	      this.enemyCount = 0;
	      this.bombs.removeAllElements();
	      this.bullets.removeAllElements();
	      this.effects.removeAllElements();
	      this.enemies2.removeAllElements();
	      this.particles.removeAllElements();
	      this.events.removeAllElements();
	      this.formations.removeAllElements();
	      this.tileMap = null;
	      this.images[4] = null;
	      this.images[1] = null;
	      this.images[3] = null;
	   }

	private void updateBullets(Graphics g, int[] target) {
		int[] particle;
		for (int index = 0; index < this.particles.size(); ++index) {
			particle = (int[]) this.particles.elementAt(index);
			// Targets of type 2 never take damage from particles.
			if (target[2] != 2) {
				if (target[4] > 6) {
					// The argument order is both positions first, then both sizes. Fields 9 and 10
					// are the width and height that drawSprite stores.
					if (!this.intersects(target[0], target[1], particle[0], particle[1], target[9], target[10], particle[2], particle[3])) {
						continue;
					}

					drawPickupIcon(g, 7, particle[0], particle[1], 4, 4);
					--target[4];
					this.particles.removeElement(particle);
					// Steps back after the removal so the element that slid into this slot is
					// still checked.
					--index;
				} else {
					// Health of 6 or less counts as dead here, and field 6 is set to 9 to mark it.
					target[6] = 9;
				}
			}
		}

		if (target[2] != 9 && target[2] != 12 && target[2] != 11 && target[2] != 15 && target[2] != 25 && target[4] > 6
				&& this.playerState[7] == 0
				&& this.intersects(target[0], target[1], this.playerState[0], this.playerState[1], target[9], target[10],
						this.tileData[0][0][2] /* 獲取0id0phase的雛形圖的第三個字段 */,
						this.tileData[0][0][3] /* 獲取0id0phase的雛形圖的第四個字段 */)) {
			// Touching the player sets health straight to the floor of 6 and costs the player one
			// from field 5.
			target[4] = 6;
			target[6] = 9;
			--this.playerState[5];
		}

	}

	private void checkPlayerHits(Graphics g, int[] target) {
		int frontX = 0;
		int frontY = 0;
		int backX = 0;
		int backY = 0;
		int[] rect = new int[4];
		// The front box is shifted by the difference between the hit-box origin and the frame
		// origin.
		int offset = target[26] - target[13];
		frontX = target[0] + offset;
		offset = target[27] - target[14];
		frontY = target[1] + offset;
		rect[0] = target[26];
		rect[1] = target[27];
		rect[2] = target[28];
		rect[3] = target[29];
		// The back box is the same rectangle under transform 8192 (the mirroring one), placed at
		// the sprite's right half.
		this.transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
		backX = target[0] + target[9];
		offset = rect[1] - target[14];
		backY = target[1] + offset;

		int[] other;
		for (int index = 0; index < this.particles.size(); ++index) {
			other = (int[]) this.particles.elementAt(index);
			if (this.intersects(frontX, frontY, other[0], other[1], target[28], target[29], other[2], other[3])) {
				drawPickupIcon(g, 5, other[0], other[1], 4, 4);
				this.particles.removeElementAt(index);
				// Fields 12 and 11 each absorb one hit before health is touched.
				if (target[12] <= 0 && target[11] <= 0) {
					--target[4];
					if (target[4] <= 6) {
						target[6] = 9;
					}
				} else {
					if (target[12] > 0) {
						--target[12];
					}

					if (target[11] > 0) {
						--target[11];
					}
				}
				// Only one particle can land per call, so the loop does not need to adjust the
				// index after the removal.
				break;
			}

			if (this.intersects(backX, backY, other[0], other[1], target[28], target[29], other[2], other[3])) {
				drawPickupIcon(g, 5, other[0], other[1], 4, 4);
				this.particles.removeElementAt(index);
				if (target[12] <= 0 && target[11] <= 0) {
					--target[4];
					if (target[4] <= 6) {
						target[6] = 9;
					}
				} else {
					if (target[12] > 0) {
						--target[12];
					}

					if (target[11] > 0) {
						--target[11];
					}
				}
				break;
			}
		}

		// Both boxes can touch the player in the same call, which costs the target two hits.
		if (this.playerState[6] < 0) {
			other = new int[] { this.playerState[0], this.playerState[1], this.playerState[2], this.playerState[3] };
			if (this.intersects(frontX, frontY, other[0], other[1], target[28], target[29], other[2], other[3])) {
				drawPickupIcon(g, 5, other[0], other[1], other[2], other[3]);
				if (target[12] <= 0 && target[11] <= 0) {
					--target[4];
					if (target[4] <= 6) {
						target[6] = 9;
					}
				} else {
					if (target[12] > 0) {
						--target[12];
					}

					if (target[11] > 0) {
						--target[11];
					}
				}

				this.playerState[5] = 0;
			}

			if (this.intersects(backX, backY, other[0], other[1], target[28], target[29], other[2], other[3])) {
				drawPickupIcon(g, 5, other[0], other[1], other[2], other[3]);
				if (target[12] <= 0 && target[11] <= 0) {
					--target[4];
					if (target[4] <= 6) {
						target[6] = 9;
					}
				} else {
					if (target[12] > 0) {
						--target[12];
					}

					if (target[11] > 0) {
						--target[11];
					}
				}

				this.playerState[5] = 0;
			}
		}

	}

	private boolean checkBombHits(Graphics g, int[] target) {
		boolean result = false;
		int hitX = 0;
		int hitY = 0;
		// Moves the frame origin by the offsets in fields 17 to 24, then by fields 30 and 31, to
		// place the hit box.
		hitX = target[0] + target[17] - target[13];
		hitY = target[1] + target[18] - target[14];
		hitX -= target[23] - target[19];
		hitX += target[30] - target[19];
		hitY -= target[24] - target[20];
		hitY += target[31] - target[20];

		int[] other;
		for (int index = 0; index < this.particles.size(); ++index) {
			other = (int[]) this.particles.elementAt(index);
			if (this.intersects(hitX, hitY, other[0], other[1], target[32], target[33], other[2], other[3])) {
				drawPickupIcon(g, 5, other[0], other[1], 4, 4);
				this.particles.removeElementAt(index);
				--target[12];
				break;
			}
		}

		other = new int[] { this.playerState[0], this.playerState[1], this.playerState[2], this.playerState[3] };
		if (this.playerState[6] < 0) {
			if (this.intersects(hitX, hitY, other[0], other[1], target[32], target[33], other[2], other[3])) {
				drawPickupIcon(g, 5, other[0], other[1], other[2], other[3]);
				--target[12];
				this.playerState[5] = 0;
			}

			return result;
		} else {
			return result;
		}
	}

	private boolean checkShotHits(Graphics g, int[] target, int[] firstFrame, int[] secondFrame) {
		boolean result = false;
		int hitX = 0;
		int hitY = 0;
		int playerX = 0;
		int playerY = 0;
		int[] first = new int[8];
		int[] second = new int[8];

		// Works on copies, so anything transformRect and drawFrame change stays out of the
		// caller's frame arrays.
		for(int i = 0; i < 8; ++i) {
			first[i] = firstFrame[i];
			second[i] = secondFrame[i];
		}

		int[] rect;
		(rect = new int[4])[0] = target[30];
		rect[1] = target[31];
		rect[2] = target[32];
		rect[3] = target[33];
		this.transformRect(this.images[4], 8192, first, 0, 1, 2, 3);
		this.drawFrame(this.images[4], first, 8192);
		this.transformRect(this.images[4], 8192, second, 0, 1, 2, 3);
		this.drawFrame(this.images[4], second, 8192);
		this.transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
		// The hit box starts at the mirrored half, which begins at x + width (field 9).
		hitX = target[0] + target[9];
		hitX += first[6] - first[0];
		hitY = target[1];
		hitY += first[7] - first[1];
		hitX -= second[6] - second[0];
		hitY -= second[7] - second[1];
		hitX += rect[0] - second[0];
		hitY += rect[1] - second[1];

		for(int index = 0; index < this.particles.size(); ++index) {
			int[] other = (int[])this.particles.elementAt(index);
			if(this.intersects(hitX, hitY, other[0], other[1], target[32], target[33], other[2], other[3])) {
				drawPickupIcon(g, 5, other[0], other[1], 4, 4);
				this.particles.removeElementAt(index);
				--target[11];
				break;
			}
		}

		playerX = this.playerState[0];
		playerY = this.playerState[1];
		int playerWidth = this.playerState[2];
		int playerHeight = this.playerState[3];
		if(this.playerState[6] < 0 && this.intersects(hitX, hitY, playerX, playerY, target[32], target[33], playerWidth, playerHeight)) {
			drawPickupIcon(g, 5, playerX, playerY, playerWidth, playerHeight);
			--target[11];
			this.playerState[5] = 0;
		}

		return result;
	}

	private void hitEnemiesInRange(Graphics g, int[] target, int field, int x, int y, int width, int height) {
		// Health (field 4) never drops below 6 here; other fields go down to 0.
		int minimum = field == 4?6:0;

		for (int index = 0; index < this.particles.size(); ++index) {
			int[] other = (int[]) this.particles.elementAt(index);
			if (target[field] > minimum && this.intersects(x, y, other[0], other[1], width, height, other[2],
					other[3])) {
				--target[field];
				drawPickupIcon(g, 5, other[0], other[1], 4, 4);
				this.particles.removeElement(other);
				// Steps back after the removal so the next particle is not skipped.
				--index;
			}
		}

	}

	private void updateEnemyHits(Graphics g, int[] target) {
		int offsetX = 0;
		int offsetY = 0;
		// The offsets use fields 14, 3, 15 and 12, which differ from the layout that the other hit
		// checks use.
		offsetX = target[14];
		offsetX -= target[3];
		offsetY = target[15];
		offsetY -= target[12];

		for (int index = 0; index < this.particles.size(); ++index) {
			int[] other = (int[]) this.particles.elementAt(index);
			if (target[4] > 6) {
				if (this.intersects(target[0] + offsetX, target[1] + offsetY, other[0], other[1], target[16], target[17], other[2],
						other[3])) {
					drawPickupIcon(g, 7, other[0], other[1], 4, 4);
					--target[4];
					this.particles.removeElement(other);
					--index;
				}
			} else {
				target[6] = 9;
			}
		}

		if (target[4] > 6) {
			int[] rect = new int[] { target[0] + offsetX, target[1] + offsetY, target[16], target[17] };
			if (this.playerState[7] == 0) {
				if (this.intersects(rect[0], rect[1], this.playerState[0], this.playerState[1], rect[2], rect[3],
						this.playerState[2], this.playerState[3])) {
					--target[4];
					if (target[4] <= 6) {
						target[6] = 9;
						// Clamps health to the floor so a hit never pushes it below 6.
						target[4] = 6;
					}

					this.playerState[5] = 0;
				}

			}
		}
	}

	private void addMarker(int x, int y) {
		int[] marker;
		(marker = new int[3])[0] = x;
		marker[1] = y;
		// The marker takes field 2 = 4.
		marker[2] = 4;
		this.items.addElement(marker);
	}

	private void addPowerUp(int x, int y) {
		int[] powerUp;
		(powerUp = new int[5])[0] = x;
		powerUp[1] = y;
		powerUp[2] = 5;
		// Field 3 is 1 here and 0 in addBomb, which tells apart the two kinds that share the
		// enemies vector.
		powerUp[3] = 1;
		this.enemies.addElement(powerUp);
	}

	private void addBomb(int x, int y, int kind) {
		int[] bomb;
		(bomb = new int[5])[0] = x;
		bomb[1] = y;
		bomb[2] = 5;
		bomb[3] = 0;
		bomb[4] = kind;
		this.enemies.addElement(bomb);
	}

	private int countPoints() {
		if(formations.size() <= 0) {
			return 0;
		} else {
			int points = 0;
			int zeroCount = 0;

			for(int index = 0; index < formations.size(); ++index) {
				short[] entry = (short[])this.formations.elementAt(index);
				// Every four zero entries count as one point.
				if(entry[0] == 0) {
					++zeroCount;
					if(zeroCount == 4) {
						zeroCount = 0;
						++points;
					}
				} else {
					points += entry[0];
				}
			}

			return points;
		}
	}

	private void drawSprite(Graphics g, int[] spriteData, int[] transformData) {
		int[] buffer = new int[8];

		for(int i = 0; i < 8; ++i) {
			buffer[i] = transformData[i];
		}

		// Draws the left half unmirrored, then the mirrored copy directly to its right.
		drawClipped(g, this.images[4], spriteData[0], spriteData[1], buffer[0], buffer[1], buffer[2], buffer[3], 0);
		transformRect(this.images[4], 8192, buffer, 0, 1, 2, 3);
		// Stores the transformed size, which the collision checks read back as width and height.
		spriteData[9] = buffer[2];
		spriteData[10] = buffer[3];
		drawFrame(this.images[4], buffer, 8192);
		drawClipped(g, this.images[4], spriteData[0] + spriteData[9], spriteData[1], buffer[0], buffer[1], buffer[2], buffer[3], 8192);
	}

	private void drawShadow(Graphics g, int[] spriteData, int[] transformData, int[] spriteRect) {
		int baseX = spriteData[0] + transformData[4] - transformData[0];
		int baseY = spriteData[1] + transformData[5] - transformData[1];
		int[] buffer = new int[8];

		for(int i = 0; i < 8; ++i) {
			buffer[i] = spriteRect[i];
		}

		// Lines the shadow's anchor up with the sprite's anchor from transformData.
		drawClipped(g, this.images[4], baseX - (buffer[4] - buffer[0]), baseY - (buffer[5] - buffer[1]), buffer[0], buffer[1], buffer[2], buffer[3], 0);
	}

}
