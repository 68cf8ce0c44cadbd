/*
 * Reads and writes text files and JPEG images under the application's cache directory, which it
 * gets through BaseApplication's context. getDir builds sub-directories on demand. saveFile and
 * getUserHeadBitMap share the "images" sub-directory, so a bitmap saved under a name can be read
 * back by that name. Failures are printed and swallowed: reads return "" or null, writes return
 * nothing, and each stream is released through IOUtils.close in a finally block.
 */
package com.dranorel.meilingge.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dranorel.meilingge.BaseApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件工具类，文件都放在应用的缓存目录下
 */
public class FileUtils {

    /**
     * 缓存目录，以"/"结尾
     */
    public static String getCacheDir() {
        return BaseApplication.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * 缓存目录下的子目录，不存在就创建
     */
    public static String getDir(String name) {
        File file = new File(getCacheDir() + name);
        if (!file.exists()) {
            // The result of mkdirs is not checked, and the returned path ends with the separator
            // either way, so callers can append a file name directly.
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * 读取文本文件，文件不存在返回""
     */
    public static String ReadTxtFile(String path) {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        // A directory path is handled like a missing file.
        if (!file.exists() || file.isDirectory()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with "\n" only between them, so a trailing line terminator in
                // the file is not reproduced.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (Exception e) {
            // On a read error, the text collected so far is still returned.
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);
        }
        return sb.toString();
    }

    /**
     * 写文本文件
     * @param append true追加 false覆盖
     */
    public static void writeFile(String content, String path, boolean append) {
        BufferedWriter writer = null;
        try {
            File file = new File(path);
            // Creates missing parent directories so that writing into a fresh sub-path works.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(writer);
        }
    }

    /**
     * 保存图片到缓存目录，返回保存的路径，失败返回null
     */
    public static String saveFile(Bitmap bitmap, String fileName) {
        File file = new File(getDir("images"), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes JPEG at quality 100 whatever fileName's extension is. A false result becomes
            // an exception so the catch block handles it like any other write failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written file so a later getUserHeadBitMap does not find a broken
            // image.
            file.delete();
            return null;
        } finally {
            IOUtils.close(fos);
        }
        return file.getAbsolutePath();
    }

    /**
     * 读取保存过的用户头像，没有返回null
     */
    public static Bitmap getUserHeadBitMap(String fileName) {
        File file = new File(getDir("images"), fileName);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null when the file cannot be decoded, so callers get null in that
        // case too.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
