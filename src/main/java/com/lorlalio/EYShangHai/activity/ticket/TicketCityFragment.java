/*
 * Lists the cities that offer tickets and hands the tapped one back to the host activity. The list
 * is fetched once when the view is created, using the cache-or-web read type. A successful
 * response gives an all-cities entry with an empty area code, then one entry per data element.
 * cityList and the shown names are filled in the same order, so one list position indexes both. A
 * tap sets result code 10001 with the chosen AreaBean under KEY_AREA and finishes the activity.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 票务城市选择(AreaSearchActivity的isTicketCity模式)：列出提供票务的城市，选中后以10001和KEY_AREA返回
 */
public class TicketCityFragment extends Fragment {

    private ListView lv_city;
    private List<AreaBean> cityList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_city, container, false);
        lv_city = (ListView) view.findViewById(R.id.lv_city);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes cityList directly because names was filled in the same
                // order.
                data.putExtra("KEY_AREA", cityList.get(position));
                getActivity().setResult(10001, data);
                getActivity().finish();
            }
        });
        requestTicketCity();
        return view;
    }

    private void requestTicketCity() {
        // Errors are ignored, so a failed fetch leaves the list empty.
        HttpLoader.get("http://203.0.113.10/api/ggapp/comm/getServiceCity", null, RBResponse.class, MainUrl.CODE_GET_TICKET_CITY, true, HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                Activity activity = getActivity();
                // A reply that arrives after the fragment has left its activity is dropped, and so
                // is any code other than 200.
                if (activity == null || response.getCode() != 200) {
                    return;
                }
                // Clearing first stops a repeated response from adding duplicate entries.
                cityList.clear();
                // 与TicketListActivity的默认城市相同：全部城市
                AreaBean all = new AreaBean();
                all.setCityName("全部");
                all.setSymbolAreaStr("");
                cityList.add(all);
                List<String> names = new ArrayList<>();
                names.add(all.getCityName());
                try {
                    // value becomes the shown name and code becomes the area code. With no data
                    // array, only the all entry is listed. A parse error keeps the entries added
                    // before it.
                    JSONArray jsonArray = new JSONObject(response.getResponse()).optJSONArray("data");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        AreaBean areaBean = new AreaBean();
                        areaBean.setCityName(jsonArray.optJSONObject(i).optString("value"));
                        areaBean.setSymbolAreaStr(jsonArray.optJSONObject(i).optString("code"));
                        cityList.add(areaBean);
                        names.add(areaBean.getCityName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new adapter is set on each response, after both lists are complete.
                lv_city.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
            }
        });
    }
}
