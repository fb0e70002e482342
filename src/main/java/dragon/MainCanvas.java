/*
 * Runs the game's main screen as a GameCanvas with its own thread, where run draws one frame per
 * pass and dispatches on gameState: 1 is play with its HUD, 2 the pause menu, 5 the scrolling
 * help, 3 the result screen followed by a loading transition, 8 the score ranking, and 6 quits.
 * keyPressed only changes gameState, menuIndex, scrollOffset and shared flags, and the loop reads
 * them on its next frame. Many static fields are shared with PlayerPlane, GameScreen and
 * GameScreen2 and carry lives, score and progress between screens. Before startThread, initStage,
 * loadImages and loadHintBox must have run, because the loop draws the stage, sprites and boxes
 * they create.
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
 * 游戏主画布，处理主循环、状态切换与绘制。
 */
public final class MainCanvas extends GameCanvas implements Runnable {

	/**
	 * One MIDI player shared by the canvas: playMusic creates it, the transition and quit paths
	 * stop and close it, and showNotify restarts it.
	 */
	private static Player midiPlayer;
	GameScreen stage;
	/**
	 * Code of the key currently held, or 0 after release; state 1 passes it to stage.updateHero
	 * each frame.
	 */
	private int lastKey;
	static int powerLevel;
	static boolean running;
	private Thread gameThread;
	/**
	 * Set by hideNotify and cleared by showNotify; while true the loop draws nothing.
	 */
	private volatile boolean paused;
	private long frameStart;
	private long frameEnd;
	/**
	 * Target frame length in milliseconds; a frame that took 30 ms sleeps the remaining 50.
	 */
	private int frameDelay = 80;
	private long elapsed;
	private Graphics screenGraphics;
	static boolean bigDragon;
	static int tickCounter;
	/**
	 * Frame counter local to a state: it times the result screen, the blinking rank row and the
	 * loading delay, and is reset to 0 on each change into state 3.
	 */
	private int stateTimer;
	/**
	 * 1 play, 2 pause menu, 3 result or transition, 5 help, 6 quit, 8 ranking.
	 */
	private int gameState;
	static boolean hintShown;
	private MainMidlet midlet;
	static boolean gameOver;
	static boolean levelPassed;
	static boolean lifeAt50000;
	static boolean lifeAt100000;
	static boolean lifeAt200000;
	private int tipIndex;
	/**
	 * Loading step from 0 to 12; it drives both the bar width and which part of GameScreen2 is
	 * built.
	 */
	private int loadProgress;
	private GameScreen2 menuScreen;
	private static int drawCount;
	private Image menuImage;
	private Sprite menuSprite;
	/**
	 * Pause menu row 0 to 2, wrapping in both directions.
	 */
	private int menuIndex;
	/**
	 * Each method except the constructor starts by comparing one of these with the same index of
	 * AppLauncher.guardTable and returns at once when they differ.
	 */
	public static int guardKey8 = 61438;
	public static int guardKey9 = 17404;
	public static int guardKey10 = 25810;
	public static int guardKey11 = 31572;
	public static int guardKey12 = 15340;
	public static int guardKey13 = 23905;
	static boolean stageCleared;
	private Image boxImage;
	private Image guiSheet;
	static Image lifeIcon;
	public static Image healIcon;
	public static Image powerIcon;
	private static Image slotIcon;
	static Image bombIcon;
	private Image indicatorOn;
	private Image indicatorOff;
	private TileMapLayer hintBox;
	private TileMapLayer menuBox;
	private Image arrowImage;
	private Sprite arrowSprite;

	/**
	 * Vertical shift of the help text, from 0 down to -6 line steps.
	 */
	private int scrollOffset;
	/**
	 * Copy of GameScreen2.fontLineHeight taken in the constructor; text rows are spaced
	 * lineSpacing + 1 apart.
	 */
	private int lineSpacing;
	private Image backImage;
	// 炸弹数
	static int bombs = 2;
	static boolean bombUsed;
	// 菜单中选择了第三项（退出）
	static boolean exitRequested;
	/**
	 * Frame of menuSprite chosen for the menu row being drawn.
	 */
	private int frameIndex;
	private Image okImage;
	private Image passImage;
	private Image failImage;
	static int score;
	// 分数的各位数字，-1 表示不显示
	private int[] digitCount_index = {0, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	/**
	 * Number of score digits written into digitCount_index in the current frame; reset to 0 after
	 * drawing.
	 */
	private int digitCount;
	private ScoreStore scoreTable;
	/**
	 * In state 3, false selects the result screen and true the unloading and loading sequence.
	 */
	private boolean transitioning;
	private Image loadingImage;
	private boolean loadDone;
	/**
	 * Nine entries per row over eleven rows (99 entries) for a 9 by 11 layer: 1, 2 and 3 form the
	 * top row, 4, 5 and 6 each middle row, 7, 8 and 9 the bottom row.
	 */
	private int[] hintTileMap = {1, 2, 2, 2, 2, 2, 2, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5,
			5, 5, 5, 6, 4, 5, 5, 5, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5,
			5, 5, 5, 6, 4, 5, 5, 5, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5, 5, 5, 5, 6, 7, 8, 8, 8, 8, 8, 8, 8, 9};
	/**
	 * Same border pattern as hintTileMap, six entries per row over seven rows (42 entries).
	 */
	private int[] menuTileMap = {1, 2, 2, 2, 2, 3, 4, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5, 6, 4, 5, 5, 5, 5, 6, 4, 5,
			5, 5, 5, 6, 7, 8, 8, 8, 8, 9};

	// 数字
	private Image digitsImage;
	private Sprite digitSprite;


	/**
	 * Creates the canvas in full screen mode and clears the static round flags, so a new canvas
	 * starts in play state 1 with no hint shown.
	 */
	MainCanvas(MainMidlet midlet) {
		super(false);
		this.setFullScreenMode(true);
		tickCounter = 0;
		gameState = 1;
		bigDragon = false;
		gameOver = false;
		stageCleared = false;
		exitRequested = false;
		levelPassed = false;
		hintShown = false;
		this.midlet = midlet;
		lineSpacing = GameScreen2.fontLineHeight;
	}

	/**
	 * running must be true before the thread starts, since run loops only while it is true.
	 */
	final void startThread() {
		if (guardKey12 != AppLauncher.guardTable[12]) return;
		running = true;
		paused = false;
		if (gameThread == null) {
			gameThread = new Thread(this);
		}
		gameThread.start();
	}

	/**
	 * Creates the GameScreen once; state 1 of the loop calls into it each frame.
	 */
	final void initStage() {
		if (guardKey8 != AppLauncher.guardTable[8]) return;
		if (stage == null) {
			stage = new GameScreen();
		}
	}

	/**
	 * Builds the two bordered boxes from 16 px tiles of kuang.png; the source image and both tile
	 * arrays are released afterwards, so this can run only once per canvas.
	 */
	final void loadHintBox() {
		if (guardKey13 != AppLauncher.guardTable[13]) return;
		if (boxImage == null) {
			try {
				boxImage = Image.createImage("/image/ui/kuang.png");
			} catch (IOException e) {
			}
		}
		this.hintBox = new TileMapLayer(9, 11, boxImage, 16, 16);
		this.menuBox = new TileMapLayer(6, 7, boxImage, 16, 16);
		LevelScene.fillTileMap(this.hintBox, hintTileMap);
		LevelScene.fillTileMap(this.menuBox, menuTileMap);
		boxImage = null;
		hintTileMap = null;
		menuTileMap = null;
	}

	/**
	 * Loads the UI images once each, cuts the HUD icons from gui.png at fixed pixel offsets and
	 * wraps strips in sprites: menu.png as 8 rows, number.png as 10 columns, menuarrow.png as 2
	 * rows.
	 */
	final void loadImages() {
		if (guardKey10 != AppLauncher.guardTable[10]) return;
		try {
			if (menuImage == null) {
				menuImage = Image.createImage("/image/ui/menu.png");
			}
			if (digitsImage == null) {
				digitsImage = Image.createImage("/image/ui/number.png");
			}

			if (okImage == null) {
				okImage = Image.createImage("/image/ui/ok.png");
			}
			if (guiSheet == null) {
				guiSheet = Image.createImage("/image/ui/gui.png");
			}
			if (passImage == null) {
				passImage = Image.createImage("/image/ui/pass.png");
			}
			if (failImage == null) {
				failImage = Image.createImage("/image/ui/fail.png");
			}

			if (slotIcon == null)
				slotIcon = Image.createImage(guiSheet, 0, 0, 14, 16, 0);
			if (healIcon == null)
				healIcon = Image.createImage(guiSheet, 13, 0, 11, 16, 0);
			if (powerIcon == null)
				powerIcon = Image.createImage(guiSheet, 24, 0, 11, 16, 0);
			if (indicatorOn == null)
				indicatorOn = Image.createImage(guiSheet, 35, 0, 17, 7, 0);
			if (indicatorOff == null)
				indicatorOff = Image.createImage(guiSheet, 35, 7, 17, 7, 0);
			if (lifeIcon == null)
				lifeIcon = Image.createImage(guiSheet, 52, 0, 16, 10, 0);
			if (bombIcon == null)
				bombIcon = Image.createImage(guiSheet, 68, 0, 8, 9, 0);

			if (menuSprite == null) {
				// Each menu frame is the full width and an eighth of the height; the loop uses
				// frames 2, 3 and 7.
				menuSprite = new Sprite(menuImage, menuImage.getWidth(), menuImage.getHeight() / 8);
			}
			if (digitSprite == null) {
				digitSprite = new Sprite(digitsImage, digitsImage.getWidth() / 10, digitsImage.getHeight());
			}
			if (arrowImage == null) {
				arrowImage = Image.createImage("/image/ui/menuarrow.png");
			}
			if (backImage == null) {
				backImage = Image.createImage("/image/ui/back.png");
			}

			if (arrowSprite == null) {
				arrowSprite = new Sprite(arrowImage, arrowImage.getWidth(), arrowImage.getHeight() / 2);
			}
			// The source images are dropped here because the cut icons and the sprites are the
			// only references the loop uses.
			loadingImage = Image.createImage("/image/ui/loading.png");
			guiSheet = null;
			menuImage = null;


			arrowImage = null;
		} catch (IOException e) {
			// A failed load skips every later load in this block, leaving those fields null.
			System.out.println("加载资源出错，菜单");
		}
	}

	/**
	 * Starts guanka.mid looping endlessly, but only when GameScreen2.musicOn is set and no player
	 * exists yet; a creation failure leaves midiPlayer null and returns.
	 */
	final void playMusic() {
		if (guardKey10 != AppLauncher.guardTable[10]) return;
		if (GameScreen2.musicOn && midiPlayer == null) {
			InputStream resourceAsStream = this.getClass().getResourceAsStream("/image/music/guanka.mid");
			try {
				midiPlayer = Manager.createPlayer(resourceAsStream, "audio/midi");
			} catch (Exception e) {
				System.out.println("加载音乐出错..菜单 maincanvas");
			}
			if (midiPlayer == null) {
				return;
			}
			midiPlayer.setLoopCount(-1);
			try {
				midiPlayer.prefetch();
				midiPlayer.start();
			} catch (Exception e) {
				System.out.println("音乐出错..菜单  maincanvas");
			}
		}

	}

	/**
	 * Records the key, handles the bomb and dragon toggles whatever the state, and then moves
	 * between states by key code.
	 */
	public final void keyPressed(int key) {
		if (guardKey13 != AppLauncher.guardTable[13]) return;
		lastKey = key;
		// bombUsed limits a press to one bomb; while it stays true, further presses spend nothing.
		if (lastKey == KEY_STAR && bombs > 0 && !bombUsed) {
			bombUsed = true;
			--bombs;
		}

		// '#' switches between the small and the big dragon only when GameScreen2.selectedIndex
		// is odd.
		if (GameScreen2.selectedIndex % 2 == 1 && lastKey == KEY_POUND) {
			bigDragon = !bigDragon;
		}

		// Key code -7 closes the hint in play, leaves help for the menu, and leaves the ranking
		// for the transition.
		switch (key) {
			case -7:
				switch (gameState) {
					case 1:
						if (hintShown) {
							hintShown = false;
						}
						break;
					case 5:
						gameState = 2;
						break;
					case 8:
						gameState = 3;
						this.transitioning = true;
						stateTimer = 0;
				}
				break;
			// Key code -6 opens the menu from play, but not while the hint box is up.
			case -6:
				if (gameState == 1 && !hintShown) {
					gameState = 2;
				}
				break;
			// Selecting row 0 returns to play, row 1 opens help at the top, row 2 ends the round
			// through state 3 with exitRequested set.
			case -5:
			case KEY_NUM5:
				switch (gameState) {
					case 2:
						switch (menuIndex) {
							case 0:
								gameState = 1;
								break;
							case 1:
								gameState = 5;
								scrollOffset = 0;
								break;
							case 2:
								gameState = 3;
								exitRequested = true;
								transitioning = true;
								stateTimer = 0;
						}
				}
				break;
			// Down moves the menu selection, or scrolls the help text up one line step; with a
			// font height of 15 the step is 16 and the limit is -96.
			case -2:
			case KEY_NUM8:
				if (gameState == 2) {
					++menuIndex;
					if (menuIndex > 2) {
						menuIndex = 0;
					}
				} else if (gameState == 5) {
					scrollOffset -= GameScreen2.fontLineHeight + 1;
					if (scrollOffset <= -6 * (GameScreen2.fontLineHeight + 1)) {
						scrollOffset = -6 * (GameScreen2.fontLineHeight + 1);
					}
				}
				break;
			// Up moves the selection back, or scrolls the help text down until the offset is back
			// at 0.
			case -1:
			case KEY_NUM2:
				if (gameState == 2) {
					--menuIndex;
					if (menuIndex < 0) {
						menuIndex = 2;
					}
				} else if (gameState == 5) {
					scrollOffset += GameScreen2.fontLineHeight + 1;
					if (scrollOffset >= 0) {
						scrollOffset = 0;
					}
				}
		}

	}

	/**
	 * Clears the held key so the hero stops receiving it.
	 */
	public final void keyReleased(int keyCode) {
		if (guardKey11 != AppLauncher.guardTable[11]) return;
		lastKey = 0;
	}

	/**
	 * Main loop: each pass draws the current state into the off-screen graphics, flushes it and
	 * sleeps so a frame lasts at least frameDelay ms; it ends when running becomes false.
	 */
	public final void run() {
		if (guardKey10 != AppLauncher.guardTable[10]) return;
		screenGraphics = this.getGraphics();
		// Drawing assumes a 240 px wide screen whose bottom 12 rows are kept outside the clip.
		screenGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, 240, 332);

		while (running) {
			if (!paused) {
				// Clears 240 by 332 but restricts drawing to the top 320 rows for the frame.
				screenGraphics.fillRect(0, 0, 240, 332);
				screenGraphics.setClip(0, 0, 240, 320);
				frameStart = System.currentTimeMillis();
				switch (gameState) {
					case 1:
						stage.paintGame(screenGraphics);

						// PlayerPlane.remainingHits 0 lights no indicator, 1 lights the first, 3 lights all
						// three, and any other value the first two. They sit at x = 2 + width * i.
						for (int i = 0; i < 3; i++) {

							if (PlayerPlane.remainingHits == 3) {
								screenGraphics.drawImage(indicatorOn, (2 + (indicatorOn.getWidth() * i)), (320 - indicatorOn.getHeight()) - 2, 20);
							} else if (PlayerPlane.remainingHits == 0) {
								screenGraphics.drawImage(indicatorOff, (2 + (indicatorOff.getWidth() * i)), (320 - indicatorOff.getHeight()) - 2, 20);
							} else if (PlayerPlane.remainingHits == 1) {
								if (i == 0) {
									screenGraphics.drawImage(indicatorOn, (2 + (indicatorOn.getWidth() * i)), (320 - indicatorOn.getHeight()) - 2, 20);
								} else {
									screenGraphics.drawImage(indicatorOff, (2 + (indicatorOff.getWidth() * i)), (320 - indicatorOff.getHeight()) - 2, 20);
								}
							} else {
								if (i <= 1) {
									screenGraphics.drawImage(indicatorOn, (2 + (indicatorOn.getWidth() * i)), (320 - indicatorOn.getHeight()) - 2, 20);
								} else {
									screenGraphics.drawImage(indicatorOff, (2 + (indicatorOff.getWidth() * i)), (320 - indicatorOff.getHeight()) - 2, 20);
								}
							}
						}
						// The life icon sits directly above the hit indicators at the left edge.
						screenGraphics.drawImage(lifeIcon, 2, (320 - indicatorOn.getHeight()) - lifeIcon.getHeight() - 2, 20);


						// PlayerPlane.lives is drawn as a single digit. Negative values show as 0.
						digitSprite.setFrame(PlayerPlane.lives >= 0 ? PlayerPlane.lives : 0);
						digitSprite.setPosition(lifeIcon.getWidth() + 5, (320 - digitSprite.getHeight()) - indicatorOn.getHeight() - 2);
						digitSprite.paint(screenGraphics);
						// 画炸弹图标
						screenGraphics.drawImage(bombIcon, (indicatorOn.getWidth() << 1), (320 - indicatorOn.getHeight()) - bombIcon.getHeight() - 2, 20);
						digitSprite.setFrame(bombs);
						digitSprite.setPosition((indicatorOn.getWidth() << 1) + bombIcon.getWidth() + 5, (320 - indicatorOn.getHeight()) - digitSprite.getHeight() - 2);
						digitSprite.paint(screenGraphics);

						// Splits score into digits, least significant first; 345 fills indices 0
						// to 2 with 5, 4, 3 and sets digitCount to 3.
						int temp_score = score;
						while (temp_score != 0) {
							digitCount_index[digitCount++] = temp_score % 10;
							temp_score /= 10;
						}
						// Draws from the highest index down, skipping -1; for 345 during play the
						// x values are 82 - 7j, that is 68, 75 and 82 at y 10, so the number grows
						// leftward around a fixed point.
						for (int j = digitCount_index.length - 1; j >= 0; j--) {
							if (digitCount_index[j] != -1) {
								digitSprite.setFrame(digitCount_index[j]);
								// On game over or a passed level the score moves to y 190, below
								// the result image.
								if (gameOver || (stageCleared && levelPassed)) {
									digitSprite.setPosition(100 + (digitCount << 1) - (j * 7), 190);
								} else {
									digitSprite.setPosition(76 + (digitCount << 1) - (j * 7), 10);
								}
								digitSprite.paint(screenGraphics);
							}
						}
						digitCount = 0;
						// While the hint box is shown the game is not updated, so play is frozen
						// until key -7 clears it.
						if (hintShown) {
							String[] hints = GameUtils.keyHints;
							Graphics g = screenGraphics;
							hintBox.setPosition((240 - hintBox.getWidth()) / 2, (320 - hintBox.getHeight()) / 2 - 8);
							hintBox.paint(screenGraphics);
							g.setColor(0);
							g.drawString("游戏小提示", 120, (320 - hintBox.getHeight() + 16 - this.lineSpacing) / 2, 17);
							g.drawImage(healIcon, (240 - hintBox.getWidth()) / 2 + 6, hintBox.getY() + 27 + 5, 20);
							g.drawString(":补血", (240 - hintBox.getWidth()) / 2 + healIcon.getWidth() + 10, hintBox.getY() + 27, 20);
							g.drawImage(powerIcon, 240 / 2, hintBox.getY() + 27 + 5, 20);
							g.drawString(":威力", (240 / 2) + powerIcon.getWidth() + 10, hintBox.getY() + 27, 20);
							g.drawImage(bombIcon, (240 - hintBox.getWidth()) / 2 + 6, hintBox.getY() + 49 + 5, 20);
							g.drawString(":炸弹", (240 - hintBox.getWidth()) / 2 + healIcon.getWidth() + 10, hintBox.getY() + 49, 20);
							g.drawImage(lifeIcon, 240 / 2, hintBox.getY() + 49 + 5, 20);
							g.drawString(":生命", (240 / 2) + powerIcon.getWidth() + 10, hintBox.getY() + 49, 20);
							for (int i = 0; i < hints.length; i++) {
								// The hint rows start 96 px below the box top edge offset, one
								// line step apart; scrollOffset only changes in help, so it is
								// normally 0 here.
								g.drawString(hints[i], (240 - hintBox.getWidth()) / 2 + 6, ((320 - hintBox.getHeight()) / 2) + 76 + 20 + (i - 1) * (lineSpacing + 1) + scrollOffset, 20);
							}
							g.drawImage(okImage, 240 - okImage.getWidth() - 4, 320 - okImage.getHeight() - 4, 20);
							// 恢复剪切区域
							g.setClip(0, 0, 240, 332);

						} else {
							// Shows the hint once, on the first stage, when tickCounter is exactly
							// 15; the increment moves it off 15 so the check does not fire on the
							// next frame.
							if (GameScreen2.progress == 0 && tickCounter == 15) {
								hintShown = true;
								++tickCounter;
							}
							// Intro, outro or normal play, in that priority; the hero only
							// receives keys during normal play.
							if (GameScreen.introActive) {
								stage.paintIntro(screenGraphics);
							} else {
								if (stageCleared) {
									stage.paintOutro(screenGraphics);
								} else {
									stage.updateHero(lastKey);
								}
							}
							// A passed level goes straight to the result screen.
							if (stageCleared && levelPassed) {
								gameState = 3;
							}


							// A game over or a tickCounter past 3600 also ends the round; a
							// cleared stage waits for levelPassed above instead.
							if (tickCounter > 3600 || gameOver || stageCleared) {
								if (!stageCleared) {
									gameState = 3;
									tickCounter = 0;
								}
							}


							drawCount = 0;
						}
						break;
					case 2:

						Graphics menuGraphics = screenGraphics;

						menuGraphics.setColor(0);
						menuGraphics.fillRect(0, 0, 240, 332);

						// The menu box is centred; each row sits 25 px lower than the one before,
						// starting 25 px below the box top.
						menuBox.setPosition((240 - menuBox.getWidth()) / 2, (320 - menuBox.getHeight()) / 2);
						menuBox.paint(menuGraphics);

						for (int i = 0; i < 3; ++i) {
							if (i == 0) {
								frameIndex = 2;
							} else if (i == 1) {
								frameIndex = 3;
							} else {
								frameIndex = 7;
							}
							menuSprite.setFrame(frameIndex);

							menuSprite.setPosition((240 - menuSprite.getWidth()) / 2, (320 - menuBox.getHeight()) / 2 + 25 * (i + 1));
							menuSprite.paint(menuGraphics);
						}

						arrowSprite.setFrame(0);
						// The arrow overlaps the row image by 9 px on the left and is centred
						// vertically on the selected row.
						arrowSprite.setPosition((240 - menuSprite.getWidth()) / 2 - arrowSprite.getWidth() + 9, (320 - menuBox.getHeight()) / 2 + 25 * (menuIndex + 1) + (menuSprite.getHeight() - arrowSprite.getHeight()) / 2);
						arrowSprite.paint(menuGraphics);
						break;
					case 3:
						if (transitioning) {
							screenGraphics.setColor(0);
							screenGraphics.fillRect(0, 0, 240, 332);
							// First transition frame: releases the stage and its images before
							// GameScreen2 is built, then collects garbage and pauses 100 ms.
							if (stateTimer == 0) {
								if (stage != null) {
									stage.releaseResources();
									stage = null;
									backImage = null;
									arrowSprite = null;
									menuSprite = null;
									guiSheet = null;
									okImage = null;
									System.gc();
									try {
										Thread.sleep(100L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								++stateTimer;
							} else {
								Graphics loadGraphics = screenGraphics;
								if (loadProgress < 12) {
									++loadProgress;
								}
								int progress = loadProgress;

								loadGraphics.setColor(0, 0, 0);
								loadGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
								loadGraphics.setColor(255, 255, 255);
								// The tip text changes every frame, cycling through five entries
								// of GameUtils.loadingTexts.
								loadGraphics.drawString(GameUtils.loadingTexts[tipIndex++ % 5], 80, 135, 20);
								loadGraphics.drawImage(loadingImage, (240 - loadingImage.getWidth()) / 2, 160, 20);
								loadGraphics.setColor(255, 0, 0);
								// The bar grows 6 px per step, reaching 72 px at step 12.
								loadGraphics.fillRect((240 - loadingImage.getWidth()) / 2 + 4, 163, progress * 6, 4);
								if (!loadDone) {
									// Build order: stop music and create the GameScreen2 (1), menu
									// images (5), choose images (8), layers (10), sounds and music (11), start
									// its thread (12). Each step depends on the previous one.
									if (loadProgress == 1) {
										if (GameScreen2.musicOn) {
											try {
												midiPlayer.stop();
												midiPlayer.close();
												midiPlayer = null;
											} catch (Exception e) {
											}
										}

										menuScreen = new GameScreen2(midlet);
									} else if (loadProgress == 5) {
										menuScreen.loadMenuImages();
									} else if (loadProgress == 8) {
										menuScreen.loadChooseImages();
									} else if (loadProgress == 10) {
										menuScreen.setupMenuLayers();
									} else if (loadProgress == 11) {
										menuScreen.loadMusic();
										GameScreen2.playMusic();
									} else if (loadProgress == 12) {
										menuScreen.startGame();
										loadDone = true;
									}
								}

								// After loading, stateTimer goes from 1 up to 8 before the switch,
								// so the finished bar stays visible for seven more frames.
								if (loadDone && stateTimer++ % 8 == 0) {
									// A game over restores 2 lives, 3 hits, score 0 and clears
									// every task flag before the menu screen takes over.
									if (gameOver) {
										PlayerPlane.lives = 2;
										PlayerPlane.remainingHits = 3;
										score = 0;

										for (int index = 0; index < GameScreen2.taskDone.length; ++index) {
											GameScreen2.taskDone[index] = false;
										}
									}

									// Ending the loop and showing menuScreen hands control to
									// GameScreen2; the references below are dropped so this canvas
									// can be collected.
									running = false;
									Display.getDisplay(midlet).setCurrent(menuScreen);
									midlet = null;

									stateTimer = 0;
									menuScreen = null;
									loadingImage = null;
									gameThread = null;
									screenGraphics = null;
									scoreTable = null;
									System.gc();
									try {
										Thread.sleep(100L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							// Result screen: stateTimer values 1 to 19 draw the fail or pass
							// image, and the frame on which it reaches 20 records the score.
							++stateTimer;
							if (stateTimer < 20) {
								if (exitRequested) {
									screenGraphics.setColor(0);
									screenGraphics.fillRect(0, 0, 240, 332);
								} else {
									screenGraphics.setColor(0);
									screenGraphics.fillRect(0, 0, 240, 332);
									screenGraphics.setColor(0, 154, 239);
									screenGraphics.fillRect(0, 0, 240, 320);
								}

								if (gameOver) {
									screenGraphics.drawImage(failImage, (240 - failImage.getWidth()) / 2, (320 - failImage.getHeight()) / 2, 20);
									break;
								}

								if (stageCleared && levelPassed) {
									screenGraphics.drawImage(passImage, (240 - passImage.getWidth()) / 2, (320 - passImage.getHeight()) / 2, 20);
								}
								break;
							}
							// Loads the stored table and adds the score to it before any progress
							// is saved.
							scoreTable = new ScoreStore();
							scoreTable.load();
							scoreTable.loadScores();
							scoreTable.addScore(score);
							// Exiting or clearing marks the selected task done and advances
							// progress; reaching 5 stores 4, so the saved progress stays below 5.
							if (exitRequested || stageCleared) {
								GameScreen2.taskDone[GameScreen2.selectedIndex] = true;
								++GameScreen2.progress;

								if (GameScreen2.progress == 5) {
									scoreTable.save(GameScreen2.musicOn, GameScreen2.progress - 1, GameScreen2.selectedIndex, GameScreen2.genderIndex);
								} else {
									scoreTable.save(GameScreen2.musicOn, GameScreen2.progress, GameScreen2.selectedIndex, GameScreen2.genderIndex);
								}

								// After the fifth stage or an exit, progress, hits, lives, power,
								// score and the three life flags start over.
								if (GameScreen2.progress >= 5 || exitRequested) {
									GameScreen2.progress = 0;
									PlayerPlane.remainingHits = 3;
									PlayerPlane.lives = 2;
									powerLevel = 0;
									score = 0;
									lifeAt50000 = false;
									lifeAt100000 = false;
									lifeAt200000 = false;
								}
							}

							// Game over, or a clear that brought progress back to 0, shows the
							// ranking (state 8); otherwise the transition loads GameScreen2 next.
							if (!gameOver && (GameScreen2.progress != 0 || !stageCleared)) {
								transitioning = true;
							} else {
								gameState = 8;
								scoreTable.save(GameScreen2.musicOn, GameScreen2.progress, GameScreen2.selectedIndex, GameScreen2.genderIndex);
							}

							stateTimer = 0;
						}
						break;
					case 5:
						screenGraphics.setColor(0);
						screenGraphics.fillRect(0, 0, 240, 332);
						String[] helpLines = GameUtils.helpTexts;
						Graphics g = screenGraphics;
						hintBox.setPosition((240 - hintBox.getWidth()) / 2, (320 - hintBox.getHeight()) / 2);
						hintBox.paint(g);
						g.setColor(16777215);
						// helpLines[0] is the title, drawn centred above the clipped text area.
						g.drawString(helpLines[0], 240 / 2, (320 - hintBox.getHeight() + 32 - this.lineSpacing) / 2, 17);
						g.drawImage(backImage, 240 - backImage.getWidth() - 5, 320 - backImage.getHeight() - 5, 20);
						// 剪切区
						g.setClip(0, (320 - hintBox.getHeight()) / 2 + 32, 240, (lineSpacing + 1) * 7 - 35);
						for (int i = 1; i < helpLines.length; i++) {
							g.drawString(helpLines[i], (240 - hintBox.getWidth()) / 2 + 6, ((320 - hintBox.getHeight()) / 2) + 32 + (i - 1) * (lineSpacing + 1) + scrollOffset, 20);
						}
						g.setClip(0, 0, 240, 332);
						break;
					// Stops the loop and the music before asking the midlet to quit.
					case 6:
						running = false;
						if (midiPlayer != null) {
							try {
								midiPlayer.stop();
							} catch (MediaException e) {
							}
							midiPlayer.close();
							midiPlayer = null;
						}

						midlet.quit();
						break;
					default:
						break;
					case 8:
						++stateTimer;
						Graphics rankGraphics = screenGraphics;
						rankGraphics.setColor(0);
						rankGraphics.fillRect(0, 0, 240, 332);
						hintBox.setPosition((240 - hintBox.getWidth()) / 2, (320 - this.hintBox.getHeight()) / 2 - 5);
						hintBox.paint(rankGraphics);
						rankGraphics.setColor(16777215);
						rankGraphics.drawString("积分排名", 120, (320 - hintBox.getHeight() + 35 - this.lineSpacing) / 2, 17);

						for (int row = 0; row < 5; ++row) {
							// When a new score entered the table, its row blinks red on even
							// stateTimer values for the first 15 frames; rows start at +40 then,
							// otherwise at +30.
							if (scoreTable.scoreChanged) {
								if (stateTimer < 16) {
									if (row == scoreTable.insertIndex) {
										if (stateTimer % 2 == 0) {
											rankGraphics.setColor(255, 0, 0);
											rankGraphics.drawString(GameUtils.stageNames[row] + ScoreStore.highScores[row], (240 - hintBox.getWidth()) / 2 + 20, ((320 - hintBox.getHeight()) / 2) + 40 + row * 20, 20);
										}
									} else {
										rankGraphics.setColor(16777215);
										rankGraphics.drawString(GameUtils.stageNames[row] + ScoreStore.highScores[row], (240 - hintBox.getWidth()) / 2 + 20, ((320 - hintBox.getHeight()) / 2) + 40 + row * 20, 20);
									}
								} else {
									rankGraphics.drawString(GameUtils.stageNames[row] + ScoreStore.highScores[row], (240 - hintBox.getWidth()) / 2 + 20, ((320 - hintBox.getHeight()) / 2) + 40 + row * 20, 20);
								}
							} else {
								rankGraphics.drawString(GameUtils.stageNames[row] + ScoreStore.highScores[row], (240 - hintBox.getWidth()) / 2 + 20, ((320 - hintBox.getHeight()) / 2) + 30 + row * 20, 20);
							}
						}

						rankGraphics.drawImage(okImage, 240 - okImage.getWidth() - 5, 320 - okImage.getHeight() - 2, 20);
				}

				this.flushGraphics();
				frameEnd = System.currentTimeMillis();
				elapsed = frameEnd - frameStart;
				// A frame that took longer than frameDelay is followed by the next one at once.
				if (elapsed < (long) frameDelay) {
					try {
						Thread.sleep((long) frameDelay - elapsed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Freezes the loop while the canvas is hidden.
	 */
	protected final void hideNotify() {
		if (guardKey8 != AppLauncher.guardTable[8]) return;
		paused = true;
	}

	/**
	 * Resumes drawing and restarts the shared music if music is enabled and a player exists; a
	 * failure to start is ignored.
	 */
	protected final void showNotify() {
		if (guardKey12 != AppLauncher.guardTable[12]) return;
		paused = false;
		if (GameScreen2.musicOn && midiPlayer != null) {
			try {
				midiPlayer.start();
			} catch (Exception e) {
			}
		}

	}
}
