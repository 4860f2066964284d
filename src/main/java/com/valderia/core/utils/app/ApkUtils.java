package com.valderia.core.utils.app;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ApkUtils {
    /** Signature of the zip's end-of-central-directory record, little-endian. */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /**
     * The channel JSON (jodo_channel, extendInfo) that a repackaging step writes into the APK's
     * zip comment; null when the file has no JSON comment or can't be read.
     */
    public static JSONObject getChannelExtendObject(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            long length = file.length();
            long stop = Math.max(0, length - EOCD_SIZE - 0xFFFF);
            for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                file.seek(pos + EOCD_SIZE - 2);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xFFFF;
                if (commentLength == 0 || pos + EOCD_SIZE + commentLength != length) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                return new JSONObject(new String(comment, StandardCharsets.UTF_8).trim());
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
