/*
 * Small file helpers built on java.io.File, plus the app's cache folder path under external
 * storage. The directory helpers either create one level or clear a folder tree.
 */
package com.pellalix.nativeaccess;

import android.app.Activity;

import com.pellalix.MainActivity;

import java.io.File;

class FileUtil {

    /**
     * 添加文件夹
     * @param path
     */
    public static void addDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            // mkdir makes only the last level, so the parent must already exist; its boolean
            // result is ignored.
            directory.mkdir();
        }
    }

    /**
     * 删除文件
     * @param path
     */
    public static void delFile(String path) {
        File file = new File(path);
        if (!file.exists())
            return;
        file.delete();
    }

    /**
     * 判断文件是否存在
     * @param path
     * @return True 存在，False 不存在
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);

        return file.exists();
    }

    /**
     * 删除文件夹中的内容
     * @param path
     * @return True 存在且删除，False 不存在或未删除
     */
    static boolean delDirectory(String path) {
        // Empties the folder but keeps it, because isDeep is false only at the top level.
        return delDirectory(path,false);
    }

    /**
     * 判断文件夹是否存在
     * @param path
     * @return True 存在，False 不存在
     */
    public static boolean isDirectoryExist(String path) {
        File file = new File(path);

        return file.exists() && file.isDirectory();
    }

    /**
     * 获取外部文件缓存路径
     */
    static String externalCacheDir() {
        Activity cacheDir = MainActivity.Get();

        // getExternalFilesDir(null) ends in files, so its parent plus /files/cache/ gives that
        // folder's cache subfolder: X/files becomes X/files/cache/. The trailing slash lets
        // callers append a file name.
        return cacheDir.getExternalFilesDir(null).getParent()+"/files/cache/";
    }

    //delete dir. If contain  file ,delete file too
    private static boolean delDirectory(String path, boolean isDeep){
        boolean result = false;
        File file;
        try {
            file = new File(path);

            // A missing path or a plain file returns false without deleting anything.
            if (file.exists() && file.isDirectory()) {
                File[] list = file.listFiles();
                try {
                    for (File item : list) {
                        if (item.isFile()) {
                            if (!item.delete()) {
                                // Stops at the first failed delete and returns false, leaving the
                                // remaining entries in place.
                                return false;
                            }
                        } else if (!delDirectory(item.getAbsolutePath(), true)) {
                            return false;
                        }
                    }

                    // Subfolders reached by recursion have isDeep set to true and are removed once
                    // emptied; the starting folder is not removed.
                    if (isDeep) {
                        if (file.delete()) {
                            result = true;
                        }
                    } else {
                        result = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

}
