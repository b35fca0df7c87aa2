/*
 * Downloads an image with Glide, saves it as a JPEG in the external storage root and opens the
 * system share chooser with the title, detail and link as text, attaching the image when the media
 * store accepts it. The public method resolves the image address through MainUrl and allows one
 * retry. The private overload shows the progress dialog on the UI thread, reuses a file already
 * saved under the same name, and hides the dialog in its finally block. The context must be a
 * BaseActivity because it is cast for both dialog calls, and Glide's get() blocks the calling
 * thread until the bitmap is decoded.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.config.MainUrl;

import java.io.File;
import java.io.FileOutputStream;

public class Share {
    //@params:1.上下文。2.标题。3.内容。4,链接地址。5.图片地址
    public static void saveImage2Share(final Context context, final String title, final String detail, final String url,String imgUrl){
        // needRetry is true here, so a first failure leads to exactly one more attempt with the
        // same resolved address.
        saveImage2Share(context,title,detail,url,MainUrl.UrlJavaImgAll(imgUrl),true);
    }

    private static void saveImage2Share(Context context,String title,String detail,String url,String imgUrl,boolean needRetry){
        Log.i("------------share","url="+url+"\n"+"imageUrl="+imgUrl);

        try {
            File shareFile = null;

            String[] imgUrlStrs = imgUrl.split("/");
            // The local name is the last path segment with its dots removed, e.g. an address
            // ending in "/img/a.png" gives "apng.jpg", so the same remote file always maps to the
            // same local file and is downloaded only once.
            String picStr = imgUrlStrs[imgUrlStrs.length-1].replace(".","");

            File downloadDir =new File(Environment.getExternalStorageDirectory().getPath());
            if(!downloadDir.exists())downloadDir.mkdir();
            shareFile =new File(downloadDir.getAbsoluteFile(),picStr+".jpg");

            if(!shareFile.exists()) {
                Log.i("------------share", "先保存图片");
                final BaseActivity activity = (BaseActivity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showProgressDialog();
                    }
                });
                Bitmap bitmap = Glide.with(context)
                        .load(imgUrl)
                        .asBitmap() //必须
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();

                FileOutputStream fos = new FileOutputStream(shareFile);
                // saved stays false if compress, flush or close throws; the finally block then
                // closes the stream quietly and deletes the partial file so a later call does not
                // reuse it, and the exception still reaches the outer catch.
                boolean saved = false;
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    saved = true;
                } finally {
                    if (!saved) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                        shareFile.delete();
                    }
                }
            }
                share(context,url,title,detail,shareFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("------------share","image save failed");
            // The retry passes needRetry false, so a second failure shares with the image address
            // itself; share() then sends text only unless that string names an existing local
            // file.
            if (needRetry){
                saveImage2Share(context,title,detail,url,imgUrl,false);
                Log.i("------------share","image save failed___重试一次");
            }else share(context,url,title,detail,imgUrl);
        }finally {
            BaseActivity activity = (BaseActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideProgressDialog();
                }
            });
        }
    }

    private static void  share(final Context context,final String url, String title, String detail, String imgUrl){
        // 系统分享：文字为标题、内容和链接，图片已保存在本地时一起分享
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + detail + "\n" + url);
        intent.setType("text/plain");
        File imgFile = new File(imgUrl);
        if (imgFile.exists()) {
            try {
                // 图片经媒体库给出content://地址，其他应用才能读取
                String imgUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), title, detail);
                if (imgUri != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUri));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent chooser = Intent.createChooser(intent, title);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
