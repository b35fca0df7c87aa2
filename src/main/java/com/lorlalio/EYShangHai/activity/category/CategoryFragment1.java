/*
 * Shows an auto-scrolling banner of four bundled images above six category tabs, with all sizes
 * derived from the screen width. initView only looks up views; the lazy load then sizes the banner
 * and tab images, fills bannerList and hands it to the banner with a two-drawable page indicator
 * and a 3000 ms turn interval.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment1 extends BaseLazyLoadFragment implements View.OnClickListener{

    private ConvenientBanner banner;

    private LinearLayout city,food,hotel,shop,guide,mall;
    private ImageView cityIv,foodIv,hotelIv,shopIv,guideIv,mallIv;
    /**
     * Drawable resource ids shown by the banner; BannerViewHolder reads it by page position, so it
     * must be filled before setPages.
     */
    private List<Integer> bannerList;

    /**
     * params holds the banner's layout params, param the single instance shared by all six tab
     * images.
     */
    private LinearLayout.LayoutParams params,param;

    @Override
    protected int inflateViewResId() {
        return R.layout.activity_category_fragment1;
    }

    @Override
    public void initView(View view) {

        banner = (ConvenientBanner) view.findViewById(R.id.category_banner);
        city = (LinearLayout) view.findViewById(R.id.category_tab_city);
        food = (LinearLayout) view.findViewById(R.id.category_tab_food);
        hotel = (LinearLayout) view.findViewById(R.id.category_tab_hotel);
        shop = (LinearLayout) view.findViewById(R.id.category_tab_shopping);
        guide = (LinearLayout) view.findViewById(R.id.category_tab_travel);
        mall = (LinearLayout) view.findViewById(R.id.category_tab_mall);
        cityIv = (ImageView) view.findViewById(R.id.category_tab_city_iv);
        foodIv = (ImageView) view.findViewById(R.id.category_tab_food_iv);
        hotelIv = (ImageView) view.findViewById(R.id.category_tab_hotel_iv);
        shopIv = (ImageView) view.findViewById(R.id.category_tab_shopping_iv);
        guideIv = (ImageView) view.findViewById(R.id.category_tab_travel_iv);
        mallIv = (ImageView) view.findViewById(R.id.category_tab_mall_iv);


    }

    @Override
    protected void onLazyLoad() {
        // Sizing runs before setPages, and setBannerData must run before it because setPages
        // receives bannerList.
        setBannerHeight();
        setBannerData();
        banner.setPages(new CBViewHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        },bannerList).setPageIndicator(new int[]{R.drawable.category_banner_point_2,R.drawable.category_banner_point_1}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).startTurning(3000);
    }

    private void setBannerData() {
        bannerList = new ArrayList<>();
        bannerList.add(R.drawable.category_banner1);
        bannerList.add(R.drawable.category_banner2);
        bannerList.add(R.drawable.category_banner3);
        bannerList.add(R.drawable.category_banner4);
    }

    private void setBannerHeight() {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        params = (LinearLayout.LayoutParams) banner.getLayoutParams();

        // Keeps a 750:380 aspect; for a 1080 px wide screen, 1080*380/750 = 547.2, which integer
        // division truncates to 547. Multiplying first avoids losing the fraction before the
        // division.
        params.height = (width*380)/750;

        banner.setLayoutParams(params);

        // The cast requires each image's parent to be a LinearLayout; this one params object,
        // taken from cityIv, is then set on all six images so they share one height.
        param = (LinearLayout.LayoutParams)cityIv.getLayoutParams();

        // 750:280 ratio: a 1080 px width gives 302400/750 = 403 px.
        param.height = (width*280)/750;

        cityIv.setLayoutParams(param);
        foodIv.setLayoutParams(param);
        hotelIv.setLayoutParams(param);
        shopIv.setLayoutParams(param);
        guideIv.setLayoutParams(param);
        mallIv.setLayoutParams(param);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.category_tab_city:

                break;
            case R.id.category_tab_food:

                break;
            case R.id.category_tab_hotel:

                break;
            case R.id.category_tab_mall:

                break;
            case R.id.category_tab_shopping:

                break;
            case R.id.category_tab_travel:

                break;
            default:
                break;
        }
    }

    /**
     * Creates one ImageView per banner page with center-crop scaling; UpdateUI then loads the
     * resource id at that position from bannerList.
     */
    public class  BannerViewHolder implements  Holder{

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            imageView.setImageResource(bannerList.get(position));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
