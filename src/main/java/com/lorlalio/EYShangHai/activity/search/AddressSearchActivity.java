/*
 * Hosts a drill-down address search in which each level is an AddressFragment shown in
 * R.id.content and tracked in list. Picking an entry opens a child fragment with that Poi as its
 * "address" argument. The toolbar home button and the back key step back one level, or leave at
 * the root. onEnd finishes the search: with type 0 it opens the one-POI map, with type 1 it
 * returns the Poi to the caller.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.bratetor.sdklibrary.database.model.poi.Poi;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchActivity extends BaseActivity {

    private static final int REQUEST_CODE_FOR_ADDR_MAP = 100;
    /**
     * Stack of levels; the last entry is the one on screen, and index 0 is the root added in
     * onCreate.
     */
    private List<AddressFragment> list = new ArrayList<AddressFragment>();
    /**
     * 0 when started via lancherActivity(Context), 1 when started for a result via
     * lancherActivity(Activity, int).
     */
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address_list);
        // Needs the extras supplied by lancherActivity; without extras, getExtras() returns null
        // and this line throws.
        type = getIntent().getExtras().getInt("type");
        initToolbar();
        setToolBarTitle("日本地址查询");
        toolbar_delete.setVisibility(View.VISIBLE);
        toolbar_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AddressFragment fragment = new AddressFragment();
        addFragment(fragment);

    }

    /**
     * Home goes up one level, and at the root it acts as back; it returns true for every item.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (list.size() == 1) {
                onBackPressed();
            } else {
                removeFragment();
            }
        }

        return true;
    }

    /**
     * add fragment to container.
     */
    private void addFragment(AddressFragment fragment) {
        list.add(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    /**
     * Needs at least two levels. For [root, child], root is shown again and child is dropped from
     * list.
     */
    private void removeFragment() {
        if (list.isEmpty() || list.size() < 2) {
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, list.get(list.size() - 2))
                .commit();
        list.remove(list.size() - 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here without calling super, so it walks back through the levels
        // before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (list.size() == 1) {
                onBackPressed();
            } else {
                removeFragment();
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * With type 0, the map screen is opened for a result, and onActivityResult then finishes this
     * activity.
     */
    public void onEnd(Poi poi) {
        if (type == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("poi",poi);
            AddressMapForOnePoiActivity.launcherActivity(this,new PoiWrapper(poi),AddressMapForOnePoiActivity.COME_FROM_ADDR_SEARCH,REQUEST_CODE_FOR_ADDR_MAP);
        } else {
            Intent intent = new Intent();
            intent.putExtra("poi", poi);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Each selection pushes a new level whose argument is the chosen Poi.
     */
    public void onFragmentItenClick(Poi poi) {
        AddressFragment fragment = new AddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", poi);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    public void onLoadError() {
        removeFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result the map screen returns, this activity closes.
        finish();
    }

    public static void lancherActivity(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        IntentUtil.intent(context, AddressSearchActivity.class, bundle);
    }

    public static void lancherActivity(Activity context, int request) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        IntentUtil.intentForResult(context, AddressSearchActivity.class, request, bundle);
    }
}
