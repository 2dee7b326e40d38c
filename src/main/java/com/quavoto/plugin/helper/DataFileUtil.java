/*
 * Stores string values by key in a Java properties file named user_files, kept in two copies. One
 * copy is in the app's internal files directory and one is under external storage in a folder
 * named after the package. Writes go to both copies, and reads try the internal copy first and
 * then the external one, so a value survives if either file still holds it. Each write loads the
 * whole file, sets one key and rewrites it. General helpers also read a text file, an asset or a
 * whole stream into memory.
 */
package com.quavoto.plugin.helper;

import android.content.Context;
import android.os.Environment;

import com.quavoto.plugin.util.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Properties;

public class DataFileUtil {

    /**
     * Sentinel default that tells an absent key apart from a stored value. A value stored equal to
     * it would be read back as missing.
     */
    static private final String NOT_FOUND = "***#***";

    static public void saveToFile(String key, String value) {
        // Each private save catches its own errors, so a failure writing the external copy does
        // not stop the internal write.
        saveToFile(getExternalDataDir(), key, value);
        saveToFile(getInternalDataDir(), key, value);
    }

    static public String readFromFile(String key, String defValue) {
        String rc = readFromFile(getInternalDataDir(), key, NOT_FOUND);
        if(NOT_FOUND.equals(rc)) {
            rc = readFromFile(getExternalDataDir(), key, NOT_FOUND);
        }
        // Example: if the internal copy lacks uid and the external one holds uid=42, this returns
        // 42. If neither holds it, it returns defValue.
        return NOT_FOUND.equals(rc) ? defValue : rc;
    }

    static private String readFromFile(File dir, String key, String defValue) {
        try {
            Properties properties = new Properties();
            try (FileInputStream inputStream = new FileInputStream(new File(dir, getSaveFile()))) {
                properties.load(inputStream);
            }
            return properties.getProperty(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    static private void saveToFile(File dir, String key, String value) {
        try {
            // With no Context the dir is null and this throws NullPointerException, which the
            // catch below turns into a logged no-op.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, getSaveFile());
            // Creating the empty file first lets the load below succeed on the very first write.
            if(!file.exists()) {
                file.createNewFile();
            }
            Properties properties = new Properties();
            try (FileInputStream inputStream = new FileInputStream(file)) {
                properties.load(inputStream);
            }
            properties.setProperty(key, value);
            FileOutputStream outputStream = new FileOutputStream(file);
            properties.store(outputStream, null);
            outputStream.close();
        } catch (Exception e) {
            LogHelper.printE("saveFile ex:" + e.getMessage() );
            e.printStackTrace();
        }
    }

    static private File getInternalDataDir() {
        Context context = AppConfig.getContext();
        if (context == null) {
            return null;
        }

        return context.getFilesDir();
    }

    static private File getExternalDataDir() {
        Context context = AppConfig.getContext();
        if (context == null) {
            return null;
        }

        String path = "/tomato/" + context.getPackageName();
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static private String getSaveFile() {
        return "user_files";
    }


    public static String readFile(File file) {
        BufferedReader reader = null;
        FileReader inputReader = null;
        try {
            inputReader = new FileReader(file);
            reader = new BufferedReader(inputReader);

            StringBuilder builder = new StringBuilder();
            String line = null;
            while((line = reader.readLine())!=null){
                // readLine strips line breaks, so the lines are joined with no separator between
                // them.
                builder.append(line);
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(reader != null)
                    reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(inputReader != null)
                    inputReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 读取
     */
    public static String readToString(Context context, String fileName) {
        String result = null;
        try {
            // The asset bytes are decoded as UTF-8. Any failure, such as a missing asset, leaves
            // the result null.
            byte[] bs = read(context.getAssets().open(fileName));
            result = new String(bs, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 读取
     */
    public static byte[] read(InputStream inputStream) {
        byte[] data = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the stream in 1024-byte chunks until read signals end of stream. On any error
            // it returns null instead of partial data.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            data = outputStream.toByteArray();
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
