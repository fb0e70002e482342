/*
 * Drives four hazards set in evenly spaced columns: reset lines them up at the top, fall moves
 * each one down, holds it and lifts it away, updateFrames tests player contact, and paintFrames
 * applies hits and bombs, plays the explosion and draws. fall reports one hold position to other
 * classes through the static hitX, hitY and hitFlag.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectSprites
{
    private SpriteNode frames[];
    private int screenWidth;
    /**
     * Pixels moved per fall step. It is shared by every instance and rewritten by each
     * constructor.
     */
    private static int frameSpeed = 6;
    private int frameCount;
    private int frameSeq[];
    private int explodeSeq[];
    private Image sheet;
    static int spacing;
    static int hitX;
    static int hitY;
    static boolean hitFlag;

    EffectSprites(String fileName, int assetIndex)
    {
        // Asset 1 or 4 uses a four-frame sheet with frame 3 as the explosion. Every other asset
        // uses three frames, with frame 2 as the explosion.
        if(assetIndex == 1 || assetIndex == 4) {
            frameSeq = (new int[] {
                0, 1, 2, 1
            });
            explodeSeq = (new int[] {
                3, 3
            });
            frameCount = 4;
        }
        else {
            frameSeq = (new int[] {
                0, 1
            });
            explodeSeq = (new int[] {
                2, 2
            });
            frameCount = 3;
        }
        screenWidth = 240;
        hitFlag = false;
        spacing = 20;
        // With screenWidth 240 this gives (240 - 40) / 3 = 66 px between column starts.
        spacing = (screenWidth - 40) / 3;
        if(sheet == null) {
            try {
                sheet = Image.createImage(fileName);
            }
            catch(IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
        if(frames == null) {
            frames = new SpriteNode[4];
            for(int i = frames.length - 1; i >= 0; i--) {
                // Each frame is sheet width / frameCount wide, so a 120 px four-frame sheet gives
                // 30 px frames.
                frames[i] = new SpriteNode(sheet, sheet.getWidth() / frameCount, sheet.getHeight());
                frames[i].setFrameSequence(frameSeq);
                frames[i].posX = -frames[i].getWidth();
                frames[i].posY = -frames[i].getHeight();
                frames[i].setVisible(false);
                frames[i].group = 3;
            }
        }
        if(assetIndex > 3) {
            frameSpeed = 7;
        }
        else {
            frameSpeed = 6;
        }
        sheet = null;
    }

    final void release()
    {
        if(sheet != null) {
            sheet = null;
        }
        if(frames != null) {
            for(int i = frames.length - 1; i >= 0; i--) {
                frames[i] = null;
            }
            frames = null;
        }
        frameSeq = null;
        explodeSeq = null;
    }

    final void reset()
    {
        for(int i = 0; i < frames.length; i++) {
            frames[i].posY = -10;
            // Centres the row on screen. With 30 px sprites, (240 - 198 - 30) / 2 = 6, so the
            // columns start at 6, 72, 138 and 204.
            frames[i].posX = ((screenWidth - 3 * spacing) - frames[i].getWidth()) / 2 + spacing * i;
            frames[i].stage = 0;
            frames[i].setVisible(true);
            frames[i].health = 0;
            frames[i].timer = 0;
            frames[i].setFrameSequence(frameSeq);
            frames[i].dead = false;
            frames[i].done = false;
        }
    }

    final void fall()
    {
        for(int i = frames.length - 1; i >= 0; i--) {
            if(frames[i].isVisible()) {
                // Descends frameSpeed px for 8 steps, which is 48 px at speed 6 or 56 px at speed
                // 7. After that timer stays at 8.
                if(frames[i].timer < 8 && frames[i].stage < 5) {
                    frames[i].posY += frameSpeed;
                    frames[i].timer++;
                } else if(frames[i].timer == 8 && frames[i].stage < 6) {
                    // Holds in place while stage counts up to 6. At stage 3 it records the centre
                    // and raises hitFlag only for column 2 when GameScreen2.progress is 0, or for
                    // columns 0 and 3 from progress 1 on.
                    frames[i].stage++;
                    if(frames[i].stage == 3) {
                        if(GameScreen2.progress == 0 && i == 2 || GameScreen2.progress >= 1 && (i == 0 || i == 3)) {
                            hitFlag = true;
                        }
                        hitX = frames[i].posX + frames[i].getWidth() / 2;
                        hitY = frames[i].posY + frames[i].getHeight() / 2;
                    }
                } else if(frames[i].stage == 6) {
                    // After the hold it rises frameSpeed px per step, and nothing in fall stops
                    // it.
                    frames[i].posY -= frameSpeed;
                }
            }
        }
    }

    final void updateFrames(PlayerPlane actor)
    {
        for(int i = 0; i < frames.length; i++) {
            if(frames[i].isVisible()) {
                frames[i].collideWithPlayer(actor);
            }
        }
    }

    final void paintFrames(Graphics g)
    {
        for(int i = frames.length - 1; i >= 0;) {
            if(frames[i].isVisible()) {
                frames[i].setPosition(frames[i].posX, frames[i].posY);
                EnemyManager.handleHit(frames[i], false);
                frames[i].takeDamage();
                if(MainCanvas.bigDragon) {
                    CollisionHandler.checkHit(frames[i], false);
                }
                // takeDamage sets exploding on every bomb pass, so the explosion sequence runs for
                // four paints. After that the hazard is reset and hidden off screen.
                if(frames[i].exploding) {
                    frames[i].setFrameSequence(explodeSeq);
                    frames[i].explodeFrame++;
                    if(frames[i].explodeFrame == 4) {
                        frames[i].exploding = false;
                        frames[i].explodeFrame = 0;
                        frames[i].setFrameSequence(frameSeq);
                        frames[i].stage = 0;
                        frames[i].posX = -200;
                        frames[i].posY = -200;
                        frames[i].setVisible(false);
                    }
                }
                frames[i].paint(g);
                frames[i].nextFrame();
            }
            i--;
        }
    }
}
