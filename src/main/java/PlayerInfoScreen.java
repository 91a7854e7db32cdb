/*
 * Builds a form asking for a name and a phone number and handles its two commands. Upload checks
 * both fields, showing a one-second alert over the form when one is invalid, and otherwise sends
 * name, score and phone through GameMIDlet, stores the result text for ResultScreen and returns to
 * the main canvas. Back returns to the main canvas without sending. The score field has to be set
 * by the caller before upload.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PlayerInfoScreen
  implements CommandListener
{
  public Form infoForm = null;
  public TextField nameField = null;
  public TextField phoneField = null;
  public Alert alert = null;
  private Command uploadCommand;
  private Command backCommand;
  public String name = null;
  public String phone = null;

  public String score = null;
  public boolean uploadSucceeded = false;

  public PlayerInfoScreen()
  {
    this.infoForm = new Form("玩家信息");
    // Both fields take at most 10 characters; constraint 0 allows any text and 2 restricts the
    // second field to a phone number.
    this.nameField = new TextField("姓名：", "", 10, 0);
    this.phoneField = new TextField("電話號碼：", "", 10, 2);

    this.infoForm.append(this.nameField);
    this.infoForm.append(this.phoneField);
    // Types 4 and 2 are the MIDP OK and BACK command types.
    this.uploadCommand = new Command("上傳", 4, 0);
    this.backCommand = new Command("返回", 2, 0);
    this.infoForm.addCommand(this.uploadCommand);
    this.infoForm.addCommand(this.backCommand);
    this.infoForm.setCommandListener(this);
  }

  public final String getUploadResultText()
  {
    String str = null;
    if (!this.uploadSucceeded) str = "上傳失敗";
    else
      str = "上傳成功";
    return str;
  }

  public final void commandAction(Command c, Displayable d) {
    // Commands are told apart by label, so these strings must match the labels given in the
    // constructor.
    String label = c.getLabel();
    if (label.equals("上傳"))
    {
      this.name = this.nameField.getString();
      this.phone = this.phoneField.getString();

      if (this.name.equals(""))
      {
        this.alert = new Alert("提示");
        this.alert.setString("請輸入姓名!");
        this.alert.setTimeout(1000);
        // The alert's next screen is the form, so the user lands back on it to correct the input.
        GameMIDlet.instance.display.setCurrent(this.alert, this.infoForm); return;
      }

      // Accepts only ten characters starting with "09": "0912345678" passes, while "091234567" and
      // "0812345678" fail.
      if ((!this.phone.startsWith("09")) || (this.phone.length() != 10))
      {
        this.alert = new Alert("提示");
        this.alert.setString("電話號碼有誤!");
        this.alert.setTimeout(1000);
        GameMIDlet.instance.display.setCurrent(this.alert, this.infoForm); return;
      }

      this.uploadSucceeded = GameMIDlet.instance.submitScore(this.name, this.score, this.phone);

      System.out.println("上傳");

      // ResultScreen shows this message on the main canvas once messageVisible is set.
      ResultScreen.message = getUploadResultText();
      ResultScreen.messageVisible = true;
      GameMIDlet.instance.display.setCurrent(MainCanvas.getInstance());
    } else if (label.equals("返回")) {
      System.out.println("返回");
      GameMIDlet.instance.display.setCurrent(MainCanvas.getInstance());
    }
  }
}
