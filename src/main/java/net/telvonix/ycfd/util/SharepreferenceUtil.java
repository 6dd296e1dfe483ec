/*
 * Wraps one private SharedPreferences file, chosen by name in the constructor, as a typed
 * key-value store. All writes go through a single Editor created once and committed after each
 * change. Arbitrary objects are stored as strings by Java serialization: the serialized bytes are
 * mapped one-to-one onto ISO-8859-1 characters and then URL-encoded. getObject reverses this,
 * returning null whenever decoding or deserialization fails.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 使用SharedPreferences保存到xml文件中，随着程序的卸载，也就结束了它的使命也被卸载。
 * <p/>
 * 采用SharedPreferences保存键值对
 */
public class SharepreferenceUtil {
    private SharedPreferences sp;
    /**
     * This one Editor instance is reused for every write made through this helper.
     */
    private SharedPreferences.Editor editor;

    public SharepreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 在editor中写入数值
     *
     * @param key
     * @param val
     */
    public void setInt(String key, int val) {
        editor.putInt(key, val);
        // commit writes to storage synchronously before returning, and its boolean result is
        // ignored.
        editor.commit();
    }

    /**
     * 在editor中写入数值
     *
     * @param key
     * @param val
     */
    public void setString(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * 在editor中写入数值
     *
     * @param key
     * @param val
     */
    public void setBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * 从SharedPreferences中读取数值
     *
     * @param key
     * @param defaultValue
     */
    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * 从SharedPreferences中读取数值
     *
     * @param key
     * @param defaultValue
     */
    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * 从SharedPreferences中读取数值
     *
     * @param key
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    /**
     * 保存对象到editor中
     *
     * @param key
     * @param obj
     */
    public void saveObject(String key, Object obj) {
        // obj must be Serializable. If serialization fails, ObjectToString returns null, and
        // putString with a null value removes the key.
        setString(key, ObjectToString(obj));
    }


    /**
     * 根据key获取对象
     *
     * @param key
     * @return
     */
    public Object getObject(String key) {
        // A missing key yields the empty default, which cannot be deserialized, so the result is
        // null.
        String str = sp.getString(key, "");
        return StringToObject(str);
    }


    /**
     * 获取所有的键值对数据
     *
     * @return
     */
    public Map<String, ?> getAll() {
        // Objects saved with saveObject appear in this map as their URL-encoded strings, not as
        // objects.
        return sp.getAll();
    }

    /**
     * 删除Object
     *
     * @param key
     */
    public void removeObject(String key) {
        // Removes the key whatever type of value it holds.
        editor.remove(key);
        editor.commit();
    }

    /**
     * 将对象序列化为字符串
     *
     * @param obj
     * @return
     */
    public String ObjectToString(Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String strRet = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // ISO-8859-1 maps every byte 0–255 to exactly one character, so no bytes are lost.
            // URL-encoding then escapes non-ASCII characters through UTF-8: byte 0xAC becomes char
            // U+00AC and then "%C2%AC".
            strRet = baos.toString("ISO-8859-1");
            strRet = URLEncoder.encode(strRet, "UTF-8");
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * 将字符串反序列化为对象
     *
     * @param str
     * @return
     */
    public Object StringToObject(String str) {
        Object obj = null;
        try {
            // Undoes ObjectToString step by step: URL-decode, turn each character back into one
            // byte with ISO-8859-1, then readObject. Any failure, including a class that cannot be
            // found, is printed and yields null.
            String redStr = URLDecoder.decode(str, "UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
