/*
 * Works in the app's external files folder, which it resolves through the MyApp instance, so
 * MyApp.onCreate must have run first. It saves and reads the stored server environment as a UTF-8
 * JSON file there, and it starts video transcoding into a given folder.
 */
package com.telnono.standards.Utils;

import android.content.Context;

import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.telnono.standards.MyApp;
import com.telnono.standards.Utils.json.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String ENV_FILE = "env.json";

    /**
     * 应用的存储目录
     */
    public static String getPath() {
        File dir = MyApp.getAppInstants().getExternalFilesDir(null);
        // Created on every call so callers can write into it at once; mkdirs only returns false
        // when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File envFile() {
        return new File(getPath(), ENV_FILE);
    }

    public static boolean isEnvFileExist() {
        return envFile().exists();
    }

    /**
     * 本地保存的环境（校验接口返回的 json），没有时返回 ""
     */
    public static String readEnvUrl() {
        // An empty string stands both for a missing file and for a read error.
        File file = envFile();
        if (!file.exists()) {
            return "";
        }
        // The buffer is sized to the file's length, so the whole file is read at once.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                // read may return fewer bytes than requested, so the loop keeps going from the
                // current offset until the buffer is full.
                read += in.read(bytes, read, bytes.length - read);
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            DebugLog.e("读取环境失败：" + e.getMessage());
            return "";
        }
    }

    public static void writeEnvUrl(String json) {
        // Overwrites any earlier environment. Errors are only logged.
        try (FileOutputStream out = new FileOutputStream(envFile())) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            DebugLog.e("保存环境失败：" + e.getMessage());
        }
    }

    /**
     * 视频压缩，压缩后的文件放在 outDir 下
     */
    public static void compressVideo(Context context, String inputPath, String outDir, PLVideoSaveListener listener) {
        new File(outDir).mkdirs();
        // Timestamped .mp4 name inside outDir.
        String outPath = new File(outDir, "compress_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // Transcodes to 480x854 with a bitrate of 1000 * 1000. The listener reports success with
        // the output path, failure, or cancel.
        new PLShortVideoTranscoder(context, inputPath, outPath).transcode(480, 854, 1000 * 1000, listener);
    }
}
