/*
 * Helpers for paths and files on external and app storage: resolving directories, creating,
 * writing, reading, measuring and deleting files, copying streams, and downloading a URL on a
 * background thread. Path helpers return strings ending in a separator so file names can be
 * appended directly. They fall back to another location when one throws. createSDFile,
 * write2SDFromByte, deleteAllFile and deleteRecursive are instance methods; the rest are static
 * and share SDCardRoot, DbBasePath and BUFFER_SIZE.
 */
package com.fennevik.app.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fennevik.app.application.mApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件操作类
 */
public class FileUtils {
    /**
     * Read once when the class loads, so a later change in storage state is not picked up.
     */
    private static String SDCardRoot = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * Cached by getDatabasePath on its first successful call.
     */
    private static String DbBasePath;

    public static String getDSPATH() {
        return SDCardRoot;
    }

    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String fileName, String dirPath) throws IOException {
        // dirPath is joined without a separator, so it must end with one. If the file already
        // exists, createNewFile returns false, which is ignored, and the existing file is
        // returned.
        File file = new File(dirPath + fileName);
        file.createNewFile();
        return file;
    }

    public static String getXczDbPath() {

        String path = "";
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the caller then
            // gets "".
            File file = mApplication.getAppContext().getExternalFilesDir("load");
            if (file == null) {
                return "";
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            path = file.getAbsolutePath() + File.separator;
        } catch (Exception e) {

        }

        return path;
    }

    public static String getDatabasePath() {
        try {
            // On the first call getExternalFilesDir(null) may be null, which makes getAbsolutePath
            // throw; the catch then falls back to getXczDbPath. The returned directory is not
            // created here.
            if (TextUtils.isEmpty(DbBasePath)) {
                File file = mApplication
                        .getAppContext().getExternalFilesDir(null);
                DbBasePath = file.getAbsolutePath();
            }

            String path = DbBasePath + File.separator + "xichuangzhu" + File.separator;
            return path;
        } catch (Exception e) {
            return getXczDbPath();
        }


    }

    public static String getImagePath() {
        // A failed mkdirs is not reported; only an exception switches to the database path.
        String path = SDCardRoot + File.separator + "xichuangzhu" + File.separator;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        } catch (Exception e) {
            return getDatabasePath();
        }

    }

    /**
     * 在SD卡上创建目录
     */
    public static File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        dir.mkdirs();
        return dir;
    }

    /**
     * 判断SD卡上的文件夹是否存在
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * 将字节数组写入到SD卡中
     */
    public File write2SDFromByte(String path, String fileName, byte[] bytes) throws IOException {
        File file = null;
        OutputStream output = null;
        try {
            // The directory is created first, and path must end with a separator because
            // createSDFile appends fileName to it directly.
            createSDDir(path);
            file = createSDFile(fileName, path);
            output = new FileOutputStream(file);
            output.write(bytes);
            output.flush();
        } catch (Exception e) {
            // Passed on to the caller, so a file that could not be written is never returned.
            throw e;
        } finally {
            try {
                // Closing in finally releases the stream whether or not the write failed; a close
                // error is only printed.
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 删除所有文件
     */
    public boolean deleteAllFile() {
        // Stops at the first directory that fails. Since deleteRecursive returns false for a
        // missing directory, an absent EXAM folder ends the call before EMR is tried.
        String[] dirNames = {"EXAM", "EMR"};
        for (String dirName : dirNames) {
            File dir = new File(SDCardRoot + File.separator + dirName);
            if (!deleteRecursive(dir)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除指定文件夹下所有文件
     */
    public boolean deleteRecursive(File path) {
        // Plain files and missing paths are left alone and give false.
        if (!path.isDirectory())
            return false;
        String[] list = path.list();
        for (String aList : list) {
            File file = new File(path, aList);
            if (file.isDirectory()) {
                // The nested result is ignored; a failure shows up only when the final delete of
                // the still non-empty directory fails.
                deleteRecursive(file);
            } else {
                file.delete();
            }
        }
        return path.delete();
    }

    /**
     * Public and mutable; it sizes the buffer used by copy.
     */
    public static int BUFFER_SIZE = 4098;

    /**
     * 下载文件
     *
     * @param fileUrl
     * @param filePath
     */
    public static void fileDownload(final String fileUrl, final String filePath) {
        // Runs on its own thread and returns at once. The caller gets no completion signal, and
        // errors are only printed.
        new Thread() {
            public void run() {
                try {
                    File file = new File(filePath);
                    // 如果文件存在
                    if (file.exists()) {
                        // Any old file is removed before connecting, so a failed download leaves
                        // no file at filePath.
                        file.delete();
                    }

                    // 构造URL
                    URL url = new URL(fileUrl);
                    // 打开连接
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Five-second connect timeout; no read timeout is set, so a stalled transfer
                    // can hold this thread.
                    con.setConnectTimeout(5 * 1000);
                    con.setRequestMethod("GET");
                    con.setRequestProperty(
                            "Accept",
                            "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                    con.setRequestProperty("Accept-Language", "zh-CN");
                    con.setRequestProperty("Referer", fileUrl);
                    con.setRequestProperty("Connection", "Keep-Alive");

                    con.connect();

                    // 获取文件大小
                    int length = con.getContentLength();
                    // 创建输入流
                    InputStream is = con.getInputStream();

                    // A missing Content-Length (reported as -1) or a zero length aborts the
                    // download before anything is written.
                    if (length <= 0) {
                        throw new RuntimeException("无法获取文件");
                    }

                    if (is == null) {
                        throw new RuntimeException("InputStream is null");
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    int pro = 0;
                    // Reads until the stream ends or the written count reaches Content-Length.
                    // E.g. with a length of 3000, the loop stops once at least 3000 bytes have
                    // been written.
                    do {
                        int numread = is.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                        pro += numread;
                    } while (pro < length);

                    // 关闭文件流
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * Copies to the end of the stream without closing either stream; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] bytes = new byte[BUFFER_SIZE];
        int c;
        while ((c = in.read(bytes)) != -1)
            out.write(bytes, 0, c);
    }

    /**
     * An IOException on close is printed and swallowed.
     */
    public static void closeStream(Closeable ac) {
        try {
            ac.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the whole file into memory and decodes it with the platform default charset.
     */
    public static String readFile(String path) throws IOException {
        FileInputStream fin = new FileInputStream(new File(path));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int count = 0;
        while ((count = fin.read(buf)) != -1) {
            baos.write(buf, 0, count);
        }
        baos.close();
        fin.close();

        return baos.toString();
    }

    public static String readFile(String path, String encode) throws IOException {
        FileInputStream fin = new FileInputStream(new File(path));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int count = 0;
        while ((count = fin.read(buf)) != -1) {
            baos.write(buf, 0, count);
        }
        baos.close();
        fin.close();

        // encode is a charset name; an unknown name throws UnsupportedEncodingException.
        return baos.toString(encode);
    }


    /**
     * A missing file and an empty file both give 0.
     */
    public static long getFileLength(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * A null path is ignored, and the result of delete is not checked.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static File getSaveFile(Context context) {
        // Always the same name in internal storage, so each save replaces the previous picture.
        return new File(context.getFilesDir(), "pic.jpg");
    }


}
