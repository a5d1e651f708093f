package com.jalnoren.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files.
 */
public class ExtendBBFileUtil {

    /** Writes the text to dirPath + fileName, making the folder; false when it cannot. */
    public static boolean saveData(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        try {
            Files.write(new File(dir, fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String getData(String filePath) {
        try {
            return new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
