/*
 * MIDlet that builds the canvas and a NetworkGameScreen on the title screen, then runs the game
 * loop inside startApp itself. Every 80 ms the loop updates the network screen while it is active,
 * or ticks the canvas once that screen has been dropped. The loop stops when the network screen
 * reports finished, and then the MIDlet destroys itself.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FightGame extends MIDlet {

    static Display display;

    FightCanvas canvas;
    static long scoreScreenTime;
    static int gameAction=0;
    static NetworkGameScreen gameView;
    public static int screenState=0;
    public static boolean exitRequested=false;

    public FightGame() {
        display = Display.getDisplay(this);
        canvas = new FightCanvas();
        
        gameView = new NetworkGameScreen(canvas);
        gameView.showScreen(NetworkGameScreen.SCR_TITLE); 
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
    }

    public void startApp() {
        display.setCurrent(canvas);
        long updateInterval=80;  
        long frameDelta=0;
        long currentTime=0;
        long lastUpdateTime=System.currentTimeMillis();
        scoreScreenTime=lastUpdateTime;
        // 游戏主循环
        while (!exitRequested) {
            currentTime=System.currentTimeMillis();
            frameDelta=currentTime-lastUpdateTime;
            // Time is only sampled here, so a frame runs once at least 80 ms have passed since the
            // last one; between frames the loop spins without sleeping.
            if(frameDelta>=updateInterval){
            	if(gameView==null)
        		{
        			canvas.tick(); 
        		}else{
        			if(gameView.finished){
        				exitRequested=true;	
        			}else if(gameView.active){
        				gameView.update();	
        			}else{
        				// Dropping the reference hands every later frame to canvas.tick(); this
        				// loop never creates a new screen.
        				gameView=null;
        			}        			
        		}
        		lastUpdateTime=currentTime;
            }
        }
        notifyDestroyed();
        
    }
}
