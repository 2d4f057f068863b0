/*
 * Runs a vertically scrolling shooter on a Nokia full-screen canvas. An outside caller drives
 * tick, which bumps frameCounter and repaints synchronously; paint then both draws and advances
 * whichever screen the top nibble of FightGame.screenState selects. During play, paintGame calls,
 * in order, the scrolling background, the tile map, the timed level events, every entity update,
 * player movement, flashes, the player, the HUD and the collision checks, so one paint is one game
 * step. Key callbacks only record keys, move menu cursors or set screenState, and the next paint
 * acts on them. Entities are int arrays in shared Vectors: update methods remove finished entries,
 * and their callers' loops re-check the current index. Level data comes from loadData, which fills
 * the event and map-entry vectors that level setup turns into tileMap and the background image.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that draws whichever screen FightGame.screenState selects and runs the
 * in-level play loop from paint. It loads a level resource, steps through the level's timed event
 * list and spawns entities as int arrays held in Vectors; each slot's meaning comes only from its
 * position. For most types slots 0 and 1 hold x and y in pixels, 2 the type (the event type that
 * created it), 3 a tileData row, 6 a state, and 9 and 10 the width and height.
 * tileData[row][frame] holds source x, y, width and height, and at 4 an index into images.
 */
final class FightCanvas extends FullCanvas {
   int lives;
   /**
    * Accumulates awarded points toward the next extra life. addLifePoints takes 30000 off each
    * time the total passes that mark, so the remainder carries over to the next life.
    */
   int lifePoints;
   /**
    * tick resets it to 0 once it reaches 10000 and then increments it, so it runs from 1 to 10000.
    * Periodic actions test frameCounter % n, so their timing can shift by one beat at the wrap.
    */
   int frameCounter;
   /**
    * Read from the single-byte section of the level file. When the score screen finds levelIndex +
    * 1 equal to this value, the run ends instead of loading the next level.
    */
   int levelCount;
   /**
    * Set during level setup to 32 times the number of tile map rows; drawTileMap wraps mapScroll
    * back to 0 once it passes this length.
    */
   int mapLength;
   /**
    * Boss events set it to 1, which makes drawHud blink a warning on even frames. The boss update
    * methods set it back to 0 once the boss's bottom edge is on screen.
    */
   byte alarmState;
   /**
    * Not a running total: drawHud and the score screen rebuild it from scores[0] to scores[5], and
    * submitScore sends it and then sets it to 0.
    */
   int score;
   /**
    * Main menu cursor, kept in 0 to 4 by keyPressed. drawMainMenu uses it to pick a 16-pixel band
    * of the menu strip image.
    */
   byte menuIndex;
   /**
    * setGameFont and drawText save the font that was active into this field, so a caller can put
    * it back with graphics.setFont(font).
    */
   Font font;
   /**
    * Enemy projectiles as 13-int arrays from spawnBullets and spawnByType. paintShots moves and
    * removes them, checkCollisions tests them against the player, and a bomb clears them all.
    */
   Vector bullets;
   /**
    * Second enemy list, updated and drawn before enemies in paintSprites, so its sprites appear
    * under those in enemies. Ground turrets, tanks, the type 11 enemy and two boss types are added
    * here.
    */
   Vector enemies2;
   /**
    * Slots 0 to 4 count kills by kind for the score screen, slot 5 collects pickup bonuses, and
    * all six make up the total. Slot 8 counts destroyed bosses.
    */
   int[] scores;
   /**
    * Main enemy list. paintSprites picks each entry's update method from slot 2, and the homing
    * missile and the bomb search it together with enemies2.
    */
   Vector enemies;
   /**
    * Each entry holds x, y and a remaining lifetime in frames; drawFlashes also uses that lifetime
    * to pick the shape.
    */
   Vector flashes;
   /**
    * Last key code stored by keyPressed while gameStarted is true. Screens that react to soft keys
    * compare it to -6 and -7 and then overwrite it with -1, 0 or 1000, so one press is handled
    * only once.
    */
   public int pressedKey;
   /**
    * Player projectiles: 7-int straight shots, 10-int spread shots and 14-int homing missiles.
    * Slot 5 picks how drawProjectiles moves each one, and the hit checks read only slots 0 to 3.
    */
   Vector shots;
   /**
    * Slots: 0 and 1 position, 2 and 3 size, 4 tileData row, 5 hit points, 6 explosion countdown
    * (negative while alive), 7 invulnerable flag, 8 draw transform, 9 bombs in the low byte with
    * the level-end phase in bits 8 to 15, 10 weapon level 0 to 5, 11 missile flag.
    */
   int[] playerState;
   /**
    * Menu backdrop drawn by drawMainMenu. paint drops it when the menu fades into level setup.
    */
   Image background;
   /**
    * Set at the top of every paint, so fillScreenRect, which takes no Graphics argument, draws
    * into the current frame.
    */
   public Graphics currentGraphics;
   int combo2;
   /**
    * drawLoading stamps it on the first loading frame. submitScore turns the time since then into
    * seconds played and stamps it again.
    */
   private long lastTick;
   /**
    * 1 while the level intro plays. paintGame draws the level title and the opening curtain only
    * then, and drawCurtainOpen sets it back to 0.
    */
   byte bannerState;
   /**
    * Zero-based level number. Level setup loads the resource "level" + (levelIndex + 1) + ".dat"
    * and picks the map tile image from it.
    */
   int levelIndex;
   short curtainBottom;
   short curtainTop;
   /**
    * First message index on the scrolling text screens, which draw message i at y (i - topLine) *
    * 18 + 14; keyPressed moves it six lines at a time.
    */
   byte topLine;
   /**
    * Slots used here: 0 sprite sheet, 1 map tiles, 3 ground units, 4 boss image, 7 HUD icons, 8
    * menu strip. resetLevel and releaseImages null some of them, and each must be loaded again
    * before a draw reads it.
    */
   Image[] images;
   /**
    * tileData[row][frame]: slots 0 to 3 hold the source rectangle, 4 and 5 an anchor point in
    * source coordinates, and 6 the images index. Rows built with only five slots keep the image
    * index at slot 4 instead.
    */
   private byte[][][] tileData;
   /**
    * Pause menu choice, 0 or 1, moved by the raw key codes -1 and -2 and drawn highlighted by
    * paint's pause case.
    */
   byte menuSelection;
   /**
    * Toggled by FIRE during play. paintGame calls fireWeapons only while it is true, and a death
    * clears it.
    */
   boolean autoFire;
   /**
    * While true, the background and tile map advance each frame and ground turrets drift down with
    * them. Arriving bosses set it false to hold the screen still.
    */
   boolean autoScroll;
   /**
    * Gates key storage in keyPressed and all movement and bombs in movePlayer. checkCollisions
    * clears it when the player starts exploding and sets it again on respawn.
    */
   boolean gameStarted;
   /**
    * Cosine of i * 11.25 degrees times 1000 for 32 directions. With screen y growing downward,
    * index 8 points down and 24 points up; movement multiplies an entry by a speed, and moveEntity
    * divides by 1000.
    */
   static final int[] COS_TABLE = { 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195, 0, 195, 383, 556, 707, 831, 924, 981 };
   /**
    * Sine partner of COS_TABLE for the same 32 directions. Both are indexed by heading * 2
    * wherever a 16-direction heading is used.
    */
   static final int[] SIN_TABLE = { 0, 195, 383, 556, 707, 831, 924, 981, 1000, 981, 924, 831, 707, 556, 383, 195, 0, -195, -383, -556, -707, -831, -924, -981, -1000, -981, -924, -831, -707, -556, -383, -195 };
   /**
    * Picks one of the three frames of a tileData row for each of the 16 headings. ANGLE_TABLE
    * supplies the rotation or mirror that turns that frame to face the rest of the circle.
    */
   static final int[] FRAME_TABLE = { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1 };
   // sprite transform for each of the 16 directions
   static final int[] ANGLE_TABLE = { 90, 8462, 0, 0, 0, 8192, 8192, 270, 270, 16654, 180, 180, 16384, 16384, 16384, 90 };
   /**
    * Four-short map records from the level file's brace section. buildTileMap copies them into
    * layer 0 of tileMap, and level setup then empties the vector.
    */
   Vector mapEntriesA;
   /**
    * Pixel scroll position of the tile map, advanced by one each frame in drawTileMap while
    * autoScroll is true.
    */
   int mapScroll;
   /**
    * Four-short records from the level file's parenthesis section, copied into layer 1 of tileMap,
    * where they mark ground turret spawn cells.
    */
   Vector mapEntriesB;
   /**
    * Loading screen progress: 0 on the first paint and 4 on the second, as drawLoading steps it.
    */
   private int loadingStep;
   /**
    * Indexed [layer][0 for the tile number, 1 for the attribute][row][col], four columns wide.
    * Three layers are allocated, and buildTileMap fills the first two.
    */
   byte[][][][] tileMap;
   /**
    * Screen-sized image built once per level by drawTiles; drawScrollingBackground draws two
    * copies of it.
    */
   Image backImage;
   /**
    * Vertical offset of the two background copies, kept in 0 to screenHeight - 1.
    */
   int backgroundOffset;
   /**
    * One-based tile numbers for the background grid, where a negative value means the mirrored
    * tile; loadData fills it one row per section.
    */
   byte[][] tileIndex;
   /**
    * Tile sheet named in the level file. drawTiles reads it once, and level setup then releases
    * it.
    */
   Image tileImage;
   /**
    * Level script as 17-short records in playing order. Slot 0 is the delay before the next
    * record, and slot 1 is the event type, with 999 marking the end.
    */
   Vector events;
   /**
    * Index of the next event to fire. It only moves forward, by at most one event per frame.
    */
   int eventIndex;
   /**
    * Last tag number handed out by pickTargetTag; level setup sets it back to 0.
    */
   private int lastTargetTag = 0;
   /**
    * Frames counted since the last event fired. runEvents fires the current event on the frame
    * this equals eventDelay.
    */
   int eventTicks;
   /**
    * Frames to wait before the current event: the previous event's slot 0, or 42 at level start.
    */
   int eventDelay;
   /**
    * Set once drawCurtainClose has shut the bars; checkCollisions then leaves for the game over
    * screen on a later frame.
    */
   boolean curtainClosed;
   /**
    * Handed to NetworkGameScreen together with userName for the rankings and score upload.
    */
   public String password;
   /**
    * Pickup kinds drawn at random by addRandomPickup and by the shooter and scripted enemy drops.
    * Each of the four kinds 0, 1, 2 and 4 fills two of the eight slots.
    */
   int[] pickupKinds;
   /**
    * Second dimension byte of the level file; tileIndex is only allocated once this arrives.
    */
   int tileColumns;
   /**
    * First dimension byte of the level file; tileIndex has this many rows.
    */
   int tileRows;
   int offsetX;
   /**
    * Cached canvas height. drawClipped resets the clip to the cached width and height after each
    * draw.
    */
   int screenHeight;
   int screenWidth;
   /**
    * Entries 0 and 1 label the soft keys on the end screens, entries 2 to 24 fill one scrolling
    * info screen, and entries from 25 on fill the other.
    */
   String[] messages;
   /**
    * Image centred by drawLogo on the game over and final screens, loaded from a resource just
    * before either screen.
    */
   Image icon;
   /**
    * Count of drawBlackFrame calls. Reaching 15 gives a fully black overlay and ends the fade,
    * after which the code resets it to 0.
    */
   int fadeStep;
   /**
    * Rising effects as 5-int arrays of x, y, rise speed, kind (0 score text, 1 smoke) and points;
    * drawHud draws them and removes finished ones.
    */
   Vector popups;
   /**
    * Falling pickups as 15-int arrays: 0 and 1 position, 2 and 3 size, 7 kind, and 10 and 11 the
    * source position in images[0].
    */
   Vector pickups;
   /**
    * Stamped when the last life's explosion ends; the game over sequence waits 3000 ms from it.
    */
   long gameOverTime;
   /**
    * initPlayer stamps it, and checkCollisions ends invulnerability 3000 ms later.
    */
   long lastHitTime;
   /**
    * Set by resetLevel; updateTransition holds the player in place for 1500 ms after it.
    */
   long startMillis;
   /**
    * Player name passed to NetworkGameScreen.
    */
   public String userName;
   int levelTimer;
   int levelTimer2;
   int menuStep;

   /**
    * Sets starting values, allocates every list and table, and puts the canvas in the loading
    * state. Only the screen size is read from the canvas, and that happens after tileData is
    * built.
    */
   public FightCanvas() {
      this.autoFire = false;
      // gameStarted starts true so keyPressed stores keys on the first screens, before any level
      // runs.
      this.gameStarted = true;
      this.autoScroll = true;
      this.curtainClosed = true;
      this.topLine = 23;
      // Slots 0 to 5 hold per-kind points and slot 8 the boss count; the other slots are only ever
      // cleared.
      this.scores = new int[10];
      // Lives start at 3, and addLifePoints raises them to at most 5.
      this.lives = 3;
      this.offsetX = 0;
      this.score = 0;
      this.combo2 = 0;
      this.lifePoints = 0;
      this.fadeStep = 0;
      this.pickupKinds = new int[]{0, 1, 0, 2, 1, 2, 4, 4};
      this.lastHitTime = 0L;
      this.startMillis = 0L;
      this.gameOverTime = 0L;
      this.pressedKey = 0;
      this.eventTicks = 1;
      this.eventDelay = 0;
      this.eventIndex = 0;
      this.mapScroll = 0;
      this.mapLength = 0;
      this.tileColumns = 0;
      this.messages = new String[]{"主菜单", "退出", "天 空 之 虎", "版本：1.0", "所有版权归属于", "示例游戏开发", "工作室", "发 行 公 司", "样例数字娱乐", "工作室", "公司网站", "www.publisher.example", "热线电话", "000-00000000", "客户服务Email", "service", "@publisher.example", "开 发 商", "示例游戏开发", "工作室", "公司网站", "www.developer.example", "客户服务Email", "service@developer", ".example", "游 戏 描 述", "火花绽放的天空是", "虎的舞台", "火爆犀利的火力是", "虎的武器", "为了世界的和平", "勇往直前吧！！", " ", "游 戏 规 则", "运用你的技巧", "去消灭敌人", "被敌人击中三次", "则游戏失败", "达到三万分增加", "一次机会", " ", "按 键 说 明", "2：向上移动", "4：向左移动", "8：向下移动", "6：向右移动", "5：自动射击切换", "获得红色蓝色宝物", "可有三段火力升级", "获得绿色宝物", "可增加导弹攻击", "0：炸弹", "使用炸弹可进行", "大范围强力攻击", "左软键：选择菜单", "右软键：取消菜单"};
      this.menuIndex = 0;
      this.menuSelection = 0;
      this.alarmState = 0;
      this.bannerState = 0;
      this.curtainTop = 0;
      this.curtainBottom = 0;
      this.images = new Image[9];
      this.levelIndex = 0;
      this.levelCount = 0;
      this.events = new Vector();
      this.mapEntriesA = new Vector();
      this.mapEntriesB = new Vector();
      // Sized for slots 0 to 12; initPlayer fills the slots the game reads.
      this.playerState = new int[13];
      this.tileData = new byte[14][][];
      this.enemies = new Vector();
      this.enemies2 = new Vector();
      this.shots = new Vector();
      this.bullets = new Vector();
      this.pickups = new Vector();
      this.flashes = new Vector();
      this.popups = new Vector();
      this.loadingStep = 0;
      // 4352 is 0x1100: paint's 0x1000 group with sub-state 0x100 draws the loading screen first.
      FightGame.screenState = 4352;
      // Spawns and draws read tileData, so it is built here once instead of at each level load.
      this.initTileData();
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
   }

   // Every 30000 points grants one more life, up to five.
   private void addLifePoints(int points) {
	      // Example: lifePoints 29950 plus 100 gives 30050, so a life is added if lives is below
	      // 5, and 50 carries over. At five lives the 30000 is still used up. Each call takes at
	      // most one threshold, which covers every award in the code, since none is above 1000.
	      this.lifePoints += points;
	      if(this.lifePoints >= 30000) {
	         if(this.lives < 5) {
	        	 this.lives++;
	         }
	        this.lifePoints -= 30000;
	      }

	   }

	/**
	 * Fills target with a grid of source-sized cells, one per tileIndex entry. The grid is
	 * targetWidth / sourceWidth cells across and targetHeight / sourceHeight cells down, so
	 * tileIndex must be at least that large.
	 */
	private void drawTiles(Image target, Image source) {
		Graphics targetGraphics = target.getGraphics();
		int targetHeight = target.getHeight();
		int sourceHeight = source.getHeight();
		int targetWidth = target.getWidth();
		int sourceWidth = source.getWidth();
		int columns = targetWidth / sourceWidth;
		int rows = targetHeight / sourceHeight;
		int transform = 0;

		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				int tile = this.tileIndex[row][column];
				// A negative tile index means the tile is drawn mirrored.
				if (tile < 0) {
					tile = Math.abs(tile);
					transform = 8192;
				}

				// Tile t, counted from 1, is taken from column (t - 1) % columns and row (t - 1) /
				// columns of the source; with 4 columns, tile 6 comes from column 1, row 1.
				this.drawClipped(targetGraphics, source, column * sourceWidth, row * sourceHeight,
						(tile - 1) % columns * sourceWidth, (tile - 1) / columns * sourceHeight, sourceWidth,
						sourceHeight, transform);
				// Resetting the transform makes a mirror flag apply only to the tile that set it.
				transform = 0;
			}
		}

	}

	/**
	 * For 1 to 30, this returns (sector + 1) / 2, so 17 and 18 both give 9. Both 0 and 31 give 0,
	 * and any other sector gives 4.
	 */
	private static int sectorToHeading(int sector) {
		// Callers use the result as a 16-direction heading: they index FRAME_TABLE and ANGLE_TABLE
		// with it directly and the trig tables with twice its value, so every return stays within
		// 0 to 15.
		if (sector != 1 && sector != 2) {
			if (sector != 3 && sector != 4) {
				if (sector != 5 && sector != 6) {
					if (sector == 0) {
						return 0;
					} else if (sector == 7) {
						return 4;
					} else if (sector == 8) {
						return 4;
					} else if (sector != 9 && sector != 10) {
						if (sector != 11 && sector != 12) {
							if (sector != 13 && sector != 14) {
								if (sector == 15) {
									return 8;
								} else if (sector != 17 && sector != 18) {
									if (sector != 19 && sector != 20) {
										if (sector != 21 && sector != 22) {
											if (sector == 16) {
												return 8;
											} else if (sector == 23) {
												return 12;
											} else if (sector == 24) {
												return 12;
											} else if (sector != 25 && sector != 26) {
												if (sector != 27 && sector != 28) {
													if (sector != 29 && sector != 30) {
														if (sector == 31) {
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
    * Flashes, popups, score and lives survive this reset. The tile map and images 1, 3 and 4 are
    * dropped and must be loaded again before drawing.
    */
   private void resetLevel() {
		// startMillis marks the start of the level-end transition, which runEvents enters right
		// after calling this method.
		this.startMillis = System.currentTimeMillis();
	      this.autoFire = false;
	      // gameStarted false stops movePlayer and key storage until a later screen sets it again.
	      this.gameStarted = false;
	      this.autoScroll = true;
	      this.eventIndex = 0;
	      this.pickups.removeAllElements();
	      this.bullets.removeAllElements();
	      this.enemies.removeAllElements();
	      this.enemies2.removeAllElements();
	      this.shots.removeAllElements();
	      // events is emptied so the next loadData starts a fresh script. mapEntriesB is not
	      // cleared here; level setup empties it after building the map.
	      this.events.removeAllElements();
	      this.mapEntriesA.removeAllElements();
	      this.tileMap = null;
	      this.images[4] = null;
	      this.images[1] = null;
	      this.images[3] = null;
	   }

	/**
	 * Handles ordinary enemies. Slot 4 is health offset by 6, so a target starting at 9 needs
	 * three shots to fall to 6. At 6 or less the target switches to state 9, whose countdown from
	 * 6 to 1 also serves as the explosion frame. Body contact with a vulnerable player sets the
	 * same end state and costs the player one hit point.
	 */
	private void checkEnemyHits(Graphics g, int[] target) {
		int[] shot;
		for (int index = 0; index < this.shots.size(); ++index) {
			shot = (int[]) this.shots.elementAt(index);
			// Targets of type 2 never take damage from shots.
			if (target[2] != 2) {
				// Each overlapping shot costs one point of health and is removed, and the index
				// steps back so the shot that slides into its place is still tested. The switch to
				// state 9 sits inside the same loop, so it happens on a frame when at least one
				// shot exists.
				if (target[4] > 6) {
					// The argument order is both positions first, then both sizes. Fields 9 and 10
					// are the width and height that drawBossBody stores.
					if (!this.intersects(target[0], target[1], shot[0], shot[1], target[9], target[10], shot[2], shot[3])) {
						continue;
					}

					// Frame 7 of drawExplosion is the small spark shown where the shot landed.
					drawExplosion(g, 7, shot[0], shot[1], 4, 4);
					--target[4];
					this.shots.removeElement(shot);
					--index;
				} else {
					target[6] = 9;
				}
			}
		}

		// The listed types are skipped for body contact, and the target must still have more than
		// 6 health. playerState[7] is 1 while the player is invulnerable after a respawn. The
		// player's box takes its position from playerState and its size from tileData row 0.
		if (target[2] != 9 && target[2] != 12 && target[2] != 11 && target[2] != 15 && target[2] != 25 && target[4] > 6
				&& this.playerState[7] == 0
				&& this.intersects(target[0], target[1], this.playerState[0], this.playerState[1], target[9], target[10],
						this.tileData[0][0][2] /* 獲取0id0phase的雛形圖的第三個字段 */,
						this.tileData[0][0][3] /* 獲取0id0phase的雛形圖的第四個字段 */)) {
			// Setting health to exactly 6 lets state 9 play the full six-frame explosion.
			target[4] = 6;
			target[6] = 9;
			// initPlayer gives one hit point, so a single contact is enough for checkCollisions to
			// start the player's explosion.
			--this.playerState[5];
		}

	}

	/**
	 * Tests the core of the multi-part boss. The body hit rectangle (slots 26 to 29) sits in the
	 * left body half, and a mirrored copy sits in the right half. While either side part (slots 11
	 * and 12) has health left, a hit costs each living part one point instead of touching the core
	 * health in slot 4.
	 */
	private void checkBossBodyHits(Graphics g, int[] target) {
		int frontX = 0;
		int frontY = 0;
		int backX = 0;
		int backY = 0;
		int[] rect = new int[4];
		// The left box is the hit rectangle's offset from the body frame origin (slots 13 and 14),
		// added to the boss position.
		int offset = target[26] - target[13];
		frontX = target[0] + offset;
		offset = target[27] - target[14];
		frontY = target[1] + offset;
		rect[0] = target[26];
		rect[1] = target[27];
		rect[2] = target[28];
		rect[3] = target[29];
		// Mirroring moves only x, so rect[1] is unchanged and backY equals frontY. backX starts at
		// the right half's left edge, which drawBossBody places at x + slot 9.
		this.transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
		backX = target[0] + target[9];
		offset = rect[1] - target[14];
		backY = target[1] + offset;

		int[] other;
		for (int index = 0; index < this.shots.size(); ++index) {
			other = (int[]) this.shots.elementAt(index);
			if (this.intersects(frontX, frontY, other[0], other[1], target[28], target[29], other[2], other[3])) {
				drawExplosion(g, 5, other[0], other[1], 4, 4);
				this.shots.removeElementAt(index);
				// With both parts gone, each hit lowers the core health, and at 6 or below state 9
				// starts the death sequence.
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
				// Only one shot can land per call, so the loop does not need to adjust the
				// index after the removal.
				break;
			}

			if (this.intersects(backX, backY, other[0], other[1], target[28], target[29], other[2], other[3])) {
				drawExplosion(g, 5, other[0], other[1], 4, 4);
				this.shots.removeElementAt(index);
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

		// The player's own body also counts as a hit on the boss, and it then sets playerState[5]
		// to 0, so checkCollisions starts the player's explosion later in the same frame.
		if (this.playerState[6] < 0) {
			other = new int[] { this.playerState[0], this.playerState[1], this.playerState[2], this.playerState[3] };
			if (this.intersects(frontX, frontY, other[0], other[1], target[28], target[29], other[2], other[3])) {
				drawExplosion(g, 5, other[0], other[1], other[2], other[3]);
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
				drawExplosion(g, 5, other[0], other[1], other[2], other[3]);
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

	/**
	 * The box is the part's hit rectangle (slots 30 to 33) placed where drawBossLeftPart draws the
	 * part: the body anchor (slots 17 and 18) relative to the body origin, minus the part anchor
	 * (slots 23 and 24) relative to the part origin, plus the hit rectangle's offset within the
	 * part (slots 30 and 31 less 19 and 20). Only slot 12 loses health here, and the method
	 * returns false on every path.
	 */
	private boolean checkBossLeftPartHits(Graphics g, int[] target) {
		boolean result = false;
		int hitX = 0;
		int hitY = 0;
		hitX = target[0] + target[17] - target[13];
		hitY = target[1] + target[18] - target[14];
		hitX -= target[23] - target[19];
		hitX += target[30] - target[19];
		hitY -= target[24] - target[20];
		hitY += target[31] - target[20];

		int[] other;
		for (int index = 0; index < this.shots.size(); ++index) {
			other = (int[]) this.shots.elementAt(index);
			if (this.intersects(hitX, hitY, other[0], other[1], target[32], target[33], other[2], other[3])) {
				drawExplosion(g, 5, other[0], other[1], 4, 4);
				this.shots.removeElementAt(index);
				--target[12];
				break;
			}
		}

		// A collision with the living player also costs the part one point and kills the player.
		other = new int[] { this.playerState[0], this.playerState[1], this.playerState[2], this.playerState[3] };
		if (this.playerState[6] < 0) {
			if (this.intersects(hitX, hitY, other[0], other[1], target[32], target[33], other[2], other[3])) {
				drawExplosion(g, 5, other[0], other[1], other[2], other[3]);
				--target[12];
				this.playerState[5] = 0;
			}

			return result;
		} else {
			return result;
		}
	}

	/**
	 * Mirror image of checkBossLeftPartHits for the right part, whose health is slot 11. The body
	 * frame, the part frame and the hit rectangle are mirrored on copies first, so the box follows
	 * the flipped layout that drawBossRightPart draws; the caller passes frames that no draw call
	 * has changed.
	 */
	private boolean checkBossRightPartHits(Graphics g, int[] target, int[] firstFrame, int[] secondFrame) {
		boolean result = false;
		int hitX = 0;
		int hitY = 0;
		int playerX = 0;
		int playerY = 0;
		int[] first = new int[8];
		int[] second = new int[8];

		for(int i = 0; i < 8; ++i) {
			first[i] = firstFrame[i];
			second[i] = secondFrame[i];
		}

		int[] rect = new int[4];
		rect[0] = target[30];
		rect[1] = target[31];
		rect[2] = target[32];
		rect[3] = target[33];
		this.transformRect(this.images[4], 8192, first, 0, 1, 2, 3);
		this.transformEntry(this.images[4], first, 8192);
		this.transformRect(this.images[4], 8192, second, 0, 1, 2, 3);
		this.transformEntry(this.images[4], second, 8192);
		this.transformRect(this.images[4], 8192, rect, 0, 1, 2, 3);
		// Starting from the right half's left edge, the box moves to the mirrored body anchor,
		// back by the mirrored part anchor, and then to the mirrored hit rectangle's corner within
		// the part.
		hitX = target[0] + target[9];
		hitX += first[6] - first[0];
		hitY = target[1];
		hitY += first[7] - first[1];
		hitX -= second[6] - second[0];
		hitY -= second[7] - second[1];
		hitX += rect[0] - second[0];
		hitY += rect[1] - second[1];

		for(int index = 0; index < this.shots.size(); ++index) {
			int[] other = (int[])this.shots.elementAt(index);
			if(this.intersects(hitX, hitY, other[0], other[1], target[32], target[33], other[2], other[3])) {
				drawExplosion(g, 5, other[0], other[1], 4, 4);
				this.shots.removeElementAt(index);
				--target[11];
				break;
			}
		}

		playerX = this.playerState[0];
		playerY = this.playerState[1];
		int playerWidth = this.playerState[2];
		int playerHeight = this.playerState[3];
		if(this.playerState[6] < 0 && this.intersects(hitX, hitY, playerX, playerY, target[32], target[33], playerWidth, playerHeight)) {
			drawExplosion(g, 5, playerX, playerY, playerWidth, playerHeight);
			--target[11];
			this.playerState[5] = 0;
		}

		return result;
	}

	/**
	 * Lowers target[field] by one for each shot that overlaps the box at (x, y) with the given
	 * size, removing the shot and showing a spark. The floor test comes before the overlap test,
	 * so once the field is at its floor the remaining shots fly through. Example: field 12 at 2
	 * with three overlapping shots takes two of them and lets the third pass.
	 */
	private void applyShotHits(Graphics g, int[] target, int field, int x, int y, int width, int height) {
		// Health (field 4) never drops below 6 here; other fields go down to 0.
		int minimum = field == 4?6:0;

		for (int index = 0; index < this.shots.size(); ++index) {
			int[] other = (int[]) this.shots.elementAt(index);
			if (target[field] > minimum && this.intersects(x, y, other[0], other[1], width, height, other[2],
					other[3])) {
				--target[field];
				drawExplosion(g, 5, other[0], other[1], 4, 4);
				this.shots.removeElement(other);
				// Steps back after the removal so the next shot is not skipped.
				--index;
			}
		}

	}

	/**
	 * Hit test for the two-half enemies (types 13, 20 and 21), whose hit box is smaller than the
	 * sprite. Slots 14 and 15 give the box's source corner and slots 3 and 12 the sprite's, so
	 * their differences place the box, and slots 16 and 17 size it. For spawnMediumEnemy that
	 * gives an offset of 0 across and 17 down with a 48 by 11 box.
	 */
	private void updateEnemyHits(Graphics g, int[] target) {
		int hitOffsetX = 0;
		int hitOffsetY = 0;
		hitOffsetX = target[14];
		hitOffsetX -= target[3];
		hitOffsetY = target[15];
		hitOffsetY -= target[12];

		for (int index = 0; index < this.shots.size(); ++index) {
			int[] other = (int[]) this.shots.elementAt(index);
			if (target[4] > 6) {
				if (this.intersects(target[0] + hitOffsetX, target[1] + hitOffsetY, other[0], other[1], target[16], target[17], other[2],
						other[3])) {
					drawExplosion(g, 7, other[0], other[1], 4, 4);
					--target[4];
					this.shots.removeElement(other);
					--index;
				}
			} else {
				target[6] = 9;
			}
		}

		// Contact with a vulnerable player costs the enemy one point and kills the player. Unlike
		// the shot loop, this path also pins health at 6 and starts the explosion at once.
		if (target[4] > 6) {
			int[] rect = new int[] { target[0] + hitOffsetX, target[1] + hitOffsetY, target[16], target[17] };
			if (this.playerState[7] == 0) {
				if (this.intersects(rect[0], rect[1], this.playerState[0], this.playerState[1], rect[2], rect[3],
						this.playerState[2], this.playerState[3])) {
					--target[4];
					if (target[4] <= 6) {
						target[6] = 9;
						target[4] = 6;
					}

					this.playerState[5] = 0;
				}

			}
		}
	}

	/**
	 * Because a flash starts at lifetime 4, drawFlashes shows a bomb as a yellow burst, then an
	 * orange burst, then a white screen, then a red circle, one per frame, before removing it.
	 */
	private void addFlash(int x, int y) {
		int[] flash = new int[3];
		flash[0] = x;
		flash[1] = y;
		// The flash takes field 2 = 4.
		flash[2] = 4;
		this.flashes.addElement(flash);
	}

	private void addSmoke(int x, int y) {
		int[] smoke = new int[5];
		smoke[0] = x;
		smoke[1] = y;
		// Slot 2 is the rise speed, which drawSmoke increases every frame.
		smoke[2] = 5;
		// Field 3 is 1 here and 0 in addScorePopup, which tells apart the two kinds that share the
		// popups vector.
		smoke[3] = 1;
		this.popups.addElement(smoke);
	}

	/**
	 * Shows "+points" rising from (x, y) through drawPopup, with the same starting rise speed as
	 * smoke.
	 */
	private void addScorePopup(int x, int y, int points) {
		int[] popup = new int[5];
		popup[0] = x;
		popup[1] = y;
		popup[2] = 5;
		popup[3] = 0;
		popup[4] = points;
		this.popups.addElement(popup);
	}

	/**
	 * Returns how many four-wide map rows mapEntriesA spans, which sizes tileMap before
	 * buildTileMap fills it. An entry with a nonzero slot 0 adds that many rows on its own.
	 * Example: entries with slot 0 of 0, 0, 0, 0 and 2 give 1 + 2 = 3 rows. mapEntriesB is not
	 * counted, so its records must fit in the same number of rows.
	 */
	private int countMapRows() {
		if(mapEntriesA.size() <= 0) {
			return 0;
		} else {
			int rows = 0;
			int zeroCount = 0;

			for(int index = 0; index < mapEntriesA.size(); ++index) {
				short[] entry = (short[])this.mapEntriesA.elementAt(index);
				// Every four zero entries count as one row.
				if(entry[0] == 0) {
					++zeroCount;
					if(zeroCount == 4) {
						zeroCount = 0;
						++rows;
					}
				} else {
					rows += entry[0];
				}
			}

			return rows;
		}
	}

	/**
	 * Draws the boss body from two halves of images[4]: the source rectangle as it is at the boss
	 * position, then the same rectangle from the mirrored image just to its right. Slots 9 and 10
	 * end up holding one half's size, which callers use to place the right half and as a hit size.
	 */
	private void drawBossBody(Graphics g, int[] entity, int[] bodyFrame) {
		int[] buffer = new int[8];

		for(int i = 0; i < 8; ++i) {
			buffer[i] = bodyFrame[i];
		}

		// drawClipped draws a transformed image, so the source rectangle for the mirrored copy
		// must first be converted into the mirrored image's coordinates.
		drawClipped(g, this.images[4], entity[0], entity[1], buffer[0], buffer[1], buffer[2], buffer[3], 0);
		transformRect(this.images[4], 8192, buffer, 0, 1, 2, 3);
		entity[9] = buffer[2];
		entity[10] = buffer[3];
		transformEntry(this.images[4], buffer, 8192);
		drawClipped(g, this.images[4], entity[0] + entity[9], entity[1], buffer[0], buffer[1], buffer[2], buffer[3], 8192);
	}

	/**
	 * baseX and baseY are the body anchor in screen coordinates: the boss position plus the
	 * anchor's offset from the body frame origin.
	 */
	private void drawBossLeftPart(Graphics g, int[] entity, int[] bodyFrame, int[] partFrame) {
		int baseX = entity[0] + bodyFrame[4] - bodyFrame[0];
		int baseY = entity[1] + bodyFrame[5] - bodyFrame[1];
		int[] buffer = new int[8];

		for(int i = 0; i < 8; ++i) {
			buffer[i] = partFrame[i];
		}

		// Lines the part's anchor up with the sprite's anchor from bodyFrame.
		drawClipped(g, this.images[4], baseX - (buffer[4] - buffer[0]), baseY - (buffer[5] - buffer[1]), buffer[0], buffer[1], buffer[2], buffer[3], 0);
	}

    private void drawBossRightPart(Graphics graphics, int[] entity, int[] bodyFrame, int[] partFrame) {

        int[] clipA = new int[8];
        int[] clipB;
        clipB = new int[8];
        // The copies let transformRect rewrite the rectangles in place without changing the
        // caller's bodyFrame and partFrame.
        for (int j = 0; j < 8; j++) clipA[j] = bodyFrame[j];
        for (int j = 0; j < 8; j++) clipB[j] = partFrame[j];

        transformRect(images[4], 0x2000, clipA, 0, 1, 2, 3);

        // entity[9] and entity[10] get clipA's width and height, which a mirror leaves unchanged.
        entity[9] = clipA[2];
        entity[10] = clipA[3];
        transformEntry(images[4], clipA, 0x2000);
        transformRect(images[4], 0x2000, clipB, 0, 1, 2, 3);

        transformEntry(images[4], clipB, 0x2000);

        // The mirrored body anchor, measured from the right half's left edge at x + slot 9, is the
        // point where the mirrored part anchor is placed.
        int anchorX = entity[0] + entity[9] + clipA[6] - clipA[0];
        int anchorY = entity[1] + clipA[7] - clipA[1];

        drawClipped(graphics, images[4], anchorX - (clipB[6] - clipB[0]), anchorY - (clipB[7] - clipB[1]), clipB[0], clipB[1], clipB[2], clipB[3], 0x2000);
    }

    /**
     * Draws nothing while the player is exploding or dead, since slot 6 is negative only while
     * alive. The sprite comes from frame 0 of the tileData row in slot 4, whose slot 6 picks the
     * image, and the icon is then drawn at that frame's anchor.
     */
    private void drawPlayer(Graphics graphics) {

        if (this.playerState[6] < 0) {
            drawClipped(graphics, images[this.tileData[this.playerState[4]][0][6]], this.playerState[0], this.playerState[1], this.tileData[this.playerState[4]][0][0], this.tileData[this.playerState[4]][0][1], this.playerState[2], this.playerState[3], this.playerState[8]);
            drawPlayerIcon(graphics, this.playerState[0] + this.tileData[this.playerState[4]][0][4] - this.tileData[this.playerState[4]][0][0], this.playerState[1] + this.tileData[this.playerState[4]][0][5] - this.tileData[this.playerState[4]][0][1]);
        }
    }

    private void drawBanners() {
        // The strips use fixed coordinates, 128 wide at y 0 and y 120, rather than the cached
        // screen size.
        fillScreenRect(16776192, 0, 0, 128, 8);
        fillScreenRect(16776192, 0, 120, 128, 8);
    }

    /**
     * Draws the w by h region at (srcX, srcY) of the image, taken after the transform is applied,
     * at screen position (x, y). Translating by -srcX, -srcY and drawing the image at (x, y) puts
     * source pixel (srcX, srcY) at (x, y), and the clip, given in translated coordinates, limits
     * output to that region. Example: x 10 and srcX 24 draw the image at screen x -14, so its
     * pixel 24 lands at 10. Any translation the caller set survives, but the clip is reset to the
     * whole screen afterwards.
     */
    private void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        graphics.translate(-srcX, -srcY);
        graphics.setClip(x + srcX, y + srcY, w, h);
        DirectUtils.getDirectGraphics(graphics).drawImage(image, x, y, 0, transform);
        graphics.translate(srcX, srcY);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    private void drawScrollingBackground(Graphics graphics) {
        // Two copies are stacked vertically, with backgroundOffset in the range [0, screenHeight)
        // sliding them down. Wrapping to 0 puts the copies back where they started.
        graphics.drawImage(this.backImage, 0, this.backgroundOffset - this.screenHeight, 0);
        graphics.drawImage(this.backImage, 0, this.backgroundOffset, 0);
        // Bosses set autoScroll false on arrival, so the backdrop freezes along with the tile map.
        if (this.autoScroll) {
            this.backgroundOffset++;
        }

        if (this.backgroundOffset >= this.screenHeight) {
            this.backgroundOffset = 0;
        }

    }

    private void drawPlayerIcon(Graphics graphics, int x, int y) {
        // alternates between two icon frames every other tick
        if (this.frameCounter % 2 == 0) {
            // Both frames are 14 by 14 and drawn 7 left and 6 up from (x, y), which centres them
            // near the anchor.
            drawClipped(graphics, images[0], x - 7, y - 6, 24, 35, 14, 14, 0);
        } else {
            drawClipped(graphics, images[0], x - 7, y - 6, 29, 50, 14, 14, 0);
        }

    }

    private void drawSpriteAt(Graphics graphics, int[] state, int[] frame, int transform, int part) {
        int drawX;
        int drawY;
        // part 0 anchors the frame at state[23], state[24]; any other value uses state[25],
        // state[26].
        if (part == 0) {
            int offX = state[23] - 0;
            int offY = state[24] - 0;
            int baseX = state[0] + offX;
            int baseY = state[1] + offY;
            int dw = frame[6] - frame[0];
            int dh = frame[7] - frame[1];
            // Subtracting the frame's anchor offset (slots 6 and 7 against 0 and 1, as
            // loadSpriteFrame leaves them) puts the frame's anchor on the chosen mount point, so a
            // turned frame still pivots there.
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

        drawClipped(graphics, images[3], drawX, drawY, frame[0], frame[1], frame[2], frame[3], transform);
    }

    /**
     * Draws the same two-frame flicker as drawPlayerIcon, centred on the frame's anchor point at
     * the entity's position; the shooter and scripted enemies use it.
     */
    private void drawMissile(Graphics graphics, int[] state, int[] frame) {
        int offX;
        int offY;
        if (this.frameCounter % 2 == 0) {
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
        // Anchored at its top left, so centering means subtracting half the icon's size.
        graphics.drawImage(this.icon, this.screenWidth / 2 - this.icon.getWidth() / 2, this.screenHeight / 2 - this.icon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Restores the previous colour so callers that set their own colour are unaffected; the anchor
     * goes straight to drawString.
     */
    private static void drawColoredText(Graphics graphics, int color, String text, int x, int y, int anchor) {
        int previous = graphics.getColor();
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
        graphics.setColor(previous);
    }

    /**
     * A down-pointing mark at bottom left shows when topLine <= firstLine, and an up-pointing one at top
     * left when topLine >= lastLine. Both show in between. If firstLine >= lastLine, the first matching branch
     * wins.
     */
    private void drawScrollArrows(Graphics graphics, int firstLine, int lastLine) {
        int previous = graphics.getColor();
        graphics.setColor(16776192);
        if (this.topLine <= firstLine) {
            // Each mark is three rows of 5, 3 and 1 pixels. This one narrows downward 12 to 14
            // pixels above the bottom, and the other narrows upward at y 12 to 14.
            graphics.drawLine(4, this.screenHeight - 6 - 8, 8, this.screenHeight - 6 - 8);
            graphics.drawLine(5, this.screenHeight - 5 - 8, 7, this.screenHeight - 5 - 8);
            graphics.drawLine(6, this.screenHeight - 4 - 8, 6, this.screenHeight - 4 - 8);
        } else if (this.topLine >= lastLine) {
            graphics.drawLine(6, 12, 6, 12);
            graphics.drawLine(7, 13, 5, 13);
            graphics.drawLine(8, 14, 4, 14);
        } else if (this.topLine > firstLine && this.topLine < lastLine) {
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
        // curtainTop is the height of the top bar and curtainBottom the top edge of the bottom bar. Opening
        // moves both 2 pixels a frame toward the screen edges.
        fillColoredRect(graphics, 0, 0, 0, this.screenWidth, this.curtainTop);
        fillColoredRect(graphics, 0, 0, this.curtainBottom, this.screenWidth, this.screenHeight - this.curtainBottom);
        this.curtainTop -= 2;
        this.curtainBottom += 2;
        // From the level-start values 63 and 64, the top bar shrinks through 63, 61 and so on and
        // reaches -1 after 32 frames, which ends the intro.
        if (this.curtainTop <= 0) {
            this.bannerState = 0;
        }

    }

    private void drawHud(Graphics graphics) {
        // This loop draws markers in slots 0 to lives - 2, and the next call adds slot lives - 1,
        // giving lives markers in all. With lives 0, the extra marker lands at x -10.
        for (int index = 1; index < this.lives; ++index) {
            drawClipped(graphics, images[7], (index - 1) * 10, 0, 30, 8, 9, 10, 0);
        }

        drawClipped(graphics, images[7], (this.lives - 1) * 10, 0, 30, 8, 9, 10, 0);
        // One bomb marker per unit of playerState[9], spaced 10 pixels apart along the bottom
        // edge.
        for (int index = 1; index <= this.playerState[9]; ++index) {
            drawClipped(graphics, images[7], (index - 1) * 10, this.screenHeight - 9, 39, 8, 6, 9, 0);
        }

        for (int index = 0; index < this.popups.size(); ++index) {
            int[] state = (int[]) this.popups.elementAt(index);
            if (state[3] == 0) {
                drawPopup(graphics, index);
            } else if (state[3] == 1) {
                drawSmoke(graphics, index);
            }
            // drawPopup and drawSmoke remove a finished entry at index, so index is taken again.
            if (index >= this.popups.size() || this.popups.elementAt(index) != state) --index;
        }

        if (this.alarmState == 1 && this.frameCounter % 2 == 0) {
            drawColoredText(graphics, 16711680, "\u8b66\u62a5", 64, 57, Graphics.HCENTER | Graphics.TOP);
        }

        // Rebuilt every frame from slots 0 to 5 only, so the boss count in slot 8 never adds to
        // the score.
        this.score = 0;

        for (int index = 0; index < 6; ++index) {
            this.score += this.scores[index];
        }

        String scoreText = Integer.toString(this.score);
        setGameFont(graphics);
        // Right-aligned by subtracting the string width from the screen width.
        drawColoredText(graphics, 7207935, scoreText, this.screenWidth - graphics.getFont().stringWidth(scoreText), 0);
    }

    /**
     * Grows both bars 2 pixels a frame toward the middle until the bottom bar's top edge is at 64
     * or above. Starting from an opened curtain with curtainBottom at 128, that takes 32 frames,
     * and curtainClosed then lets checkCollisions finish the game over.
     */
    private void drawCurtainClose(Graphics graphics) {
        fillColoredRect(graphics, 0, 0, 0, this.screenWidth, this.curtainTop);
        fillColoredRect(graphics, 0, 0, this.curtainBottom, this.screenWidth, this.screenHeight - this.curtainBottom);
        this.curtainTop += 2;
        this.curtainBottom -= 2;
        if (this.curtainBottom <= 64) {
            this.curtainClosed = true;
        }

    }

    private static void fillColoredRect(Graphics graphics, int color, int x, int y, int width, int height) {
        int previous = graphics.getColor();
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(previous);
    }

    /**
     * Only levels 0 to 2 have a title; any other levelIndex draws nothing. All three titles are
     * centred using the width of the first string.
     */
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
        // mapScroll is a pixel scroll position. mapScroll / 32 picks the tile row and mapScroll % 32 the
        // offset within it.
        int scrollTile = this.mapScroll / 32;
        // pixelOffset always lies between -32 and -1, so lastRow below always takes the +1 and
        // equals mapScroll / 32. Example: mapScroll 70 gives scrollTile 1, pixelOffset -26 and lastRow
        // 2.
        int pixelOffset = this.mapScroll % 32 - 32;
        scrollTile--;
        int lastRow = scrollTile + (pixelOffset != 0 ? 1 : 0);
        // When lastRow is past the map's last row, nothing is drawn and this call does not advance
        // mapScroll.
        if (lastRow <= this.tileMap[0][0].length - 1 && this.tileMap[0][0].length > 0) {
            graphics.translate(0, pixelOffset);
            int screenRow = 0;
            // Layer 0 draws rows from lastRow downward in index, top of the screen first, so
            // higher row numbers sit higher on screen and new rows come into view at the top as
            // mapScroll grows. At most five rows are drawn per frame.
            for (int layer = 0; layer < 1; ++layer) {
                for (int row = lastRow; row >= 0 && row >= lastRow - 4; --row) {

                    for (int col = 0; col < this.tileMap[layer][0][0].length; ++col) {
                        byte tile = this.tileMap[layer][0][row][col];
                        // A tile value below 0 marks an empty cell, since buildTileMap fills each
                        // layer with -1 first.
                        if (tile >= 0) {
                            byte rotCode = this.tileMap[layer][1][row][col];
                            // The attribute byte holds a flip code in its tens digit and a
                            // rotation index in its units. A flip code of 2 or 4 replaces the
                            // rotation instead of combining with it, so 21 is drawn with 0x4000
                            // alone; any other nonzero flip code keeps the rotation.
                            int flip = rotCode / 10;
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

                            if (flip != 0) {
                                if (flip == 2) {
                                    rotation = 0x4000;
                                } else if (flip == 4) {
                                    rotation = 0x2000;
                                }
                            }

                            int[] src = new int[4];
                            // The tile sheet is three 32-pixel tiles wide, so tile 5 comes from x
                            // 64, y 32.
                            src[0] = tile % 3 * 32;
                            src[1] = tile / 3 * 32;
                            src[2] = 32;
                            src[3] = 32;
                            // drawClipped needs the source rectangle in the transformed sheet's
                            // coordinates, so it is converted only when a transform applies.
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

            // Layer 1 draws nothing. A cell with tile 4 and attribute 1 spawns a ground turret
            // when it scrolls into the drawn range, and clearing the attribute keeps it from
            // spawning again while the cell stays in range.
            for (int layer = 1; layer < 2; ++layer) {
                for (int row = lastRow; row >= 0 && row >= lastRow - 4; --row) {

                    for (int col = 0; col < this.tileMap[layer][0][0].length; ++col) {
                        byte tile = this.tileMap[layer][0][row][col];
                        if (tile == 4) {
                            // The turret is placed at the cell's centre less 13. spawnGroundTurret
                            // stores plain numbers that are later drawn without this translation,
                            // so pixelOffset is added by hand.
                            int px = col * 32 + 16 - 13;
                            int py = screenRow * 32 + pixelOffset;
                            // spawn once per marked tile, then clear the mark
                            if (this.tileMap[layer][1][row][col] == 1) {
                                spawnGroundTurret(px, py);
                                this.tileMap[layer][1][row][col] = 0;
                            }
                        }
                    }

                    ++screenRow;
                }

                screenRow = 0;
            }

            // Undoes the translation so the rest of the frame draws in screen coordinates.
            graphics.translate(0, -pixelOffset);
            if (this.autoScroll) {
                ++this.mapScroll;
            }

            // mapScroll wraps to 0 once it passes mapLength - 1, so mapLength is the scroll length in
            // pixels.
            if (this.mapScroll > this.mapLength - 1) {
                this.mapScroll = 0;
            }

            graphics.setColor(16711680);
        }
    }

    /**
     * Adds count aimed bullets of type 100 heading from (x, y) toward the player's top-left
     * corner; the last argument becomes the speed in slot 11. Each later bullet starts 6 units
     * further back along the line, so a burst flies as a short trail. Example: direction 8,
     * straight down, gives starting y values y, y - 6 and y - 12; for a table entry of 195 the
     * product 1170 / 1000 truncates to 1 unit per bullet.
     */
    private void spawnBullets(int x, int y, int count, int kind) {
        int angle = angleSector(x, y, this.playerState[0], this.playerState[1]);
        for (int j = 0; j < count; j++) {
            int[] entity = new int[13];
            entity[9] = this.tileData[1][0][2];
            entity[10] = this.tileData[1][0][3];
            entity[0] = x - COS_TABLE[angle] * 6 / 1000 * j;
            entity[1] = y - SIN_TABLE[angle] * 6 / 1000 * j;
            entity[2] = 100;
            entity[12] = angle;
            // paintShots multiplies the table entries by this value, so a speed of 6 moves about
            // six pixels a frame.
            entity[11] = kind;
            this.bullets.addElement(entity);
        }
    }

    /**
     * Creates enemy bullets whose slot 2 type tells paintShots how to move them. Slot 3 is
     * tileData row 1 for the sprite, slot 11 the speed, and slots 7 and 8 start at 0 so moveEntity
     * resyncs them. What variant and count mean depends on the type, and types 2, 5 and any
     * unlisted value add nothing.
     */
    private void spawnByType(int x, int y, int variant, int type, int count) {
        switch (type) {
            case 0:
                // A fan of count bullets: paintShots reads count (2, 3 or 5) from slot 6 and each
                // bullet's index j from slot 4 to choose directions around straight down.
                for (int j = 0; j < count; j++) {
                    int[] entity = new int[13];
                    entity[0] = x;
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
                // Bullet index j picks one of five fixed directions, from down-right (table index
                // 4) to down-left (index 12) in steps of 2; paintShots gives a direction only to
                // indexes 0 to 4.
                for (int j = 0; j < count; j++) {
                    int[] entity = new int[13];
                    entity[0] = x;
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
                // Index j picks one of the four diagonals at table index j * 8 + 4, so count must
                // be at most 4 to stay inside the 32-entry tables.
                for (int j = 0; j < count; j++) {
                    int[] entity = new int[13];
                    entity[0] = x;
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
                // One bullet that aims at the player on its first frame and then keeps that
                // heading; variant and count are not used.
                int[] entity = new int[13];
                entity[0] = x;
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
                // Two 3 by 9 bombs from images[4], one on each side of x with a 3-pixel gap,
                // falling 5 pixels a frame. Slots 7 and 8 hold the source position because
                // paintShots draws this type from them.
                for (int j = 0; j < 2; j++) {
                    int[] entity = new int[13];
                    entity[9] = 3;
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
                // A spread around variant, a 32-direction index: paintShots turns bullets with j
                // 0, 1 and 2 four steps (45 degrees) one way, straight ahead, and four steps the
                // other way. Callers pass 0 (right), 8 (down) and 16 (left).
                for (int j = 0; j < count; j++) {
                    int[] entity = new int[13];
                    entity[0] = x;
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
                // A single horizontal bullet from images[0]. A count of 1 sends it left with the
                // plain frame; any other count sends it right with the mirrored frame from another
                // source position.
                int[] entity = new int[13];
                entity[0] = x;
                entity[1] = y;
                entity[2] = 8;
                entity[3] = 1;
                entity[12] = count;
                entity[11] = 5;
                entity[6] = 0;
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

    /**
     * Draws into currentGraphics, so it only has an effect during paint.
     */
    private void fillScreenRect(int color, int x, int y, int width, int height) {
        int previous = this.currentGraphics.getColor();
        this.currentGraphics.setColor(color);
        this.currentGraphics.fillRect(x, y, width, height);
        this.currentGraphics.setColor(previous);
    }

    private void fireWeapons() {
        // Player shots are added every 3rd frame while playerState[10] is below 3, and every 4th frame
        // after that.
        if (this.playerState[10] < 3) {
            if (this.frameCounter % 3 == 0) {
                addPlayerShots(this.playerState[10]);
            }
        } else if (this.frameCounter % 4 == 0) {
            addPlayerShots(this.playerState[10]);
        }

        // While playerState[11] is positive, a homing missile centered on the player's x is added
        // every 12th frame.
        if (this.playerState[11] > 0 && this.frameCounter % 12 == 0) {
            // Heading 12 maps to table index 24, straight up, until the missile finds a target.
            addHomingMissile(this.playerState[0] + this.playerState[2] / 2, this.playerState[1], 12);
        }

    }

    // Maps a source rectangle through a rotation (degrees) and a mirror flag (0x2000/0x4000);
    // returns 0 for unsupported values, 1 otherwise.
    private static int transformRect(Image image, int angle, int[] rect, int xIndex, int yIndex, int wIndex, int hIndex) {
        // Example: in a 100 by 50 image, rectangle (10, 5, 20, 8) rotated 90 becomes (5, 70, 8,
        // 20), and the image counts as 50 wide and 100 tall from then on. A mirror is applied
        // after the rotation within the rotated size; with 0x2000, a rectangle at x 0 that is 49
        // wide in a 98-wide image moves to x 49.
        int width = image.getWidth();
        int height = image.getHeight();
        int x = rect[xIndex];
        int y = rect[yIndex];
        int w = rect[wIndex];
        int h = rect[hIndex];

        int rotation;

        int mirror = 0;
        // Flags are peeled off from the top by subtraction, so 16654 splits into 0x4000 and 270.
        if (angle >= 0x4000) {
            rotation = angle - 0x4000;
            mirror = 0x4000;
        } else if (angle >= 0x2000) {
            rotation = angle - 0x2000;
            mirror = 0x2000;
        } else {
            rotation = angle;
        }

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

        if (rotation == 90 || rotation == 270) {
            int tmpSize = width;
            width = height;
            height = tmpSize;
        }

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

    /**
     * Draws one explosion frame centred on the given box. Frames 6 down to 1 play as the state-9
     * countdowns pass their health values in, 7 is the small spark for shot impacts, and 5 marks
     * hits on the multi-part boss.
     */
    private void drawExplosion(Graphics graphics, int frame, int x, int y, int w, int h) {
        int cx = x + w / 2;
        int cy = y + h / 2;
        // Frames outside 1 to 7 draw nothing.
        switch (frame) {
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

    /**
     * Runs instead of paintGame during the level-end transition, so only the player is drawn, over
     * the black fill that paint applies first.
     */
    private void updateTransition(Graphics graphics) {
        drawPlayer(graphics);
        // Bits 8 to 15 of playerState[9] hold the level-end phase. Phase 0 keeps the player centered
        // at the bottom; phase 1 moves it up.
        switch (this.playerState[9] >>> 8 & 255) {
            case 0:
                this.playerState[0] = this.screenWidth / 2 - this.playerState[2] / 2;
                this.playerState[1] = this.screenHeight - this.playerState[3];
                // Phase 0 lasts 1500 ms from startMillis, which resetLevel set when the boss died.
                if (System.currentTimeMillis() - this.startMillis > 1500L) {
                    this.playerState[9] = this.playerState[9] | 256;
                }
                break;
            case 1:
                this.playerState[1] -= 4;
                // Moving up 4 pixels a frame, the score screen follows once the whole sprite is above the
                // top, that is y <= -height.
                if (this.playerState[1] <= -this.playerState[3]) {
                    FightGame.screenState = 16384;
                    FightGame.scoreScreenTime = System.currentTimeMillis();
                    fadeStep = 0;
                    // fadeStep is zeroed so the score screen's fade starts from clear, and
                    // gameStarted lets keys through again.
                    gameStarted = true;
                }
                break;
            default:

        }

    }

    /**
     * Same as the six-argument form, with a top-left anchor.
     */
    private static void drawColoredText(Graphics graphics, int color, String text, int x, int y) {
        int prevColor = graphics.getColor();
        graphics.setColor(color);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(prevColor);
    }

    /**
     * Each call raises fadeStep, so repeated calls cover the screen with black at a steadily
     * higher alpha.
     */
    private int drawBlackFrame(Graphics g) {
        // Starting from 0, the fifteenth call returns 15, the fully opaque alpha in the 4444
        // format; paint stops fading at that value and later resets fadeStep.
        fadeStep++;
        fillRectDirect(g, 0, 0, screenWidth, screenHeight, 0xFF000000, fadeStep);
        return fadeStep;
    }

    /**
     * The saved font is the one that graphics.setFont(font) restores later; drawText overwrites
     * the same field.
     */
    private void setGameFont(Graphics g) {
        font = g.getFont();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    /**
     * Only the low 4 bits of alpha survive the short cast. Alpha 3 with color 0xFF000000 gives
     * 0x3000, which is black at alpha 3 of 15. Alpha 16 gives 0x10000, which truncates to 0x0000
     * (alpha 0).
     */
    private static void fillRectDirect(Graphics g, int x, int y, int width, int height, int color, int alpha) {
        // 4444 ARGB pixels: alpha goes into the top nibble, the low 12 bits come from color
        short[] buf = new short[width];
        for (int i = 0; i < width; i++) {
            buf[i] = (short) ((alpha << 12) + (color & 0xfff));
        }
        // Each pass draws one pixel row from the same buffer, so a rectangle h pixels tall costs h
        // drawPixels calls; the true argument asks drawPixels to honour the alpha nibble.
        for (int j = 0; j < height; j++) {
            DirectUtils.getDirectGraphics(g).drawPixels(buf, true, 0, width, x, y + j, width, 1, 0, 4444);
        }
    }

    /**
     * One call is one game frame: the game logic runs inside paint, and refresh blocks until that
     * paint finishes.
     */
    public final void tick() {
        if (frameCounter >= 10000) {
            // The reset comes before the increment, so after 10000 the next value is 1.
            frameCounter = 0;
        }
        frameCounter++;
        refresh();
    }

    /**
     * Parses a level resource into tileImage, tileIndex, levelCount, events, mapEntriesA and
     * mapEntriesB. A marker byte, read only while awaitingMarker is true, picks a section: '!' a
     * tile image name, '@' a dimension byte, '#' one tileIndex row, '[' event shorts up to ']',
     * '%' the level count, '{' layer 0 map shorts up to '}', and '(' layer 1 map shorts up to ')'.
     * Any exception, a missing resource included, ends loading silently with whatever was read so
     * far.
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
                if (read == 33 && awaitingMarker) {
                    awaitingMarker = false;
                    section = 1;
                    // Single-byte sections read their value here, so the switch below handles it
                    // in the same pass.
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
                    // List sections read their first short here. The loops below keep reading
                    // until a short whose high byte is the closing character, so no data value may
                    // have that high byte.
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
                        // Letters and '.' build the name, other bytes are skipped, and ';' loads
                        // the image and ends the section.
                        if ((read >= 'a' && read <= 'z') || (read >= 'A' && read <= 'Z')
                                || (read == 46)) {
                            name.append((char) read);
                            break;
                        }
                        if (read == ';') {
                            tileImage = Image.createImage('/' + name.toString());
                            name = null;
                            section = 0;
                            awaitingMarker = true;
                        }
                        break;

                    // Each marker of this type carries a single byte. A map needs two of them: the
                    // first sets tileRows, the second sets tileColumns and allocates tileIndex.
                    case 2:
                        if (!secondDimension) {
                            tileRows = read;
                            secondDimension = true;
                        } else {
                            tileColumns = read;
                            secondDimension = false;
                            tileIndex = new byte[tileRows][tileColumns];
                        }
                        section = 0;
                        awaitingMarker = true;
                        break;

                    // Each marker fills one row of tileIndex until ';'. Because ';' ends the row,
                    // a tile value can never equal the ';' byte. The row count is bounded by
                    // tileRows.
                    case 3:
                        if (read == ';') {
                            tileRow++;
                            tileCol = 0;
                            section = 0;
                            awaitingMarker = true;
                            break;
                        }
                        // The first index is the row, which is limited to tileRows. The second is
                        // the column, limited to tileColumns.
                        tileIndex[tileRow][tileCol] = (byte) read;
                        tileCol++;
                        break;

                    case 4:
                        // Every eventSize values form one record, which is copied into a new
                        // 17-short array. The copy length is fixed at 17, so eventSize must be at
                        // least 17. A partial record left at the terminator is dropped, because
                        // the next list section resets listIndex.
                        for (; (val & 0xff00) >>> 8 != 93; val = dis.readShort()) {
                            if (listIndex < eventSize) {
                                eventList[listIndex] = val;
                                listIndex++;
                            }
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
                        levelCount = read;
                        section = 0;
                        awaitingMarker = true;
                        break;

                    case 6:
                        // Same record scheme as the event list, with entrySize shorts per record.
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
                                mapEntriesA.addElement(temp);
                                listIndex = 0;
                            }
                        }

                        section = 0;
                        awaitingMarker = true;
                        break;

                    case 7:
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
     * Fires at most one scripted event per frame and then checks for a defeated boss. events must
     * hold at least one record when this runs, and the script must end with a type-999 record so
     * eventIndex never runs past the end.
     */
    private void runEvents() {
        short[] currentEvent = (short[]) events.elementAt(eventIndex);
        if (currentEvent[1] != 999) {
            // The current event fires on the frame eventTicks reaches eventDelay. At level start
            // eventDelay is 42, so with eventTicks at 1 the first event fires on the 42nd frame;
            // after that, each record's slot 0 is the frame gap to the next one. A gap of 0 or
            // less never matches, since eventTicks is at least 1 when compared.
            if (eventDelay - eventTicks == 0) {
                switch (currentEvent[1]) {
                    case 2:
                        addEnemy(currentEvent);
                        break;

                    case 7:
                        spawnScriptedEnemy(currentEvent);
                        break;

                    case 8:
                        try {
                            // Boss events load their image first, because spawnBoss3 reads its
                            // size and the boss draw methods read images[4]. A failed load is
                            // ignored.
                            images[4] = Image.createImage("/boss01.gif");
                        } catch (Exception ignored) {
                        }
                        spawnBoss1(currentEvent);
                        alarmState = 1;
                        break;

                    case 10:
                        spawnSmallEnemy(currentEvent);
                        break;

                    case 11:
                        spawnEnemy(currentEvent);
                        break;

                    case 12:
                        spawnTank(currentEvent);
                        break;

                    case 13:
                        spawnMediumEnemy(currentEvent);
                        break;

                    case 14:
                        try {
                            images[4] = Image.createImage("/boss2.gif");
                        } catch (Exception ignored) {
                        }
                        spawnBoss2(currentEvent);
                        alarmState = 1;
                        break;

                    case 15:
                        spawnSideTank(currentEvent);
                        break;

                    case 20:
                        spawnOscillator(currentEvent);
                        break;

                    case 21:
                        spawnBouncer(currentEvent);
                        break;

                    case 30:
                        try {
                            images[4] = Image.createImage("/boss3.gif");
                        } catch (Exception ignored) {
                        }
                        spawnBoss3(currentEvent);
                        alarmState = 1;
                        break;
                }
                eventDelay = currentEvent[0];
                eventTicks = 0;
                eventIndex++;
            }
            eventTicks++;
        }

        // A defeated boss raises scores[8], so the level is torn down and the transition screen
        // takes over; a player still exploding is revived first. scores[8] stays set until level
        // setup zeroes it.
        if (scores[8] > 0) {
            resetLevel();
            FightGame.screenState = 20480;
            if (playerState[6] > 0) {
                initPlayer();
            }
        }
    }

    /**
     * The position is kept twice: in whole units at slots xSlot/ySlot and in thousandths at slots
     * fixedXSlot/fixedYSlot. The fine copy holds sub-unit motion between frames.
     */
    private static void moveEntity(int[] entity, int xSlot, int ySlot, int fixedXSlot, int fixedYSlot, int dx, int dy) {
        // Example: x 10 with a fine copy of 10000 and dx 1950 gives 11950, so x becomes 11; the
        // next frame gives 13900 and x 13, so fractions add up over time. A new entity whose fine
        // slots are still 0 resyncs on its first call, as does one whose whole-unit position was
        // changed directly. Division truncates toward zero, so -500 thousandths gives 0.
        int tx = entity[xSlot];
        int ty = entity[ySlot];

        int fpX = entity[fixedXSlot];
        int fpY = entity[fixedYSlot];

        int driftX = Math.abs(fpX - (tx * 1000));
        int driftY = Math.abs(fpY - (ty * 1000));

        // The fixed-point copy (thousandths) is resynced when it drifts more than one unit away
        if (driftX > 1000 || driftY > 1000) {

            entity[fixedXSlot] = tx * 1000;
            entity[fixedYSlot] = ty * 1000;
        }

        entity[fixedXSlot] += dx;
        entity[fixedYSlot] += dy;

        entity[xSlot] = entity[fixedXSlot] / 1000;
        entity[ySlot] = entity[fixedYSlot] / 1000;
    }

    /**
     * Seven-slot rows carry an anchor and an image index; the five-slot rows 1, 5, 7 and 9 keep an
     * image index at slot 4 instead. Rows read through FRAME_TABLE need three frames. Example: row
     * 3's player frame is the 12 by 17 region at (17, 52) of images[0], with its anchor at (23,
     * 60), six right and eight down from the corner.
     */
    private void initTileData() {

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
     * The 14-int array is added to enemies. Fields 0 and 1 come from event fields 6 and 7. Field 4
     * is event field 2 plus 6.
     */
    private void spawnSmallEnemy(short[] event) {
        int[] enemy = new int[14];

        enemy[0] = event[6];
        enemy[1] = event[7];
        enemy[2] = 10;
        // Slot 3 is the current frame within tileData row 7, which updateSmallEnemy changes as it
        // moves; slot 11 is the speed used in its last moving state.
        enemy[3] = 0;
        enemy[9] = tileData[7][0][2];
        enemy[10] = tileData[7][0][3];

        enemy[4] = event[2] + 6;
        enemy[12] = 0;
        enemy[11] = event[4];
        enemy[6] = 0;
        enemy[7] = 0;
        enemy[8] = 0;

        enemy[13] = event[3];

        enemies.addElement(enemy);
    }

    /**
     * Same 14-int layout as spawnSmallEnemy, except field 12 comes from event field 8. The array
     * goes to enemies2, not enemies.
     */
    private void spawnEnemy(short[] event) {
        int[] enemy = new int[14];

        enemy[0] = event[6];
        enemy[1] = event[7];
        enemy[2] = 11;
        // Slot 3 is the tileData row and slot 7 the frame within it, both read by drawEnemy. Slot
        // 12 is the facing: 0 draws the sprite mirrored and moves it left.
        enemy[3] = 9;
        enemy[9] = tileData[9][0][2];
        enemy[10] = tileData[9][0][3];

        enemy[4] = event[2] + 6;
        enemy[12] = event[8];
        enemy[11] = event[4];
        enemy[6] = 0;
        enemy[7] = 0;
        enemy[8] = 0;

        enemy[13] = event[3];

        enemies2.addElement(enemy);
    }

    /**
     * Slots 3 and 12 hold the left half's source corner in images[0], and slots 7 and 8 the right
     * half's. Slots 14 to 17 describe the smaller hit box used by updateEnemyHits, and slot 18 is
     * the sideways direction. Slot 13 is the firing interval and must not be 0, since
     * updateMediumEnemy takes frameCounter modulo it.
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

        enemies.addElement(enemy);
    }

    /**
     * Slots 12 and 29 are the two turrets' health, slot 11 their firing interval, slots 23 to 26
     * their mount points and slots 27 and 28 their headings. Slots 7, 8, 13 and 14 give the core's
     * hit box, and slots 15 to 22 the turrets' hit boxes. The boss is centred using its 98-pixel
     * width.
     */
    private void spawnBoss2(short[] event) {
        int[] boss = new int[30];

        boss[9] = 98;
        boss[10] = 59;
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

        // This replaces the value taken from event slot 5, so slot 13 ends as 23 and serves both
        // as the core box width and as drawBoss's bomb interval.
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

	/**
	 * Type 2 falls from 25 pixels above the top at the event's x. With slot 11 at 3, it drops 3,
	 * 4, 5 and so on pixels on successive frames, and health 9 takes three shots. Slots 7 and 8
	 * match the fixed source position updateFallingEnemy draws.
	 */
	private void addEnemy(short[] event)
	{
		int[] enemy = new int[15];
        enemy[0] = (int)event[6];
        enemy[1] = -25;
        enemy[2] = 2;
        enemy[4] = 9;
        enemy[12] = 4;
        enemy[11] = 3;
        enemy[6] = 0;
        enemy[7] = 38;
        enemy[8] = 24;
        enemy[9] = 7;
        enemy[10] = 23;
        enemies.addElement(enemy);
	}

	/**
	 * Same falling enemy as addEnemy, at a time-seeded random x from 0 to 122.
	 */
	private void addRandomEnemy()
	{
		int[] enemy = new int[15];
        enemy[0] = Math.abs((new Random(new Date().getTime())).nextInt()) % 123;
        enemy[1] = -25;
        enemy[2] = 2;
        enemy[4] = 9;
        enemy[12] = 4;
        enemy[11] = 3;
        enemy[6] = 0;
        enemy[7] = 38;
        enemy[8] = 24;
        enemy[9] = 7;
        enemy[10] = 23;
        enemies.addElement(enemy);
	}

	/**
	 * Type 30 uses the whole boss image as its sprite, so runEvents must load images[4] first.
	 * Slots 7 and 8 place a 26 by 26 hit box sized by slots 12 and 11, and slot 13, from event
	 * slot 5, sets how often it adds falling enemies.
	 */
	private void spawnBoss3(short[] event)
	{
		int[] boss = new int[18];
        boss[9] = this.images[4].getWidth();
        boss[10] = this.images[4].getHeight();
        boss[0] = this.screenWidth / 2 - boss[9] / 2;
        boss[1] = (int)event[7];
        boss[2] = 30;
        boss[4] = event[2] + 6;
        boss[13] = (int)event[5];
        boss[6] = 0;
        boss[7] = 21;
        boss[8] = 8;
        boss[12] = 26;
        boss[11] = 26;
        enemies2.addElement(boss);
	}

	private void addRandomShooter()
	{
		// The row table limits shooters to tileData rows 0, 2, 4 and 6, each with three
		// directional frames.
		byte[] rows = new byte[] {0, 2, 4, 6};
		// Both Random objects are seeded from the current millisecond. When both are built in the
		// same millisecond their first values match, so spawnPoint and the type index come from one
		// number v, as v % 7 and v % 4.
		byte spawnPoint = (byte)(Math.abs((new Random(new Date().getTime())).nextInt()) % 7);

		int[] enemy = new int[16];
		enemy[3] = rows[Math.abs((new Random(new Date().getTime())).nextInt()) % 4];

		enemy[9] = this.tileData[enemy[3]][0][2];
		enemy[10] = this.tileData[enemy[3]][0][3];

		// spawnPoint picks the spawn point. 0 and 6 are just past the left and right edges at a quarter
		// of the height. 1 and 5 are the top corners. 2 to 4 are above the screen at a quarter,
		// half and three quarters of the width.
		if (spawnPoint == 0)
		{
			enemy[0] = -25;
			enemy[1] = this.screenHeight / 4 - enemy[10] / 2;
		}
		else if (spawnPoint == 1)
		{
			enemy[0] = -25;
			enemy[1] = -25;
		}
		else if (spawnPoint == 2)
		{
			enemy[0] = this.screenWidth / 4 - enemy[9] / 2;
			enemy[1] = -25;
		}
		else if (spawnPoint == 3)
		{
			enemy[0] = this.screenWidth / 2 - enemy[9] / 2;
			enemy[1] = -25;
		}
		else if (spawnPoint == 4)
		{
			enemy[0] = this.screenWidth / 4 * 3 - enemy[9] / 2;
			enemy[1] = -25;
		}
		else if (spawnPoint == 5)
		{
			enemy[0] = this.screenWidth + 25;
			enemy[1] = -25;
		}
		else if (spawnPoint == 6)
		{
			enemy[0] = this.screenWidth + 25;
			enemy[1] = this.screenHeight / 4 - enemy[10] / 2;
		}

		// The start position is kept so updateShooter can stop the shooter 60 pixels from where it
		// appeared.
		enemy[14] = enemy[0];
		enemy[15] = enemy[1];
		enemy[5] = 0;
		// Slot 13 counts the frames spent aiming in state 1, and health 7 means a single shot
		// starts the explosion.
		enemy[13] = 3;
		enemy[2] = 31;
		enemy[4] = 7;
		// Holds spawnPoint shifted into the range 1 to 7.
		enemy[12] = spawnPoint + 1;
		// updateShooter reads slot 12 as a 16-direction heading: spawn point 0 flies at heading 1
		// (down and slightly right), 3 at heading 4 (straight down) and 6 at heading 7 (down and
		// slightly left). Slot 11 is speed 3.
		enemy[11] = 3;
		enemy[6] = 0;
		enemy[7] = 0;
		enemy[8] = 0;
		this.enemies.addElement(enemy);
	}

	/**
	 * Slots 14 to 21 hold up to eight script steps that updateSequencer runs in order, starting at
	 * the index in slot 25; a step of 0 ends the script. Each step packs its length in frames into
	 * the last two digits, a command into the hundreds, an argument into the thousands and a
	 * fire-enable flag into the ten-thousands, as digitAt extracts them. Example: 2350 runs
	 * command 3 with argument 2 for 50 frames.
	 */
	private void spawnScriptedEnemy(short[] event)
	{
		int[] enemy = new int[26];
        enemy[0] = (int)event[6];
        enemy[1] = (int)event[7];
        enemy[2] = 7;
        enemy[3] = (int)event[5];
        // event[5] must be a valid tileData row, and event needs at least 17 entries
        // because slots 9 to 16 are copied into 14 to 21.
        enemy[9] = this.tileData[enemy[3]][0][2];
        enemy[10] = this.tileData[enemy[3]][0][3];
        enemy[4] = event[2] + 6;
        enemy[12] = (int)event[8];
        enemy[11] = (int)event[4];
        enemy[6] = 0;
        enemy[7] = 0;
        enemy[8] = 0;
        enemy[13] = (int)event[3];
        enemy[14] = (int)event[9];
        enemy[15] = (int)event[10];
        enemy[16] = (int)event[11];
        enemy[17] = (int)event[12];
        enemy[18] = (int)event[13];
        enemy[19] = (int)event[14];
        enemy[20] = (int)event[15];
        enemy[21] = (int)event[16];
        enemy[22] = 0;
        enemy[23] = 0;
        enemy[24] = 0;
        enemy[25] = 14;
        this.enemies.addElement(enemy);
	}

    /**
     * Slots 13 to 18 are the body frame (source rectangle and anchor) and 19 to 24 the side part's
     * frame; 26 to 29 and 30 to 33 are the body's and the part's hit rectangles in source
     * coordinates. Slots 12 and 11 are the left and right parts' health, 25 and 34 their salvo
     * counters starting at 3, and slot 3 the sideways direction once both parts are gone.
     */
    private void spawnBoss1(short[] event)
    {
        int[] boss = new int[35];
        int bossWidth = 22;
        int bossHeight = 60;
        
        boss[9] = bossWidth;
        boss[10] = bossHeight;
        // The body is drawn as this half plus a mirrored copy, so subtracting one half's width
        // centres the whole body.
        boss[0] = this.screenWidth / 2 - boss[9];
        boss[1] = (int)event[7];
        boss[2] = 8;
        boss[3] = 0;  
        
        boss[4] = event[2] + 6;
        boss[12] = (int)event[3];
        boss[11] = (int)event[4];
        
        boss[6] = 0;
        boss[7] = 0;
        boss[8] = 0;
        
        boss[13] = 49;  
        boss[14] = 0;   
        boss[15] = bossWidth;
        boss[16] = bossHeight; 
        
        boss[17] = 56;  
        boss[18] = 28;  
        boss[19] = 0;   
        boss[20] = 0;  
        boss[21] = 48;  
        boss[22] = 45;  
        boss[23] = 47; 
        boss[24] = 26;  
        boss[25] = 3;   
        boss[26] = 51;  
        boss[27] = 8;   
        boss[28] = 20;  
        boss[29] = 49;  
        boss[30] = 21;  
        boss[31] = 24;  
        boss[32] = 24;  
        boss[33] = 21;  
        boss[34] = 3;   
        
        this.enemies.addElement(boss);
    }
    
    /**
     * Two-half enemy laid out like spawnMediumEnemy: the left half comes from (0, 75) and the
     * right from (79, 69), each 21 by 36. updateEnemyHits derives a 42 by 16 hit box 5 pixels down
     * from slots 3, 12 and 14 to 17, and slot 18 is the sideways direction.
     */
    private void spawnOscillator(short[] event)
    {
        int enemyWidth = 21;
        int enemyHeight = 36;
        int hitSrcY = 80;   
        int hitHeight = 16;
        
        int[] enemy = new int[19];
        enemy[0] = (int)(event[6]);      
        enemy[1] = (int)event[7];        
        enemy[2] = 20;  
        enemy[3] = 0;
        
        enemy[9] = enemyWidth;      
        enemy[10] = enemyHeight;   
        
        enemy[4] = event[2] + 6;  
        enemy[12] = 75;           
        enemy[11] = (int)event[4];        
        enemy[6] = 0;            
        
        enemy[7] = 79;          
        enemy[8] = 69;        
        
        enemy[13] = (int)event[3];      
        enemy[5] = 0;
        enemy[14] = 0;
        
        enemy[15] = hitSrcY;
        enemy[16] = 42;  
        enemy[17] = hitHeight;
        enemy[18] = 0;
        
        this.enemies.addElement(enemy);
    }
    
    /**
     * Same layout as spawnOscillator, with a 42 by 14 hit box 10 pixels down. Slot 18, from event
     * slot 5, picks the diagonal it rises along (0 to the right), and slot 19 is its later
     * sideways direction.
     */
    private void spawnBouncer(short[] event)
    {
        int enemyWidth = 21;
        int enemyHeight = 34;
        int srcX = 45;
        int mirrorSrcY = 72;   
        int hitHeight = 14;
        
        int[] enemy = new int[20];  
        enemy[0] = (int)(event[6]);      
        enemy[1] = (int)event[7];        
        enemy[2] = 21;  
        enemy[3] = srcX;   
        
        enemy[9] = enemyWidth;     
        enemy[10] = enemyHeight;   
        
        enemy[4] = event[2] + 6;  
        enemy[12] = 72;       
        enemy[11] = (int)event[4];        
        enemy[6] = 0;                    
        
        enemy[7] = 34;                    
        enemy[8] = mirrorSrcY;      
        
        enemy[13] = (int)event[3];       
        enemy[5] = 0;                       
        enemy[14] = srcX;                    
        
        enemy[15] = 82;      
        enemy[16] = 42;    
        enemy[17] = hitHeight;    
        enemy[18] = (int)event[5];  
        enemy[19] = 0;               
        
        this.enemies.addElement(enemy);
    }
    
    /**
     * weapon 0 to 5 picks the pattern, and any other value adds nothing. Slot 5 records weapon. Slot
     * 4 is 0 for the 7-entry form and 1 for the 10-entry form, and code reading shots must
     * allow for both lengths as well as the 14-entry missile.
     */
    private void addPlayerShots(int weapon)
	{
		// Levels 0 to 2 shoot straight up at 10 pixels a frame from the player's horizontal
		// centre, in one, three or five columns; side columns sit two or three shot widths out and
		// half or one shot height lower. Example: player x 58 and width 12 with 3-wide shots put
		// the centre shot at 63 and the first side pair at 57 and 69. Levels 3 to 5 stack two,
		// three or five shots at one point, and drawProjectiles fans them out by slot 9.
		int[] shot;

		switch(weapon)
		{
            case 0:
                shot = new int[7];
                shot[4] = 0;
            	shot[5] = 0;
                shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2;
                shot[1] = this.playerState[1];
                shot[2] = this.tileData[5][0][2];
                shot[3] = this.tileData[5][0][3];
                shot[6] = 10;
                this.shots.addElement(shot);
                break;
            case 1:
            	for(int i = 0;i < 3;i++)
                {
                    shot = new int[7];
                    shot[4] = 0;
                    switch(i)
                    {
                        case 0:
                            shot[5] = 1;
                            shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2;
                            shot[1] = this.playerState[1];
                            shot[2] = this.tileData[5][0][2];
                            shot[3] = this.tileData[5][0][3];
                            shot[6] = 10;
                            break;
                        case 1:
	                        shot[5] = 1;
	                        shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 - this.tileData[5][0][2] * 2;
	                        shot[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        shot[2] = this.tileData[5][0][2];
	                        shot[3] = this.tileData[5][0][3];
	                        shot[6] = 10;
                            break;
                        case 2:
                        	shot[5] = 1;
	                        shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 + this.tileData[5][0][2] * 2;
	                        shot[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        shot[2] = this.tileData[5][0][2];
	                        shot[3] = this.tileData[5][0][3];
	                        shot[6] = 10;
                        	break;
                    } // switch
                    this.shots.addElement(shot);
                }
                break;
            case 2:
            	for(int i = 0;i < 5;i++)
                {
                    shot = new int[7];
                    shot[4] = 0;
                    switch(i)
                    {
                        case 0:
                            shot[5] = 2;
                            shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2;
                            shot[1] = this.playerState[1];
                            shot[2] = this.tileData[5][0][2];
                            shot[3] = this.tileData[5][0][3];
                            shot[6] = 10;
                            break;
                        case 1:
	                        shot[5] = 2;
	                        shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 - this.tileData[5][0][2] * 2;
	                        shot[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        shot[2] = this.tileData[5][0][2];
	                        shot[3] = this.tileData[5][0][3];
	                        shot[6] = 10;
                            break;
                        case 2:
	                        shot[5] = 2;
	                        shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 + this.tileData[5][0][2] * 2;
	                        shot[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        shot[2] = this.tileData[5][0][2];
	                        shot[3] = this.tileData[5][0][3];
	                        shot[6] = 10;
	                        break;
                        case 3:
	                        shot[5] = 2;
	                        shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 - 3 * this.tileData[5][0][2];
	                        shot[1] = this.playerState[1] + this.tileData[5][0][3];
	                        shot[2] = this.tileData[5][0][2];
	                        shot[3] = this.tileData[5][0][3];
	                        shot[6] = 10;
                            break;
                        case 4:
	                        shot[5] = 2;
	                        shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 + this.tileData[5][0][2] * 3;
	                        shot[1] = this.playerState[1] + this.tileData[5][0][3];
	                        shot[2] = this.tileData[5][0][2];
	                        shot[3] = this.tileData[5][0][3];
	                        shot[6] = 10;
                        	break;
                    } // switch
                    this.shots.addElement(shot);
                }
                break;
            case 3:
            	for(int i = 0;i < 2;i++)
                {
                    shot = new int[10];
                    shot[4] = 1;
                    shot[5] = 3;
                    shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][1][2] / 2;
                    shot[1] = this.playerState[1];
                    shot[2] = this.tileData[5][1][2];
                    shot[3] = this.tileData[5][1][3];
                    shot[6] = 10;
                    shot[7] = 0;
                    shot[8] = 0;
                    shot[9] = i;
                    this.shots.addElement(shot);
                }
            	break;
            case 4:
            	for(int i = 0;i < 3;i++)
                {
                    shot = new int[10];
                    shot[4] = 1;
                    shot[5] = 4;
                    shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][1][2] / 2;
                    shot[1] = this.playerState[1];
                    shot[2] = this.tileData[5][1][2];
                    shot[3] = this.tileData[5][1][3];
                    shot[6] = 10;
                    shot[7] = 0;
                    shot[8] = 0;
                    shot[9] = i;
                    this.shots.addElement(shot);
                }
            	break;
            case 5:
            	for(int i = 0;i < 5;i++)
                {
                    shot = new int[10];
                    shot[4] = 1;
                    shot[5] = 5;
                    shot[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][1][2] / 2;
                    shot[1] = this.playerState[1];
                    shot[2] = this.tileData[5][1][2];
                    shot[3] = this.tileData[5][1][3];
                    shot[6] = 10;
                    shot[7] = 0;
                    shot[8] = 0;
                    shot[9] = i;
                    this.shots.addElement(shot);
                }
                break;
		}
	}
    
	/**
	 * Places the player at the bottom centre using the tileData row 3 frame and resets it for a
	 * new life: one hit point, alive, three bombs, weapon level 0 and no missiles. Slot 7 keeps it
	 * invulnerable until checkCollisions sees 3000 ms pass from lastHitTime.
	 */
	private void initPlayer()
	{
		this.playerState[4] = 3;
		this.playerState[0] = this.screenWidth / 2 - this.tileData[this.playerState[4]][0][2] / 2;
		this.playerState[1] = this.screenHeight - this.tileData[this.playerState[4]][0][3];
		this.playerState[2] = this.tileData[this.playerState[4]][0][2];
		this.playerState[3] = this.tileData[this.playerState[4]][0][3];
		this.playerState[7] = 1;
		this.playerState[10] = 0;
		this.playerState[5] = 1;
		this.playerState[6] = -1;
		this.playerState[9] = 3;
		this.playerState[8] = 0;
		this.playerState[11] = 0;
		this.lastHitTime = System.currentTimeMillis();
	}
    
    /**
     * Slot 5 selects the homing case in drawProjectiles, slot 4 is tileData row 13 for its frames,
     * slot 6 is speed 6, slot 8 the heading and slot 9 the homing state. Its fine position lives
     * in slots 10 and 11, because slots 7 and 8 hold the target tag and heading. Subtracting 2
     * centres it on x.
     */
    private void addHomingMissile(int x, int y, int heading)
    {
        int[] missile = new int[14];
        missile[0] = x - 2;
        missile[1] = y;
        
        missile[8] = heading;
        
        missile[6] = 6;
        missile[9] = 0;
        
        missile[7] = 0;
        missile[5] = 13;
        missile[4] = 13;
        
        missile[10] = 0;
        missile[11] = 0;
        missile[12] = 0;
        missile[13] = 0;
        
        this.shots.addElement(missile);
    }
    
    /**
     * Creates a type 9 turret in enemies2 using tileData row 8, whose frames are drawn from
     * images[3]. Health 8 takes two shots, heading 4 points straight down, and slot 13 makes it
     * fire every 50 frames once the player is near.
     */
    private void spawnGroundTurret(int x, int y)
    {
        int[] turret = new int[14];
        turret[3] = 8;
        
        turret[9] = this.tileData[turret[3]][0][2];
        turret[10] = this.tileData[turret[3]][0][3];
        
        turret[0] = x;
        turret[1] = y;
        turret[2] = 9;
        
        turret[4] = 8;
        turret[12] = 4;
        turret[6] = 0;
        turret[13] = 50;
        
        this.enemies2.addElement(turret);
    }
    
    /**
     * Kind 3 in slot 7 falls 4 pixels a frame in drawDrops and is worth 200 points when collected;
     * the x given is the pickup's centre.
     */
    private void addPointsPickup(int x, int y)
    {
        int[] pickup = new int[15];
        pickup[1] = y;
        
        pickup[4] = 0;
        pickup[6] = 4;
        pickup[7] = 3;
        
        pickup[2] = 13;
        pickup[3] = 12;
        
        pickup[10] = 66;
        pickup[11] = 93;
        
        pickup[5] = 0;
        
        pickup[0] = x - pickup[2] / 2;
        
        this.pickups.addElement(pickup);
    }

    /**
     * The kinds made here fall one pixel a frame, and checkCollisions applies their effect when
     * the player touches them.
     */
    private void addRandomPickup(int x, int y)
    {
        int idx = 0;
        int[] pickup = new int[15];
        pickup[1] = y;
        
        pickup[4] = 0;
        pickup[6] = 4;
        
        // pickupKinds must not be empty, or % length divides by zero and throws
        // ArithmeticException.
        idx = Math.abs((new Random(new Date().getTime())).nextInt()) % this.pickupKinds.length;
        // Types other than 0, 1, 2 and 4 leave the size slots at 0, so pickup[0] stays equal to x.
        switch(this.pickupKinds[idx])
        {
            case 0:
                pickup[7] = 0;
                pickup[2] = 10;
                pickup[3] = 14;
                pickup[10] = 14;
                pickup[11] = 35;
                break;
            case 1:
                pickup[7] = 1;
                pickup[2] = 14;
                pickup[3] = 14;
                pickup[5] = 0;
                pickup[10] = 23;
                pickup[11] = 21;
                break;
            case 2:
                pickup[7] = 2;
                pickup[2] = 14;
                pickup[3] = 14;
                pickup[10] = 9;
                pickup[11] = 21;
                pickup[5] = 0;
                break;
            case 4:
                pickup[7] = 4;
                pickup[2] = 14;
                pickup[3] = 14;
                pickup[10] = 0;
                pickup[11] = 37;
                pickup[5] = 0;
                break;
        }
        
        pickup[0] = x - pickup[2] / 2;
        this.pickups.addElement(pickup);
    }

    /**
     * Type 12 moves along the heading in slot 12 at the speed in slot 11. Its body frames come
     * from tileData row 11 and its turret frames from row 10 (slot 14), aimed by slot 15, with
     * slot 13 as the firing interval.
     */
    private void spawnTank(short[] event)
    {
        int[] enemy = new int[16];
        enemy[0] = (int)(event[6]);      
        enemy[1] = (int)event[7];        
        enemy[2] = 12;
        enemy[3] = 11;
        
        enemy[9] = this.tileData[enemy[3]][0][2];     
        enemy[10] = this.tileData[enemy[3]][0][3];   
        
        enemy[4] = event[2] + 6;
        enemy[12] = (int)event[8];
        enemy[11] = (int)event[4];
        enemy[6] = 0;
        
        enemy[7] = 0;
        enemy[8] = 0;
        
        enemy[13] = (int)event[3];
        
        enemy[14] = 10;
        enemy[15] = 4;
        
        this.enemies2.addElement(enemy);
    }

    /**
     * Like spawnTank, but updateSideTank moves it sideways: left when slot 16, from event slot 5,
     * is 1, and right otherwise.
     */
    private void spawnSideTank(short[] event)
    {
        int[] enemy = new int[17];
        enemy[0] = (int)(event[6]);      
        enemy[1] = (int)event[7];        
        enemy[2] = 15;
        enemy[3] = 11;
        
        enemy[9] = this.tileData[enemy[3]][0][2];      
        enemy[10] = this.tileData[enemy[3]][0][3];   
        
        enemy[4] = event[2] + 6;
        enemy[12] = (int)event[8];
        enemy[11] = (int)event[4];
        enemy[6] = 0;
        
        enemy[5] = 0;
        enemy[16] = (int)event[5];
        
        enemy[7] = 0;
        enemy[8] = 0;
        
        enemy[13] = (int)event[3];
        
        enemy[14] = 10;
        enemy[15] = 4;
        
        this.enemies2.addElement(enemy);
    }
	
	/**
	 * Edges count as touching: box a at x 0 with width 10 and box b at x 10 overlap. The arguments
	 * are both corners first, then both sizes.
	 */
	private static boolean intersects(int ax, int ay, int bx, int by, int aw, int ah, int bw, int bh)  // 判断是否碰撞
	{
		if(ax + aw >= bx && ay + ah >= by && bx + bw >= ax && by + bh >= ay)
		{
			return true;
		}
	
		return false;
	}

	/**
	 * Works through the screens in turn: storing the key and toggling auto-fire while gameStarted
	 * is true, main menu navigation at 0x6050, opening and answering the pause menu, and scrolling
	 * the two text screens.
	 */
	public final void keyPressed(int keyCode)
	{
		if(this.gameStarted)
		{
			// Game actions are stored only while gameStarted is true. The menu checks below read
			// FightGame.gameAction as it was last stored, and keyReleased sets it back to 0.
			FightGame.gameAction = this.getGameAction(keyCode);
			// Auto-fire flips only when screenState is exactly 8192. keyRepeated drops FIRE repeats,
			// so a held FIRE key flips it once.
			if(this.getGameAction(keyCode) == FIRE && FightGame.screenState == 8192)
			{
				if(this.autoFire)
				{
					this.autoFire = false;
				}
				else
				{
					this.autoFire = true;
				}
			}
	
	        // 缓存按键值
	        this.pressedKey = keyCode;
		}

			// 用户在[游戏菜单]界面按下某个键
			if(FightGame.screenState == 24656)
			{
				// DOWN from 4 gives 5, which wraps to 0; UP from 0 gives -1, which becomes 4.
				if(DOWN == FightGame.gameAction)
				{
					this.menuIndex = (byte)(this.menuIndex + 1);
	
					if(this.menuIndex >= 5)
					{
						this.menuIndex = (byte)(this.menuIndex % 5);
					}
				}
	
				if(UP == FightGame.gameAction)
				{
					this.menuIndex = (byte)(this.menuIndex - 1);
	
					if(this.menuIndex < 0)
					{
						this.menuIndex = (byte)(this.menuIndex + 5);
					}
				}
	
				// -6, the 5 key and FIRE confirm the choice.
				if((-6 == keyCode || keyCode == KEY_NUM5 || FightGame.gameAction == FIRE) && FightGame.screenState == 24656)
				{
					// Item 0 starts a game and moves to 0x1200, the fade into level setup; item 1
					// opens the rankings; items 2 and 3 open the text screens at their first
					// lines; item 4 moves to 0x6040, which requests exit.
					switch(this.menuIndex)
					{
						case 0:
							// initPlayer runs before screenState changes to 4608, so the player
							// fields are filled in by then.
							this.initPlayer();
							this.lives = 3;
							
					    	FightGame.screenState = 4608;
					    	this.pressedKey = 0;
					    	break;
						case 1:
							this.showRankings();
							break;
						case 2:
							this.topLine = 25;
							FightGame.screenState = 24624;
							break;
						case 3:
							this.topLine = 2;
							FightGame.screenState = 24672;
							break;
						case 4:
							FightGame.screenState = 24640;
							break;
					}
				}
			}

			// -6 during play (any 0x2000 state) opens the pause menu at its first choice. Because
			// the pause checks below are else-if branches, that same press cannot also confirm the
			// menu.
			if(keyCode == -6 && (FightGame.screenState & 0xF000) == 8192)  // 用户按下左(或OK)键
			{
				this.menuSelection = 0;
	
				FightGame.screenState = 32768;
			}
			else if(((keyCode == -6 || keyCode == KEY_NUM5) || FightGame.gameAction == FIRE) && FightGame.screenState == 32768 && this.menuSelection == 0)  // 用户按下左(或OK)键
			{
				FightGame.screenState = 8192;
			}
			else if(((keyCode == -6 || keyCode == KEY_NUM5) || FightGame.gameAction == FIRE) && FightGame.screenState == 32768 && this.menuSelection == 1)  // 用户按下左(或OK)键
			{
				// 重置游戏参数
				this.levelIndex = 0;
				
				this.eventTicks = 1;
				this.eventDelay = 0;
				this.eventIndex = 0;
	
				this.pressedKey = -1;
	
				// 0x1300 makes the next paint reset the level state, reload the menu images, clear
				// the scores and show the main menu; pressedKey -1 keeps the press from acting
				// again.
				FightGame.screenState = 4864;
				this.resetLevel();
	
				this.gameStarted = true;
			}
			else if(keyCode == -7 && FightGame.screenState == 32768)  // 用户按下右键
			{
				FightGame.screenState = 8192;
			}

			// The raw codes -1 and -2 move the pause cursor between its two choices, wrapping both
			// ways.
			if((FightGame.screenState & 0xF000) == 32768)
			{
				if(keyCode == -1)  // 光标上移
				{
					this.menuSelection = (byte)(this.menuSelection - 1);
					if(this.menuSelection < 0)
					{
						this.menuSelection = (byte)(this.menuSelection + 2);
					}
				}
				else if(keyCode == -2)  // 光标下移
				{
					this.menuSelection = (byte)(this.menuSelection + 1);
					if(this.menuSelection > 1)
					{
						this.menuSelection = (byte)(this.menuSelection % 2);
					}
				}
			}

			if(FightGame.screenState == 24624 && FightGame.gameAction == DOWN)  // 光标下移
			{
				// Scrolls six lines at a time, stopping so the last six messages fill the screen,
				// and never goes above message 25.
				this.topLine = (byte)(this.topLine + 6);
				if(this.topLine >= this.messages.length - 6)
				{
					this.topLine = (byte)(this.messages.length - 6);
				}
			}
			else if(FightGame.screenState == 24624 && FightGame.gameAction == UP)  // 光标上移
			{
				this.topLine = (byte)(this.topLine - 6);
				if(this.topLine < 25)
				{
					this.topLine = 25;
				}
			}

			if(FightGame.screenState == 24672 && FightGame.gameAction == DOWN)  // 光标下移
			{
				this.topLine = (byte)(this.topLine + 6);
				if(this.topLine > 20)
				{
					this.topLine = 20;
				}
	
				return;
			}
			else if(FightGame.screenState == 24672 && FightGame.gameAction == UP)  // 光标上移
			{
				this.topLine = (byte)(this.topLine - 6);
				if(this.topLine < 2)
				{
					this.topLine = 2;
				}
	
				return;
			}
	}

	public final void keyReleased(int keyCode)
	{
		// Movement repeats every frame from the stored gameAction, so clearing it here is what
		// stops the player; a menu action likewise stays stored until release.
		FightGame.gameAction = 0;
	}

	public final void keyRepeated(int keyCode)
	{
		// Repeats go through keyPressed, so menus keep scrolling while a key is held. FIRE, 5 and
		// the soft keys switch or confirm, so their repeats are dropped and a held one acts once.
		if(this.getGameAction(keyCode) != FIRE && keyCode != KEY_NUM5 && keyCode != -6 && keyCode != -7)
		{
			this.keyPressed(keyCode);
		}
	}

	private void loadMenuImages() {
		// A failed load leaves the images after it unset, and the failure is not reported.
		try {
			this.background = Image.createImage("/menu.gif");
			this.images[8] = Image.createImage("/font.gif");
			this.images[7] = Image.createImage("/mu.gif");
		} catch (Exception e) {
		
		}
	}
	
	private void loadGameImages() {
		try {
			this.images[0] = Image.createImage("/fly.gif"); 
			this.images[3] = Image.createImage("/island.gif"); 
		} catch (Exception e) {

		}
	}

	private void drawLoading(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
	
		// This screen takes two paints. The first records the time and moves loadingStep to 4. The
		// second runs gc and sets screenState to 4864, so the screen shows for at least two
		// frames.
		switch(this.loadingStep)
		{
			case 0:
				// The time stamped here is where submitScore starts counting playing time.
				this.lastTick = System.currentTimeMillis();
				this.loadingStep = 4;
				break;
			case 4:
				System.gc();
				FightGame.screenState = 4864;
				break;
		}
	}

	// 按顺序把图块填入地图, 每行4个; tmp[0] 非0时向下跳过相应行数
	private void buildTileMap(int tmIndex, Vector tiles)
	{
		// Fills layer tmIndex of tileMap from four-short records, taking slot 3 as the tile and
		// slot 2 as the attribute. Every cell is set to -1 first, so cells no record reaches stay
		// empty for drawTileMap. Example: after a record in column 1 with slot 0 of 2, the next
		// record starts at column 0 two rows further on.
		if(tiles.size() > 0 && this.tileMap[0].length > 0)
		{
			int tmRow = 0;
			int tmCol = 0;
			int i;
	
			for(i = 0; i < this.tileMap[tmIndex][0].length; i++)
			{
				for(int j = 0; j < this.tileMap[tmIndex][0][i].length; j++)
				{
					this.tileMap[tmIndex][0][i][j] = -1;
					this.tileMap[tmIndex][1][i][j] = -1;
				}
			}
	
			for(i = 0; i < tiles.size(); i++)
			{
				short[] tmp = (short[])tiles.elementAt(i);
	
				this.tileMap[tmIndex][0][tmRow][tmCol] = (byte)tmp[3];
				this.tileMap[tmIndex][1][tmRow][tmCol] = (byte)tmp[2];
	
				tmCol++;
				if(tmCol > 3)
				{
					tmCol = 0;
					tmRow++;
				}
				if(tmp[0] != 0)
				{
					tmRow += tmp[0];
					tmCol = 0;
				}
			}
		}
	}

    /**
     * Moves and draws each enemy bullet by its type in slot 2, then removes it once it is fully
     * outside the screen; the left and top tests allow for its size, so a bullet leaving there
     * stays until it has fully gone.
     */
    private void paintShots(Graphics graphics) {
        for (int index = 0; index <= bullets.size() - 1; ++index) {
            int[] entity = (int[]) bullets.elementAt(index);

            switch (entity[2]) {
                case 0:
                    switch (entity[6]) {
                        case 2:
                            // Two-bullet fan: index 0 flies at table index 9 and index 1 at 7,
                            // 11.25 degrees either side of straight down.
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
                            // Three-bullet fan at table indexes 10, 8 and 6: down-left, down and
                            // down-right.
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
                            // Five-bullet fan at table indexes 6 to 10, one per bullet index.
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
                    // Five directions from 45 degrees right of straight down (index 4) to 45
                    // degrees left of it (index 12).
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
                            // On its first frame the bullet only locks its heading toward the
                            // player; from the next frame on it flies straight along that heading.
                            entity[12] = sectorToHeading(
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
                    // Bombs fall straight down 5 pixels a frame without moveEntity.
                    entity[1] += 5;
                    drawClipped(graphics, images[4],
                            entity[0], entity[1],
                            entity[7], entity[8],
                            entity[9], entity[10], 0);
                    break;

                case 7:
                    switch (entity[6]) {
                        case 0:
                            int offset;
                            // Wraps below zero: a base of 0 gives index 28, four steps round the
                            // other side of the circle.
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
                    // Horizontal bullets move by slot 11 each frame, to the left when slot 12 is
                    // 1.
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
                    // Aimed bullets from spawnBullets keep the 32-direction index they were
                    // created with.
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
                    updateGroundTurret(graphics, idx);
                    break;
                case 11:
                    drawEnemy(graphics, idx);
                    break;
                case 12:
                    updateTank(graphics, idx);
                    break;
                case 14:
                    drawBoss(graphics, idx);
                    break;
                case 15:
                    updateSideTank(graphics, idx);
                    break;
                case 30:
                    updateSpawnerBoss(graphics, idx);
                    break;
            }
            // A drawer that removed its entity leaves the next one at idx, so idx is taken again.
            if (idx >= enemies2.size() || enemies2.elementAt(idx) != entity) --idx;
        }

        // enemies, drawn over enemies2
        for (int index = 0; index < enemies.size(); ++index) {
            int[] entity = (int[]) enemies.elementAt(index);

            switch (entity[2]) {
                case 2:
                    updateFallingEnemy(graphics, index);
                    break;
                case 7:
                    updateSequencer(graphics, index);
                    break;
                case 8:
                    updateMultiPart(graphics, index);
                    break;
                case 9:
                    updateGroundTurret(graphics, index);
                    break;
                case 10:
                    updateSmallEnemy(graphics, index);
                    break;
                case 11:
                    drawEnemy(graphics, index);
                    break;
                case 12:
                    updateTank(graphics, index);
                    break;
                case 13:
                    updateMediumEnemy(graphics, index);
                    break;
                case 20:
                    updateOscillator(graphics, index);
                    break;
                case 21:
                    updateBouncer(graphics, index);
                    break;
                case 31:
                    updateShooter(graphics, index);
                    break;
            }
            if (index >= enemies.size() || enemies.elementAt(index) != entity) --index;
        }
    }

    // Moves and draws a small enemy; removes it below the screen or when entity[4] runs out.
    private void updateSmallEnemy(Graphics graphics, int enemyIdx) {
        int[] enemy = (int[]) enemies.elementAt(enemyIdx);

        // State 0 slides down a pixel a frame, and state 1 swaps to frame 1 and then frame 2,
        // re-centred on the screen. State 2 moves down by entity[11], and state 9 counts down in
        // entity[4] while showing the explosion.
        switch (enemy[6]) {
            case 0:
                enemy[1]++;
                if (enemy[1] > enemy[10]) enemy[6] = 1;
                drawClipped(graphics, images[0],
                        enemy[0], enemy[1],
                        tileData[7][enemy[3]][0], tileData[7][enemy[3]][1],
                        enemy[9], enemy[10], 0);
                break;

            // Case 1 has no break and falls into case 2, so in state 1 the enemy also moves by
            // slot 11 and is drawn a second time. Slot 12 starts at 0, so four frames show frame
            // 1, and the fifth switches to frame 2 and state 2.
            case 1:
                enemy[12]++;
                if (enemy[12] < 5) {
                    enemy[3] = 1;
                    enemy[9] = tileData[7][enemy[3]][2];
                    enemy[10] = tileData[7][enemy[3]][3];
                    enemy[0] = screenWidth / 2 - enemy[9] / 2;
                } else {
                    enemy[3] = 2;
                    enemy[9] = tileData[7][enemy[3]][2];
                    enemy[10] = tileData[7][enemy[3]][3];
                    enemy[0] = screenWidth / 2 - enemy[9] / 2;
                    enemy[6] = 2;
                }
                drawClipped(graphics, images[0],
                        enemy[0], enemy[1],
                        tileData[7][enemy[3]][0], tileData[7][enemy[3]][1],
                        enemy[9], enemy[10], 0);

            case 2:
                enemy[1] += enemy[11];
                drawClipped(graphics, images[0],
                        enemy[0], enemy[1],
                        tileData[7][enemy[3]][0], tileData[7][enemy[3]][1],
                        enemy[9], enemy[10], 0);
                break;

            case 9:
                drawExplosion(graphics, enemy[4], enemy[0], enemy[1], enemy[9], enemy[10]);
                enemy[4]--;
                if (enemy[4] <= 0) {
                    // When the countdown ends, a pickup spawns at the enemy's horizontal centre
                    // and top edge, and 50 goes to scores[0] and to addLifePoints.
                    addRandomPickup(
                            enemy[0] + enemy[9] / 2,
                            enemy[1]);
                    scores[0] += 50;
                    addLifePoints(50);
                }
                break;
        }

        // entity[4] also ends this enemy in states 0 to 2, so it must start with entity[4]
        // above zero or it is removed on its first frame.
        if (enemy[1] > screenHeight || enemy[4] <= 0) {
            enemies.removeElementAt(enemyIdx);
        }
    }

    /**
     * Refreshes the frame from tileData[slot 3][slot 7] on each call and mirrors it when slot 12
     * is 0. States 0 to 2 drop in and then slide sideways in two legs, with fixed x stops at 49
     * and 35 going left, or 71 and a right edge at 92 going right, switching to frames 1 and 2.
     * States 3 and 4 drift down a pixel a frame while firing.
     */
    private void drawEnemy(Graphics graphics, int enemyIdx) {
        int[] enemy = (int[]) enemies2.elementAt(enemyIdx);
        int flip = 0;
        int[] frame = new int[4];

        frame[0] = tileData[enemy[3]][enemy[7]][0];
        frame[1] = tileData[enemy[3]][enemy[7]][1];
        frame[2] = tileData[enemy[3]][enemy[7]][2];
        frame[3] = tileData[enemy[3]][enemy[7]][3];

        enemy[9] = frame[2];
        enemy[10] = frame[3];

        if (enemy[12] == 0) {
            flip = 8192;
            transformRect(images[0], 8192, frame, 0, 1, 2, 3);
        }

        switch (enemy[6]) {
            case 0:
                enemy[1]++;
                if (enemy[1] > 2 * enemy[10]) enemy[6] = 1;
                drawClipped(graphics, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 1:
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
                drawClipped(graphics, images[0],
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
                    if (enemy[0] + enemy[9] >= 92) {
                        enemy[6] = 3;
                        enemy[7] = 2;
                    }
                }
                drawClipped(graphics, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 3:
                if (enemy[12] == 1) {
                    // With slot 12 at 1 it fires a leftward three-way spread every 15 frames and
                    // switches to state 4 when the player lies in sectors 14 to 17, around
                    // straight left of its corner.
                    if (frameCounter % 15 == 0) {
                        spawnByType(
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
                    // Facing the other way, it fires to the right and watches sectors 30, 31, 0
                    // and 1, around straight right.
                    if (frameCounter % 15 == 0) {
                        spawnByType(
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
                enemy[1]++;
                drawClipped(graphics, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 4:
                if (enemy[12] == 1) {
                    // State 4 fires a horizontal bullet every 10 frames, to the left when slot 12
                    // is 1, and returns to state 3 once the player leaves those sectors.
                    if (frameCounter % 10 == 0) {
                        spawnByType(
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
                    if (frameCounter % 10 == 0) {
                        spawnByType(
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
                drawClipped(graphics, images[0],
                        enemy[0], enemy[1],
                        frame[0], frame[1],
                        frame[2], frame[3], flip);
                break;

            case 9:
                drawExplosion(graphics, enemy[4], enemy[0], enemy[1], enemy[9], enemy[10]);
                enemy[4]--;
                if (enemy[4] <= 0) {
                    scores[0] += 50;
                    addLifePoints(50);
                }
                break;
        }

        if (enemy[1] > screenHeight || enemy[4] <= 0) {
            enemies2.removeElementAt(enemyIdx);
        }
    }

    /**
     * Two-half medium enemy. The left half is at x with source (entity[3], entity[12]), and the right
     * half is at x + entity[9] with source (entity[7], entity[8]) and flag 8192, so the full width
     * is 2 * entity[9].
     */
    private void updateMediumEnemy(Graphics graphics, int index) {
        int[] entity = (int[]) enemies.elementAt(index);

        switch (entity[6]) {
            case 0:
                // State 0 descends by slot 11 until its bottom reaches the screen bottom, firing a
                // three-way fan from the join of its halves. State 1 climbs back until y is at
                // most half its height, and state 2 patrols sideways.
                entity[1] += entity[11];
                if (entity[1] >= screenHeight- entity[10]) entity[6] = 1;

                if (frameCounter% entity[13] == 0)
                    spawnByType(
                            entity[0] + entity[9], entity[1] + entity[10],
                            0, 0, 3);

                drawClipped(graphics, images[0],
                        entity[0], entity[1],
                        entity[3], entity[12],
                        entity[9], entity[10], 0);

                drawClipped(graphics, images[0],
                        entity[0] + entity[9], entity[1],
                        entity[7], entity[8],
                        entity[9], entity[10], 8192);
                break;

            case 1:
                entity[1] -= entity[11];
                if (entity[1] <= entity[10] / 2) entity[6] = 2;

                if (frameCounter% entity[13] == 0)
                    spawnByType(
                            entity[0] + entity[9], entity[1] + entity[10],
                            0, 0, 3);

                drawClipped(graphics, images[0],
                        entity[0], entity[1],
                        entity[3], entity[12],
                        entity[9], entity[10], 0);

                drawClipped(graphics, images[0],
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
                    // Turns at the left edge at 0, and at the right once its full width of two
                    // halves reaches the edge.
                    if (entity[0] >= screenWidth - entity[9] * 2)
                        entity[18] = 0;
                }

                if (frameCounter% entity[13] == 0) {
                    // Aimed three-bullet trails from both sides, 10 pixels in from each outer
                    // edge.
                    spawnBullets(entity[0] + 10, entity[1] + 28, 3, 6);
                    spawnBullets(entity[0] + entity[9] * 2 - 10,
                            entity[1] + 28, 3, 6);
                }

                drawClipped(graphics, images[0],
                        entity[0], entity[1],
                        entity[3], entity[12],
                        entity[9], entity[10], 0);

                drawClipped(graphics, images[0],
                        entity[0] + entity[9], entity[1],
                        entity[7], entity[8],
                        entity[9], entity[10], 8192);
                break;

            case 9:
                drawExplosion(graphics, entity[4],
                        entity[0], entity[1],
                        entity[9], entity[10]);
                entity[4]--;
                if (entity[4] <= 0) {
                    scores[1] += 300;
                    addLifePoints(300);
                }
                break;
        }

        // Removal depends only on entity[4], so this enemy is never dropped for leaving the screen.
        if (entity[4] <= 0) enemies.removeElementAt(index);
    }

    /**
     * Boss of type 14: a mirrored body drawn from two halves of images[4], two turrets on mount
     * slots 23 to 26 that aim at the player, and a core. While descending, the turrets fire
     * five-way fans; once in place, they fire single aimed bullets. The core drops spreads while
     * its health is above 6, and all three parts take damage only through applyShotHits.
     */
    private void drawBoss(Graphics graphics, int index) {
        int[] entity = (int[]) enemies2.elementAt(index);
        int[] mainFrame = new int[8];
        int[] subFrame = new int[8];
        int flip = 0;

        // flip is 0, so mainX and mainY are the first turret's mount and subX and subY the
        // second's, used as the origins for aiming.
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

                drawClipped(graphics, images[4],
                        entity[0], entity[1],
                        0, 0, entity[9] / 2, entity[10], flip);

                drawClipped(graphics, images[4],
                        entity[0] + entity[9] / 2, entity[1],
                        0, 0, entity[9] / 2, entity[10], 8192);

                if (entity[12] > 0) {
                    entity[27] = sectorToHeading(
                            angleSector(mainX, mainY, playerState[0], playerState[1]));
                    // loadSpriteFrame writes the frame size into slots 9 and 10, which also hold
                    // the body size, so the body's 98 by 59 is written back straight after.
                    int transform = loadSpriteFrame(entity, mainFrame,
                            entity[27] * 2, entity[3], 9, 10);
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(graphics, entity, mainFrame, transform, 0);

                    if (frameCounter % entity[11] == 0)
                        spawnByType(
                                entity[0] + entity[23],
                                entity[1] + entity[24] + 5,
                                0, 1, 5);
                }

                if (entity[29] > 0) {
                    entity[28] = sectorToHeading(
                            angleSector(subX, subY, playerState[0], playerState[1]));
                    int transform = loadSpriteFrame(entity, subFrame,
                            entity[28] * 2, entity[3], 9, 10);
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(graphics, entity, subFrame, transform, 1);

                    if (frameCounter % entity[11] == 0)
                        spawnByType(
                                entity[0] + entity[25],
                                entity[1] + entity[26] + 5,
                                0, 1, 5);
                }

                if (entity[4] > 6
                        && frameCounter % entity[13] == 0) {
                    spawnByType(
                            entity[0] + entity[9] / 2,
                            entity[1] + entity[10] - 10,
                            8, 7, 3);
                }

                if (entity[12] > 0)
                    applyShotHits(graphics, entity, 12,
                            entity[0] + entity[15], entity[1] + entity[16],
                            entity[17], entity[18]);

                if (entity[29] > 0)
                    applyShotHits(graphics, entity, 29,
                            entity[0] + entity[19], entity[1] + entity[20],
                            entity[21], entity[22]);

                if (entity[4] > 0)
                    applyShotHits(graphics, entity, 4,
                            entity[0] + entity[7], entity[1] + entity[8],
                            entity[13], entity[14]);

                // Once any part of the boss is on screen the warning stops; at y 0 the boss halts
                // the scrolling and holds its position in state 1.
                if (entity[1] + entity[10] > 0) alarmState = 0;

                if (entity[1] >= 0) {
                    entity[6] = 1;
                    autoScroll = false;
                    alarmState = 0;
                }

                // Pinning health at 6 gives state 9 its six explosion frames.
                if (entity[4] <= 6) {
                    entity[4] = 6;
                    entity[6] = 9;
                    return;
                }
                break;

            case 1:
                drawClipped(graphics, images[4],
                        entity[0], entity[1],
                        0, 0, entity[9] / 2, entity[10], 0);

                drawClipped(graphics, images[4],
                        entity[0] + entity[9] / 2, entity[1],
                        0, 0, entity[9] / 2, entity[10], 8192);

                if (entity[12] > 0) {
                    entity[27] = sectorToHeading(
                            angleSector(mainX, mainY, playerState[0], playerState[1]));
                    int transform = loadSpriteFrame(entity, mainFrame,
                            entity[27] * 2, entity[3], 9, 10);
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(graphics, entity, mainFrame, transform, 0);

                    if (frameCounter % entity[11] == 0)
                        spawnByType(
                                entity[0] + entity[23],
                                entity[1] + entity[24],
                                0, 4, 5);
                }

                if (entity[29] > 0) {
                    entity[28] = sectorToHeading(
                            angleSector(subX, subY, playerState[0], playerState[1]));
                    int transform = loadSpriteFrame(entity, subFrame,
                            entity[28] * 2, entity[3], 9, 10);
                    entity[9] = 98;
                    entity[10] = 59;
                    drawSpriteAt(graphics, entity, subFrame, transform, 1);

                    if (frameCounter % entity[11] == 0)
                        spawnByType(
                                entity[0] + entity[25],
                                entity[1] + entity[26],
                                0, 4, 5);
                }

                if (entity[4] > 6
                        && frameCounter % entity[13] == 0) {
                    spawnByType(
                            entity[0] + entity[9] / 2,
                            entity[1] + entity[10] - 10,
                            8, 7, 3);
                }

                if (entity[12] > 0)
                    applyShotHits(graphics, entity, 12,
                            entity[0] + entity[15], entity[1] + entity[16],
                            entity[17], entity[18]);

                if (entity[29] > 0)
                    applyShotHits(graphics, entity, 29,
                            entity[0] + entity[19], entity[1] + entity[20],
                            entity[21], entity[22]);

                if (entity[4] > 6)
                    applyShotHits(graphics, entity, 4,
                            entity[0] + entity[7], entity[1] + entity[8],
                            entity[13], entity[14]);

                if (entity[4] <= 6) {
                    entity[4] = 6;
                    entity[6] = 9;
                    return;
                }
                break;

            case 9:
                drawExplosion(graphics, entity[4], entity[0], entity[1], entity[9], entity[10]);
                entity[4]--;
                if (entity[4] <= 0) {
                    // 1000 goes to scores[4] and addLifePoints, and scores[8] counts the boss. Unlike
                    // the other drawers, the boss removes itself inside the switch.
                    scores[4] += 1000;
                    addLifePoints(1000);
                    scores[8]++;
                    enemies2.removeElementAt(index);
                }
                break;
        }
    }

   /**
    * Case 0 falls with growing speed: entity[11] is added to y, then raised by one. Starting from
    * 0, the drops are 0, 1, 2, 3, or 6 px after four frames. Removal happens once below
    * screenHeight or when entity[4] is 0 or less, so a falling enemy needs a positive entity[4].
    */
   private void updateFallingEnemy(Graphics g, int i) {
      int entity[] = (int[]) enemies.elementAt(i);
      switch (entity[6]) {
         case 0:
            entity[1] += entity[11];
            entity[11]++;
            drawClipped(g, images[0], entity[0], entity[1], 38, 24, 7, 23, 0);
            break;

         case 9:
            // The hit checks set state 9; its countdown plays the explosion, and removal follows
            // at 0 without any points from this method.
            drawExplosion(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            break;
      }
      if (entity[1] > screenHeight || entity[4] <= 0) {
         enemies.removeElementAt(i);
      }
   }

   /**
    * Type 30 boss: it descends a pixel a frame until it reaches y 0, stops the scrolling, then
    * adds a falling enemy every slot 13 frames and a random shooter every 25 frames. One hit box
    * at slots 7 and 8 takes shots in both states; slot 12 is its width and slot 11 its height.
    */
   private void updateSpawnerBoss(Graphics g, int i) {
      int entity[] = (int[]) enemies2.elementAt(i);
      switch (entity[6]) {
         case 0:
            entity[1]++;
            if (entity[1] >= 0) {
               entity[6] = 1;
               autoScroll = false;
            }
            if (entity[1] + entity[10] > 0) {
               alarmState = 0;
            }
            drawClipped(g, images[4], entity[0], entity[1], 0, 0, entity[9], entity[10], 0);
            applyShotHits(g, entity, 4, entity[0] + entity[7], entity[1] + entity[8], entity[12], entity[11]);
            // Once entity[4] drops to 6 or below it is pinned at 6, and state 9 counts it down.
            // This gives six frames of drawExplosion before removal.
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 1:
            if (frameCounter % entity[13] == 0) {
               addRandomEnemy();
            }
            if (frameCounter % 25 == 0) {
               addRandomShooter();
            }
            drawClipped(g, images[4], entity[0], entity[1], 0, 0, entity[9], entity[10], 0);
            applyShotHits(g, entity, 4, entity[0] + entity[7], entity[1] + entity[8], entity[12], entity[11]);
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 9:
            drawExplosion(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[4] += 1000;
               addLifePoints(1000);
               scores[8]++;
               enemies2.removeElementAt(i);
            }
            break;
      }
   }

   /**
    * Type 31 from addRandomShooter: state 0 flies along its spawn heading, state 1 turns to face
    * the player for slot 13 frames, and state 2 chases the player by re-aiming every frame. Frame
    * and transform come from loadSpriteFrame, which also puts the turned frame's size in slots 9
    * and 10.
    */
   private void updateShooter(Graphics g, int i) {
      int entity[] = (int[]) enemies.elementAt(i);
      int aimTransform = 0;
      int frame[] = new int[8];
      switch (entity[6]) {
         case 1:
            entity[12] = sectorToHeading(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
            aimTransform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
            entity[13]--;
            if (entity[13] == 0) {
               entity[6] = 2;
            }
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], frame[0], frame[1], entity[9], entity[10], aimTransform);
            drawMissile(g, entity, frame);
            break;

         case 0:
            int moveTransform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
            moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
            // after travelling 60 pixels from its start point the shooter stops and fires
            if ((entity[15] - entity[1]) * (entity[15] - entity[1]) + (entity[14] - entity[0]) * (entity[14] - entity[0]) >= 3600) {
               entity[6] = 1;
               // Fires two aimed bullets at speed 7 from near its centre on the frame it stops.
               spawnBullets(entity[0] + entity[9] / 2 - 2, entity[1] + entity[10] / 2 - 2, 2, 7);
            }
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], frame[0], frame[1], entity[9], entity[10], moveTransform);
            drawMissile(g, entity, frame);
            break;

         case 2:
            entity[12] = sectorToHeading(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
            int chaseTransform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
            moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], frame[0], frame[1], entity[9], entity[10], chaseTransform);
            drawMissile(g, entity, frame);
            break;

         case 9:
            drawExplosion(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[0] += 50;
               addLifePoints(50);
               // A new Random is seeded from the clock on every drop, so two drops in the same
               // millisecond pick the same slot. pickupKinds must not be empty.
               int drop = Math.abs((new Random((new Date()).getTime())).nextInt()) % pickupKinds.length;
               // Only type 2 leaves a points pickup, centred on the entity's x.
               if (pickupKinds[drop] == 2) {
                  addPointsPickup(entity[0] + entity[9] / 2, entity[1]);
               }
            }
            break;
      }
      if (entity[4] <= 0) {
         enemies.removeElementAt(i);
      }
   }

   /**
    * Runs the step script from spawnScriptedEnemy. State 0 loads the step at index slot 25 into
    * slot 22 (frames left) and slot 23 (command), and clears slot 24 when the flag digit is 1.
    * State 1 runs the command each frame until slot 22 reaches 0, then moves to the next step. A
    * step of 0 ends the script through state 10, which removes the enemy without points.
    */
   private void updateSequencer(Graphics g, int i) {
      int entity[] = (int[]) enemies.elementAt(i);
      int transform = 0;
      int frame[] = new int[8];
      switch (entity[6]) {
         case 1:
            switch (entity[23]) {
               case 1:
                  // Command 1 turns without moving, on every frame of the step: arguments 1 to 5
                  // add that many heading steps, and 6 to 9 subtract the argument less 5, so 7
                  // turns two steps back.
                  int turnAmount = digitAt(entity[entity[25]], 2);
                  if (turnAmount > 0 && turnAmount < 6) {
                     entity[12] += turnAmount;
                     if (entity[12] > 15) {
                        entity[12] %= 16;
                     }
                  } else if (turnAmount >= 6) {
                     entity[12] += 5 - turnAmount;
                     if (entity[12] < 0) {
                        entity[12] += 16;
                     }
                  }
                  transform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
                  break;

               case 2:
                  // Command 2 turns one heading step per frame, forward for 1 to 5 and back for 6
                  // to 9, while moving; argument 0 goes straight.
                  int turnDir = digitAt(entity[entity[25]], 2);
                  if (turnDir < 6 && turnDir > 0) {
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
                  transform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
                  moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
                  break;

               case 0:
                  // Command 0 moves straight on, with the argument as its speed.
                  entity[11] = digitAt(entity[entity[25]], 2);
                  transform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
                  moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
                  break;

               case 3:
                  // Command 3 sets the speed and steers at the player every frame; command 4 aims
                  // at the player without moving.
                  entity[11] = digitAt(entity[entity[25]], 2);
                  entity[12] = sectorToHeading(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
                  transform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
                  moveEntity(entity, 0, 1, 7, 8, COS_TABLE[entity[12] * 2] * entity[11], SIN_TABLE[entity[12] * 2] * entity[11]);
                  break;

               case 4:
                  entity[12] = sectorToHeading(angleSector(entity[0], entity[1], playerState[0], playerState[1]));
                  transform = loadSpriteFrame(entity, frame, entity[12] * 2, entity[3], 9, 10);
                  break;
            }
            // A single aimed bullet leaves from the frame's anchor, less half a bullet's size,
            // every slot 13 frames while slot 24 is below 9.
            if (entity[24] < 9 && frameCounter % entity[13] == 0) {
               spawnByType(entity[0] + tileData[entity[3]][FRAME_TABLE[entity[12]]][4] - tileData[entity[3]][FRAME_TABLE[entity[12]]][0] - tileData[1][0][2] / 2, entity[1] + tileData[entity[3]][FRAME_TABLE[entity[12]]][5] - tileData[entity[3]][FRAME_TABLE[entity[12]]][1] - tileData[1][0][3] / 2, i, 4, 0);
            }
            drawClipped(g, images[tileData[entity[3]][FRAME_TABLE[entity[12]]][6]], entity[0], entity[1], frame[0], frame[1], entity[9], entity[10], transform);
            drawMissile(g, entity, frame);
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

         case 0:
            entity[22] = digitAt(entity[entity[25]], 0);
            entity[23] = digitAt(entity[entity[25]], 1);
            if (digitAt(entity[entity[25]], 3) == 1) {
               entity[24] = 0;
            }
            entity[6] = 1;
            break;

         case 9:
            drawExplosion(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[0] += 50;
               addLifePoints(50);
               int drop = Math.abs((new Random((new Date()).getTime())).nextInt()) % pickupKinds.length;
               if (pickupKinds[drop] == 2) {
                  addPointsPickup(entity[0] + entity[9] / 2, entity[1]);
               }
            }
            break;

         case 10:
            entity[4] = 0;
            break;
      }
      if (entity[4] <= 0) {
         enemies.removeElementAt(i);
      }
   }

   /**
    * Multi-part boss of type 8 from spawnBoss1. State 0 descends with both side parts firing
    * three-way fans every 15 frames; state 1 fights in place until both parts reach 0. State 2 has
    * the bare body sweep sideways 4 pixels a frame, and below health 86 state 3 slows to 1 pixel
    * with a flickering mark. On death it clears every enemy and bullet list, itself included.
    */
   private void updateMultiPart(Graphics g, int i) {
      int bodyFrame[] = new int[8];
      int bodyFrameCopy[] = new int[8];
      int partFrame[] = new int[8];
      int partFrameCopy[] = new int[8];
      int entity[] = (int[]) enemies.elementAt(i);
      // bodyFrame and bodyFrameCopy get the same values from entity[13..18], and partFrame and partFrameCopy from entity[19..24], as
      // separate arrays. Whatever the draw and transform calls do to bodyFrame and partFrame never reaches bodyFrameCopy and
      // partFrameCopy passed to checkBossRightPartHits.
      bodyFrame[0] = bodyFrameCopy[0] = entity[13];
      bodyFrame[1] = bodyFrameCopy[1] = entity[14];
      bodyFrame[2] = bodyFrameCopy[2] = entity[15];
      bodyFrame[3] = bodyFrameCopy[3] = entity[16];
      bodyFrame[4] = bodyFrameCopy[4] = entity[17];
      bodyFrame[5] = bodyFrameCopy[5] = entity[18];
      partFrame[0] = partFrameCopy[0] = entity[19];
      partFrame[1] = partFrameCopy[1] = entity[20];
      partFrame[2] = partFrameCopy[2] = entity[21];
      partFrame[3] = partFrameCopy[3] = entity[22];
      partFrame[4] = partFrameCopy[4] = entity[23];
      partFrame[5] = partFrameCopy[5] = entity[24];
      switch (entity[6]) {
         case 0:
            entity[1]++;
            drawBossBody(g, entity, bodyFrame);
            drawBossLeftPart(g, entity, bodyFrame, partFrame);
            drawBossRightPart(g, entity, bodyFrame, partFrame);
            checkBossBodyHits(g, entity);
            checkBossLeftPartHits(g, entity);
            checkBossRightPartHits(g, entity, bodyFrameCopy, partFrameCopy);
            if (frameCounter % 15 == 0) {
               int spawnX = entity[0] + entity[17] - entity[13] - entity[21] / 2;
               int spawnY = entity[1] + entity[18] - entity[14] - (entity[24] - entity[20]) + entity[22];
               spawnByType(spawnX, spawnY, i, 0, 3);
               transformRect(images[4], 8192, bodyFrame, 0, 1, 2, 3);
               entity[9] = bodyFrame[2];
               entity[10] = bodyFrame[3];
               transformEntry(images[4], bodyFrame, 8192);
               transformRect(images[4], 8192, partFrame, 0, 1, 2, 3);
               transformEntry(images[4], partFrame, 8192);
               int spawnX2 = entity[0] + entity[9] + bodyFrame[6] - bodyFrame[0] + partFrame[2] - partFrame[2] / 2;
               int spawnY2 = entity[1] + bodyFrame[7] - bodyFrame[1] - (partFrame[7] - partFrame[1]) + partFrame[3];
               spawnByType(spawnX2, spawnY2, i, 0, 3);
            }
            if (entity[1] + entity[10] > 0) {
               alarmState = 0;
            }
            if (entity[1] > 0) {
               entity[6] = 1;
               autoScroll = false;
            }
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 1:
            drawBossBody(g, entity, bodyFrame);
            if (entity[12] > 0) {
               drawBossLeftPart(g, entity, bodyFrame, partFrame);
            }
            if (entity[11] > 0) {
               drawBossRightPart(g, entity, bodyFrame, partFrame);
            }
            if (frameCounter % 25 == 0) {
               if (entity[12] > 0) {
                  int spawnX = entity[0] + entity[17] - entity[13] - entity[21] / 2;
                  int spawnY = entity[1] + entity[18] - entity[14] - (entity[24] - entity[20]) + entity[22];
                  // entity[25] counts salvos up, then counts bullet bursts back to zero
                  if (entity[25] > 0) {
                     if (entity[11] > 0) {
                        spawnByType(spawnX, spawnY, i, 0, 3);
                     } else {
                        spawnByType(spawnX, spawnY, i, 1, 5);
                     }
                     // Counter example: 3, 2 and 1 fire fans; at 0 it becomes -3, and -3, -2 and
                     // -1 fire aimed trails of three; at 0 it becomes 3 again, one action per 25
                     // frames. With the right part gone, the fans widen to five bullets.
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
               // The right part's spawn point is worked out on mirrored frames, where
               // drawBossRightPart places the part, and its counter is slot 34.
               if (entity[11] > 0) {
                  transformRect(images[4], 8192, bodyFrame, 0, 1, 2, 3);
                  entity[9] = bodyFrame[2];
                  entity[10] = bodyFrame[3];
                  transformEntry(images[4], bodyFrame, 8192);
                  transformRect(images[4], 8192, partFrame, 0, 1, 2, 3);
                  transformEntry(images[4], partFrame, 8192);
                  int spawnX = entity[0] + entity[9] + bodyFrame[6] - bodyFrame[0] + partFrame[2] - partFrame[2] / 2;
                  int spawnY = entity[1] + bodyFrame[7] - bodyFrame[1] - (partFrame[7] - partFrame[1]) + partFrame[3];
                  if (entity[34] > 0) {
                     if (entity[12] > 0) {
                        spawnByType(spawnX, spawnY, i, 0, 3);
                     } else {
                        spawnByType(spawnX, spawnY, i, 1, 5);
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
            // With both parts at 0 or below the boss moves to state 2, and both values are set to
            // exactly 0.
            if (entity[11] <= 0 && entity[12] <= 0) {
               entity[6] = 2;
               entity[11] = 0;
               entity[12] = 0;
            }
            checkBossBodyHits(g, entity);
            if (entity[12] > 0) {
               checkBossLeftPartHits(g, entity);
            }
            if (entity[11] > 0) {
               checkBossRightPartHits(g, entity, bodyFrameCopy, partFrameCopy);
            }
            if (frameCounter % 40 == 0) {
               // Every 40 frames two bombs fall from the body's bottom-right corner, the position
               // plus one half's size.
               spawnByType(entity[0] + entity[9], entity[1] + entity[10], 1, 6, 0);
            }
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 2:
            // Slot 3 is the direction: 0 moves left until the body is fully past the left edge,
            // then right until x passes screenWidth less one half's width.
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
            drawBossBody(g, entity, bodyFrame);
            checkBossBodyHits(g, entity);
            if (frameCounter % 15 == 0) {
               spawnByType(entity[0] + entity[9], entity[1] + entity[10], 1, 4, 0);
            }
            if (frameCounter % 20 == 0) {
               spawnByType(entity[0] + entity[9], entity[1] + entity[10], 1, 6, 0);
            }
            if (entity[4] < 86) {
               entity[6] = 3;
            }
            if (entity[4] <= 6) {
               entity[4] = 6;
               entity[6] = 9;
            }
            break;

         case 3:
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
            drawBossBody(g, entity, bodyFrame);
            checkBossBodyHits(g, entity);
            if (frameCounter % 30 == 0) {
               spawnByType(entity[0] + entity[9], entity[1] + entity[10], 1, 4, 0);
            }
            if (frameCounter % 40 == 0) {
               spawnByType(entity[0] + entity[9], entity[1] + entity[10], 1, 6, 0);
            }
            // On even frames the mark at (0, 48) is drawn and the case ends early; odd frames draw
            // the smaller mark at (16, 50).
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

         case 9:
            drawExplosion(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               // removeAllElements also takes this boss out of enemies, so paintSprites' index
               // check sees a different element and steps back.
               enemies.removeAllElements();
               bullets.removeAllElements();
               enemies2.removeAllElements();
               scores[8]++;
               scores[4] += 1000;
               addLifePoints(1000);
            }
            break;
      }
   }

   /**
    * Two-half enemy of type 20: state 0 descends by slot 11 until y is at least half its height,
    * firing three-way fans. State 1 patrols sideways between 0 and the right edge less its double
    * width, firing aimed trails from both sides every slot 13 frames. Only its health removes it.
    */
   private void updateOscillator(Graphics g, int i) {
      int entity[] = (int[]) enemies.elementAt(i);
      switch (entity[6]) {
         case 0:
            entity[1] += entity[11];
            if (entity[1] >= entity[10] / 2) {
               entity[6] = 1;
            }
            if (frameCounter % entity[13] == 0) {
               spawnByType(entity[0] + entity[9], entity[1] + entity[10], 0, 0, 3);
            }
            drawClipped(g, images[0], entity[0], entity[1], entity[3], entity[12], entity[9], entity[10], 0);
            drawClipped(g, images[0], entity[0] + entity[9], entity[1], entity[7], entity[8], entity[9], entity[10], 8192);
            break;

         case 1:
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
               spawnBullets(entity[0] + 5, entity[1] + 20, 3, 6);
               spawnBullets(entity[0] + entity[9] * 2 - 5, entity[1] + 20, 3, 6);
            }
            drawClipped(g, images[0], entity[0], entity[1], entity[3], entity[12], entity[9], entity[10], 0);
            drawClipped(g, images[0], entity[0] + entity[9], entity[1], entity[7], entity[8], entity[9], entity[10], 8192);
            break;

         case 9:
            drawExplosion(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[1] += 300;
               addLifePoints(300);
            }
            break;
      }
      if (entity[4] <= 0) {
         enemies.removeElementAt(i);
      }
   }

   /**
    * Type 21 enters from below: state 0 climbs 2 pixels a frame and drifts one pixel sideways
    * (right when slot 18 is 0) until y is at most half its height. State 1 then patrols and fires
    * like updateOscillator, with slot 19 as its direction.
    */
   private void updateBouncer(Graphics g, int i) {
      int entity[] = (int[]) enemies.elementAt(i);
      switch (entity[6]) {
         case 0:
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

         case 1:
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

         case 9:
            drawExplosion(g, entity[4], entity[0], entity[1], entity[9], entity[10]);
            entity[4]--;
            if (entity[4] <= 0) {
               scores[1] += 300;
               addLifePoints(300);
            }
            break;
      }
      if (entity[4] <= 0) {
         enemies.removeElementAt(i);
      }
   }

	// draws the flash effects and counts down their lifetimes
	// flash types: 1=red circle, 2=white screen, 3=orange burst, 4=yellow burst
	private void drawFlashes(Graphics g) {
		for (int i = 0; i < flashes.size(); i++) {
			int data[] = (int[]) flashes.elementAt(i);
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
			// The lifetime is also the shape, so one flash steps down through the types, one per
			// frame, before it is removed at 0.
			data[2]--;
			if (data[2] <= 0) {
				flashes.removeElementAt(i);
				i--;
			}
		}
	}

	// moves and draws the projectiles
	private void drawProjectiles(Graphics g) {
		for (int i = 0; i < shots.size(); i++) {
			int data[] = (int[]) shots.elementAt(i);
			switch (data[5]) {

			// straight shots
			case 0:
				// Straight shots climb slot 6 pixels a frame, which addPlayerShots sets to 10.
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
				switch (data[9]) {
				case 0:
					// Index 24 is straight up, 23 and 25 are 11.25 degrees either side of it, and
					// the factor 10 gives about 10 pixels a frame.
					moveEntity(data, 0, 1, 7, 8, COS_TABLE[23] * 10, SIN_TABLE[23] * 10);
					break;
				case 1:
					moveEntity(data, 0, 1, 7, 8, COS_TABLE[25] * 10, SIN_TABLE[25] * 10);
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
				switch (data[9]) {
				case 0:
					// Indexes 22, 24 and 26 spread 22.5 degrees either side of straight up.
					moveEntity(data, 0, 1, 7, 8, COS_TABLE[22] * 10, SIN_TABLE[22] * 10);
					break;
				case 1:
					moveEntity(data, 0, 1, 7, 8, COS_TABLE[24] * 10, SIN_TABLE[24] * 10);
					break;
				case 2:
					moveEntity(data, 0, 1, 7, 8, COS_TABLE[26] * 10, SIN_TABLE[26] * 10);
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
				// Five shots at indexes 22 to 26.
				moveEntity(data, 0, 1, 7, 8, COS_TABLE[data[9] + 22] * 10, SIN_TABLE[data[9] + 22] * 10);
				drawClipped(g, images[(tileData[5][(int) data[4]][4])],
						data[0], data[1],
						(int) tileData[5][(int) data[4]][0],
						(int) tileData[5][(int) data[4]][1],
						(int) tileData[5][(int) data[4]][2],
						(int) tileData[5][(int) data[4]][3], 0);
				break;

			// homing missile
			case 13: {
				int[] frame = new int[8];
				// data[9] is the homing state: 0 searches for a target, 1 steers towards it, 2
				// coasts on the last heading. data[13] records which list the target came from, 0
				// for enemies and 1 for enemies2.
				switch (data[9]) {
				case 0: {
					// pick a target from one of the two enemy lists at random
					int pick = Math.abs(new Random(new Date().getTime()).nextInt()) % 2;
					// pickTargetTag returns -1 for an empty list and 0 for an entity not yet
					// targetable, so one list is tried and the other serves as fallback. Until a
					// tag is found, the missile keeps flying on its starting heading, and slot 12
					// counts the frames spent searching.
					if (pick == 0) {
						data[7] = pickTargetTag(enemies);
						if (data[7] <= 0) {
							data[7] = pickTargetTag(enemies2);
							if (data[7] <= 0) {
								data[7] = 0;
							} else {
								data[13] = 1;
							}
						} else {
							data[13] = 0;
						}
					} else {
						data[7] = pickTargetTag(enemies2);
						if (data[7] <= 0) {
							data[7] = pickTargetTag(enemies);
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
						targetIndex = findTargetIndex(enemies, data[7]);
					} else {
						targetIndex = findTargetIndex(enemies2, data[7]);
					}
					if (targetIndex >= 0) {
						int[] target;
						if (data[13] == 0) {
							target = (int[]) enemies.elementAt(targetIndex);
						} else {
							target = (int[]) enemies2.elementAt(targetIndex);
						}
						// Re-aimed every frame at the target's centre.
						data[8] = sectorToHeading(angleSector(data[0], data[1], target[0] + target[9] / 2,
								target[1] + target[10] / 2));
						break;
					}
					// no target left: keep the current heading
					data[9] = 2;
					break;
				}
				}
				// data[8] is the 16-direction heading, so data[8] * 2 is its index in the 32-entry
				// COS_TABLE and SIN_TABLE tables.
				int transform = loadSpriteFrame(data, frame, data[8] * 2, data[4], 2, 3);
				moveEntity(data, 0, 1, 10, 11, COS_TABLE[data[8] * 2] * data[6], SIN_TABLE[data[8] * 2] * data[6]);
				drawClipped(g, images[(tileData[data[4]][(int) FRAME_TABLE[(int) (data[8])]][6])], data[0], data[1],
						frame[0], frame[1], data[2], data[3], transform);
				break;
			}
			}

			// Shots leave once their top passes above the screen, or they go past the sides or
			// below.
			if ((data[1] < 0) || (data[0] < -10) || (data[0] > screenWidth) || (data[1] > screenHeight)) {
				shots.removeElementAt(i);
				i--;
			}
		}
	}

	// enemy that starts aiming and shooting at the player once within 100 pixels
	private void updateGroundTurret(Graphics g, int index) {
		int[] frame = new int[8];
		int transform = 0;
		int frameDx = 0, frameDy = 0, turretX = 0, turretY = 0;
		int data[] = (int[]) enemies2.elementAt(index);
		// The turret sits on the map, so it moves down one pixel a frame only while the map
		// scrolls.
		if (autoScroll) {
			data[1]++;
		}
		switch (data[6]) {
		case 0:
			drawClipped(g, images[3], data[0], data[1], 0, 0, 14, 15, 0);
			transform = loadSpriteFrame(data, frame, data[12] * 2, data[3], 9, 10);
			data[9] = 14;
			data[10] = 15;

			// The turret frame's anchor is placed on the pivot 6 right and 7 down from the base
			// corner, so the barrel turns about that point.
			turretX = data[0] + 6;
			turretY = data[1] + 7;
			frameDx = frame[6] - frame[0];
			frameDy = frame[7] - frame[1];

			drawClipped(g, images[(tileData[data[3]][(int) FRAME_TABLE[(int) (data[12])]][6])], turretX - frameDx, turretY - frameDy,
					frame[0], frame[1], frame[2], frame[3], transform);
			// 10000 is 100 squared; the distance runs from the base's corner to the player's
			// corner.
			if ((playerState[1] - data[1]) * (playerState[1] - data[1]) + (playerState[0] - data[0]) * (playerState[0] - data[0]) <= 10000) {
				data[6] = 1;
			}
			break;
		case 1:
			drawClipped(g, images[3], data[0], data[1], 0, 0, 14, 15, 0);
			data[12] = (int) sectorToHeading(angleSector(data[0], data[1], playerState[0], playerState[1]));
			transform = loadSpriteFrame(data, frame, data[12] * 2, data[3], 9, 10);
			data[9] = 14;
			data[10] = 15;

			turretX = data[0] + 6;
			turretY = data[1] + 7;
			frameDx = frame[6] - frame[0];
			frameDy = frame[7] - frame[1];

			turretX = turretX - frameDx;
			turretY = turretY - frameDy;

			drawClipped(g, images[(tileData[data[3]][(int) FRAME_TABLE[(int) (data[12])]][6])], turretX, turretY,
					frame[0], frame[1], frame[2], frame[3], transform);

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				// turretX + frameDx undoes the turret offset, giving data[0] + 6 and data[1] + 7, the pivot
				// on the 14x15 base.
				spawnByType((turretX + frameDx), (turretY + frameDy), index, 4, 0);
			}
			break;

		case 9: // dying
			drawExplosion(g, data[4], data[0], data[1], data[9], data[10]);
			data[4]--;
			if (data[4] <= 0) {
				scores[3] = scores[3] + 150;
				addLifePoints(150);
			}
			break;
		}
		if ((data[1] > screenHeight) || (data[4] <= 0)) {
			enemies2.removeElementAt(index);
		}
	}

	// draws and moves the enemies, drops, enemy bullets and player shots
	private void drawAll(Graphics g) {
		paintSprites(g);
		drawDrops(g);
		paintShots(g);
		drawProjectiles(g);
	}

	// draws the "+points" popup (data: [0]=x [1]=y [1]-=data[2] [2]++ [4]=points)
	private void drawPopup(Graphics g, int i) {
		int[] data = (int[]) popups.elementAt(i);
		// The rise speed starts at 5 and grows by one each frame, so after three frames the text
		// is 5 + 6 + 7 = 18 pixels higher; it is removed once y goes below 0.
		data[1] = (data[1] - data[2]);
		data[2]++;
		String str = "+" + Integer.toString(data[4]);
		setGameFont(g);
		drawColoredText(g, 0x6dfbff, str, data[0], data[1]);
		if (data[1] < 0) {
			popups.removeElementAt(i);
		}
	}

	// rising sprite effect (data:[0]=x [1]=y [1]-=data[2] [2]++)
	private void drawSmoke(Graphics g, int i) {
		int[] data = (int[]) popups.elementAt(i);
		data[1] = (data[1] - data[2]);
		data[2]++;
		// Same rise as drawPopup, drawn as the 18 by 10 icon at (0, 8) of images[7].
		drawClipped(g, images[7], data[0], data[1], 0, 8, 18, 10, 0);
		if (data[1] < 0) {
			popups.removeElementAt(i);
		}
	}

	// falling drops (data[7] == 3 falls faster)
	private void drawDrops(Graphics g) {
		for (int i = 0; i < pickups.size(); i++) {
			int data[] = (int[]) pickups.elementAt(i);
			if (data[7] == 3) {
				data[1] = (data[1] + 4);
			} else {
				// Other kinds fall one pixel a frame. Each is drawn from its own source position
				// in slots 10 and 11 and removed once below the screen.
				data[1] = (data[1] + 1);
			}
			drawClipped(g, images[0], data[0], data[1], data[10], data[11], data[2], data[3], 0);
			if (data[1] > screenHeight) {
				pickups.removeElementAt(i);
				i--;
			}
		}
	}

	// tank whose turret aims at the player
	private void updateTank(Graphics g, int index) {
		int[] frame = new int[8];
		int turretFrame[] = new int[8];
		int transform = 0;
		int frameDx = 0, frameDy = 0, turretX = 0, turretY = 0, turretDx = 0, turretDy = 0;
		int data[] = (int[]) enemies2.elementAt(index);
		switch (data[6]) {
		// State 0 moves along the body heading in slot 12 and draws the body from images[3], then
		// places the turret frame (row slot 14, heading slot 15) so its anchor sits on the body's
		// anchor.
		case 0:
			data[15] = sectorToHeading(angleSector(data[0], data[1], playerState[0], playerState[1]));
			transform = loadSpriteFrame(data, frame, data[12] * 2, data[3], 9, 10);
			moveEntity(data, 0, 1, 7, 8, COS_TABLE[data[12] * 2] * data[11], SIN_TABLE[data[12] * 2] * data[11]);
			drawClipped(g, images[3], data[0], data[1], frame[0], frame[1], frame[2], frame[3], transform);
			frameDx = frame[6] - frame[0];
			frameDy = frame[7] - frame[1];
			turretX = data[0] + frameDx;
			turretY = data[1] + frameDy;
			// This call writes the turret frame's size into slots 9 and 10, so the hit checks use
			// the turret's size.
			int turretTransform = loadSpriteFrame(data, turretFrame, data[15] * 2, data[14], 9, 10);
			turretDx = turretFrame[6] - turretFrame[0];
			turretDy = turretFrame[7] - turretFrame[1];

			turretX = turretX - turretDx;
			turretY = turretY - turretDy;

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				// Fires one aimed bullet from the shared anchor every slot 13 frames, but only
				// once the tank's top is below the top edge.
				if (data[1] > 0) {
					spawnByType((turretX + turretDx), (turretY + turretDy), index, 4, 0);
				}
			}

			drawClipped(g, images[(tileData[data[14]][(int) FRAME_TABLE[(int) (data[15])]][6])], turretX, turretY,
					turretFrame[0], turretFrame[1], turretFrame[2], turretFrame[3], turretTransform);
			break;
		case 1:
			drawClipped(g, images[3], data[0], data[1], 0, 46, 11, 18, 0);
			data[12] = (int) sectorToHeading(angleSector(data[0], data[1], playerState[0], playerState[1]));
			transform = loadSpriteFrame(data, frame, data[12] * 2, data[3], 9, 10);
			data[9] = 11; // fixed collision box, replacing the frame size set above
			data[10] = 18;
			
			turretX = data[0] + 6;
			turretY = data[1] + 7;
			frameDx = frame[6] - frame[0];
			frameDy = frame[7] - frame[1];
			
			turretX = turretX - frameDx;
			turretY = turretY - frameDy;

			drawClipped(g, images[(tileData[data[3]][(int) FRAME_TABLE[(int) (data[12])]][6])], turretX, turretY,
					frame[0], frame[1], frame[2], frame[3], transform);

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				spawnByType((turretX + frameDx), (turretY + frameDy), index, 4, 0);
			}
			break;

		case 9: // dying
			drawExplosion(g, data[4], data[0], data[1], data[9], data[10]);
			data[4]--;
			if (data[4] <= 0) {
				// Tanks add 120 points to scores[2] and toward extra lives.
				scores[2] = scores[2] + 0x78;
				addLifePoints(0x78);
			}
			break;
		}
		if ((data[1] > screenHeight) || (data[4] <= 0)) {
			enemies2.removeElementAt(index);
		}
	}

	// enemy crossing sideways with a turret aimed at the player
	private void updateSideTank(Graphics g, int index) {
		int[] frame = new int[8];
		int turretFrame[] = new int[8];
		int transform = 0;
		int frameDx = 0, frameDy = 0, turretX = 0, turretY = 0, turretDx = 0, turretDy = 0;
		int data[] = (int[]) enemies2.elementAt(index);

		switch (data[6]) {
		case 0:
			// Same body-and-turret drawing as updateTank, but the body frame keeps heading slot 12
			// while the position changes only sideways by slot 11 and down one pixel a frame.
			data[15] = sectorToHeading(angleSector(data[0], data[1], playerState[0], playerState[1]));
			transform = loadSpriteFrame(data, frame, data[12] * 2, data[3], 9, 10);
			// adjust x and y
			if ((data[16] == 1)) {
				data[0] = data[0] - data[11];
			} else {
				data[0] = data[0] + data[11];
			}
			data[1]++;
			// draw sprite
			drawClipped(g, images[3], data[0], data[1], frame[0], frame[1], frame[2], frame[3], transform);

			frameDx = frame[6] - frame[0];
			frameDy = frame[7] - frame[1];
			turretX = data[0] + frameDx;
			turretY = data[1] + frameDy;
			int turretTransform = loadSpriteFrame(data, turretFrame, data[15] * 2, data[14], 9, 10);

			turretDx = turretFrame[6] - turretFrame[0];
			turretDy = turretFrame[7] - turretFrame[1];

			turretX = turretX - turretDx;
			turretY = turretY - turretDy;

			// shoot!
			if (((frameCounter % (int) data[13] == 0))) {
				if (data[1] > 0) {
					spawnByType((turretX + turretDx), (turretY + turretDy), index, 4, 0);
				}
			}

			// draw the turret at its offset
			drawClipped(g, images[(tileData[data[14]][(int) FRAME_TABLE[(int) (data[15])]][6])], turretX, turretY,
					turretFrame[0], turretFrame[1], turretFrame[2], turretFrame[3], turretTransform);
			break;
		case 9:
			drawExplosion(g, data[4], data[0], data[1], data[9], data[10]);
			data[4]--;
			if (data[4] <= 0) {
				scores[2] = scores[2] + 0x78;
				addLifePoints(0x78);
			}
			break;
		}
		// Removal waits until it is 50 pixels past either side; falling below the screen does not
		// remove it.
		if ((data[0] > (screenWidth + 50)) || (data[0] < -50) || (data[4] <= 0)) {
			enemies2.removeElementAt(index);
		}
	}

	// fills the frame rectangle for a direction, stores its size in data and returns its transform
	private int loadSpriteFrame(int[] data, int[] frame, int sector, int spriteSet, int widthSlot, int heightSlot) {
		// sector is a 32-direction index; halving it selects one of 16 frames, e.g. sector 6 gives
		// frame 3. Callers read frame[6] and frame[7] afterwards, so frame needs 8 slots.
		int heading = sector / 2;
		frame[0] = tileData[spriteSet][FRAME_TABLE[heading]][0];
		frame[1] = tileData[spriteSet][FRAME_TABLE[heading]][1];
		frame[2] = tileData[spriteSet][FRAME_TABLE[heading]][2];
		frame[3] = tileData[spriteSet][FRAME_TABLE[heading]][3];
		frame[4] = tileData[spriteSet][FRAME_TABLE[heading]][4];
		frame[5] = tileData[spriteSet][FRAME_TABLE[heading]][5];
		// The rectangle is converted for the frame's transform and the anchor at slots 4 and 5
		// into slots 6 and 7, so callers can line up the anchor of a turned frame; the returned
		// transform must go to drawClipped with this frame. Example: heading 4, straight down,
		// uses frame 0 with no transform, and heading 0 uses frame 0 rotated 90.
		transformRect(images[tileData[spriteSet][FRAME_TABLE[heading]][6]], ANGLE_TABLE[heading], frame, 0, 1, 2, 3);
		data[widthSlot] = frame[2];
		data[heightSlot] = frame[3];
		transformEntry(images[tileData[spriteSet][FRAME_TABLE[heading]][6]], frame, ANGLE_TABLE[heading]);
		return ANGLE_TABLE[heading];
	}

	// returns 0-31 depending on angle
	private int angleSector(int cx, int cy, int px, int py) {
		// Finds which of 32 sectors of 11.25 degrees the point (px, py) lies in as seen from (cx,
		// cy), with sector 0 pointing right and 8 down. Each quadrant gets eight boundary y
		// values, cy plus dx times the tangent of each boundary angle, and py is compared against
		// them. Example: from (0, 0) to (10, 10), the first-quadrant bounds begin 0, 1, 3, 6, 9,
		// 14, so y 10 lands in sector 4, at 45 degrees.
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
			// Table index 8 has cosine 0, so projectCoord is never called with it, and ranges[0]
			// is set to py instead of a computed bound; the last quadrant does the same for index
			// 24.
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
		return 8;
	}

    @Override
    public final void paint(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        currentGraphics = graphics;
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());

        if (FightGame.gameView != null && FightGame.gameView.active) {
            FightGame.gameView.render();
            return;
        }

        switch (FightGame.screenState & 0xf000) {
            case 4096:
                switch (FightGame.screenState & 0xf00) {
                    case 256:
                        drawLoading(graphics);
                        break;
                    case 512: {
                        int color = graphics.getColor();
                        graphics.setColor(31, 40, 44);
                        drawMainMenu(graphics);
                        // When the value from drawFrame reaches 15, the menu images are dropped
                        // and the state moves to level setup (0x6010). drawMainMenu reads images[8], so
                        // it is nulled only once this step is left.
                        if (drawBlackFrame(graphics) >= 15) {
                            graphics.setColor(color);
                            FightGame.screenState = 24592;
                            icon = null;
                            background = null;
                            images[8] = null;
                            System.gc();
                            // Wait until enough heap is free before the level loads, collecting
                            // again on each pass; after ten passes the level loads anyway.
                            int passes = 0;
                            do {
                                System.gc();
                            } while (Runtime.getRuntime().freeMemory() < 50000L && ++passes < 10);
                        }
                    }
                    break;
                    case 768:
                        fadeStep = 0;
                        resetLevel();
                        loadMenuImages();
                        FightGame.screenState = 24656;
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
                int bottomY = screenHeight - 15;
                drawColoredText(graphics, 7207935, messages[0], 0, bottomY);
                int rightX = screenWidth - graphics.getFont().stringWidth(messages[1]);
                drawColoredText(graphics, 7207935, messages[1], rightX, bottomY);
                graphics.setFont(font);
                // pressedKey holds the last key code; -6 and -7 are the soft keys. It is set to -1
                // after a restart so the same press is not handled again next frame.
                if (pressedKey == -6) {
                    releaseImages();
                    FightGame.screenState = 4864;
                    menuStep = 0;
                    eventTicks = -1;
                    eventDelay = 0;
                    eventIndex = 0;
                    levelIndex = 0;
                    FightGame.scoreScreenTime = System.currentTimeMillis();
                    pressedKey = -1;
                    return;
                }
                if (pressedKey == -7) {
                    FightGame.exitRequested = true;
                    return;
                }
            }
            break;
            case 16384: {
                playerState[9] = playerState[9] & 0xff;
                drawText(graphics, "分数显示", 16777215, 1, 0, 15, 1);
                drawText(graphics, new StringBuffer().append("击毁飞机：").append(scores[0]).toString(), 16777215, 1, 0, 30, 1);
                drawText(graphics, new StringBuffer().append("击毁坦克：").append(scores[2]).toString(), 16777215, 1, 0, 45, 1);
                drawText(graphics, new StringBuffer().append("击毁炮塔：").append(scores[3]).toString(), 16777215, 1, 0, 60, 1);
                drawText(graphics, new StringBuffer().append("中型敌机：").append(scores[1]).toString(), 16777215, 1, 0, 75, 1);
                drawText(graphics, new StringBuffer().append("关底首脑：").append(scores[4]).toString(), 16777215, 1, 0, 90, 1);
                score = scores[0] + scores[1] + scores[2] + scores[3] + scores[4] + scores[5];
                drawText(graphics, new StringBuffer().append("总积分：").append(score).toString(), 16777215, 1, 0, 105, 1);
                // The summary stays up for at least 1000 ms after scoreScreenTime before the
                // transition is allowed to finish.
                if (System.currentTimeMillis() - FightGame.scoreScreenTime > 1000L) {
                    if (drawBlackFrame(graphics) >= 15) {
                        // Reaching levelCount levels ends the run and uploads the score; otherwise
                        // setup runs again for the next levelIndex.
                        if (levelIndex + 1 == levelCount) {
                            try {
                                icon = Image.createImage("/menu.gif");
                            } catch (Exception ex) {
                            }
                            FightGame.screenState = 28672;
                            gameStarted = true;
                            endGame();
                        } else {
                            FightGame.screenState = 24592;
                            eventTicks = 1;
                            eventDelay = 0;
                            eventIndex = 0;
                            pressedKey = -1;
                            levelIndex++;
                        }
                    }
                    return;
                }
            }
            break;
            case 20480:
                updateTransition(graphics);
                break;
            case 24576:
                switch (FightGame.screenState & 0xf0) {
                    case 16: {
                        backImage = null;
                        curtainClosed = false;
                        eventIndex = 0;
                        loadGameImages();
                        playerState[5] = 1;
                        if (playerState[9] < 3) {
                            playerState[9] = 3;
                        }
                        playerState[0] = screenWidth / 2 - 8;
                        playerState[1] = screenHeight - 16;
                        mapScroll = 0;
                        eventDelay = 42;
                        alarmState = 0;
                        // Target tags from pickTargetTag restart at 1 for each level.
                        lastTargetTag = 0;
                        String fileName = new StringBuffer().append("level").append(Integer.toString(levelIndex + 1)).append(".dat").toString();
                        if (levelIndex == 0) {
                            try {
                                images[1] = Image.createImage("/land.gif");
                            } catch (Exception ex) {
                            }
                        } else if (levelIndex == 1) {
                            try {
                                images[1] = Image.createImage("/liuc.gif");
                            } catch (Exception ex) {
                            }
                        } else if (levelIndex == 2) {
                            try {
                                images[1] = Image.createImage("/sland.gif");
                            } catch (Exception ex) {
                            }
                        }
                        loadData(fileName, 17, 4);
                        // The row count comes from countMapRows after loadData; the two filled
                        // layers are copied out of the vectors, which are then emptied.
                        tileMap = new byte[3][2][countMapRows()][4];
                        buildTileMap(0, mapEntriesA);
                        buildTileMap(1, mapEntriesB);
                        mapEntriesA.removeAllElements();
                        mapEntriesB.removeAllElements();
                        mapLength = 32 * tileMap[0][0].length;
                        try {
                            // If this fails, backImage stays null, as it was cleared at the
                            // start of this step.
                            backImage = Image.createImage(getWidth(), getHeight());
                        } catch (Exception ex) {
                        }
                        drawTiles(backImage, tileImage);
                        tileImage = null;
                        FightGame.screenState = 8192;
                        icon = null;
                        FightGame.scoreScreenTime = 0L;
                        scores[8] = 0;
                        bannerState = 1;
                        curtainTop = 63;
                        curtainBottom = 64;
                    }
                    break;
                    case 48:
                        setGameFont(graphics);
                        for (int i = 25; i < messages.length; i++) {
                            drawColoredText(graphics, 16777215, messages[i], screenWidth / 2 - graphics.getFont().stringWidth(messages[i]) / 2, (i - topLine) * 18 + 14);
                        }
                        drawScrollArrows(graphics, 25, messages.length - 6);
                        drawClipped(graphics, images[7], screenWidth - 13, screenHeight - 8 - 13, 18, 8, 12, 12, 0);
                        drawBanners();
                        if (pressedKey == -7) {
                            FightGame.screenState = 24656;
                        }
                        break;
                    case 64:
                        FightGame.exitRequested = true;
                        break;
                    case 80: {
                        gameStarted = true;
                        graphics.setColor(31, 40, 44);
                        drawMainMenu(graphics);
                    }
                    break;
                    case 96:
                        setGameFont(graphics);
                        for (int i = 2; i < 25; i++) {
                            drawColoredText(graphics, 16777215, messages[i], screenWidth / 2 - graphics.getFont().stringWidth(messages[i]) / 2, (i - topLine) * 18 + 14);
                        }
                        drawScrollArrows(graphics, 2, 20);
                        drawClipped(graphics, images[7], screenWidth - 13, screenHeight - 8 - 13, 18, 8, 12, 12, 0);
                        drawBanners();
                        if (pressedKey == -7) {
                            backgroundOffset = 0;
                            FightGame.screenState = 24656;
                            pressedKey = 1000;
                        }
                        break;
                }
                break;
            case 28672: {
                playerState[9] = playerState[9] & 0xff;
                drawLogo(graphics);
                graphics.fillRect(screenWidth / 2 - icon.getWidth() / 2 + 23, screenHeight / 2 - icon.getHeight() / 2 + 94, 83, 20);
                setGameFont(graphics);
                int bottomY = screenHeight - 15;
                drawColoredText(graphics, 7207935, messages[0], 0, bottomY);
                int rightX = screenWidth - graphics.getFont().stringWidth(messages[1]);
                drawColoredText(graphics, 7207935, messages[1], rightX, bottomY);
                graphics.setFont(font);
                gameStarted = true;
                if (pressedKey == -6) {
                    releaseImages();
                    FightGame.screenState = 4864;
                    menuStep = 0;
                    eventTicks = -1;
                    eventDelay = 0;
                    eventIndex = 0;
                    levelIndex = 0;
                    pressedKey = -1;
                    return;
                }
                if (pressedKey == -7) {
                    FightGame.exitRequested = true;
                }
            }
            break;
            case 32768:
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

    private static int digitAt(int number, int place) {
        int digit = 0;
        switch (place) {
            case 0:
                digit = number % 100;
                break;
            case 1:
                digit = number / 100 % 10;
                break;
            case 2:
                digit = number / 1000 % 10;
                break;
            case 3:
                digit = number / 10000 % 10;
                break;
            case 4:
                digit = number / 100000 % 10;
                break;
        }
        return digit;
    }

    private void drawMainMenu(Graphics graphics) {
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        int width = images[8].getWidth();
        int offset = menuIndex * 16;
        drawClipped(graphics, images[8], 35, 97, 0, offset, width, 16, 0);
    }

    private static int findTargetIndex(Vector list, int tag) {
        for (int index = 0; index < list.size(); ++index) {
            int[] entry = (int[]) list.elementAt(index);
            if (entry[5] == tag && entry[4] > 6) {
                return index;
            }
        }
        return -1;
    }

    private void transformEntry(Image image, int[] entry, int transform) {
        int[] box = new int[4];
        box[0] = entry[4];
        box[1] = entry[5];
        box[2] = 1;
        box[3] = 1;
        transformRect(image, transform, box, 0, 1, 2, 3);
        entry[6] = box[0];
        entry[7] = box[1];
    }

    private void movePlayer() {
        if (gameStarted) {
            // Pressing '0' with no bombs is discarded by setting pressedKey to 1000.
            if (pressedKey == KEY_NUM0 && playerState[9] <= 0) {
                pressedKey = 1000;
            }
            // Key '0' fires a bomb that damages everything on screen.
            if (pressedKey == KEY_NUM0 && playerState[9] > 0) {
                pressedKey = 0;
                addFlash(64, 64);
                for (int i = 0; i <= enemies.size() - 1; i++) {
                    int[] entry = (int[]) enemies.elementAt(i);
                    if (entry[0] >= -30 && entry[0] <= screenWidth && entry[1] <= screenHeight) {
                        switch (entry[2]) {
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
                    int[] entry = (int[]) enemies2.elementAt(i);
                    if (entry[0] >= -30 && entry[0] <= screenWidth && entry[1] <= screenHeight) {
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
                bullets.removeAllElements();
                playerState[9]--;
            }
            // Moves 5 pixels per frame, clamped to the screen using the player sprite size in
            // tileData.
            switch (FightGame.gameAction) {
                case UP:
                    playerState[1] -= 5;
                    if (playerState[1] <= 0) {
                        playerState[1] = 0;
                        return;
                    }
                    break;
                case LEFT:
                    playerState[0] -= 5;
                    if (playerState[0] <= 0) {
                        playerState[0] = 0;
                        return;
                    }
                    break;
                case RIGHT:
                    playerState[0] += 5;
                    if (playerState[0] >= screenWidth - tileData[0][0][2]) {
                        playerState[0] = screenWidth - tileData[0][0][2];
                        return;
                    }
                    break;
                case DOWN:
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
     * The yOffset argument is added to y. The previous font is restored, and the text width is
     * returned.
     */
    private int drawText(Graphics graphics, String text, int color, int fontType, int yOffset, int y, int align) {
        this.font = graphics.getFont();
        Font current = this.font;
        // Any other fontType keeps the current font.
        switch (fontType) {
            case 1:
                current = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                break;
            case 2:
                current = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                break;
            case 3:
                current = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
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
        drawColoredText(graphics, color, text, drawX, y + yOffset);
        graphics.setFont(this.font);
        return textWidth;
    }

    private void checkCollisions(Graphics graphics) {
        if (playerState[7] == 1 && System.currentTimeMillis() - lastHitTime > 3000L) {
            playerState[7] = 0;
        }
        for (int i = 0; i < enemies.size(); ++i) {
            int[] entry = (int[]) enemies.elementAt(i);
            switch (entry[2]) {
                case 10:
                    // Type 10 is hit-checked only once slot 6 is above 1, and type 11 only above 2.
                    // pickTargetTag skips these same entries.
                    if (entry[6] > 1) {
                        checkEnemyHits(graphics, entry);
                    }
                    break;
                case 13:
                case 20:
                case 21:
                    updateEnemyHits(graphics, entry);
                    break;
                default:
                    if (entry[2] != 8) {
                        checkEnemyHits(graphics, entry);
                    }
                    break;
            }
        }
        for (int i = 0; i < enemies2.size(); ++i) {
            int[] entry = (int[]) enemies2.elementAt(i);
            switch (entry[2]) {
                case 11:
                    if (entry[6] > 2) {
                        checkEnemyHits(graphics, entry);
                    }
                    break;
                case 14:
                case 30:
                    break;
                default:
                    if (entry[2] != 8) {
                        checkEnemyHits(graphics, entry);
                    }
                    break;
            }
        }
        for (int i = 0; i <= pickups.size() - 1; i++) {
            int[] entry = (int[]) pickups.elementAt(i);
            if (playerState[6] < 0 && intersects(entry[0], entry[1], playerState[0], playerState[1], entry[2], entry[3], playerState[2], playerState[3])) {
                switch (entry[7]) {
                    case 0:
                        playerState[9]++;
                        if (playerState[9] > 5) {
                            playerState[9] = 5;
                            addScorePopup(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addLifePoints(500);
                        } else {
                            addSmoke(playerState[0], playerState[1]);
                        }
                        break;
                    case 1:
                        if (playerState[10] < 2) {
                            playerState[10]++;
                            addSmoke(playerState[0], playerState[1]);
                        } else if (playerState[10] == 2) {
                            addScorePopup(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addLifePoints(500);
                        } else if (playerState[10] > 2) {
                            playerState[10] = 0;
                            addSmoke(playerState[0], playerState[1]);
                        }
                        break;
                    case 2:
                        if (playerState[10] < 5 && playerState[10] > 2) {
                            playerState[10]++;
                            addSmoke(playerState[0], playerState[1]);
                        } else if (playerState[10] == 5) {
                            addScorePopup(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addLifePoints(500);
                        } else if (playerState[10] <= 2) {
                            playerState[10] = 3;
                            addSmoke(playerState[0], playerState[1]);
                        }
                        break;
                    case 3:
                        addScorePopup(playerState[0], playerState[1], 200);
                        scores[5] += 200;
                        addLifePoints(200);
                        break;
                    case 4:
                        if (playerState[11] == 0) {
                            playerState[11]++;
                            addSmoke(playerState[0], playerState[1]);
                        } else if (playerState[11] > 0) {
                            addScorePopup(playerState[0], playerState[1], 500);
                            scores[5] += 500;
                            addLifePoints(500);
                        }
                        break;
                }
                pickups.removeElementAt(i);
                i--;
            }
        }
        for (int i = 0; i <= bullets.size() - 1; i++) {
            int[] entry = (int[]) bullets.elementAt(i);
            if (playerState[6] < 0 && playerState[7] == 0 && intersects(entry[0], entry[1], playerState[0], playerState[1], entry[9], entry[10], playerState[2], playerState[3])) {
                playerState[5]--;
                bullets.removeElementAt(i);
                i--;
            }
        }
        if (playerState[5] <= 0 && playerState[6] < 0) {
            playerState[6] = 6;
            autoFire = false;
            gameStarted = false;
        }
        if (playerState[6] > 0) {
            drawExplosion(graphics, playerState[6], playerState[0], playerState[1], playerState[2], playerState[3]);
            playerState[6]--;
            if (playerState[6] == 0) {
                playerState[0] = -100;
                if (lives == 1) {
                    gameOverTime = System.currentTimeMillis();
                }
            }
        }
        if (playerState[6] == 0) {
            if (lives > 0) {
                lives--;
            }
            if (lives == 0) {
                if (System.currentTimeMillis() - gameOverTime > 3000L) {
                    if (!curtainClosed) {
                        drawColoredText(graphics, 16711680, "游戏失败",
                                screenWidth / 2 - graphics.getFont().stringWidth("游戏失败") / 2, screenHeight / 2 - 6);
                        drawCurtainClose(graphics);
                    } else {
                        fillColoredRect(graphics, 0, 0, 0, screenWidth, screenHeight);
                        resetLevel();
                        try {
                            icon = Image.createImage("/end.gif");
                        } catch (Exception ex) {
                        }
                        gameStarted = true;
                        endGame();
                        FightGame.screenState = 12288;
                    }
                }
            } else {
                initPlayer();
                gameStarted = true;
            }
        }
    }

    private void showRankings() {
        FightGame.gameView = new NetworkGameScreen(this);
        FightGame.gameView.userName = userName;
        FightGame.gameView.password = password;
        FightGame.gameView.requestRankings();
    }

    private void submitScore() {
        // The long difference is divided before the cast to int; 95000 ms gives 95.
        int seconds = (int) ((System.currentTimeMillis() - lastTick) / 1000);
        FightGame.gameView = new NetworkGameScreen(this);
        FightGame.gameView.userName = userName;
        FightGame.gameView.password = password;
        FightGame.gameView.requestUpload(8, score, seconds);
        score = 0;
        lastTick = System.currentTimeMillis();
    }

    private int pickTargetTag(Vector list) {
        int size = list.size();
        if (size == 0) {
            return -1;
        }
        int[] entry = (int[]) list.elementAt(Math.abs(new Random(new Date().getTime()).nextInt()) % size);
        if (entry[2] == 11 && entry[6] <= 2
                || entry[2] == 10 && entry[6] < 2
                || entry[2] == 2) {
            return 0;
        }
        // Give the entry a tag number the first time it is picked.
        if (entry[5] == 0) {
            lastTargetTag++;
            entry[5] = lastTargetTag;
            return entry[5];
        }
        return entry[5];
    }

    private void paintGame(Graphics graphics) {
        drawScrollingBackground(graphics);
        drawTileMap(graphics);
        runEvents();
        drawAll(graphics);
        movePlayer();
        drawFlashes(graphics);
        drawPlayer(graphics);
        drawHud(graphics);
        checkCollisions(graphics);
        if (bannerState == 1) {
            drawLevelTitle(graphics);
            drawCurtainOpen(graphics);
        }
        if (autoFire) {
            fireWeapons();
        }
    }

    // Scales value by the tangent of the table angle at index.
    private static int projectCoord(int value, int index) {
        return value * 1000 / COS_TABLE[index] * SIN_TABLE[index] / 1000;
    }

    public final void refresh() {
        repaint();
        serviceRepaints();
    }
}
