/*
 * Describes one shop item by numeric id: the constructor fills its name, description, stat and
 * price values and its sprite-sheet cell from a fixed table, then sets the large screen position.
 * Game code can move the item between three fixed screen positions, pick a horizontal frame with a
 * slot index, and count uses whose total effect scales with a per-use amount. draw cuts the chosen
 * cell out of the shared image by clipping to a box around the centre point and shifting the whole
 * image under it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemData
{
  /**
   * Shared sprite sheet; each item shows only its own width by height cell from it.
   */
  public Image image;
  public String name;
  public String description;
  public int id;
  public int usedCount;
  public int storeHour;
  /**
   * Amount added per use in getTotalEffect; only ids 0 to 3 set it, and the rest keep zero.
   */
  public int effectPerStep;
  /**
   * Together with centerY, the screen point the item is drawn centred on, set by the layout
   * methods.
   */
  public int centerX;
  public int centerY;
  /**
   * Together with offsetY, the top-left of the item's first frame within the image; further frames
   * lie to the right, one width apart.
   */
  public int offsetX;
  public int offsetY;
  public int width;
  public int height;
  public int attack;
  public int hp;

  public int hpMax;
  public int price;
  public int num;
  public int money;
  public int slotIndex;
  public int hpRestore;

  public ItemData(Image img, int id)
  {
    this.id = id;
    this.image = img;

    loadItemData();

    // Layout is set after loading, so every new item starts at the large position until a caller
    // switches it.
    setLargeLayout();
  }

  public final void setLargeLayout()
  {
    this.centerX = 120;
    this.centerY = 250;
  }

  public final void setMediumLayout()
  {
    this.centerX = 120;
    this.centerY = 160;
  }

  public final void setSmallLayout()
  {
    this.centerX = 45;
    this.centerY = 115;
  }

  private void loadItemData() {
    // Ids outside 0 to 13 match no case, leaving the text fields null and every number zero.
    // Fields a case does not set also stay zero, so id 6, for example, has hp 0 and no per-use
    // effect.
    switch (this.id)
    {
    case 0:
      this.name = "水果切片"; this.description = "餵食用，一片只能放置一天並供應一隻甲蟲。"; this.hp = 5; this.price = 100; this.num = 5; this.money = 1; this.effectPerStep = 24; this.offsetX = 0; this.offsetY = 47; this.width = 31; this.height = 35; break;
    case 1:
      this.name = "水果切片"; this.description = "餵食用，一片只能放置一天並供應一隻甲蟲。"; this.hp = 5; this.price = 100; this.num = 5; this.money = 1; this.effectPerStep = 24; this.offsetX = 0; this.offsetY = 83; this.width = 40; this.height = 34; break;
    case 2:
      this.name = "水果切片"; this.description = "餵食用，一片只能放置一天並供應一隻甲蟲。"; this.hp = 5; this.price = 100; this.num = 5; this.money = 1; this.effectPerStep = 24; this.offsetX = 0; this.offsetY = 117; this.width = 40; this.height = 35; break;
    case 3:
      this.name = "果凍"; this.description = "餵食用，一塊可以放置三天並供應一隻甲蟲。"; this.hp = 10; this.price = 200; this.num = 1; this.money = 2; this.effectPerStep = 72; this.offsetX = 0; this.offsetY = 0; this.width = 52; this.height = 47; break;
    case 4:
      this.name = "體力回復劑"; this.description = "可以馬上回復體力+50。"; this.hp = 50; this.price = 500; this.num = 1; this.money = 2; this.offsetX = 40; this.offsetY = 0; this.width = 40; this.height = 71; break;
    case 5:
      this.name = "強力營養劑"; this.description = "可以馬上回復體力並增加體力上限值5,回復體力+100。"; this.hp = 100; this.hpMax = 5; this.price = 1000; this.num = 1; this.money = 5; this.offsetX = 80; this.offsetY = 0; this.width = 22; this.height = 71; break;
    case 6:
      this.name = "噴水罐"; this.description = "每天看到溼度不足時都要噴灑一次。"; this.price = 300; this.num = 1; this.money = 3; this.offsetX = 124; this.offsetY = 0; this.width = 39; this.height = 83; break;
    case 7:
      this.name = "自動灑水器"; this.description = "每日會自動噴水，不用每天手動灑水。"; this.price = 5000; this.num = 1; this.money = 10; this.offsetX = 163; this.offsetY = 3; this.width = 76; this.height = 99; break;
    case 8:
      this.name = "動能促進劑"; this.description = "可以馬上提升攻擊力的藥劑。攻擊力+10。吃1罐( 攻擊力70+10 ) 吃2罐(70+20) 3罐(70+30) 以此類推。"; this.attack = 10; this.price = 2000; this.num = 1; this.money = 3; this.offsetX = 0; this.offsetY = 0; this.width = 40; this.height = 71; break;
    case 9:
      this.name = "狂暴劑"; this.description = "利用費洛蒙所產生攻擊力增強藥劑，注意！本劑對體力<50的甲蟲會造成死亡。"; this.attack = 30; this.hp = -50; this.price = 5000; this.num = 1; this.money = 5; this.offsetX = 102; this.offsetY = 0; this.width = 22; this.height = 61; break;
    case 10:
      this.name = "借母蟲"; this.description = "交配專用，母蟲交配後會在培養箱裡產下1~3顆卵。"; this.price = 3000; this.num = 1; this.money = 5; this.offsetX = 0; this.offsetY = 0; this.width = 114; this.height = 91; break;
    case 11:
      this.name = "腐質土"; this.description = "專用來培育兜蟲及金龜幼蟲，沒購買的話，就算產下卵也會孵不出幼蟲。"; this.price = 500; this.num = 1; this.money = 10; this.offsetX = 91; this.offsetY = 102; this.width = 100; this.height = 40; break;
    case 12:
      this.name = "培養木"; this.description = "專用來培育鍬形蟲幼蟲，沒購買的話，就算產下卵也會孵不出幼蟲。"; this.price = 500; this.num = 1; this.money = 10; this.offsetX = 0; this.offsetY = 71; this.width = 91; this.height = 59; break;
    case 13:
      this.name = "生命回復劑"; this.description = "可以馬上回復生命+50。"; this.hpRestore = 50; this.price = 500; this.num = 1; this.money = 2; this.offsetX = 40; this.offsetY = 0; this.width = 40; this.height = 71; break;
    default:
      break;
    }
  }

  public final void addUsedCount(int count) {
    this.usedCount += count;
  }

  public final int getTotalEffect()
  {
    // For example, id 3 has effectPerStep 72, so after addUsedCount(2) this returns 144; ids
    // without effectPerStep always return 0.
    return this.usedCount * this.effectPerStep;
  }

  public final void setSlotIndex(int slotIndex)
  {
    if (this.slotIndex == slotIndex)
    {
      return;
    }

    this.slotIndex = slotIndex;
  }

  public final void draw(Graphics g)
  {
    // The clip is the width by height box centred on (centerX, centerY); for id 1 at the large
    // layout that is x 100, y 233, 40 by 34.
    g.setClip(this.centerX - this.width / 2, this.centerY - this.height / 2, this.width, this.height);

    // Shifts the image so the cell at (offsetX + slotIndex*width, offsetY) falls inside the clip:
    // for id 1 with slotIndex 2 the image goes to x 20, y 150, putting image column 80 at screen x
    // 100. Anchor 0 means top-left.
    g.drawImage(this.image, this.centerX - this.offsetX - this.width / 2 - this.slotIndex * this.width, this.centerY - this.offsetY - this.height / 2, 0);

    // Restores a full 240 by 320 clip so later drawing is not cut to this item's box.
    g.setClip(0, 0, 240, 320);
  }

  /**
   * Prints the summary to the console as well as returning it.
   */
  public final String toString() {
    String str = "*****\n";
    str = str + this.name + "\n";
    str = str + "ID:" + this.id + "\n";
    str = str + this.description + "\n";
    str = str + "Att:" + this.attack + "\n";
    str = str + "Hp:" + this.hp + "\n";
    str = str + "HpMax:" + this.hpMax + "\n";
    str = str + "Price:" + this.price + "\n";
    str = str + "Num:" + this.num + "\n";
    str = str + "Money:" + this.money + "\n";
    str = str + "*****";
    System.out.println(str);
    return str;
  }
}
