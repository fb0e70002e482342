/*
 * Runs a boss made of two plane sprites that attack in phases. The constructor loads the sheet,
 * builds both planes hidden off screen and starts phase 1. Each phase places one or both planes
 * just past an edge; update flies them in, holds them while stage counts to 36 and then backs them
 * out. paint hides a plane once it leaves the screen, and nextPhase picks the next pattern. During
 * a hold a plane raises leftFired, rightFired or centerFired and publishes its centre in the
 * matching static coordinates.
 */
package dragon;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlaneBoss
{
    private SpriteNode planes[];
    private int frameCount;
    /**
     * Set from spriteCount. A value of 1 fires once at hold stage 18; any other value fires at
     * stages 12 and 24.
     */
    private int mode;
    private int phaseTimer;
    private int frameSeq[];
    private int attackSeq[];
    private Image sheet;
    static int planeWidth;
    static int planeHeight;
    /**
     * Current attack pattern, 1 to 4. It is static, so each new boss resets it to 1.
     */
    private static int phase;
    private static int prevPhase;
    static int rightX;
    static int rightY;
    static int leftX;
    static int leftY;
    static int centerX;
    static int centerY;
    static boolean leftFired;
    static boolean rightFired;
    static boolean centerFired;

    PlaneBoss(String fileName, int sheetType, int spriteCount)
    {
        if(sheetType == 1) {
            frameSeq = (new int[] {
                0, 1, 2, 1
            });
            attackSeq = (new int[] {
                3, 3
            });
            frameCount = 4;
        }
        else {
            frameSeq = (new int[] {
                0, 1
            });
            attackSeq = (new int[] {
                2, 2
            });
            frameCount = 3;
        }
        mode = spriteCount;
        phase = 1;
        centerFired = false;
        leftFired = false;
        rightFired = false;
        prevPhase = 0;
        try {
            if(sheet == null) {
                sheet = Image.createImage(fileName);
            }
        }
        catch(IOException ioexception) {
            System.out.println("\u6784\u9020\u51FA\u9519\uFF0C\u4F4D\u7F6E \uFF1APlaneBoss");
        }
        if(planes == null) {
            planes = new SpriteNode[2];
            for(int i = 0; i < planes.length; i++) {
                planes[i] = new SpriteNode(sheet, sheet.getWidth() / frameCount, sheet.getHeight());
                planes[i].posX = -planes[i].getWidth();
                planes[i].posY = -planes[i].getHeight();
                planes[i].setFrameSequence(frameSeq);
                planes[i].group = 2;
                planes[i].setVisible(false);
            }
        }
        // Size of one animation frame, published for other classes once the sheet is sliced.
        planeWidth = sheet.getWidth() / frameCount;
        planeHeight = sheet.getHeight();
        sheet = null;
        setupPhase();
    }

    final void release()
    {
        if(sheet != null) {
            sheet = null;
        }
        if(planes != null) {
            for(int i = planes.length - 1; i >= 0; i--) {
                planes[i] = null;
            }
            planes = null;
        }
    }

    final void nextPhase()
    {
        // Draws from GameUtils.randomInt(1, 4) until the result differs from the phase just
        // played, so the same pattern never runs twice in a row.
        for(prevPhase = phase; prevPhase == (phase = GameUtils.randomInt(1, 4)););
        setupPhase();
    }

    /**
     * Places a plane at its start, shows it and gives it 8 health. Each bomb pass takes 6, so the
     * second pass leaves 8 - 12 = -4 and destroys it.
     */
    private static void launch(SpriteNode node, int x, int y) {
        node.posX = x;
        node.posY = y;
        node.setVisible(true);
        node.stage = 0;
        node.health = 8;
        node.dead = false;
        node.done = false;
    }

    /**
     * Start points: phase 1 sends plane 0 in from the top left with 5 px showing, phase 2 sends
     * plane 1 from x 235 at the top right, phase 3 sends plane 0 from the top centre, and phase 4
     * uses both corners.
     */
    private void setupPhase() {
        switch(phase) {
        case 1:
            launch(planes[0], -planes[0].getWidth() + 5, -planes[0].getHeight() + 5);
            planes[0].timer = 0;
            planes[0].exploding = false;
            planes[0].setFrameSequence(frameSeq);
            break;

        case 2:
            launch(planes[1], 235, -planes[1].getHeight() + 5);
            planes[1].timer = 0;
            planes[1].exploding = false;
            planes[1].setFrameSequence(frameSeq);
            break;

        case 3:
            launch(planes[0], (240 - planes[0].getWidth()) / 2, -planes[0].getHeight() + 5);
            planes[0].timer = 0;
            planes[0].exploding = false;
            planes[0].setFrameSequence(frameSeq);
            break;

        case 4:
            phaseTimer = 0;
            launch(planes[0], -planes[0].getWidth() + 5, -planes[0].getHeight() + 5);
            launch(planes[1], 235, -planes[1].getHeight() + 5);
            planes[0].timer = 0;
            planes[1].timer = 0;
            planes[0].setFrameSequence(frameSeq);
            planes[0].exploding = false;
            planes[1].exploding = false;
            planes[1].setFrameSequence(frameSeq);
            break;
        default:
            break;
        }
    }

    /**
     * Used for plane 0. Twelve entry steps of +6, +6 move it 72 px down and right, then it holds
     * for 36 stages and retreats the way it came.
     */
    private void moveDownFire(SpriteNode node) {
        if(node.isVisible()) {
            if(node.timer < 12) {
                node.posY += 6;
                node.posX += 6;
                node.timer++;
                return;
            }
            if(node.timer == 12 && node.stage < 36) {
                node.stage++;
                // While leftFired is true, the plane's centre is copied on each hold step.
                if(mode == 1 ? node.stage == 18 : node.stage == 12 || node.stage == 24) {
                    leftFired = true;
                }
                if(leftFired) {
                    leftX = node.posX + node.getWidth() / 2;
                    leftY = node.posY + node.getHeight() / 2;
                }
            } else if(node.stage == 36) {
                // The retreat continues until paint finds the plane off screen and hides it.
                node.posY -= 6;
                node.posX -= 6;
            }
        }
    }

    /**
     * Mirror of moveDownFire for plane 1. It enters down and to the left from the right edge and
     * reports through rightFired, rightX and rightY.
     */
    private void moveDiagonalFire(SpriteNode node) {
        if(node.isVisible()) {
            if(node.timer < 12) {
                node.posY += 6;
                node.posX -= 6;
                node.timer++;
                return;
            }
            if(node.timer == 12 && node.stage < 36) {
                node.stage++;
                if(mode == 1 ? node.stage == 18 : node.stage == 12 || node.stage == 24) {
                    rightFired = true;
                }
                if(rightFired) {
                    rightX = node.posX + node.getWidth() / 2;
                    rightY = node.posY + node.getHeight() / 2;
                }
            } else if(node.stage == 36) {
                node.posY -= 6;
                node.posX += 6;
            }
        }
    }

    final void update()
    {
        switch(phase) {
        case 1:
            moveDownFire(planes[0]);
            break;

        case 2:
            moveDiagonalFire(planes[1]);
            break;

        // Plane 0 flies straight down and back up from the top centre, reporting through the
        // center fields.
        case 3:
            if(planes[0].isVisible()) {
                if(planes[0].timer < 12) {
                    planes[0].posY += 6;
                    planes[0].timer++;
                } else if(planes[0].timer == 12 && planes[0].stage < 36) {
                    planes[0].stage++;
                    if(mode == 1 ? planes[0].stage == 18 : planes[0].stage == 12 || planes[0].stage == 24) {
                        centerFired = true;
                    }
                    if(centerFired) {
                        centerX = planes[0].posX + planes[0].getWidth() / 2;
                        centerY = planes[0].posY + planes[0].getHeight() / 2;
                    }
                } else if(planes[0].stage == 36) {
                    planes[0].posY -= 6;
                }
            }
            break;

        // Plane 1 waits 12 updates, exactly the length of plane 0's entry, so the two planes
        // arrive one after the other.
        case 4:
            moveDownFire(planes[0]);
            phaseTimer++;
            if(phaseTimer >= 12) {
                moveDiagonalFire(planes[1]);
            }
            break;
        default:
            break;
        }
    }

    final void checkCollisions(PlayerPlane actor)
    {
        for(int i = 0; i < planes.length; i++) {
            if(planes[i].isVisible()) {
                planes[i].collideWithPlayer(actor);
            }
        }
    }

    final void paint(Graphics g)
    {
        for(int i = 0; i < planes.length;) {
            // A plane that has left the screen is hidden, and its stage and animTick are cleared,
            // which ends its retreat.
            if(GameUtils.hideIfOffScreen(planes[i])) {
                planes[i].setVisible(false);
                planes[i].stage = 0;
                planes[i].animTick = 0;
            }
            if(planes[i].isVisible()) {
                planes[i].setPosition(planes[i].posX, planes[i].posY);
                EnemyManager.handleHit(planes[i], true);
                planes[i].takeDamage();
                if(MainCanvas.bigDragon) {
                    CollisionHandler.checkHit(planes[i], true);
                }
                int spriteIndex = -1;
                // While exploding, a paint that finds the plane at sequence index 1 swaps to
                // attackSeq, which setFrameSequence starts at index 0, so this paint shows the
                // flash frame. The normal sequence and index 1 are restored right after, and two
                // such flashes end the explosion.
                if(planes[i].exploding && planes[i].getFrame() == 1) {
                    spriteIndex = planes[i].getFrame();
                    planes[i].setFrameSequence(attackSeq);
                }
                planes[i].paint(g);
                if(planes[i].exploding && spriteIndex != -1) {
                    planes[i].setFrameSequence(frameSeq);
                    planes[i].setFrame(spriteIndex);
                    planes[i].explodeFrame++;
                    if(planes[i].explodeFrame == 2) {
                        planes[i].explodeFrame = 0;
                        planes[i].exploding = false;
                    }
                }
                // Advances the animation every second paint: from 0 animTick goes to 1 without a
                // step, then from 1 it steps and resets. Flash paints do not step, so the plane
                // stays at index 1.
                if(planes[i].animTick++ == 1) {
                    if(spriteIndex == -1) {
                        planes[i].nextFrame();
                    }
                    planes[i].animTick = 0;
                }
            }
            i++;
        }
    }
}
