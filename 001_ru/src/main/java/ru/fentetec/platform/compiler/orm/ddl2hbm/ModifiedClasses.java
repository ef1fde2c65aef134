/*
 * Holds a process-wide static set of class names, read from a file with one name per line, and
 * answers whether a class should be generated. Repeated input calls add to the same set.
 */
package ru.fentetec.platform.compiler.orm.ddl2hbm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;

import org.apache.commons.lang.StringUtils;

public class ModifiedClasses {

    private static HashSet<String> classesToGenerate = new HashSet<>();

    public static void input(String path) throws Exception {
        RandomAccessFile raf = null;
        String line = "";
        try {
            raf = new RandomAccessFile(path, "r");
        } catch (FileNotFoundException e) {
            // A missing file surfaces as a plain Exception whose message carries the path.
            throw new Exception("Не найден файл: " + path);
        }

        try {
            while ((line = raf.readLine()) != null) {
                classesToGenerate.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("Ошибка получения содержимого файла: " + path);
        } finally {
            raf.close();
        }
    }

    public static String getCommaSeparatedListOfClasses() {
        String list = "";

        for (String clazz : classesToGenerate)
            list += clazz + ",";

        // Drops the trailing comma, and an empty set gives an empty string.
        if (!StringUtils.isEmpty(list))
            list = list.substring(0, list.length() - 1);

        return list;
    }

    public static boolean checkClass(String c) {
        // An empty set means no filter was loaded, so every class passes.
        if (classesToGenerate.isEmpty())
            return true;

        if (classesToGenerate.contains(c))
            return true;

        return false;
    }

}
