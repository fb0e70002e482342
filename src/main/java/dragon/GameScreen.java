/*
 * Loads the images and sprite pools for one level, runs each frame of play, and frees it all again
 * when the level ends. The load methods fill the fields from resource paths built from stage and
 * chapter. paintGame, paintIntro, paintOutro and updateHero then use those fields without null
 * checks, and releaseResources returns the pooled sprites and nulls every field. Much of the
 * coordination runs through static flags on other classes: hit, drop, bomb and stage-clear flags
 * that this class reads and clears once per frame. MainCanvas.tickCounter, raised once per
 * paintGame, drives the timing: scheduled spawns up to tick 2600, then the final boss. Each method
 * except the constructor first compares guardA or guardB with AppLauncher.checks and returns early
 * on a mismatch.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppLauncher;

public final class GameScreen
{

    private PlayerPlane hero;
    private Image heroImage;
    /**
     * Static so that other code can reach the shared explosion pool; loadExplosion creates it and
     * releaseResources releases it.
     */
    static ExplosionPool explosion;
    private EnemyManager playerBullets;
    private CollisionHandler dragonBullet;
    private AimedShooter bossBullet;
    private FormationSpawner bossShot;
    private BulletSpawner bigBullet;
    private BossEffects besideBoss;
    private HeroSprite currentDragon;
    private HeroSprite smallDragonSprite;
    private HeroSprite bigDragonSprite;
    private Image dragonImage;
    private Image smallDragonImage;
    private PlaneBoss bossSprite;
    private EffectSprites sideBossSprite;
    private BossSpriteSet smallBossSprite;
    private Boss finalBoss;
    private WaveSprites wowoBoss;
    /**
     * Published by loadDragon from the two dragon sheets so that other classes can read the dragon
     * sizes.
     */
    static int smallDragonWidth;
    static int dragonWidth;
    /**
     * The constructor sets this to 1, and updateHero raises it every frame the big dragon is
     * current. Positions are copied into the big sprite only while it is still 1.
     */
    private static int bigFirstUse;
    private static int smallFirstUse;
    /**
     * The hero's action from before the current key was handled, passed to the dragon so that it
     * can steer after the hero.
     */
    private int heroAction;   
    private int frameCounter;
    private LevelScene background;    
    /**
     * Computed once when the screen is built, so a later change to GameScreen2.progress has no
     * effect on this instance.
     */
    private int chapter = GameScreen2.progress + 1;    
    /**
     * Holds x, y, width and height for the layer manager's view; the constructor sets the size to
     * 240 by 320.
     */
    private static int[] viewWindow = new int[] {
        0, 0, 0, 0
    };    
    /**
     * Used in every per-stage resource path. For example, stage 3 gives
     * "/image/boss/level3/boss.png".
     */
    private int stage = GameScreen2.selectedIndex + 1;    
    private BossBulletSpawner healFlyer;  
    private BossBulletSpawner powerFlyer;
    private BossBulletSpawner bombFlyer;
    private BossBulletSpawner lifeFlyer;   
    /**
     * Counts scheduled enemy spawns for the level. The constructor resets it, and paintGame only
     * increments it.
     */
    static int spawnCount;
    /**
     * While true, no new enemies are scheduled and the final boss is not updated. It clears once
     * every bomb sprite is dead.
     */
    static boolean bombActive;
    /**
     * Frame counter for the genderIndex 0 bomb, which lays out a new wave every 9 frames.
     */
    private static int bombTicks;   
    private BossPlane bombSprite;   
    /**
     * Vertical offset of a hero volley from planeY, chosen per layout each time the hero fires.
     */
    private int fireOffsetY;      
    private static PoolSpawner starSprite;   
    static boolean introActive;
    private int introStep;
    private int introFrames;
    /**
     * Set after the stage-clear explosions have finished. It hides the hero in paintGame and
     * starts the fly-off in paintOutro.
     */
    static boolean heroDestroyed;
    /**
     * Counts volleys fired at power level 3 and drops the power back to 2 after 90 of them.
     */
    private int bonusTicks;    
    // Compared against the launcher's check table before each step runs
    public static int guardA = 38704;
    public static int guardB = 55263;

    /**
     * The static fields keep their values across instances, so a new screen resets the counters
     * and flags left over from the previous level.
     */
    GameScreen()
    {
        bigFirstUse = 1;
        smallFirstUse = 1;
        // The 240 by 320 view matches the coordinates used elsewhere, such as the centring and
        // start height in paintIntro.
        viewWindow[2] = 240;
        viewWindow[3] = 320;
        spawnCount = 0;
        bombTicks = 0;
        heroDestroyed = false;
        introActive = false;
    }

    final void loadBombs()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        // The bomb sheet depends on genderIndex, and bombSprite stays null for any value other
        // than 0 or 1.
        if(GameScreen2.genderIndex == 0)
        {
            bombSprite = new BossPlane("/image/bomb/mbomb.png", 5);
        } else
        if(GameScreen2.genderIndex == 1)
            bombSprite = new BossPlane("/image/bomb/fbomb.png", 1);
    }

    final void loadWowoBoss()
    {
        if(guardB != AppLauncher.checks[19])
            return;
        else
        {
            // Built from stage and chapter; stage 2 reads "/image/boss/level2/wowo.png".
            wowoBoss = new WaveSprites((new StringBuffer()).append("/image/boss/level").append(stage).append("/wowo.png").toString(), chapter);
            return;
        }
    }

    final void loadBigBoss()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        else
        {
            finalBoss = new Boss((new StringBuffer()).append("/image/boss/level").append(stage).append("/bigboss.png").toString(), stage);
            return;
        }
    }

    /**
     * Static, unlike the other loaders, because explosion is a static field shared with other
     * classes.
     */
    static void loadExplosion()
    {
        if(guardB != AppLauncher.checks[19])
            return;
        else
        {
            explosion = new ExplosionPool("/image/explosion/explosion.png");
            return;
        }
    }

    final void loadBesideBoss()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        else
        {
            besideBoss = new BossEffects((new StringBuffer()).append("/image/boss/level").append(stage).append("/beside.png").toString());
            return;
        }
    }

    final void loadFlyers()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        // One spawner for each pickup kind. Each gets its own icon from MainCanvas and its own
        // pool, which paintGame reads as healFlyer.pool and the like.
        healFlyer = new BossBulletSpawner(MainCanvas.healIcon, 1);
        powerFlyer = new BossBulletSpawner(MainCanvas.powerIcon, 2);
        bombFlyer = new BossBulletSpawner(MainCanvas.bombIcon, 3);
        lifeFlyer = new BossBulletSpawner(MainCanvas.lifeIcon, 4);
    }

    final void loadStage()
    {
        if(guardB != AppLauncher.checks[19])
            return;
        // Exceptions are printed and not rethrown, so the caller goes on even if the level images
        // failed to load.
        try
        {
            background = new LevelScene();
            background.loadLevelImages(stage);
            background.buildLevel(stage);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every pooled object first hands its sprites back to its pool and is then set to null, so the
     * next level's loaders build fresh ones. The plain images and sprites are only dropped.
     * explosion is static, so it is released here too and needs loadExplosion again before the
     * next paintGame.
     */
    final void releaseResources()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        if(background != null)
        {
            background.unloadLevel(stage);
            background = null;
        }
        if(heroImage != null)
            heroImage = null;
        if(hero != null)
            hero = null;
        if(playerBullets != null)
        {
            playerBullets.release(EnemyManager.pool);
            playerBullets = null;
        }
        if(starSprite != null)
        {
            starSprite.release(PoolSpawner.pool);
            starSprite = null;
        }
        if(dragonBullet != null)
        {
            dragonBullet.release(CollisionHandler.bulletPool);
            dragonBullet = null;
        }
        if(bossBullet != null)
        {
            bossBullet.release(AimedShooter.pool);
            bossBullet = null;
        }
        if(bigBullet != null)
        {
            bigBullet.release(BulletSpawner.pool);
            bigBullet = null;
        }
        if(bossShot != null)
        {
            bossShot.release(FormationSpawner.bulletPool);
            bossShot = null;
        }
        if(healFlyer != null)
        {
            // The four pickup spawners each own a pool, which is passed back to their own release.
            healFlyer.release(healFlyer.pool);
            healFlyer = null;
        }
        if(bombFlyer != null)
        {
            bombFlyer.release(bombFlyer.pool);
            bombFlyer = null;
        }
        if(lifeFlyer != null)
        {
            lifeFlyer.release(lifeFlyer.pool);
            lifeFlyer = null;
        }
        if(powerFlyer != null)
        {
            powerFlyer.release(powerFlyer.pool);
            powerFlyer = null;
        }
        if(currentDragon != null)
            currentDragon = null;
        if(bombSprite != null)
        {
            bombSprite.release(BossPlane.bossList);
            bombSprite = null;
        }
        if(smallDragonSprite != null)
            smallDragonSprite = null;
        if(bigDragonSprite != null)
            bigDragonSprite = null;
        if(dragonImage != null)
            dragonImage = null;
        if(smallDragonImage != null)
            smallDragonImage = null;
        if(bossSprite != null)
        {
            bossSprite.release();
            bossSprite = null;
        }
        if(sideBossSprite != null)
        {
            sideBossSprite.release();
            sideBossSprite = null;
        }
        if(besideBoss != null)
        {
            besideBoss.release();
            besideBoss = null;
        }
        if(smallBossSprite != null)
        {
            smallBossSprite.release();
            smallBossSprite = null;
        }
        if(wowoBoss != null)
        {
            wowoBoss.release();
            wowoBoss = null;
        }
        if(finalBoss != null)
        {
            finalBoss.release();
            finalBoss = null;
        }
        if(explosion != null)
        {
            explosion.release();
            explosion = null;
        }
    }

    final void loadBoss()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        else
        {
            // Gets stage and chapter so that the boss can match the level and the progress.
            bossSprite = new PlaneBoss((new StringBuffer()).append("/image/boss/level").append(stage).append("/boss.png").toString(), stage, chapter);
            return;
        }
    }

    final void loadSmallBoss()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        else
        {
            // Reads the same sboss.png sheet as loadSideBoss but wraps it in a different sprite
            // class.
            smallBossSprite = new BossSpriteSet((new StringBuffer()).append("/image/boss/level").append(stage).append("/sboss.png").toString(), stage);
            return;
        }
    }

    final void loadSideBoss()
    {
        if(guardB != AppLauncher.checks[19])
            return;
        else
        {
            sideBossSprite = new EffectSprites((new StringBuffer()).append("/image/boss/level").append(stage).append("/sboss.png").toString(), stage);
            return;
        }
    }

    final void loadHero()
    {
        if(guardB != AppLauncher.checks[19])
            return;
        // Each hero load resets the bomb stock to 2.
        MainCanvas.bombs = 2;
        try
        {
            // genderIndex chooses the male or female sheets, and the parity of selectedIndex
            // chooses between the two layouts of each.
            if(GameScreen2.genderIndex == 0)
            {
                if(GameScreen2.selectedIndex % 2 == 0)
                    heroImage = Image.createImage("/image/hero/mhero.png");
                else
                    heroImage = Image.createImage("/image/hero/male.png");
            } else
            if(GameScreen2.genderIndex == 1)
                if(GameScreen2.selectedIndex % 2 == 0)
                    heroImage = Image.createImage("/image/hero/fhero.png");
                else
                    heroImage = Image.createImage("/image/hero/female.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        // Even layouts cut the sheet into 5 frames stacked vertically and odd layouts into 3
        // frames side by side. For example, a 30 by 150 sheet gives 30 by 30 frames in an even
        // layout.
        if(GameScreen2.selectedIndex % 2 == 0)
            hero = new PlayerPlane(heroImage,  heroImage.getWidth(),  heroImage.getHeight() / 5);
        else
            hero = new PlayerPlane(heroImage,  heroImage.getWidth() / 3,  heroImage.getHeight());
    }

    final void loadDragon()
    {
        if(guardB != AppLauncher.checks[19])
            return;
        try
        {
            // The dragon bullet pool depends only on genderIndex, while the dragon sheets are
            // loaded only for odd selectedIndex.
            if(GameScreen2.genderIndex == 0)
            {
                dragonBullet = new CollisionHandler("/image/bullet/md.png");
                if(GameScreen2.selectedIndex % 2 == 1)
                {
                    dragonImage = Image.createImage("/image/hero/mdragon.png");
                    smallDragonImage = Image.createImage("/image/hero/smdragon.png");
                }
            } else
            if(GameScreen2.genderIndex == 1)
            {
                dragonBullet = new CollisionHandler("/image/bullet/fd.png");
                if(GameScreen2.selectedIndex % 2 == 1)
                {
                    dragonImage = Image.createImage("/image/hero/fdragon.png");
                    smallDragonImage = Image.createImage("/image/hero/sfdragon.png");
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        // Both dragon sheets are cut into 5 vertically stacked frames. The small dragon starts as
        // the current one, and updateHero swaps between them as MainCanvas.bigDragon changes.
        smallDragonSprite = new HeroSprite(smallDragonImage,  smallDragonImage.getWidth(),  smallDragonImage.getHeight() / 5);
        bigDragonSprite = new HeroSprite(dragonImage,  dragonImage.getWidth(),  dragonImage.getHeight() / 5);
        currentDragon = smallDragonSprite;
        smallDragonWidth = smallDragonImage.getWidth();
        dragonWidth = dragonImage.getWidth();
    }

    final void loadBullets()
    {
        if(guardA != AppLauncher.checks[18])
            return;
        // Only the hero's bullet image depends on genderIndex. The boss bullet pools below take
        // chapter, and the formation bullet image comes from the stage folder.
        if(GameScreen2.genderIndex == 0)
        {
            playerBullets = new EnemyManager("/image/bullet/mbullet.png", 1);
        } else
        if(GameScreen2.genderIndex == 1)
        {
            playerBullets = new EnemyManager("/image/bullet/fbullet.png", 1);
        }
        bossBullet = new AimedShooter("/image/bullet/bbullet.png", chapter);
        bigBullet = new BulletSpawner("/image/bullet/bigBullet.png", chapter);
        bossShot = new FormationSpawner((new StringBuffer()).append("/image/boss/level").append(stage).append("/bullet.png").toString(), chapter);
        starSprite = new PoolSpawner("/image/bullet/star.png");
    }

    /**
     * Runs one frame of play in a fixed order: background, stars, enemy schedule, enemies, final
     * boss, hero shots, hero, dragon, explosions, enemy bullets, pickups and bombs. Later calls
     * paint over earlier ones.
     */
    final void paintGame(Graphics g)
    {
        if(guardA != AppLauncher.checks[18])
            return;
        try
        {
        // The view window is set again every frame before the background is painted.
        LevelScene.layerManager.setViewWindow(viewWindow[0], viewWindow[1], viewWindow[2], viewWindow[3]);
        background.updateAndPaint(g, stage, hero);
        // While the hint is shown, everything after the background is skipped, including the
        // tickCounter increment, so the whole schedule pauses.
        if(!MainCanvas.hintShown)
        {
            // A hero bullet that hit a pillar spawns one star at pillarHitX, pillarHitY. The flag
            // is cleared so it spawns only once.
            if(EnemyManager.pillarHit)
            {
                PoolSpawner.spawnAt(EnemyManager.pillarHitX, EnemyManager.pillarHitY);
                EnemyManager.pillarHit = false;
            }
            // Each star counts its timer down once per frame. At 0 or below it is moved off
            // screen, hidden, taken off the layer manager and returned to the pool.
            SpriteGroup.paintList(g, PoolSpawner.pool);
            for(SpriteGroup.cursor = PoolSpawner.pool.usedHead; SpriteGroup.cursor != null; SpriteGroup.cursor = SpriteGroup.cursor.next)
            {
                if(SpriteGroup.cursor.timer <= 0)
                {
                    SpriteGroup.cursor.posX = -200;
                    SpriteGroup.cursor.posY = -100;
                    SpriteGroup.cursor.setVisible(false);
                    LevelScene.layerManager.remove(SpriteGroup.cursor);
                    PoolSpawner.pool.release(SpriteGroup.cursor);
                }
                SpriteGroup.cursor.timer--;
            }

            // The side effects of besideBoss stop at tick 2600, when the final boss takes over.
            if(MainCanvas.tickCounter <= 2600)
                besideBoss.updateAndPaint(stage, g, hero);
            // Every threshold below reads the value after this increment.
            MainCanvas.tickCounter++;
            if(!bombActive)
            {
                if(MainCanvas.tickCounter <= 2600)
                {
                    // Side enemies start after tick 48 and reset every 144 ticks before tick 1300,
                    // every 132 before 1950, and every 120 up to 2600. For example, tick 144 is
                    // the first side spawn.
                    if(MainCanvas.tickCounter > 48)
                        if(MainCanvas.tickCounter < 1300)
                        {
                            if(MainCanvas.tickCounter % 144 == 0)
                            {
                                sideBossSprite.reset();
                                spawnCount++;
                            }
                        } else
                        if(MainCanvas.tickCounter < 1950)
                        {
                            if(MainCanvas.tickCounter % 132 == 0)
                            {
                                sideBossSprite.reset();
                                spawnCount++;
                            }
                        } else
                        if(MainCanvas.tickCounter % 120 == 0)
                        {
                            sideBossSprite.reset();
                            spawnCount++;
                        }
                    // The boss changes phase after tick 96 on a faster cycle: every 132 ticks,
                    // then 120, then 108. Its first change comes at tick 132.
                    if(MainCanvas.tickCounter > 96)
                        if(MainCanvas.tickCounter < 1300)
                        {
                            if(MainCanvas.tickCounter % 132 == 0)
                                bossSprite.nextPhase();
                        } else
                        if(MainCanvas.tickCounter < 1950)
                        {
                            if(MainCanvas.tickCounter % 120 == 0)
                                bossSprite.nextPhase();
                        } else
                        if(MainCanvas.tickCounter % 108 == 0)
                            bossSprite.nextPhase();
                    // The wowo formation is laid out every 200 ticks once past tick 144, first at
                    // tick 200.
                    if(MainCanvas.tickCounter > 144 && MainCanvas.tickCounter % 200 == 0)
                    {
                        wowoBoss.layout();
                        spawnCount++;
                    }
                }
                // Small bosses reset every 96 ticks before tick 1300, every 84 before 1950, and
                // every 80 up to 2600. For example, tick 1344 is 16 times 84, so it spawns in the
                // middle band.
                if(MainCanvas.tickCounter <= 2600 && MainCanvas.tickCounter >= 0)
                    if(MainCanvas.tickCounter < 1300)
                    {
                        if(MainCanvas.tickCounter % 96 == 0)
                        {
                            smallBossSprite.reset();
                            spawnCount++;
                        }
                    } else
                    if(MainCanvas.tickCounter < 1950)
                    {
                        if(MainCanvas.tickCounter % 84 == 0)
                        {
                            smallBossSprite.reset();
                            spawnCount++;
                        }
                    } else
                    if(MainCanvas.tickCounter % 80 == 0)
                    {
                        smallBossSprite.reset();
                        spawnCount++;
                    }
            }
            // The regular enemies keep moving, painting and colliding for 100 ticks after the last
            // scheduled spawn at 2600.
            if(MainCanvas.tickCounter <= 2700)
            {
                wowoBoss.advance();
                wowoBoss.paint(g);
                // Only visible wowo sprites are tested against the hero.
                for(int i = 0; i < wowoBoss.sprites.length; i++)
                    if(wowoBoss.sprites[i].isVisible())
                        wowoBoss.sprites[i].collideWithPlayer(hero);
                bossSprite.paint(g);
                bossSprite.update();
                // Boss collisions start at the same tick 96 that the boss phase schedule does.
                if(MainCanvas.tickCounter > 96)
                    bossSprite.checkCollisions(hero);
                sideBossSprite.paintFrames(g);
                sideBossSprite.fall();
                sideBossSprite.updateFrames(hero);
                smallBossSprite.paintSprites(g);
                smallBossSprite.advanceSprites();
                smallBossSprite.updateSprites(hero);
            }
            // From tick 2600 the final boss is always painted, but it is frozen while a bomb is
            // active or once the stage is cleared.
            if(MainCanvas.tickCounter >= 2600)
            {
                finalBoss.paint(g);
                if(!MainCanvas.stageCleared && !bombActive)
                    finalBoss.update();
            }
            // Once the stage is cleared, the hero stops firing and its bullets are no longer
            // moved, painted or culled.
            if(!MainCanvas.stageCleared)
            {
                // Player fires every third frame
                frameCounter++;
                if(frameCounter % 3 == 0)
                {
                    // Layouts 1 and 3 fire from half a bullet height above planeY, and the others
                    // from half a bullet height below.
                    if(GameScreen2.selectedIndex == 1 || GameScreen2.selectedIndex == 3)
                        fireOffsetY = -playerBullets.height / 2;
                    else
                        fireOffsetY = playerBullets.height / 2;
                    // powerLevel picks 1, 2, 4 or 6 bullets per volley, and bigDragon forces
                    // one. The row is centred on the hero: a 40 px hero with four 8 px bullets
                    // gets an x offset of (40 - 32) / 2 = 4.
                    if(MainCanvas.powerLevel == 0 || MainCanvas.bigDragon)
                    {
                        playerBullets.collectActive(1);
                        playerBullets.layoutFormation(PlayerPlane.planeX + (hero.getWidth() - playerBullets.width) / 2, PlayerPlane.planeY + fireOffsetY, 1);
                    } else
                    if(MainCanvas.powerLevel == 1)
                    {
                        playerBullets.collectActive(2);
                        playerBullets.layoutFormation(PlayerPlane.planeX + (hero.getWidth() - 2 * playerBullets.width) / 2, PlayerPlane.planeY + hero.getHeight() / 2 - 4, 2);
                    } else
                    if(MainCanvas.powerLevel == 2)
                    {
                        playerBullets.collectActive(4);
                        playerBullets.layoutFormation(PlayerPlane.planeX + (hero.getWidth() - 4 * playerBullets.width) / 2, PlayerPlane.planeY + fireOffsetY - 4, 4);
                    } else
                    if(MainCanvas.powerLevel == 3)
                    {
                        playerBullets.collectActive(6);
                        playerBullets.layoutFormation(PlayerPlane.planeX + (hero.getWidth() - 6 * playerBullets.width) / 2, PlayerPlane.planeY + fireOffsetY - 4, 6);
                        // Each volley at level 3 counts. After 90 volleys, which is 270 frames at
                        // one volley every third frame, the power falls back to 2.
                        bonusTicks++;
                        if(bonusTicks >= 90)
                        {
                            MainCanvas.powerLevel = 2;
                            bonusTicks = 0;
                        }
                    }
                    // Because the counter goes back to 0 on each volley, the dragon's frameCounter
                    // % 3 test below is true on the same frames the hero fires.
                    frameCounter = 0;
                }
                // Hero bullets rise 14 px per frame only before tick 2600.
                if(MainCanvas.tickCounter < 2600)
                    EnemyManager.moveUp(14);
                EnemyManager.cursor2 = EnemyManager.pool.usedHead;
                // A hero bullet with a positive delay is still sliding out: it moves 4 * value px
                // sideways per frame and counts down. At 0 it turns active and value is cleared,
                // so it stops drifting.
                while (EnemyManager.cursor2 != null) {
                    if(EnemyManager.cursor2.delay > 0)
                    {
                        EnemyManager.cursor2.delay--;
                        EnemyManager.cursor2.posX += 4 * EnemyManager.cursor2.value;
                    } else
                    {
                        EnemyManager.cursor2.active = true;
                        EnemyManager.cursor2.value = 0;
                    }
                    EnemyManager.cursor2 = EnemyManager.cursor2.next;
                }
                // Bullets are painted first and then those that left the screen are culled.
                SpriteGroup.paintList(g, EnemyManager.pool);
                SpriteGroup.removeOffscreen(EnemyManager.pool);
            }
            // Once heroDestroyed is set, the hero is drawn only by paintOutro.
            if(!heroDestroyed)
                hero.render(g);
            if(GameScreen2.selectedIndex == 1 || GameScreen2.selectedIndex == 3)
            {
                // Dragon shots exist only in layouts 1 and 3 while bigDragon. Each volley takes
                // one bullet centred on the dragon, or none if the pool has no free slot. Active
                // bullets rise 14 px per frame.
                if(MainCanvas.bigDragon)
                {
                    if(frameCounter % 3 == 0)
                    {
                        // The bullet is centred on the dragon. For example, a 48 px dragon and a
                        // 12 px bullet give an x offset of (48 - 12) / 2 = 18.
                        int spawnX = currentDragon.positionX + (currentDragon.getWidth() - dragonBullet.width) / 2;
                        int spawnY = currentDragon.positionY;
                        if((SpriteGroup.cursor = CollisionHandler.bulletPool.acquire()) != null)
                        {
                            SpriteGroup.cursor.posX = spawnX;
                            SpriteGroup.cursor.posY = spawnY;
                            LevelScene.layerManager.append(SpriteGroup.cursor);
                        }
                    }
                    SpriteGroup.paintList(g, CollisionHandler.bulletPool);
                    SpriteGroup.removeOffscreen(CollisionHandler.bulletPool);
                    for(SpriteGroup.cursor = CollisionHandler.bulletPool.usedHead; SpriteGroup.cursor != null; SpriteGroup.cursor = SpriteGroup.cursor.next)
                        if(SpriteGroup.cursor.active)
                            SpriteGroup.cursor.posY -= 14;

                }
                // The current dragon, small or big, is drawn in layouts 1 and 3 after the hero.
                currentDragon.render(g);
            }
            // In stage 2 the platforms are painted over the hero and the dragon.
            if(stage == 2)
                background.paintPlatforms(g);
            for(ExplosionPool.currentSprite = (ExplosionSprite)ExplosionPool.spritePool.usedHead; ExplosionPool.currentSprite != null; ExplosionPool.currentSprite = (ExplosionSprite)ExplosionPool.currentSprite.next)
            {
                // The sprite's drawn position is synced to its posX and posY before it is painted.
                ExplosionPool.currentSprite.setPosition(ExplosionPool.currentSprite.posX, ExplosionPool.currentSprite.posY);
                ExplosionPool.currentSprite.paint(g);
                // timer is reset to 0 whenever this test passes, and 0 passes it. So once an
                // explosion's timer reaches 0, the explosion advances one frame on every paint.
                if(ExplosionPool.currentSprite.timer++ % 2 == 0)
                {
                    ExplosionPool.currentSprite.nextFrame();
                    ExplosionPool.currentSprite.timer = 0;
                }
            }

            // Recycle explosions that reached their last frame
            for(ExplosionPool.currentSprite = (ExplosionSprite)ExplosionPool.spritePool.usedHead; ExplosionPool.currentSprite != null;)
            {
                ExplosionSprite e = ExplosionPool.currentSprite;
                // Frame 4 ends the animation. The sprite is hidden and moved one sprite size above
                // and left of the origin before it goes back to the pool.
                if(e.getFrame() == 4)
                {
                    e.setVisible(false);
                    e.setPosition(-e.getWidth(), -e.getHeight());
                    ExplosionPool.spritePool.release(e);
                }
                ExplosionPool.currentSprite = (ExplosionSprite)ExplosionPool.currentSprite.next;
            }

            // A pending bonus plays three explosions, one per frame, scattered over the killed
            // plane's box. nextIndex counts them, and the x range runs from killX to killX - 25 +
            // planeWidth, which is killX to killX + 35 for a 60 px plane.
            if(EnemyManager.bonusPending)
            {
                explosion.nextIndex++;
                ExplosionPool.spawn(LevelScene.layerManager, GameUtils.randomInt(EnemyManager.killX, EnemyManager.killX - 25 + PlaneBoss.planeWidth), GameUtils.randomInt(EnemyManager.killY, EnemyManager.killY - 20 + PlaneBoss.planeHeight));
                if(explosion.nextIndex >= 3)
                {
                    EnemyManager.bonusPending = false;
                    explosion.nextIndex = 0;
                }
            }
            // After the stage is cleared, nextIndex rises each frame and an explosion spawns on
            // even counts, so 12 explosions play over 24 frames across the final boss's frame.
            // Then heroDestroyed hands over to paintOutro. This shares nextIndex with the bonus
            // explosions above.
            if(MainCanvas.stageCleared && !heroDestroyed)
            {
                explosion.nextIndex++;
                if(explosion.nextIndex % 2 == 0)
                {
                    ExplosionPool.spawn(LevelScene.layerManager, GameUtils.randomInt(EnemyManager.killX + 15, EnemyManager.killX - 15 + Boss.frameWidth), GameUtils.randomInt(EnemyManager.killY + 15, EnemyManager.killY - 15 + Boss.frameHeight));
                }
                if(explosion.nextIndex >= 24)
                {
                    heroDestroyed = true;
                    explosion.nextIndex = 0;
                }
            }
            // Each hit flag raised by an enemy class is handled once and then cleared. The
            // EffectSprites hit updates the aimed shooter, and the other two spawn a bullet at the
            // recorded hit point.
            if(EffectSprites.hitFlag)
            {
                bossBullet.update();
                EffectSprites.hitFlag = false;
            }
            if(BossSpriteSet.hit)
            {
                bossBullet.spawnAt(BossSpriteSet.hitX, BossSpriteSet.hitY);
                BossSpriteSet.hit = false;
            }
            if(BossEffects.hit)
            {
                bossBullet.spawnAt(BossEffects.hitX, BossEffects.hitY);
                BossEffects.hit = false;
            }
            // Each enemy bullet pool goes through the same order: spawn or update, paint, cull
            // off-screen bullets, move up to the spawner's bullet count, then test against the
            // hero.
            SpriteGroup.paintList(g, AimedShooter.pool);
            SpriteGroup.removeOffscreen(AimedShooter.pool);
            SpriteGroup.updatePositions(AimedShooter.pool, bossBullet.maxBullets);
            bossBullet.handleCollisions(hero, AimedShooter.pool);
            bigBullet.update();
            SpriteGroup.paintList(g, BulletSpawner.pool);
            SpriteGroup.removeOffscreen(BulletSpawner.pool);
            SpriteGroup.updatePositions(BulletSpawner.pool, bigBullet.maxBullets);
            bigBullet.handleCollisions(hero, BulletSpawner.pool);
            bossShot.spawnFormation();
            SpriteGroup.paintList(g, FormationSpawner.bulletPool);
            SpriteGroup.removeOffscreen(FormationSpawner.bulletPool);
            SpriteGroup.updatePositions(FormationSpawner.bulletPool, bossShot.bulletCount);
            bossShot.handleCollisions(hero, FormationSpawner.bulletPool);
            // The four drop flags share one targetX and targetY, so every pickup dropped in the
            // same frame spawns at the same point. Each pickup pool is then painted and checked
            // against the hero.
            if(BossBulletSpawner.healDrop)
            {
                healFlyer.spawn(BossBulletSpawner.targetX, BossBulletSpawner.targetY);
                BossBulletSpawner.healDrop = false;
            }
            SpriteGroup.paintList(g, healFlyer.pool);
            healFlyer.updateSprites(hero);
            if(BossBulletSpawner.powerDrop)
            {
                powerFlyer.spawn(BossBulletSpawner.targetX, BossBulletSpawner.targetY);
                BossBulletSpawner.powerDrop = false;
            }
            SpriteGroup.paintList(g, powerFlyer.pool);
            powerFlyer.updateSprites(hero);
            if(BossBulletSpawner.bombDrop)
            {
                bombFlyer.spawn(BossBulletSpawner.targetX, BossBulletSpawner.targetY);
                BossBulletSpawner.bombDrop = false;
            }
            SpriteGroup.paintList(g, bombFlyer.pool);
            bombFlyer.updateSprites(hero);
            if(BossBulletSpawner.lifeDrop)
            {
                lifeFlyer.spawn(BossBulletSpawner.targetX, BossBulletSpawner.targetY);
                BossBulletSpawner.lifeDrop = false;
            }
            SpriteGroup.paintList(g, lifeFlyer.pool);
            lifeFlyer.updateSprites(hero);
            if(bombActive)
            {
                // The bomb ends once every bomb sprite is spent
                boolean allDead = true;
                for(SpriteGroup.cursor = BossPlane.bossList.usedHead; SpriteGroup.cursor != null; SpriteGroup.cursor = SpriteGroup.cursor.next)
                    if(!SpriteGroup.cursor.dead)
                    {
                        allDead = false;
                        break;
                    }

                if(allDead)
                {
                    bombActive = false;
                    if(MainCanvas.tickCounter >= 2600)
                    {
                        finalBoss.body.dead = false;
                        finalBoss.body.done = false;
                    }
                }
            }
            // With genderIndex 0, waves are laid out at bombTicks 0, 9 and 18, three in all, and
            // the flag clears after 19 frames. With any other genderIndex, one layout is made and
            // the flag clears at once. bombActive is set in either case.
            if(MainCanvas.bombUsed)
            {
                if(GameScreen2.genderIndex == 0)
                {
                    bombActive = true;
                    if(bombTicks % 9 == 0)
                        bombSprite.layoutBosses();
                    bombTicks++;
                    if(bombTicks == 19)
                    {
                        MainCanvas.bombUsed = false;
                        bombTicks = 0;
                    }
                } else
                {
                    bombActive = true;
                    bombSprite.layoutBosses();
                    MainCanvas.bombUsed = false;
                }
            }
            // Bomb sprites are painted every frame, whether a bomb is active or not.
            bombSprite.paintBosses(g);
        }
        
        } catch(Exception e) {}
        
    }

    /**
     * Compares the squared distance of the two centres with limit: 1600 means more than 40 px
     * apart. For example, dx 30 and dy 30 give 1800, which is out of range. On a guard mismatch
     * it reports in range.
     */
    private static boolean isOutOfRange(int x1, int x2, int y1, int y2, int limit)
    {
        if(guardA != AppLauncher.checks[18])
            return false;
        int distanceSq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        return distanceSq > limit;
    }

    /**
     * Step 1 places the hero and resets the power, and each later step moves it up 6 px. The intro
     * ends when introFrames exceeds a sixth of the hero height plus 2: a 30 px hero gives 30 / 6 +
     * 2 = 7, so it ends after 8 frames. introStep is set to 0 and then incremented, so the next
     * intro starts at step 1.
     */
    final void paintIntro(Graphics g)
    {
        if(guardA != AppLauncher.checks[18])
            return;
        if(introActive)
        {
            if(introStep == 1)
            {
                // The hero is centred horizontally, and y 320 puts it just below the 320 px view.
                // For example, a 40 px wide hero gets x = (240 - 40) / 2 = 100.
                PlayerPlane.planeX = (240 - hero.getWidth()) / 2;
                PlayerPlane.planeY = 320;
                MainCanvas.powerLevel = 0;
            } else
            {
                PlayerPlane.planeY -= 6;
                introFrames++;
                hero.setPosition(PlayerPlane.planeX, PlayerPlane.planeY);
                hero.paint(g);
                hero.nextFrame();
                if(hero.getHeight() / 6 + 2 < introFrames)
                {
                    introActive = false;
                    introStep = 0;
                    introFrames = 0;
                    // Finishing the intro takes one life and restores remainingHits to 3.
                    PlayerPlane.lives--;
                    PlayerPlane.remainingHits = 3;
                }
            }
            introStep++;
        }
    }

    final void paintOutro(Graphics g)
    {
        if(guardB != AppLauncher.checks[19])
            return;
        // This runs only after paintGame has set heroDestroyed following the clear explosions. The
        // hero climbs 8 px per frame and changes frame on even ticks.
        if(MainCanvas.stageCleared && heroDestroyed)
        {
            PlayerPlane.planeY -= 8;
            hero.setPosition(PlayerPlane.planeX, PlayerPlane.planeY);
            hero.paint(g);
            if(MainCanvas.tickCounter % 2 == 0)
                hero.nextFrame();
            // The level counts as passed once the hero's bottom edge has reached the top of the
            // view.
            if(PlayerPlane.planeY + hero.getHeight() <= 0)
                MainCanvas.levelPassed = true;
            introStep++;
        }
    }

    /**
     * In odd layouts a dragon moves with the hero. Normally the hero handles the key with 6, and
     * the dragon only chases once their centres are more than 40 px apart. While bigDragon, the
     * dragon takes the key with 16 and the hero with 1.
     */
    final void updateHero(int keyCode)
    {
        if(guardA != AppLauncher.checks[18])
            return;
        // The action is read before hero.handleKey runs, so the dragon steers by the hero's
        // previous action.
        heroAction = hero.currentAction;
        if(GameScreen2.selectedIndex % 2 == 1)
        {
            if(!MainCanvas.bigDragon)
            {
                hero.handleKey(keyCode, 6);
                // The two branches differ only in the shoot mode. In the normal mode, a far-off
                // dragon steers and also takes the key. In altShootMode, it only follows the hero.
                if(isOutOfRange(PlayerPlane.planeX + hero.getWidth() / 2, currentDragon.positionX + currentDragon.getWidth() / 2, hero.getY() + hero.getHeight() / 2, currentDragon.positionY + currentDragon.getHeight() / 2, 1600) && PlayerPlane.shootMode != PlayerPlane.altShootMode)
                {
                    currentDragon.steerToward(hero, heroAction);
                    currentDragon.handleKey(keyCode, 6);
                } else
                if(PlayerPlane.shootMode == PlayerPlane.altShootMode && isOutOfRange(PlayerPlane.planeX + hero.getWidth() / 2, currentDragon.positionX + currentDragon.getWidth() / 2, hero.getY() + hero.getHeight() / 2, currentDragon.positionY + currentDragon.getHeight() / 2, 1600))
                {
                    heroAction = HeroSprite.chooseDirection(currentDragon.positionX, currentDragon.positionY, hero, 1);
                    currentDragon.followTarget(hero);
                }
            } else
            {
                currentDragon.handleKey(keyCode, 16);
                hero.handleKey(keyCode, 1);
            }
            // The current dragon follows MainCanvas.bigDragon each frame. The position copy runs
            // only while the counter is 1, which is the first frame each sprite is current after
            // the constructor reset; later swaps keep each sprite's own last position.
            if(!MainCanvas.bigDragon)
            {
                currentDragon = smallDragonSprite;
                if(smallFirstUse == 1)
                {
                    currentDragon.positionX = bigDragonSprite.positionX;
                    currentDragon.positionY = bigDragonSprite.positionY;
                }
                smallFirstUse++;
            } else
            {
                currentDragon = bigDragonSprite;
                if(bigFirstUse == 1)
                {
                    currentDragon.positionX = smallDragonSprite.positionX;
                    currentDragon.positionY = smallDragonSprite.positionY;
                }
                bigFirstUse++;
            }
        } else
        {
            // Even layouts have no dragon, so only the hero takes the key.
            hero.handleKey(keyCode, 6);
        }
    }

}
