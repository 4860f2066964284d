package com.valderia.core.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Creates the folder that holds the given file path.
     */
    public static boolean makeDirs(String filePath) {
        if (filePath == null) {
            return false;
        }
        File folder = new File(filePath).getParentFile();
        return folder != null && (folder.exists() && folder.isDirectory() || folder.mkdirs());
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path counts as deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * @return the bytes of the file, or null when it can't be read
     */
    public static byte[] readFile2BytesByStream(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readBytes(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the UTF-8 text of the file, or null when it can't be read
     */
    public static String readFile2String(File file) {
        byte[] bytes = readFile2BytesByStream(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Reads the stream to its end; the caller closes it. Null when it can't be read.
     */
    public static String readFile2String(InputStream in, String charsetName) {
        if (in == null) {
            return null;
        }
        try {
            return new String(readBytes(in), charsetName == null ? "UTF-8" : charsetName);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileAsString(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    public static void writeString2File(File file, String content) throws IOException {
        makeDirs(file.getAbsolutePath());
        try (OutputStream out = new FileOutputStream(file)) {
            writeStringToFile(out, content);
        }
    }

    /**
     * Writes the text as UTF-8; the caller closes the stream.
     */
    public static void writeStringToFile(OutputStream out, String content) throws IOException {
        out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
