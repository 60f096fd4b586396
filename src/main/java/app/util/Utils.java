package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the app.
 */
public final class Utils {

    /**
     * Writes every plain file of files into a new zip at zipPath, each under its own name.
     */
    public static void zipFiles(File[] files, String zipPath) throws IOException {
        byte[] buffer = new byte[8192];
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                FileInputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }
}
