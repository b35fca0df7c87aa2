/*
 * Displays a PDF named by KEY_PDF_URL, kept in the app cache directory under the file name taken
 * from the URL. loadPDF opens a cached non-empty file directly with PDFViewPager. Otherwise
 * RemotePDFViewPager downloads the file and reports back through the DownloadFile.Listener
 * methods, which update the progress dialog and attach a PDFPagerAdapter on success. A missing URL
 * or any failure shows a dialog that finishes the activity.
 */
package com.cb.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.cb.base.MyBaseActivity;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.utils.IntentUtil;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

public class ReadPDFActivity extends MyBaseActivity implements DownloadFile.Listener{


    public static final String KEY_PDF_URL ="pdf_url" ;
    public static final String KEY_PDF_TITLE="pdf_title";
    private RemotePDFViewPager  Load_Network_PDF=null;
    private PDFPagerAdapter adapter=null;
    private String url=null;
    private String fileName;
    private ProgressDialog pdialog=null;
    private AlertDialog dialog=null;
    private PDFViewPager Load_Local_PDF=null;


    @Override
    protected int getContentViewResId() {
        return -1;
    }

    @Override
    protected String getToolBarTitle() {
        // Uses the electronic certificates title when the bundle has no KEY_PDF_TITLE.
        return getIntent().getExtras().containsKey(KEY_PDF_TITLE)?getIntent().getExtras().
                getString(KEY_PDF_TITLE):getString(R.string.electronic_certificates);
    }

    @Override
    protected void init() {
        url=getIntent().getExtras().getString(KEY_PDF_URL);
        loadPDF();



    }

    private void loadPDF(){

        if(!TextUtils.isEmpty(url)){
            fileName = FileUtil.extractFileNameFromURL(url);

            File file=new File(getCacheDir(),fileName);
            if(!file.exists()){
                showProgress(0,100);
                Load_Network_PDF =new RemotePDFViewPager(this,url,this);
            }else{
                if(file.length()>0){
                    Load_Local_PDF=new PDFViewPager(this,file.getAbsolutePath());
                    addView(Load_Local_PDF);
                }else{
                    file.delete();
                    loadPDF();
                }

            }
        }else{
            showAdialog();
        }


    }

    /**
     * 启动本Activity
     * @param ctx
     * @param bundle
     */
    public static  void laucherActivity(Context ctx, Bundle bundle){
        IntentUtil.intent(ctx, ReadPDFActivity.class,bundle);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {

        try {
            // The adapter is built from the bare file name, not destinationPath. A constructor
            // failure is handled like a download failure.
            adapter = new PDFPagerAdapter(this, fileName);
        } catch (Exception e) {
            hintPdialog();
            showAdialog();
            return;
        }
        Load_Network_PDF.setAdapter(adapter);
        addView(Load_Network_PDF);
        hintPdialog();
    }

    @Override
    public void onFailure(Exception e) {

        hintPdialog();
        showAdialog();

    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        showProgress(progress,total);

    }
    private void showProgress(int progress,int total){

        // Built once and reused; it cannot be cancelled while the download runs.
        if(pdialog==null){
            pdialog=new ProgressDialog(this);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(false);
            pdialog.setTitle(R.string.listview_loading);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
        }

        // The dialog is shown on every update, then set to a percentage of max 100. The product is
        // computed in long so it cannot overflow int. For example, 512000 of 2048000 bytes gives
        // 25, while a total of 0 or a negative progress shows 100.
        pdialog.show();

        // 按百分比显示下载进度
        pdialog.setProgress(total>0&&progress>=0?(int)(progress*100L/total):100);

    }
    private void hintPdialog(){

        // Dismisses only an existing, showing dialog, so failure paths can call this before any
        // progress was shown.
        if(pdialog!=null&&pdialog.isShowing()){
            pdialog.dismiss();
        }
    }
    private void showAdialog(){
    // The dialog ignores back and outside touches, so its OK button, which finishes the activity,
    // is the only way out.
    dialog=new AlertDialog.Builder(this).setTitle(R.string.friendly_tip)
            .setMessage(R.string.voucher_check_failed)
            .setCancelable(false)
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ReadPDFActivity.this.finish();
                }
            })
            .show();

        dialog.setCanceledOnTouchOutside(false);
    }
    @Override
    public void destroy() {
        if(adapter!=null){
            adapter.close();
            adapter=null;
        }
        if(Load_Network_PDF!=null){
            Load_Network_PDF.setAdapter(null);
            Load_Network_PDF=null;
        }
        if(Load_Local_PDF!=null){
            // The local branch never sets the adapter field, so the pager's own adapter is read
            // back and closed here.
            PDFPagerAdapter adapter= (PDFPagerAdapter) Load_Local_PDF.getAdapter();
            adapter.close();
            Load_Local_PDF.setAdapter(null);
            Load_Local_PDF=null;
        }

    }
}
