/*
 * Runs a beetle-raising game on a 240 by 320 MIDP canvas, where each call to paint is one frame
 * and key presses and releases come in separately. While screenState is 0, paint feeds
 * drawLoading, which calls loadImages to load one image or run one setup, save or load step per
 * frame until loadStep passes 50. After that, drawScene draws the current scene and advances its
 * sub-state, and then updateGame ticks the clock, healing, humidity, larva and food. keyPressed
 * handles confirm and back keys through handleSceneKey, and keyReleased handles cursor movement
 * through handleKeyInput; both dispatch on scene and then on that scene's sub-state. All scenes
 * share males with currentMale and currentMaleIndex, the bag Vector, the popup fields, and the
 * timer and stepCounter pair that paces every timed message in 10-frame steps. Saving writes one
 * flat int array through saveIndex in a fixed order, and loading, chosen by ready, reads
 * loadBuffer back in that same order during the loading frames.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the whole game on one object as a set of small state machines. screenState 0 is the loading
 * screen and 1 is play. In play, scene picks the drawing and key handler: 0 farm menu, 1 shop, 2
 * bag, 3 breeding panel, 4 training, 5 battle, 6 idle, 7 beetle status. shopMode, trainingPhase,
 * battleState and subStep are sub-states within those scenes, and they advance one step per
 * painted frame.
 */
public final class GameScreen {
    /**
     * Is 0 while the loading screen runs and 1 once drawLoading has finished. paint and both key
     * entry points switch on it, so key input is ignored while it is 0.
     */
    public int screenState;
    /**
     * When true, loading steps 33 to 38 restore the game from SaveStore into loadBuffer instead of
     * writing the fresh state to saveBuffer, and initMales leaves every beetle slot empty for
     * loadMales to fill.
     */
    public boolean ready;
    /**
     * Set when menu slot 6 is confirmed; nothing in this class reads it back.
     */
    public boolean exitRequested;
    /**
     * Marks game over once no beetle is left. It keeps updateGame inside its main branch until the
     * farm popup closes, and that close clears it and sets resultPending.
     */
    public boolean playerDead;
    /**
     * Set when the game-over popup on the farm finishes; nothing in this class reads or clears it.
     */
    public boolean resultPending;
    /**
     * Current scene, 0 to 7. playMusic picks its track from this value, so scene must be set
     * before playMusic is called.
     */
    private int scene;
    /**
     * Counts painted frames from 0 to 599 and then wraps. updateTimers and updateGame act on
     * particular values of it, and each wrap to 0 counts as one game minute.
     */
    private int frameTick;
    /**
     * Shared by two scenes. drawShop keeps it between 0 and 19 to blink the shop eye, and
     * drawBattle only increments it and uses its parity to pace the enemy animation.
     */
    private int animTick;
    /**
     * Frame counter shared by every timed popup and phase. Each increment that lands on a multiple
     * of 10 advances stepCounter, so one step lasts about 10 frames. drawEggPanel also uses it for
     * the mating countdown and resets it.
     */
    private int timer;
    /**
     * Progress through loadImages, from 0 to 51. drawLoading draws the bar from it and switches to
     * play once it passes 50.
     */
    private int loadStep;
    /**
     * Game clock in minutes. It rises by one each time frameTick wraps to 0, and the hour is
     * gameMinute / 60.
     */
    private int gameMinute;
    /**
     * Kept between 0 and 99999 by addMoney and spendMoney. setMoney ignores negative values.
     */
    private int money;
    /**
     * Moisture level shown by the bar and the water cup. Watering sets it to 100, it drops by 2 on
     * every 15th minute, and while it is below 50 each beetle loses 1 hp and 1 energy per minute.
     */
    private int humidity;
    /**
     * Top-left corner of the bottom menu bar used by drawCursor. The bar holds three 57-pixel
     * labels with 1-pixel gaps, starting at x 33 and y 273.
     */
    private int baseY;
    private int baseX;
    /**
     * First visible menu row plus 2. handleMainMenuNavigation keeps it between 2 and 6.
     */
    private int menuScroll;
    /**
     * Which of the three visible labels the pointer sits on, 0 to 2.
     */
    private int menuPointer;
    /**
     * Menu entry that the confirm key acts on in handleMainMenuKey, 0 to 6. It moves together with
     * menuPointer and menuScroll.
     */
    private int menuSlot;
    /**
     * Shop sub-state: 0 is the buy-or-sell choice, 1 browses the catalog, 2 confirms the sale of
     * the selected beetle, and 3 is the item detail with quantity and purchase.
     */
    private int shopMode;
    /**
     * Choice on the first shop screen, 0 for buy and 1 for sell. The pointer is drawn at x 65 or x
     * 160 accordingly.
     */
    private int shopCursor;
    /**
     * Index into items for the shop preview. Browsing wraps it around the 14 entries, and
     * itemName, itemDesc and descLines are refreshed each time it changes.
     */
    private int ingredientIndex;
    /**
     * Purchase quantity in shop mode 3. It is kept between 1 and 10 and reset to 1 on entering
     * that mode.
     */
    private int quantity;
    private java.lang.String welcomeText;
    private java.lang.String needText;
    private java.lang.String choiceText;
    private java.lang.String itemName;
    private java.lang.String itemDesc;
    /**
     * itemDesc wrapped to lines of 180 pixels. When there are more than two lines, shop mode 3
     * scrolls them inside a two-line window.
     */
    private java.lang.String[] descLines;
    private java.lang.String quantityLabel;
    private java.lang.String priceLabel;
    /**
     * Battle sub-state, 0 to 13. drawBattle advances it as frames pass and the battle key handlers
     * advance it on input.
     */
    private int battleState;
    /**
     * Command pointer in the battle command bar, 0 to 2. States 0 and 4 read it differently when
     * the confirm key is pressed.
     */
    private int battleCursor;
    /**
     * Selected skill, 0 to 2, shared by the training menu, the battle skill menu, the status view
     * and shop mode 2. A choice made in one of these scenes carries into the others.
     */
    private int menuCursor;
    /**
     * Frame within a multi-frame animation. Attack sequences in training and battle use 0 to 7,
     * and the watering animation uses 0 to 6.
     */
    private int subStep;
    /**
     * Damage rolled for the current attack. The floating number and the battle summaries also
     * display it, so it must stay unchanged until states 11 and 12 finish.
     */
    private int damage;
    /**
     * Counts 10-frame steps for timed messages; each panel waits for a fixed count and then resets
     * it to 0. In battle state 2 it instead counts down while both hands are shown.
     */
    private int stepCounter;
    /**
     * Rock-paper-scissors picks are coded 1, 2 and 3, in the order the battle panel labels keys 1,
     * 2 and 3. drawHandIcon uses the same codes as frame numbers.
     */
    private int playerChoice;
    private int cpuChoice;
    /**
     * Outcome from playRockPaperScissors: 0 means the enemy attacks first, 1 means the player
     * does, and 2 is a tie. Battle states 3 and 5 also set it to hand the turn over.
     */
    private int rpsResult;
    private java.lang.String startText;
    private java.lang.String scissorsText;
    private java.lang.String rockText;
    private java.lang.String paperText;
    private java.lang.String ourAttackText;
    private java.lang.String chooseSkillText;
    /**
     * Battle state 3 swaps in the out-of-stamina message, and state 2 restores this text when a
     * round is decided.
     */
    private java.lang.String enemyAttackText;
    /**
     * Training sub-state, 0 to 3, run by drawTraining. The key handlers act only in phase 0.
     */
    private int trainingPhase;
    /**
     * Position of the floating damage number. setSkillCursorLeft or setSkillCursorRight place it,
     * and each drawHurtNumber call lifts it further.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Images loaded one per frame by loadImages and dropped by releaseImages. Several are sprite
     * sheets that the draw code cuts with clip rectangles at fixed source offsets.
     */
    private javax.microedition.lcdui.Image panelImage;
    private javax.microedition.lcdui.Image boxImage;
    private javax.microedition.lcdui.Image dateFrameImage;
    private javax.microedition.lcdui.Image numberImage;
    private javax.microedition.lcdui.Image hurtNumberImage;
    private javax.microedition.lcdui.Image cursorImage;
    private javax.microedition.lcdui.Image bloodFrameImage;
    private javax.microedition.lcdui.Image rpsImage;
    private javax.microedition.lcdui.Image yesNoImage;
    private javax.microedition.lcdui.Image backgroundImage;
    private javax.microedition.lcdui.Image feedBreedImage;
    private javax.microedition.lcdui.Image shopImage;
    private javax.microedition.lcdui.Image eyeImage;
    private javax.microedition.lcdui.Image moneyFrameImage;
    private javax.microedition.lcdui.Image fightImage;
    private javax.microedition.lcdui.Image attCommandImage;
    private javax.microedition.lcdui.Image skillTxtImage;
    private javax.microedition.lcdui.Image dampFrameImage;
    private javax.microedition.lcdui.Image dampInnerImage;
    private javax.microedition.lcdui.Image fruitPlateImage;
    private javax.microedition.lcdui.Image itemImage;
    private javax.microedition.lcdui.Image sellWomenImage;
    private javax.microedition.lcdui.Image waterCupImage;
    private javax.microedition.lcdui.Image waterAniImage;
    private javax.microedition.lcdui.Image woodImage;
    private javax.microedition.lcdui.Image waterShopTxtImage;
    private javax.microedition.lcdui.Image menuTextImage;
    private javax.microedition.lcdui.Image arrowImage;
    private javax.microedition.lcdui.Image woodBeImage;
    /**
     * While true, the farm and the breeding panel call drawWaterAnim every frame. That animation
     * clears the flag and fills humidity when it ends.
     */
    private boolean watering;
    /**
     * Shows popupText in a panel that opens over six frames and closes after a set number of
     * steps. Each scene's draw method runs this lifecycle, and several key handlers refuse input
     * while the popup is up.
     */
    private boolean popupVisible;
    private java.lang.String popupText;
    /**
     * Optional second popup line used by training and battle; null hides it.
     */
    private java.lang.String popupSubText;
    /**
     * Slot of the selected beetle in males. The cycling code wraps it around, skipping empty
     * slots.
     */
    private byte currentMaleIndex;
    /**
     * Three beetle slots, where null means empty. Selling, item deaths and hatching empty or fill
     * slots, and updateGame ends the game when all three are null.
     */
    private Beetle[] males;
    /**
     * Beetle that the scenes act on. It is set alongside currentMaleIndex wherever the selection
     * changes, but clearing a slot does not clear this field.
     */
    private Beetle currentMale;
    /**
     * At most one female exists. While one is present, menu slot 0 opens the breeding panel
     * instead of the status view.
     */
    private FemaleInsect female;
    /**
     * Enemy for the current battle. It is created on entering battle and released when the battle
     * ends.
     */
    private EnemyBeetle enemy;
    /**
     * Product of breeding. updateGame hatches it into a new beetle once 732 elapsed minutes have
     * passed.
     */
    private Larva larva;
    /**
     * Catalog of 14 template items indexed by id. The bag and foodStore hold copies made by
     * copyItem, never these objects themselves.
     */
    private ItemData[] items;
    /**
     * Food placed on the farm. updateTimers heals with it, and updateGame shrinks it as hours pass
     * and drops it at the smallest size.
     */
    private ItemData foodStore;
    /**
     * Bag entry shown in the item-use scene, following bagIndex. It becomes null when the bag
     * empties.
     */
    private ItemData selectedItem;
    /**
     * The three player skills. Training raises their success rates, and those rates are saved.
     * Across scenes, skills[0].hpCost is the check for whether the beetle can still act.
     */
    private SkillEffect[] skills;
    private SkillEffect selectedSkill;
    /**
     * The enemy's skill, built from the enemy's type plus 5 when a battle starts.
     */
    private SkillEffect enemySkill;
    /**
     * Hit or miss effect for the current attack. Types 3 and 4 follow player attacks and types 8
     * and 9 follow enemy attacks; the second type of each pair is the miss.
     */
    private SkillEffect skillEffect;
    /**
     * Owned items. addToBag merges counts by id and ids come from the 14-entry catalog, so the bag
     * never holds more than 14 entries.
     */
    private java.util.Vector bag;
    /**
     * Position of selectedItem in bag. handleBagKey keeps it within the bag's bounds.
     */
    private int bagIndex;
    /**
     * Three breeding-prop values, all starting at -1. Watering items set [0] to 8 or 88, and [1]
     * and [2] become 8 once soil or wood is used, which drawEggPanel checks.
     */
    private int[] cooldowns;
    /**
     * Frame of the popup's opening animation, 0 to 6. The panel widens each frame until the value
     * reaches 6, and the text appears only after it passes 5.
     */
    public int popupHeight;
    /**
     * Pixel scroll of the item description in shop mode 3. It starts two lines before the first
     * line and restarts there after passing the last.
     */
    private int scrollOffset;
    /**
     * True while the breeding sequence runs. It draws the male on the breeding panel and blocks
     * the confirm key from leaving that panel.
     */
    public boolean mating;
    /**
     * Random gains from the last successful training, shown in the phase-2 summary.
     */
    private int successBonus;
    private int maxStaminaBonus;
    /**
     * Remaining shake frames. updateShake counts this down and moves scrollX by shakeStep on each
     * frame.
     */
    private byte shakeCount;
    private byte shakeStep;
    /**
     * Horizontal offset of the fight background. Shakes nudge it and return it to its start after
     * an even number of frames.
     */
    private int scrollX;
    /**
     * Flat save record sized by SaveStore.dataLength and filled in the order described at
     * saveGameMinute.
     */
    public int[] saveBuffer;
    /**
     * Cursor into saveBuffer while saving and into loadBuffer while loading. Each writer and
     * reader advances it by what it used, so it must be 0 before a full pass.
     */
    public int saveIndex;
    /**
     * Wall-clock milliseconds of the last save, kept as text.
     */
    public static java.lang.String saveTimeText;
    /**
     * Ints read by SaveStore.load when ready is set; the readers go through them with saveIndex.
     */
    public int[] loadBuffer;
    /**
     * Counts the five calls that loadGameMinute needs. Loading step 34 repeats until this reaches
     * 5.
     */
    public int loadReadStep;
    /**
     * Real time in milliseconds that is added to the game clock on load, at one game minute per
     * 60000 ms.
     */
    public static long playTimeMillis;

    /**
     * Sets the menu bar origin and the fixed interface text. Images, items, skills and beetles are
     * created later during the loading frames, so nothing else here may be used before drawLoading
     * finishes.
     */
    public GameScreen() {
        this.timer = 0;
        this.baseY = 273;
        this.baseX = 33;
        this.menuScroll = 2;
        this.menuPointer = 0;
        this.welcomeText = "歡迎光臨";
        this.needText = "需要什麼服務?";
        this.choiceText = "您選擇的商品是:";
        this.itemName = "";
        this.itemDesc = "";
        this.quantityLabel = "數量:";
        this.priceLabel = "價格:";
        this.startText = "開始猜拳!";
        this.scissorsText = "剪刀";
        this.rockText = "石頭";
        this.paperText = "布";
        this.ourAttackText = "我方攻擊";
        this.chooseSkillText = "請選擇攻擊技能!";
        this.enemyAttackText = "敵方攻擊";
        // Negative start, so the description scroll begins two lines back. drawShop resets to the
        // same value after the last line.
        this.scrollOffset = -2 * FontInfo.fontHeight;
        this.shakeStep = 4;
        // SaveStore.dataLength must be at least the number of ints the save methods fill in.
        this.saveBuffer = new int[SaveStore.dataLength];
        this.saveIndex = 0;
    }

    /**
     * Cooldowns start at -1, meaning no breeding prop is placed. A new game starts with 2000
     * money, minute 1 and humidity 50.
     */
    private void initPlayerData() {
        this.cooldowns = new int[3];
        this.cooldowns[0] = -1;
        this.cooldowns[1] = -1;
        this.cooldowns[2] = -1;
        this.setMoney(2000);
        this.gameMinute = 1;
        this.humidity = 50;
    }

    /**
     * Fills the 14-entry catalog from sprite sheets that loadImages must already have loaded. Ids
     * 0 to 3 use the fruit plate sheet, id 10 uses the seller sheet and the rest use the item
     * sheet. It also prepares the first shop preview and an empty bag.
     */
    private void initItems() {
        this.items = new ItemData[14];

        int i;
        for(i = 0; i < 4; ++i) {
            this.items[i] = new ItemData(this.fruitPlateImage, i);
        }

        for(i = 4; i < 13; ++i) {
            if(i == 10) {
                this.items[i] = new ItemData(this.sellWomenImage, i);
            } else {
                this.items[i] = new ItemData(this.itemImage, i);
            }
        }

        this.items[13] = new ItemData(this.itemImage, 13);
        // The preview fields follow ingredientIndex; handleCursorKey refreshes the same three
        // fields whenever the index changes.
        this.itemName = this.items[this.ingredientIndex].name;
        this.itemDesc = this.items[this.ingredientIndex].description;
        this.descLines = GraphicsUtil.wrapText(this.itemDesc, FontInfo.defaultFont, 180);
        // Starts with an empty bag; loadBag refills it from a save.
        this.bag = new Vector();
    }

    /**
     * Creates the three player skills with types 0 to 2 and selects the first. loadSkillsAndEggs
     * later overwrites only their success rates.
     */
    public final void initSkills() {
        this.skills = new SkillEffect[3];
        this.skills[0] = new SkillEffect(0);
        this.skills[1] = new SkillEffect(1);
        this.skills[2] = new SkillEffect(2);
        this.selectedSkill = this.skills[0];
    }

    /**
     * On a new game only slot 0 gets a beetle, centered at 80,100. On a load every slot stays
     * empty here, and currentMale is set later by loadMales.
     */
    private void initMales() {
        this.males = new Beetle[3];

        int i;
        if(!this.ready) {
            this.males[0] = new Beetle();
            this.males[0].setCenter(80, 100);
        }

        // Selects the first filled slot. When no slot is filled, the selection is left as it was.
        for(i = 0; i < this.males.length; ++i) {
            if(this.males[i] != null) {
                this.currentMaleIndex = (byte)i;
                this.currentMale = this.males[i];
                break;
            }
        }

    }

    /**
     * Builds a fresh ItemData from the template's image and id and carries over only num. Every
     * other field comes from the constructor, and changes to the copy never reach the catalog
     * entry.
     */
    private ItemData copyItem(ItemData item) {
        ItemData copy = new ItemData(item.image, item.id);
        copy.num = item.num;
        return copy;
    }

    /**
     * Example: 99500 plus 1000 is capped at 99999.
     */
    private void addMoney(int amount) {
        this.money += amount;
        if(this.money > 99999) {
            this.money = 99999;
        }

    }

    /**
     * Example: 100 minus 150 is floored at 0.
     */
    private void spendMoney(int amount) {
        this.money -= amount;
        if(this.money <= 0) {
            this.money = 0;
        }

    }

    /**
     * A negative value, such as a stored -1, leaves the previous balance in place.
     */
    private void setMoney(int value) {
        if(value < 0) {
            return;
        }

        this.money = value;
    }

    /**
     * Merges entries by id: a matching entry gains amount, and otherwise a copy with num set to
     * amount is appended. Example: holding 2 of id 4 and buying 3 leaves one entry with 5.
     */
    private void addToBag(ItemData item, int amount) {
        int index;
        for(index = 0; index < this.bag.size(); ++index) {
            ItemData existing = (ItemData)this.bag.elementAt(index);
            if(existing.id == item.id) {
                existing.num += amount;
                System.out.println(new StringBuffer().append("添加道具:").append(existing.name).append("现在数量:").append(amount).toString());
                System.out.println(new StringBuffer().append("当前背包数量:").append(this.bag.size()).toString());
                return;
            }
        }

        if(index == this.bag.size()) {
            // num is set on the incoming item before copying because copyItem carries num over.
            item.num = amount;
            this.bag.addElement(this.copyItem(item));
            System.out.println(new StringBuffer().append("新添加道具:").append(item.name).append("现在数量:").append(item.num).toString());
            System.out.println(new StringBuffer().append("当前背包数量:").append(this.bag.size()).toString());
        }

    }

    /**
     * Applies one bag entry to the selected beetle. Ids 0 to 3 put food out, 4, 5 and 8 raise
     * stats, 6 and 7 start watering, 9 boosts attack for 50 hp, 10 adds a female, 11 and 12
     * set the breeding flags, and 13 adds energy.
     */
    private void useItem(int index, int amount) {
        // index must be a valid bag position. The entry is changed in place, so its count in the
        // bag drops directly.
        ItemData item = (ItemData)this.bag.elementAt(index);
        switch (item.id) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The placed food is a separate copy, so the bag entry's num is decreased on its
                // own a few lines below.
                this.foodStore = copyItem(item);
                this.foodStore.setSmallLayout();
                // storeHour is the game hour at placement; updateGame measures how much of the
                // food is eaten from it.
                this.foodStore.storeHour = this.gameMinute / 60;
                // Slot 0 is the full-size picture, and updateGame moves the slot toward 3 as the
                // food is eaten.
                this.foodStore.setSlotIndex(0);
                this.foodStore.addUsedCount(amount);
                item.num -= amount;
                break;
            case 4:
            case 5:
                this.males[this.currentMaleIndex].addAttack(item.attack);
                this.males[this.currentMaleIndex].heal(item.hp);
                this.males[this.currentMaleIndex].increaseMaxHp(item.hpMax);
                item.num -= amount;
                break;
            // Watering items start the animation and set the first cooldown but leave num
            // unchanged, so they stay in the bag.
            case 6:
                this.watering = true;
                this.cooldowns[0] = 8;
                break;
            case 7:
                this.watering = true;
                this.cooldowns[0] = 88;
                break;
            case 8:
                this.males[this.currentMaleIndex].addAttack(item.attack);
                this.males[this.currentMaleIndex].heal(item.hp);
                this.males[this.currentMaleIndex].increaseMaxHp(item.hpMax);
                item.num -= amount;
                break;
            // This item adds attack at a cost of 50 hp, and the beetle can die from it.
            case 9:
                this.males[this.currentMaleIndex].addAttack(item.attack);
                this.males[this.currentMaleIndex].damage(50);
                item.num -= amount;
                if(this.males[this.currentMaleIndex].hp <= 0) {
                    // The slot is cleared, but currentMale still refers to the dead beetle until
                    // the search below picks another one.
                    this.males[this.currentMaleIndex] = null;
                    System.gc();
                    // The returns below skip the shared tail and its setEffect, so a used-up entry
                    // leaves the bag here.
                    if(item.num <= 0) {
                        this.bag.removeElementAt(index);
                    }

                    if(this.bag.size() == 0) {
                        this.selectedItem = null;
                    }

                    // With no beetle left, the farm popup ends the game through playerDead.
                    if(this.males[0] == null && this.males[1] == null && this.males[2] == null) {
                        this.popupText = "甲蟲死亡,遊戲結束!";
                        this.popupVisible = true;
                        this.playerDead = true;
                        this.stepCounter = 0;
                        return;
                    }

                    this.popupText = "甲蟲死亡!";
                    this.popupVisible = true;
                    this.stepCounter = 0;

                    // Selects the first surviving beetle so that later scenes act on a live one.
                    for(int i = 0; i < this.males.length; ++i) {
                        if(this.males[i] != null) {
                            this.currentMaleIndex = (byte)i;
                            this.currentMale = this.males[i];
                            return;
                        }
                    }

                    return;
                }
                break;
            case 10:
                // Only one female can exist. With one present the item stays untouched and nothing
                // else happens.
                if(this.female == null) {
                    this.female = new FemaleInsect();
                    item.num -= amount;
                }
                else return;
                break;
            case 11:
                // With cooldowns[1] at 8 the soil is drawn and the female may seek the male;
                // cooldowns[2] at 8 only draws the wood.
                this.cooldowns[1] = 8;
                System.out.println("有腐殖土了");
                break;
            case 12:
                this.cooldowns[2] = 8;
                System.out.println("有培养木了");
                break;
            case 13:
                this.males[this.currentMaleIndex].addEnergy(item.hpRestore);
                item.num -= amount;
        }
        // Runs for every id that reaches this point, including the watering items and a newly
        // added female. males[currentMaleIndex] must not be null here.
        this.males[this.currentMaleIndex].setEffect(item.id);
        // Removing a used-up entry shifts the later entries down, so bagIndex may now point at a
        // different item.
        if(item.num <= 0) {
            this.bag.removeElementAt(index);
        }

        if(this.bag.size() == 0) {
            this.selectedItem = null;
        }
        System.out.println(new StringBuffer().append("使用:").append(item.name).append(" 数量").append(amount).toString());

        }

    /**
     * Draws the part of a sheet starting at srcX,srcY at position x,y. It clips to the w by h
     * target and shifts the whole image back by the source offset. Example: srcX 10 drawn at x 50
     * places the image at x 40, so source columns 10 to 21 show through a 12-wide clip. The clip
     * is left set, so callers must reset it.
     */
    private void drawClipped(Graphics g, int x, int y, int w, int h, Image img, int srcX, int srcY) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - srcX, y - srcY, 0);
    }

    /**
     * Restarts a looping track chosen by scene: the feed tune for the farm and breeding panel, the
     * menu tune for shop, training and idle, and the fight tune for battle. The bag and status
     * scenes keep whatever track is already playing.
     */
    private void playMusic() {
        switch (this.scene) {
            case 0:
            case 3:
                if (SoundManager.enabled) {
                    MainCanvas.sound.stop();
                    MainCanvas.sound.play("/Feed.mid", "audio/midi", -1, true);
                }
                break;
            case 1:
            case 4:
            case 6:
                if(SoundManager.enabled)
                {
                    MainCanvas.sound.stop();
                    MainCanvas.sound.play("/Menu.mid", "audio/midi", -1, true);
                }
                break;
            case 5:
                if(SoundManager.enabled)
                {
                    MainCanvas.sound.stop();
                    MainCanvas.sound.play("/Fight.mid", "audio/midi", -1, true);
                }
                break;
        }
        System.out.println("PLAY!");
    }

    /**
     * Rolls the enemy's pick, stores both picks for drawHandIcon and scores the round. The winning
     * pairs are 1 over 3, 2 over 1 and 3 over 2; for example, player 2 against enemy 1 returns 1
     * and the player strikes first. Equal picks return 2 and any other pair returns 0.
     */
    private int playRockPaperScissors(int choice) {
        int result = 0;
        this.playerChoice = choice;
        this.cpuChoice = GraphicsUtil.randomInt(3) + 1;
        switch(this.cpuChoice) {
            case 1:
                System.out.println("电脑:剪刀");
                break;
            case 2:
                System.out.println("电脑:石头");
                break;
            case 3:
                System.out.println("电脑:布");
        }
        if(this.playerChoice == this.cpuChoice) {
            result = 2;
            System.out.println("平手");
        } else if(this.playerChoice == 1 && this.cpuChoice == 3) {
            result = 1;
            System.out.println("玩家先攻击");
        } else if(this.playerChoice == 2 && this.cpuChoice == 1) {
            result = 1;
            System.out.println("玩家先攻击");
        } else if(this.playerChoice == 3 && this.cpuChoice == 2) {
            result = 1;
            System.out.println("玩家先攻击");
        } else {
            result = 0;
            System.out.println("电脑先攻击");
        }

        System.out.println(new StringBuffer().append("结果:").append(result).toString());
        return result;
    }

    /**
     * Draws a bordered box from a nine-part sheet and then fills the inside. Corners are cut at
     * offsets 0 and 22, and edges are cut at offset 10 and repeated every 12 pixels. Example:
     * width 195 gives 195 / 12 - 1 = 15 edge tiles covering x + 8 to x + 188.
     */
    private void drawFrame(Graphics g, int x, int y, int w, int h, Image img, int bgColor) {
        for(byte i = 0; i < w / 12 - 1; ++i) {
            this.drawClipped(g, x + 8 + i * 12, y, 12, 7, img, 10, 0);
            this.drawClipped(g, x + 8 + i * 12, y + h - 7, 12, 7, img, 10, 23);
        }

        for(byte i = 0; i < h / 12 - 1; ++i) {
            this.drawClipped(g, x, y + 8 + i * 12, 7, 12, img, 0, 10);
            this.drawClipped(g, x + w - 7, y + 8 + i * 12, 7, 12, img, 23, 10);
        }

        this.drawClipped(g, x, y, 8, 8, img, 0, 0);
        this.drawClipped(g, x + w - 8, y, 8, 8, img, 22, 0);
        this.drawClipped(g, x, y + h - 8, 8, 8, img, 0, 22);
        this.drawClipped(g, x + w - 8, y + h - 8, 8, 8, img, 22, 22);
        // The fill comes after the border and needs the full clip back, because drawClipped left
        // the last corner's clip set. The fill covers the border's inner edge from 5 pixels in.
        g.setClip(0, 0, 240, 320);
        g.setColor(bgColor);
        g.fillRect(x + 5, y + 5, w - 10, h - 10);
    }

    /**
     * Same layout as drawFrame, but it fills first and repeats edges every 10 pixels, so the
     * border stays on top of the fill. Example: height 40 gives 40 / 10 - 1 = 3 side tiles.
     */
    private void drawPanel(Graphics g, int x, int y, int w, int h, Image img, int bgColor) {
        g.setClip(0, 0, 240, 320);
        g.setColor(bgColor);
        g.fillRect(x + 5, y + 5, w - 10, h - 10);

        for(byte i = 0; i < w / 10 - 1; ++i) {
            this.drawClipped(g, x + 8 + i * 10, y, 10, 7, img, 10, 0);
            this.drawClipped(g, x + 8 + i * 10, y + h - 7, 10, 7, img, 10, 23);
        }

        for(byte i = 0; i < h / 10 - 1; ++i) {
            this.drawClipped(g, x, y + 8 + i * 10, 7, 10, img, 0, 10);
            this.drawClipped(g, x + w - 7, y + 8 + i * 10, 7, 10, img, 23, 10);
        }

        this.drawClipped(g, x, y, 8, 8, img, 0, 0);
        this.drawClipped(g, x + w - 8, y, 8, 8, img, 22, 0);
        this.drawClipped(g, x, y + h - 8, 8, 8, img, 0, 22);
        this.drawClipped(g, x + w - 8, y + h - 8, 8, 8, img, 22, 22);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * The top bar is hp and the second, 13 pixels lower, is energy out of 100. Both use 35
     * segments of 2 pixels: cur 40 of max 80 fills 17. max must not be 0.
     */
    private void drawGauge(Graphics g, int x, int y, int cur, int max, int stam) {
        int filled = 35 * cur / max;
        this.drawClipped(g, x, y, 6, 11, this.bloodFrameImage, 0, 0);
        this.drawClipped(g, x + 80 - 6, y, 6, 11, this.bloodFrameImage, 8, 0);

        int seg;
        for(seg = 0; seg < 35; ++seg) {
            this.drawClipped(g, x + 6 + seg * 2, y, 2, 11, this.bloodFrameImage, 6, 0);
        }

        // Each filled segment is a 4-pixel strip from source x 14, drawn left to right over the
        // empty track.
        for(seg = 0; seg < filled; ++seg) {
            this.drawClipped(g, x + 6 + seg * 2, y + 4, 2, 4, this.bloodFrameImage, 14, 0);
        }

        filled = 35 * stam / 100;
        this.drawClipped(g, x, y + 11 + 2, 6, 11, this.bloodFrameImage, 0, 0);
        this.drawClipped(g, x + 80 - 6, y + 11 + 2, 6, 11, this.bloodFrameImage, 8, 0);

        for(seg = 0; seg < 35; ++seg) {
            this.drawClipped(g, x + 6 + seg * 2, y + 11 + 2, 2, 11, this.bloodFrameImage, 6, 0);
        }

        for(seg = 0; seg < filled; ++seg) {
            // The energy strip is cut from source row 4 of the same column, which sets it apart
            // from the hp strip.
            this.drawClipped(g, x + 6 + seg * 2, y + 11 + 2 + 4, 2, 4, this.bloodFrameImage, 14, 4);
        }

    }

    /**
     * Draws the same two bars as drawGauge, but the fill grows leftward from the right end.
     * Example: 17 filled segments run from x + 74 back to x + 42.
     */
    private void drawGaugeLeft(Graphics g, int x, int y, int cur, int max, int stam) {
        int filled = 35 * cur / max;
        this.drawClipped(g, x, y, 6, 11, this.bloodFrameImage, 0, 0);
        this.drawClipped(g, x + 80 - 6, y, 6, 11, this.bloodFrameImage, 8, 0);

        int seg;
        for(seg = 0; seg < 35; ++seg) {
            this.drawClipped(g, x + 6 + seg * 2, y, 2, 11, this.bloodFrameImage, 6, 0);
        }

        for(seg = 0; seg < filled; ++seg) {
            this.drawClipped(g, x + 80 - 6 - seg * 2, y + 4, 2, 4, this.bloodFrameImage, 14, 0);
        }

        filled = 35 * stam / 100;
        this.drawClipped(g, x, y + 11 + 2, 6, 11, this.bloodFrameImage, 0, 0);
        this.drawClipped(g, x + 80 - 6, y + 11 + 2, 6, 11, this.bloodFrameImage, 8, 0);

        for(seg = 0; seg < 35; ++seg) {
            this.drawClipped(g, x + 6 + seg * 2, y + 11 + 2, 2, 11, this.bloodFrameImage, 6, 0);
        }

        for(seg = 0; seg < filled; ++seg) {
            this.drawClipped(g, x + 80 - 6 - seg * 2, y + 11 + 2 + 4, 2, 4, this.bloodFrameImage, 14, 4);
        }

        g.setClip(0, 0, 240, 240);
    }

    /**
     * frame 1 to 3 selects a 44-pixel cell of the rock-paper-scissors sheet. The mirrored case
     * uses drawRegion with transform 2, the MIDP horizontal mirror, so the player's hand faces the
     * enemy's.
     */
    private void drawHandIcon(Graphics g, int x, int y, int frame, boolean mirrored) {
        if(mirrored) {
            g.setClip(x, y, 44, 35);
            g.drawRegion(this.rpsImage, (frame - 1) * 44, 0, 44, 35, 2, x, y, 0);
        } else {
            this.drawClipped(g, x, y, 44, 35, this.rpsImage, (frame - 1) * 44, 0);
        }

    }

    /**
     * Each picture stays for two frames and grows. On the seventh frame humidity refills to 100 and
     * watering ends.
     */
    private void drawWaterAnim(Graphics g) {
        // subStep is shared with the attack animations, but watering runs only on the farm and the
        // breeding panel, where those animations do not run.
        switch(this.subStep) {
            case 0:
            case 1:
                this.drawClipped(g, 64, 104, 112, 112, this.waterAniImage, 0, 0);
                ++this.subStep;
                break;
            case 2:
            case 3:
                this.drawClipped(g, 50, 84, 140, 152, this.waterAniImage, 140, 0);
                ++this.subStep;
                break;
            case 4:
            case 5:
                this.drawClipped(g, 36, 80, 168, 160, this.waterAniImage, 0, 152);
                ++this.subStep;
                break;
            case 6:
                this.humidity = 100;
                this.watering = false;
                this.subStep = 0;
        }
    }

    /**
     * Start point for damage numbers over the left side, where the enemy gauge is drawn, after a
     * player attack.
     */
    private void setSkillCursorLeft() {
        this.cursorX = 80;
        this.cursorY = 90;
    }

    /**
     * Start point for damage numbers over the right side, where the player gauge sits, after an
     * enemy attack.
     */
    private void setSkillCursorRight() {
        this.cursorX = 195;
        this.cursorY = 230;
    }

    /**
     * Lifts the number by step pixels on every call, then draws a sign glyph from source x 130
     * followed by the digits. The lift adds up: training's steps of 6, 12, 20 and 30 take the
     * number from y 90 to 84, 72, 52 and 22.
     */
    private void drawHurtNumber(Graphics g, int x, int step, int value) {
        this.cursorX = x;
        this.cursorY -= step;
        GraphicsUtil.drawImageClipped(g, this.cursorX, this.cursorY, 13, 21, this.hurtNumberImage, 130, 0);
        GraphicsUtil.drawDigitImages(g, this.hurtNumberImage, value, this.cursorX + 13, this.cursorY, 13, 21, 0, false);
    }

    /**
     * Drawing comes before updateGame, so timers tick once per paint, after that frame's scene has
     * been drawn.
     */
    public final void paint(Graphics g) {
        switch(this.screenState) {
            case 0:
                this.drawLoading(g);
                break;
            case 1:
                this.drawScene(g);
                this.updateGame();
        }

    }

    /**
     * Each frame runs one loadImages step and then draws the progress. The bar width is loadStep *
     * 100 / 51, so step 25 draws 49 pixels, and loadStep % 5 dots follow the label.
     */
    private void drawLoading(Graphics g) {
        if(this.loadStep <= 50) {
            // Loading comes before drawing, so on the very first frame step 0 has already loaded
            // the background this method draws.
            this.loadImages();
            g.drawImage(this.backgroundImage, 0, 0, 0);
            g.setColor(51);
            g.drawRect(68, 220 + FontInfo.fontHeight + 2, 102, 5);
            g.setColor(65331);
            g.fillRect(70, 220 + FontInfo.fontHeight + 4, this.loadStep * 100 / 51, 2);
            GraphicsUtil.drawOutlinedString(g, "遊戲加載中", (240 - 5 * FontInfo.wideCharWidth >> 1) - 10, 220, 16777215, 0, 0);

            for(byte i = 0; i < this.loadStep % 5; ++i) {
                GraphicsUtil.drawOutlinedString(g, ".", 5 * FontInfo.wideCharWidth + (240 - 5 * FontInfo.wideCharWidth >> 1) + i * 5 - 10, 220, 16777215, 0, 0);
            }
        } else {
            // The background is used only on this screen, so it is released as play begins.
            this.screenState = 1;
            this.backgroundImage = null;
            System.gc();
        }

    }

    /**
     * The menu bar shows three of seven labels from one strip of 35-pixel rows. The visible window
     * starts at row menuScroll - 2, and menuPointer (0 to 2) places the pointer, so menuSlot
     * always equals menuScroll - 2 + menuPointer.
     */
    private void drawCursor(Graphics g) {
        // Two arrows bracket the bar, and the right one is mirrored with transform 2.
        g.setClip(209, this.baseY, 21, 34);
        g.drawRegion(this.arrowImage, 0, 0, 21, 34, 2, 209, this.baseY, 0);
        g.setClip(10, this.baseY, 21, 34);
        g.drawImage(this.arrowImage, 10, this.baseY, 0);
        g.setClip(this.baseX, this.baseY, 57, 35);
        // Each label shifts the tall text strip up by 35 pixels per row, so only one row falls
        // inside its 57 by 35 clip.
        g.drawImage(this.menuTextImage, this.baseX, this.baseY - 35 * (this.menuScroll - 2), 0);
        g.setClip(this.baseX + 57 + 1, this.baseY, 57, 35);
        g.drawImage(this.menuTextImage, this.baseX + 57 + 1, this.baseY - 35 * (this.menuScroll - 1), 0);
        g.setClip(this.baseX + 114 + 2, this.baseY, 57, 35);
        g.drawImage(this.menuTextImage, this.baseX + 114 + 2, this.baseY - 35 * this.menuScroll, 0);
        // The pointer's x is baseX + 20 + 58 * menuPointer, so pointer 2 lands at 169.
        g.setClip(this.baseX + 20 + 57 * this.menuPointer + 1 * this.menuPointer, this.baseY - 15, 14, 15);
        g.drawImage(this.cursorImage, this.baseX + 20 + 57 * this.menuPointer + 1 * this.menuPointer, this.baseY - 15, 0);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Scenes 2 and 7 draw their panels over the farm, and the menu bar is drawn last so it stays
     * on top. Scene 6 draws nothing.
     */
    private void drawScene(Graphics g) {
        switch(this.scene) {
            case 0:
                this.drawFarm(g);
                this.drawCursor(g);
                break;
            case 1:
                this.drawShop(g);
                break;
            case 2:
                this.drawFarm(g);
                this.drawItemUse(g);
                this.drawCursor(g);
                break;
            case 3:
                this.drawEggPanel(g);
                break;
            case 4:
                this.drawTraining(g);
                break;
            case 5:
                this.drawBattle(g);
                break;
            case 6:
                break;
            case 7:
                this.drawFarm(g);
                this.drawStatus(g);
                this.drawCursor(g);
        }

    }

    /**
     * The water cup's second layer shows only while humidity is above 50. The moisture bar stacks
     * one 2-pixel piece per humidity point upward from y 258, so humidity 100 reaches y 60.
     */
    private void drawFarm(Graphics g) {

        g.drawImage(this.feedBreedImage, 0, 0, 0);
        GraphicsUtil.drawImageClipped(g, 100, 30, 76, 85, waterCupImage, 0, 0);

        if (humidity > 50) {
            GraphicsUtil.drawImageClipped(g, 112, 42, 76, 85, waterCupImage, 76, 0);
        }
        GraphicsUtil.drawImageClipped(g, 0, 100, 92, 40, this.fruitPlateImage, 0, 152);

        if (this.foodStore != null)
        {
            this.foodStore.draw(g);
        }

        for(byte i = 0; i < this.males.length; ++i) {
                if(this.males[i] != null)
                {
                    // Beetle movement advances inside the draw loop, once per painted frame for
                    // each beetle.
                    this.males[i].updateMovement();
                    this.males[i].draw(g);
                }
        }

        g.drawImage(this.dampFrameImage, 214, 56, 0);

        for (int j1 = 0; j1 < this.humidity; j1++)
        {
            g.drawImage(this.dampInnerImage, 218, 258 - j1 * 2, 0);
        }
        g.drawImage(this.dateFrameImage, 0, 0, 0);
        // The day shown is gameMinute / 60 / 24, so minute 2880 reads as day 2.
        GraphicsUtil.drawDigitImages(g, this.numberImage, this.gameMinute / 60 / 24, 32, 8, 5, 9, 0, false);

        // The watering animation draws over the farm and ends itself by clearing watering.
        if(this.watering) {
            this.drawWaterAnim(g);
        }

        // The selected slot can be empty once its beetle is gone, in which case no marker is
        // drawn.
        if(this.males[this.currentMaleIndex] != null) {  //选择甲虫的小三角
            g.setClip(this.males[this.currentMaleIndex].getCenterX() - 15, this.males[this.currentMaleIndex].getCenterY() - 25, 14, 15);
            g.drawImage(this.cursorImage, this.males[this.currentMaleIndex].getCenterX() - 15, this.males[this.currentMaleIndex].getCenterY() - 25, 0);
            g.setClip(0, 0, 240, 320);
        }

        if(this.popupVisible) {
            int width;
            // While opening, popupHeight grows by one each frame and the panel spans x = 100 - 12h
            // with width 40 + 24h, which keeps its center at 120. At h 6 it starts at x 28 and is
            // 184 pixels wide.
            if(this.popupHeight <= 5) {
                ++this.popupHeight;
                width = 100 - this.popupHeight * 12;
                this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
            } else {
                width = 100 - this.popupHeight * 12;
                this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, this.popupText, 240 - (this.popupText.length() - 1) * FontInfo.wideCharWidth >> 1, 132, 16777215, 0, 0);
                // The text stays until stepCounter reaches 2, about 20 frames of timer. Closing
                // resets the popup fields for the next popup.
                if(this.stepCounter < 2) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.popupVisible = false;

                    // Game over is passed on as resultPending only after the message has been
                    // shown in full.
                    if (this.playerDead)
                    {
                        this.resultPending = true;
                        this.playerDead = false;
                    }

                    this.popupHeight = 0;
                    this.stepCounter = 0;
                }
            }
        }

    }

    /**
     * Shows the selected beetle's stats and the skill under menuCursor; handleStatusKey moves that
     * cursor and steps it back off a locked skill it lands on. The success rate is shown divided
     * by 10, so a rate of 500 reads as 50.
     */
    private void drawStatus(Graphics g) {
        this.drawFrame(g, 22, 60, 195, 195, this.boxImage, 3484960);
        GraphicsUtil.drawOutlinedString(g, "甲蟲狀態", 240 - 4 * FontInfo.wideCharWidth >> 1, 75, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, "體力/上線:", 37, 100, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, new StringBuffer().append(String.valueOf(this.currentMale.hp)).append("/").append(String.valueOf(this.currentMale.maxHp)).toString(), 40 + 5 * FontInfo.wideCharWidth, 100, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, "生  命:", 40, 120, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, String.valueOf(this.currentMale.energy), 40 + 5 * FontInfo.wideCharWidth, 120, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, "經  驗:", 40, 140, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, String.valueOf(this.currentMale.experience), 40 + 5 * FontInfo.wideCharWidth, 140, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, this.skills[this.menuCursor].skillName, 240 - this.skills[this.menuCursor].skillName.length() * FontInfo.wideCharWidth >> 1, 170, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, "攻擊力: ", 40, 190, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, String.valueOf(this.skills[this.menuCursor].attack), 40 + 5 * FontInfo.wideCharWidth, 190, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, "成功率: ", 40, 210, 16777215, 0, 0);
        GraphicsUtil.drawOutlinedString(g, String.valueOf(this.skills[this.menuCursor].successRate / 10), 40 + 5 * FontInfo.wideCharWidth, 210, 16777215, 0, 0);
        g.setClip(214, 186, 21, 34);
        g.drawRegion(this.arrowImage, 0, 0, 21, 34, 2, 214, 186, 0);
        g.setClip(5, 186, 21, 34);
        g.drawImage(this.arrowImage, 5, 186, 0);
    }

    /**
     * Draws the shop backdrop and the balance, then the panel for the current shopMode. The eye
     * image appears only when animTick is 0, which is one frame in 20.
     */
    private void drawShop(Graphics g) {
        int width;
        g.drawImage(this.shopImage, 0, 0, 0);
        g.drawImage(this.moneyFrameImage, 84, 286, 0);
        GraphicsUtil.drawDigitImages(g, this.numberImage, this.money, 110, 291, 5, 9, 0, false);
        if (this.animTick == 0)
        {
            g.drawImage(this.eyeImage, 105, 93, 0);
        }
        this.animTick += 1;
        this.animTick %= 20;
        GraphicsUtil.drawImageClipped(g, 5, 281, 69, 34, this.waterShopTxtImage, 0, 102);
        GraphicsUtil.drawImageClipped(g, 166, 281, 69, 34, this.waterShopTxtImage, 0, 68);
        // Mode 0 greets the player and offers buy or sell, with the pointer above the chosen
        // button.
        if(this.shopMode == 0) {
            this.drawFrame(g, 10, 10, FontInfo.wideCharWidth * 9, 60, this.boxImage, 3484960);
            GraphicsUtil.drawOutlinedString(g, this.welcomeText, 18, 18, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, this.needText, 18, 18 + FontInfo.fontHeight + 3, 16777215, 0, 0);
            GraphicsUtil.drawImageClipped(g, 40, 244, 69, 34, this.waterShopTxtImage, 0, 0);
            GraphicsUtil.drawImageClipped(g, 131, 244, 69, 34, this.waterShopTxtImage, 0, 34);

            // Same popup lifecycle as on the farm; here it carries the sale, purchase, money and
            // beetle-count messages.
            if(this.popupVisible) {
                if(this.popupHeight <= 5) {
                    ++this.popupHeight;
                    width = 100 - this.popupHeight * 12;
                    this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
                } else {
                    width = 100 - this.popupHeight * 12;
                    this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
                    GraphicsUtil.drawOutlinedString(g, this.popupText, 240 - (this.popupText.length() - 1) * FontInfo.wideCharWidth >> 1, 132, 16777215, 0, 0);
                    if(this.stepCounter < 2) {
                        ++this.timer;
                        if(this.timer % 10 == 0) {
                            ++this.stepCounter;
                        }
                    } else {
                        this.popupVisible = false;
                        this.stepCounter = 0;
                        this.popupHeight = 0;
                    }
                }
            }

            g.setClip(65 + this.shopCursor * 95, 227, 14, 15);
            g.drawImage(this.cursorImage, 65 + this.shopCursor * 95, 227, 0);
        } else if(this.shopMode == 1) {
            this.drawFrame(g, 10, 10, FontInfo.wideCharWidth * 9, 60, this.boxImage, 3484960);
            GraphicsUtil.drawOutlinedString(g, this.choiceText, 18, 18, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, this.itemName, 18 + (FontInfo.wideCharWidth * 9 - 16 - this.itemName.length() * FontInfo.wideCharWidth >> 1), 18 + FontInfo.fontHeight + 3, 16777215, 0, 0);
            g.setClip(113, 190, 14, 15);
            g.drawImage(this.cursorImage, 113, 190, 0);
            g.setClip(179, 226, 21, 34);
            g.drawRegion(this.arrowImage, 0, 0, 21, 34, 2, 179, 226, 0);
            g.setClip(40, 226, 21, 34);
            g.drawImage(this.arrowImage, 40, 226, 0);
            this.items[this.ingredientIndex].draw(g);
        } else if(this.shopMode == 2) {
            this.drawFrame(g, 22, 60, 195, 195, this.boxImage, 3484960);
            GraphicsUtil.drawOutlinedString(g, "甲蟲狀態", 240 - 4 * FontInfo.wideCharWidth >> 1, 75, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, "體力/上線:", 40, 100, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, new StringBuffer().append(String.valueOf(this.currentMale.hp)).append("/").append(String.valueOf(this.currentMale.maxHp)).toString(), 40 + 5 * FontInfo.wideCharWidth, 100, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, "生\t   命:", 40, 120, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, String.valueOf(this.currentMale.energy), 40 + 5 * FontInfo.wideCharWidth, 120, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, "經\t   驗:", 40, 140, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, String.valueOf(this.currentMale.experience), 40 + 5 * FontInfo.wideCharWidth, 140, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, this.skills[this.menuCursor].skillName, 240 - this.skills[this.menuCursor].skillName.length() * FontInfo.wideCharWidth >> 1, 160, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, "攻擊力: ", 40, 180, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, String.valueOf(this.skills[this.menuCursor].attack), 40 + 5 * FontInfo.wideCharWidth, 180, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, "成功率: ", 40, 200, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, String.valueOf(this.skills[this.menuCursor].successRate), 40 + 5 * FontInfo.wideCharWidth, 200, 16777215, 0, 0);
            g.setClip(214, 186, 21, 34);
            g.drawRegion(this.arrowImage, 0, 0, 21, 34, 2, 214, 186, 0);
            g.setClip(5, 186, 21, 34);
            g.drawImage(this.arrowImage, 5, 186, 0);
            g.setClip(25, 218, 48, 34);
            g.drawImage(this.yesNoImage, 25, 218, 0);
            g.setClip(167, 218, 48, 34);
            // The yes-no sheet is drawn 34 pixels above its clip, so the sheet's second 34-pixel
            // row shows in this button.
            g.drawImage(this.yesNoImage, 167, 184, 0);
        } else if(this.shopMode == 3) {
            this.drawFrame(g, 10, 10, FontInfo.wideCharWidth * 9, 60, this.boxImage, 3484960);
            GraphicsUtil.drawOutlinedString(g, this.choiceText, 18, 18, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, this.itemName, 18 + (FontInfo.wideCharWidth * 9 - 16 - this.itemName.length() * FontInfo.wideCharWidth >> 1), 18 + FontInfo.fontHeight + 3, 16777215, 0, 0);
            this.drawFrame(g, 22, 60, 195, 195, this.boxImage, 3484960);
            GraphicsUtil.drawImageClipped(g, 30, 210, 69, 34, this.waterShopTxtImage, 0, 0);
            GraphicsUtil.drawImageClipped(g, 142, 210, 69, 34, this.waterShopTxtImage, 0, 68);
            GraphicsUtil.drawOutlinedString(g, this.itemName, 32, 70, 16777215, 0, 0);
            // Descriptions longer than two lines scroll one pixel per frame inside a two-line
            // clip.
            if(this.descLines.length > 2) {
                g.setClip(32, 70 + FontInfo.fontHeight + 1, 240, FontInfo.fontHeight * 2);
                GraphicsUtil.drawTextLines(g, this.descLines, FontInfo.defaultFont, 32, 70 + FontInfo.fontHeight + 1, FontInfo.fontHeight - 1, FontInfo.fontHeight * 2, -this.scrollOffset, 0);
                g.setClip(0, 0, 240, 320);
                // Once the offset passes the top of the last line, it jumps back to two lines
                // before the first, so the text scrolls in again.
                if(this.scrollOffset > (this.descLines.length - 1) * FontInfo.fontHeight) {
                    this.scrollOffset = -2 * FontInfo.fontHeight;
                } else {
                    ++this.scrollOffset;
                }
            } else {
                GraphicsUtil.drawTextLines(g, this.descLines, FontInfo.defaultFont, 32, 90, FontInfo.fontHeight - 1, 40, 0, 0);
            }

            // The price line shows the unit price; handleShopKey charges price times quantity.
            GraphicsUtil.drawOutlinedString(g, new StringBuffer().append(this.priceLabel).append("   ").append(String.valueOf(this.items[this.ingredientIndex].price)).toString(), 32, 70 + FontInfo.fontHeight * 3 + 5, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, this.quantityLabel, 32, 170, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("").append(this.quantity).toString(), 145, 170, 16777215, 0, 0);
            g.setClip(179, 166, 21, 34);
            g.drawRegion(this.arrowImage, 0, 0, 21, 34, 2, 179, 166, 0);
            g.setClip(100, 166, 21, 34);
            g.drawImage(this.arrowImage, 100, 166, 0);
            if(this.popupVisible) {
                if(this.popupHeight <= 5) {
                    ++this.popupHeight;
                    width = 100 - this.popupHeight * 12;
                    this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
                } else {
                    width = 100 - this.popupHeight * 12;
                    this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
                    GraphicsUtil.drawOutlinedString(g, this.popupText, 240 - (this.popupText.length() - 1) * FontInfo.wideCharWidth >> 1, 132, 16777215, 0, 0);
                    if(this.stepCounter < 2) {
                        ++this.timer;
                        if(this.timer % 10 == 0) {
                            ++this.stepCounter;
                        }
                    } else {
                        this.popupVisible = false;
                        this.stepCounter = 0;
                        this.popupHeight = 0;
                    }
                }
            }
        }

    }

    /**
     * Bag panel drawn over the farm. It shows the selected item's picture, name and remaining
     * count with a use prompt, or a notice when the bag is empty.
     */
    private void drawItemUse(Graphics g) {
        this.drawFrame(g, 22, 60, 195, 195, this.boxImage, 3484960);
        g.setClip(214, 146, 21, 34);
        g.drawRegion(this.arrowImage, 0, 0, 21, 34, 2, 214, 146, 0);
        g.setClip(5, 146, 21, 34);
        g.drawImage(this.arrowImage, 5, 146, 0);
        g.setClip(30, 216, 48, 34);
        g.drawImage(this.yesNoImage, 30, 216, 0);
        g.setClip(162, 216, 48, 34);
        g.drawImage(this.yesNoImage, 162, 182, 0);
        g.setClip(0, 0, 240, 320);
        if(this.selectedItem != null) {
            this.selectedItem.draw(g);
            GraphicsUtil.drawOutlinedString(g, this.selectedItem.name, 240 - this.selectedItem.name.length() * FontInfo.wideCharWidth >> 1, 70, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("剩餘:").append(this.selectedItem.num).toString(), 240 - 3 * FontInfo.wideCharWidth >> 1, 90, 16777215, 0, 0);
            GraphicsUtil.drawOutlinedString(g, "確定要使用嗎?", 240 - 6 * FontInfo.wideCharWidth >> 1, 200, 16777215, 0, 0);
        }

        if(this.bag.size() == 0) {
            GraphicsUtil.drawOutlinedString(g, "沒有任何物品!", 240 - 6 * FontInfo.wideCharWidth >> 1, 155, 16777215, 0, 0);
            System.out.println("速度");
        }

    }

    /**
     * The breeding panel draws the female and larva and runs the mating sequence. After mating, the
     * female waits until timer 70, then looks for a spot until it can lay, then at timer 120 turns
     * into a larva stamped with the current minute.
     */
    private void drawEggPanel(Graphics g) {
        g.drawImage(this.feedBreedImage, 0, 0, 0);
        GraphicsUtil.drawImageClipped(g, 5, 30, 76, 85, waterCupImage, 0, 0);

        if (humidity > 50) {
            GraphicsUtil.drawImageClipped(g, 17, 42, 76, 85, waterCupImage, 76, 0);
        }
        
        // cooldowns[1] at 8 means soil has been used. The same value lets the female seek the male
        // further below.
        if(this.cooldowns[1] == 8) {
            g.setClip(140, 190, 100, 40);
            g.drawImage(this.itemImage, 49, 88, 0);
            g.setClip(0, 0, 240, 320);
        }

        if(this.cooldowns[2] == 8) {
            g.drawImage(this.woodImage, 10, 130, 0);
        }

        if (this.larva != null)
        {
            this.larva.draw(g);
        }

        if (this.mating)
        {
            this.currentMale.draw(g);
        }

        if (this.female != null)
        {
            this.female.draw(g);
            // Until the female can mate, she either seeks the male, which needs both mating and
            // the soil, or runs her own idle update. timer is held at 0 meanwhile, so the later
            // counts start from the moment she is ready.
            if (!this.female.canMate)
            {
                if (this.mating && this.cooldowns[1] == 8) {
                    this.female.seekMate(this.currentMale);
                    this.timer = 0;
                }
                else {
                    this.female.updateState();
                }
            }
            else
            {
                // Example: once she is ready, she waits until timer reaches 70 and walks to the
                // spot at 170,200. When she can lay, the count continues and the larva appears
                // when timer reaches 120.
                if (this.timer >= 70)
                {
                    if (this.female.canLay)
                    {
                        if (this.timer >= 120) {
                            this.larva = new Larva();
                            this.larva.startTime = this.gameMinute;
                            this.larva.updateGrowth();
                            this.female.releaseImage();
                            // The female is used up and mating ends, which lets the confirm key
                            // leave the panel again.
                            this.female = null;
                            System.gc();
                            this.mating = false;
                        }
                        else {
                            ++this.timer;
                        }
                    }
                    else {
                        this.female.seekSpot(170, 200);
                    }
                }
                else {
                    ++this.timer;
                }
            }
        }

        this.drawPanel(g, 0, 0, FontInfo.wideCharWidth * 6, 40, this.panelImage, 3164218);

        if(this.larva != null) {
            // Shows the larva's elapsed minutes against its growth threshold.
            GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("H: ").append(String.valueOf(this.larva.getElapsedMinutes())).append("/").append(String.valueOf(this.larva.growthThreshold)).toString(), 11, 12, 16777215, 0, 0);
        }
        else {
            GraphicsUtil.drawOutlinedString(g, "H: 0 / 0", 11, 12, 16777215, 0, 0);
        }

        GraphicsUtil.drawImageClipped(g, 5, 281, 69, 34, this.waterShopTxtImage, 0, 136);
        GraphicsUtil.drawImageClipped(g, 166, 281, 69, 34, this.waterShopTxtImage, 0, 170);
        g.drawImage(this.dampFrameImage, 214, 56, 0);

        for(int i = 0; i < this.humidity; ++i) {
            g.drawImage(this.dampInnerImage, 218, 258 - i * 2, 0);
        }

        if(this.watering) {
            this.drawWaterAnim(g);
        }

        if(this.popupVisible) {
            int width;
            if(this.popupHeight <= 5) {
                ++this.popupHeight;
                width = 100 - this.popupHeight * 12;
                this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
            } else {
                width = 100 - this.popupHeight * 12;
                this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 40, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, this.popupText, 240 - (this.popupText.length() - 1) * FontInfo.wideCharWidth >> 1, 132, 16777215, 0, 0);
                // This panel keeps its popup up for 3 steps, one more than the farm does.
                if(this.stepCounter < 3) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.popupVisible = false;
                    this.stepCounter = 0;
                    this.popupHeight = 0;
                }
            }
        }

    }

    /**
     * Draws the training arena with the beetle and its gauge, then runs the current phase.
     */
    private void drawTraining(Graphics g) {
        // The shake runs before the background is drawn, so the new scrollX applies in this frame.
        this.updateShake();
        g.drawImage(this.fightImage, this.scrollX, 0, 0);
        g.drawImage(this.woodBeImage, 0, 50, 0);
        this.currentMale.draw(g);
        this.currentMale.drawNameTag(g);
        this.drawGaugeLeft(g, 160, 15, this.currentMale.hp, this.currentMale.maxHp, this.currentMale.energy);
        // trainingPhase 0 is the skill menu, 1 plays an 8-frame attack over subStep 0 to 7, 2 and
        // 3 show the success or failure summary for 5 counter steps.
        switch(this.trainingPhase) {
            case 0:
                GraphicsUtil.drawImageClipped(g, 10, 287, 69, 28, this.skillTxtImage, 0, 0);
                GraphicsUtil.drawImageClipped(g, 84, 287, 69, 28, this.skillTxtImage, 0, 28);
                GraphicsUtil.drawImageClipped(g, 158, 287, 69, 28, this.skillTxtImage, 0, 56);
                g.setClip(38 + this.menuCursor * 74, 270, 14, 15);
                g.drawImage(this.cursorImage, 38 + this.menuCursor * 74, 270, 0);
                // Popups here carry the refusal messages set by handleTrainingKey.
                if(this.popupVisible) {
                    int width;
                    if(this.popupHeight <= 5) {
                        ++this.popupHeight;
                        width = 100 - this.popupHeight * 12;
                        this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 3 * FontInfo.fontHeight, this.panelImage, 3164218);
                    } else {
                        width = 100 - this.popupHeight * 12;
                        this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 3 * FontInfo.fontHeight, this.panelImage, 3164218);
                        GraphicsUtil.drawOutlinedString(g, this.popupText, 240 - (this.popupText.length() - 1) * FontInfo.wideCharWidth >> 1, 130, 16777215, 0, 0);
                        if(this.popupSubText != null) {
                            GraphicsUtil.drawOutlinedString(g, this.popupSubText, 240 - (this.popupSubText.length() - 1) * FontInfo.wideCharWidth / 2 >> 1, 130 + FontInfo.fontHeight + 1, 16777215, 0, 0);
                        }

                        if(this.stepCounter < 3) {
                            ++this.timer;
                            if(this.timer % 10 == 0) {
                                ++this.stepCounter;
                            }
                        } else {
                            this.popupVisible = false;
                            this.stepCounter = 0;
                            this.popupHeight = 0;
                            // When the beetle can no longer pay skill 0's hp cost, closing the
                            // popup returns to the farm.
                            if(this.currentMale.hp - this.skills[0].hpCost < 0) {
                                this.scene = 0;
                                this.playMusic();
                            }
                        }
                    }
                }
                break;
            case 1:
                switch(this.subStep) {
                    case 0:
                        // Frames 0 and 2 each move the beetle by -48,-60; frame 7 puts it back
                        // through setSpawnPosition.
                        this.currentMale.move(-48, -60);
                        this.selectedSkill.draw(g);
                        ++this.subStep;
                        break;
                    case 1:
                        this.currentMale.damage(this.selectedSkill.hpCost);
                        int actConfirm = GraphicsUtil.randomInt(80);
                        System.out.println(new StringBuffer().append("随机概率:").append(actConfirm).toString());
                        System.out.println(new StringBuffer().append("技能概率:").append(this.selectedSkill.successRate).toString());
                        int skillType;
                        // Training damage is the skill's attack plus the beetle's attack plus a
                        // random bonus. The skill's cost was already taken from hp one line above.
                        this.damage = this.selectedSkill.attack + this.currentMale.attack + GraphicsUtil.randomInt(10);
                        System.out.println(new StringBuffer().append("傷害值:").append(this.damage).toString());
                        // Success needs the roll to fall below the skill's success rate, so a
                        // larger value makes success more likely.
                        if(actConfirm < this.selectedSkill.successRate) {
                            skillType = 3;
                        } else {
                            this.damage = 0;
                            skillType = 4;
                        }

                        this.skillEffect = null;
                        this.skillEffect = new SkillEffect(skillType);
                        ++this.subStep;
                        break;
                    case 2:
                        this.currentMale.move(-48, -60);
                        // Starts four frames of background shake.
                        this.shakeCount = 4;
                        this.selectedSkill.draw(g);
                        ++this.subStep;
                        break;
                    case 3:
                        this.selectedSkill.draw(g);
                        // Sets the damage number's start point before frames 4 to 7 lift it.
                        this.setSkillCursorLeft();
                        ++this.subStep;
                        break;
                    case 4:
                        this.selectedSkill.draw(g);
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 6, this.damage);
                        ++this.subStep;
                        break;
                    case 5:
                        this.selectedSkill.draw(g);
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 12, this.damage);
                        ++this.subStep;
                        break;
                    case 6:
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 20, this.damage);
                        ++this.subStep;
                        break;
                    case 7:
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 30, this.damage);
                        // Resets the skill, the position and the pose so the next training attack
                        // starts from the same point.
                        this.selectedSkill.restart();
                        this.currentMale.setSpawnPosition();
                        this.currentMale.setState(Beetle.STATE_FIGHT);
                        this.subStep = 0;
                        this.stepCounter = 0;
                        // Only a success raises the skill's success rate and the beetle's maximum
                        // hp, by random amounts that phase 2 then displays.
                        if(this.skillEffect.skillType == 3) {
                            this.successBonus = GraphicsUtil.randomInt(5) + 2;
                            this.maxStaminaBonus = GraphicsUtil.randomInt(10) + 5;
                            this.selectedSkill.addSuccessRate(this.successBonus);
                            this.currentMale.increaseMaxHp(this.maxStaminaBonus);
                            this.trainingPhase = 2;
                        } else {
                            this.successBonus = 0;
                            this.maxStaminaBonus = 0;
                            this.trainingPhase = 3;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                this.drawPanel(g, 22, 120, 195, 120, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append(this.selectedSkill.skillName).append(" 成功!").toString(), 240 - 6 * FontInfo.wideCharWidth >> 1, 140, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("成功率+").append(this.successBonus).toString(), 240 - 4 * FontInfo.wideCharWidth >> 1, 160, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("體力值-").append(this.selectedSkill.hpCost).toString(), 240 - 4 * FontInfo.wideCharWidth >> 1, 180, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("體力上限+").append(this.maxStaminaBonus).toString(), 240 - 5 * FontInfo.wideCharWidth >> 1, 200, 16777215, 0, 0);
                // The summary stays for 5 steps, about 50 frames, and then returns to the skill
                // menu.
                if(this.stepCounter < 5) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.trainingPhase = 0;
                    this.stepCounter = 0;
                }
                break;
            case 3:
                this.drawPanel(g, 22, 120, 195, 120, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append(this.selectedSkill.skillName).append("失敗!").toString(), 240 - 6 * FontInfo.wideCharWidth >> 1, 140, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "成功率+0", 240 - 4 * FontInfo.wideCharWidth >> 1, 160, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("體力值-").append(this.selectedSkill.hpCost).toString(), 240 - 4 * FontInfo.wideCharWidth >> 1, 180, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "體力上限+0", 240 - 5 * FontInfo.wideCharWidth >> 1, 200, 16777215, 0, 0);
                if(this.stepCounter < 5) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.trainingPhase = 0;
                    this.stepCounter = 0;
                }
        }

    }

    /**
     * Each frame decrements shakeCount and moves scrollX by shakeStep, to the left on odd counts
     * and to the right on even ones. Starting from 4, the counts 3, 2, 1 and 0 give -4, +4, -4 and
     * +4, so the background ends where it started.
     */
    private void updateShake() {
        if(this.shakeCount > 0) {
            this.shakeCount--;
            this.scrollX = this.shakeCount % 2 == 0 ? this.scrollX + this.shakeStep : this.scrollX - this.shakeStep;
        }

    }

    /**
     * Draws the fight scene and both gauges, then advances battleState. A round uses states 1 and
     * 2 for rock-paper-scissors, 3 to announce the attacker, 4 and 5 for the player's command and
     * skill, 6 or 7 for the attack, and 11 or 12 for its summary. States 8, 9, 10 and 13 end the
     * battle.
     */
    private void drawBattle(Graphics g) {
        this.updateShake();
        g.drawImage(this.fightImage, this.scrollX, 0, 0);
        this.enemy.draw(g);
        this.currentMale.draw(g);
        // animTick also counts here, and the enemy changes frame on even values.
        ++this.animTick;
        if (this.animTick%2==0) //每2幀換一次
        {
            this.enemy.nextFrame();
        }
        this.enemy.drawName(g);
        // The enemy's gauge fills left to right from x 0, and the player's fills right to left
        // from x 160.
        this.drawGauge(g, 0, 15, this.enemy.hp, this.enemy.maxHp, this.enemy.energy);
        this.currentMale.drawNameTag(g);
        this.drawGaugeLeft(g, 160, 15, this.currentMale.hp, this.currentMale.maxHp, this.currentMale.energy);
        switch (this.battleState)
        {
            // State 0 is the opening command bar; handleBattleKey leaves it on confirm.
            case 0:
                GraphicsUtil.drawImageClipped(g, 10, 287, 69, 28, this.attCommandImage, 0, 0);
                GraphicsUtil.drawImageClipped(g, 84, 287, 69, 28, this.attCommandImage, 0, 28);
                GraphicsUtil.drawImageClipped(g, 158, 287, 69, 28, this.attCommandImage, 0, 56);
                g.setClip(38 + this.battleCursor * 74, 270, 14, 15);
                g.drawImage(this.cursorImage, 38 + this.battleCursor * 74, 270, 0);
                break;
            case 1:
                GraphicsUtil.drawImageClipped(g, 10, 287, 69, 28, this.attCommandImage, 0, 0);
                GraphicsUtil.drawImageClipped(g, 84, 287, 69, 28, this.attCommandImage, 0, 28);
                GraphicsUtil.drawImageClipped(g, 158, 287, 69, 28, this.attCommandImage, 0, 56);
                g.setClip(38 + this.battleCursor * 74, 270, 14, 15);
                g.drawImage(this.cursorImage, 38 + this.battleCursor * 74, 270, 0);
                this.drawPanel(g, 22, 60, 195, 195, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, this.startText, 240 - 4 * FontInfo.wideCharWidth + (FontInfo.wideCharWidth / 2) >> 1, 80, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, this.scissorsText, 120 - 2 * FontInfo.wideCharWidth - 15, 110, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "按鍵1", 135, 110, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, this.rockText, 120 - 2 * FontInfo.wideCharWidth - 15, 130, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "按鍵2", 135, 130, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, this.paperText, 120 - 2 * FontInfo.wideCharWidth - 15, 150, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "按鍵3", 135, 150, 16777215, 0, 0);
                // Counts 3, 2, 1 over three steps and then shows GO. handleBattleNavigation
                // accepts a pick only once stepCounter is 3.
                if(this.stepCounter < 3) {
                    GraphicsUtil.drawOutlinedString(g, String.valueOf(3 - this.stepCounter), 240 - 1 * FontInfo.wideCharWidth / 2 >> 1, 170, 16777215, 0, 0);
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    GraphicsUtil.drawOutlinedString(g, "GO!", 240 - 3 * FontInfo.wideCharWidth / 2 >> 1, 170, 16777215, 0, 0);
                }
                break;
            case 2:
                GraphicsUtil.drawImageClipped(g, 10, 287, 69, 28, this.attCommandImage, 0, 0);
                GraphicsUtil.drawImageClipped(g, 84, 287, 69, 28, this.attCommandImage, 0, 28);
                GraphicsUtil.drawImageClipped(g, 158, 287, 69, 28, this.attCommandImage, 0, 56);
                g.setClip(38 + this.battleCursor * 74, 270, 14, 15);
                g.drawImage(this.cursorImage, 38 + this.battleCursor * 74, 270, 0);
                this.drawPanel(g, 22, 60, 195, 195, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, this.startText, 240 - 4 * FontInfo.wideCharWidth + (FontInfo.wideCharWidth / 2) >> 1, 80, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, this.scissorsText, 120 - 2 * FontInfo.wideCharWidth - 15, 110, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "按鍵1", 135, 110, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, this.rockText, 120 - 2 * FontInfo.wideCharWidth - 15, 130, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "按鍵2", 135, 130, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, this.paperText, 120 - 2 * FontInfo.wideCharWidth - 15, 150, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "按鍵3", 135, 150, 16777215, 0, 0);
                // stepCounter is still 3 from the countdown, so both hands show for 3 steps while
                // it counts back down to 0.
                if(this.stepCounter > 0) {
                    this.drawHandIcon(g, 50, 175, this.cpuChoice, false);
                    this.drawHandIcon(g, 146, 175, this.playerChoice, true);
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        --this.stepCounter;
                    }
                } else if(this.rpsResult != 2) {
                    // A decided round goes to state 3 to announce the attacker. A tie returns to
                    // state 1, where the countdown replays from stepCounter 0.
                    this.battleState = 3;
                    this.enemyAttackText = "敵方攻擊";
                } else {
                    this.battleState = 1;
                }
                break;
            case 3:
                this.drawPanel(g, 22, 120, 195, 70, this.panelImage, 3164218);
                // rpsResult 0 is the enemy's turn. If the enemy cannot pay its skill cost, the
                // normal text stays 3 steps and the out-of-stamina text 3 more. The turn then
                // passes to the player, or the battle is a draw when the player cannot pay skill 0
                // either.
                if(this.rpsResult == 0) {
                    GraphicsUtil.drawOutlinedString(g, this.enemyAttackText, 240 - this.enemyAttackText.length() * FontInfo.wideCharWidth >> 1, 140, 16777215, 0, 0);
                    if(this.enemy.hp - this.enemySkill.hpCost < 0) {
                        if(this.stepCounter < 3) {
                            ++this.timer;
                            if(this.timer % 10 == 0) {
                                ++this.stepCounter;
                            }
                        } else if(this.stepCounter < 6) {
                            this.enemyAttackText = "敌方體力不足";
                            ++this.timer;
                            if(this.timer % 10 == 0) {
                                ++this.stepCounter;
                            }
                        } else if(this.currentMale.hp - this.skills[0].hpCost < 0) {
                            this.battleState = 13;
                            this.stepCounter = 0;
                        } else {
                            this.stepCounter = 0;
                            this.battleState = 3;
                            // Staying in state 3 with rpsResult 1 replays this panel as the
                            // player's turn.
                            this.rpsResult = 1;
                        }
                    } else if(this.stepCounter < 3) {
                        ++this.timer;
                        if(this.timer % 10 == 0) {
                            ++this.stepCounter;
                        }
                    } else {
                        // After 3 steps, the enemy's attack animation starts in state 7.
                        this.battleState = 7;
                        this.enemy.setState(1);
                        this.stepCounter = 0;
                    }
                } else {
                    // rpsResult 1 announces the player's turn, then opens the command bar with the
                    // pointer on the skill command.
                    GraphicsUtil.drawOutlinedString(g, this.ourAttackText, 240 - 4 * FontInfo.wideCharWidth >> 1, 135, 16777215, 0, 0);
                    GraphicsUtil.drawOutlinedString(g, this.chooseSkillText, 240 - 7 * FontInfo.wideCharWidth >> 1, 155, 16777215, 0, 0);
                    if(this.stepCounter < 3) {
                        ++this.timer;
                        if(this.timer % 10 == 0) {
                            ++this.stepCounter;
                        }
                    } else {
                        this.battleState = 4;
                        this.battleCursor = 1;
                        this.stepCounter = 0;
                    }
                }
                break;
            case 4:
                GraphicsUtil.drawImageClipped(g, 10, 287, 69, 28, this.attCommandImage, 0, 0);
                GraphicsUtil.drawImageClipped(g, 84, 287, 69, 28, this.attCommandImage, 0, 28);
                GraphicsUtil.drawImageClipped(g, 158, 287, 69, 28, this.attCommandImage, 0, 56);
                g.setClip(38 + this.battleCursor * 74, 270, 14, 15);
                g.drawImage(this.cursorImage, 38 + this.battleCursor * 74, 270, 0);
                break;
            // State 5 is the skill menu. A refused choice shows a popup, and if the beetle cannot
            // pay skill 0 once the popup closes, the turn passes to the enemy.
            case 5:
                GraphicsUtil.drawImageClipped(g, 10, 287, 69, 28, this.skillTxtImage, 0, 0);
                GraphicsUtil.drawImageClipped(g, 84, 287, 69, 28, this.skillTxtImage, 0, 28);
                GraphicsUtil.drawImageClipped(g, 158, 287, 69, 28, this.skillTxtImage, 0, 56);
                g.setClip(38 + this.menuCursor * 74, 270, 14, 15);
                g.drawImage(this.cursorImage, 38 + this.menuCursor * 74, 270, 0);
                if(this.popupVisible) {
                    int width;
                    if(this.popupHeight <= 5) {
                        ++this.popupHeight;
                        width = 100 - this.popupHeight * 12;
                        this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 3 * FontInfo.fontHeight, this.panelImage, 3164218);
                    } else {
                        width = 100 - this.popupHeight * 12;
                        this.drawPanel(g, width, 120, 40 + this.popupHeight * 24, 3 * FontInfo.fontHeight, this.panelImage, 3164218);
                        GraphicsUtil.drawOutlinedString(g, this.popupText, 240 - (this.popupText.length() - 1) * FontInfo.wideCharWidth >> 1, 130, 16777215, 0, 0);
                        if(this.popupSubText != null) {
                            GraphicsUtil.drawOutlinedString(g, this.popupSubText, 240 - (this.popupSubText.length() - 1) * FontInfo.wideCharWidth / 2 >> 1, 130 + FontInfo.fontHeight + 1, 16777215, 0, 0);
                        }

                        if(this.stepCounter < 3) {
                            ++this.timer;
                            if(this.timer % 10 == 0) {
                                ++this.stepCounter;
                            }
                        } else {
                            this.popupVisible = false;
                            this.stepCounter = 0;
                            this.popupHeight = 0;
                            if(this.currentMale.hp - this.skills[0].hpCost < 0) {
                                this.battleState = 3;
                                this.rpsResult = 0;
                            }
                        }
                    }
                }
                break;
            // State 6 plays the player's attack, one subStep per paint.
            case 6:
                switch(this.subStep) {
                    case 0:
                        this.currentMale.move(-48, -60);
                        this.selectedSkill.draw(g);
                        ++this.subStep;
                        break;
                    case 1:
                        this.currentMale.damage(this.selectedSkill.hpCost);
                        // Here the roll is out of 1000, against the roll out of 80 used in
                        // training.
                        int actConfirm = GraphicsUtil.randomInt(1000);
                        int skillType = 3;
                        System.out.println(new StringBuffer().append("随机概率:").append(actConfirm).toString());
                        System.out.println(new StringBuffer().append("技能概率:").append(this.selectedSkill.successRate).toString());
                        this.damage = this.selectedSkill.attack + this.currentMale.attack + GraphicsUtil.randomInt(10);
                        // The hit is guaranteed when damage is at least the enemy's defense. Below
                        // that, a roll out of 1000 must fall under the skill's success rate, or
                        // the hit becomes a miss that deals 0.
                        if(this.damage - this.enemy.defense < 0) {
                            if(actConfirm < this.selectedSkill.successRate) {
                                skillType = 3;
                            } else {
                                this.damage = 0;
                                skillType = 4;
                            }
                        }
                        System.out.println(new StringBuffer().append("傷害值:").append(this.damage).toString());
                        this.skillEffect = null;
                        this.skillEffect = new SkillEffect(skillType);
                        ++this.subStep;
                        break;
                    case 2:
                        this.currentMale.move(-48, -60);
                        this.shakeCount = 4;
                        this.selectedSkill.draw(g);
                        ++this.subStep;
                        break;
                    case 3:
                        this.selectedSkill.draw(g);
                        this.setSkillCursorLeft();
                        ++this.subStep;
                        break;
                    case 4:
                        // On a miss, the enemy moves 40 pixels along x in frame 4 and moves back
                        // in frame 6.
                        if(this.skillEffect.skillType == 4) {
                            this.enemy.move(40, 0);
                        }
                        this.selectedSkill.draw(g);
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 6, this.damage);
                        ++this.subStep;
                        break;
                    case 5:
                        this.selectedSkill.draw(g);
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 6, this.damage);
                        ++this.subStep;
                        break;
                    case 6:
                        if(this.skillEffect.skillType == 4) {
                            this.enemy.move(-40, 0);
                        }
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 6, this.damage);
                        ++this.subStep;
                        break;
                    case 7:
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 80, 6, this.damage);
                        // Damage is split, 30 percent to hp and 70 percent to energy, and the
                        // enemy's defense drops by a fifth of the player's hp. Example: damage 40
                        // takes 12 hp and 28 energy.
                        this.enemy.damage(this.damage * 3 / 10);
                        this.enemy.drainEnergy(this.damage * 7 / 10);
                        this.enemy.reduceDefense(this.currentMale.hp / 5);
                        if(this.enemy.isDead()) {
                            this.enemy.setState(2);
                        }
                        this.selectedSkill.restart();
                        this.currentMale.setSpawnPosition();
                        this.currentMale.setState(Beetle.STATE_FIGHT);
                        this.battleState = 11;
                        this.subStep = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                // State 7 mirrors state 6 for the enemy, moving it by +48,+60 and using
                // enemySkill.
                switch(this.subStep) {
                    case 0:
                        this.enemy.move(48, 60);
                        this.enemySkill.draw(g);
                        ++this.subStep;
                        break;
                    case 1:
                        this.enemy.damage(this.enemySkill.hpCost);
                        int actConfirm = GraphicsUtil.randomInt(1000);
                        int skillType = 8;
                        // The enemy's damage has no attack stat term, only the skill's attack plus
                        // the random bonus.
                        this.damage = this.enemySkill.attack + GraphicsUtil.randomInt(10);
                        System.out.println(new StringBuffer().append("随机概率:").append(actConfirm).toString());
                        System.out.println(new StringBuffer().append("技能概率:").append(this.enemySkill.successRate).toString());
                        // The enemy's hit is compared against the player's defense. A
                        // roll out of 1000 must fall under the enemy skill's success rate, or the
                        // hit misses and deals 0.
                        if(this.damage - this.currentMale.defense < 0) {
                            if(actConfirm < this.enemySkill.successRate) {
                                skillType = 8;
                            } else {
                                this.damage = 0;
                                skillType = 9;
                            }
                        }
                        System.out.println(new StringBuffer().append("傷害值:").append(this.damage).toString());
                        this.skillEffect = null;
                        this.skillEffect = new SkillEffect(skillType);
                        ++this.subStep;
                        break;
                    case 2:
                        this.enemy.move(48, 60);
                        this.shakeCount = 4;
                        this.enemySkill.draw(g);
                        ++this.subStep;
                        break;
                    case 3:
                        this.enemySkill.draw(g);
                        this.setSkillCursorRight();
                        ++this.subStep;
                        break;
                    case 4:
                        // On a miss, the player's beetle moves 40 pixels along x and back.
                        if(this.skillEffect.skillType == 9) {
                            this.currentMale.move(-40, 0);
                        }
                        this.enemySkill.draw(g);
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 195, 6, this.damage);
                        ++this.subStep;
                        break;
                    case 5:
                        this.enemySkill.draw(g);
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 195, 9, this.damage);
                        ++this.subStep;
                        break;
                    case 6:
                        if(this.skillEffect.skillType == 9) {
                            this.currentMale.move(40, 0);
                        }
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 195, 12, this.damage);
                        ++this.subStep;
                        break;
                    case 7:
                        this.skillEffect.draw(g);
                        this.drawHurtNumber(g, 195, 15, this.damage);
                        // Applies the same 30 and 70 percent split to the player's beetle, and its
                        // defense drops by a fifth of the enemy's hp.
                        this.currentMale.damage(this.damage * 3 / 10);
                        this.currentMale.drainEnergy(this.damage * 7 / 10);
                        this.currentMale.reduceDefense(this.enemy.hp / 5);
                        if(this.currentMale.isDead()) {
                            this.currentMale.setState(Beetle.STATE_DEAD_LEFT);
                        }
                        this.enemySkill.restart();
                        // The enemy's layout and state are reset so that its next turn starts from
                        // the rest pose.
                        this.enemy.initLayout();
                        this.enemy.setState(0);
                        this.battleState = 12;
                        this.subStep = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                this.drawPanel(g, 22, 120, 195, 70, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, "我方勝利", 240 - 4 * FontInfo.wideCharWidth >> 1, 132, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("經驗值：+ ").append(this.enemy.experienceReward).toString(), 240 - 5 * FontInfo.wideCharWidth >> 1, 150, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("金錢：+ ").append(this.enemy.moneyReward).toString(), 240 - 5 * FontInfo.wideCharWidth >> 1, 168, 16777215, 0, 0);
                // Rewards are applied only when the panel closes after 3 steps, together with
                // releasing the enemy and returning to the farm.
                if(this.stepCounter < 3) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.stepCounter = 0;
                    this.battleCursor = 0;
                    this.scene = 0;
                    this.battleState = 0;
                    this.addMoney(this.enemy.moneyReward);
                    this.currentMale.addExperience(this.enemy.experienceReward);
                    this.enemy = null;
                    this.enemySkill = null;
                    System.gc();
                    this.currentMale.restorePosition();
                    this.playMusic();
                }
                break;
            // State 9 is defeat: after 3 steps the beetle loses 10 experience and the battle ends.
            case 9:
                this.drawPanel(g, 22, 120, 195, 70, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, "我方失败", 240 - 4 * FontInfo.wideCharWidth >> 1, 135, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "經驗值- 10", 240 - 5 * FontInfo.wideCharWidth >> 1, 155, 16777215, 0, 0);
                if(this.stepCounter < 3) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.stepCounter = 0;
                    this.battleCursor = 0;
                    this.scene = 0;
                    this.battleState = 0;
                    this.enemy = null;
                    this.enemySkill = null;
                    System.gc();
                    this.currentMale.loseExperience(10);
                    this.currentMale.restorePosition();
                    this.playMusic();
                }
                break;
            // State 10 is surrender, and it ends with the same 10-experience loss as defeat.
            case 10:
                this.drawPanel(g, 22, 120, 195, 70, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, "我方投降", 240 - 4 * FontInfo.wideCharWidth >> 1, 135, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, "經驗值- 10", 240 - 5 * FontInfo.wideCharWidth >> 1, 155, 16777215, 0, 0);
                if(this.stepCounter < 3) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.stepCounter = 0;
                    this.battleCursor = 0;
                    this.scene = 0;
                    this.battleState = 0;
                    this.enemy = null;
                    this.enemySkill = null;
                    System.gc();
                    this.currentMale.loseExperience(10);
                    this.currentMale.restorePosition();
                    this.playMusic();
                }
                break;
            // State 11 summarizes the player's hit by recomputing the shown numbers from damage
            // and the beetle's hp with the formulas of frame 7.
            case 11:
                this.drawPanel(g, 22, 120, 195, 100, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("我方").append(this.selectedSkill.skillName).append("成功!").toString(), 240 - 8 * FontInfo.wideCharWidth >> 1, 140, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("敵防禦-").append(this.currentMale.hp / 5).append(" ").append("敵體力-").append(this.damage * 7 / 10).toString(), 240 - 9 * FontInfo.wideCharWidth >> 1, 160, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("敵生命-").append(this.damage * 3 / 10).append(" ").append("我體力-").append(this.selectedSkill.hpCost).toString(), 240 - 9 * FontInfo.wideCharWidth >> 1, 180, 16777215, 0, 0);
                // After 5 steps the battle ends in victory if the enemy died, or in a draw if
                // neither side can pay its cost (skills[0] or enemySkill). Otherwise a new
                // rock-paper-scissors round begins.
                if(this.stepCounter < 5) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else if(this.enemy.isDead()) {
                    this.stepCounter = 0;
                    this.battleState = 8;
                } else if(this.currentMale.hp - this.skills[0].hpCost < 0 && this.enemy.hp - this.enemySkill.hpCost < 0) {
                    this.stepCounter = 0;
                    this.battleState = 13;
                } else {
                    this.stepCounter = 0;
                    this.battleState = 1;
                }
                break;
            // State 12 is the same summary and branching for the enemy's hit, ending in defeat
            // when the player's beetle has died.
            case 12:
                this.drawPanel(g, 22, 120, 195, 100, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("敵方").append(this.enemySkill.skillName).append("成功!").toString(), 240 - 8 * FontInfo.wideCharWidth >> 1, 140, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("我防禦-").append(this.enemy.hp / 5).append(" ").append("我體力-").append(this.damage * 7 / 10).toString(), 240 - 9 * FontInfo.wideCharWidth >> 1, 160, 16777215, 0, 0);
                GraphicsUtil.drawOutlinedString(g, new StringBuffer().append("我生命-").append(this.damage * 3 / 10).append(" ").append("敵體力-").append(this.enemySkill.hpCost).toString(), 240 - 9 * FontInfo.wideCharWidth >> 1, 180, 16777215, 0, 0);
                if(this.stepCounter < 5) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else if(this.currentMale.isDead()) {
                    this.stepCounter = 0;
                    this.battleState = 9;
                } else if(this.currentMale.hp - this.skills[0].hpCost < 0 && this.enemy.hp - this.enemySkill.hpCost < 0) {
                    this.stepCounter = 0;
                    this.battleState = 13;
                } else {
                    this.stepCounter = 0;
                    this.battleState = 1;
                }
                break;
            // State 13 is a draw shown for 4 steps. It ends the battle with no reward or penalty.
            case 13:
                this.drawPanel(g, 22, 120, 195, 70, this.panelImage, 3164218);
                GraphicsUtil.drawOutlinedString(g, "打成平手!", 240 - 4 * FontInfo.wideCharWidth >> 1, 135, 16777215, 0, 0);
                if(this.stepCounter < 4) {
                    ++this.timer;
                    if(this.timer % 10 == 0) {
                        ++this.stepCounter;
                    }
                } else {
                    this.stepCounter = 0;
                    this.battleCursor = 0;
                    this.scene = 0;
                    this.battleState = 0;
                    this.enemy = null;
                    this.enemySkill = null;
                    System.gc();
                    this.currentMale.restorePosition();
                    this.playMusic();
                }
                break;
        }
    }

    /**
     * Confirm and back keys act on press, while cursor keys act on release through keyReleased.
     * Both are ignored during loading.
     */
    public final void keyPressed(int keyCode) {
        switch(this.screenState) {
            case 0:
                break;
            case 1:
                this.handleSceneKey(keyCode);
        }

    }

    /**
     * Sends a press to the handler for the current scene; the idle scene ignores it.
     */
    private void handleSceneKey(int keyCode) {
        switch(this.scene) {
            case 0:
                this.handleMainMenuKey(keyCode);
                break;
            case 1:
                this.handleShopKey(keyCode);
                break;
            case 2:
                this.handleItemUseKey(keyCode);
                break;
            case 3:
                this.handleEggPanelKey(keyCode);
                break;
            case 4:
                this.handleTrainingKey(keyCode);
                break;
            case 5:
                this.handleBattleKey(keyCode);
                break;
            case 6:
                break;
            case 7:
                this.handleMaleMenu(keyCode);
        }

    }

    /**
     * Codes 10 and 12 both confirm the entry at menuSlot; other codes do nothing here.
     */
    private void handleMainMenuKey(int keyCode) {
        switch (keyCode) 
        {
            case 10:
            case 12:
                switch (this.menuSlot) 
                {
                    // With a female present, slot 0 opens the breeding panel instead of the status
                    // view. The beetle's position is saved so leaving the panel can restore it.
                    case 0:
                        if(this.female != null)
                        {
                            this.scene = 3;
                            this.currentMale.savePosition();
                            this.currentMale.setCenter(60, 200);
                            this.currentMale.setEffect(Beetle.EFFECT_FEMALE);
                            this.mating = true;
                            return;
                        }
                        else
                        {
                            this.scene = 7;
                            this.menuCursor = 0;
                            this.currentMale = this.males[this.currentMaleIndex];
                        }
                        break;
                    case 1:
                        // Slot 1 opens the shop.
                        this.scene = this.menuSlot;
                        break;
                    case 2:
                        // Slot 2 selects the first bag entry, if there is one, before opening the
                        // bag.
                        if(this.bag.size() != 0) {
                            this.bagIndex = 0;
                            this.selectedItem = (ItemData)this.bag.elementAt(this.bagIndex);
                            this.selectedItem.setLargeLayout();
                        }

                        this.scene = this.menuSlot;
                        break;
                    case 3:
                        this.scene = this.menuSlot;
                        // Slot 3 opens the breeding panel with timer cleared.
                        this.timer = 0;
                        break;
                    case 4:
                        // Training and battle refuse to open when the beetle cannot pay skill 0's
                        // hp cost. They return before the music changes.
                        if(this.currentMale.hp - this.skills[0].hpCost < 0) {
                            this.popupText = "體力值不足!";
                            this.popupVisible = true;
                            return;
                        }

                        // The farm position is saved so that leaving training or battle can
                        // restore it with restorePosition.
                        this.currentMale.savePosition();
                        this.currentMale.setState(Beetle.STATE_FIGHT);
                        this.currentMale.setSpawnPosition();
                        this.scene = this.menuSlot;
                        break;
                    case 5:
                        if(this.currentMale.hp - this.skills[0].hpCost < 0) {
                            this.popupText = "體力值不足!";
                            this.popupVisible = true;
                            return;
                        }

                        this.currentMale.savePosition();
                        this.currentMale.setState(Beetle.STATE_FIGHT);
                        this.currentMale.setSpawnPosition();
                        // A battle starts with a fresh enemy of random type, whose skill type is
                        // that type plus 5.
                        this.enemy = null;
                        this.enemySkill = null;
                        System.gc();
                        this.enemy = new EnemyBeetle(GraphicsUtil.randomInt(3));
                        this.enemySkill = new SkillEffect(this.enemy.type + 5);
                        this.enemySkill.restart();
                        System.out.println(new StringBuffer().append("敌人技能+").append(this.enemy.type).toString());
                        this.scene = this.menuSlot;
                        break;
                    case 6:
                        this.exitRequested = true;
                }
                // The music follows the new scene; the early returns above skip this call.
                this.playMusic();
                break;
        }

    }

    /**
     * Acts on confirm and back presses for the current shopMode.
     */
    private void handleShopKey(int keyCode) {
        switch(this.shopMode) {
            case 0:
                if(keyCode == 12 || keyCode == 10) {
                    if(this.shopCursor == 0) {
                        this.shopMode = this.shopCursor + 1;
                    } else {
                        // Selling needs at least two beetles, so the last beetle cannot be sold.
                        byte sellCount = 0;

                        for(int i = 0; i < this.males.length; ++i) {
                            if(this.males[i] != null) {
                                ++sellCount;
                            }
                        }

                        if(sellCount >= 2) {
                            this.shopMode = this.shopCursor + 1;
                        } else {
                            this.popupText = "甲蟲數量不夠!";
                            this.stepCounter = 0;
                            this.popupVisible = true;
                        }
                    }

                    System.out.println(new StringBuffer().append("iShopState:").append(this.shopMode).toString());
                    return;
                }

                if(keyCode == 11) {
                    this.scene = 0;
                    this.playMusic();
                    return;
                }
                break;
            case 1:
                // Code 10 picks the previewed item and opens its detail with quantity 1; code 11
                // goes back.
                if(keyCode == 10) {
                    this.shopMode = 3;
                    this.quantity = 1;
                    return;
                }

                if(keyCode == 11) {
                    this.shopMode = 0;
                    return;
                }
                break;
            case 2:
                if(keyCode == 10) {
                    System.out.println("成功卖出!");
                    this.popupText = "賣出成功!";
                    this.stepCounter = 0;
                    this.popupVisible = true;
                    // Sells the selected beetle for 1000 and selects the first remaining one.
                    this.males[this.currentMaleIndex] = null;
                    System.gc();

                    for(int i = 0; i < this.males.length; ++i) {
                        if(this.males[i] != null) {
                            this.currentMaleIndex = (byte)i;
                            this.currentMale = this.males[i];
                            break;
                        }
                    }

                    this.addMoney(1000);
                    this.shopMode = 0;
                    return;
                }

                if(keyCode == 11) {
                    this.shopMode = 0;
                    return;
                }
                break;
            case 3:
                if(keyCode == 10) {
                    // Presses are ignored while the popup is up, so a purchase cannot repeat
                    // during its confirmation.
                    if(this.popupVisible) {
                        return;
                    }

                    // Example: price 50 and quantity 3 need at least 150.
                    if(this.money < this.items[this.ingredientIndex].price * this.quantity) {
                        this.popupText = "金錢不夠!";
                        this.stepCounter = 0;
                        this.popupVisible = true;
                        return;
                    }

                    // The bag receives a copy, so the catalog entry's num is never changed here.
                    this.addToBag(this.copyItem(this.items[this.ingredientIndex]), this.quantity);
                    this.spendMoney(this.items[this.ingredientIndex].price * this.quantity);
                    this.popupText = "購買成功!";
                    this.stepCounter = 0;
                    this.popupVisible = true;
                    return;
                }

                if(keyCode == 11) {
                    if(this.popupVisible) {
                        return;
                    }

                    this.shopMode = 1;
                }
        }

    }

    /**
     * Code 10 uses one of the selected entry when the bag has any, then returns to the farm. Code
     * 11 returns without using anything.
     */
    private void handleItemUseKey(int keyCode) {
        if(keyCode == 10) {
            if(this.bag.size() != 0) {
                this.useItem(this.bagIndex, 1);
            }

            this.scene = 0;
        } else if(keyCode == 11) {
            this.scene = 0;
        }

    }

    /**
     * Code 10 leaves only after mating has ended. Code 11 starts watering when the bag holds item
     * 6 or 7, without using it up, and otherwise shows a notice. Code 12 shows the days left until
     * hatching.
     */
    private void handleEggPanelKey(int keyCode) {
        if(keyCode == 10) {
            if(!this.mating) {
                this.scene = 0;
                this.currentMale.restorePosition();
                this.playMusic();
            }
        } else if(keyCode == 11) {
            int i;
            for(i = 0; i < this.bag.size(); ++i) {
                ItemData item = (ItemData)this.bag.elementAt(i);
                if(item.id == 6 || item.id == 7) {
                    this.watering = true;
                    return;
                }
            }

            if(i == this.bag.size()) {
                this.popupText = "沒有噴水道具！";
                this.stepCounter = 0;
                this.popupVisible = true;
            }
        } else if(keyCode == 12 && this.larva != null) {
            // Example: 300 elapsed minutes leave (732 - 300) / 24 = 18 days.
            this.popupText = new StringBuffer().append("距離孵化還需").append((732 - this.larva.getElapsedMinutes()) / 24).append("天").toString();
            this.stepCounter = 0;
            this.popupVisible = true;
        }

    }

    /**
     * Only phase 0 accepts keys. Code 11 returns to the farm, code 12 starts the skill under
     * menuCursor after the experience and hp checks, and code 10 is ignored.
     */
    private void handleTrainingKey(int keyCode) {
        switch(this.trainingPhase) {
            case 0:
                if(keyCode == 10) {
                    return;
                }

                if(keyCode == 11) {
                    this.scene = 0;
                    this.currentMale.restorePosition();
                    this.playMusic();
                    return;
                }

                if(keyCode == 12) {
                    switch(this.menuCursor) {
                        case 0:
                            this.selectedSkill = this.skills[0];
                            // A locked skill shows the beetle's experience against the requirement
                            // in the second popup line.
                            if(this.currentMale.experience < this.selectedSkill.experienceNeeded) {
                                this.popupText = "經驗值不足";
                                this.popupSubText = new StringBuffer().append(String.valueOf(this.currentMale.experience)).append("/").append(String.valueOf(this.selectedSkill.experienceNeeded)).toString();
                                this.popupVisible = true;
                                return;
                            }

                            if(this.currentMale.hp - this.selectedSkill.hpCost < 0) {
                                this.popupText = "體力值不足";
                                this.popupSubText = null;
                                this.popupVisible = true;
                                return;
                            }

                            // Phase 1 makes drawTraining play the attack starting from subStep 0.
                            this.trainingPhase = 1;
                            this.currentMale.setState(Beetle.STATE_ATTACK);
                            return;
                        case 1:
                            this.selectedSkill = this.skills[1];
                            if(this.currentMale.experience < this.selectedSkill.experienceNeeded) {
                                this.popupText = "經驗值不足";
                                this.popupSubText = new StringBuffer().append(String.valueOf(this.currentMale.experience)).append("/").append(String.valueOf(this.selectedSkill.experienceNeeded)).toString();
                                this.popupVisible = true;
                                return;
                            }

                            if(this.currentMale.hp - this.selectedSkill.hpCost < 0) {
                                this.popupText = "體力值不足";
                                this.popupSubText = null;
                                this.popupVisible = true;
                                return;
                            }

                            this.trainingPhase = 1;
                            this.currentMale.setState(Beetle.STATE_ATTACK);
                            return;
                        case 2:
                            this.selectedSkill = this.skills[2];
                            if(this.currentMale.experience < this.selectedSkill.experienceNeeded) {
                                this.popupText = "經驗值不足";
                                this.popupSubText = new StringBuffer().append(String.valueOf(this.currentMale.experience)).append("/").append(String.valueOf(this.selectedSkill.experienceNeeded)).toString();
                                this.popupVisible = true;
                                return;
                            }

                            if(this.currentMale.hp - this.selectedSkill.hpCost < 0) {
                                this.popupText = "體力值不足!";
                                this.popupSubText = null;
                                this.popupVisible = true;
                                return;
                            }

                            this.trainingPhase = 1;
                            this.currentMale.setState(Beetle.STATE_ATTACK);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles the confirm key for the current battleState; states 1 to 3 take no confirm presses.
     */
    private void handleBattleKey(int keyCode) {
        switch (this.battleState)
        {
            case 0:
                if (keyCode == 12)
                {
                    // In state 0, pointer 0 starts rock-paper-scissors and 2 surrenders, while 1
                    // goes straight to state 3 with the current rpsResult.
                    if(this.battleCursor == 0) {
                        this.battleState = 1;
                    } else if(this.battleCursor == 1) {
                        this.battleState = 3;
                    } else {
                        this.battleState = 10;
                    }

                    return;
                }
                break;
            case 1:
            case 2:
            case 3:
                return;
            case 4:
                if (keyCode == 12) 
                {
                    // In state 4, pointer 1 opens the skill menu and 2 surrenders; pointer 0 does
                    // nothing.
                    if(this.battleCursor == 1) {
                        this.battleState = 5;
                    } else if(this.battleCursor == 2) {
                        this.battleState = 10;
                    }
                }
                break;
            case 5:
                if (keyCode == 12) 
                {
                    switch (this.menuCursor) 
                    {
                        case 0:
                            this.selectedSkill = this.skills[0];
                            if(this.currentMale.experience < this.selectedSkill.experienceNeeded) {
                                this.popupText = "經驗值不足";
                                this.popupSubText = new StringBuffer().append(String.valueOf(this.currentMale.experience)).append("/").append(String.valueOf(this.selectedSkill.experienceNeeded)).toString();
                                this.popupVisible = true;
                                return;
                            }

                            if(this.currentMale.hp - this.selectedSkill.hpCost < 0) {
                                this.popupText = "體力值不足";
                                this.popupSubText = null;
                                this.popupVisible = true;
                                return;
                            }

                            // Passing the checks starts the player's attack in state 6. A refused
                            // choice stays in state 5 and shows the popup.
                            this.battleState = 6;
                            this.currentMale.setState(Beetle.STATE_ATTACK);
                            break;
                        case 1:
                            this.selectedSkill = this.skills[1];
                            if(this.currentMale.experience < this.selectedSkill.experienceNeeded) {
                                this.popupText = "經驗值不足";
                                this.popupSubText = new StringBuffer().append(String.valueOf(this.currentMale.experience)).append("/").append(String.valueOf(this.selectedSkill.experienceNeeded)).toString();
                                this.popupVisible = true;
                                return;
                            }

                            if(this.currentMale.hp - this.selectedSkill.hpCost < 0) {
                                this.popupText = "體力值不足";
                                this.popupSubText = null;
                                this.popupVisible = true;
                                return;
                            }

                            this.battleState = 6;
                            this.currentMale.setState(Beetle.STATE_ATTACK);
                            break;
                        case 2:
                            this.selectedSkill = this.skills[2];
                            if(this.currentMale.experience < this.selectedSkill.experienceNeeded) {
                                this.popupText = "經驗值不足";
                                this.popupSubText = new StringBuffer().append(String.valueOf(this.currentMale.experience)).append("/").append(String.valueOf(this.selectedSkill.experienceNeeded)).toString();
                                this.popupVisible = true;
                                return;
                            }

                            if(this.currentMale.hp - this.selectedSkill.hpCost < 0) {
                                this.popupText = "體力值不足";
                                this.popupSubText = null;
                                this.popupVisible = true;
                                return;
                            }

                            this.battleState = 6;
                            this.currentMale.setState(Beetle.STATE_ATTACK);
                    }
                }
        }

    }

    /**
     * Both codes close the status view and return to the farm.
     */
    private void handleMaleMenu(int keyCode) {
        if(keyCode == 10) {
            this.scene = 0;
        } else if(keyCode == 11) {
            this.scene = 0;
        }

    }

    /**
     * Cursor movement acts on key release, and it is ignored during loading.
     */
    public final void keyReleased(int keyCode) {
        switch(this.screenState) {
            case 0:
                break;
            case 1:
                this.handleKeyInput(keyCode);
        }

    }

    /**
     * Sends a release to the cursor handler for the current scene; the breeding panel and the idle
     * scene ignore it.
     */
    private void handleKeyInput(int keyCode) {
        switch(this.scene) {
            case 0:
                this.handleMainMenuNavigation(keyCode);
                break;
            case 1:
                this.handleCursorKey(keyCode);
                break;
            case 2:
                this.handleBagKey(keyCode);
                break;
            case 3:
                break;
            case 4:
                this.handleTrainingNavigation(keyCode);
                break;
            case 5:
                this.handleBattleNavigation(keyCode);
                break;
            case 6:
                break;
            case 7:
                this.handleStatusKey(keyCode);
        }

    }

    /**
     * The pointer moves within the three visible labels first and only scrolls the window at an
     * edge. menuScroll stays between 2 and 6 and menuSlot between 0 and 6, which keeps the
     * invariant from drawCursor.
     */
    private void handleMainMenuNavigation(int keyCode) {
        // Code 8 steps back and code 9 steps forward.
        if(keyCode == 8) {
            if(this.menuPointer > 0) {
                --this.menuPointer;
            } else {
                --this.menuScroll;
                this.menuScroll = this.menuScroll <= 2 ? 2 : this.menuScroll;
            }

            // menuSlot moves even when menuScroll is held at its limit, and it is clamped to 0 to
            // 6.
            --this.menuSlot;
            this.menuSlot = this.menuSlot > 0 ? this.menuSlot : 0;
        } else if(keyCode == 9) {
            if(this.menuPointer < 2) {
                ++this.menuPointer;
            } else {
                ++this.menuScroll;
                this.menuScroll = this.menuScroll >= 6 ? 6 : this.menuScroll;
            }

            ++this.menuSlot;
            this.menuSlot = this.menuSlot < 6 ? this.menuSlot : 6;
        }

        // Cycles the selected beetle to the next filled slot, wrapping to the lowest one, so the
        // scenes opened next act on the beetle the pointer marks.
        if(keyCode == 6 || keyCode == 7) {
            // Example: with beetles in slots 0 and 2 and slot 2 selected, the index becomes 3, the
            // forward search finds nothing, and the wrap selects slot 0.
            byte nextMale = ++this.currentMaleIndex;
                System.out.println(new StringBuffer().append("速度").append(nextMale).toString());

            for(; nextMale < this.males.length; ++nextMale) {
                if(this.males[nextMale] != null) {
                    this.currentMaleIndex = nextMale;
                    this.currentMale = this.males[nextMale];
                    System.out.println(new StringBuffer().append("速度").append(nextMale).toString());
                    return;
                }
            }
            if(nextMale == this.males.length) {
                for(int i = 0; i < this.males.length; ++i) {
                    if(this.males[i] != null) {
                        this.currentMaleIndex = (byte)i;
                        this.currentMale = this.males[i];
                        return;
                    }
                }
            }
        }

    }

    /**
     * Handles cursor keys for the current shopMode.
     */
    private void handleCursorKey(int keyCode) {
        switch(this.shopMode) {
            case 0:
                if(keyCode == 8) {
                    this.shopCursor = 0;
                    return;
                }

                if(keyCode == 9) {
                    this.shopCursor = 1;
                    return;
                }
                break;
            case 1:
                if(keyCode == 8) {
                    --this.ingredientIndex;
                    // Browsing wraps, so stepping back from 0 shows item 13 and stepping forward
                    // from 13 shows item 0.
                    this.ingredientIndex = this.ingredientIndex < 0 ? this.items.length - 1 : this.ingredientIndex;
                    this.itemName = this.items[this.ingredientIndex].name;
                    this.itemDesc = this.items[this.ingredientIndex].description;
                    this.descLines = GraphicsUtil.wrapText(this.itemDesc, FontInfo.defaultFont, 180);
                    return;
                }

                if(keyCode == 9) {
                    ++this.ingredientIndex;
                    this.ingredientIndex = this.ingredientIndex > this.items.length - 1 ? 0 : this.ingredientIndex;
                    this.itemName = this.items[this.ingredientIndex].name;
                    this.itemDesc = this.items[this.ingredientIndex].description;
                    this.descLines = GraphicsUtil.wrapText(this.itemDesc, FontInfo.defaultFont, 180);
                    return;
                }
                break;
            case 2:
                // In mode 2, codes 6 and 7 move the skill shown in the beetle's status, stepping
                // back when the new skill is locked.
                if (keyCode == 6)
                {
                    --this.menuCursor;
                    this.menuCursor = this.menuCursor < 0 ? 0 : this.menuCursor;
                    // Moving onto a skill whose experienceNeeded is not met steps
                    // the cursor back, so the cursor only rests on unlocked skills.
                    if(this.currentMale.experience < this.skills[this.menuCursor].experienceNeeded) {
                        ++this.menuCursor;
                    }
                } else if(keyCode == 7) {
                    ++this.menuCursor;
                    this.menuCursor = this.menuCursor > 2 ? 2 : this.menuCursor;
                    if(this.currentMale.experience < this.skills[this.menuCursor].experienceNeeded) {
                        --this.menuCursor;
                    }
                }

                // Codes 8 and 9 cycle which beetle is offered for sale, wrapping as the farm menu
                // does.
                if(keyCode == 8 || keyCode == 9) {
                    byte nextMale = ++this.currentMaleIndex;
                    System.out.println(new StringBuffer().append("速度").append(nextMale).toString());

                    for(; nextMale < this.males.length; ++nextMale) {
                        if(this.males[nextMale] != null) {
                            this.currentMaleIndex = nextMale;
                            this.currentMale = this.males[nextMale];
                            System.out.println(new StringBuffer().append("速度").append(nextMale).toString());
                            return;
                        }
                    }

                    if(nextMale == this.males.length) {
                        for(int i = 0; i < this.males.length; ++i) {
                            if(this.males[i] != null) {
                                this.currentMaleIndex = (byte)i;
                                this.currentMale = this.males[i];
                                return;
                            }
                        }
                    }
                }
                break;
            case 3:
                if(keyCode == 8) {
                    --this.quantity;
                    // Quantity is kept between 1 and 10.
                    this.quantity = this.quantity < 1 ? 1 : this.quantity;
                    return;
                }

                if(keyCode == 9) {
                    ++this.quantity;
                    this.quantity = this.quantity > 10 ? 10 : this.quantity;
                }
        }

    }

    /**
     * Moves through the bag without wrapping and lays out the newly selected item in its large
     * form. Example: at the last of 3 entries, a forward press stays at index 2.
     */
    private void handleBagKey(int keyCode) {
        if(this.bag.size() == 0) {
            return;
        }

        if(keyCode == 8) {
            --this.bagIndex;
            this.bagIndex = this.bagIndex < 0 ? 0 : this.bagIndex;
            this.selectedItem = (ItemData)this.bag.elementAt(this.bagIndex);
            this.selectedItem.setLargeLayout();
        } else if(keyCode == 9) {
            ++this.bagIndex;
            this.bagIndex = this.bagIndex >= this.bag.size() - 1 ? this.bag.size() - 1 : this.bagIndex;
            if(this.bagIndex < 0) {
                this.bagIndex = 0;
            }

            this.selectedItem = (ItemData)this.bag.elementAt(this.bagIndex);
            this.selectedItem.setLargeLayout();
        }

        System.out.println(new StringBuffer().append("背包 Index ").append(this.bagIndex).toString());
    }

    /**
     * Handles cursor and pick keys for the current battleState; states 2 and 3 ignore them.
     */
    private void handleBattleNavigation(int keyCode) {
        switch(this.battleState) {
            case 0:
                if(keyCode == 8) {
                    this.battleCursor = 0;
                    return;
                }

                if(keyCode == 9) {
                    this.battleCursor = 2;
                    return;
                }
                break;
            case 1:
                // Picks count only once the countdown has reached 3.
                if(this.stepCounter != 3) {
                    return;
                }

                // Codes 101, 102 and 103 pick 1, 2 and 3 respectively.
                if (keyCode == 101)
                {
                    System.out.println("您按键: 1  - > 剪刀");
                    this.rpsResult = this.playRockPaperScissors(1);
                    this.battleState = 2;
                    return;
                }

                if (keyCode == 102)
                {
                    System.out.println("您按键: 2  - > 石头");
                    this.rpsResult = this.playRockPaperScissors(2);
                    this.battleState = 2;
                    return;
                }

                if (keyCode == 103)
                {
                    System.out.println("您按键: 3  - >  布");
                    this.rpsResult = this.playRockPaperScissors(3);
                    this.battleState = 2;
                    return;
                }

                // Code 13 skips rock-paper-scissors and gives the player the first attack.
                if (keyCode == 13)
                {
                    this.stepCounter = 0;
                    this.rpsResult = 1;
                    this.battleState = 3;
                    return;
                }
                break;
            case 2:
            case 3:
                return;
            case 4:
                if (keyCode == 8)
                {
                    this.battleCursor = 1;
                    return;
                }

                if (keyCode == 9)
                {
                    this.battleCursor = 2;
                    return;
                }
                break;
            case 5:
                // The skill pointer is only clamped here; locked skills are refused when
                // confirmed.
                if (keyCode == 8)
                {
                    --this.menuCursor;
                    this.menuCursor = this.menuCursor < 0 ? 0 : this.menuCursor;
                    return;
                }

                if (keyCode == 9)
                {
                    ++this.menuCursor;
                    this.menuCursor = this.menuCursor > 2 ? 2 : this.menuCursor;
                }
        }

    }

    /**
     * Moves the training skill pointer within 0 to 2 in phase 0 only. Locked skills are refused on
     * confirm.
     */
    private void handleTrainingNavigation(int keyCode) {
        switch(this.trainingPhase) {
            case 0:
                if(keyCode == 8) {   
                    --this.menuCursor;
                    this.menuCursor = this.menuCursor < 0 ? 0 : this.menuCursor;
                    return;
                }

                if(keyCode == 9) {
                    ++this.menuCursor;
                    this.menuCursor = this.menuCursor > 2 ? 2 : this.menuCursor;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Moves the shown skill, and steps back when the new skill is locked, as shop mode 2 does.
     */
    private void handleStatusKey(int keyCode) {
        if(keyCode == 8) {
            --this.menuCursor;
            this.menuCursor = this.menuCursor < 0 ? 0 : this.menuCursor;
            if(this.currentMale.experience < this.skills[this.menuCursor].experienceNeeded) {
                ++this.menuCursor;
            }
        } else if(keyCode == 9) {
            ++this.menuCursor;
            this.menuCursor = this.menuCursor > 2 ? 2 : this.menuCursor;
            if(this.currentMale.experience < this.skills[this.menuCursor].experienceNeeded) {
                --this.menuCursor;
            }
        }

    }

    /**
     * Runs one step per call: steps 0 to 29 load images, 30 to 33 build the game objects, 34 to 39
     * load or save, and 40 to 50 finish. An IOException is logged and loadStep does not advance,
     * so the same step is retried on the next frame.
     */
    private void loadImages() {
        try {
            switch(this.loadStep) {
                case 0:
                    this.backgroundImage = Image.createImage("/baseback.png");
                    ++this.loadStep;
                    break;
                case 1:
                    this.feedBreedImage = Image.createImage("/Feed_Breed.png");
                    ++this.loadStep;
                    break;
                case 2:
                    this.menuTextImage = Image.createImage("/Menu_Txt.png");
                    ++this.loadStep;
                    break;
                case 3:
                    this.arrowImage = Image.createImage("/Arrow.png");
                    ++this.loadStep;
                    break;
                case 4:
                    this.cursorImage = Image.createImage("/Cur_UpDown.png");
                    ++this.loadStep;
                    break;
                case 5:
                    this.shopImage = Image.createImage("/Shop.png");
                    ++this.loadStep;
                    break;
                case 6:
                    this.fightImage = Image.createImage("/Fight.png");
                    ++this.loadStep;
                    break;
                case 7:
                    this.attCommandImage = Image.createImage("/AttCommand.png");
                    ++this.loadStep;
                    break;
                case 8:
                    this.dateFrameImage = Image.createImage("/Date_Kuang.png");
                    ++this.loadStep;
                    break;
                case 9:
                    this.numberImage = Image.createImage("/Num_Date.png");
                    ++this.loadStep;
                    break;
                case 10:
                    this.dampFrameImage = Image.createImage("/DampKuang.png");
                    ++this.loadStep;
                    break;
                case 11:
                    this.dampInnerImage = Image.createImage("/DampInner.png");
                    ++this.loadStep;
                    break;
                case 12:
                    this.fruitPlateImage = Image.createImage("/Plate_Fruit.png");
                    ++this.loadStep;
                    break;
                case 13:
                    this.waterShopTxtImage = Image.createImage("/Water_Shop_Txt.png");
                    ++this.loadStep;
                    break;
                case 14:
                    this.boxImage = Image.createImage("/JGG_XX.png");
                    ++this.loadStep;
                    break;
                case 15:
                    this.panelImage = Image.createImage("/JGG_GN.png");
                    ++this.loadStep;
                    break;
                case 16:
                    this.itemImage = Image.createImage("/Item.png");
                    ++this.loadStep;
                    break;
                case 17:
                    this.sellWomenImage = Image.createImage("/Sell_women.png");
                    ++this.loadStep;
                    break;
                case 18:
                    this.bloodFrameImage = Image.createImage("/Blood_Kuang.png");
                    ++this.loadStep;
                    break;
                case 19:
                    ++this.loadStep;
                    break;
                case 20:
                    this.rpsImage = Image.createImage("/CaiQuan.png");
                    ++this.loadStep;
                    break;
                case 21:
                    this.skillTxtImage = Image.createImage("/Txt_Skill.png");
                    ++this.loadStep;
                    break;
                case 22:
                    this.waterCupImage = Image.createImage("/WaterCup.png");
                    ++this.loadStep;
                    break;
                case 23:
                    this.woodImage = Image.createImage("/Wood.png");
                    ++this.loadStep;
                    break;
                case 24:
                    this.yesNoImage = Image.createImage("/Yesorno.png");
                    ++this.loadStep;
                    break;
                case 25:
                    this.eyeImage = Image.createImage("/Eye.png");
                    ++this.loadStep;
                    break;
                case 26:
                    this.woodBeImage = Image.createImage("/Wood_Be.png");
                    ++this.loadStep;
                    break;
                case 27:
                    this.moneyFrameImage = Image.createImage("/MoneyKuang.png");
                    ++this.loadStep;
                    break;
                case 28:
                    this.hurtNumberImage = Image.createImage("/Num_Hurt.png");
                    ++this.loadStep;
                    break;
                case 29:
                    this.waterAniImage = Image.createImage("/WaterAni.png");
                    ++this.loadStep;
                    break;
                case 30:
                    // Setup follows the image steps because initItems needs the fruit plate, item
                    // and seller sheets from steps 12, 16 and 17.
                    this.initPlayerData();
                    ++this.loadStep;
                    break;
                case 31:
                    this.initItems();
                    ++this.loadStep;
                    break;
                case 32:
                    this.initSkills();
                    ++this.loadStep;
                    break;
                case 33:
                    this.initMales();
                    // With a save present, the stored ints are read now, before the readers in
                    // steps 34 to 38 use them.
                    if(this.ready) {
                        this.loadBuffer = SaveStore.load();
                    }
                    ++this.loadStep;
                    break;
                case 34:
                    if(this.ready) {
                        // When loading, loadGameMinute runs on five frames, counted by
                        // loadReadStep, and a sixth frame advances past step 34. A new game writes
                        // the fresh state instead, and each save method advances loadStep itself.
                        if(this.loadReadStep >= 5) {
                            ++this.loadStep;
                            break;
                        }
                        this.loadGameMinute();
                        break;
                    }
                    this.saveGameMinute();
                    break;
                case 35:
                    if(this.ready) {
                        // Each reader and writer advances loadStep on its own, so each of these
                        // steps takes one frame.
                        this.loadBag();
                        break;
                    }
                    this.saveBag();
                    break;
                case 36:
                    if(this.ready) {
                        this.loadMales();
                        break;
                    }
                    this.saveMales();
                    break;
                case 37:
                    if(this.ready) {
                        this.loadSkillsAndEggs();
                        break;
                    }
                    this.saveSkillsAndEggs();
                    break;
                case 38:
                    if(this.ready) {
                        this.loadFarmState();
                        break;
                    }
                    this.saveFarmState();
                    break;
                case 39:
                    if(this.ready) {
                        ++this.loadStep;
                        break;
                    }
                    // Only a new game writes the buffer, so its starting state is saved right
                    // away.
                    SaveStore.save(this.saveBuffer);
                    ++this.loadStep;
                    break;
                case 40:
                    // saveIndex returns to 0 so that the next saveAll writes from the start.
                    this.saveIndex = 0;
                    ++this.loadStep;
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    ++this.loadStep;
                    break;
                case 49:
                    // The music starts once everything has been built.
                    if(SoundManager.enabled) {
                        MainCanvas.sound.stop();
                        MainCanvas.sound.play("/Feed.mid", "audio/midi", -1, true);
                    }
                    ++this.loadStep;
                    break;
                case 50:
                    ++this.loadStep;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("LoadRes Error!-->").append(this.loadStep).append(" ").append(e.getMessage()).toString());
        }
    }

    /**
     * Drops every image reference so the memory can be reclaimed. The images must be loaded again
     * before the play screen is drawn.
     */
    public final void releaseImages() {
        this.backgroundImage = null;
        this.feedBreedImage = null;
        this.menuTextImage = null;
        this.arrowImage = null;
        this.cursorImage = null;
        this.shopImage = null;
        this.fightImage = null;
        this.attCommandImage = null;
        this.dateFrameImage = null;
        this.numberImage = null;
        this.dampFrameImage = null;
        this.dampInnerImage = null;
        this.fruitPlateImage = null;
        this.waterShopTxtImage = null;
        this.boxImage = null;
        this.panelImage = null;
        this.itemImage = null;
        this.sellWomenImage = null;
        this.bloodFrameImage = null;
        this.rpsImage = null;
        this.skillTxtImage = null;
        this.waterCupImage = null;
        this.woodImage = null;
        this.yesNoImage = null;
        this.eyeImage = null;
        this.woodBeImage = null;
        this.moneyFrameImage = null;
        this.hurtNumberImage = null;
        this.waterAniImage = null;
    }

    /**
     * Ticks the 600-frame cycle. Frame 250 heals each beetle by 1 and frame 300 adds 1 energy.
     * Frame 0 adds 5 of each, plus foodStore.hp + 5 more hp while food is out, and advances the
     * game minute. Example: food with hp 10 gives 5 + 15 = 20 hp at each wrap.
     */
    private void updateTimers() {
        ++this.frameTick;
        this.frameTick %= 600;

        int i;
        if(this.frameTick == 250) {
            for(i = 0; i < this.males.length; ++i) {
                if(this.males[i] != null) {
                    this.males[i].heal(1);
                }
            }
        }

        if(this.frameTick == 300) {
            for(i = 0; i < this.males.length; ++i) {
                if(this.males[i] != null) {
                    this.males[i].addEnergy(1);
                }
            }
        }

        if(this.frameTick == 0) {
            for(i = 0; i < this.males.length; ++i) {
                if(this.males[i] != null) {
                    this.males[i].heal(5);
                    this.males[i].addEnergy(5);
                    if(this.foodStore != null) {
                        this.males[i].heal(this.foodStore.hp + 5);
                    }
                }
            }
        }

        if(this.frameTick == 0) {
            ++this.gameMinute;
        }

    }

    /**
     * Runs after each draw. While any beetle lives or the game-over popup is still pending, it
     * applies the once-per-minute effects when frameTick is 0. Otherwise it raises the game-over
     * popup, whose playerDead flag keeps the first branch open on later frames.
     */
    private void updateGame() {
        this.updateTimers();
        if(this.males[0] != null || this.males[1] != null || this.males[2] != null || this.playerDead) {
            // Humidity drops by 2 on every 15th minute, such as minutes 15, 30 and 45.
            if(this.gameMinute % 15 == 0 && this.frameTick == 0) {
                this.humidity -= 2;
            }

            // Everything below runs once per game minute.
            if(this.frameTick != 0) {
                return;
            }

            if(this.humidity < 50 && this.frameTick == 0) {
                for(int i = 0; i < this.males.length; ++i) {
                    if(this.males[i] != null) {
                        this.males[i].damage(1);
                        this.males[i].drainEnergy(1);
                    }
                }
            }

            if(this.larva != null) {
                this.larva.updateElapsed(this.gameMinute);
            }

            // Hatching fills the first empty slot. If all three slots are full, the larva is
            // removed without adding a beetle.
            if(this.larva != null && this.larva.getElapsedMinutes() >= 732) {
                for(int i = 0; i < this.males.length; ++i) {
                    if(this.males[i] == null) {
                        this.males[i] = new Beetle();
                        break;
                    }
                }

                this.larva.releaseImages();
                this.larva = null;
                System.gc();
            }

            if(this.foodStore != null) {
                byte amoutMale = 0;

                for(byte i = 0; i < this.males.length; ++i) {
                    if(this.males[i] != null) {
                        ++amoutMale;
                    }
                }

                // j is the number of hours since the food was placed and k is the percent left,
                // with each beetle eating one unit per hour. Example: a total of 20, 5 hours and 2
                // beetles leave (20 - 10) * 100 / 20 = 50, which gives size 1. getTotalEffect must
                // not be 0.
                int j = this.gameMinute / 60 - this.foodStore.storeHour;
                System.out.println(new StringBuffer().append("食物存放时间:").append(this.foodStore.storeHour).toString());
                int k = (this.foodStore.getTotalEffect() - j * amoutMale) * 100 / this.foodStore.getTotalEffect();
                byte size = 0;
                if(k >= 75) {
                    size = 0;
                } else if(k >= 50) {
                    size = 1;
                } else if(k >= 25) {
                    size = 2;
                } else {
                    size = 3;
                }

                this.foodStore.setSlotIndex(size);
                // Below 25 percent the food is removed.
                if(this.foodStore.slotIndex == 3) {
                    this.foodStore = null;
                    System.gc();
                }
            }

        } else {
            this.popupText = "甲蟲死亡,遊戲結束!";
            this.popupVisible = true;
            this.playerDead = true;
            this.stepCounter = 0;
        }
    }

    /**
     * The save buffer is one flat int array written in a fixed order. It holds 1 minute value, 14
     * bag pairs (28), 3 beetle records of 11 (33), 3 skill pairs (6), 1 female flag, 1 larva start,
     * 3 cooldowns, 4 food fields, humidity and money, for 79 ints. The load methods read saveIndex
     * in exactly this order, so any change here must be mirrored there.
     */
    public final void saveGameMinute() {
        // The save time is the wall clock in milliseconds, kept as text.
        long currentTime = System.currentTimeMillis();
        saveTimeText = String.valueOf(currentTime);
        this.saveBuffer[this.saveIndex] = this.gameMinute;
        ++this.saveIndex;
        // Incrementing loadStep lets the loading steps call this once and move on.
        ++this.loadStep;
    }

    /**
     * Writes 14 id and count pairs on every call, padding with -1, so the layout has a fixed size.
     * The bag's merge by id keeps it within 14 entries.
     */
    public final void saveBag() {
        for(int i = 0; i < 14; ++i) {
            ItemData currentItem;
            if(i < this.bag.size()) {
                currentItem = (ItemData)this.bag.elementAt(i);
                this.saveBuffer[this.saveIndex] = currentItem.id;
                this.saveBuffer[this.saveIndex + 1] = currentItem.num;
            } else {
                this.saveBuffer[this.saveIndex] = -1;
                this.saveBuffer[this.saveIndex + 1] = -1;
            }

            this.saveIndex += 2;
        }

        ++this.loadStep;
    }

    /**
     * Writes 11 ints per slot in slot order: the slot index, attack, defense, experience, hp, max
     * hp, energy, center x and y, level and state. An empty slot gets eleven -1 values.
     */
    public final void saveMales() {
        System.out.println(new StringBuffer().append("甲虫数据开始 index:").append(this.saveIndex).toString());

        for(int i = 0; i < this.males.length; ++i) {
            if(this.males[i] != null) {
                System.out.println(new StringBuffer().append("甲虫k:").append(i).toString());
                this.saveBuffer[this.saveIndex + 0] = i;
                this.saveBuffer[this.saveIndex + 1] = this.males[i].attack;
                this.saveBuffer[this.saveIndex + 2] = this.males[i].defense;
                this.saveBuffer[this.saveIndex + 3] = this.males[i].experience;
                this.saveBuffer[this.saveIndex + 4] = this.males[i].hp;
                this.saveBuffer[this.saveIndex + 5] = this.males[i].maxHp;
                this.saveBuffer[this.saveIndex + 6] = this.males[i].energy;
                this.saveBuffer[this.saveIndex + 7] = this.males[i].getCenterX();
                this.saveBuffer[this.saveIndex + 8] = this.males[i].getCenterY();
                this.saveBuffer[this.saveIndex + 9] = this.males[i].level;
                this.saveBuffer[this.saveIndex + 10] = this.males[i].state;
            } else {
                this.saveBuffer[this.saveIndex + 0] = -1;
                this.saveBuffer[this.saveIndex + 1] = -1;
                this.saveBuffer[this.saveIndex + 2] = -1;
                this.saveBuffer[this.saveIndex + 3] = -1;
                this.saveBuffer[this.saveIndex + 4] = -1;
                this.saveBuffer[this.saveIndex + 5] = -1;
                this.saveBuffer[this.saveIndex + 6] = -1;
                this.saveBuffer[this.saveIndex + 7] = -1;
                this.saveBuffer[this.saveIndex + 8] = -1;
                this.saveBuffer[this.saveIndex + 9] = -1;
                this.saveBuffer[this.saveIndex + 10] = -1;
            }

            this.saveIndex += 11;
        }

        ++this.loadStep;
    }

    /**
     * Writes a type and success-rate pair for each skill, then the female marker and the larva's
     * start minute, using -1 for none.
     */
    public final void saveSkillsAndEggs() {
        for(int i = 0; i < this.skills.length; ++i) {
            this.saveBuffer[this.saveIndex + 0] = this.skills[i].skillType;
            this.saveBuffer[this.saveIndex + 1] = this.skills[i].successRate;
            this.saveIndex += 2;
        }

        // A female is stored only as a marker, so none of its internal state is written.
        if(this.female != null) {
            this.saveBuffer[this.saveIndex] = 88;
        }
        else {
            this.saveBuffer[this.saveIndex] = -1;
        }

        ++this.saveIndex;
        if(this.larva != null) {
            this.saveBuffer[this.saveIndex] = this.larva.startTime;
        } else {
            this.saveBuffer[this.saveIndex] = -1;
        }

        ++this.saveIndex;
        ++this.loadStep;
    }

    /**
     * Writes the three cooldowns, the four food fields or four -1 values, then humidity and money:
     * 9 ints on every call, so later offsets stay fixed.
     */
    public final void saveFarmState() {
        for(int i = 0; i < this.cooldowns.length; ++i) {
            this.saveBuffer[this.saveIndex] = this.cooldowns[i];
            ++this.saveIndex;
        }

        if(this.foodStore != null) {
            this.saveBuffer[this.saveIndex + 0] = this.foodStore.id;
            ++this.saveIndex;
            this.saveBuffer[this.saveIndex + 0] = this.foodStore.storeHour;
            System.out.println(new StringBuffer().append("寫入的食物 存放时间:").append(this.foodStore.storeHour).toString());
            ++this.saveIndex;
            this.saveBuffer[this.saveIndex + 0] = this.foodStore.usedCount;
            System.out.println(new StringBuffer().append("寫入的食物 存放數量:").append(this.foodStore.usedCount).toString());
            ++this.saveIndex;
            this.saveBuffer[this.saveIndex + 0] = this.foodStore.slotIndex;
            ++this.saveIndex;
        } else {
            this.saveBuffer[this.saveIndex + 0] = -1;
            ++this.saveIndex;
            this.saveBuffer[this.saveIndex + 0] = -1;
            ++this.saveIndex;
            this.saveBuffer[this.saveIndex + 0] = -1;
            ++this.saveIndex;
            this.saveBuffer[this.saveIndex + 0] = -1;
            ++this.saveIndex;
        }

        this.saveBuffer[this.saveIndex + 0] = this.humidity;
        ++this.saveIndex;
        this.saveBuffer[this.saveIndex + 0] = this.money;
        ++this.saveIndex;
        ++this.loadStep;
    }

    /**
     * Writes the whole record in the fixed order and stores it. saveIndex must be 0 on entry, and
     * it is 0 again on return.
     */
    public final boolean saveAll() {
        this.saveGameMinute();
        this.saveBag();
        this.saveMales();
        this.saveSkillsAndEggs();
        this.saveFarmState();
        SaveStore.save(this.saveBuffer);
        ++this.loadStep;
        this.saveIndex = 0;
        return true;
    }

    /**
     * Called once per loading frame until loadReadStep reaches 5. Steps 0 to 2 only wait, step 3
     * adds real play time at one minute per 60000 ms, and step 4 adds the stored minute. Starting
     * from 1, a stored 500 and 120000 ms give 1 + 2 + 500 = 503.
     */
    public final void loadGameMinute() {
        System.out.println(new StringBuffer().append("test-->      ").append(this.loadReadStep).toString());
        switch(this.loadReadStep) {
            case 0:
                ++this.loadReadStep;
                break;
            case 1:
                ++this.loadReadStep;
                break;
            case 2:
                ++this.loadReadStep;
                break;
            case 3:
                this.gameMinute += (int)(playTimeMillis / 60000L);
                ++this.loadReadStep;
                break;
            case 4:
                this.gameMinute += this.loadBuffer[this.saveIndex];
                ++this.saveIndex;
                ++this.loadReadStep;
        }

    }

    /**
     * Rebuilds the bag from 14 stored pairs and skips ids of -1. Each id indexes the catalog, and
     * addToBag merges any repeated ids.
     */
    public final void loadBag() {
        for(int i = 0; i < 14; i+= 1) {
            if(this.loadBuffer[this.saveIndex] != -1) {
                this.addToBag(this.copyItem(this.items[this.loadBuffer[this.saveIndex]]), this.loadBuffer[this.saveIndex + 1]);
            }
            else {
                System.out.println(new StringBuffer().append("第").append(i).append("格没有道具！").toString());
            }
            this.saveIndex += 2;
        }

        ++this.loadStep;
    }

    /**
     * Each record's first int is its slot, so every beetle returns to its saved slot. hp and max
     * hp are set directly and the other fields through setters. The first filled slot then becomes
     * the selected beetle.
     */
    public final void loadMales() {
        for(int i = 0; i < this.males.length; ++i) {
            if(this.loadBuffer[this.saveIndex] != -1) {
                System.out.println(new StringBuffer().append("甲虫k:").append(this.loadBuffer[this.saveIndex]).toString());
                this.males[this.loadBuffer[this.saveIndex]] = new Beetle();
                this.males[this.loadBuffer[this.saveIndex]].setAttack(this.loadBuffer[this.saveIndex + 1]);
                this.males[this.loadBuffer[this.saveIndex]].setDefense(this.loadBuffer[this.saveIndex + 2]);
                this.males[this.loadBuffer[this.saveIndex]].setExperience(this.loadBuffer[this.saveIndex + 3]);
                this.males[this.loadBuffer[this.saveIndex]].hp = this.loadBuffer[this.saveIndex + 4];
                this.males[this.loadBuffer[this.saveIndex]].maxHp = this.loadBuffer[this.saveIndex + 5];
                this.males[this.loadBuffer[this.saveIndex]].setEnergy(this.loadBuffer[this.saveIndex + 6]);
                this.males[this.loadBuffer[this.saveIndex]].setCenter(this.loadBuffer[this.saveIndex + 7], this.loadBuffer[this.saveIndex + 8]);
                this.males[this.loadBuffer[this.saveIndex]].setLevel(this.loadBuffer[this.saveIndex + 9]);
                this.males[this.loadBuffer[this.saveIndex]].setState(this.loadBuffer[this.saveIndex + 10]);
            } else {
                System.out.println("没有甲虫");
            }

            this.saveIndex += 11;
        }

        for(byte i = 0; i < this.males.length; ++i) {
            if(this.males[i] != null) {
                this.currentMaleIndex = i;
                System.out.println(new StringBuffer().append("bytMaleIndex :").append(this.currentMaleIndex).toString());
                this.currentMale = this.males[i];
                break;
            }
        }

        ++this.loadStep;
    }

    /**
     * Only each skill's success rate is restored. The stored skillType in the first slot of each
     * pair is stepped over, because the skill objects already exist from initSkills.
     */
    public final void loadSkillsAndEggs() {
        for(int i = 0; i < this.skills.length; ++i) {
            this.skills[i].successRate = this.loadBuffer[this.saveIndex + 1];
            this.saveIndex += 2;
        }

        // 88 is the mark saveSkillsAndEggs writes when a female exists; anything else means no
        // female.
        if(this.loadBuffer[this.saveIndex] == 88) {
            this.female = new FemaleInsect();
        }

        ++this.saveIndex;
        if(this.loadBuffer[this.saveIndex] != -1) {
            this.larva = new Larva();
            // Restores the start minute; loadFarmState later refreshes the elapsed time from the
            // loaded clock.
            this.larva.startTime = this.loadBuffer[this.saveIndex];
        } else {
            System.out.println("没有卵!");
        }

        ++this.saveIndex;
        ++this.loadStep;
    }

    /**
     * Reads the three cooldown values, the four food fields (a -1 id skips all four), humidity and
     * money, in the order saveFarmState wrote them.
     */
    public final void loadFarmState() {
        for(int i = 0; i < this.cooldowns.length; ++i) {
            this.cooldowns[i] = this.loadBuffer[this.saveIndex];
            ++this.saveIndex;
        }

        if(this.loadBuffer[this.saveIndex + 0] != -1) {
            // The food copy is built from the catalog by id and laid out small, as useItem does.
            this.foodStore = this.copyItem(this.items[this.loadBuffer[this.saveIndex + 0]]);
            this.foodStore.setSmallLayout();
            ++this.saveIndex;
            this.foodStore.storeHour = this.loadBuffer[this.saveIndex + 0];
            ++this.saveIndex;
            this.foodStore.usedCount = this.loadBuffer[this.saveIndex + 0];
            System.out.println(new StringBuffer().append("讀取的食物 存放數量:").append(this.loadBuffer[this.saveIndex + 0]).toString());
            ++this.saveIndex;
            this.foodStore.setSlotIndex(this.loadBuffer[this.saveIndex + 0]);
            ++this.saveIndex;
        } else {
            // With no food stored, the four -1 values are skipped together.
            this.saveIndex += 4;
        }

        // humidity is read before the bag check below, which can override it.
        this.humidity = this.loadBuffer[this.saveIndex + 0];

        byte i;
        ItemData itemu=null;
        for(i = 0; i < this.bag.size(); ++i) 
        {
            itemu = (ItemData)this.bag.elementAt(i);
            // Having item 7 in the bag overrides the saved humidity and sets it to full.
            if(itemu.id == 7) 
            {
                this.humidity = 100;
                break;
            }
        }

        ++this.saveIndex;
        // A negative stored value leaves the 2000 that initPlayerData set.
        this.setMoney(this.loadBuffer[this.saveIndex]);
        ++this.saveIndex;
        System.out.println(new StringBuffer().append("GameMinute:").append(this.gameMinute).toString());
        if(this.larva != null) {
            // Needs the gameMinute from loadGameMinute, which runs at loading step 34, before this
            // method runs at step 38.
            this.larva.updateElapsed(this.gameMinute);
        }

        ++this.loadStep;
    }

}
