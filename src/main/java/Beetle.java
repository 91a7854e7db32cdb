/*
 * Animated beetle sprite with combat stats. setState picks the sprite-sheet cell, the mirror
 * transform and the frame sequence for one of twelve states. updateMovement moves a walking beetle
 * diagonally inside a 240x320 area and draws a new state at random when it nears an edge or a
 * timer expires. draw renders the current frame plus a short-lived effect icon. The constructor
 * must run initFrames before setState, because setState copies one of those arrays. Stats are
 * public ints changed through helpers, some of which clamp.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Beetle {
	
	/**
	 * Current STATE_* value; setState keeps the region and frames in step with it.
	 */
	public int state = 0;
	
	/**
	 * State recorded by savePosition and reapplied by restorePosition.
	 */
	public int prevState = 0;

	/**
	 * Index into the private copy of the current frame sequence; nextFrame wraps it.
	 */
	public int frameIndex;

	/**
	 * regionX times the frame number gives the source x in wormImage, and regionY is the source
	 * row. setState makes regionX equal to regionWidth in every state.
	 */
	public int regionX, regionY, regionWidth, regionHeight;

	public int[] frameSeqState5, frameSeqState6, frameSeqState7, frameSeqState8,frameSeqState1,frameSeqState2,frameSeqState3, frameSeqState4;

	public int[] attackFrames, deadFrames;

	public Image wormImage, effectImage, nameImage;

	public int posX, posY, savedX, savedY;
	
	/**
	 * Counts moveTimer expiries from 0 to 9; a new random state is drawn only when it is 0.
	 */
	private int stateCounter;

	/**
	 * Counts draw calls modulo 3; the frame advances each time it wraps to 0.
	 */
	private int animTick;

	/**
	 * Draws left for the effect icon. The starting 50 shows effect type 0 for the first 49 draws.
	 */
	private int effectTimer = 50;

	/**
	 * Number of updateMovement calls until the next direction check.
	 */
	private int moveTimer = 10;

	/**
	 * setState redraws these for walking states only.
	 */
	private int speedX = 5, speedY = 5;// x,y轴移动速度

	private int effectType;

	public int level;

	public int energy;

	public int attack;

	public int defense;

	public int experience;

	public int hp, maxHp;

	public int transform;

	/**
	 * Private copy made by setFrames, so edits to the shared sequences never reach it.
	 */
	private int[] currentFramesArr;

	public Beetle() {

		loadImages();

		
		resetPosition();

		// initFrames must run before setState, because setState hands one of these arrays to
		// setFrames, which reads its length.
		initFrames();
		resetStats();
		setState(STATE_WALK_DOWN_RIGHT);
	}

	public static final int STATE_WALK_UP_LEFT = 1;

	public static final int STATE_WALK_UP_RIGHT = 2;

	public static final int STATE_WALK_DOWN_LEFT = 3;

	public static final int STATE_WALK_DOWN_RIGHT = 4;

	public static final int STATE_IDLE_UP_LEFT = 5;

	public static final int STATE_IDLE_UP_RIGHT = 6;

	public static final int STATE_IDLE_DOWN_LEFT = 7;

	public static final int STATE_IDLE_DOWN_RIGHT = 8;

	public static final int STATE_DEAD_LEFT = 9;

	public static final int STATE_DEAD_RIGHT = 10;

	public static final int STATE_ATTACK = 11;

	public static final int STATE_FIGHT = 12;

	/**
	 * Effect codes for setEffect; drawEffect maps each one to a 28-pixel-wide cell of effectImage.
	 */
	public static final int EFFECT_FRUIT_0 = 0;

	public static final int EFFECT_FRUIT_1 = 1;

	public static final int EFFECT_FRUIT_2 = 2;

	public static final int EFFECT_JELLY = 3;

	public static final int EFFECT_STAMINA_TONIC = 4;

	public static final int EFFECT_NUTRIENT = 5;

	public static final int EFFECT_SPRAY_CAN = 6;

	public static final int EFFECT_SPRINKLER = 7;

	public static final int EFFECT_BOOSTER = 8;

	public static final int EFFECT_FRENZY = 9;

	public static final int EFFECT_FEMALE = 10;

	public final void resetPosition() {
		posX = 100;
		posY = 100;
	}

	public final void setSpawnPosition() {
		posX = 160;
		posY = 200;
	}

	/**
	 * attack, experience and level are left as they are.
	 */
	public final void resetStats() {
		hp = 100;
		maxHp = 100;
		energy = 100;
		defense = 100;
	}

	private void initFrames() {

		// Entries are cell numbers along a row of wormImage; draw multiplies them by regionX.
		frameSeqState1 = new int[] { 2, 3, 4 };
		
		frameSeqState2 = new int[] { 2, 3, 4 };

		frameSeqState3 = new int[] { 2, 3, 4 };
		
		frameSeqState4 = new int[] { 2, 3, 4 };
		
		// Idle sequences repeat entries, and each entry is held for three draw calls.
		frameSeqState5 = new int[] { 0	,0	,1	,1	,0	,1 };
		
		frameSeqState6 = new int[] { 0, 0, 1, 0,0, 1  };
		
		frameSeqState7 = new int[] { 0,1, 0, 0,1 };
		
		frameSeqState8 = new int[] { 0, 0,1, 0, 0,  1 };
		
		deadFrames = new int[] { 5, 5, 5, 5 };

		attackFrames = new int[] { 6, 6, 6,7 };

	}

	/**
	 * The copy leaves the shared sequence untouched. frameIndex goes back to 0 because a shorter
	 * sequence, such as 3 walking entries after 6 idle ones, would leave it out of range.
	 */
	public final void setFrames(final int[] frames) {
		currentFramesArr = null;

		currentFramesArr = new int[frames.length];

		System.arraycopy(frames, 0, currentFramesArr, 0, frames.length);

		frameIndex = 0;

	}

	public final void setLevel(final int level) {
		if (this.level == level) {
			return;
		}
		this.level = level;
	}

	/**
	 * Caps at 100 but has no floor, so a negative argument can take energy below zero.
	 */
	public final void addEnergy(final int energy) {
		this.energy += energy;
		if (this.energy > 100) {
			this.energy = 100;
		}
	}

	/**
	 * Zero or negative values are ignored, and there is no upper cap.
	 */
	public final void setEnergy(final int energy) {
		if (energy <= 0) {
			return;
		}
		this.energy = energy;
	}

	public final void drainEnergy(final int energyDrained) {
		this.energy -= energyDrained;
		if (this.energy <= 0) {
			this.energy = 0;
		}
	}

	/**
	 * Checks energy, not hp; hp reaching 0 through damage does not count as dead here.
	 */
	public final boolean isDead() {
		if (energy <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * No bounds in either direction.
	 */
	public final void addAttack(final int attack) {
		this.attack += attack;
	}

	/**
	 * Negative values are ignored.
	 */
	public final void setAttack(final int attack) {
		if (attack < 0) {
			return;
		}
		this.attack = attack;
	}

	/**
	 * There is no floor here, so defense can go negative.
	 */
	public final void reduceDefense(int defense) {
		this.defense -= defense;
	}

	public final void setDefense(final int defense) {
		if (defense < 0) {
			return;
		}
		this.defense = defense;
	}

	/**
	 * Negative values are ignored.
	 */
	public final void setExperience(final int experience) {
		if (experience < 0) {
			return;
		}
		this.experience = experience;
	}

	/* experience */
	public final void addExperience(final int value) {
		this.experience += value;
	}

	/**
	 * Floors at 0.
	 */
	public final void loseExperience(final int value) {
		this.experience -= value;
		if (this.experience < 0) {
			this.experience = 0;
		}
	}

	/**
	 * Caps at maxHp.
	 */
	public final void heal(final int value) {
		this.hp += value;
		if (this.hp > maxHp) {
			this.hp = maxHp;
		}
	}

	/**
	 * Floors at 0.
	 */
	public final void damage(final int value) {
		this.hp -= value;
		if (this.hp < 0) {
			this.hp = 0;
		}
	}

	/**
	 * hp is not raised along with the maximum.
	 */
	public final void increaseMaxHp(final int value) {
		this.maxHp += value;

	}

	/**
	 * Uses the current state's region size. For example, in STATE_WALK_UP_LEFT with posX 100 this
	 * returns 100 + 106/2 = 153.
	 */
	public final int getCenterX() {
		return this.posX + regionWidth / 2;
	}

	/**
	 * In the down states regionHeight is 126, so posY 100 gives 163.
	 */
	public final int getCenterY() {
		return this.posY + regionHeight / 2;
	}

	public final void move(final int dx, final int dy) {
		this.posX += dx;
		this.posY += dy;

	}

	/**
	 * With three entries the index runs 0, 1, 2, 0.
	 */
	public final void nextFrame() {
		frameIndex = (frameIndex + 1) % currentFramesArr.length;
	}

	public final void savePosition() {
		prevState = state;
		savedX = posX;
		savedY = posY;
	}

	/**
	 * setState reapplies the region and frames, and for walking states it also draws new speeds,
	 * so the restored motion can differ in speed.
	 */
	public final void restorePosition() {
		setState(prevState);
		posX = savedX;
		posY = savedY;
	}

	/**
	 * Up, dead, attack and fight states use the 106x115 cell on row 0, and down states use the
	 * 126x126 cell on row 115. TRANS_MIRROR flips the same art for right-facing states. An unknown
	 * value sets state but leaves the region and frames unchanged.
	 */
	public final void setState(final int state) {
		this.state = state;

		switch (this.state) {
		case STATE_WALK_UP_LEFT:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(frameSeqState1);
			transform = Sprite.TRANS_NONE;
			speedX=GraphicsUtil.randomInt(3);
			speedY=GraphicsUtil.randomInt(3);

			return;

		case STATE_WALK_UP_RIGHT:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(frameSeqState2);
			transform = Sprite.TRANS_MIRROR;
			speedX=GraphicsUtil.randomInt(3);
			speedY=GraphicsUtil.randomInt(3);

			return;

		case STATE_WALK_DOWN_LEFT:

			regionX = 126;
			regionY = 115;
			regionWidth = 126;
			regionHeight = 126;
			setFrames(frameSeqState3);
			transform = Sprite.TRANS_NONE;
			speedX=GraphicsUtil.randomInt(3);
			speedY=GraphicsUtil.randomInt(3);


			return;

		case STATE_WALK_DOWN_RIGHT:

			regionX = 126;
			regionY = 115;
			regionWidth = 126;
			regionHeight = 126;
			setFrames(frameSeqState4);
			transform = Sprite.TRANS_MIRROR;
			speedX=GraphicsUtil.randomInt(3);
			speedY=GraphicsUtil.randomInt(3);

			return;

		case STATE_IDLE_UP_LEFT:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(frameSeqState5);
			transform = Sprite.TRANS_NONE;

			return;

		case STATE_IDLE_UP_RIGHT:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(frameSeqState6);
			transform = Sprite.TRANS_MIRROR;

			return;

		case STATE_IDLE_DOWN_LEFT:

			regionX = 126;
			regionY = 115;
			regionWidth = 126;
			regionHeight = 126;
			setFrames(frameSeqState7);
			transform = Sprite.TRANS_NONE;

			return;

		case STATE_IDLE_DOWN_RIGHT:

			regionX = 126;
			regionY = 115;
			regionWidth = 126;
			regionHeight = 126;
			setFrames(frameSeqState8);
			transform = Sprite.TRANS_MIRROR;

			return;

		case STATE_DEAD_LEFT:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(deadFrames);
			transform = Sprite.TRANS_NONE;

			return;

		case STATE_DEAD_RIGHT:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(deadFrames);
			transform = Sprite.TRANS_MIRROR;

			return;

		case STATE_ATTACK:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(attackFrames);
			transform = Sprite.TRANS_NONE;

			return;

		// Reuses the first walking sequence but keeps the current speeds.
		case STATE_FIGHT:

			regionX = 106;
			regionY = 0;
			regionWidth = 106;
			regionHeight = 115;
			setFrames(frameSeqState1);
			transform = Sprite.TRANS_NONE;

		}
	}

	/**
	 * Inverse of getCenterX/getCenterY for the current region, so call it after setState. For
	 * example, center (120,160) in a down state gives posX 57 and posY 97.
	 */
	public final void setCenter(final int centerX, final int centerY) {
		this.posX = centerX - this.regionWidth / 2;
		this.posY = centerY - this.regionHeight / 2;
	}

	/**
	 * Each walking state steps by the speeds along its diagonal. If the center comes within 20
	 * pixels of an edge of the 240x320 area, the step is undone and another state is drawn at
	 * random. Idle states do not move here.
	 */
	public final void updateMovement() {

		// diagonal moving of the beetle, bouncing at the screen edges
		switch (state) {
	

		
		case STATE_WALK_UP_LEFT:
			move(-speedX,-speedY);

			if(getCenterX()>20&&getCenterY()>20){
		
			}else{
				move(speedX,speedY);
				// Loops until the random value differs, so a bounce always changes state. If the
				// new state is a walk, setState also draws new speeds.
				final int oldState = state;
				while (state == oldState) {
					//反彈：反彈後隨機選１方向
					state = GraphicsUtil.randomInt(8) + 1;
					System.out.println("碰撞後STATE :" + state);
					setState(state);				
				}
			} break;
		
		case STATE_WALK_UP_RIGHT:
			move(speedX,-speedY);

			if(getCenterX()<(240-20)&&getCenterY()>20){
		
			}else{
				move(-speedX,speedY);
				final int oldState = state;
				while (state == oldState) {
					//反彈：反彈後隨機選１方向
					state = GraphicsUtil.randomInt(8) + 1;
					System.out.println("碰撞後STATE :" + state);
					setState(state);				
				}
			}
			break;

		case STATE_WALK_DOWN_LEFT:
			move(-speedX,speedY);

			if(getCenterX()>20&&getCenterY()<(320-20)){
			
			}else{
				move(speedX,-speedY);
				final int oldState = state;
				while (state == oldState) {
					//反彈：反彈後隨機選１方向
					state = GraphicsUtil.randomInt(8) + 1;
					System.out.println("碰撞後STATE :" + state);
					setState(state);				
				}
			}
			break;
		case STATE_WALK_DOWN_RIGHT:
			move(speedX,speedY);

			if(getCenterX()<(240-20)&&getCenterY()<(320-20)){
		
			}else{
				move(-speedX,-speedY);
				final int oldState = state;
				while (state == oldState) {
					//反彈：反彈後隨機選１方向
					state = GraphicsUtil.randomInt(8) + 1;
					System.out.println("碰撞後STATE :" + state);
					setState(state);				
				}
			}
			break;

		}
		
		// The countdown runs on every call, moving or not; the code below runs only when it
		// reaches zero.
		if (--moveTimer != 0) { return; }
	
		final int oldState = state;
		
		
		// Only one expiry in ten, when stateCounter is 0, changes direction; the others just reset
		// the timer.
		if(stateCounter==0){
			
			while (state == oldState) {
				//隨機８方向
				state = GraphicsUtil.randomInt(8) + 1;
				System.out.println("STATE :" +  state);
				setState(state);				
				}
		}
				stateCounter++;
				stateCounter%=10;
				moveTimer = 5 + GraphicsUtil.randomInt(8);
	}

	/**
	 * Restarts the icon display for 15 draws plus a random extra.
	 */
	public final void setEffect(final int effectType) {

		this.effectType = effectType;

		effectTimer = 15 + GraphicsUtil.randomInt(10);
	}

	/**
	 * Counts effectTimer down on each draw and draws only while it stays positive. Each case clips
	 * a 28x35 box whose bottom edge sits 20 pixels above the center, then shifts effectImage left
	 * by a multiple of 28 so one cell falls inside. For example, EFFECT_FRENZY shifts by 168,
	 * which shows the seventh cell.
	 */
	private void drawEffect(final Graphics g) {
		if (--effectTimer <= 0)
			return;
		switch (effectType) {
		
		case EFFECT_SPRAY_CAN:
		case EFFECT_FRUIT_0:
		case EFFECT_FRUIT_1:
		case EFFECT_FRUIT_2:
		case EFFECT_JELLY:
		case EFFECT_SPRINKLER:
			g.setClip(getCenterX(), getCenterY() - 35 - 20, 28, 35);
			g.drawImage(effectImage, getCenterX()-112,
					getCenterY() - 35 - 20, 0);
			// Resets the clip to the full 240x320 screen so later drawing is not cut off.
			g.setClip(0, 0, 240, 320);
			return;
		case EFFECT_BOOSTER:
		case EFFECT_NUTRIENT:
		case EFFECT_STAMINA_TONIC:

			g.setClip(getCenterX(), getCenterY() - 35 - 20, 28, 35);
			g.drawImage(effectImage, getCenterX()-0, getCenterY()
					- 35 - 20, 0);
			g.setClip(0, 0, 240, 320);

			return;
		case EFFECT_FRENZY:

			g.setClip(getCenterX(), getCenterY() - 35 - 20, 28, 35);
			g.drawImage(effectImage, getCenterX()-168,
					getCenterY() - 35 - 20, 0);
			g.setClip(0, 0, 240, 320);

			return;
			
		case EFFECT_FEMALE:

			g.setClip(getCenterX(), getCenterY() - 35 - 20, 28, 35);
			g.drawImage(effectImage, getCenterX()-84,
					getCenterY() - 35 - 20, 0);
			g.setClip(0, 0, 240, 320);

			return;

		case 18:

			g.setClip(getCenterX(), getCenterY() - 35 - 20, 28, 35);
			g.drawImage(effectImage, getCenterX()-28,
					getCenterY() - 35 - 20, 0);
			g.setClip(0, 0, 240, 320);

			return;

		case 28:

			g.setClip(getCenterX(), getCenterY() - 35 - 20, 28, 35);
			g.drawImage(effectImage, getCenterX()-140,
					getCenterY() - 35 - 20, 0);
			g.setClip(0, 0, 240, 320);

			return;

		case 38:

			g.setClip(getCenterX(), getCenterY() - 35 - 20, 28, 35);
			g.drawImage(effectImage, getCenterX()-56,
					getCenterY() - 35 - 20, 0);
			g.setClip(0, 0, 240, 320);

			return;
			
		}

	}

	/**
	 * Every argument is a constant, so the tag stays at the same screen spot wherever the beetle
	 * is.
	 */
	public final void drawNameTag(final Graphics g) {

		GraphicsUtil.drawImageClipped(g, 175, 3, 65, 10, nameImage,
				0, 20);

	}

	/**
	 * The source x is the frame entry times regionX. In STATE_WALK_DOWN_RIGHT with entry 3, the
	 * cell starts at x 378, y 115.
	 */
	public final void draw(final Graphics graphics) {
		if (graphics == null) {
			throw new NullPointerException();
		}
		graphics.drawRegion(
				wormImage,
				currentFramesArr[frameIndex]
						* regionX,
				regionY, regionWidth,
				regionHeight, transform,
				posX, posY, 0);
		// Drawn after the body, so the icon lies on top of it.
		drawEffect(graphics);

		animTick++;

		animTick %= 3;

		if (animTick == 0) {
			nextFrame();
		}

	}

	/**
	 * A failed load only logs the error, and the image fields not yet assigned stay null.
	 */
	public final void loadImages() {

		try {

			wormImage = Image.createImage("/Worm.png");
			effectImage = Image.createImage("/Xin.png");
			nameImage = Image.createImage("/Txt_Name.png");

		} catch (IOException e) {
			System.out.println("甲虫加载 图片 失败" + e.getMessage());
		}

	}

}
