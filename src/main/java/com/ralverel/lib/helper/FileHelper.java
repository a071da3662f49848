/*
 * Saves and loads single Java-serialized objects as files, by default under a fixed app folder in
 * external storage, and creates missing parent folders first. Callers write with writeObject to
 * one of the path constants or any path, then read back with readObject from the same path. Both
 * methods create the parent directory, report failure through their return value, and print the
 * stack trace instead of throwing.
 */
package com.ralverel.lib.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public final class FileHelper {
    /**
     * Built once when the class loads, from the external storage root. The public paths all sit
     * under its tmp subfolder.
     */
    private static final String APP_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.evnevel/files";
    public static final String TOKENGETBEAN_SAVE_PATH = APP_FILE_PATH + "/tmp/tokengetbean.db";
    public static final String AVATAR_SAVE_PATH = APP_FILE_PATH + "/tmp/tmpAvatar";
    public static final String BANNER_SAVE_PATH = APP_FILE_PATH + "/tmp/tmpBanner";
    public static final String UPLOAD_IMAGE_SAVE_PATH = APP_FILE_PATH + "/tmp/tmpImage";
    private FileHelper() {
    }

    public static Object readObject(String fileName) {
        Object ret = null;

        try {
            // Even a read creates the parent folder if it is missing.
            FileHelper.createFilePath(fileName);
            try (FileInputStream fileInputStream = new FileInputStream(fileName);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                     // the file lies in shared storage: only the app's own classes and java.lang/java.util ones are read back
                     @Override
                     protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                         if (!desc.getName().matches("(\\[+L)?(com\\.evnevel\\.|java\\.lang\\.|java\\.util\\.).*|\\[+[BCDFIJSZ]")) {
                             throw new InvalidClassException(desc.getName(), "not an app class");
                         }
                         return super.resolveClass(desc);
                     }
                 }) {
                // The result is null for a missing file, a rejected class or corrupt data, and
                // also when null was stored, so callers cannot tell these cases apart.
                ret = objectInputStream.readObject();
                objectInputStream.close();
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException because it is a subclass of it,
            // and this case also ends in a null return.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 创建文件父路径
     */
    public static void createFilePath(String filePathAndName) {
        // The path needs a directory part. For a bare file name, getParentFile returns null and
        // this line throws NullPointerException, which neither readObject nor writeObject catches.
        File file = new File(filePathAndName);
        if (!file.getParentFile().exists()) {
            // mkdirs creates every missing level, and if it fails, opening the file afterwards
            // throws FileNotFoundException.
            file.getParentFile().mkdirs();
        }
    }

    /**
     * 创建文件父路径
     */
    public static void createFilePath(File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    public static boolean writeObject(Object object, String fileName) {
        boolean isDone = false;

        try {
            FileHelper.createFilePath(fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                 ObjectOutputStream objectOutputStream = new
                    ObjectOutputStream(fileOutputStream)) {
                // The object and everything it references must be Serializable, otherwise
                // NotSerializableException, an IOException, makes the method return false. An
                // existing file at the path is overwritten.
                objectOutputStream.writeObject(object);
                objectOutputStream.flush();
                // isDone is set only after both writeObject and flush have succeeded.
                isDone = true;
                objectOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isDone;
    }
}
