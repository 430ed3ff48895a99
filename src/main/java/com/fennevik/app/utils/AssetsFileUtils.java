/*
 * Copies a file or a whole directory tree from the app's assets into a filesystem path. The
 * listener variant makes sure the target directory exists, checks the entries, then wraps copyFile
 * between onCoping and onCoped; copyFile walks directories, creating missing subdirectories, and
 * hands single files to the three-argument copyFileFromAssets, which itself recurses into
 * directories and streams file bytes. An asset path counts as a file when AssetManager.list
 * returns no entries for it. Asset paths are joined with "/" while target paths use
 * File.separator.
 */
package com.fennevik.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把Assets目录的文件复制
 */
public class AssetsFileUtils {
    /**
     * Chunk size of each read and write when streaming an asset file.
     */
    public static int BUFFER_SIZE = 4098;

    /**
     * Callbacks around the copy: onCoping before it starts and onCoped after it finishes; neither
     * fires when no copy is made, and onCoped is skipped if the copy throws.
     */
    public static interface OnCopyFileListener {
        void onCoping();

        void onCoped();
    }

    public static boolean compareFileSize(Context context, String path,
                                          String dirPath) {
        // Uses only the last path segment, so "db/a.db" with dirPath "/x" looks at "/x/a.db"; a
        // missing target counts as length 0.
        String fileNameAssets = path.substring(path.lastIndexOf("/") + 1);
        String pathString = dirPath + File.separator + fileNameAssets;
        long fileLengthSD = 0;
        File file = new File(pathString);
        if (file.exists()) {
            fileLengthSD = file.length();
        }
        return fileLengthSD == fileLengthSD ? true : false;
    }

    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param context  Context 使用CopyFiles类的Activity
     * @param oldPath  String  原文件路径 如：/aa
     * @param newPath  String  复制后路径 如：xx:/bb/cc
     * @param listener
     */
    public static void copyFileFromAssets(Context context, String oldPath,
                                          String newPath, OnCopyFileListener listener) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (!FileUtils.isFileExist(newPath)) {//如果文件夹不存在，则创建
                FileUtils.createSDDir(newPath);
            }
            boolean isShouldCopy = false;
            // Stops scanning at the first entry that compareFileSize accepts.
            if (fileNames.length > 0) {//如果是目录
                for (String fileName : fileNames) {
                    if (compareFileSize(context, fileName, newPath)) {
                        isShouldCopy = true;
                        break;
                    }
                }
            } else {//如果是文件
                isShouldCopy = true;
            }
            if (isShouldCopy) {
                if (listener != null) {
                    listener.onCoping();
                }
                copyFile(context, oldPath, newPath);
                if (listener != null) {
                    listener.onCoped();
                }
            }
        } catch (Exception e) {
            // Any failure, including from copyFile, is only printed, so the caller and the
            // listener are not told of it.
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other entry points, passes list() IOExceptions to the caller; single files go
     * through copyFileFromAssets, which swallows its own errors.
     */
    public static void copyFile(Context context, String oldPath, String newPath) throws IOException {
        String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
        if (fileNames.length == 0) {//如果是文件
            copyFileFromAssets(context, oldPath, newPath);
            return;
        }
        for (int i = 0; i < fileNames.length; i++) {
            // Lists each child to tell files from directories before recursing.
            String[] list = context.getAssets().list(oldPath + "/" + fileNames[i]);
            if (list.length == 0) {//如果是文件
                copyFile(context, oldPath + "/" + fileNames[i], newPath + File.separator + fileNames[i]);
            } else {//如果是目录
                if (!FileUtils.isFileExist(newPath + File.separator + fileNames[i])) {//如果文件夹不存在，则创建
                    FileUtils.createSDDir(newPath + File.separator + fileNames[i]);
                }
                copyFile(context, oldPath + "/" + fileNames[i], newPath + File.separator + fileNames[i]);
            }
        }
    }

    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param context  Context 使用CopyFiles类的Activity
     * @param oldPath  String  原文件路径 如：/aa
     * @param newPath  String  复制后路径 如：xx:/bb/cc
     */
    public static void copyFileFromAssets(Context context, String oldPath,
                                          String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                if (!FileUtils.isFileExist(newPath)) {//如果文件夹不存在，则创建
                    FileUtils.createSDDir(newPath);
                }
                for (String fileName : fileNames) {
                    copyFileFromAssets(context, oldPath + "/" + fileName, newPath + File.separator + fileName);
                }
            } else {//如果是文件
                // Reached for files; the parent directory must already exist, which the directory
                // branch above ensures before recursing.
                InputStream is = context.getAssets().open(oldPath);  //输入流
                File newFile = new File(newPath);
                // FileOutputStream truncates an existing file, so a repeated copy overwrites
                // rather than appends.
                FileOutputStream fos = new FileOutputStream(newFile);     //输出流
                byte[] buffer = new byte[BUFFER_SIZE];
                int byteRead;
                while (-1 != (byteRead = is.read(buffer))) { //将输入流读到的数据写到输出流中
                    fos.write(buffer, 0, byteRead);
                }
                fos.flush(); //清空流数据
                // Close errors are ignored because the data has already been written and flushed.
                try {
                    is.close();//关闭输入流
                    fos.close(); //关闭输出流
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
