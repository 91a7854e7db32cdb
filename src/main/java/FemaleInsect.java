/*
 * Models a female beetle that wanders inside a box, animates from one sprite sheet and can steer
 * toward a male or an egg spot. setState is the single point that sets the sheet region,
 * mirroring, animation sequence and, for walking states, a new random speed. updateState drives
 * free wandering: it moves diagonally by state, backs off at the box edges and picks a new state
 * at random on a timer. seekMate and seekSpot are per-tick steering steps that stop by raising
 * canMate or canLay. draw renders the current frame and advances the animation.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FemaleInsect {
	// 狀態（1~4 為行走，5~8 為產蛋動畫）
	public int state ;
	public int posX, posY; // 位置
	public boolean canMate, canLay = false; // 是否可交配/是否可產蛋
	/**
	 * stepTimer counts down from 10 on each updateState call, and cycleCounter counts those
	 * 10-call rounds modulo 10; a timed state change happens only when a round ends with
	 * cycleCounter at 0.
	 */
	private int cycleCounter, frameCounter, stepTimer = 10;
	/**
	 * These start at 5, but walking states replace them with random values; egg states 5 to 8 keep
	 * the previous speeds.
	 */
	private int speedX = 5, speedY = 5;
	/**
	 * frame indexes frameSequence, not the sheet; in every state srcX equals frameWidth, so srcX
	 * times a sequence value gives that column's x offset in the sheet.
	 */
	public int frame, srcX, srcY, frameWidth, frameHeight;
	// 每個狀態的動畫畫格
	public int[] eggFramesState5, eggFramesState6, eggFramesState7,
			eggFramesState8;
	public int[] walkFramesState1, walkFramesState2, walkFramesState3,
			walkFramesState4;
	public int transform;
	private int[] frameSequence;

	public Image image;

	public FemaleInsect() {
		loadImage();
		initFrameSequences();
		// Starting in state 4 picks the first random speeds and the mirrored large-frame walk.
		setState(4);
	}

	// 初始化各動畫序列
	private void initFrameSequences() {
		walkFramesState1 = new int[] { 2, 3, 4 };
		walkFramesState2 = new int[] { 2, 3, 4 };
		walkFramesState3 = new int[] { 2, 3, 4 };
		walkFramesState4 = new int[] { 2, 3, 4 };
		eggFramesState5 = new int[] { 0, 1, 0, 1 };
		eggFramesState6 = new int[] { 0, 1, 0, 1 };
		eggFramesState7 = new int[] { 0, 1, 0, 1 };
		eggFramesState8 = new int[] { 0, 1, 0, 1 };
	}

	// 設定動畫序列
	public final void setFrameSequence(int[] seq) {
		frameSequence = null;
		// The sequence is copied, and frame is reset to 0, so every call to setState restarts the
		// animation from its first entry.
		frameSequence = new int[seq.length];
		System.arraycopy(seq, 0, frameSequence, 0, seq.length);
		frame = 0;
	}

	// 下一畫格
	public final void nextFrame() {
		// Wraps around the sequence; with length 3 the frame runs 0, 1, 2, 0.
		frame = (frame + 1) % frameSequence.length;
	}

	// 設定狀態
	public final void setState(int s) {
		state = s;
		// States 1, 2, 5 and 6 use the 106x115 row at y 0, and states 3, 4, 7 and 8 use the
		// 126x126 row at y 115; even states are mirrored. A value that matches no case changes
		// only state and keeps the old geometry.
		switch (state) {
		case 4:
			srcX = 126;
			srcY = 115;
			frameWidth = 126;
			frameHeight = 126;
			setFrameSequence(walkFramesState4);
			transform = Sprite.TRANS_MIRROR; // 左右反轉
			speedX = GraphicsUtil.randomInt(3) + 1; // 隨機速度
			speedY = GraphicsUtil.randomInt(3) + 1;
			break;
		case 1:
			srcX = 106;
			srcY = 0;
			frameWidth = 106;
			frameHeight = 115;
			setFrameSequence(walkFramesState1);
			transform = Sprite.TRANS_NONE;
			speedX = GraphicsUtil.randomInt(3) + 1;
			speedY = GraphicsUtil.randomInt(3) + 1;
			break;
		case 2:
			srcX = 106;
			srcY = 0;
			frameWidth = 106;
			frameHeight = 115;
			setFrameSequence(walkFramesState2);
			transform = Sprite.TRANS_MIRROR; // 左右反轉
			speedX = GraphicsUtil.randomInt(3) + 1;
			speedY = GraphicsUtil.randomInt(3) + 1;
			break;
		case 3:
			srcX = 126;
			srcY = 115;
			frameWidth = 126;
			frameHeight = 126;
			setFrameSequence(walkFramesState3);
			transform = Sprite.TRANS_NONE;
			speedX = GraphicsUtil.randomInt(3) + 1;
			speedY = GraphicsUtil.randomInt(3) + 1;
			break;
		case 5:
			srcX = 106;
			srcY = 0;
			frameWidth = 106;
			frameHeight = 115;
			setFrameSequence(eggFramesState5);
			transform = Sprite.TRANS_NONE;
			break;
		case 6:
			srcX = 106;
			srcY = 0;
			frameWidth = 106;
			frameHeight = 115;
			setFrameSequence(eggFramesState6);
			transform = Sprite.TRANS_MIRROR;
			break;
		case 7:
			srcX = 126;
			srcY = 115;
			frameWidth = 126;
			frameHeight = 126;
			setFrameSequence(eggFramesState7);
			transform = Sprite.TRANS_NONE;
			break;
		case 8:
			srcX = 126;
			srcY = 115;
			frameWidth = 126;
			frameHeight = 126;
			setFrameSequence(eggFramesState8);
			transform = Sprite.TRANS_MIRROR;
			break;
		}
	}

	// 取得中心座標
	public final int centerX() {
		// The centre depends on frameWidth, so it moves when the state switches rows: at posX 0 it
		// is 53 in state 1 and 63 in state 4.
		return posX + frameWidth / 2;
	}

	public final int centerY() {
		return posY + frameHeight / 2;
	}

	public final void move(int dx, int dy) {
		posX += dx;
		posY += dy;
	}

	// 母蟲走向公蟲，靠近後進入交配狀態
	public final void seekMate(Beetle male) {
		// 與公蟲中心距離在範圍內
		if (GraphicsUtil.abs(male.getCenterX() - centerX()) <= 20
				&& GraphicsUtil.abs(male.getCenterY() - centerY()) <= 10) {
			// The male is forced into STATE_IDLE_DOWN_LEFT and the female copies whatever state he
			// has, so both play the same animation.
			if (male.state != Beetle.STATE_IDLE_DOWN_LEFT) {
				male.setState(Beetle.STATE_IDLE_DOWN_LEFT);
			}
			if (state != male.state) {
				setState(male.state);
			}
			System.out.println("可以ML 了");
			// This class never sets canMate back to false.
			canMate = true;
			return;
		}

		// The horizontal gap is closed first, and vertical steering is tried only once the centres
		// are within 5 px horizontally. Each call moves one straight step on one axis, not
		// diagonally as in updateState; state 1 is used for both left and up moves.
		if (male.getCenterX() > centerX() + 5) {
			if (state != 4) {
				state = 4;
				setState(state);
			}
			move(speedX, 0);
			System.out.println(" //右");
			return;
		} else if (male.getCenterX() < centerX() - 5) {
			if (state != 1) {
				state = 1;
				setState(state);
			}
			System.out.println(" //左");
			move(-speedX, 0);
			return;
		}

		else if (male.getCenterY() < centerY() - 5) {
			if (state != 1) {
				state = 1;
				setState(state);
			}
			System.out.println(" //上");
			move(0, -speedY);
			return;
		} else if (male.getCenterY() > centerY() + 5) {
			if (state != 3) {
				state = 3;
				setState(state);
			}
			System.out.println(" //下");
			move(0, speedY);
			return;
		}
	}

//	判斷母蟲位置 產蛋
	public final void seekSpot(int egg_X, int egg_Y) {
		// Uses the same 20 by 10 pixel arrival box as seekMate, then forces egg state 6 instead of
		// copying a male's state.
		if (GraphicsUtil.abs(egg_X - centerX()) <= 20
				&& GraphicsUtil.abs(egg_Y - centerY()) <= 10) {
			if (state != 6) {
				setState(6);
			}
			System.out.println("可以产卵了");
			canLay = true;
			return;
		}

		// Steering follows the same order and states as in seekMate, aimed at the egg point
		// instead of the male's centre.
		if (egg_X > centerX() + 5) {
			if (state != 4) {
				state = 4;
				setState(state);
			}
			move(speedX, 0);
			System.out.println(" //右");
			return;
		} else if (egg_X < centerX() - 5) {
			if (state != 1) {
				state = 1;
				setState(state);
			}
			System.out.println(" //左");
			move(-speedX, 0);
			return;
		} else if (egg_Y < centerY() - 5) {
			if (state != 1) {
				state = 1;
				setState(state);
			}
			System.out.println(" //上");
			move(0, -speedY);
			return;
		} else if (egg_Y > centerY() + 5) {
			if (state != 3) {
				state = 3;
				setState(state);
			}
			System.out.println(" //下");
			move(0, speedY);
			return;
		}
	}

	// 狀態機更新
	public final void updateState() {
		// 依方向移動，碰到邊界則退回並換狀態
		switch (state) {
		// State 1 moves up-left, 2 up-right, 3 down-left and 4 down-right; the centre is kept
		// inside x 40 to 200 and y 40 to 280. States 5 to 8 do not move here.
		case 1:
			move(-speedX, -speedY);
			if (centerX() <= 40
					|| centerY() <= 40) {
				// The step is undone before a new state is chosen, so the insect stays on the last
				// valid spot; the loop retries until the pick differs from the old state.
				move(speedX, speedY);
				int old = state;
				while (old == state) {
					state = GraphicsUtil.randomInt(8)+1 ;
					System.out.println("碰撞後STATE :"+state);
					setState(state);
				}
			}
			break;

		case 2:
			move(speedX, -speedY);
			if (centerX() >= 200
					|| centerY() <= 40) {
				move(-speedX, speedY);
				int old = state;
				while (old == state) {
					state = GraphicsUtil.randomInt(8)+1 ;
					System.out.println("碰撞後STATE :"+state);
					setState(state);
				}

			}
			break;
		case 3:
			move(-speedX, speedY);
			if (centerX() <= 40
					|| centerY() >= 280) {
				move(speedX, -speedY);
				int old = state;
				while (old == state) {
					state = GraphicsUtil.randomInt(8)+1 ;
					System.out.println("碰撞後STATE :"+state);
					setState(state);
				}
			}
			break;
		case 4:
			move(speedX, speedY);
			if (centerX() >= 200
					|| centerY() >= 280) {
				move(-speedX, -speedY);
				int old = state;
				while (old == state) {
					state = GraphicsUtil.randomInt(8)+1 ;
					System.out.println("碰撞後STATE :"+state);
					setState(state);
				}
			}
			break;
		}

		// 每 10 次更新遞增一次計數，計數歸零時換一狀態
		if (--stepTimer != 0)
			return;
		int oldState = state;
 
		if (cycleCounter == 0) {
			while (oldState == state) {
				state = GraphicsUtil.randomInt(8)+1 ;
				System.out.println("STATE :"+state);
				setState(state);
			}
		}
		cycleCounter++;
		cycleCounter %= 10;
		stepTimer = 10;

	}

	// 繪製母蟲
	public final void draw(Graphics g) {
		if (g == null) {
			throw new NullPointerException();
		}
		// srcX * frameSequence[frame] picks the sheet column; for example, state 4 at frame 0 uses
		// sequence value 2, giving a 126x126 region at x 252, y 115.
		g.drawRegion(
				// 圖片
				image,
				// 依畫格取的X座標
				srcX * frameSequence[frame],
				// minY
				srcY,
				// W
				frameWidth,
				// H
				frameHeight,
				// 变换 tranform
				transform,
				// x Y鎖點
				posX, posY,
				// anchor
				0);

		// The frame advances on every third draw, so the animation rate follows the draw rate, not
		// the updateState rate.
		if (++frameCounter % 3 == 0) {
			nextFrame();
		}
	}

	public final void loadImage() {
		try {
			// 图片加载
			image = Image.createImage("/Female.png");
		} catch (IOException ex) {
			System.out.println("母虫加载 图片 失败" + ex.getMessage());
		}
	}

	public final void releaseImage() {
		image = null;
	}
}
