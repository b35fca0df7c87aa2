/*
 * Lets the user pick a place for a transfer route and hands it back to the calling activity as a
 * "poi" extra with RESULT_OK. Typing in the search box fires a combined keyword search. Its
 * response is posted to the handler, parsed into the shared result list and shown, while an empty
 * box brings back the panel of saved history and collected points. Picking a search row, a history
 * or collected row, or a place returned from the map or address screens all end the same way: set
 * the result intent and finish. Paging state lives in offset and text, and each new request
 * cancels the previous one.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.search.AddressSearchActivity;
import com.lorlalio.EYShangHai.activity.search.SearchAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.db.CollectPoiBean;
import com.lorlalio.EYShangHai.db.CollectPoiDao;
import com.lorlalio.EYShangHai.db.TransferHistory;
import com.lorlalio.EYShangHai.db.TransferHistoryDao;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.view.LoadMoreListView;
import com.lorlalio.EYShangHai.view.TabView;
import com.bratetor.sdkapplication.Constants;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.model.CombineResult;
import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.callback.CombineCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the two picker buttons and as item listener for the search result
 * rows.
 */
public class TransferSelectAddressActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, Constants {
    private EditText edit_search = null;

    private LoadMoreListView resultListview = null;

    private View contentLayout = null;

    private SearchAdapter adapter = null;

    /**
     * The same list instance is handed to SearchAdapter and later to updateView, and onItemClick
     * reads rows from it by position, so it must match what the adapter shows.
     */
    private List<PoiWrapper> list = null;

    /**
     * Item offset sent with each search. It is reset to 0 for every new query, which also makes
     * paserSearchResult clear list, and raised by 30 only when a page looked full.
     */
    private int offset = 0;

    /**
     * Last query passed to requestAddressWord; the load-more listener resends it to fetch the next
     * page at the current offset.
     */
    private String text = "";
    /**
     * Request in flight, if any; clearCurrentRequest cancels it before a new one is created or
     * when the box is emptied.
     */
    private SearchCgiRequest mHttp;
    private LinearLayout historyList = null;
    private LinearLayout collectList = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Here 100 is a message code, unrelated to request code 100 in onActivityResult.
                case 100:
                    CombineResult freeWordSearchResult = (CombineResult) msg.obj;
                    paserSearchResult(freeWordSearchResult);
                    showResult(true);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_address);
        initToolbar();
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_map).setOnClickListener(this);
        findViewById(R.id.btn_address).setOnClickListener(this);
        edit_search = (EditText) findViewById(R.id.edit_search);
        //不予许输入换行
        edit_search.setInputType(InputType.TYPE_CLASS_TEXT);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action searches here. It hides the keyboard first and skips blank
                // input, so text made only of spaces never starts a request.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String text = edit_search.getText().toString();
                    if (text != null && !text.trim().equals("") && text.length() != 0) {
                        offset = 0;
                        requestAddressWord(text);
                    }
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty box: cancel the request and drop any queued message 100, so a late
                // response cannot switch the screen back to results over the history panel.
                if (s.length() == 0) {
                    clearCurrentRequest();
                    handler.removeMessages(100);
                    showResult(false);
                } else {
                    String text = edit_search.getText().toString();
                    // Every edit restarts from the first page; with offset 0 the next response
                    // replaces list rather than appending to it.
                    offset = 0;
                    requestAddressWord(text);
                }
            }
        });
        contentLayout = findViewById(R.id.contentLayout);
        resultListview = (LoadMoreListView) findViewById(R.id.resultListview);
        resultListview.setDivider(ResourceUtil.getDrawables(R.drawable.drawable_divider));
        resultListview.setDividerHeight(1);
        // Load-more reuses the stored query together with the offset advanced by
        // paserSearchResult.
        resultListview.setOnLoadingListener(new LoadMoreListView.IsLoadingListener() {
            @Override
            public void onLoad() {
                requestAddressWord(text);
            }
        });
        resultListview.setOnItemClickListener(this);
        list = new ArrayList<PoiWrapper>();
        adapter = new SearchAdapter(this, list);
        resultListview.setAdapter(adapter);
        historyList = (LinearLayout) findViewById(R.id.historyList);
        collectList = (LinearLayout) findViewById(R.id.collectList);

        TabView tabView = (TabView) findViewById(R.id.tabs);
        tabView.setTabTextColor(ResourceUtil.getColors(R.color.black));
        tabView.setIndicatorColorResource(R.color.tranfer_text_navi_blue);
        tabView.setTabs(new String[]{"历史记录", "收藏的点"});
        // Position 0 shows history, any other position shows collected points; both panels are
        // filled once below.
        tabView.setOnTabReselectedListener(new TabView.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                if (position == 0) {
                    historyList.setVisibility(View.VISIBLE);
                    collectList.setVisibility(View.GONE);
                } else {
                    historyList.setVisibility(View.GONE);
                    collectList.setVisibility(View.VISIBLE);
                }
            }
        });
        initHistoryList();
        initCollectList();
        // Start with the history/collect panel visible and the result list hidden.
        showResult(false);
    }

    private void initCollectList() {
        CollectPoiDao dao = new CollectPoiDao(this);
        List<CollectPoiBean> list = dao.list();
        // With nothing collected, neither rows nor a clear button are added.
        if (list != null && list.size() > 0) {
            for (CollectPoiBean collectPoiBean : list) {
                collectList.addView(createCollectItem(collectPoiBean));
            }
            TextView clearView = (TextView) LayoutInflater.from(this).inflate(R.layout.search_history_clear, null);
            clearView.setText("清空收藏的点");
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears storage, then removes every child including the clear button itself;
                    // the panel stays empty until the activity is built again.
                    new CollectPoiDao(TransferSelectAddressActivity.this).clear();
                    collectList.removeAllViews();
                }
            });
            collectList.addView(clearView);
        }

    }

    private void initHistoryList() {
        TransferHistoryDao dao = new TransferHistoryDao(this);
        List<TransferHistory> list = dao.searchList();
        if (list != null && list.size() > 0) {
            for (TransferHistory transferPoi : list) {
                historyList.addView(createHistoryItem(transferPoi));
            }
            View clearView = LayoutInflater.from(this).inflate(R.layout.search_history_clear, null);
            ((TextView) clearView.findViewById(R.id.clear_text)).setText("清除历史记录");
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears stored history with the argument "1", then empties the panel
                    // including this clear button.
                    new TransferHistoryDao(TransferSelectAddressActivity.this).clear("1");
                    historyList.removeAllViews();
                }
            });
            historyList.addView(clearView);
        }

    }

    private View createCollectItem(CollectPoiBean transferPoi) {
        View view = LayoutInflater.from(this).inflate(R.layout.search_history_list_item, null);
        // 10dp converted to pixels, used for left, top and right padding and as the top margin of
        // the divider line.
        int padding = (int) ViewUtil.dip2px(this, 10.0F);
        view.setPadding(padding, padding, padding, 0);
        view.setTag(transferPoi);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || !(v.getTag() instanceof CollectPoiBean)) {
                    return;
                }
                CollectPoiBean tag = (CollectPoiBean) v.getTag();
                // The tag is checked before the cast, so a view without a CollectPoiBean does
                // nothing. The stored data is turned into an SmPoi by Util.getClass and returned
                // as "poi".
                SmPoi poi = Util.getClass(tag.getSmPoiData(), SmPoi.class);
                Intent intent = new Intent();
                intent.putExtra("poi", poi);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        view.setTag(transferPoi);
        TextView item_title_txt = (TextView) view.findViewById(R.id.item_title_txt);
        item_title_txt.setText(transferPoi.getText());
        View line = view.findViewById(R.id.line);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.setMargins(0, padding, 0, 0);
        line.setLayoutParams(layoutParams);
        return view;
    }

    private View createHistoryItem(TransferHistory transferPoi) {
        View view = LayoutInflater.from(this).inflate(R.layout.search_history_list_item, null);
        int padding = (int) ViewUtil.dip2px(this, 10.0F);
        view.setPadding(padding, padding, padding, 0);
        view.setTag(transferPoi);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || !(v.getTag() instanceof TransferHistory)) {
                    return;
                }
                TransferHistory tag = (TransferHistory) v.getTag();
                // A history row returns its start point, converted the same way as a collected
                // point.
                SmPoi poi = Util.getClass(tag.getStart_poi(), SmPoi.class);
                Intent intent = new Intent();
                intent.putExtra("poi", poi);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        view.setTag(transferPoi);
        TextView item_title_txt = (TextView) view.findViewById(R.id.item_title_txt);
        item_title_txt.setText(transferPoi.getStart());
        View line = view.findViewById(R.id.line);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.setMargins(0, padding, 0, 0);
        line.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Hides results first, then returns the SmPoi of the row at position in list.
        showResult(false);
        SmPoi smPoi = list.get(position).getSmPoi();
        Intent intent = new Intent();
        intent.putExtra("poi", smPoi);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_map:
                // Request codes 100 and 101 are matched in onActivityResult.
                SelectMapAddressActivity.lancherActivity(this, 100);
                break;
            case R.id.btn_address:
                AddressSearchActivity.lancherActivity(this, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either picker's Poi is forwarded with from_map set to true, and this activity finishes.
        // A cancelled picker leaves this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Poi poi = (Poi) data.getSerializableExtra("poi");
            Intent intent = new Intent();
            intent.putExtra("from_map", true);
            intent.putExtra("poi", poi);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            Poi poi = (Poi) data.getSerializableExtra("poi");
            Intent intent = new Intent();
            intent.putExtra("from_map", true);
            intent.putExtra("poi", poi);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 根据输入内容请求最新信息
     *
     * @param text
     */
    private void requestAddressWord(String text) {
        // Stores the query for load-more, while the request itself reads the current text of
        // edit_search.
        this.text = text;
        clearCurrentRequest();
        mHttp = new SearchCgiRequest(this);
        // The arguments after the query are passed as 0, 0, null, null. offset pages the results,
        // and the type string asks for the poi, eki, address and phonenumber groups.
        mHttp.requestCombineSearch(edit_search.getText()
                        .toString(), 0L, 0L, null,
                null, offset, "poi,eki,address,phonenumber",
                new CombineCallback() {

                    @Override
                    public void onSuccess(CombineResult response) {
                        // Both outcomes end the list's loading state; only success posts the
                        // response as message 100.
                        resultListview.complateLoad();
                        Message msg = new Message();
                        msg.what = 100;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                        resultListview.complateLoad();
                    }
                });

    }

    private void clearCurrentRequest() {
        if (mHttp != null) {
            mHttp.cancelHttp();
        }
    }

    /**
     * 展示页面
     */
    private void showResult(boolean isShowResult) {
        // true shows the search results and hides the history/collect panel; false does the
        // reverse.
        if (isShowResult) {
            contentLayout.setVisibility(View.GONE);
            resultListview.setVisibility(View.VISIBLE);
        } else {
            // 显示历史
            contentLayout.setVisibility(View.VISIBLE);
            resultListview.setVisibility(View.GONE);
        }
    }

    // 解析搜索结果
    private void paserSearchResult(CombineResult freeWordSearchResult) {
        // If none of the four groups has rows with a positive hit count, a toast shows and paging
        // stops; list and adapter keep what they had.
        if (!hasData(new PoiResult[]{
                freeWordSearchResult.getEki(),
                freeWordSearchResult.getPoi(),
                freeWordSearchResult.getAddress(),
                freeWordSearchResult.getPhonenumber()})) {
            showToastMsg("没有更多数据了");
            resultListview.noMore(true);
        } else {
            if (offset == 0) {
                list.clear();
            }
            // hint counts rows added from the poi, eki and address groups. Phonenumber rows count
            // toward hasData but are not added to list.
            int hint = 0;
            PoiResult shop_poiResult = freeWordSearchResult.getPoi();
            List<PoiWrapper> shop_list = parseList(shop_poiResult);
            if (shop_list != null) {
                list.addAll(shop_list);
                hint = hint + shop_list.size();
            }
            PoiResult station_poiResult = freeWordSearchResult.getEki();
            List<PoiWrapper> station_list = parseList(station_poiResult);
            if (station_list != null) {
                list.addAll(station_list);
                hint = hint + station_list.size();
            }
            PoiResult address_poiResult = freeWordSearchResult.getAddress();
            List<PoiWrapper> address_list = parseList(address_poiResult);
            if (address_list != null) {
                list.addAll(address_list);
                hint = hint + address_list.size();
            }
            // 这么判断，接口未必是真的没有更多数据了！
            if (hint >= 90) {
                offset += 30;// 偏移按条数计：每类各翻过一页（30条）
                resultListview.noMore(false);
            } else {
                resultListview.noMore(true);
            }
            // The adapter is refreshed with the same list instance after clearing or appending.
            adapter.updateView(list);
        }
    }

    private List<PoiWrapper> parseList(PoiResult poiResult) {
        // A null group yields null, which paserSearchResult skips without adding rows.
        return (poiResult == null) ? null : PoiWrapper.getPoiWrapperList(poiResult.getPois());
    }

    /**
     * Returns true at the first result whose pois list is non-empty and whose getHit() is above 0.
     * For example, eki null plus poi with 3 rows and hit 3 gives true. An array of only nulls or
     * empty groups gives false.
     */
    private boolean hasData(PoiResult[] list) {
        boolean rst = false;
        for (PoiResult result : list) {
            if (result != null && result.getPois() != null && !result.getPois()
                    .isEmpty()) {
                if (result.getHit() > 0) {
                    rst = true;
                    break;
                }
            }
        }
        return rst;
    }

    /*
     * 启动当前Activity
     */
    public static void lancherActivity(Activity context, int requestCode) {
        // The caller receives RESULT_OK and a "poi" extra in onActivityResult under requestCode;
        // results relayed from the two pickers also carry from_map.
        IntentUtil.intentForResult(context, TransferSelectAddressActivity.class, requestCode);
    }

}
