/*
 * Plays one short skill or result animation chosen by skillType. configure sets the frame size,
 * and for skill types also the name, cost, attack, success rate and needed experience; loadImages
 * loads only the strip that type draws. Each call to draw advances one stage of that type's
 * sequence, drawing one strip column or nothing. The final stage clears active and resets stage to
 * 0, after which draw shows nothing until restart. Column k of a strip appears by drawing the
 * image k frame widths left of the clip origin.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillEffect {

	private Image beatImage;	//攻击图环
	private Image forceImage;	//强力冲击图
	private Image snowImage;	//奇幻炫光
	private Image failImage;	//失败
	public int skillType;		//技能类型
	private int offsetX;		//图片的x偏移
	private int offsetY;		//图片的y偏移
	private int frameWidth;		//图片的宽度
	private int frameHeight;	//图片的高度
	/**
	 * Counts draw calls within the current playback; reset to 0 when playback ends and by restart.
	 */
	private int stage;			//技能的阶段
	public int successRate;		//技能成功率
	public int attack;			//技能攻击力
	public int hpCost;		//技能消耗的体力
	public int experienceNeeded;	//学会技能所需经验
	private boolean active;		//是否正在播放
	public String skillName;
	
	public SkillEffect(int i) {
		skillType = i;		//值为技能标识索引
		configure();
		loadImages();
		// Starting active at stage 0 means the first draw call already begins the sequence, with
		// no restart needed.
		active = true;
	}
	
	private void configure() {	//技能特效配置
		// Types 0 to 2 carry experienceNeeded, while types 5 to 7 leave it 0. Any type outside 0
		// to 9 leaves every field at its default.
		switch (skillType) {
			case 0:				//"强力冲击"
				skillName = "強力衝擊";
				frameWidth = 93;
				frameHeight = 113;
				successRate = 400;
				hpCost = 20;
				attack = 30;
				experienceNeeded = 0;
				break;
			case 1:				//"插地翻"
				skillName = "插地翻";
				frameWidth = 199;
				frameHeight = 155;
				successRate = 200;
				hpCost = 45;
				attack = 70;
				experienceNeeded = 100;
				break;
			case 2:				//"奇幻炫光";
				skillName = "奇幻炫光";
				frameWidth = 150;
				frameHeight = 130;
				successRate = 300;
				hpCost = 10;
				attack = 15;
				experienceNeeded = 200;
				break;
			case 5:				//"重力压制"
				skillName = "重力壓制";
				frameWidth = 93;
				frameHeight = 113;
				successRate = 700;
				hpCost = 65;
				attack = 100;
				break;
			case 6:				//"天地夾"
				skillName = "天地夾";
				frameWidth = 93;
				frameHeight = 113;
				successRate = 600;
				hpCost = 45;
				attack = 70;
				break;
			case 7:				//"插地翻"
				skillName = "插地翻";
				frameWidth = 93;
				frameHeight = 113;
				successRate = 700;
				hpCost = 35;
				attack = 50;
				break;
			// Types 3, 4, 8 and 9 set only geometry; successRate, hpCost, attack and
			// experienceNeeded stay 0 and skillName stays null.
			case 3:				//"攻击图环";
				offsetX = -20;
				offsetY = 0;
				frameWidth = 199;
				frameHeight = 155;
				break;
				
			case 8:				//"攻击图环";
				offsetX = -20;
				offsetY = 0;
				frameWidth = 199;
				frameHeight = 155;
				break;
				
			case 4:				//"失败";
				frameWidth = 54;
				frameHeight = 54;
				break;
				
			case 9:				//"失败";
				frameWidth = 54;
				frameHeight = 54;
				break;
		}
	}
	
	//	重新载入技能特效
	public final void restart() {
		// Makes a finished or running animation play again from stage 0.
		active = true;
		stage = 0;
	}
	
	/**	@param i：増加額
	 */
	public final void addSuccessRate(int i) {
		// No bound is applied to the sum.
		successRate += i;
	}
	//----------------------------------------
	
	//---------------绘画方法
	
	//强力冲击
	private void drawForceFrames(Graphics graphics) {
		if (!active)
			return;
		
		// Timeline over seven calls: nothing, column 3 at (112,140), column 4 twice at (64,80),
		// column 5 twice at (64,80), then the ending call, which draws nothing.
		switch (stage) {
		case 0:
			++stage;
			return;
		case 1:
			graphics.setClip(112, 140, frameWidth, frameHeight);
			// The extra 3*frameWidth shifts to columns 3 to 5; with frameWidth 93 this first draw
			// puts the image at x 112-279 = -167.
			graphics.drawImage(forceImage, 112-0*frameWidth-3*frameWidth, 140, 0);
			++stage;
			return;
		case 2:
		case 3:
			graphics.setClip(64, 80, frameWidth, frameHeight);
			graphics.drawImage(forceImage, 64-1*frameWidth-3*frameWidth, 80, 0);
			++stage;
			return;
		case 4:
		case 5:
			graphics.setClip(64, 80, frameWidth, frameHeight);
			graphics.drawImage(forceImage, 64-2*frameWidth-3*frameWidth, 80, 0);
			++stage;
			return;
		case 6:
			active = false;
			stage = 0;
		}
		return;
	}
	
	//攻击图环
	private void drawBeatFrames(Graphics graphics) {
		if (!active)
			return;

		// Timeline: two blank calls, columns 0 to 2 centered on (85,95), one blank call, then the
		// ending call.
		switch (stage) {
		case 0:
		case 1:
			++stage;
			return;
		case 2:
			// Centering subtracts half the frame: for type 1 (199 by 155) the clip starts at (-14,
			// 18).
			graphics.setClip(85-frameWidth/2, 95-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, 85-0*frameWidth-frameWidth/2, 95-frameHeight/2, 0);
			++stage;
			return;
		case 3:
			graphics.setClip(85-frameWidth/2, 95-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, 85-1*frameWidth-frameWidth/2, 95-frameHeight/2, 0);
			++stage;
			return;
		case 4:
			graphics.setClip(85-frameWidth/2, 95-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, 85-2*frameWidth-frameWidth/2, 95-frameHeight/2, 0);
			++stage;
			return;
		case 5:
			++stage;
			return;
		case 6:
			active = false;
			stage = 0;
		}
		return;
	}
	
	//炫光
	private void drawSnowFrames(Graphics graphics) {
		if (!active)
			return;

		// Three blank calls, then columns 0 to 2 centered on (85,95), then the ending call.
		switch (stage) {
		case 0:
		case 1:
		case 2:
			++stage;
			return;
		case 3:
			graphics.setClip(85-frameWidth/2, 95-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(snowImage, 85-0*frameWidth-frameWidth/2, 95-frameHeight/2, 0);
			++stage;
			return;
		case 4:
			graphics.setClip(85-frameWidth/2, 95-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(snowImage, 85-1*frameWidth-frameWidth/2, 95-frameHeight/2, 0);
			++stage;
			return;
		case 5:
			graphics.setClip(85-frameWidth/2, 95-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(snowImage, 85-2*frameWidth-frameWidth/2, 95-frameHeight/2, 0);
			++stage;
			return;
		case 6:
			active = false;
			stage = 0;
		}
		return;
	}
	
	//中央画攻击图环
	private void drawBeatCentered(Graphics graphics) {
		if (!active)
			return;

		switch (stage) {
		case 0:
			// The offsets from configure are overwritten on every call, so this always centers on
			// (85,95): three columns, then the ending call.
			offsetX = 85;
			offsetY = 95;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, offsetX-0*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 1:
			offsetX = 85;
			offsetY = 95;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, offsetX-1*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 2:
			offsetX = 85;
			offsetY = 95;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, offsetX-2*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 3:
			active = false;
			stage = 0;
		}
		return;
	}
	
	//中央画失败
	private void drawFailCentered(Graphics graphics) {
		if (!active)
			return;

		switch (stage) {
		case 0:
			offsetX = 85;
			offsetY = 95;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(failImage, offsetX-0*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 1:
			offsetX = 85;
			offsetY = 95;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(failImage, offsetX-1*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 2:
			offsetX = 85;
			offsetY = 95;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			// The third stage repeats column 1 rather than moving to column 2.
			graphics.drawImage(failImage, offsetX-1*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 3:
			active = false;
			stage = 0;
		}
		return;
	}
	
	//犀角金龟技能
	private void drawSkillHit(Graphics graphics) {
		if (!active)
			return;

		// After one blank call, draws columns 2, 1, 1, 0, 0 of the force strip. The steps use
		// break, so the print below runs on every active call, the ending one included.
		switch (stage) {
		case 0:
			++stage;
		break;
		case 1:
			graphics.setClip(64, 80, frameWidth, frameHeight);
			// There is no 3*frameWidth offset here, so these are the strip's first three columns.
			graphics.drawImage(forceImage, 64-2*frameWidth, 80, 0);
			++stage;
			break;
		case 2:
		case 3:
			graphics.setClip(112, 140, frameWidth, frameHeight);
			graphics.drawImage(forceImage, 112-1*frameWidth, 140, 0);
			++stage;
			break;
		case 4:
		case 5:
			graphics.setClip(112, 140, frameWidth, frameHeight);
			graphics.drawImage(forceImage, 112-0*frameWidth, 140, 0);
			++stage;
			break;
		case 6:
			active = false;
			stage = 0;
		}
		System.out.println("犀角金龟 技能");
		return;
	}
	
	//天地夾
	private void drawHeavyFrames(Graphics graphics) {
		if (!active)
			return;

		// Same frames and positions as drawSkillHit, but the print runs only at stages 0 to 3.
		switch (stage) {
		case 0:
			++stage;
			System.out.println("巨扁鍬形蟲\t天地夾");
			return;
		case 1:
			graphics.setClip(64, 80, frameWidth, frameHeight);
			graphics.drawImage(forceImage, 64-2*frameWidth, 80, 0);
			System.out.println("巨扁鍬形蟲\t天地夾");
			++stage;
			return;
		case 2:
		case 3:
			graphics.setClip(112, 140, frameWidth, frameHeight);
			graphics.drawImage(forceImage, 112-1*frameWidth, 140, 0);
			System.out.println("巨扁鍬形蟲\t天地夾");
			++stage;
			return;
		case 4:
		case 5:
			graphics.setClip(112, 140, frameWidth, frameHeight);
			graphics.drawImage(forceImage, 112-0*frameWidth, 140, 0);
			++stage;
			return;
		case 6:
			active = false;
			stage = 0;
		}
		return;
	}
	
	//右侧画攻击图环
	private void drawBeatRight(Graphics graphics) {
		if (!active)
			return;

		switch (stage) {
		case 0:
			// Same sequence as drawBeatCentered, centered on (200,230) instead.
			offsetX = 200;
			offsetY = 230;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, offsetX-0*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 1:
			offsetX = 200;
			offsetY = 230;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, offsetX-1*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 2:
			offsetX = 200;
			offsetY = 230;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(beatImage, offsetX-2*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 3:
			active = false;
			stage = 0;
		}
		return;
	}
	
	//右侧画失败
	private void drawFailRight(Graphics graphics) {
		if (!active)
			return;

		switch (stage) {
		case 0:
			// Mirrors drawFailCentered at (200,230), the repeated column 1 included.
			offsetX = 200;
			offsetY = 230;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(failImage, offsetX-0*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 1:
			offsetX = 200;
			offsetY = 230;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(failImage, offsetX-1*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 2:
			offsetX = 200;
			offsetY = 230;
			graphics.setClip(offsetX-frameWidth/2, offsetY-frameHeight/2, frameWidth, frameHeight);
			graphics.drawImage(failImage, offsetX-1*frameWidth-frameWidth/2, offsetY-frameHeight/2, 0);
			++stage;
			return;
		case 3:
			active = false;
			stage = 0;
		}
		return;
	}
	
	public final void draw(Graphics graphics) {
		// Types 5 and 7 share drawSkillHit, and any skillType outside 0 to 9 draws nothing.
		switch (skillType) {
		case 0:		//0:"強力衝擊";
			this.drawForceFrames(graphics);
			break;
		case 1:		//1:"插地翻";
			this.drawBeatFrames(graphics);
			break;
		case 2:		//2:"奇幻炫光";
			this.drawSnowFrames(graphics);
			break;
		case 5:		//重力壓制
			this.drawSkillHit(graphics);
			break;
		case 6:		//天地夾
			this.drawHeavyFrames(graphics);
			break;
		case 7:		//插地翻
			this.drawSkillHit(graphics);
			break;
			
		case 3:		//中央"攻击图环";
			this.drawBeatCentered(graphics);
			break;
			
		case 9:		//右侧"失败";
			this.drawFailRight(graphics);
			break;
			
		case 8:		//右"攻击图环";
			this.drawBeatRight(graphics);
			break;
			
		case 4:		//中"失败";
			this.drawFailCentered(graphics);
			break;
		}
	}
	
	private void loadImages() {
		try {
			
			// Types 0, 5, 6 and 7 load the force strip; 1, 3 and 8 the beat strip; 2 the snow
			// strip; 4 and 9 the fail strip. Other images stay null.
			switch(skillType) {
			
				case 0:
					forceImage = Image.createImage("/SkillForce.png");
					break;
				case 1:
					beatImage = Image.createImage("/SkillBeat.png");
					break;
				case 2:
					snowImage = Image.createImage("/SkillSnow.png");
					break;
				case 3:
					beatImage = Image.createImage("/SkillBeat.png");
					break;
				case 4:
					failImage = Image.createImage("/SkillFail.png");
					break;
				case 5:
					forceImage = Image.createImage("/SkillForce.png");
					break;
				case 6:
					forceImage = Image.createImage("/SkillForce.png");
					break;
				case 7:
					forceImage = Image.createImage("/SkillForce.png");
					break;
					
				case 8:
					beatImage = Image.createImage("/SkillBeat.png");
					break;
					
				case 9:
					failImage = Image.createImage("/SkillFail.png");
					break;
			}
		}
		catch (IOException ex) {
			// A failed load is only logged, which leaves the image null for the draw method that
			// uses it.
			System.out.println("Load Skill Res ERROR!" + ex.getMessage());
		}
	}
}
