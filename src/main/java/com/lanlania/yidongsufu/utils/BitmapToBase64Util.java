/*
 * Converts between Bitmap images and Base64 text: decoding feeds Base64.decode into BitmapFactory,
 * and encoding compresses the bitmap to JPEG in memory before Base64.encodeToString.
 */
package com.lanlania.yidongsufu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapToBase64Util {

    //将Base64编码转换为Bitmap图片

    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, so
        // that case gives null rather than an exception; malformed Base64 instead makes
        // Base64.decode throw.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        // A null bitmap, or any exception while compressing or encoding, leaves result null.
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 50 has no alpha channel and loses detail, so encoding then
                // decoding does not give back the same pixels.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
