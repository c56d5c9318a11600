/*
 * Unpacks a zip archive into a folder, creating that folder and each entry's parent folders and
 * copying each file entry's bytes through a 1 KB buffer. Read or write errors are logged, not
 * thrown, so the method returns normally either way.
 */
package updater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Dezarhiveaza fisierul cu actualizari in folderul dat
 */
public class Unzip {

    public void unZipIt(String zipFile, String outputFolder) {
        new File(outputFolder).mkdirs();
        byte[] buffer = new byte[1024];
        // Declared outside the try so that the catch can reach the entry being written when the
        // error came.
        File newFile = null;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                newFile = new File(outputFolder, ze.getName());
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    continue;
                }
                // Archives may list files without separate folder entries, so the parent is made
                // here.
                newFile.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(newFile)) {
                    int len;
                    // The read returns -1 at the end of the current entry, so this loop copies one
                    // entry only.
                    while ((len = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(Unzip.class.getName()).log(Level.SEVERE, null, ex);
            // a file left half unpacked must not be installed
            if (newFile != null) {
                // Only the entry in progress is removed; entries unpacked before it stay, and
                // nothing is deleted if opening the archive failed.
                newFile.delete();
            }
        }
    }
}
