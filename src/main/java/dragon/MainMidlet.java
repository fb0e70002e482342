/*
 * Starts the game through AppLauncher on the first startApp only; later calls, such as after a
 * pause, go to the empty onResume. destroyApp clears the running flags of both game loops before
 * notifying the platform, and initDisplay shows a LoadingCanvas.
 */
package dragon;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppLauncher;

public class MainMidlet extends MIDlet
{

    private LoadingCanvas canvas;
    private Display display;
    public static int startCount = 0;
    
    public void startApp()
    {
        // startCount is static, so it keeps its value across pause and resume.
        if (startCount == 0) {
            new AppLauncher(this).launch();
            startCount++;
        } else {
            onResume();
        }
    }

    public void pauseApp() {}
   
    public void destroyApp(boolean unconditional)
    {
        GameScreen2.running = false;
        MainCanvas.running = false;
        notifyDestroyed();
    }
    
    public final void quit()
    {
        try {
           destroyApp(true);
           return;
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }
    
    public void initDisplay()
    {
        canvas = new LoadingCanvas(this);
        display = Display.getDisplay(this);
        display.setCurrent(canvas);
        // The fields are cleared once the canvas is current, so the MIDlet keeps no reference to
        // it.
        canvas = null;
        display = null;       
    }
    
    public void onResume() {}
    
    public void restartGame() {
        initDisplay();
    }
    
    public void resumeGame() {
        onResume();
    }

}
