/*
 * Shows toasts through one shared Toast so each new message cancels the one still visible, maps
 * every response-error callback to the same busy message whatever its arguments, and converts
 * objects to and from byte arrays with Java serialization.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Util {
    /**
     * Shared by both showToastMsg overloads; only the most recent toast is kept here.
     */
    private static Toast mToast = null;

    public static void onGetResponseError(Context cxt){
        showToastMsg(cxt, "系统繁忙,请稍后再试");

    }

    public static void onGetResponseError(Context cxt, int requestID, VolleyError volleyError){
        showToastMsg(cxt, "系统繁忙,请稍后再试");
    }
    public static void onGetResponseError(Context cxt, Error e){
        showToastMsg(cxt, "系统繁忙,请稍后再试");
    }
    /**
     * @param context ApplicationContext
     * @param text    text
     * @Description: 吐司封装
     */
    public static void showToastMsg(Context context, String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }
     /**
     * @param context ApplicationContext
     * @param text    text
     * @Description: 吐司封装
     */
    public static void showToastMsg(Context context, int text) {
        // Here text is a string resource id, which Toast.makeText resolves.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }


    /** 序列化 */
    public static byte[] getByteData(Object object) {
        // Returns null when writing fails, for example when the object or one of its fields is not
        // Serializable, since NotSerializableException is an IOException.
        byte[] bytes = null;
        try {
            // object to byte[]
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(object);
            oo.flush();
            bytes = bo.toByteArray();
            oo.close();
            bo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /** 反序列化 */
    public static <T> T getClass(byte[] bytes, Class<T> clz) {
        Object object = null;
        // A null array throws here, outside the try, while stream or class errors inside it are
        // printed and give null.
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        ObjectInputStream oi;
        try {
            oi = new ObjectInputStream(bi);
            // byte[] to object
            Object obj = oi.readObject();
            object = obj;
            oi.close();
            bi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast is unchecked, so a wrong clz only surfaces as a ClassCastException where the
        // caller stores the result.
        return (T) object;
    }

}
