/*
 * Downloads a PDF once into a shared pdf folder next to the app's external cache directory and
 * reuses it afterwards. getFile resolves <name>.pdf in that folder and, when the file is absent,
 * starts a plain thread. That thread streams the URL into a temporary file, renames it into place
 * and then gives the listener the path. The File is returned at once, so callers must wait for
 * onDownloaded before reading a freshly requested document.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于下载pdf
 */
public class PdfDownloader {
    private String url;
    private String name;
    private String pdfName;
    /**
     * Set by getFile and read by the download thread as its target path.
     */
    private  File file;

    /**
     * Static, so all instances share the folder computed from the first context passed in.
     */
    private static File cacheDir = null;
    private DownloadListener2 listener;

    /**
     * name alone picks the cached file, so it must identify the document uniquely; listener may be
     * null.
     */
    public PdfDownloader(String name, String url,DownloadListener2 listener) {
        this.name = name;
        this.url = url;
        this.listener = listener;
    }
    public File getFile(Context context){
        file = getPdfFile(context, name);
        if (file == null || !file.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run(){
                    downloadFile(file.getPath(), url);
                }
            }).start();
        }
        return file;
    }

    /**
     * Builds a transformer that subscribes on the io scheduler, and observes and unsubscribes on
     * the Android main thread.
     */
    private <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return schedule(observable);
            }

            public Observable<T> schedule(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * @param name 是pdf的唯一名字
     */
    private File getPdfFile(Context context, String name) {
        initCacheDir(context);
        return new File(cacheDir, name.concat(".pdf"));
    }

    private String ensureDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    private void initCacheDir(Context context) {
        if (cacheDir == null) {
            // Places the pdf folder in the parent of the external cache directory and creates it
            // if missing.
            cacheDir = new File(context.getExternalCacheDir().getParentFile(), "pdf");
            ensureDir(cacheDir);
        }
    }

    /**
     * @param savePath 文件的存储路径
     * @param urlStr   文件的下载网址
     */
    private File downloadFile(String savePath, String urlStr) {
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        FileOutputStream fileOutputStream = null;
        File currentFile = null;
        File tmpFile = null;
        try {

            // Without mounted external storage nothing is downloaded and null is returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                URL url = null;
                Log.d("tag", "update url " + urlStr);
                url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Asking for identity encoding requests an uncompressed body, so getContentLength
                // matches the bytes actually read.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setConnectTimeout(5000);

                int j = 0; // 当前读取长度


                inputStream = conn.getInputStream();// 获得输入流
                currentFile = new File(savePath);
                // The temporary file sits in the destination folder, so the final rename stays
                // within one directory. A partial download therefore never appears under the real
                // name, which getFile would treat as complete.
                tmpFile = File.createTempFile(currentFile.getName(), ".tmp", currentFile.getParentFile());
                fileOutputStream = new FileOutputStream(tmpFile);// 获得输出流
                bis = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[1024];

                int len;
                int editor = 0;
                int fileSize = conn.getContentLength();
                int mySize = fileSize / 30;
                while ((len = bis.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    j += len;
                    editor = editor + len;
                    if (editor >= mySize) {
                        editor = 0;
                    }
                }
                fileOutputStream.close();
                // The listener is called on the download thread, not the main thread, and only
                // after the rename succeeds.
                if (!tmpFile.renameTo(currentFile)) {
                    throw new IOException("rename failed: " + tmpFile.getPath());
                }
                if (listener!=null)
                    listener.onDownloaded(currentFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // On any failure the partial temporary file is removed and the listener is not called,
            // so a later getFile starts the download again.
            ThrowableExtension.printStackTrace(e);
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        } finally {
            // Streams are closed only when the connection produced an input stream.
            if (null != inputStream) {
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                    if (bis != null)
                        bis.close();
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return currentFile;
    }

    public interface DownloadListener2 {
        void onDownloaded(String path);
    }
}
