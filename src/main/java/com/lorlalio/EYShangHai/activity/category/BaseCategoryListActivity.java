/*
 * Hosts two switchable fragments in one container: a data fragment driven by an area, genre or
 * nearby query, and a genre fragment. The request and requestPoi methods create the data fragment
 * on first use with the given arguments. On later calls they overwrite its existing argument
 * bundle in place and show it. onTabReselected toggles between the two fragments, tracked by flag.
 * Results from the detail screen either reload with new arguments or pass one updated item to the
 * data fragment.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.AddToHowDayView;
import com.lorlalio.EYShangHai.activity.trip.EveryDayTravel;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.bean.PopCityResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.fragment.category.CategoryDataForFindFragment;
import com.lorlalio.EYShangHai.fragment.category.CategoryGenreFragment;
import com.lorlalio.EYShangHai.view.TabView2;

import java.util.ArrayList;
import java.util.List;

public class BaseCategoryListActivity extends BaseActivity implements TabView2.OnTabReselectedListener {
    public TabView2 tabView = null;
    /**
     * True while the data fragment is the visible one; onTabReselected flips it on each switch.
     */
    public boolean flag = true;

    private CategoryDataForFindFragment categoryDataForFindFragment = null;
    private CategoryGenreFragment categoryGenreFragment = null;

    /**
     * 添加行程
     */
    public boolean isAddTrip = false;
    public ArrayList<EveryDayTravel> allDayTravel = null;
    protected AddToHowDayView addToHowDayView = null;

    public List<PopCityResponse.PopCityBean> popCityList = new ArrayList<PopCityResponse.PopCityBean>();
    /**
     * Entries whose check state decides whether addToHowDayViewShow opens the day picker.
     */
    public List<PoiWrapper> list = new ArrayList<PoiWrapper>();
    public List<TravelBean> selected = new ArrayList<TravelBean>();
    public boolean breakFlag = false;
    /**
     * When set, the next tab reselect is consumed without switching fragments, and this is
     * cleared.
     */
    protected boolean isBreak = false;


    public List<AreaBean> selectedAreaBeans;

    /**
     * Request code for the detail screen; onActivityResult also accepts this same value as a
     * result code meaning one item changed.
     */
    public static final int REQUEST_CODE_FOR_POI_DETAIL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list_copy);
        initToolbar();
        setToolBarTitle("侬好上海");
        initView();
        // Loads the data fragment with the launching intent's extras, so
        // categoryDataForFindFragment exists before a tab reselect reads its genre.
        request(getIntent().getExtras());
    }

	/*
     * 带上附近查询的条件返回结果并关闭页面
	 */
    public static void finishForResultForQueryNearby(Activity act,
                                                     Genre genre,
                                                     AreaBean area,
                                                     int resultCode, 
                                                     double latForDistance,
                                                     double lngForDistance,
                                                     double latForQueryNearby,
                                                     double lngForQueryNearby,
                                                     boolean isPoiNearby) {

        // Packs the nearby query into the result: area, genre, the POI-nearby flag and two
        // latitude/longitude pairs under separate distance and query-nearby keys;
        // KEY_IS_QUERY_NEARBY is always true here.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_QUERY_NEARBY", true);
        bundle.putSerializable("KEY_AREA", area);
        bundle.putSerializable("KEY_GENRE", genre);
        bundle.putDouble("KEY_LAT_FOR_DISTANCE", latForDistance);
        bundle.putDouble("KEY_LNG_FOR_DISTANCE", lngForDistance);
        bundle.putDouble("KEY_LAT_FOR_QUERY_NEARBY", latForQueryNearby);
        bundle.putDouble("KEY_LNG_FOR_QUERY_NEARBY", lngForQueryNearby);
        bundle.putBoolean("KEY_IS_POI_NEARBY", isPoiNearby);
        Intent intent2 = new Intent();
        intent2.putExtras(bundle);
        act.setResult(resultCode, intent2);
        act.finish();
    }
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_POI_DETAIL) {
            // Result code 1001 carries fresh query extras and reloads the data fragment through
            // request; a result equal to REQUEST_CODE_FOR_POI_DETAIL carries one PoiWrapper,
            // handed to updData only if the key is present.
            if(resultCode == 1001){
                request(data.getExtras());
            } else if(REQUEST_CODE_FOR_POI_DETAIL == resultCode) {
                Bundle bundle = data.getExtras();
                if(bundle.containsKey("KEY_POI_WRAPPER")){
                    categoryDataForFindFragment.updData((PoiWrapper) bundle.getSerializable("KEY_POI_WRAPPER"));
                }
            }
        }
    }

    protected void initView() {
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tabView = (TabView2) findViewById(R.id.tabs);
        tabView.setTabs(new String[]{"分类"});
        tabView.setTextColor(ResourceUtil.getColors(R.color.black));
        tabView.setOnTabReselectedListener(this);

        tabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(tabView.isTextAllCaps()) {
                    showToastMsg("dakai");
                } else {
                    showToastMsg("guanbi ");
                }
            }
        });
    }
	
    @Override
    public void onTabReselected(int position) {
        // A pending isBreak swallows exactly one reselect.
        if(isBreak){
            isBreak = false;
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Both fragments are hidden first so only the one shown below stays visible.
        hideFragment(ft);
        if(flag){
            // The genre fragment is built once, seeded with the data fragment's current genre;
            // later switches only show it again.
            if (categoryGenreFragment == null) {
                categoryGenreFragment = new CategoryGenreFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_GENRE", categoryDataForFindFragment.genre);
                categoryGenreFragment.setArguments(bundle);
                ft.add(R.id.id_category_container, categoryGenreFragment).commit();
            } else {
                ft.show(categoryGenreFragment).commit();
            }
            flag = false;
        } else {
            // breakFlag is raised whenever the view returns to the data fragment; this class never
            // clears it.
            breakFlag = true;
            ft.show(categoryDataForFindFragment).commit();
            flag = true;
        }
    }
	
	/**
	 * Hides whichever fragments exist; the caller still has to show one and commit.
	 */
	private void hideFragment(FragmentTransaction ft) {
		
		if (categoryDataForFindFragment != null) {
			ft.hide(categoryDataForFindFragment);
		}
		
		if (categoryGenreFragment != null) {
			ft.hide(categoryGenreFragment);
		}
	}	
	
	/**
	 * Reuses one data fragment: on later calls its argument bundle is emptied and refilled with
	 * the new extras, so keys from the previous query do not carry over.
	 */
	public void request(Bundle bundle) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		if (categoryDataForFindFragment == null) {
			categoryDataForFindFragment = new CategoryDataForFindFragment();
			categoryDataForFindFragment.setArguments(bundle);
			ft.add(R.id.id_category_container, categoryDataForFindFragment).commit();
			
		} else {
			Bundle localBundle = categoryDataForFindFragment.getArguments();
			localBundle.clear();
			localBundle.putAll(bundle);
			hideFragment(ft);
			ft.show(categoryDataForFindFragment).commit();
		}

	}

    /**
     * 根据area获取附近的
     */
    public void requestPoi(AreaBean area,boolean queryMode){
        requestPoi(area,queryMode,false);
    }

    /**
     * Same create-or-overwrite pattern as request, but the bundle holds only the area, query mode
     * and POI-nearby flag, stored as Serializable; clear drops any genre from an earlier call.
     */
    public void requestPoi(AreaBean area,boolean queryMode,boolean isPoiNearby){
    	 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
         if (categoryDataForFindFragment == null) {
             categoryDataForFindFragment = new CategoryDataForFindFragment();
             Bundle bundle = new Bundle();
             bundle.putSerializable("KEY_AREA", area);
             bundle.putSerializable("KEY_IS_QUERY_NEARBY", queryMode);
             bundle.putSerializable("KEY_IS_POI_NEARBY", isPoiNearby);
             categoryDataForFindFragment.setArguments(bundle);
             ft.add(R.id.id_category_container, categoryDataForFindFragment).commit();
         } else {
             Bundle bundle = categoryDataForFindFragment.getArguments();
             bundle.clear();
             bundle.putSerializable("KEY_AREA", area);
             bundle.putSerializable("KEY_IS_QUERY_NEARBY", queryMode);
             bundle.putSerializable("KEY_IS_POI_NEARBY", isPoiNearby);
             hideFragment(ft);
             ft.show(categoryDataForFindFragment).commit();
         }
    }

    /**
     * Genre-only variant: clearing the bundle drops any area or nearby keys set by the area
     * overloads.
     */
    public void requestPoi(Genre genre) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (categoryDataForFindFragment == null) {
            categoryDataForFindFragment = new CategoryDataForFindFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_GENRE", genre);
            categoryDataForFindFragment.setArguments(bundle);
            ft.add(R.id.id_category_container, categoryDataForFindFragment).commit();
        } else {
            Bundle bundle = categoryDataForFindFragment.getArguments();
            bundle.clear();
            bundle.putSerializable("KEY_GENRE", genre);
            hideFragment(ft);
            ft.show(categoryDataForFindFragment).commit();
        }
    }

    /**
     * Here the flag parameter, not the field of the same name, is stored as KEY_IS_QUERY_NEARBY
     * alongside the genre.
     */
    public void requestPoi(Genre genre,boolean flag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (categoryDataForFindFragment == null) {
            categoryDataForFindFragment = new CategoryDataForFindFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_GENRE", genre);
            bundle.putSerializable("KEY_IS_QUERY_NEARBY", flag);
            categoryDataForFindFragment.setArguments(bundle);
            ft.add(R.id.id_category_container, categoryDataForFindFragment).commit();
        } else {
            Bundle bundle = categoryDataForFindFragment.getArguments();
            bundle.clear();
            bundle.putSerializable("KEY_GENRE", genre);
            bundle.putSerializable("KEY_IS_QUERY_NEARBY", flag);
            hideFragment(ft);
            ft.show(categoryDataForFindFragment).commit();
        }
    }

    /**
     * Opens the day picker only if at least one entry in list is checked; if addToHowDayView is
     * null, the checked case does nothing, while an unchecked list shows a toast.
     */
    public void addToHowDayViewShow() {
    	boolean flag = false;
        for(PoiWrapper poi : list){
        	if(poi.isCheck()){
        		flag = true;
        		break;
        	}
        }
        if(flag){
            if(addToHowDayView != null)
                addToHowDayView.show();
        } else
           showToastMsg("您还没有选择行程");
    }
}
