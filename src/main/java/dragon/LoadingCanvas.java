/*
 * Shows three logo screens and then a loading screen, drawn by a background thread on an 80 ms
 * tick. The loading bar grows 6 px per tick while GameScreen2 is built and loaded in steps tied to
 * progress. Five ticks after the last step it hands the display to the game screen, ends the loop
 * and drops its references.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class LoadingCanvas extends GameCanvas implements Runnable {
    private MainMidlet midlet;
    private int width;
    private int height;
    private boolean running;
    private Thread thread;
    private int tipIndex;
    private int progress;
    private Graphics buffer;
    private boolean loaded;
    private int frameTick;
    private GameScreen2 gameScreen;
    private Image logoMobile;
    private Image logoPublisher;
    private Image logoStudio;
    private Image loadingBar;
    private int doneTimer;

    public LoadingCanvas(MainMidlet midlet) {
        // Passing false keeps key events coming to this canvas.
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        width = getWidth();
        height = getHeight();
        try {
            logoStudio = Image.createImage("/image/logo/cd.png");
            logoMobile = Image.createImage("/image/logo/mobile.png");
            logoPublisher = Image.createImage("/image/logo/feixun.png");
            loadingBar = Image.createImage("/image/ui/loading.png");
            System.out.println("loading completed! 1");
        } catch (IOException e) {
        }
        // This is the GameCanvas off-screen buffer. flushGraphics copies it to the display at the
        // end of each pass.
        buffer = getGraphics();
        buffer.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        running = true;
        thread = new Thread(this);
        // The thread starts only after every field it reads has been set.
        thread.start();
    }

    public final void run() {
        buffer.setColor(0xFFFFFF);
        buffer.fillRect(0, 0, width, height);
        while (running) {
            frameTick++;
            // frameTick 1 to 19, 20 to 39 and 40 to 59 each show one logo, about 1.6 s each.
            // Loading starts at tick 60.
            if (frameTick < 20) {
                buffer.setColor(0xFFFFFF);
                buffer.fillRect(0, 0, width, height);
                buffer.drawImage(logoMobile, (width - logoMobile.getWidth()) / 2, (height - logoMobile.getHeight()) / 2, 20);
            } else if (frameTick < 40) {
                buffer.setColor(0xFFFFFF);
                buffer.fillRect(0, 0, width, height);
                buffer.drawImage(logoPublisher, (width - logoPublisher.getWidth()) / 2, (height - logoPublisher.getHeight()) / 2, 20);
            } else if (frameTick < 60) {
                buffer.setColor(0xFFFFFF);
                buffer.fillRect(0, 0, width, height);
                buffer.drawImage(logoStudio, (width - logoStudio.getWidth()) / 2, (height - logoStudio.getHeight()) / 2, 20);
            } else {
                // Capped at 12, where the bar is 72 px wide.
                if (progress < 12) {
                    progress++;
                }
                buffer.setColor(0, 0, 0);
                buffer.fillRect(0, 0, getWidth(), getHeight());
                buffer.setColor(255, 255, 255);
                // A different one of the five tips shows on each tick, cycling.
                buffer.drawString(GameUtils.loadingTexts[tipIndex++ % 5], (width - 80) / 2, height / 2 - 25, 20);
                buffer.drawImage(loadingBar, (width - loadingBar.getWidth()) / 2, height / 2, 20);
                buffer.setColor(255, 0, 0);
                buffer.fillRect((width - loadingBar.getWidth()) / 2 + 4, height / 2 + 3, progress * 6, 4);
                // progress rises by one per tick up to 12, so each load step runs on exactly one
                // tick, in order: the screen is constructed at 1, before steps 5 to 12 use it.
                // loaded stops step 12 from running again while progress stays at 12.
                if (!loaded) {
                    if (progress == 1) {
                        gameScreen = new GameScreen2(midlet);
                    } else if (progress == 5) {
                        gameScreen.loadMenuImages();
                    } else if (progress == 8) {
                        gameScreen.loadChooseImages();
                    } else if (progress == 10) {
                        gameScreen.setupMenuLayers();
                    } else if (progress == 11) {
                        gameScreen.loadMusic();
                    } else if (progress == 12) {
                        gameScreen.startGame();
                        loaded = true;
                    }
                }
                if (loaded) {
                    doneTimer++;
                    // After five more ticks, the game screen takes the display. Clearing running
                    // lets this pass finish its flushGraphics and sleep, and then the loop exits.
                    if (doneTimer == 5) {
                        Display.getDisplay(midlet).setCurrent(gameScreen);
                        gameScreen = null;
                        running = false;
                        buffer = null;
                        midlet = null;
                        logoMobile = null;
                        logoPublisher = null;
                        logoStudio = null;
                        loadingBar = null;
                    }
                }
            }
            flushGraphics();
            try {
                // One tick every 80 ms, about 12.5 ticks per second.
                Thread.sleep(80L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
