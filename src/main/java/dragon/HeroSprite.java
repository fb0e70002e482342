/*
 * An animated sprite that keeps its own positionX/positionY and copies them into the layer
 * position on each render, with the screen limits worked out for a 240 by 320 area. It starts
 * centred horizontally, 20 px above the bottom. It moves with direction codes 0 up, 1 down, 2 left
 * and 3 right, either from key codes through handleKey and moveBy or in 4 px steps toward the
 * player plane through followTarget and steerToward. chooseDirection returns one of those codes
 * pointing toward the plane.
 */
package dragon;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HeroSprite extends Sprite {
    /**
     * An eight-step loop over frames 0 to 4 that returns to frame 0 before going on to 3 and 4.
     */
    private int[] frameSequence = {0, 1, 2, 1, 0, 3, 4, 3};
    int positionX;
    int positionY;

    HeroSprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        setFrameSequence(frameSequence);
        // For example, 40 by 40 frames start at x 100 and y 260.
        positionX = (240 - frameWidth) / 2;
        positionY = 320 - frameHeight - 20;
    }

    /**
     * Returns 0 up, 1 down, 2 left or 3 right toward the plane from (x, y). It picks the axis
     * whose gap is larger by more than 1 px and falls back to 0 when neither is. The codes match
     * moveBy.
     */
    static int chooseDirection(int x, int y, PlayerPlane targetPlane, int speed) {
        int planeX = PlayerPlane.planeX;
        int planeY = PlayerPlane.planeY;
        // From (100, 200) to a plane at (110, 100), the gaps are 10 and 100, and 11 < 100 gives up
        // (0). An exact diagonal such as (100, 100) to (150, 150) passes no test and also gives 0.
        if (planeY < y && Math.abs(planeX - x) + 1 < Math.abs(planeY - y)) {
            return 0;
        }
        if (planeY > y && Math.abs(planeX - x) + 1 < Math.abs(planeY - y)) {
            return 1;
        }
        if (planeX < x && Math.abs(planeY - y) + 1 < Math.abs(planeX - x)) {
            return 2;
        }
        if (planeX > x && Math.abs(planeY - y) + 1 < Math.abs(planeX - x)) {
            return 3;
        }
        return 0;
    }

    /**
     * Takes the negative codes or the number keys '2', '8', '4', '6'. Each code matches at most
     * one branch.
     */
    final void handleKey(int keyCode, int speed) {
        if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
            moveBy(0, speed);
        }
        if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
            moveBy(1, speed);
        }
        if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
            moveBy(2, speed);
        }
        if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
            moveBy(3, speed);
        }
    }

    /**
     * Each axis moves 4 px toward the plane's box and stays put while inside it on that axis. For
     * example, x 90 against a plane at x 100 that is 30 px wide steps to 94, then 98, then 102,
     * and 102 lies inside the box, so it stops there.
     */
    final void followTarget(PlayerPlane targetPlane) {
        if (positionX < PlayerPlane.planeX) {
            positionX += 4;
        } else if (positionX > PlayerPlane.planeX + targetPlane.getWidth()) {
            positionX -= 4;
        }
        if (positionY < PlayerPlane.planeY) {
            positionY += 4;
        } else if (positionY > PlayerPlane.planeY + targetPlane.getHeight()) {
            positionY -= 4;
        }
    }

    /**
     * Horizontal directions (2 and 3) align the vertical centres, and vertical ones (0 and 1)
     * align the horizontal centres, in 4 px steps.
     */
    final void steerToward(PlayerPlane targetPlane, int direction) {
        if (direction == 2 || direction == 3) {
            if (positionY + getHeight() / 2 < PlayerPlane.planeY + targetPlane.getHeight() / 2) {
                positionY += 4;
            } else if (positionY + getHeight() / 2 > PlayerPlane.planeY + targetPlane.getHeight() / 2) {
                positionY -= 4;
            }
        }
        if (direction == 0 || direction == 1) {
            if (positionX + getWidth() / 2 < PlayerPlane.planeX + targetPlane.getWidth() / 2) {
                positionX += 4;
            } else if (positionX + getWidth() / 2 > PlayerPlane.planeX + targetPlane.getWidth() / 2) {
                positionX -= 4;
            }
        }
    }

    /**
     * Up stops once positionY <= 0, but a step may end below 0. Left and right limits depend on
     * MainCanvas.bigDragon and genderIndex. With genderIndex 1, left clamps at -48, and a right
     * step past 240 - dragonWidth + 42 snaps to 240 - dragonWidth + 48.
     */
    private void moveBy(int direction, int step) {
        switch (direction) {
            case 0:
                if (positionY > 0) {
                    positionY -= step;
                    return;
                }
                break;
            case 1:
                // Down is allowed while positionY <= 320 - height, so the last step can end up to
                // step px past that line.
                if (positionY <= 320 - getHeight()) {
                    positionY += step;
                    return;
                }
                break;
            case 2:
                if (MainCanvas.bigDragon) {
                    if (GameScreen2.genderIndex == 1) {
                        positionX -= step;
                        if (positionX <= -48) {
                            positionX = -48;
                        }
                    } else if (GameScreen2.genderIndex == 0 && positionX > -36) {
                        positionX -= step;
                    }
                } else if (positionX > 0) {
                    positionX -= step;
                }
                return;
            case 3:
                if (MainCanvas.bigDragon) {
                    if (GameScreen2.genderIndex == 1) {
                        if (positionX <= 240 - GameScreen.dragonWidth + 42) {
                            positionX += step;
                        } else {
                            positionX = 240 - GameScreen.dragonWidth + 48;
                        }
                    } else if (GameScreen2.genderIndex == 0 && positionX <= 240 - GameScreen.dragonWidth + 36) {
                        positionX += step;
                    }
                } else if (positionX <= 240 - GameScreen.smallDragonWidth) {
                    positionX += step;
                }
                return;
        }
    }

    /**
     * The layer position is synced before painting, so moves made since the last frame show this
     * frame. The frame then advances once per render.
     */
    final void render(Graphics g) {
        setPosition(positionX, positionY);
        paint(g);
        nextFrame();
    }
}
