/*
 * Models one enemy beetle of type 0, 1 or 2. The constructor loads its sprite strip and name
 * image, then sets stats, start position and frame size by type, then starts the walk animation.
 * Combat code lowers hp, energy and defense through the mutators, and isDead reads energy alone.
 * Rendering picks a column of the sprite strip from the active frame sequence, which setState
 * chooses and nextFrame steps through.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyBeetle {

	private Image spriteSheet;	//怪物图
	private Image nameImage;	//名称
	public int posX;	//x
	public int posY;	//y
	public int type;	//怪物的种类
	public int experienceReward;
	public int hp;		//血量
	public int maxHp;	//最大血量
	public int energy;
	public int defense;
	public int moneyReward;
	public int animState;	//动作状态
	
	public int frameWidth;	//图片宽
	public int frameHeight;
	public int[] attackFrames;
	public int[] walkFrames;
	public int[] deadFrames;
	public int frameIndex;
	private int[] activeFrames;

	public EnemyBeetle(int monsterType) {
		type = monsterType;
		loadImages();
		initStats();
		initLayout();
		initFrames();
		// Must come after initFrames: setState(0) copies walkFrames, and a null array would throw
		// on frames.length.
		setState(0);
	}
	
	public final void initStats() {	//初始加载属性
		
		// Any type other than 0 to 2 leaves every stat at 0.
		switch(type) {
		
			case 0:
				hp = 100;
				maxHp = 100;
				experienceReward = 20;
				defense = 200;
				energy = 100;
				moneyReward = 100;
				break;
			case 1:
				experienceReward = 15;
				defense = 150;
				energy = 100;
				hp = 150;
				maxHp = 150;
				moneyReward = 75;
				break;
			case 2:
				experienceReward = 10;
				defense = 100;
				energy = 100;
				hp = 200;
				maxHp = 200;
				moneyReward = 50;
				break;
		}
	}

	public final void initLayout() {	//初始化图x,y轴
		
		switch(type) {
			case 0:
				posX = -40;
				posY = 10;
				
				frameWidth = 173;
				frameHeight = 125;
				break;
			
			case 1:
				posX = -20;
				posY = 30;
				
				frameWidth = 116;
				frameHeight = 96;
				break;
			
			case 2:
				posX = -10;
				posY = 20;
				
				frameWidth = 126;
				frameHeight = 119;
				break;
		}
	}

	/**
	 * @param hp：扣除的血量
	 * 扣除怪物的血量
	 */
	public final void damage(int hp) {
		// Only hp changes here, and isDead ignores hp, so a beetle at 0 hp still counts as alive
		// while its energy lasts.
		this.hp -= hp;
		
		if(this.hp < 0)
			this.hp = 0;
	}

	/**
	 * @return
	 * 判断怪物是否死亡
	 * <br/>true... 已死亡
	 * <br/>false... 未死亡
	 */
	public final boolean isDead() {
		
		if(this.energy <= 0)
			return true;
		
		return false;
	}
	
	public final void drainEnergy(int v){
		energy -=v;
		
		if(energy < 0)
			energy = 0;
	}
	
	public final void reduceDefense(int v){
		// Unlike damage and drainEnergy, no floor is applied, so defense can drop below 0.
		defense -= v;
	}

	/**
	 * Each entry is a column index into the sprite strip, and draw multiplies it by frameWidth;
	 * for type 0, column 3 starts at source x 519.
	 */
	private void initFrames() {
		attackFrames = new int[] {
				1, 2, 1, 2
		};

		walkFrames = new int[] {
				0, 3, 0, 3
		};
		
		deadFrames = new int[] {
				4, 4
		};
	}

	public final void setState(int state) {
		
		this.animState = state;
		
		// 0 is walk, 1 attack, 2 dead. Other values change animState but keep the previous
		// sequence.
		switch (this.animState) {
		
			case 0:
				setFrameSequence(walkFrames);
				break;
			case 1:
				setFrameSequence(attackFrames);
				break;
			case 2:
				setFrameSequence(deadFrames);
				break;
		}
	}

	public final void setFrameSequence(int[] frames) {
		
		activeFrames = null;
		// The sequence is copied, so later changes to walkFrames and the others leave the playing
		// one alone. frameIndex restarts at 0.
		activeFrames = new int[frames.length];
		System.arraycopy(frames, 0, activeFrames, 0, frames.length);
		frameIndex = 0;
	}

	public final void nextFrame() {
		// Wraps to the start: in the four-entry attack sequence index 3 becomes 0, and the
		// two-entry dead sequence alternates 0 and 1.
		frameIndex = (frameIndex + 1) % activeFrames.length;
	}

	public final void move(int x, int y) {
		posX += x;
		posY += y;
	}
	
	public final void drawName(Graphics g) {
		
		// Shows a 65x10 row of the name image at (0,3). The row starts at y (3+type)*10, so type 1
		// draws the image at y -37 to show its row at y 40.
		GraphicsUtil.drawImageClipped(
				g,
				0,
				3,
				65,
				10,
				nameImage,
				0,
				(3+type)*10);
	}
	
	public final void draw(Graphics g) {
		
		g.drawRegion(
				spriteSheet,
				activeFrames[frameIndex] * frameWidth,
				0,
				frameWidth,
				frameHeight,
				0,
				posX,
				posY,
				0);
	}

	public final void loadImages() {
		try {
			
			switch(type) {
			
				case 0:
					spriteSheet = Image.createImage("/Beetle_HSDD.png");
					break;
				case 1:
					spriteSheet = Image.createImage("/Beetle_JXTX.png");
					break;
				case 2:
					spriteSheet = Image.createImage("/Beetle_XJJG.png");
					break;
			}
			//名称
			nameImage = Image.createImage("/Txt_Name.png");
		}
		catch (IOException ex) {
			// A failure is only logged and the images stay null; when the sprite load throws, the
			// name image is skipped as well.
			System.out.println("敌人虫加载 图片 失败" + ex.getMessage());
		}
	}
}
