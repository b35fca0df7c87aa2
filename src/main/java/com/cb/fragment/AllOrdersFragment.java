/*
 * Shows one kind of the user's order list in a lazily loaded pull-to-refresh list with paging.
 * initView reads the list type from the arguments and builds an OrderPresenter for it, onLazyLoad
 * fetches the current page, and the presenter answers through setViewData or onError. offset is
 * the page number and flag tells whether the current load is load-more; refresh, load-more and a
 * return from the order detail screen each set them before calling bind. Tapping an order opens
 * its detail screen, and an OK result reloads from page zero.
 */
package com.cb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cb.activity.OrderInfo;
import com.cb.adapter.AllOrderAdapter;
import com.cb.bean.OrderEntity;
import com.cb.presenter.OrderPresenter;
import com.cb.utils.ResourceUtil;
import com.cb.view.ISuperView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.List;

public class AllOrdersFragment extends BaseLazyLoadFragment implements ISuperView<List<OrderEntity>>, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    public static final String ORDERS_TYPE = "Orders_Type";
    private static final int CODE_REQUEST_ORDERS = 343;
    private XListView lv = null;
    private OrderPresenter op = null;
    private AllOrderAdapter adapter = null;
    private int orderList_Type = 0;
    private boolean flag = false;
    private int offset = 0;
    private Bundle bundle = null;

    /**
     * Runs one second after a pull gesture: binds the current offset, then ends the header or
     * footer animation at once rather than waiting for the data.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            op.bind(offset);
            onStopLoad();
        }
    };


    @Override
    protected int inflateViewResId() {
        return R.layout.xlistview_layout;
    }

    @Override
    public void initView(View view) {
        // A missing type argument defaults to 0.
        orderList_Type = getArguments().getInt(ORDERS_TYPE, 0);

        lv = (XListView) view.findViewById(R.id.xListView);
        lv.setNullDataViewEnabled(true);
        lv.setMinusHeight(getContext().getResources().getDimensionPixelOffset(R.dimen._45dp));
        lv.setDivider(ResourceUtil.getDrawables(R.drawable.div_leftmargin14dp_gray));
        lv.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen._0_5dp));

        adapter = new AllOrderAdapter(getContext(), null);

        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setAdapter(adapter);

        op = new OrderPresenter(this, orderList_Type, ((BaseActivity) getActivity()).getUserId_2());
        lv.setOnItemClickListener(this);

    }

    @Override
    protected void onLazyLoad() {
        op.bind(offset);
    }

    @Override
    public void showDialog() {
        showProgressDialog();
    }

    @Override
    public void onRefresh() {
        flag = false;
        offset = 0;
        lv.postDelayed(run, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more advances offset first; if the request fails, onError steps it back.
        flag = true;
        offset++;
        lv.postDelayed(run, 1000);
    }

    private void onStopLoad() {
        if (null != lv) {
            // offset 0 means the pull was a refresh, so the header is stopped and stamped; any
            // later page stops the footer instead.
            if (offset == 0) {
                lv.stopRefresh();
                lv.setRefreshTime("刚刚更新");
            } else {
                lv.stopLoadMore();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (lv != null) {
            lv.setAdapter(null);
            lv.setOnItemClickListener(null);
            lv.setXListViewListener(null);
            // Cancels a pending delayed load so run can't call bind on the presenter destroyed
            // below.
            lv.removeCallbacks(run);
        }
        run = null;

        if (null != bundle) {
            bundle.clear();
            bundle = null;
        }

        if (op != null) {
            op.destroy();
            op = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the parent's adapter rather than the field so positions line up with any
        // header rows; the instanceof check skips items that aren't orders.
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof OrderEntity) {
            bundle = new Bundle();
            bundle.putInt("Order_info_id", ((OrderEntity) obj).getOrderSeq());
            OrderInfo.lancherActivity(this, CODE_REQUEST_ORDERS, bundle);
        }
    }

    @Override
    public void setViewData(List<OrderEntity> data) {
        // flag, false for a refresh and true for load-more, goes to updateAdapter with the data. A
        // page of 10 or more items keeps load-more on; 7 items turn it off as the last page.
        adapter.updateAdapter(data, flag);
        lv.setPullLoadEnable(data != null && data.size() >= 10);
        hideProgressDialog();
    }

    @Override
    public void onError(String Message) {
        // Undoes the increment from a failed load-more: offset 3 drops back to 2, so the next pull
        // asks for page 3 again.
        if (flag && offset > 0) {
            offset--;
        }
        hideProgressDialog();
        showToast(Message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen resets offset and flag and reloads the first page.
        if (requestCode == CODE_REQUEST_ORDERS
                && resultCode == BaseActivity.RESULT_OK) {
            if (op != null) {
                flag = false;
                offset = 0;
                op.bind(0);
            }
        }
    }
}
