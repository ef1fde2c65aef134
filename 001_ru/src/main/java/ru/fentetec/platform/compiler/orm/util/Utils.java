/*
 * Reads a build timestamp value out of a text file.
 */
package ru.fentetec.platform.compiler.orm.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Utils {
    private static Logger logger = LogManager.getLogger(Utils.class);
    public static String getDate4Fields(final String path){
        String buildTime = "";
        try (FileInputStream fis = new FileInputStream(path)) {
            // Decodes the file with the platform default charset.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.contains("buildTimestamp=")){
                        // Takes everything after the last equals sign on the first line containing
                        // buildTimestamp=, so x.buildTimestamp=abc gives abc.
                        buildTime = line.substring(line.lastIndexOf('=') + 1, line.length());
                        break;
                    }
                }
            }
        } catch (FileNotFoundException e1) {
            logger.error(e1);
        } catch (IOException e) {
            logger.error(e);
        }
        // An empty string means the key was not found or the file could not be read; errors are
        // only logged.
        return buildTime;
    }
}
