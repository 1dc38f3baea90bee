/*
 * Builds File objects for PDF documents and timestamped folders, creating parent directories where
 * needed, and splits a File's path at its last "/" to get a name or parent path. Only
 * generateFolder, the two directory-taking getNewPdfFile overloads and generateNomediaFile touch
 * the filesystem. The returned PDF Files are paths only and are never created here.
 */
package org.miravik.tavanmandelevator.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileCreator {
    private static final String TAG = "FileCreator";


    public static File getNewPdfFile() {

        // The yyyyMMdd_HHmmss stamp has one-second resolution, so calls made within the same
        // second produce the same name. The Pictures directory is neither checked nor created.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "document-" + timeStamp + ".pdf");
    }
    public static File getNewPdfFile(String filePath,String fileName) {

        // This creates the directory if it is missing, and null means mkdirs failed. fileName
        // becomes the base name, with ".pdf" appended.
        File mediaStorageDir = new File(filePath);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // For example, filePath "/sdcard/out" and fileName "bill" give "/sdcard/out/bill.pdf".
        return new File(filePath+ File.separator + fileName + ".pdf");
    }    public static File getNewPdfFile(String fileName) {

        File mediaStorageDir = new File(Constants.DIRECTORY);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        return new File(mediaStorageDir.getPath() + File.separator + fileName + ".pdf");
    }

    public static File generateFolder(String filePath, String folderName) {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // The timestamp suffix makes the folder name differ from one second to the next, e.g.
        // folderName "scan" gives "scan_" plus the 15-character stamp. A failed mkdirs returns
        // null.
        File mediaStorageDir = new File(filePath + File.separator + folderName + "_" + timeStamp);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Oops! Failed create " + filePath + " directory");
                return null;
            }
        }

        return mediaStorageDir;
    } public static void generateNomediaFile(String filePath) {

        if (filePath != null) {
            // Keeps everything before the last "/", so "/a/b/x.pdf" yields "/a/b". A path with no
            // "/" makes lastIndexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            String newFilePath = filePath.substring(0, filePath.lastIndexOf("/"));

            File nomediaFile = new File(newFilePath, ".nomedia");
            if (!nomediaFile.exists()) {
                try {
                    // The empty .nomedia file tells the Android media scanner to skip this folder.
                    // A failed create is only reported through printStackTrace.
                    nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public static String getFileName(File file) {
        // Splits on a literal "/". With no "/" in the path, lastIndexOf gives -1 and the whole
        // path comes back; a null file gives null.
        if (file != null)
            return file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
        else return null;
    }

    public static String getFilePath(File file) {
        // For "/a/b/x.pdf" this returns "/a/b". A path with no "/" throws
        // StringIndexOutOfBoundsException, and a null file gives null.
        if (file != null)
            return file.getPath().substring(0, file.getPath().lastIndexOf("/"));
        else return null;
    }
}
