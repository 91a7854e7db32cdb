/*
 * Persists the game state as one text record in a record store: a comma-separated list of integers
 * followed by a save time text. save writes or overwrites that single record, hasSave reports
 * whether it exists, and load parses dataLength integers back and sets GameScreen.playTimeMillis
 * to the time since the stored stamp. Writer and reader must agree on the count, since load reads
 * exactly dataLength values.
 */
import javax.microedition.rms.RecordStore;

public final class SaveStore
{
  /**
   * Number of integers load parses; the array given to save must have this length for the stamp to
   * line up.
   */
  public static int dataLength = 79;

  public static final void save(int[] data)
  {
    System.out.println("arr.length;" + data.length);
    System.out.println("arr;" + data[(data.length - 1)]);

    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < data.length; i++) {
      buffer.append(data[i]);

      if (i != data.length - 1) {
        buffer.append(',');
      }
    }

    // The extra comma separates the last value from the time text, so {3,7} with text "1234" gives
    // "3,7,1234".
    buffer.append(',');
    buffer.append(GameScreen.saveTimeText);

    String gameData = buffer.toString();
    System.out.println("SAVE -> gameData = " + gameData);
    try
    {
      RecordStore store = RecordStore.openRecordStore("BeetleKingII_TaiWan", true);
      byte[] bytes = gameData.getBytes();
      int recordCount = store.getNumRecords();
      // Record ids start at 1, so the first save adds record 1 and later saves overwrite it,
      // keeping the store at one record.
      if (recordCount == 0)
      {
        store.addRecord(bytes, 0, bytes.length);
      }
      else
      {
        store.setRecord(1, bytes, 0, bytes.length);
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * True when the store exists and holds the saved record.
   */
  public static final boolean hasSave()
  {
    try {
      String[] storeNames;
      if ((((storeNames = RecordStore.listRecordStores()) == null) || (storeNames.length == 0)))
      {
        System.out.println("RMS 记录列表 为空 或 长度为0");
        return false;
      }
      for (int i = 0; i < storeNames.length; i++) {
        if (storeNames[i].equals("BeetleKingII_TaiWan")) {
          RecordStore store = RecordStore.openRecordStore("BeetleKingII_TaiWan", false);
          int recordCount = store.getNumRecords();
          store.closeRecordStore();
          // Only a store holding exactly one record counts as a save, matching what save writes.
          return recordCount == 1;
        }
      }
      System.out.println("RMS 记录列表 无 Record 记录");
      return false;
    } catch (Exception e) {
    }
    return false;
  }

  public static final int[] load()
  {
    String str = "";
    try
    {
      RecordStore store = RecordStore.openRecordStore("BeetleKingII_TaiWan", false);
      if (store.getNumRecords() == 1)
      {
        byte[] bytes = store.getRecord(1);
        str = new String(bytes);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
    int comma = 0;
    int j = 0;
    int start = 0;
    int[] data = new int[dataLength];
    // Each pass takes the text between start and the next comma and moves start past that comma;
    // for "3,7,1234" with two values this yields 3 and 7 and leaves start at "1234".
    for (int index = 0; index < data.length; index++) {
      comma = str.indexOf(",", comma);
      String value;
      if (index == data.length - 1)
      {
        value = str.substring(start, str.indexOf(",", comma));
      } else {
        value = str.substring(start, comma);
      }
      System.out.println("i" + index);
      System.out.println("value: " + value);
      data[index] = Integer.parseInt(value);
      start = ++comma;
    }

    // The field after the data values is the saved time stamp
    String timeText = str.substring(start, str.length());
    // The stamp must be a decimal long; its difference from the current clock in milliseconds
    // becomes the elapsed time.
    GameScreen.playTimeMillis = (System.currentTimeMillis() - Long.parseLong(timeText));
    System.out.println("消耗时间：" + GameScreen.playTimeMillis);
    return data;
  }
}
