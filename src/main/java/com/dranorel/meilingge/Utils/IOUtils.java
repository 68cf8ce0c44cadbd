/*
 * Closes any stream or reader, tolerating null and printing a close failure instead of rethrowing
 * it.
 */
package com.dranorel.meilingge.Utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流关闭工具类
 */
public class IOUtils {

    public static void close(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
