/*
 * Egg-to-pupa growth sprite. updateElapsed turns a time into elapsed time, and updateGrowth maps
 * that to a stage and progress value. setStage then applies the stage's sprite-sheet cell, size,
 * position and image. draw clips to one cell centered on the position and advances the frame on
 * every third call. Images load lazily per stage, and changing stage drops the previous stage's
 * image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Larva {
	
	public int stage;
	public int frame;
	public int frameCount;
	
	/**
	 * Subtracted from the time passed to updateElapsed.
	 */
	public int startTime;
	public int elapsed;
	/**
	 * Set by updateGrowth for each band of elapsed.
	 */
	public int growthThreshold;
	
	private int animCounter;

	private Image currentImage;
	
	private Image eggImage;
	private Image chrysalisImage;
	private Image pupaImage;

	public int posX, posY;
	/**
	 * Offset of the first animation cell in the current image; later frames sit spriteWidth
	 * further right.
	 */
	public int drawOffsetX, drawOffsetY;
	public int spriteWidth, spriteHeight;
	
	public Larva() {
		loadImages();
		configureStage();
	}

	/**
	 * Integer division, so 125 gives 2.
	 */
	public final int getElapsedMinutes() {
		return (elapsed / 60);
	}

	public final void updateElapsed(final int time) {
		elapsed = time - startTime;
		updateGrowth();
	}

	/**
	 * Returns early for the same stage, so repeated updates do not reload anything. frame resets
	 * because frameCount can drop from 2 to 1.
	 */
	public final void setStage(final int stage) {
		if (this.stage == stage) return;
		this.stage = stage;
		frame = 0;
		configureStage();
		loadImages();
	}
	
	public final void setPosition(final int x, final int y) {
		posX = x;
		posY = y;
	}

	/**
	 * Stage 5 changes only the cell and keeps the previous position and frameCount. The other
	 * stages also move the larva to a fixed point, which overrides any earlier setPosition.
	 */
	private void configureStage() {
		switch (stage) {
		case 0:
			// 11*8 P170 200
			drawOffsetX = 0;
			drawOffsetY = 0;
			spriteWidth = 11;
			spriteHeight = 8;
			setPosition(170, 200);
			frameCount = 1;
			break;
		case 1:
			// 20*20 P170 200
			drawOffsetX = 0;
			drawOffsetY = 12;
			spriteWidth = 20;
			spriteHeight = 20;
			setPosition(170, 200);
			frameCount = 2;
			break;
		case 2:
			// 34*34 P120 160
			drawOffsetX = 40;
			drawOffsetY = 0;
			spriteWidth = 34;
			spriteHeight = 34;
			setPosition(120, 160);
			frameCount = 2;
			break;
		case 3:
			// 50*51 P120 160
			drawOffsetX = 0;
			drawOffsetY = 34;
			spriteWidth = 50;
			spriteHeight = 51;
			setPosition(120, 160);
			frameCount = 2;
			break;
		case 4:
			// 60*64 P120 160
			drawOffsetX = 0;
			drawOffsetY = 0;
			spriteWidth = 60;
			spriteHeight = 64;
			setPosition(120, 160);
			frameCount = 1;
			break;
		case 5:
			// 53*51
			drawOffsetX = 50;
			drawOffsetY = 34;
			spriteWidth = 53;
			spriteHeight = 51;
			break;
		}
	}
	
	public final void nextFrame() {
		frame = (frame + 1) % frameCount;
	}
	
	/**
	 * For example, elapsed 2000 falls in the third band, giving stage 2 and threshold 75. At 16920
	 * or more no branch matches and the stage stays as it was; this method never chooses stage 5.
	 */
	public final void updateGrowth() {
		if (elapsed <= 300) {
			growthThreshold = 5;
			setStage(0);
		} else if (elapsed < 1800) {
			growthThreshold = 25;
			setStage(1);
		} else if (elapsed < 6000) {
			growthThreshold = 75;
			setStage(2);
		} else if (elapsed < 11160) {
			growthThreshold = 86;
			setStage(3);
		} else if (elapsed < 16920) {
			growthThreshold = 96;
			setStage(4);
		}
	}
	
	/**
	 * Stage 2, frame 1 at (120,160): the clip is (103,143,34,34) and the image is drawn at x 29,
	 * so image column 74 (40 + 34) shows at the clip's left edge.
	 */
	public final void draw(final Graphics g) {
		g.setClip(posX - spriteWidth / 2,
				posY - spriteHeight / 2,
				spriteWidth,
				spriteHeight);
		g.drawImage(currentImage,
				posX - drawOffsetX - spriteWidth / 2 - frame * spriteWidth,
				posY - drawOffsetY - spriteHeight / 2,
				0);
		// Restores the full 240x320 clip.
		g.setClip(0, 0, 240, 320);
		animCounter++;
		animCounter %= 3;
		if (animCounter == 0) nextFrame();

	}

	/**
	 * Each branch loads its image the first time it is needed and, when switching to it, drops the
	 * previous stage's image.
	 */
	public final void loadImages() {
		try {
			switch (stage) {
			case 0:
				if (eggImage == null) eggImage = Image.createImage("/Egg.png");
				if (currentImage != eggImage) {
					currentImage = eggImage;
				}
				break;
			case 1:
			case 2:
			case 3:
				if (chrysalisImage == null) chrysalisImage = Image.createImage("/Chrysalis.png");
				if (currentImage != chrysalisImage) {
					currentImage = chrysalisImage;
					eggImage = null;
				}
				break;
			case 4:
			case 5:
				if (pupaImage == null) pupaImage = Image.createImage("/Pupa.png");
				if (currentImage != pupaImage) {
					currentImage = pupaImage;
					chrysalisImage = null;
				}
				break;
			}
		} catch (final IOException e) {
			System.out.println("卵 图片加载失败" + "state:" + stage + e.getMessage());
		}
	}
	
	/**
	 * Drops the images the current stage does not use; stage 5 has no case and keeps all of them.
	 */
	public final void releaseImages() {
		switch (stage) {
		case 0:
			chrysalisImage = null;
			pupaImage = null;
			break;
			case 1:
			case 2:
			case 3:
			eggImage = null;
			pupaImage = null;
			break;
		case 4:
			chrysalisImage = null;
			eggImage = null;
			break;
		}
	}

}
