/*
 * Holds static device services: tone playback, vibration, settings and save slots in record
 * stores, and a queue of logical key events. The static initializer decodes every line of
 * /sound.txt into a Sound and sets the defaults, so everything is ready on first use. pushKeyGroup
 * maps a device key code to one or more logical keys and appends them to a ring buffer of 20
 * entries, which pollKey drains in order.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SoundManager
{
	  private static Sound[] sounds;
	  private static Sound currentSound;
	  public static boolean vibrationOn;
	  public static int soundMode;
	  public static final String[] recordStoreNames;
	  private static final int[] keyCodes;
	  private static final int[][] keyMappings;
	  private static int queueHead;
	  private static int queueTail;
	  private static int[] queue;

	  public static void setSoundMode(int mode)
	  {
	    soundMode = mode;
	  }

	  public static void setVibrationOn(boolean on)
	  {
	    vibrationOn = on;
	  }

	  /**
	   * Writes soundMode as an int and then vibrationOn as a boolean; importSettings reads them in
	   * the same order. Returns null if a write fails.
	   */
	  public static byte[] exportSettings()
	  {
	    byte[] data = null;
	    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	    DataOutputStream dataStream = new DataOutputStream(byteStream);
	    try
	    {
	      dataStream.writeInt(soundMode);
	      dataStream.writeBoolean(vibrationOn);
	      data = byteStream.toByteArray();
	      dataStream.close();
	      byteStream.close();
	    }
	    catch (Exception e)
	    {
	    }
	    return data;
	  }

	  /**
	   * If data is too short, fields read before the failure keep their new values and the rest
	   * stay as they were.
	   */
	  public static void importSettings(byte[] data)
	  {
	    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
	    DataInputStream dataStream = new DataInputStream(byteStream);
	    try
	    {
	      soundMode = dataStream.readInt();
	      vibrationOn = dataStream.readBoolean();
	      dataStream.close();
	      byteStream.close();
	    }
	    catch (Exception e)
	    {
	    }
	  }

	  // Each byte is stored as two letters, 'A' meaning a nibble of zero
	  private static Sound decodeSound(String encoded)
	  {
	    byte[] bytes = new byte[encoded.length() / 2];
	    int i = 0;
	    for (int j = 0; j < bytes.length; j++)
	      bytes[j] = (byte)((encoded.charAt(i++) - 'A' << 4) + (encoded.charAt(i++) - 'A'));
	    return new Sound(bytes, 1);
	  }

	  public static void playSound(int index, int loops)
	  {
	    if (soundMode == 0)
	      return;
	    // Only one sound plays at a time, and mode 0 silences all playback.
	    stopSound();
	    currentSound = sounds[index];
	    currentSound.play(loops);
	  }

	  public static void stopSound()
	  {
	    if (currentSound != null)
	    {
	      currentSound.stop();
	      currentSound = null;
	    }
	  }

	  public static void vibrate(int frequency, int duration)
	  {
	    if (!vibrationOn)
	      return;
	    DeviceControl.startVibra(frequency, duration);
	  }

	  /**
	   * slot counts from 1, so slot 1 opens the first store name. Returns null when the store has
	   * no record 1 or opening fails. The store is closed in its own try either way.
	   */
	  public static byte[] readRecord(int slot)
	  {
	    byte[] data = null;
	    RecordStore store = null;
	    try
	    {
	      store = RecordStore.openRecordStore(recordStoreNames[slot - 1], true);
	      data = store.getRecord(1);
	    }
	    catch (Exception e)
	    {
	    }
	    if (store != null)
	    {
	      try
	      {
	        store.closeRecordStore();
	      }
	      catch (Exception e)
	      {
	      }
	    }
	    System.gc();
	    return data;
	  }

	  public static boolean writeRecord(int slot, byte[] data)
	  {
	    boolean saved = false;
	    RecordStore store = null;
	    try
	    {
	      store = RecordStore.openRecordStore(recordStoreNames[slot - 1], true);
	      // In a new store, addRecord creates record 1, which readRecord reads back; later saves
	      // overwrite record 1. saved becomes true only when the write has returned.
	      if (store.getNumRecords() < 1)
	        store.addRecord(data, 0, data.length);
	      else
	        store.setRecord(1, data, 0, data.length);
	      saved = true;
	    }
	    catch (Exception e)
	    {
	    }
	    if (store != null)
	    {
	      try
	      {
	        store.closeRecordStore();
	      }
	      catch (Exception e)
	      {
	      }
	    }
	    System.gc();
	    return saved;
	  }

	  private static int[] lookupKeyGroup(int keyCode)
	  {
	    for (int i = 0; i < keyCodes.length; i++)
	      if (keyCode == keyCodes[i])
	        return keyMappings[i];
	    return null;
	  }

	  /**
	   * For example, code 50 enqueues 2 and then 10. Codes with no entry are ignored.
	   */
	  public static void pushKeyGroup(int keyCode)
	  {
	    int[] group = lookupKeyGroup(keyCode);
	    if (group == null)
	      return;
	    for (int i = 0; i < group.length; i++)
	      enqueueKey(group[i]);
	  }

	  // Ring buffer; when full, the oldest entry is dropped
	  private static void enqueueKey(int key)
	  {
	    queue[queueTail++] = key;
	    if (queueTail >= queue.length)
	      queueTail = 0;
	    // When head equals tail the queue reads as empty, so head steps past the oldest key here.
	    // The buffer therefore holds at most 19 keys.
	    if (queueTail == queueHead)
	    {
	      queueHead += 1;
	      if (queueHead >= queue.length)
	        queueHead = 0;
	    }
	  }

	  public static void ignoreKeyGroup(int keyCode)
	  {
	    int[] group = lookupKeyGroup(keyCode);
	    if (group == null)
	      return;
	    for (int i = 0; i < group.length; i++);
	  }

	  public static boolean hasKeyEvents()
	  {
	    return queueHead != queueTail;
	  }

	  // Returns -66 when the queue is empty
	  public static int pollKey()
	  {
	    if (queueHead == queueTail)
	      return -66;
	    int key = queue[queueHead++];
	    if (queueHead >= queue.length)
	      queueHead = 0;
	    return key;
	  }

	  public static void clearKeyEvents()
	  {
	    queueTail = queueHead;
	  }

	  static
	  {
		    String[] lines = ResourceLoader.readLines("/sound.txt");
		    int count = lines.length;
		    sounds = new Sound[count];
		    for (int j = 0; j < count; j++)
		      sounds[j] = decodeSound(lines[j]);
		    DeviceControl.setLights(0, 100);
		    vibrationOn = true;
		    soundMode = 1;
		    recordStoreNames = new String[] { "A", "B", "C", "D" };
		    // keyCodes[i] maps to the logical keys in keyMappings[i], so the two arrays must stay
		    // the same length.
		    keyCodes = new int[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, -1, -2, -3, -4, -6, -7 };
		    keyMappings = new int[][] { {0}, { 1 }, { 2, 10 }, { 3 }, { 4, 12 }, { 5, 14 }, { 6, 13 }, { 7 }, { 8, 11 }, { 9 }, { 10 }, { 11 }, 
		    	{ 12 }, { 13 }, { 15 }, { 15 } };
		    queueHead = 0;
		    queueTail = 0;
		    queue = new int[20];
	  }
}
