/*
 * Started service that downloads the file named by the "url" extra on a new thread for each start.
 * It saves the file in the app's external downloads directory, or in internal files when that
 * directory is unavailable. It then shows a toast with the file name or a failure message and
 * stops that start.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包下载服务：把 intent 中 "url" 指向的文件下载到应用的下载目录
 */
public class APKDownloadService extends Service {

    /**
     * Bound to the main looper, so the worker thread can show toasts and stop the service on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding gives no interface; work arrives only as start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent can be null, so a missing or empty url ends this start right away.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null || url.length() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread() {
            @Override
            public void run() {
                String msg;
                try {
                    File file = download(url);
                    msg = "下载完成：" + file.getName();
                } catch (IOException e) {
                    e.printStackTrace();
                    msg = "下载失败";
                }
                final String toast = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                        // stopSelf with this startId stops the service only if no later start has
                        // come in, so overlapping downloads keep it alive until the newest one
                        // ends.
                        stopSelf(startId);
                    }
                });
            }
        }.start();
        return START_NOT_STICKY;
    }

    /**
     * 下载文件，文件名取url的最后一段
     */
    File download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 becomes an IOException that carries the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = getFilesDir();
            }
            dir.mkdirs();
            // The name is the text after the last slash, so ".../app.apk" gives "app.apk"; a url
            // ending in a slash gives "", and "update.apk" is used instead.
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(dir, name.length() == 0 ? "update.apk" : name);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
