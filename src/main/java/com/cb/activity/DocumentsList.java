/*
 * Shows the certificates of an order, which are passed in through the launching Intent, and opens
 * the PDF of a tapped certificate. init reads the parcelable list under CERTIFICATES_DATA, wraps
 * it in a DocumentsAdapter and turns off pull to refresh and load more. onItemClick hands the
 * tapped certificate's file URL to ReadPDFActivity. destroy detaches the adapter, then empties and
 * drops the list.
 */
package com.cb.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.cb.adapter.DocumentsAdapter;
import com.cb.base.MyBaseActivity;
import com.cb.bean.SingleOrderEntity;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.List;

public class DocumentsList extends MyBaseActivity{


    @InjectView(R.id.xListView)
    XListView lv;
    public static final String CERTIFICATES_DATA="Certificates_Data";
    private DocumentsAdapter adapter=null;
    private List<SingleOrderEntity.Certificates> list=null;

    @Override
    protected int getContentViewResId() {
        return R.layout.xlistview_layout;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.electronic_certificates);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void init() {

        // Needs extras: getExtras() returns null when the Intent carries no bundle, so callers
        // should start this activity through lancherActivity with a bundle holding
        // CERTIFICATES_DATA.
        list= getIntent().getExtras().getParcelableArrayList(CERTIFICATES_DATA);

        adapter=new DocumentsAdapter(getApplicationContext(),list);
        lv.setAdapter(adapter);
        lv.setDivider(ResourceUtil.getDrawables(R.drawable.div_leftmargin10dp_gray));
        lv.setDividerHeight( getResources().getDimensionPixelOffset(R.dimen._0_5dp) );
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
    }

    @Override
    public void destroy() {
        if(lv!=null){
            lv.setAdapter(null);
        }
        adapter=null;
        if(list!=null){
            list.clear();
            list=null;
        }



    }

    /**
     * 启动本Activity
     * @param ctx
     * @param bundle
     */
    public static void lancherActivity(Context ctx,Bundle bundle){
        // The bundle becomes the Intent extras that init reads, so it must contain the certificate
        // list.
        IntentUtil.intent(ctx,DocumentsList.class,bundle);
    }

    @OnItemClick(R.id.xListView)
    public void onItemClick( AdapterView<?> parent,int position) {

        // The item comes from the adapter the AdapterView reports. A null item or any object that
        // is not a Certificates entry is ignored.
        Object obj=parent.getAdapter().getItem(position);

        if(obj instanceof SingleOrderEntity.Certificates){
            Bundle bundle=new Bundle();
            bundle.putString(ReadPDFActivity.KEY_PDF_URL,((SingleOrderEntity.Certificates) obj).getGoodsFileUrl());
            ReadPDFActivity.laucherActivity(this,bundle);
        }

    }
}
