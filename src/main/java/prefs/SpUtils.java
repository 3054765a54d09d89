/*
 * Static helpers over one private SharedPreferences file: booleans and ints are stored directly,
 * while Serializable objects go through Java serialization and are kept as a Base64 string. Every
 * write uses apply, so it completes asynchronously, and reads give false, 0 or null when a key is
 * absent.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地保存的设置与数据（SharedPreferences），对象以序列化后的 Base64 保存
 */
public class SpUtils {
    private static final String NAME = "pmlearning";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getNumber(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putNumber(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP leaves line breaks out of the stored text, and get decodes with the same
            // flag.
            sp(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // A serialization failure, such as a field that is not Serializable, becomes an
            // unchecked exception that names the key.
            throw new IllegalArgumentException(key, e);
        }
    }

    public static Object get(Context context, String key) {
        String value = sp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
