/*
 * Tracks which device keys are held as bits of one integer, where bit i stands for the i-th key
 * code read from the "/key" resource. Key events call pressKey and releaseKey with raw codes; game
 * logic tests bit masks with isKeyHeld, or with consumeKey, which also clears them so one press is
 * acted on once. loadKeyCodes must run first, because until then the table is empty and every key
 * is ignored.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class KeyInput
{
  /**
   * Bit set of held keys; bit i matches keyCodes[i]. Java masks the shift count to five bits, so
   * only the first 32 codes get distinct bits.
   */
  private static int keyState = 0;

  private static int keyIndex = 0;

  public static int keyCount = 0;
  private static int[] keyCodes = new int[0];

  public static final void pressKey(int keyCode) {
    // Codes not in the table give -1 and leave the state unchanged.
    keyIndex = findKeyIndex(keyCode);
    if (keyIndex == -1) return;
    keyState |= 1 << keyIndex;
  }

  public static final void releaseKey(int keyCode) {
    keyIndex = findKeyIndex(keyCode);
    if (keyIndex == -1) return;
    // XOR with all ones inverts the mask, so this clears only this key's bit.
    keyState &= (1 << keyIndex ^ 0xFFFFFFFF);
  }

  private static int findKeyIndex(int keyCode) {
    for (int i = 0; i < keyCount; i++) {
      if (keyCode == keyCodes[i]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Takes a bit mask, not a raw code: 1 << 2 tests the third loaded code, and a mask with several
   * bits is true when any of them is held.
   */
  public static final boolean isKeyHeld(int keycode)
  {
    if ((keycode & keyState) != 0) {
      return true;
    }
    return false;
  }

  public static final boolean consumeKey(int keycode)
  {
    if ((keycode & keyState) != 0)
    {
      // Clears every bit of the mask, held or not, so the next call returns false until a new
      // press sets it again.
      keyState &= (keycode ^ 0xFFFFFFFF);
      return true;
    }
    return false;
  }

  public final void loadKeyCodes()
  {
    String[] codeName = { "UP", "DOWN", "LEFT", "RIGHT", "LEFT_SOFT", "RIGHT_SOFT", "ENTER", "* ", "# ", "NUM_0", "NUM_1", "NUM_2", "NUM_3", "NUM_4", "NUM_5", "NUM_6", "NUM_7", "NUM_8", "NUM_9" };
    String initText = null;
    InputStream resourceStream = getClass().getResourceAsStream("/key");
    DataInputStream dataStream = new DataInputStream(resourceStream);
    try
    {
      // Resource layout: a UTF string, an int count, then that many int key codes in table order.
      initText = dataStream.readUTF();
      keyCount = dataStream.readInt();
      keyCodes = new int[keyCount];
      for (int i = 0; i < keyCount; i++) {
        keyCodes[i] = dataStream.readInt();
      }

      dataStream.close();
      if (GameMIDlet.emulatorFlag)
      {
        System.out.println(">>>START");
        System.out.println("INIT:" + initText);
        System.out.println("EMUL:" + GameMIDlet.platform);
        System.out.println("KEY_LEN:" + keyCount);
        System.out.println("SCR_W:" + 240);
        System.out.println("SCR_H:" + 320);
        for (int j = 0; j < keyCount; j++) {
          System.out.println(codeName[j] + ":" + keyCodes[j]);
        }
        System.out.println(">>>OVER");
      }
    } catch (IOException e) {
      System.out.println("ReadCode Error!" + e.getMessage());
    } finally {
      System.gc();
    }
  }
}
