/*
 * Builds, scrolls and paints the layered backdrop of one game level, and reports when the player
 * or bullets touch its moving obstacles. loadLevelImages must run before buildLevel, because
 * buildLevel reads the image fields and clears mapImage and the float images when it finishes.
 * buildLevel fills the static layerManager with tile layers: two background layers, left and right
 * pillars, platforms and, for level 5, bottom floats. It marks one entry of each group active.
 * Each frame, updateAndPaint moves the background layers and calls moveSprites per group. Levels 2
 * and 4 then set static hit flags, release bullets from EnemyManager's pool and call
 * hero.handleInput. The frame ends by painting the layer manager.
 */
package dragon;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

import unnamed.AppLauncher;

/**
 * Holds one level's layers; moveSprites, checkPlayerHits and handleHits take the layer arrays and
 * their parallel active-flag arrays together.
 */
public final class LevelScene
{
  /**
   * Shared tile sheet for the level. It is set by loadLevelImages, used by every tile layer
   * buildLevel creates, and cleared at the end of buildLevel.
   */
  private Image mapImage;
  /**
   * Static, so unloadLevel clearing it affects every instance. updateAndPaint paints it outside
   * its try block and needs buildLevel to have run first.
   */
  static LayerManager layerManager;
  /**
   * Two tall layers filled entirely with tile 1. updateAndPaint scrolls them every frame whatever
   * the level, and they wrap on their own, without active flags.
   */
  private TileMapLayer[] particles;
  private TileMapLayer[] topSegments;
  private TileMapLayer[] midSegments;
  private TileMapLayer[] lowSegments;
  private TileMapLayer[] leftPillars;
  private TileMapLayer[] rightPillars;
  /**
   * In level 1 this array only aliases entries of the segment arrays. In levels 2 to 5 it owns its
   * layers. updateAndPaint uses it as the platform group for movement and collision.
   */
  private TileMapLayer[] platforms;
  /**
   * Active flags are indexed in parallel with the layer arrays and sized at least as large. For
   * example, level 2 has 10 right pillars and level 1 has 12 platforms, against 18 flags. Only
   * active layers move, collide and trigger spawns.
   */
  private boolean[] leftPillarActive = new boolean[10];
  private boolean[] rightPillarActive = new boolean[10];
  private boolean[] platformActive = new boolean[18];
  private boolean[] floatActive = new boolean[10];
  private TileMapLayer[] bottomFloats;
  /**
   * Scratch tile-index buffer during buildLevel. Each array is consumed by fillTileMap before it
   * is replaced.
   */
  private int[] tileMap;
  /**
   * Scratch dimensions carried between loop iterations in buildLevel. Iterations that don't set
   * them reuse the previous value.
   */
  private int tileRows;
  private int tileCols;
  /**
   * Counts frames since EnemyManager.bossKilled was seen. updateAndPaint increments it, and
   * moveSprites resets it after 18.
   */
  private int shakeTimer;
  /**
   * Random index picked in buildLevel for the first active layer of each group.
   */
  private int spawnSlot;
  /**
   * Set by moveSprites when a left or right pillar is newly activated on an even tick. The spawned
   * layer's position, height and flipped state go with it.
   */
  static boolean leftSpawned;
  static boolean rightSpawned;
  static int leftSpawnX;
  static int leftSpawnY;
  static int rightSpawnY;
  /**
   * The hit flags are only ever set to true in this class, by checkPlayerHits and the level 2
   * platform test.
   */
  static boolean hitLeftPillar;
  static boolean hitRightPillar;
  static boolean hitFromAbove;
  static boolean hitFromBelow;
  static int leftSpawnHeight;
  static int rightSpawnHeight;
  static boolean leftSpawnFlipped;
  static boolean rightSpawnFlipped;
  /**
   * Index moveSprites picks for the next layer to activate. It is redrawn until an inactive slot
   * is found.
   */
  private int spawnIndex;
  private Image float1Image;
  private Image float2Image;
  private Image middle1Image;
  private Image middle2Image;
  /**
   * One-cell map for layers whose single tile is a whole image. There the tile size equals the
   * image size, so tile 1 covers the full picture.
   */
  private int[] singleTile = {1};
  /**
   * Set when an active pillar's y is exactly 0. leftTopY and rightTopY then hold that y plus 40.
   */
  static boolean leftTopReached;
  static boolean rightTopReached;
  static int rightTopY;
  static int leftTopY;
  /**
   * Shared by randomInt. Other random positions in this class come from GameUtils.randomInt
   * instead.
   */
  private static Random random = new Random();
  // each method returns early unless its guard matches the launcher's table entry
  public static int paintGuard = 12165, randomGuard = 44098, layoutGuard = 58723, updateGuard = 21568;

  LevelScene() {}

  /**
   * Loads images for the given level. The map sheet path embeds the level number, for example
   * level 3 becomes "/image/map/level3/map.png". Level 2 also loads two float images and level 3
   * two middle images.
   */
  final void loadLevelImages(int level)
  {
    if (layoutGuard != AppLauncher.guardValues[16]) { return; }
    try
    {
      // Any IOException is only printed, so a missing image leaves its field null. buildLevel then
      // fails on that level and prints the exception from its own catch block.
      this.mapImage = Image.createImage(new StringBuffer().append("/image/map/level").append(level).append("/map.png").toString());
      if (level == 2)
      {
        this.float1Image = Image.createImage("/image/map/level2/float1.png");
        this.float2Image = Image.createImage("/image/map/level2/float2.png");
      }
      if (level == 3)
      {
        this.middle1Image = Image.createImage("/image/map/level3/middle1.png");
        this.middle2Image = Image.createImage("/image/map/level3/middle2.png");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Drops every layer array and the shared layerManager so their objects can be collected. Each
   * array is emptied from its last index down before its field is nulled.
   */
  final void unloadLevel(int level)
  {
    if (updateGuard != AppLauncher.guardValues[17]) { return; }
    if (this.mapImage != null) {
      this.mapImage = null;
    }
    if (layerManager != null) {
      layerManager = null;
    }
    if (this.particles != null)
    {
      int i = this.particles.length - 1;
      while (i >= 0) {
        this.particles[i--] = null;
      }
      this.particles = null;
    }
    if (this.leftPillars != null)
    {
      int j = this.leftPillars.length - 1;
      while (j >= 0) {
        this.leftPillars[j--] = null;
      }
      this.leftPillars = null;
    }
    if (this.rightPillars != null)
    {
      int k = this.rightPillars.length - 1;
      while (k >= 0) {
        this.rightPillars[k--] = null;
      }
      this.rightPillars = null;
    }
    if (this.tileMap != null) {
      this.tileMap = null;
    }
    int m;
    if (this.platforms != null)
    {
      m = this.platforms.length - 1;
      while (m >= 0) {
        this.platforms[m--] = null;
      }
      this.platforms = null;
    }
    if (this.bottomFloats != null)
    {
      int n = this.bottomFloats.length - 1;
      while (n >= 0) {
        this.bottomFloats[n--] = null;
      }
      this.bottomFloats = null;
    }
    // The segment arrays exist only for level 1, so only that case clears them. For other levels
    // they are still null from construction or an earlier unload.
    switch (level)
    {
    case 1:
      if (this.midSegments != null)
      {
        m = this.midSegments.length - 1;
        while (m >= 0) {
          this.midSegments[m--] = null;
        }
        this.midSegments = null;
      }
      if (this.lowSegments != null)
      {
        int i2 = this.lowSegments.length - 1;
        while (i2 >= 0) {
          this.lowSegments[i2--] = null;
        }
        this.lowSegments = null;
      }
      if (this.topSegments != null)
      {
        int i2 = this.topSegments.length - 1;
        while (i2 >= 0) this.topSegments[i2--] = null;
        this.topSegments = null;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Creates a new layer manager and builds every layer group for level 1 to 5. Layers start just
   * above the top edge, at y equal to minus their height, and some are then chosen as the first
   * active ones. Layers are appended in creation order, and LayerManager paints earlier-appended
   * layers on top. Any other level number leaves all groups null except the background layers. The
   * code after the switch then fails at leftPillars.length, and the exception is printed.
   */
  final void buildLevel(int level)
  {
    if (layoutGuard != AppLauncher.guardValues[16]) { return; }
    layerManager = new LayerManager();
    try
    {
      switch (level)
      {
        case 1:
          this.platforms = new TileMapLayer[12];
          // The level 1 top segments all share map index 0. Each layer is centred horizontally;
          // for a 48-wide layer, (240 - 48) / 2 = 96.
          this.tileMap = LevelMapLoader.loadMap(level, 3, 2, 0);
          this.topSegments = new TileMapLayer[4];
          for (int i = 0; i < this.topSegments.length; i++)
          {
            this.topSegments[i] = new TileMapLayer(3, 2, this.mapImage, 16, 16);
            fillTileMap(this.topSegments[i], this.tileMap);
            this.topSegments[i].setPosition((240 - this.topSegments[i].getWidth()) / 2, -this.topSegments[i].getHeight());
            layerManager.append(this.topSegments[i]);
            this.platforms[i] = this.topSegments[i];
          }
          this.tileMap = null;
          this.tileMap = LevelMapLoader.loadMap(level, 4, 4, 1);
          this.midSegments = new TileMapLayer[8];
          for (int i = 0; i < this.midSegments.length; i++)
          {
            this.midSegments[i] = new TileMapLayer(4, 4, this.mapImage, 16, 16);
            fillTileMap(this.midSegments[i], this.tileMap);
            this.midSegments[i].setPosition((240 - this.midSegments[i].getWidth()) / 2, -this.midSegments[i].getHeight());
            layerManager.append(this.midSegments[i]);
            // Mid segments fill platforms from index 2, overwriting the top segments' slots 2 and
            // 3. In the same way, the low segments at i + 6 overwrite mid slots 6 to 9. The
            // platform group ends as top 0 and 1, mid 0 to 3 and low 0 to 5, while all 18 segments
            // stay in the layer manager.
            this.platforms[i + 2] = this.midSegments[i];
          }
          this.lowSegments = new TileMapLayer[6];
          this.tileMap = null;
          for (int i = 0; i < this.lowSegments.length; i++)
          {
            // A new map is loaded only at i = 0, 2 and 4, so each pair of low segments shares map
            // index 2, 3 or 4.
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 3, 3, 2);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 3, 3, 3);
            } else if (i == 4) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 3, 3, 4);
            }
            this.lowSegments[i] = new TileMapLayer(3, 3, this.mapImage, 16, 16);
            fillTileMap(this.lowSegments[i], this.tileMap);
            this.lowSegments[i].setPosition((240 - this.lowSegments[i].getWidth()) / 2, -this.lowSegments[i].getHeight());
            layerManager.append(this.lowSegments[i]);
            this.platforms[(i + 6)] = this.lowSegments[i];
          }
          this.leftPillars = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.leftPillars.length; i++)
          {
            // Rows are 9 for pillars 0 and 1 and 14 for 2 and 3. Pillars 4 to 7 keep the 14 left
            // from i = 3, and they share map index 7 loaded at i = 2.
            if ((i == 0) || (i == 1)) {
              this.tileRows = 9;
            } else if ((i == 2) || (i == 3))
              this.tileRows = 14;
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 2, this.tileRows, 5);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 2, this.tileRows, 7);
            }
            this.leftPillars[i] = new TileMapLayer(2, this.tileRows, this.mapImage, 16, 16);
            fillTileMap(this.leftPillars[i], this.tileMap);
            // Left pillars sit 3 pixels past the left edge. Right pillars mirror this at 240 -
            // width + 3. In level 1, right pillars start 40 pixels higher than their height alone
            // would place them.
            this.leftPillars[i].setPosition(-3, -this.leftPillars[i].getHeight());
            // Pillars 2 and 3 are marked flipped. moveSprites copies this flag into
            // leftSpawnFlipped or rightSpawnFlipped when one of them is activated.
            if ((i == 2) || (i == 3)) {
              this.leftPillars[i].flipped = true;
            }
            layerManager.append(this.leftPillars[i]);
          }
          this.rightPillars = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.rightPillars.length; i++)
          {
            if ((i == 0) || (i == 1)) {
              this.tileRows = 9;
            } else if ((i == 2) || (i == 3))
              this.tileRows = 14;
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 2, this.tileRows, 6);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 2, this.tileRows, 8);
            }
            this.rightPillars[i] = new TileMapLayer(2, this.tileRows, this.mapImage, 16, 16);
            fillTileMap(this.rightPillars[i], this.tileMap);
            this.rightPillars[i].setPosition(240 - this.rightPillars[i].getWidth() + 3, -this.rightPillars[i].getHeight() - 40);
            if ((i == 2) || (i == 3)) {
              this.rightPillars[i].flipped = true;
            }
            layerManager.append(this.rightPillars[i]);
          }
          break;
        case 2:
          // Level 2 platforms 0 and 1 are solid tile layers and the only ones added to the layer
          // manager. Platform 2 uses float1 and platforms 3 to 7 use float2; paintPlatforms draws
          // those image layers.
          this.platforms = new TileMapLayer[8];
          this.tileMap = null;
          this.tileMap = LevelMapLoader.loadMap(level, 2, 2, 0);
          for (int i = 0; i < this.platforms.length; i++)
          {
            if (i < 2) {
              this.platforms[i] = new TileMapLayer(2, 2, this.mapImage, 16, 16);
              this.platforms[i].solid = true;
              fillTileMap(this.platforms[i], this.tileMap);
              layerManager.append(this.platforms[i]);
            } else if (i == 2) {
              this.platforms[i] = new TileMapLayer(1, 1, this.float1Image, this.float1Image.getWidth(), this.float1Image.getHeight());
              fillTileMap(this.platforms[i], this.singleTile);
            } else {
              this.platforms[i] = new TileMapLayer(1, 1, this.float2Image, this.float2Image.getWidth(), this.float2Image.getHeight());
              fillTileMap(this.platforms[i], this.singleTile);
            }
            this.platforms[i].setPosition(GameUtils.randomInt(48, 192 - this.platforms[i].getWidth()), -this.platforms[i].getHeight());
          }

          this.leftPillars = new TileMapLayer[6];
          for (int i = 0; i < this.leftPillars.length; i++)
          {
            this.tileMap = null;
            if (i == 0) {
              this.tileCols = 2; this.tileRows = 12;
            }
            else {
              this.tileCols = 4;
              if (i == 1) { this.tileRows = 17; } else {
                this.tileRows = 12;
              }
            }
            // Map index is 1 + min(i, 2): pillar 0 uses map 1, pillar 1 map 2, and pillars 2 to 5
            // map 3. Pillar 0 is 2 by 12 and pillar 1 is 4 by 17. The rest are 4 by 12.
            this.tileMap = LevelMapLoader.loadMap(level, this.tileCols, this.tileRows, 1 + (i < 2 ? i : 2));
            this.leftPillars[i] = new TileMapLayer(this.tileCols, this.tileRows, this.mapImage, 16, 16);
            fillTileMap(this.leftPillars[i], this.tileMap);
            this.leftPillars[i].setPosition(-3, -this.leftPillars[i].getHeight());
            layerManager.append(this.leftPillars[i]);
          }

          this.rightPillars = new TileMapLayer[10];
          for (int i = 0; i < this.rightPillars.length; i++)
          {
            this.tileMap = null;
            if (i == 0) {
              this.tileCols = 2; this.tileRows = 12;
            }
            else {
              this.tileCols = 4;
              if ((i == 1) || (i == 4)) { this.tileRows = 10; } else {
                this.tileRows = 17;
              }
            }
            // Pillars after 4 are forced to 10 rows. Right pillar sizes therefore run 2×12, 4×10,
            // 4×17, 4×17, 4×10, then 4×10 for 5 to 9. The map index 4 + min(i, 4) gives maps 4 to
            // 7 for pillars 0 to 3 and map 8 for the rest.
            if (i > 4) {
              this.tileRows = 10;
            }
            this.tileMap = LevelMapLoader.loadMap(level, this.tileCols, this.tileRows, 4 + (i < 4 ? i : 4));
            this.rightPillars[i] = new TileMapLayer(this.tileCols, this.tileRows, this.mapImage, 16, 16);
            fillTileMap(this.rightPillars[i], this.tileMap);
            this.rightPillars[i].setPosition(240 - this.rightPillars[i].getWidth() + 3, -this.rightPillars[i].getHeight());
            layerManager.append(this.rightPillars[i]);
          }
          break;
        case 3:
          this.platforms = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.platforms.length; i++)
          {
            // Level 3 platform 0 is a 3 by 3 tile layer from map 0, platform 2 uses middle1, and
            // all others use middle2. Every one is centred and added to the layer manager.
            if (i == 0) {
              this.tileRows = 3;
              this.tileCols = 3;
              this.tileMap = LevelMapLoader.loadMap(level, this.tileCols, this.tileRows, i);
              this.platforms[i] = new TileMapLayer(this.tileCols, this.tileRows, this.mapImage, 16, 16);
              fillTileMap(this.platforms[i], this.tileMap);
            } else if (i == 2) {
              this.platforms[i] = new TileMapLayer(1, 1, this.middle1Image, this.middle1Image.getWidth(), this.middle1Image.getHeight());
              fillTileMap(this.platforms[i], this.singleTile);
            } else {
              this.platforms[i] = new TileMapLayer(1, 1, this.middle2Image, this.middle2Image.getWidth(), this.middle2Image.getHeight());
              fillTileMap(this.platforms[i], this.singleTile);
            }
            this.platforms[i].setPosition((240 - this.platforms[i].getWidth()) / 2, -this.platforms[i].getHeight());
            layerManager.append(this.platforms[i]);
          }

          this.leftPillars = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.leftPillars.length; i++)
          {
            if (i < 2)
              this.tileRows = 10;
            else
              this.tileRows = 18;
            // Level 3 pillars are 4 columns wide, with 10 rows for the first two and 18 after.
            // Left pillars share maps 3 and 5 in those two groups, and right pillars share maps 4
            // and 6.
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 4, this.tileRows, 3);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 4, this.tileRows, 5);
            }
            this.leftPillars[i] = new TileMapLayer(4, this.tileRows, this.mapImage, 16, 16);
            fillTileMap(this.leftPillars[i], this.tileMap);
            this.leftPillars[i].setPosition(-3, -this.leftPillars[i].getHeight());
            layerManager.append(this.leftPillars[i]);
          }
          this.rightPillars = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.rightPillars.length; i++)
          {
            if (i < 2)
              this.tileRows = 10;
            else
              this.tileRows = 18;
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 4, this.tileRows, 4);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 4, this.tileRows, 6);
            }
            this.rightPillars[i] = new TileMapLayer(4, this.tileRows, this.mapImage, 16, 16);
            fillTileMap(this.rightPillars[i], this.tileMap);
            this.rightPillars[i].setPosition(240 - this.rightPillars[i].getWidth() + 3, -this.rightPillars[i].getHeight());
            layerManager.append(this.rightPillars[i]);
          }
          break;
        case 4:
          this.platforms = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.platforms.length; i++)
          {
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 1, 1, 0);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 1, 1, 1);
            }
            this.platforms[i] = new TileMapLayer(1, 1, this.mapImage, 16, 16);
            fillTileMap(this.platforms[i], this.tileMap);
            this.platforms[i].setPosition((240 - this.platforms[i].getWidth()) / 2, -this.platforms[i].getHeight());
            layerManager.append(this.platforms[i]);
          }

          this.leftPillars = new TileMapLayer[8];
          for (int i = 0; i < this.leftPillars.length; i++)
          {
            this.tileMap = null;
            // Left pillar widths grow 3, 4, 5 tiles for i = 0 to 2, then stay at 3. Map index 2 +
            // 2·min(i, 3) gives maps 2, 4, 6 and 8. The right side uses the odd maps 3, 5, 7 and
            // 9.
            if (i < 3)
              this.tileCols = (3 + i);
            else {
              this.tileCols = 3;
            }
            this.tileMap = LevelMapLoader.loadMap(level, this.tileCols, 13, 2 + 2 * (i < 3 ? i : 3));
            this.leftPillars[i] = new TileMapLayer(this.tileCols, 13, this.mapImage, 16, 16);
            fillTileMap(this.leftPillars[i], this.tileMap);
            this.leftPillars[i].setPosition(-3, -this.leftPillars[i].getHeight());
            layerManager.append(this.leftPillars[i]);
          }
          this.rightPillars = new TileMapLayer[8];
          for (int i = 0; i < this.rightPillars.length; i++)
          {
            this.tileMap = null;
            if (i < 3) {
              this.tileCols = (3 + i);
            }
            else {
              this.tileCols = 3;
            }
            this.tileMap = LevelMapLoader.loadMap(level, this.tileCols, 13, 3 + 2 * (i < 3 ? i : 3));
            this.rightPillars[i] = new TileMapLayer(this.tileCols, 13, this.mapImage, 16, 16);
            fillTileMap(this.rightPillars[i], this.tileMap);
            this.rightPillars[i].setPosition(240 - this.rightPillars[i].getWidth() + 3, -this.rightPillars[i].getHeight());
            layerManager.append(this.rightPillars[i]);
          }
          break;
        case 5:
          this.platforms = new TileMapLayer[10];
          this.tileMap = null;
          for (int i = 0; i < this.platforms.length; i++)
          {
            // Platform maps are min(i, 4) + 1, so platforms 0 to 3 use maps 1 to 4 and platforms 4
            // to 9 share map 5. Bottom floats all use map 0.
            int mapIndex = i < 4 ? i : 4;
            this.tileMap = null;
            this.tileMap = LevelMapLoader.loadMap(level, 2, 2, mapIndex + 1);
            this.platforms[i] = new TileMapLayer(2, 2, this.mapImage, 16, 16);
            fillTileMap(this.platforms[i], this.tileMap);
            this.platforms[i].setPosition(GameUtils.randomInt(48, 192 - this.platforms[i].getWidth()), -this.platforms[i].getHeight());
            layerManager.append(this.platforms[i]);
          }
          this.bottomFloats = new TileMapLayer[10];
          this.tileMap = null;
          this.tileMap = LevelMapLoader.loadMap(level, 2, 2, 0);
          for (int i = 0; i < this.bottomFloats.length; i++)
          {
            this.bottomFloats[i] = new TileMapLayer(2, 2, this.mapImage, 16, 16);
            fillTileMap(this.bottomFloats[i], this.tileMap);
            this.bottomFloats[i].setPosition(GameUtils.randomInt(40, 182 - this.bottomFloats[i].getWidth()), -this.bottomFloats[i].getHeight());
            layerManager.append(this.bottomFloats[i]);
          }
          this.leftPillars = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.leftPillars.length; i++)
          {
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 3, 12, 6);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 3, 12, 7);
            }
            this.leftPillars[i] = new TileMapLayer(3, 12, this.mapImage, 16, 16);
            fillTileMap(this.leftPillars[i], this.tileMap);
            this.leftPillars[i].setPosition(-3, -this.leftPillars[i].getHeight());
            layerManager.append(this.leftPillars[i]);
          }
          this.rightPillars = new TileMapLayer[8];
          this.tileMap = null;
          for (int i = 0; i < this.rightPillars.length; i++)
          {
            if (i == 0) {
              this.tileMap = LevelMapLoader.loadMap(level, 3, 12, 8);
            } else if (i == 2) {
              this.tileMap = null;
              this.tileMap = LevelMapLoader.loadMap(level, 3, 12, 9);
            }
            this.rightPillars[i] = new TileMapLayer(3, 12, this.mapImage, 16, 16);
            fillTileMap(this.rightPillars[i], this.tileMap);
            this.rightPillars[i].setPosition(240 - this.rightPillars[i].getWidth() + 3, -this.rightPillars[i].getHeight());
            layerManager.append(this.rightPillars[i]);
          }
          break;
      }
      this.tileMap = null;
      this.particles = new TileMapLayer[2];
      // 336 cells all set to tile 1 fill each background layer created below. The count must cover
      // the rows × columns of the 16 by 21 layer that fillTileMap reads.
      this.tileMap = new int[336];
      int i = 0;
      while (i < this.tileMap.length)
      {
        this.tileMap[i] = 1;
        i++;
      }
      i = this.particles.length - 1;
      while (i >= 0)
      {
        this.particles[i] = new TileMapLayer(16, 21, this.mapImage, 16, 16);
        fillTileMap(this.particles[i], this.tileMap);
        // The loop runs from index 1 down to 0. Layer 1 starts one layer height above layer 0,
        // which starts at y 0, so the two stack into one continuous strip.
        this.particles[i].setPosition(-8, -this.particles[i].getHeight() * i);
        layerManager.append(this.particles[i]);
        i--;
      }
      // One random layer per group starts active and already near the top. The left pillar is at y
      // −16 and the right at y −32. The platform is at y 12 in level 5, 4 in level 1 and 40
      // otherwise. The rest wait until moveSprites activates them.
      this.spawnSlot = GameUtils.randomInt(0, this.leftPillars.length - 1);
      this.leftPillarActive[this.spawnSlot] = true;
      this.leftPillars[this.spawnSlot].setPosition(-3, -16);
      this.spawnSlot = GameUtils.randomInt(0, this.rightPillars.length - 1);
      this.rightPillarActive[this.spawnSlot] = true;
      this.rightPillars[this.spawnSlot].setPosition(240 - this.rightPillars[this.spawnSlot].getWidth() + 3, -32);
      this.spawnSlot = GameUtils.randomInt(0, this.platforms.length - 1);
      this.platformActive[this.spawnSlot] = true;
      if (level == 5) {
        this.platforms[this.spawnSlot].setPosition((240 - this.platforms[this.spawnSlot].getWidth()) / 2, 12);
        this.spawnSlot = GameUtils.randomInt(0, this.bottomFloats.length - 1);
        this.floatActive[this.spawnSlot] = true;
        this.bottomFloats[this.spawnSlot].setPosition((240 - this.bottomFloats[this.spawnSlot].getWidth()) / 2 - 32, -25);
      } else if (level == 1) {
        this.platforms[this.spawnSlot].setPosition((240 - this.platforms[this.spawnSlot].getWidth()) / 2, 4);
      } else {
        this.platforms[this.spawnSlot].setPosition((240 - this.platforms[this.spawnSlot].getWidth()) / 2, 40);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // This runs even after an exception. buildLevel needs loadLevelImages again before it can
    // rebuild, since it reads mapImage.
    this.mapImage = null;
    this.tileMap = null;
    this.float1Image = null;
    this.float2Image = null;
  }

  // the lower bound is not used: the result is always in 0..max
  private static int randomInt(int min, int max)
  {
    if (randomGuard != AppLauncher.guardValues[15]) { return 0; }
    return Math.abs(random.nextInt()) % (max + 1);
  }

  /**
   * For each active layer, releases every hero bullet in EnemyManager's used list that touches
   * it by bounding box. The last hit's x and y - 5 are kept in EnemyManager.
   */
  private static void handleHits(TileMapLayer[] layers, boolean[] flags, Graphics graphics)
  {
    if (updateGuard != AppLauncher.guardValues[17]) { return; }
    // For each active layer, walks the used list through the shared static cursor2, so nothing
    // else may move that cursor during the walk.
    int i = layers.length - 1;
    while (i >= 0)
    {
      if (flags[i])
      {
        TileMapLayer layer = layers[i];
        EnemyManager.cursor2 = EnemyManager.pool.usedHead;
        while (EnemyManager.cursor2 != null)
        {
          if (EnemyManager.cursor2.collidesWith(layer, false))
          {
            EnemyManager.pillarHit = true;
            EnemyManager.pillarHitX = EnemyManager.cursor2.posX;
            EnemyManager.pillarHitY = (EnemyManager.cursor2.posY - 5);
            // The bullet is parked at -400,-400 before it goes back to the pool.
            EnemyManager.cursor2.posX = -400;
            EnemyManager.cursor2.posY = -400;
            EnemyManager.pool.release(EnemyManager.cursor2);
          }
          EnemyManager.cursor2 = EnemyManager.cursor2.next;
        }
      }
      i--;
    }
  }

  /**
   * Advances one layer group for a frame. Each active layer moves 2 pixels down and, while a
   * boss-kill shake runs, ±3 pixels sideways. Crossing spawnY activates another layer, and
   * reaching y 320 or more sends the layer back above the top as inactive. The group is identified
   * by reference comparison against the fields, since array equals is identity.
   */
  private void moveSprites(TileMapLayer[] layers, boolean[] flags, int spawnY, int level)
  {
    if (layoutGuard != AppLauncher.guardValues[16]) { return; }
    // updateAndPaint has already incremented shakeTimer, so frames 1 to 18 alternate +3 and −3,
    // odd and even. On frame 19 updateAndPaint uses 0, and the first moveSprites call here resets
    // the timer and clears bossKilled.
    int shakeOffset = 0;
    if (EnemyManager.bossKilled)
      if (this.shakeTimer <= 18)
        shakeOffset = this.shakeTimer % 2 == 0 ? -3 : 3;
      else {
        this.shakeTimer = 0;
        EnemyManager.bossKilled = false;
      }
    for (int k = layers.length - 1; k >= 0; k--)
    {
      if (!flags[k]) continue;
      layers[k].move(0, 2);
      layers[k].move(shakeOffset, 0);
      // activate another free layer once this one passes the spawn line
      if ((layers[k].getY() > spawnY) && (layers[k].getY() <= spawnY + 2))
      {
        // A layer falling 2 pixels per frame lands in the 2-pixel window (spawnY, spawnY + 2]
        // exactly once per descent. With spawnY 40, positions 38 then 40 miss and 42 triggers.
        // randomInt(0, n − 1) yields 0 to n − 1, and the retry loop ends only when some flag is
        // still false.
        this.spawnIndex = randomInt(0, layers.length - 1);
        while (flags[this.spawnIndex]) {
          this.spawnIndex = randomInt(0, layers.length - 1);
        }
        flags[this.spawnIndex] = true;
        // Spawn details for the pillar groups are published only on even ticks. On odd ticks the
        // new layer is still activated, but the static spawn fields are left unchanged.
        if (MainCanvas.tickCounter % 2 == 0)
        {
          if (layers.equals(this.leftPillars))
          {
            leftSpawned = true;
            leftSpawnX = layers[this.spawnIndex].getX();
            leftSpawnY = layers[this.spawnIndex].getY();
            leftSpawnHeight = layers[this.spawnIndex].getHeight();
            leftSpawnFlipped = layers[this.spawnIndex].flipped;
          }
          else if (layers.equals(this.rightPillars))
          {
            rightSpawned = true;
            layers[this.spawnIndex].getX();
            rightSpawnY = layers[this.spawnIndex].getY();
            rightSpawnHeight = layers[this.spawnIndex].getHeight();
            rightSpawnFlipped = layers[this.spawnIndex].flipped;
          }
        }
      }
      // Pillars start at even y values and move in steps of 2, so they pass exactly y 0. The
      // recorded top y is then always 40.
      if (layers[k].getY() == 0)
      {
        if (layers.equals(this.leftPillars))
        {
          leftTopReached = true;
          leftTopY = (layers[k].getY() + 40);
        }
        else if (layers.equals(rightPillars))
        {
          rightTopReached = true;
          rightTopY = (layers[k].getY() + 40);
        }
      }
      // Recycled layers go back to minus their height. Platforms get a level-specific x: random
      // ranges for most, centred minus 10 for level 2 solids, and centred for level 3 layers 64 or
      // more wide. Clearing the flag frees the slot for a later spawn.
      if (layers[k].getY() >= 320)
      {
        if (layers.equals(this.leftPillars)) {
          layers[k].setPosition(-3, -layers[k].getHeight());
        } else if (layers.equals(rightPillars)) {
          layers[k].setPosition(240 - layers[k].getWidth() + 3, -layers[k].getHeight());
        }
        else if (layers.equals(this.platforms)) {
          switch (level)
          {
          case 1:
            layers[k].setPosition(GameUtils.randomInt(32, 208 - layers[k].getWidth()), -layers[k].getHeight());
            break;
          case 2:
            if (layers[k].solid) {
              layers[k].setPosition((240 - layers[k].getWidth()) / 2 - 10, -layers[k].getHeight());
            }
            else
              layers[k].setPosition(GameUtils.randomInt(60, 192 - layers[k].getWidth()), -layers[k].getHeight());
            break;
          case 3:
            if (layers[k].getWidth() >= 64) {
              layers[k].setPosition((240 - layers[k].getWidth()) / 2, -layers[k].getHeight());
            }
            else
              layers[k].setPosition(GameUtils.randomInt(64, 176 - layers[k].getWidth()), -layers[k].getHeight());
            break;
          case 4:
            layers[k].setPosition(GameUtils.randomInt(64, 176 - layers[k].getWidth()), -layers[k].getHeight());
            break;
          case 5:
            layers[k].setPosition(GameUtils.randomInt(48, 192 - layers[k].getWidth()), -layers[k].getHeight());
          }

        }
        else if (layers.equals(this.bottomFloats)) {
          layers[k].setPosition(GameUtils.randomInt(40, 192 - layers[k].getWidth()), -layers[k].getHeight());
        }

        flags[k] = false;
      }
    }
  }

  /**
   * Runs one frame. While MainCanvas.hintShown is true, nothing moves but the layers are still
   * painted. Exceptions during movement and collision are printed, and painting still happens.
   */
  final void updateAndPaint(Graphics graphics, int level, PlayerPlane hero)
  {
    if (updateGuard != AppLauncher.guardValues[17]) { return; }
    if (!MainCanvas.hintShown)
    {
      try
      {
        int shakeOffset = 0;
        if (EnemyManager.bossKilled)
        {
          shakeTimer++;
          if (shakeTimer < 19)
            shakeOffset = shakeTimer % 2 == 0 ? -3 : 3;
        }
        // The background layers ignore active flags. Each one that reaches y 320 jumps back to
        // minus its height at x −8.
        int k = particles.length - 1;
        while (k >= 0)
        {
          particles[k].move(0, 2);
          particles[k].move(shakeOffset, 0);
          if (particles[k].getY() >= 320) {
            particles[k].setPosition(-8, -particles[k].getHeight());
          }
          k--;
        }

        // Each case passes its own spawn lines per group. Level 5 uses −16 for pillars, so the
        // next pillar spawns while the active one is still partly above the top.
        switch (level)
        {
          case 1:
            moveSprites(leftPillars, leftPillarActive, 28, level);
            moveSprites(rightPillars, rightPillarActive, 20, level);
            moveSprites(platforms, platformActive, 4, level);
            break;

          case 2:
            moveSprites(leftPillars, leftPillarActive, 60, level);
            moveSprites(rightPillars, rightPillarActive, 40, level);
            moveSprites(platforms, platformActive, 40, level);
            checkPlayerHits(hero, leftPillars, leftPillarActive);
            checkPlayerHits(hero, rightPillars, rightPillarActive);
            // Example: platform y 100, height 32 and hero.speed 4 give a bottom edge of 132. A
            // hero at y 128 or lower on screen sets hitFromAbove. Otherwise the remaining tests
            // need hero.currentAction 1, 3 or 2 respectively.
            int i = 0;
            while (i < platforms.length)
            {
              // Only solid platforms whose bottom edge is at or below y 0 are tested, with
              // pixel-level collision. The first matching side wins, and hero.speed is the
              // tolerance.
              if ((platforms[i].solid) && (platforms[i].getY() + platforms[i].getHeight() >= 0) && hero.collidesWith(platforms[i], true))
              {
                if ((platforms[i].getY() + platforms[i].getHeight() - hero.speed <= hero.getY()))
                  hitFromAbove = true;
                else if ((hero.getY() + hero.getHeight() + hero.speed >= platforms[i].getY()) && (hero.currentAction == 1))
                  hitFromBelow = true;
                else if ((PlayerPlane.planeX + hero.getWidth() - hero.speed >= platforms[i].getX()) && (hero.currentAction == 3))
                  hitRightPillar = true;
                else if ((platforms[i].getX() + platforms[i].getWidth() + hero.speed >= PlayerPlane.planeX) && (hero.currentAction == 2)) {
                  hitLeftPillar = true;
                }
              }

              i++;
            }

            // Bullet removal follows player collision. hero.handleInput is called after the hit
            // flags for this frame are set.
            handleHits(leftPillars, leftPillarActive, graphics);
            handleHits(rightPillars, rightPillarActive, graphics);
            hero.handleInput();
            break;

          case 3:
            moveSprites(leftPillars, leftPillarActive, 60, level);
            moveSprites(rightPillars, rightPillarActive, 60, level);
            moveSprites(platforms, platformActive, 60, level);
            break;

          case 4:
            moveSprites(leftPillars, leftPillarActive, 60, level);
            moveSprites(rightPillars, rightPillarActive, 70, level);
            moveSprites(platforms, platformActive, 100, level);
            checkPlayerHits(hero, leftPillars, leftPillarActive);
            checkPlayerHits(hero, rightPillars, rightPillarActive);
            handleHits(leftPillars, leftPillarActive, graphics);
            handleHits(rightPillars, rightPillarActive, graphics);
            hero.handleInput();
            break;

          case 5:
            moveSprites(leftPillars, leftPillarActive, -16, level);
            moveSprites(rightPillars, rightPillarActive, -16, level);
            moveSprites(platforms, platformActive, 32, level);
            moveSprites(bottomFloats, floatActive, 32, level);
            break;
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    layerManager.paint(graphics, 0, 0);
  }

  // the image-based platforms (index 2 and up) are not in the layer manager
  final void paintPlatforms(Graphics graphics) {
    // Draws platforms from index 2 onward directly, so platforms must already be built.
    if (paintGuard != AppLauncher.guardValues[14]) { return; }
    int i = 0;
    while (i < this.platforms.length) {
      if (i >= 2) {
        this.platforms[i].paint(graphics);
      }
      i++;
    }
  }

  /**
   * Tests the hero against each active layer of one pillar group with pixel-level collision,
   * skipping layers still fully above y 0. Example: layer y −20 and height 192 give a bottom edge
   * of 172. A hero at y 164 or lower sets hitFromAbove. Otherwise the hit counts as a side hit for
   * that group.
   */
  private void checkPlayerHits(PlayerPlane hero, TileMapLayer[] layers, boolean[] flags) {
    if (layoutGuard != AppLauncher.guardValues[16]) { return; }
    int i = 0;
    while (i < layers.length)
    {
      if ((flags[i]) && (layers[i].getY() + layers[i].getHeight() >= 0) && hero.collidesWith(layers[i], true))
      {
        if (layers[i].getY() + layers[i].getHeight() - 8 <= hero.getY())
          hitFromAbove = true;
        else if (layers.equals(leftPillars)) {
          hitLeftPillar = true;
        }
        else if (layers.equals(rightPillars)) {
          hitRightPillar = true;
        }
      }
      i++;
    }
  }

  /**
   * Copies a row-major cell array into the layer. For a layer 3 columns wide, column 2 of row 1
   * reads cells[1 × 3 + 2] = cells[5]. cells needs at least rows × columns entries.
   */
  static void fillTileMap(TileMapLayer tileMapLayer, int[] cells)
  {
    if (layoutGuard != AppLauncher.guardValues[16]) { return; }
    for (int i = 0; i < tileMapLayer.getRows(); i++)
    {
      for (int j = 0; j < tileMapLayer.getColumns(); j++)
      {
        tileMapLayer.setCell(j, i, cells[(i * tileMapLayer.getColumns() + j)]);
      }
    }
  }
}
