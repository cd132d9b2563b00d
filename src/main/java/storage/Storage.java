package storage;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store, set up by MainActivity.
 */
public class Storage {
    public static MMKV mmkv;
}
