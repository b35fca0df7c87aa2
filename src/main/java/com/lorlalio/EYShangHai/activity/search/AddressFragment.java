/*
 * Loads a paged address list for one Poi into a ListView and forwards item taps to the hosting
 * AddressSearchActivity. onActivityCreated reads the optional "address" argument and starts a
 * fresh request at offset 0. SearchCgiRequest's callback posts each PoiResult to the handler as
 * message 100. The handler either replaces or extends list, depending on isNewRequest, and may
 * then request the next page. count and isNewRequest are shared between requestAddress and the
 * handler, so each must be set before the response it governs arrives.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseFragment;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.callback.PoiCallback;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends BaseFragment {
    private Poi address = null;
    private ListView listview = null;
    /**
     * Backing data for the adapter and for item clicks; a new first page replaces this reference
     * instead of filling it.
     */
    private List<Poi> list = new ArrayList<Poi>();
    private AddressSearchAdapter adapter = null;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    final PoiResult response = (PoiResult) msg.obj;
                    List<Poi> result = response.getPois();
                    if (isNewRequest) {//新的请求
                        // The adapter is handed the new list through updateView, and the click
                        // listener reads the field, so both follow the swap.
                        list = result;
                        adapter.updateView(list);
                    } else {
                        list.addAll(result);
                        adapter.updateView(list);
                    }
                    // Another page is requested only when the list holds exactly 30 × count items,
                    // i.e. every page so far was full. With count at 1 and 30 results, the next
                    // request starts at offset 30 and count becomes 2.
                    if (!result.isEmpty() && list.size() == 30 * count) {
                        requestAddress(address, count * 30, false);
                        count++;
                    }
                    break;
            }
        }
    };
    /**
     * Number of pages requested so far in the current search; every new request resets it to 1.
     */
    private int count = 1;
    private boolean isNewRequest = false;
    private SearchCgiRequest mHttp;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_address_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without the argument, address stays null and the request goes out with a null code.
        if (bundle != null && bundle.containsKey("address")) {
            address = (Poi) bundle.getSerializable("address");
        }
        requestAddress(address, 0, true);
    }

    public void initView(View view) {
        listview = (ListView) view.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows marked as an end go to onEnd and all others go to onFragmentItenClick, both
                // on the host activity.
                if (list.get(position).isEnd()) {
                    ((AddressSearchActivity) getActivity()).onEnd(list.get(position));
                } else {
                    ((AddressSearchActivity) getActivity()).onFragmentItenClick(list.get(position));
                }
            }
        });

    }

    /**
     * 地址列表搜索
     *
     * @param address
     * @param startCount
     */
    protected void requestAddress(final Poi address, final int startCount, boolean isNewRequest) {
        this.isNewRequest = isNewRequest;
        // A new search resets paging and gives the list view a fresh adapter over the emptied
        // list, so old rows vanish before the response arrives.
        if (isNewRequest) {
            showProgressDialog();
            count = 1;
            list.clear();
            adapter = new AddressSearchAdapter(getActivity(), list, this.address);
            listview.setAdapter(adapter);
        }
        // Any earlier request object is cancelled and replaced, so mHttp refers only to the newest
        // one.
        if (mHttp != null) {
            mHttp.cancelHttp();
        }
        mHttp = new SearchCgiRequest(getActivity());
        String s = address == null ? null : address.getCode();
        mHttp.requestAddrList(s, startCount, new PoiCallback() {

            @Override
            public void onSuccess(PoiResult response) {

                // The dialog is dismissed on both outcomes, and the response goes to the handler
                // instead of touching the adapter inside this callback.
                hideProgressDialog();
                Message msg = new Message();
                msg.what = 100;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                hideProgressDialog();
                AddressSearchActivity activity = (AddressSearchActivity) getActivity();
                // Once the fragment is detached, getActivity returns null, so the error is dropped
                // without a toast.
                if (activity == null) {
                    return;
                }
                showToast(R.string.network_error);
                activity.onLoadError();
            }
        });
    }


}
