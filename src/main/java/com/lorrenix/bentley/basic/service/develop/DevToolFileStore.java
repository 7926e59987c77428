/*
 * Stores any object as a JSON text file and reads it back into a requested class using Gson.
 * getStorageFile resolves a name to a fixed folder on external storage and creates the folder when
 * needed. saveObject and loadObject both go through it, so the same name always refers to the same
 * file. I/O errors are printed and never thrown to callers.
 */
package com.lorrenix.bentley.basic.service.develop;

import android.os.Environment;

import com.google.gson.Gson;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DevToolFileStore {

    /**
     * The file path is <external storage>/<package name>/developerTool/<filename>. If mkdirs fails
     * nothing is reported here, and a later write then fails inside saveObject.
     */
    private static File getStorageFile(String filename) {
        String mPath = AppContext.getApplication().getPackageName() + "/developerTool";
        File mFolder = new File(Environment.getExternalStorageDirectory(), mPath);
        if (!mFolder.exists()) {
            if (mFolder.mkdirs()) {
                // 创建成功
                Logger.printInfo(mFolder.getAbsolutePath() + " mkdirs suc!");
            }
        }
        return new File(mFolder, filename);
    }

    /**
     * 保存对象
     *
     * @param fileName 文件名称
     * @param object   实体对象
     */
    public static void saveObject(String fileName, Object object) {
        String infoString;
        // A null object returns early and leaves any existing file unchanged.
        if (object != null) {
            Gson msgFormUtil = new Gson();
            infoString = msgFormUtil.toJson(object);
        } else {
            return;
        }
        FileOutputStream fos = null;
        try {
            File file = getStorageFile(fileName);
            // Opening the stream truncates an existing file, so each save replaces the previous
            // content completely.
            fos = new FileOutputStream(file);
            byte[] buffer = infoString.getBytes();
            fos.write(buffer);
            fos.flush();
        } catch (IOException e) {
            // Failures are only printed; the caller cannot tell whether the save happened.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static <T> T loadObject(String fileName, Class<T> clazz) {
        File file = getStorageFile(fileName);
        // A missing file yields null, which AccountStore passes on as no stored accounts.
        if (!file.exists()) return null;
        String results = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized to the whole file, and results keeps the text of the last read.
            byte[] buffer = new byte[fis.available()];
            while (fis.read(buffer) > 0) {
                results = new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If reading failed, results is still empty, and Gson returns null for empty input instead
        // of throwing.
        return new Gson().fromJson(results, clazz);
    }
}
