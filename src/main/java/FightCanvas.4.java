import com.nokia.mid.ui.FullCanvas;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nokia full-screen canvas. Every game object is a bare int[] kept in one of the Vectors, and each
 * slot's meaning comes only from its position. FightGame.sharedValue decides which screen reacts
 * to a key.
 */
final class FightCanvas extends FullCanvas
{
	int screenWidth;
	int screenHeight;
	Image background;
	int frameCounter;
	Image[] images;  // 游戏图像数组
	Font font;

	// 游戏状态相关
	boolean paused;
	byte deathStage;
	boolean gameStarted;

	// 游戏实体列表
	Vector effects;
	/**
	 * Most creators put x and y in slots 0 and 1 of each object.
	 */
	Vector bombs;
	Vector items;
	Vector bullets;
	Vector enemies2;
	Vector particles;

	// 游戏进度相关
	int levelIndex;
	int enemyCount;
	int level;
	int deathState;
	int lastSpawn;

	int dropCount;
	/**
	 * initPlayer fills slots 0 and 1 with x and y and slots 2 and 3 with width and height.
	 */
	int[] playerState;
	int[] scores;

	int currentFrame;
	int combo;
	long lastHitTime;

	// 加载状态
	private int lastKey;
	private long lastTick;
	String[] messages;
	byte[][][][] tileMap;  // 地图数据: [地图索引][层][行][列]
	int[] randomTypes;  // 随机类型数组
	private byte[][][] tileData;  // 瓦片数据, 下标2为宽, 下标3为高

	// 菜单相关
	byte menuIndex;  // 菜单索引

	// 其他属性
	byte menuSelection;
	byte energy;
	public int cursor2;


	private void addEnemy(short[] boss_info)
	{
		int[] enemy = new int[15];
        enemy[0] = (int)boss_info[6];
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
        effects.addElement(enemy);
	}

	private void addRandomEnemy()
	{
		int[] temp = new int[15];
        // x lands between 0 and 122.
        temp[0] = Math.abs((new Random(new Date().getTime())).nextInt()) % 123;
        temp[1] = -25;
        temp[2] = 2;
        temp[4] = 9;
        temp[12] = 4;
        temp[11] = 3;
        temp[6] = 0;
        temp[7] = 38;
        temp[8] = 24;
        temp[9] = 7;
        temp[10] = 23;
        effects.addElement(temp);
	}

	private void addIcon(short[] boss_info)
	{
		int[] cannon_info = new int[18];
        cannon_info[9] = this.images[4].getWidth();
        cannon_info[10] = this.images[4].getHeight();
        // Centred on the width of images[4], so that image must be loaded before this call.
        cannon_info[0] = this.screenWidth / 2 - cannon_info[9] / 2;
        cannon_info[1] = (int)boss_info[7];
        cannon_info[2] = 30;
        cannon_info[4] = (int)(boss_info[2] + 6);
        cannon_info[13] = (int)boss_info[5];
        cannon_info[6] = 0;
        cannon_info[7] = 21;
        cannon_info[8] = 8;
        cannon_info[12] = 26;
        cannon_info[11] = 26;
        enemies2.addElement(cannon_info);
	}

	private void addRandomSprite()
	{
		byte[] tmp = new byte[] {0, 2, 4, 6};
		// Both Random objects are seeded from the current millisecond. When both are built in the
		// same millisecond their first values match, so drop and the type index come from one
		// number v, as v % 7 and v % 4.
		byte drop = (byte)(Math.abs((new Random(new Date().getTime())).nextInt()) % 7);

		int[] tempObj = new int[16];
		// The type is one of 0, 2, 4 or 6 and is used as a tileData index, so tileData must have
		// those rows.
		tempObj[3] = tmp[Math.abs((new Random(new Date().getTime())).nextInt()) % 4];

		tempObj[9] = this.tileData[tempObj[3]][0][2];
		tempObj[10] = this.tileData[tempObj[3]][0][3];

		// drop picks the spawn point. 0 and 6 are just past the left and right edges at a quarter
		// of the height. 1 and 5 are the top corners. 2 to 4 are above the screen at a quarter,
		// half and three quarters of the width.
		if (drop == 0)
		{
			tempObj[0] = -25;
			tempObj[1] = this.screenHeight / 4 - tempObj[10] / 2;
		}
		else if (drop == 1)
		{
			tempObj[0] = -25;
			tempObj[1] = -25;
		}
		else if (drop == 2)
		{
			tempObj[0] = this.screenWidth / 4 - tempObj[9] / 2;
			tempObj[1] = -25;
		}
		else if (drop == 3)
		{
			tempObj[0] = this.screenWidth / 2 - tempObj[9] / 2;
			tempObj[1] = -25;
		}
		else if (drop == 4)
		{
			// The division runs first: a width of 130 gives 130/4*3 = 96, not 97, and with a
			// 20-wide sprite x becomes 86.
			tempObj[0] = this.screenWidth / 4 * 3 - tempObj[9] / 2;
			tempObj[1] = -25;
		}
		else if (drop == 5)
		{
			tempObj[0] = this.screenWidth + 25;
			tempObj[1] = -25;
		}
		else if (drop == 6)
		{
			tempObj[0] = this.screenWidth + 25;
			tempObj[1] = this.screenHeight / 4 - tempObj[10] / 2;
		}

		// Slots 14 and 15 keep the start position, so they must be copied after slots 0 and 1 are
		// chosen.
		tempObj[14] = tempObj[0];
		tempObj[15] = tempObj[1];
		tempObj[5] = 0;
		tempObj[13] = 3;
		tempObj[2] = 31;
		tempObj[4] = 7;
		// Holds drop shifted into the range 1 to 7.
		tempObj[12] = drop + 1;
		tempObj[11] = 3;
		tempObj[6] = 0;
		tempObj[7] = 0;
		tempObj[8] = 0;
		this.effects.addElement(tempObj);
	}

	private void addShot(short[] cannon_info)
	{
		int[] homingMissile = new int[26];
        homingMissile[0] = (int)cannon_info[6];
        homingMissile[1] = (int)cannon_info[7];
        homingMissile[2] = 7;
        homingMissile[3] = (int)cannon_info[5];
        // cannon_info[5] must be a valid tileData row, and cannon_info needs at least 17 entries
        // because slots 9 to 16 are copied into 14 to 21.
        homingMissile[9] = this.tileData[homingMissile[3]][0][2];
        homingMissile[10] = this.tileData[homingMissile[3]][0][3];
        homingMissile[4] = (int)(cannon_info[2] + 6);
        homingMissile[12] = (int)cannon_info[8];
        homingMissile[11] = (int)cannon_info[4];
        homingMissile[6] = 0;
        homingMissile[7] = 0;
        homingMissile[8] = 0;
        homingMissile[13] = (int)cannon_info[3];
        homingMissile[14] = (int)cannon_info[9];
        homingMissile[15] = (int)cannon_info[10];
        homingMissile[16] = (int)cannon_info[11];
        homingMissile[17] = (int)cannon_info[12];
        homingMissile[18] = (int)cannon_info[13];
        homingMissile[19] = (int)cannon_info[14];
        homingMissile[20] = (int)cannon_info[15];
        homingMissile[21] = (int)cannon_info[16];
        homingMissile[22] = 0;
        homingMissile[23] = 0;
        homingMissile[24] = 0;
        homingMissile[25] = 14;
        this.effects.addElement(homingMissile);
	}

    private void addBoss(short[] cannon_info)
    {
        int[] BossFortress = new int[35];
        int bossWidth = 22;
        int bossHeight = 60;
        
        BossFortress[9] = bossWidth;
        BossFortress[10] = bossHeight;
        // The full width is subtracted, not half, so the right edge sits on the centre line: 128/2
        // - 22 = 42, spanning 42 to 64.
        BossFortress[0] = this.screenWidth / 2 - BossFortress[9];
        BossFortress[1] = (int)cannon_info[7];
        BossFortress[2] = 8;
        BossFortress[3] = 0;  
        
        BossFortress[4] = (int)(cannon_info[2] + 6);
        BossFortress[12] = (int)cannon_info[3];
        BossFortress[11] = (int)cannon_info[4];
        
        BossFortress[6] = 0;
        BossFortress[7] = 0;
        BossFortress[8] = 0;
        
        BossFortress[13] = 49;  
        BossFortress[14] = 0;   
        BossFortress[15] = bossWidth;
        BossFortress[16] = bossHeight; 
        
        BossFortress[17] = 56;  
        BossFortress[18] = 28;  
        BossFortress[19] = 0;   
        BossFortress[20] = 0;  
        BossFortress[21] = 48;  
        BossFortress[22] = 45;  
        BossFortress[23] = 47; 
        BossFortress[24] = 26;  
        BossFortress[25] = 3;   
        BossFortress[26] = 51;  
        BossFortress[27] = 8;   
        BossFortress[28] = 20;  
        BossFortress[29] = 49;  
        BossFortress[30] = 21;  
        BossFortress[31] = 24;  
        BossFortress[32] = 24;  
        BossFortress[33] = 21;  
        BossFortress[34] = 3;   
        
        this.effects.addElement(BossFortress);
    }
    
    private void addRecordEnemy(short[] enemy_path)
    {
        int enemyWidth = 21;
        int enemyHeight = 36;
        int recordDist = 80;   
        int recordSpeed = 16;
        
        int[] recordEnemy = new int[19];
        recordEnemy[0] = (int)(enemy_path[6]);      
        recordEnemy[1] = (int)enemy_path[7];        
        recordEnemy[2] = 20;  
        recordEnemy[3] = 0;
        
        recordEnemy[9] = enemyWidth;      
        recordEnemy[10] = enemyHeight;   
        
        recordEnemy[4] = (int)(enemy_path[2] + 6);  
        recordEnemy[12] = 75;           
        recordEnemy[11] = (int)enemy_path[4];        
        recordEnemy[6] = 0;            
        
        recordEnemy[7] = 79;          
        recordEnemy[8] = 69;        
        
        recordEnemy[13] = (int)enemy_path[3];      
        recordEnemy[5] = 0;
        recordEnemy[14] = 0;
        
        recordEnemy[15] = recordDist;
        recordEnemy[16] = 42;  
        recordEnemy[17] = recordSpeed;
        recordEnemy[18] = 0;
        
        this.effects.addElement(recordEnemy);
    }
    
    private void addRecordTurret(short[] enemy_path)
    {
        int turretWidth = 21;
        int turretHeight = 34;
        int initialRecord = 45;
        int recordDist = 72;   
        int recordSpeed = 14;
        
        int[] turret = new int[20];  
        turret[0] = (int)(enemy_path[6]);      
        turret[1] = (int)enemy_path[7];        
        turret[2] = 21;  
        // Slots 3 and 14 both start at 45.
        turret[3] = initialRecord;   
        
        turret[9] = turretWidth;     
        turret[10] = turretHeight;   
        
        turret[4] = (int)(enemy_path[2] + 6);  
        turret[12] = 72;       
        turret[11] = (int)enemy_path[4];        
        turret[6] = 0;                    
        
        turret[7] = 34;                    
        turret[8] = recordDist;      
        
        turret[13] = (int)enemy_path[3];       
        turret[5] = 0;                       
        turret[14] = initialRecord;                    
        
        turret[15] = 82;      
        turret[16] = 42;    
        turret[17] = recordSpeed;    
        turret[18] = (int)enemy_path[5];  
        turret[19] = 0;               
        
        this.effects.addElement(turret);
    }
    
    /**
     * eType 0 to 5 picks the pattern, and any other value adds nothing. Slot 5 records eType. Slot
     * 4 is 0 for the 7-entry form and 1 for the 10-entry form, and code reading particles must
     * allow for both lengths as well as the 14-entry barrier.
     */
    private void addLevelItems(int eType)
	{
		int[] obj;

		switch(eType)
		{
            case 0:
                obj = new int[7];
                obj[4] = 0;
            	obj[5] = 0;
                obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2;
                obj[1] = this.playerState[1];
                obj[2] = this.tileData[5][0][2];
                obj[3] = this.tileData[5][0][3];
                obj[6] = 10;
                this.particles.addElement(obj);
                break;
            case 1:
            	for(int i = 0;i < 3;i++)
                {
                    obj = new int[7];
                    obj[4] = 0;
                    switch(i)
                    {
                        case 0:
                            obj[5] = 1;
                            obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2;
                            obj[1] = this.playerState[1];
                            obj[2] = this.tileData[5][0][2];
                            obj[3] = this.tileData[5][0][3];
                            obj[6] = 10;
                            break;
                        case 1:
	                        obj[5] = 1;
	                        // The side pieces sit two tile widths out and half a tile lower. With
	                        // player x 50, player width 20 and tile width 6, the centre piece is
	                        // at 57 and the sides are at 45 and 69.
	                        obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 - this.tileData[5][0][2] * 2;
	                        obj[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        obj[2] = this.tileData[5][0][2];
	                        obj[3] = this.tileData[5][0][3];
	                        obj[6] = 10;
                            break;
                        case 2:
                        	obj[5] = 1;
	                        obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 + this.tileData[5][0][2] * 2;
	                        obj[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        obj[2] = this.tileData[5][0][2];
	                        obj[3] = this.tileData[5][0][3];
	                        obj[6] = 10;
                        	break;
                    } // switch
                    this.particles.addElement(obj);
                }
                break;
            case 2:
            	for(int i = 0;i < 5;i++)
                {
                    obj = new int[7];
                    obj[4] = 0;
                    switch(i)
                    {
                        case 0:
                            obj[5] = 2;
                            obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2;
                            obj[1] = this.playerState[1];
                            obj[2] = this.tileData[5][0][2];
                            obj[3] = this.tileData[5][0][3];
                            obj[6] = 10;
                            break;
                        case 1:
	                        obj[5] = 2;
	                        obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 - this.tileData[5][0][2] * 2;
	                        obj[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        obj[2] = this.tileData[5][0][2];
	                        obj[3] = this.tileData[5][0][3];
	                        obj[6] = 10;
                            break;
                        case 2:
	                        obj[5] = 2;
	                        obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 + this.tileData[5][0][2] * 2;
	                        obj[1] = this.playerState[1] + this.tileData[5][0][3] / 2;
	                        obj[2] = this.tileData[5][0][2];
	                        obj[3] = this.tileData[5][0][3];
	                        obj[6] = 10;
	                        break;
                        case 3:
	                        obj[5] = 2;
	                        // The outer pair sits three widths out and a full tile lower: 39 and
	                        // 75 in the same example.
	                        obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 - 3 * this.tileData[5][0][2];
	                        obj[1] = this.playerState[1] + this.tileData[5][0][3];
	                        obj[2] = this.tileData[5][0][2];
	                        obj[3] = this.tileData[5][0][3];
	                        obj[6] = 10;
                            break;
                        case 4:
	                        obj[5] = 2;
	                        obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][0][2] / 2 + this.tileData[5][0][2] * 3;
	                        obj[1] = this.playerState[1] + this.tileData[5][0][3];
	                        obj[2] = this.tileData[5][0][2];
	                        obj[3] = this.tileData[5][0][3];
	                        obj[6] = 10;
                        	break;
                    } // switch
                    this.particles.addElement(obj);
                }
                break;
            case 3:
            	for(int i = 0;i < 2;i++)
                {
                    // These pieces all start at the same point. Slot 9 holds each piece's index, 0
                    // to n-1, which is the only thing that tells them apart.
                    obj = new int[10];
                    obj[4] = 1;
                    obj[5] = 3;
                    obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][1][2] / 2;
                    obj[1] = this.playerState[1];
                    obj[2] = this.tileData[5][1][2];
                    obj[3] = this.tileData[5][1][3];
                    obj[6] = 10;
                    obj[7] = 0;
                    obj[8] = 0;
                    obj[9] = i;
                    this.particles.addElement(obj);
                }
            	break;
            case 4:
            	for(int i = 0;i < 3;i++)
                {
                    obj = new int[10];
                    obj[4] = 1;
                    obj[5] = 4;
                    obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][1][2] / 2;
                    obj[1] = this.playerState[1];
                    obj[2] = this.tileData[5][1][2];
                    obj[3] = this.tileData[5][1][3];
                    obj[6] = 10;
                    obj[7] = 0;
                    obj[8] = 0;
                    obj[9] = i;
                    this.particles.addElement(obj);
                }
            	break;
            case 5:
            	for(int i = 0;i < 5;i++)
                {
                    obj = new int[10];
                    obj[4] = 1;
                    obj[5] = 5;
                    obj[0] = this.playerState[0] + this.playerState[2] / 2 - this.tileData[5][1][2] / 2;
                    obj[1] = this.playerState[1];
                    obj[2] = this.tileData[5][1][2];
                    obj[3] = this.tileData[5][1][3];
                    obj[6] = 10;
                    obj[7] = 0;
                    obj[8] = 0;
                    obj[9] = i;
                    this.particles.addElement(obj);
                }
                break;
		}
	}
    
	private void initPlayer()
	{
		// This is set first because the following lines use it as the tileData index.
		this.playerState[4] = 3;
		this.playerState[0] = this.screenWidth / 2 - this.tileData[this.playerState[4]][0][2] / 2;
		// The player starts at the bottom centre of the screen.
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
		// The hit timer starts over from now.
		this.lastHitTime = System.currentTimeMillis();
	}
    
    private void addBarrier(int x, int y, int dist)
    {
        int[] barrier = new int[14];
        barrier[0] = (int)(x - 2);
        barrier[1] = (int)y;
        
        barrier[8] = dist;
        
        barrier[6] = 6;
        barrier[9] = 0;
        
        barrier[7] = 0;
        barrier[5] = 13;
        barrier[4] = 13;
        
        barrier[10] = 0;
        barrier[11] = 0;
        barrier[12] = 0;
        barrier[13] = 0;
        
        this.particles.addElement(barrier);
    }
    
    private void addPlatform(int x, int y)
    {
        int[] enemy2 = new int[14];
        enemy2[3] = 8;
        
        enemy2[9] = this.tileData[enemy2[3]][0][2];
        enemy2[10] = this.tileData[enemy2[3]][0][3];
        
        enemy2[0] = x;
        enemy2[1] = y;
        enemy2[2] = 9;
        
        enemy2[4] = 8;
        enemy2[12] = 4;
        enemy2[6] = 0;
        enemy2[13] = 50;
        
        this.enemies2.addElement(enemy2);
    }
    
    private void addPipe(int x, int y)
    {
        int[] hazard = new int[15];
        hazard[1] = y;
        
        hazard[4] = 0;
        hazard[6] = 4;
        hazard[7] = 3;
        
        hazard[2] = 13;
        hazard[3] = 12;
        
        hazard[10] = 66;
        hazard[11] = 93;
        
        hazard[5] = 0;
        
        // 13/2 is 6, so x shifts 6 to the left.
        hazard[0] = x - hazard[2] / 2;
        
        this.bombs.addElement(hazard);
    }

    private void addRandomHazard(int x, int y)
    {
        int idx = 0;
        int[] hazard = new int[15];
        hazard[1] = y;
        
        hazard[4] = 0;
        hazard[6] = 4;
        
        // randomTypes must not be empty, or % length divides by zero and throws
        // ArithmeticException.
        idx = Math.abs((new Random(new Date().getTime())).nextInt()) % this.randomTypes.length;
        // Types other than 0, 1, 2 and 4 leave the size slots at 0, so hazard[0] stays equal to x.
        switch(this.randomTypes[idx])
        {
            case 0:
                hazard[7] = 0;
                hazard[2] = 10;
                hazard[3] = 14;
                hazard[10] = 14;
                hazard[11] = 35;
                break;
            case 1:
                hazard[7] = 1;
                hazard[2] = 14;
                hazard[3] = 14;
                hazard[5] = 0;
                hazard[10] = 23;
                hazard[11] = 21;
                break;
            case 2:
                hazard[7] = 2;
                hazard[2] = 14;
                hazard[3] = 14;
                hazard[10] = 9;
                hazard[11] = 21;
                hazard[5] = 0;
                break;
            case 4:
                hazard[7] = 4;
                hazard[2] = 14;
                hazard[3] = 14;
                hazard[10] = 0;
                hazard[11] = 37;
                hazard[5] = 0;
                break;
        }
        
        // The x position is centred on the chosen width: 14 gives x-7 and 10 gives x-5.
        hazard[0] = x - hazard[2] / 2;
        this.bombs.addElement(hazard);
    }

    private void addRecordSprite(short[] enemy_path)
    {
        int[] randomSprite = new int[16];
        randomSprite[0] = (int)(enemy_path[6]);      
        randomSprite[1] = (int)enemy_path[7];        
        randomSprite[2] = 12;
        randomSprite[3] = 11;
        
        randomSprite[9] = this.tileData[randomSprite[3]][0][2];     
        randomSprite[10] = this.tileData[randomSprite[3]][0][3];   
        
        randomSprite[4] = (int)(enemy_path[2] + 6);
        randomSprite[12] = (int)enemy_path[8];
        randomSprite[11] = (int)enemy_path[4];
        randomSprite[6] = 0;
        
        randomSprite[7] = 0;
        randomSprite[8] = 0;
        
        randomSprite[13] = (int)enemy_path[3];
        
        randomSprite[14] = 10;
        randomSprite[15] = 4;
        
        this.enemies2.addElement(randomSprite);
    }

    private void addRecordProjectile(short[] enemy_path)
    {
        int[] objTmp = new int[17];
        objTmp[0] = (int)(enemy_path[6]);      
        objTmp[1] = (int)enemy_path[7];        
        objTmp[2] = 15;
        objTmp[3] = 11;
        
        objTmp[9] = this.tileData[objTmp[3]][0][2];      
        objTmp[10] = this.tileData[objTmp[3]][0][3];   
        
        objTmp[4] = (int)(enemy_path[2] + 6);
        objTmp[12] = (int)enemy_path[8];
        objTmp[11] = (int)enemy_path[4];
        objTmp[6] = 0;
        
        objTmp[5] = 0;
        objTmp[16] = (int)enemy_path[5];
        
        objTmp[7] = 0;
        objTmp[8] = 0;
        
        objTmp[13] = (int)enemy_path[3];
        
        objTmp[14] = 10;
        objTmp[15] = 4;
        
        this.enemies2.addElement(objTmp);
    }
	
	/**
	 * Arguments come as both positions first, then the width and height of a, then those of b.
	 */
	private static boolean intersects(int ax, int ay, int bx, int by, int aw, int ah, int bw, int bh)  // 判断是否碰撞
	{
		// Edges are inclusive, so boxes that only touch count as a hit: ax=0, aw=10, bx=10 gives
		// 10 >= 10.
		if(ax + aw >= bx && ay + ah >= by && bx + bw >= ax && by + bh >= ay)
		{
			return true;
		}
	
		return false;
	}

	public final void keyPressed(int keyCode)
	{
		if(this.gameStarted)
		{
			// Game actions are stored only while gameStarted is true. The menu checks below read
			// FightGame.counter as it was last stored, and keyReleased sets it back to 0. Canvas
			// UP is 1, DOWN is 6 and FIRE is 8.
			FightGame.counter = this.getGameAction(keyCode);
			// Pause flips only when sharedValue is exactly 8192. keyRepeated calls this method, so
			// a held FIRE key flips it again on every repeat.
			if(this.getGameAction(keyCode) == 8 && FightGame.sharedValue == 8192)
			{
				if(this.paused)
				{
					this.paused = false;
				}
				else
				{
					this.paused = true;
				}
			}
	
	        // 缓存按键值
	        this.cursor2 = keyCode;
		}
    	
    		
			// 用户在[游戏菜单]界面按下某个键
			if(FightGame.sharedValue == 24656)
			{
				if(6 == FightGame.counter)
				{
					// menuIndex wraps within 0 to 4: 4+1 gives 0, and 0-1 gives 4.
					this.menuIndex = (byte)(this.menuIndex + 1);
	
					if(this.menuIndex >= 5)
					{
						this.menuIndex = (byte)(this.menuIndex % 5);
					}
				}
	
				if(1 == FightGame.counter)
				{
					this.menuIndex = (byte)(this.menuIndex - 1);
	
					if(this.menuIndex < 0)
					{
						this.menuIndex = (byte)(this.menuIndex + 5);
					}
				}
	
				// 53 is the 5 key, and -6 and FIRE confirm the choice.
				if((-6 == keyCode || keyCode == 53 || FightGame.counter == 8) && FightGame.sharedValue == 24656)
				{
					switch(this.menuIndex)
					{
						case 0:
							// initPlayer runs before sharedValue changes to 4608, so the player
							// fields are filled in by then.
							this.initPlayer();
							this.level = 3;
							
					    	FightGame.sharedValue = 4608;
					    	this.cursor2 = 0;
					    	break;
						case 1:
							this.startUpload();
							break;
						case 2:
							// Each list screen starts at its lowest offset, 25 here and 2 below.
							this.energy = (byte)(25);
							FightGame.sharedValue = 24624;
							break;
						case 3:
							this.energy = (byte)(2);
							FightGame.sharedValue = 24672;
							break;
						case 4:
							FightGame.sharedValue = 24640;
							break;
					}
				}
			}
	
			
	
			// The 0xF000 mask keeps only the top hex digit, so this test matches any value from
			// 0x2000 to 0x2FFF (8192 to 12287). The branches below it compare 32768 exactly.
			// Because this is an if/else chain, the press that moves the state to 32768 is not
			// also taken as a confirm in the same call.
			if(keyCode == -6 && (FightGame.sharedValue & 0xF000) == 8192)  // 用户按下左(或OK)键
			{
				this.menuSelection = 0;
	
				FightGame.sharedValue = 32768;
			}
			else if(((keyCode == -6 || keyCode == 53) || FightGame.counter == 8) && FightGame.sharedValue == 32768 && this.menuSelection == 0)  // 用户按下左(或OK)键
			{
				FightGame.sharedValue = 8192;
			}
			else if(((keyCode == -6 || keyCode == 53) || FightGame.counter == 8) && FightGame.sharedValue == 32768 && this.menuSelection == 1)  // 用户按下左(或OK)键
			{
				// 重置游戏参数
				this.levelIndex = 0;
				
				this.deathState = 1;
				this.lastSpawn = 0;
				this.enemyCount = 0;
	
				this.cursor2 = -1;
	
				FightGame.sharedValue = 4864;
				this.resetLevel();
	
				this.gameStarted = true;
			}
			else if(keyCode == -7 && FightGame.sharedValue == 32768)  // 用户按下右键
			{
				FightGame.sharedValue = 8192;
			}
	
			
	
			if((FightGame.sharedValue & 0xF000) == 32768)
			{
				if(keyCode == -1)  // 光标上移
				{
					// menuSelection wraps within 0 and 1 in both directions.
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
	
			
	
			// Moves in steps of 6, with 25 as the floor and messages.length - 6 as the ceiling.
			// With 40 messages, that runs 25, 31, then 34.
			if(FightGame.sharedValue == 24624 && FightGame.counter == 6)  // 光标下移
			{
				this.energy = (byte)(this.energy + 6);
				if(this.energy >= this.messages.length - 6)
				{
					this.energy = (byte)(this.messages.length - 6);
				}
			}
			else if(FightGame.sharedValue == 24624 && FightGame.counter == 1)  // 光标上移
			{
				this.energy = (byte)(this.energy - 6);
				if(this.energy < 25)
				{
					this.energy = 25;
				}
			}
	
			
	
			if(FightGame.sharedValue == 24672 && FightGame.counter == 6)  // 光标下移
			{
				// Range is 2 to 20: 2, 8, 14, 20.
				this.energy = (byte)(this.energy + 6);
				if(this.energy > 20)
				{
					this.energy = (byte)(20);
				}
	
				return;
			}
			else if(FightGame.sharedValue == 24672 && FightGame.counter == 1)  // 光标上移
			{
				this.energy = (byte)(this.energy - 6);
				if(this.energy < 2)
				{
					this.energy = (byte)(2);
				}
	
				return;
			}
	}

	public final void keyReleased(int keyCode)
	{
		// Any key release clears the stored game action.
		FightGame.counter = 0;
	}

	public final void keyRepeated(int keyCode)
	{
		// Repeats go through keyPressed, so menus keep scrolling while a key is held.
		this.keyPressed(keyCode);
	}

	private void loadMenuImages() {
		try {
			// Any failure skips the rest of this block and is dropped. If menu.gif fails, font.gif
			// and mu.gif are not loaded either. images needs at least 9 slots.
			this.background = Image.createImage("/menu.gif");
			this.images[8] = Image.createImage("/font.gif");
			this.images[7] = Image.createImage("/mu.gif");
		} catch (Exception e) {
		
		}
	}
	
	private void loadGameImages() {
		try {
			// The same applies here: if fly.gif fails, island.gif is not loaded.
			this.images[0] = Image.createImage("/fly.gif"); 
			this.images[3] = Image.createImage("/island.gif"); 
		} catch (Exception e) {

		}
	}

	private void drawLoading(Graphics g) {
		// 16777215 is 0xFFFFFF, white.
		g.setColor(16777215);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
	
		// This screen takes two paints. The first records the time and moves lastKey to 4. The
		// second runs gc and sets sharedValue to 4864, so the screen shows for at least two
		// frames.
		switch(this.lastKey)
		{
			case 0:
				this.lastTick = System.currentTimeMillis();
				this.lastKey = 4;
				break;
			case 4:
				System.gc();
				FightGame.sharedValue = 4864;
				break;
		}
	}

	// 按顺序把图块填入地图, 每行4个; tmp[0] 非0时向下跳过相应行数
	private void buildTileMap(int tmIndex, Vector tiles)
	{
		// When tiles is empty nothing runs, and the earlier map contents stay as they were.
		if(tiles.size() > 0 && this.tileMap[0].length > 0)
		{
			int tmRow = 0;
			int tmCol = 0;
			int i;
	
			// Both layers are first cleared to -1, so any cell that no tile reaches stays -1.
			for(i = 0; i < this.tileMap[tmIndex][0].length; i++)
			{
				for(int j = 0; j < this.tileMap[tmIndex][0][i].length; j++)
				{
					this.tileMap[tmIndex][0][i][j] = (byte)(-1);
					this.tileMap[tmIndex][1][i][j] = (byte)(-1);
				}
			}
	
			for(i = 0; i < tiles.size(); i++)
			{
				short[] tmp = (short[])tiles.elementAt(i);
	
				// Layer 0 takes tmp[3] and layer 1 takes tmp[2], each cut down to a byte.
				this.tileMap[tmIndex][0][tmRow][tmCol] = (byte)tmp[3];
				this.tileMap[tmIndex][1][tmRow][tmCol] = (byte)tmp[2];
	
				tmCol++;
				if(tmCol > 3)
				{
					tmCol = 0;
					tmRow++;
				}
				// The skip is added after the wrap. If tile 3 ends row 0 with tmp[0]=1, the row
				// wraps to 1 and then skips to 2, so tile 4 lands at row 2, column 0. A row past
				// the end of the map throws ArrayIndexOutOfBoundsException.
				if(tmp[0] != 0)
				{
					tmRow += tmp[0];
					tmCol = 0;
				}
			}
		}
	}

}
