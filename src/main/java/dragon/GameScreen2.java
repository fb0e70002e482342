/*
 * Runs the front-end screens of the game on one GameCanvas: a music prompt, the title menu, a
 * scrolling story, role and level selection, two text dialogs, a score table, and a loading screen
 * that builds a MainCanvas and hands the display to it. The static byte gameState picks what run()
 * paints each frame and how keyPressed reacts, so key handling only changes fields and the drawing
 * thread started by startGame renders them about every 80 ms. Images come from loadMenuImages,
 * loadChooseImages and setupMenuLayers, which the states drawing them rely on; states 1 and 8 skip
 * painting while chooseArrowImage or cloudImage is null. Static fields such as progress,
 * selectedIndex, genderIndex, taskDone and musicOn carry choices between screens and into the
 * game. Every method except the constructor first compares one gateKey field with an
 * AppLauncher.gateKeys entry and does nothing when they differ.
 */
package dragon;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import unnamed.AppLauncher;

/**
 * Layout uses fixed 240 by 320 pixel coordinates, with the background filled down to 332; only
 * state 12 reads getWidth and getHeight.
 */
public final class GameScreen2 extends GameCanvas implements Runnable {
     /**
      * Title menu cursor, 0 to 5, wrapped in both directions by keyPressed; the confirm switch
      * maps each value to an action and run maps it to a menuSprite frame.
      */
     private int menuIndex;
     /**
      * Always 0 or negative: it shifts the dialog, level-info and story text upward, and
      * keyPressed clamps it between 0 and a per-state lower limit.
      */
     private int scrollY;//文字滚动专用变量
     /**
      * run stores the start and end time of each frame here and sleeps for whatever is left of 80
      * ms.
      */
     private long frameStartMs;
     private long frameEndMs;
     private long frameTimeMs;
     /**
      * Counts loading frames from 1 up to 18; the values 1, 3, 5, 8, 14 and 18 trigger loading
      * work and the value times 4 gives the progress bar width. Nothing in this class resets it.
      */
     private int loadStep;
     /**
      * Static, so one player is shared by every instance; loadMusic creates it, playMusic and
      * showNotify start it, and stopMusic or the quit item close it and set it back to null.
      */
     private static Player musicPlayer = null;
     /**
      * Set by the answer to the music prompt; playMusic, stopMusic and showNotify act only while
      * it is true.
      */
     static boolean musicOn = false;
     private Graphics screenGraphics;
     private int animTick;
     /**
      * Loop condition of run; cleared by the quit item and when the loading screen hands the
      * display to the game canvas, which ends the drawing thread.
      */
     static boolean running;
     private Thread gameThread;
     private Image cloudImage;
     private Image fireImage;
     private Sprite fireSprite;
     /**
      * fireImage is cut into three frames of width/3, and this sequence cycles them in order.
      */
     private int[] fireFrames = {0, 1, 2};
     private Image headImage;
     private Sprite headSprite;
     private Image barImage;
     private Sprite barSprite;
     private Image titleImage;
     private Sprite titleSprite;
     private boolean inputLocked;//点击标志
     private Image menuImage;
     private Sprite menuSprite;
     private Image arrowImage;
     private Sprite arrowSprite;
     private Image backImage;
     private Image cancelImage;
     private Image okImage;
     private Image chooseArrowImage;
     private Image upCloudImage;
     private Image downCloudImage;
     /**
      * Left edges of two copies of each cloud strip; the top pair scrolls left and the bottom pair
      * scrolls right, each copy jumping past its partner when it leaves the screen.
      */
     private int upCloudX;
     private int upCloudX2;
     private int downCloudX;
     private int downCloudX2;
     private Image frameImage;
     private Image roleImage;
     private Image maleImage;
     private Image femaleImage;
     private Image mapImage;
     private Image passMapImage;
     private Image passImage;
     /**
      * One pixel offset per level index 0 to 4, measured from the map image's top-left corner,
      * marking where the level marker points.
      */
     private int[][] markPositions = {{68, 30}, {34, 37}, {96, 41}, {24, 72}, {60, 59}};
     /**
      * Both flip between 1 and -1 every few ticks to bob the two menu arrows by two pixels.
      */
     private int arrowDir = 1;
     private int arrowOffset = -1;
     private Image kuangImage;
     private TileMapLayer mapLayer;              //对话框边框
     private TileMapLayer menuLayer;             //关卡信息框
     /**
      * Frame counter for the level and role screens; markers and arrows are drawn only when it is
      * a multiple of 3, so they blink.
      */
     private int tickCount;
     /**
      * Tile indexes for the 9 by 10 dialog frame in row order: 1, 3, 7 and 9 sit at the corners, 2
      * and 8 fill the top and bottom rows, 4 and 6 the sides, and 5 the inside.
      */
     private int[] frameSeqA = {
         1, 2, 2, 2, 2, 2, 2, 2, 3,  //行1
         4, 5, 5, 5, 5, 5, 5, 5, 6,  //行2
         4, 5, 5, 5, 5, 5, 5, 5, 6, //行3
         4, 5, 5, 5, 5, 5, 5, 5, 6, // 行4
         4, 5, 5, 5, 5, 5, 5, 5, 6, // 行5
         4, 5, 5, 5, 5, 5, 5, 5, 6, // 行6
         4, 5, 5, 5, 5, 5, 5, 5, 6, // 行7
         4, 5, 5, 5, 5, 5, 5, 5, 6, // 行8
         4, 5, 5, 5, 5, 5, 5, 5, 6, // 行9
         7, 8, 8, 8, 8, 8, 8, 8, 9 // 行10
     };
     /**
      * Same layout as frameSeqA for the 11 by 3 level info box.
      */
     private int[] frameSeqB = {
         1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, //行1
         4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, //行2
         7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9 //行3
     };
     /**
      * Frames waited after the story text has scrolled out, before switching to role selection.
      */
     private int scrollDelay;
     /**
      * Screen codes: 1 title menu, 3 and 4 text dialogs, 5 and 6 loading, 8 level select, 9 role
      * select, 10 story, 11 scores, 12 music prompt. Static, so it keeps its value across
      * instances until startGame sets it.
      */
     private static byte gameState = 0;
     /**
      * Set from the saved level when continuing and reset to 0 when progress is cleared.
      */
     static int progress;
     /**
      * Selected level index 0 to 4, wrapped by left and right keys; it indexes taskTitles,
      * taskDone and markPositions and decides whether the dragon is loaded.
      */
     static int selectedIndex = 2;
     static int genderIndex;//0表示男，1表示女
     private MainCanvas world;
     private static Font font;
     static int fontCharWidth;
     static int fontLineHeight;
     /**
      * One completion flag per level; when all five are true the level screen shows the ending
      * text and a confirm resets every flag.
      */
     static boolean[]taskDone={false,false,false,false,false};
     private MainMidlet midlet;
     private boolean autoMode;//等待任意键
     private int loadingFrame;//加载数据帧
     /**
      * Frames shown after loading completes; the switch to the game canvas happens when it reaches
      * 8.
      */
     private int exitCounter;
     private String[] taskTitles = {"火之峡谷:", "砂之大地:", "风之漩涡:", "冰之海洋:", "龙之洞穴:", };//地图名字
     private ScoreStore saveData;//保存数据
     /**
      * Read once in the constructor; the continue item only works while it is true.
      */
     private boolean hasSave;
     /**
      * Set at the last loading step so that no loading step runs again while the last frames are
      * shown.
      */
     private boolean loadDone;
     private Image loadingImage;//loading图片

     /**
      * super(false) leaves key events on, so keyPressed still receives them. When the save store
      * reports isSaved true, the menu cursor starts on item 1.
      */
     GameScreen2(MainMidlet midlet) {
       super(false);
       this.setFullScreenMode(true);//获得全屏
       this.midlet = midlet;
       // Character width is measured on a full-width CJK glyph, and both values are static and
       // shared.
       font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
       fontCharWidth = font.charWidth('好');
       fontLineHeight = font.getHeight();
       // The store is loaded before isSaved is queried, so hasSave reflects what the store found
       // at construction.
       this.saveData = new ScoreStore();
       this.saveData.load();
       this.hasSave = this.saveData.isSaved();
       if (this.hasSave) {
           this.menuIndex = 1;
       }
   }

     /**
      * Level select when MainCanvas reports stageCleared or exitRequested; the menu with all
      * progress cleared when gameOver; otherwise the music prompt with a wait for any key. Then
      * the drawing thread starts.
      */
     final void startGame() {
       if (gateKey2 != AppLauncher.gateKeys[2]) {
           return;
       }
       if (MainCanvas.stageCleared || MainCanvas.exitRequested) {
           gameState = 8;
           autoMode = false;
           inputLocked = false;
       }
       else if (MainCanvas.gameOver) {
           gameState = 1;
           // inputLocked stays set until run's state 1 sees the head sprite at its resting height,
           // so keys are ignored during the slide-in.
           inputLocked = true;
           autoMode = false;
           for (int i = 0; i < taskDone.length; i++) {
               taskDone[i] = false;
           }
           progress = 0;
           selectedIndex = 2;
           genderIndex = 0;
       }
       else {
           gameState = 12;
           autoMode = true;
           inputLocked = true;
       }
       // Each call starts another thread on this object; running is static and is the only thing
       // that stops the loop.
       running = true;
       gameThread = new Thread(this);
       gameThread.start();
   }

     /**
      * Images already held are not reloaded, so calling this again only fills the gaps;
      * loadingImage is the exception and is created on every call. An IOException stops loading at
      * the failing image and leaves the rest null.
      */
     final void loadMenuImages() {
       if (gateKey4 != AppLauncher.gateKeys[4]) {
           return;
       }
       try {
           if (this.menuImage == null) {
               this.menuImage = Image.createImage("/image/ui/menu.png");
           }
           if (this.cloudImage == null) {
               this.cloudImage = Image.createImage("/image/ui/cloud.png");
           }
           if (this.fireImage == null) {
               this.fireImage = Image.createImage("/image/ui/fire.png");
           }
           if (this.titleImage == null) {
               this.titleImage = Image.createImage("/image/ui/title.png");
           }
           if (this.backImage == null) {
               this.backImage = Image.createImage("/image/ui/back.png");
           }
           if (this.okImage == null) {
               this.okImage = Image.createImage("/image/ui/ok.png");
           }
           if (this.cancelImage == null) {
               this.cancelImage = Image.createImage("/image/ui/cancel.png");
           }
           this.loadingImage = Image.createImage("/image/ui/loading.png");
           if (this.headImage == null) {
               this.headImage = Image.createImage("/image/ui/head.png");
           }
           if (this.barImage == null) {
               this.barImage = Image.createImage("/image/ui/bar.png");
           }
           if (this.arrowImage == null) {
               this.arrowImage = Image.createImage("/image/ui/menuarrow.png");
           }
           if (this.arrowSprite == null) {
               // The arrow image holds two frames stacked vertically, so each frame is half its
               // height; run uses frame 0 above the menu bar and frame 1 below it.
               this.arrowSprite = new Sprite(this.arrowImage, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
           }
           if (this.headSprite == null) {
               this.headSprite = new Sprite(this.headImage, this.headImage.getWidth(), this.headImage.getHeight());
               // The head starts just above the screen, horizontally centered; the title starts
               // higher still, overlapping it by 20 pixels, so both slide in together.
               this.headSprite.setPosition((240 - this.headSprite.getWidth()) / 2, 0 - this.headSprite.getHeight());
           }
           if (this.titleSprite == null) {
               this.titleSprite = new Sprite(this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight());
               this.titleSprite.setPosition((240 - this.titleSprite.getWidth()) / 2, -this.headSprite.getHeight() - this.titleImage.getHeight() + 20);
           }
           if (this.barSprite == null) {
               this.barSprite = new Sprite(this.barImage, this.barImage.getWidth(), this.barImage.getHeight());
               // The bar starts at y 320, just below the visible area, and rises while the head
               // descends.
               this.barSprite.setPosition((240 - this.barSprite.getWidth()) / 2, 320);
           }
           if (this.fireSprite == null) {
               this.fireSprite = new Sprite(this.fireImage, this.fireImage.getWidth() / 3, this.fireImage.getHeight());
               this.fireSprite.setFrameSequence(this.fireFrames);
           }
           if (this.menuSprite == null) {
               // The menu image holds eight frames stacked vertically; run uses frame 0 for the
               // blinking prompt and frames 1 to 5 and 7 for the six menu items.
               this.menuSprite = new Sprite(this.menuImage, this.menuImage.getWidth(), this.menuImage.getHeight() / 8);
           }
           // From here on only the sprites are used, so these Image fields are cleared; the null
           // checks above then reload them if the sprites were dropped too.
           this.arrowImage = null;
           this.titleImage = null;
           this.fireImage = null;
           this.menuImage = null;
           this.headImage = null;
           this.barImage = null;
       }
       catch (IOException ex) {
           System.out.println("加载资源出错，菜单");
       }
   }

     /**
      * Drops the menu sprites, clouds and tile layers so the loading screen can free memory before
      * building the game; backImage and cancelImage are cleared by the caller.
      */
     private void releaseMenuImages() {
       if (gateKey1 != AppLauncher.gateKeys[1]) {
           return;
       }
       this.cloudImage = null;
       this.arrowSprite = null;
       this.headSprite = null;
       this.titleSprite = null;
       this.barSprite = null;
       this.fireSprite = null;
       this.menuSprite = null;
       this.mapLayer = null;
       this.menuLayer = null;
       this.okImage = null;
   }

     /**
      * Loads the level and role selection art, each image only when missing, then places the cloud
      * strips. upCloudImage must load, because its width is read at the end of the try block.
      */
     final void loadChooseImages() {
       if (gateKey4 != AppLauncher.gateKeys[4]) {
           return;
       }
       try {
           if (this.chooseArrowImage == null) {
               this.chooseArrowImage = Image.createImage("/image/choose/arrow.png");
           }
           if (this.upCloudImage == null) {
               this.upCloudImage = Image.createImage("/image/choose/upcloud.png");
           }
           if (this.downCloudImage == null) {
               this.downCloudImage = Image.createImage("/image/choose/downcloud.png");
           }
           if (this.frameImage == null) {
               this.frameImage = Image.createImage("/image/choose/frame.png");
           }
           if (this.roleImage == null) {
               this.roleImage = Image.createImage("/image/choose/role.png");
           }
           if (this.maleImage == null) {
               this.maleImage = Image.createImage("/image/choose/male.png");
           }
           if (this.femaleImage == null) {
               this.femaleImage = Image.createImage("/image/choose/female.png");
           }
           if (this.passMapImage == null) {
               this.passMapImage = Image.createImage("/image/choose/passmap.png");
           }
           if (this.mapImage == null) {
               this.mapImage = Image.createImage("/image/choose/map.png");
           }
           if (this.passImage == null) {
               this.passImage = Image.createImage("/image/choose/pass.png");
           }
           // The span is the cloud width times one more tile than fits in 240 pixels; for a 64
           // pixel wide cloud it is (3 + 1) * 64 = 256, so the second top copy starts one span
           // right of the first.
           this.upCloudX2 = (240 / this.upCloudImage.getWidth() + 1) * this.upCloudImage.getWidth();
         this.downCloudX = 240;
         // The second bottom copy starts one span to the left; the first starts at the right edge
         // and is rewrapped on its first move.
         this.downCloudX2 = -(240 / this.upCloudImage.getWidth() + 1) * this.upCloudImage.getWidth();
       }
       catch (IOException ex) {
         System.out.println("加载资源出错，菜单");
       }
   }

     /**
      * Builds the two tile frames from kuang.png and fills them with the tile sequences. The image
      * and both arrays are cleared afterwards, so this must run once before any state that draws
      * mapLayer or menuLayer.
      */
     final void setupMenuLayers() {
       if (gateKey7 != AppLauncher.gateKeys[7]) {
         return;
       }
       if (this.kuangImage == null) {
         try {
           this.kuangImage = Image.createImage("/image/ui/kuang.png");
         }
         catch (IOException ex) {
         }
       }
       this.mapLayer = new TileMapLayer(9, 10, this.kuangImage, 16, 16);
       this.menuLayer = new TileMapLayer(11, 3, this.kuangImage, 16, 16);
       LevelScene.fillTileMap(this.mapLayer, this.frameSeqA);
       LevelScene.fillTileMap(this.menuLayer, this.frameSeqB);
       // The tile arrays are set to null here, so a second call would pass null to
       // LevelScene.fillTileMap.
       this.kuangImage = null;
       this.frameSeqA = null;
       this.frameSeqB = null;
   }

     /**
      * Creates the menu MIDI player once; later calls return while a player exists. If creation
      * fails the player stays null and playMusic and showNotify do nothing.
      */
     final void loadMusic() {
       if (gateKey0 != AppLauncher.gateKeys[0]) {
         return;
       }
       if (musicPlayer != null) {
         return;
       }
       else {
         InputStream localInputStream = this.getClass().getResourceAsStream("/image/music/menu.mid");
         try {
           musicPlayer = Manager.createPlayer(localInputStream, "audio/midi");
         }
         catch (Exception ex) {
           System.out.println("加载音乐出错..菜单");
         }
         if (musicPlayer == null) {
           return;
         }
         musicPlayer.setLoopCount( -1); //循环无限次
         try {
           musicPlayer.prefetch(); //开始播放的准备
         }
         catch (Exception ex) {
           System.out.println("音乐出错..菜单");
         }
       }
   }

     /**
      * Starts playback only when the player answered yes to the music prompt and a player was
      * loaded; the player's loop count was set to repeat without end.
      */
     static void playMusic() {
       if (gateKey6 != AppLauncher.gateKeys[6]) {
         return;
       }
       if (musicOn && musicPlayer != null) {
         try {
           musicPlayer.start();
         }
         catch (MediaException ex1) {
           ex1.printStackTrace();
         }
       }
   }

     /**
      * Nothing happens while musicOn is false, so an unopened or already closed player is not
      * touched; any exception during stop or close is ignored, and the player is then left as it
      * was.
      */
     private static void stopMusic() {
       if (gateKey2 != AppLauncher.gateKeys[2]) {
         return;
       }
       if (musicOn) {
         try {
           musicPlayer.stop();
           musicPlayer.close();
           musicPlayer = null;
         }
         catch (Exception ex) {
         }
       }
   }

     /**
      * Paints the shared title background: black down to 332, a red-orange field over 0 to 320, a
      * row of fire along the bottom and clouds along the top. fireSprite and cloudImage must
      * already be loaded.
      */
     private void drawSky(Graphics g) {
       if (gateKey5 != AppLauncher.gateKeys[5]) {
         return;
       }
        //绘制好背景
       g.setColor(0);
       g.fillRect(0, 0, 240, 332);//填充
       g.setColor(242, 71, 33);
       g.fillRect(0, 0, 240, 320);
        //绘制火精灵
       for (int i = 0; i < 240 / this.fireSprite.getWidth() + 1; i++) {
         this.fireSprite.setPosition(i * this.fireSprite.getWidth(),
                                     320 - this.fireSprite.getHeight());
         this.fireSprite.paint(g);
       }
       // Advanced once per call, after painting, so every fire tile shows the same frame and the
       // whole row animates together.
       this.fireSprite.nextFrame();
       for (int i = 0; i < 240 / this.cloudImage.getWidth() + 1; i++) {
         g.drawImage(this.cloudImage, i * this.cloudImage.getWidth(), 0, 20);
       }
   }

     /**
      * Centers the dialog frame in the 240 by 320 area each time it is painted.
      */
     private void drawMapLayer(Graphics g) {
       if (gateKey2 != AppLauncher.gateKeys[2]) {
         return;
       }
       this.mapLayer.setPosition( (240 - this.mapLayer.getWidth()) / 2,
                                (320 - this.mapLayer.getHeight()) / 2);
       this.mapLayer.paint(g);
   }

     /**
      * Element 0 of str is the title and the remaining elements are body lines, drawn in a box
      * over the sky background with a back icon at bottom right.
      */
     private void drawDialog(Graphics g, String[] str) {
       if (gateKey2 != AppLauncher.gateKeys[2]) {
         return;
       }
       drawSky(g);
       drawMapLayer(g);
        //绘制对话框title,tips
       g.setColor(16777215);
       // Anchor 17 is HCENTER with TOP, so the title is centered at x 120, halfway down the first
       // 32 pixels of the frame.
       g.drawString(str[0], 120,
                   (320 - this.mapLayer.getHeight() + 32 - fontLineHeight) / 2,
                   17);
        //绘制对话框右下反回图片
       g.drawImage(this.backImage, 240 - this.backImage.getWidth() - 5,
                   320 - this.backImage.getHeight() - 5, 20);
       // Body text is clipped to the frame below the title rows, so lines pushed up by a negative
       // scrollY disappear instead of overwriting the title.
       g.setClip(this.mapLayer.getX(), this.mapLayer.getY() + 33, this.mapLayer.getWidth(), this.mapLayer.getHeight() - 36); //只在框内绘制文字
        //绘制对话框描述的文字
       for (int i = 1; i < str.length; i++) {
         g.drawString(str[i], (240 - this.mapLayer.getWidth()) / 2 + 6,
                     (320 - this.mapLayer.getHeight()) / 2 + 32 +
                     (i - 1) * (fontLineHeight + 1) + this.scrollY, 20);
       }
       // Restores the full clip, including the 12 rows below 320, for the next drawing.
       g.setClip(0, 0, 240, 332);
   }

     /**
      * Paints the sky for the level and role screens and moves both cloud strips 4 pixels per
      * call, so cloud speed follows the frame rate.
      */
     private void drawChooseBackground(Graphics g) {
       if (gateKey4 != AppLauncher.gateKeys[4]) {
         return;
       }
       g.setColor(0);
       g.fillRect(0, 0, 240, 332);
       g.setColor(0, 154, 239);
       g.fillRect(0, 0, 240, 320);
        //绘制上面的云彩
       this.upCloudX -= 4;
       this.upCloudX2 -= 4;
       if (this.upCloudImage != null) {
         if (this.upCloudX <=
             -(240 / this.upCloudImage.getWidth() + 1) *
             this.upCloudImage.getWidth()) {
           this.upCloudX = (240 / this.upCloudImage.getWidth() + 1) *
               this.upCloudImage.getWidth();
         }
         if (this.upCloudX2 <=
             -(240 / this.upCloudImage.getWidth() + 1) *
             this.upCloudImage.getWidth()) {
           this.upCloudX2 = (240 / this.upCloudImage.getWidth() + 1) *
               this.upCloudImage.getWidth();
         }
       }
       int i;
       for (i = 0; (i < 240 - this.upCloudImage.getWidth() + 1) &&
            (this.upCloudImage != null); i++) {
         g.drawImage(this.upCloudImage,
                     this.upCloudX + this.upCloudImage.getWidth() * i, 0, 20);
         g.drawImage(this.upCloudImage,
                     this.upCloudX2 + this.upCloudImage.getWidth() * i, 0, 20);
       }
        //绘制下面的云彩
       this.downCloudX += 4;
       this.downCloudX2 += 4;
       if (this.downCloudX >= 240) {
         this.downCloudX = this.downCloudX2 -
             (240 / this.downCloudImage.getWidth() + 1) *
             this.downCloudImage.getWidth();
       }
       if (this.downCloudX2 >= 240) {
         this.downCloudX2 = this.downCloudX -
             (240 / this.downCloudImage.getWidth() + 1) *
             this.downCloudImage.getWidth();
       }
       for (i = 0; i < 240 - this.downCloudImage.getWidth() + 1; i++) {
         g.drawImage(this.downCloudImage,
                     this.downCloudX + this.downCloudImage.getWidth() * i,
                     320 - this.downCloudImage.getHeight(), 20);
         g.drawImage(this.downCloudImage,
                     this.downCloudX2 + this.downCloudImage.getWidth() * i,
                     320 - this.downCloudImage.getHeight(), 20);
       }
        //绘制虚框
       if (gameState == 9) {
         if (this.frameImage != null) {
           g.drawImage(this.frameImage,
                       (240 - this.frameImage.getWidth()) / 2,
                       (320 - this.frameImage.getHeight()) / 2, 20);
         }
       }
       else if (this.frameImage != null) {
         g.drawImage(this.frameImage,
                     (240 - this.frameImage.getWidth()) / 2,
                     (320 - this.frameImage.getHeight()) / 2 - 20, 20);
       }
   }




     /**
      * True only when all five flags are set.
      */
     private static boolean allTasksDone() {
       if (gateKey4 != AppLauncher.gateKeys[4]) {
         return false;
       }
       for (int i = 0; i < taskDone.length; i++) {
         if (taskDone[i] == false) {
           return false;
         }
       }
       return true;
   }


     /**
      * Fills the level info box: the scrolling ending text once every level is done, otherwise the
      * selected level's name and a done or not-done line.
      */
     private void drawTasks(Graphics g) {
       if (gateKey2 != AppLauncher.gateKeys[2]) {
         return;
       }
       // The clip is two text lines tall, centered in a 48 pixel band at the top of the box; with
       // a 12 pixel line height the band starts 12 pixels into the box and is 25 pixels high.
       g.setClip(0, this.menuLayer.getY() + (48 - 2 * fontLineHeight) / 2,
                 240, 2 * fontLineHeight + 1);
       if (allTasksDone()) {
         for (int i = 0; i < GameUtils.endingTexts.length; i++) {
//        完成所有任务时，绘制提示文字
           g.drawString(GameUtils.endingTexts[i],
                     (240 - 8 * fontLineHeight) / 2,
                     this.menuLayer.getY() + (48 - 2 * fontLineHeight) / 2 +
                     this.scrollY + i * fontLineHeight, 20);
         }
       }else {
//      绘制任务信息
         g.drawString(this.taskTitles[selectedIndex], 15,
                     this.menuLayer.getY() + (48 - 2 * fontLineHeight) / 2, 20);
//        绘制 是否任务已完成
         if (taskDone[selectedIndex]) {
           g.drawString("任务完成！", 15,
                       this.menuLayer.getY() + 25, 20);
         } else {
           g.drawString("开始冒险之旅！", 15,
                       this.menuLayer.getY() + 25, 20);
         }
       }
//     重新设置裁剪区域为整个画布
       g.setClip(0, 0, 240, 320);
   }
     /**
      * Handles keys by gameState only; it changes state fields and never paints, except the
      * flushGraphics in the continue item. Number keys and the negative codes listed with them act
      * the same.
      */
     public final void keyPressed(int key) {
       if (gateKey3 != AppLauncher.gateKeys[3]) {
           return;
       }
//     输入未锁定且在等待按键时，任意键只退出等待状态
       if (!this.inputLocked && this.autoMode && (key != 0)) {
           this.autoMode = false;
           return;
       }
       // KEY_NUM2 and -1 move up. The menu cursor wraps 0..5, and dialog text scrolls back
       // toward the top, clamped at scrollY 0.
       if ((key == KEY_NUM2) || (key == -1)) {
           switch (gameState) {
             case 1:
               menuIndex--;
               if (menuIndex < 0) {
                 menuIndex = 5;
                 return;
               }
               break;
             case 3:
             case 4:
               scrollY += fontLineHeight + 1;
               if (scrollY >= 0) {
                 scrollY = 0;
                 return;
               }
               break;
             case 8:
               scrollY += fontLineHeight;
               if (scrollY >= 0) {
                 scrollY = 0;
                 return;
               }
               break;
           }
       return;
       }
        //键盘 4 || 左
       if (key == KEY_NUM4 || key == -3) {
         switch (gameState) {
           case 8:
           selectedIndex--;
         if (selectedIndex < 0) {
           selectedIndex = 4;
             return;
           }
           break;

         case 9:
           genderIndex--;
           if (genderIndex < 0) {
             genderIndex = 1;
             return;
           }
           break;
         }

       return;

         }

//     键盘 6 || 右
         if (key == KEY_NUM6 || key == -4) {
           switch (gameState) {
             case 8:
           selectedIndex++;
         if (selectedIndex > 4) {
           selectedIndex = 0;
             return;
           }
           break;
         case 9:
           genderIndex++;
           if (genderIndex > 1) {
             genderIndex = 0;
             return;
           }
           break;
         }

          return;
         }

       //  键盘 8 || 下

         if (key == KEY_NUM8 || key == -2) {
           switch (gameState) {
         case 1:
           menuIndex++;
           if (menuIndex > 5) {
             menuIndex = 0;
             return;
           }
           break;
         case 3:
           scrollY -= (fontLineHeight + 1);
           // The help dialog scrolls at most five lines; with a 12 pixel line height each step is
           // 13 pixels and the limit is -65.
           if (scrollY <= -5 * (fontLineHeight + 1)) {
             scrollY = -5 * (fontLineHeight + 1);
             return;
           }
           break;
         case 4:
           scrollY -= (fontLineHeight + 1);
           // The second dialog allows ten lines, twice the help dialog's range.
           if (scrollY <= -10 * (fontLineHeight + 1)) {
             scrollY = -10 * (fontLineHeight + 1);
             return;
           }
           break;
         case 8:
           scrollY -= fontLineHeight;
           // The level ending text scrolls in plain line heights, four lines at most, matching the
           // stride drawTasks uses.
           if (scrollY <= -4 * fontLineHeight) {
             scrollY = -4 * fontLineHeight;
             return;

         }
           break;
         }
       return;
       }

       // KEY_NUM5, -5 and -6 act the same and confirm the current choice.
       if (key == KEY_NUM5 || key == -5 || key == -6) {
           // inputLocked blocks confirm until the title slide-in has finished.
           if (gameState == 1 && !this.inputLocked) {
               switch (this.menuIndex) {
                 case 0:
                   // The story item needs autoMode cleared, which the first key press in state 1
                   // already does.
                   if (!this.autoMode) {
                     gameState = 10;
                     this.scrollY = 0;
                     return;
                   }
                   return;
                 case 1:
                   // The saved values fill progress, genderIndex and selectedIndex. saveData is
                   // then dropped, with a gc and 100 ms pause, before state 6 loads the level; the
                   // menu art is dropped there, on the drawing thread, which may still be painting
                   // the menu.
                   if (this.hasSave) {
                     this.saveData.loadScores();
                     progress = this.saveData.getSavedLevel();
                     genderIndex = this.saveData.getSavedGender();
                     selectedIndex = this.saveData.getSavedSelection();
                     flushGraphics();
                     this.world = null;
                     this.saveData = null;
                     System.gc();
                     try {
                         Thread.sleep(100L);
                     }
                     catch (InterruptedException ex1) {
                         ex1.printStackTrace();
                     }
                   }
                   else {
                     this.menuIndex = 0;
                     return;
                   }
                   gameState = 6;
                   return;
                 case 2:
                   gameState = 3;
                   this.scrollY = 0;
                   return;
                 case 3:
                   gameState = 11;
                   // The store is reloaded before the score table is shown, so highScores matches
                   // what is stored.
                   this.saveData.load();
                   this.saveData.loadScores();
                   this.scrollY = 0;
                   return;
                 case 4:
                   gameState = 4;
                   this.scrollY = 0;
                   return;
                 case 5:
                   // Clearing running ends the drawing loop before the midlet is asked to quit.
                   running = false;
                   if (musicPlayer != null) {
                       musicPlayer.close();
                       musicPlayer = null;
                   }
                   this.midlet.quit();
                   return;
               }

           }
           else if (gameState == 8) {
               // A level can only be started when it is not yet done; while every level is done
               // the confirm instead resets all progress and returns to the title menu with the
               // slide-in lock on.
               if (!taskDone[selectedIndex] && !allTasksDone()) {
                   gameState = 5;
                   System.gc();
                   try {
                       Thread.sleep(100L);
                   }
                   catch (InterruptedException ex2) {
                       ex2.printStackTrace();
                   }
               }
               else if (allTasksDone()) {
                   for (int i = 0; i < taskDone.length; i++) {
                       taskDone[i] = false;
                   }
                   progress = 0;
                   selectedIndex = 2;
                   genderIndex = 0;
                   gameState = 1;
                   this.inputLocked = true;
                   this.autoMode = false;
               }
           }
           else if (gameState == 9) {
               gameState = 8;
               this.scrollY = 0;
               return;
           }
           else if (gameState == 10) {
               this.scrollY = 0;
               gameState = 9;
               return;
           }
       // Answer yes to the music prompt: the title menu appears with autoMode still set, so the
       // blinking prompt shows first.
       if (gameState == 12) {
               gameState = 1;//返回游戏首页
               musicOn = true;
               playMusic();
           }
       }
      // Back key: leaves dialogs, scores and loading for the title menu, steps back from level to
      // role selection, and from role selection to the title menu.
      if (key == -7) {
           switch (gameState) {
             case 3:
             case 4:
             case 5:
             case 11:
               gameState = 1;
               return;
             case 8:
               // While every level is done the back key does nothing here; only confirm leaves the
               // screen.
               if (!allTasksDone()) {
                 gameState = 9;
               }
               return;
             case 9:
               gameState = 1;
               this.inputLocked = true;
               this.autoMode = false;
               return;
             // Answer no to the music prompt; stopMusic runs while musicOn may still be false, in
             // which case it does nothing.
             case 12:
               stopMusic();
               gameState = 1;
               musicOn = false;
           }
       return;
       }

     }

     /**
      * Drawing loop of the thread created by startGame. Each pass resets the clip, paints the
      * current gameState, flushes, and sleeps out the rest of 80 ms, until running becomes false.
      */
     public final void run() {
       if (gateKey2 != AppLauncher.gateKeys[2]) {
         return;
       }
       this.screenGraphics = getGraphics();
       this.screenGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
       int i = 0;
       this.screenGraphics.setColor(0);
       // Clears the whole buffer once, including the 12 rows below 320 that later frames mostly
       // leave alone.
       this.screenGraphics.fillRect(0, 0, 240, 332);
       while (running) {
         this.frameStartMs = System.currentTimeMillis();
         this.screenGraphics.setClip(0, 0, 240, 320);
         switch (gameState) {
           case 6:
           case 5:
             // Both loading states take one step per frame; the bar is loadStep * 4 pixels wide,
             // so it reaches 72 pixels at step 18.
             if (this.loadStep < 18) {

               this.loadStep++;
             }
             i = this.loadStep;
             this.screenGraphics.setColor(0, 0, 0);
             this.screenGraphics.fillRect(0, 0, 240, 332);
             this.screenGraphics.setColor(255, 255, 255);
             // Cycles through five loading strings, one per frame.
             this.screenGraphics.drawString(GameUtils.loadingTexts[
                     this.loadingFrame++ % 5], 80, 135, 20);
             this.screenGraphics.drawImage(this.loadingImage,
                                           (240 - this.loadingImage.getWidth()) /
                                           2, 160, 20);
             this.screenGraphics.setColor(255, 0, 0);
             this.screenGraphics.fillRect( (240 - this.loadingImage.getWidth()) /
                                          2 + 4, 163, i << 2, 4);
             if (!this.loadDone) {
               try {
                 // Loading is split over frames so the screen keeps updating; each step first runs
                 // the garbage collector and pauses 100 ms, and an exception is printed while the
                 // following steps still run on later frames.
                 if (this.loadStep == 1) {
                   stopMusic();
                   releaseMenuImages();
                   this.chooseArrowImage = null;
                   this.upCloudImage = null;
                   this.downCloudImage = null;
                   this.frameImage = null;
                   this.roleImage = null;
                   this.maleImage = null;
                   this.femaleImage = null;
                   this.passMapImage = null;
                   this.mapImage = null;
                   this.passImage = null;
                   this.backImage = null;
                   this.cancelImage = null;
                   System.gc();
                   Thread.sleep(100L);
                   // The game canvas is created only after the menu art and player are released,
                   // and its later loading calls depend on it existing.
                   this.world = new MainCanvas(this.midlet);
                 }
                 else if (this.loadStep == 3) {
                   System.gc();
                   Thread.sleep(100L);
                   this.world.loadHintBox();
                   this.world.loadImages();
                 }
                 else if (this.loadStep == 5) {
                   System.gc();
                   Thread.sleep(100L);
                   this.world.initStage();
                   this.world.stage.loadHero();
                   // Odd level indexes, 1 and 3, also load the dragon.
                   if ( (selectedIndex % 2) == 1) {
                     this.world.stage.loadDragon();
                   }
                 }
                 else if (this.loadStep == 8) {
                   System.gc();
                   Thread.sleep(100L);
                   this.world.stage.loadStage();
                   this.world.stage.loadBullets();
                 }
                 else if (this.loadStep == 14) {
                   System.gc();
                   Thread.sleep(100L);
                   this.world.stage.loadBombs();
                   this.world.stage.loadBoss();
                   this.world.stage.loadFlyers();
                   this.world.stage.loadBesideBoss();
                   this.world.stage.loadSideBoss();
                 }
                 else if (this.loadStep == 18) {
                   System.gc();
                   Thread.sleep(100L);
                   this.world.stage.loadSmallBoss();
                   this.world.stage.loadWowoBoss();
                   this.world.stage.loadBigBoss();
                   GameScreen.loadExplosion();
                   // The last step starts the game's music and thread while this screen still
                   // shows the loading bar for a few frames.
                   this.world.playMusic();
                   this.world.startThread();
                   this.loadDone = true;
                 }
               }
               catch (Exception ex) {
                 ex.printStackTrace();
               }
             }
//           loadDone 为true 后再显示几帧，然后切换到游戏画面
             if ( (loadDone == true) && (exitCounter++ == 8)) {
               running = false;
               // Handing the display to the game canvas and clearing running ends this loop; the
               // fields are cleared so this screen holds no game data.
               Display.getDisplay(midlet).setCurrent(world);
               world = null;
               this.midlet = null;
               this.loadingImage = null;
             }
             break;
           // Level select: sky, the full or completed map, a blinking marker at the selected
           // level, the info box, and soft-key icons that depend on whether every level is done.
           case 8:
           //关卡选择
             this.tickCount++;
             if (this.chooseArrowImage != null && cloudImage != null) {
              drawChooseBackground(this.screenGraphics);
              if (allTasksDone()) {
                 if (this.passMapImage != null) {
                   this.screenGraphics.drawImage(this.passMapImage,
                                                 (240 -
                       this.passMapImage.getWidth()) / 2,
                   (320 -
                    this.passMapImage.getHeight()) / 2 - 20, 20); //通关图片
                }
              } else if (this.mapImage != null) {
                  this.screenGraphics.drawImage(this.mapImage, (240 - this.mapImage.getWidth()) / 2, (320 - this.mapImage.getHeight()) / 2 - 20, 20);
             }

               if (this.tickCount % 3 == 0) {
                   if (taskDone[selectedIndex]) {
                       if (this.passImage != null) {
                           // The marker's bottom edge lands on the mark point: for index 2 it is
                           // drawn at map left + 96, and at map top + 41 minus the marker height
                           // minus the 20 pixel lift of the map.
                           this.screenGraphics.drawImage(this.passImage, (240 - this.mapImage.getWidth()) / 2 + this.markPositions[selectedIndex][0], (320 - this.mapImage.getHeight()) / 2 + this.markPositions[selectedIndex][1] - this.passImage.getHeight() - 20, 20);
                       }
                   }
                   else if (this.chooseArrowImage != null) {
                       this.screenGraphics.drawImage(this.chooseArrowImage, (240 - this.mapImage.getWidth()) / 2 + this.markPositions[selectedIndex][0], (320 - this.mapImage.getHeight()) / 2 + this.markPositions[selectedIndex][1] - this.chooseArrowImage.getHeight() - 20, 20);
                   }
               }
               if (this.menuLayer != null) {
                   this.menuLayer.setPosition(0, 320 - this.menuLayer.getHeight() - 20);
                   this.menuLayer.paint(this.screenGraphics);
               }
               this.screenGraphics.setColor(0);
               drawTasks(this.screenGraphics);
               this.screenGraphics.setColor(255, 255, 255);
               drawTasks(this.screenGraphics);
               // With every level done only the confirm icon is drawn, matching keyPressed where
               // the back key does nothing in that case.
               if (allTasksDone()) {
                   if (this.okImage != null) {
                       this.screenGraphics.drawImage(this.okImage, 2, 320 - this.okImage.getHeight() - 2, 20);
                   }
               }
               else {
                   if (this.cancelImage != null) {
                       this.screenGraphics.drawImage(this.cancelImage, 240 - this.cancelImage.getWidth() - 2, 320 - this.cancelImage.getHeight() - 2, 20);
                   }

                   if (this.okImage != null) {
                       this.screenGraphics.drawImage(this.okImage, 2, 320 - this.okImage.getHeight() - 2, 20);
                    }
                 }
             }
           break;
         // Role select: male is drawn at the left of the role picture, female one image width plus
         // 6 pixels to the right, with a blinking arrow centered over a 60 pixel slot at offset 0
         // or 66.
         case 9:
           drawChooseBackground(this.screenGraphics);                         //角色选择
           this.screenGraphics.drawImage(this.roleImage, (240 - this.roleImage.getWidth()) / 2, (320 - this.roleImage.getHeight()) / 2, 20);
           if (genderIndex == 0) {
             this.screenGraphics.drawImage(this.maleImage, (240 - this.roleImage.getWidth()) / 2, (320 - this.roleImage.getHeight()) / 2, 20);
             if (this.tickCount % 3 == 0) {
               this.screenGraphics.drawImage(this.chooseArrowImage, (240 - this.roleImage.getWidth()) / 2 + (60 - this.chooseArrowImage.getWidth()) / 2, (320 - this.roleImage.getHeight()) / 2 - this.chooseArrowImage.getHeight() - 3, 20);
             }
           }
           else if (genderIndex == 1) {
             this.screenGraphics.drawImage(this.femaleImage, (240 - this.roleImage.getWidth()) / 2 + this.femaleImage.getWidth() + 6, (320 - this.roleImage.getHeight()) / 2, 20);
             if (this.tickCount % 3 == 0) {
               this.screenGraphics.drawImage(this.chooseArrowImage, (240 - this.roleImage.getWidth()) / 2 + 66 + (60 - this.chooseArrowImage.getWidth()) / 2, (320 - this.roleImage.getHeight()) / 2 - this.chooseArrowImage.getHeight() - 3, 20);
             }
           }

           this.screenGraphics.drawImage(this.cancelImage, 240 - this.cancelImage.getWidth(), 320 - this.cancelImage.getHeight() - 2, 20);
           this.screenGraphics.drawImage(this.okImage, 0, 320 - this.okImage.getHeight() - 2, 20);
           // tickCount advances here and, in state 8, at the top of that case, driving the
           // one-in-three blink in both.
           this.tickCount += 1;
           break;
         case 10:
           drawSky(this.screenGraphics);
           // The story text is clipped to the band between the cloud row and the fire row, each
           // band widened by 10 pixels.
           this.screenGraphics.setClip(0, this.cloudImage.getHeight() - 10, 240, 320 - this.cloudImage.getHeight() - this.fireSprite.getHeight() + 20);
           this.screenGraphics.setColor(15, 60, 99);//深蓝色
           for (int ii = 0; ii < GameUtils.storyTexts.length; ii++) {
               // Anchor 65 is HCENTER with BASELINE, so lines start at the top of the fire row and
               // move up as scrollY falls.
               this.screenGraphics.drawString(GameUtils.storyTexts[ii], 120, 320 - this.fireSprite.getHeight() + ii * fontLineHeight + this.scrollY, 65);
           }
           // Text moves 2 pixels per frame until scrollY passes -320, about 161 frames, then waits
           // 20 more frames before role selection.
           if (this.scrollY >= -320) {
               this.scrollY -= 2;
           } else {
               this.scrollDelay++;
               if (this.scrollDelay >= 20) {
                   gameState = 9;
                   this.scrollDelay = 0;
                 }
           }
           this.screenGraphics.setClip(0, 0, 240, 332);
           break;
        case 3:
           drawDialog(this.screenGraphics, GameUtils.helpTexts);
           break;
        case 4:
           drawDialog(this.screenGraphics, GameUtils.aboutTexts);
           break;

         case 11:
           drawSky(this.screenGraphics);
           drawMapLayer(this.screenGraphics);
           this.screenGraphics.setColor(16777215);
           this.screenGraphics.drawString("积分排名", 120,
                                         (320 - this.mapLayer.getHeight() + 32 - fontLineHeight) / 2,
                                         17);
           // Five rows, 20 pixels apart, each joining a stage name with that stage's stored high
           // score.
           for (int ij = 0; ij < 5; ij++) {
           this.screenGraphics.drawString(GameUtils.stageNames[ij] +
                                         ScoreStore.highScores[ij],
                                         (240 - this.mapLayer.getWidth()) / 2 +
                                         3,
                                         (320 - this.mapLayer.getHeight()) / 2 +
                                         32 + ij * 20, 20);
           }
           this.screenGraphics.drawImage(this.backImage,
                                         240 - this.backImage.getWidth() - 5,
                                         320 - this.backImage.getHeight() - 5,
                                         20);
           break;
         // Title menu: head and title slide down 6 pixels and the bar rises 2 per frame until the
         // head reaches vertical center; input unlocks then, and the menu appears.
         case 1:
           if (this.chooseArrowImage != null && this.cloudImage != null) {
             drawSky(this.screenGraphics);
             try {
               // For a 100 pixel tall head the target is y 110, reached after about 35 frames from
               // its start at -100.
               if (this.headSprite.getY() < (320 - this.headSprite.getHeight()) / 2) {
                 this.headSprite.move(0, 6);
                 this.titleSprite.move(0, 6);
                 this.barSprite.move(0, -2);
                 this.barSprite.paint(this.screenGraphics);
               }
               else {
                 this.inputLocked = false;
                 this.barSprite.paint(this.screenGraphics);
                 // animTick is incremented by this test on every frame, so with autoMode set the
                 // prompt frame shows only one frame in five.
                 if (this.animTick++ % 5 == 0 && this.autoMode) {
                   this.menuSprite.setFrame(0);
                   this.menuSprite.setPosition((240 - this.menuSprite.getWidth()) / 2, this.barSprite.getY() + 16 + (this.barSprite.getHeight() - 16 - this.menuSprite.getHeight()) / 2);
                   this.menuSprite.paint(this.screenGraphics);
                 } else if (!this.autoMode) {
                   // Items 0 to 4 use frames 1 to 5 and item 5 uses frame 7, so frame 6 is never
                   // shown.
                   if (this.menuIndex < 5) {
                       this.menuSprite.setFrame(this.menuIndex + 1);
                   }
                   else {
                       this.menuSprite.setFrame(this.menuIndex + 2);
                   }
                   this.menuSprite.setPosition((240 - this.menuSprite.getWidth()) / 2, this.barSprite.getY() + 16 + (this.barSprite.getHeight() - 16 - this.menuSprite.getHeight()) / 2);
                   this.menuSprite.paint(this.screenGraphics);
                   // In this branch animTick also advances at the end, by two per frame overall,
                   // which sets how often the arrows flip.
                   if (this.animTick % 5 == 0) {
                     this.arrowDir = -this.arrowDir;
                   }
                   this.arrowSprite.setFrame(0);
                   this.arrowSprite.setPosition((240 - this.arrowSprite.getWidth()) / 2, this.barSprite.getY() + 16 - this.arrowSprite.getHeight() + this.arrowDir - 1);
                   this.arrowSprite.paint(this.screenGraphics);
                   if (this.animTick % 5 == 0) {
                     this.arrowOffset = -this.arrowOffset;
                   }
                   this.arrowSprite.setFrame(1);
                   // Frame 1 sits just below the bar, bobbed by arrowOffset, while frame 0 sits
                   // above the bar's top 16 pixels.
                   this.arrowSprite.setPosition((240 - this.arrowSprite.getWidth()) / 2, this.barSprite.getY() + this.barSprite.getHeight() + this.arrowOffset);
                   this.arrowSprite.paint(this.screenGraphics);
                   this.animTick += 1;
                 }
               }

               this.headSprite.paint(this.screenGraphics);
               this.titleSprite.paint(this.screenGraphics);
             }
             catch (Exception ex) {
               ex.printStackTrace();
             }
           }


           break;
         // Music prompt, shown at startup before the title menu; the answer is handled by confirm
         // and back in keyPressed.
         case 12:
          this.screenGraphics.setColor(0);
         this.screenGraphics.fillRect(0, 0, getWidth(), getHeight() + 12);
         this.screenGraphics.setColor(255, 255, 255);
          this.screenGraphics.drawString("是否开启音乐？", 120, 160, 65);
          this.screenGraphics.drawImage(this.okImage, 5, 320 - this.okImage.getHeight() - 5, 20);
         this.screenGraphics.drawImage(this.cancelImage, 240 - this.cancelImage.getWidth() - 5, 320 - this.cancelImage.getHeight() - 5, 20);
       break;
         }

         flushGraphics();
         this.frameEndMs = System.currentTimeMillis();
         this.frameTimeMs = (this.frameEndMs - this.frameStartMs);
         // A frame that took 30 ms sleeps 50 ms; a frame that took 80 ms or more goes straight to
         // the next frame.
         if (this.frameTimeMs < 80L) {
           try {
             Thread.sleep(80L - this.frameTimeMs);
           }
           catch (InterruptedException ex) {
             ex.printStackTrace();
           }
         }
       }
   }
   /**
    * MIDP calls showNotify when the canvas becomes visible again, so menu music resumes if it was
    * enabled; start errors are ignored.
    */
   protected final void showNotify() {
      if (gateKey1 != AppLauncher.gateKeys[1]) {
           return;
      }
      if (musicOn && musicPlayer != null) {
           try {
         musicPlayer.start();
           } catch (Exception localException1) {
       }
      }
  }
     /**
      * Each method compares one of these public fields with the AppLauncher.gateKeys entry of the
      * same index and does nothing when they differ; allTasksDone then returns false.
      */
     public static int gateKey2 = 0x86ee;
  public static int gateKey4 = 0xb664;
  public static int gateKey7 = 0xe040;
  public static int gateKey5 = 0x7d09;
  public static int gateKey6 = 0xfdb2;
  public static int gateKey3 = 0x6c6e;
  public static int gateKey0 = 0xfdb2;
  public static int gateKey1 = 0x86ee;
}
