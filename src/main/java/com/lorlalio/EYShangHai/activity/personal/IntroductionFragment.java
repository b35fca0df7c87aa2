/*
 * Shows one page of an introduction pager as a single image. newInstance stores a position
 * argument, and initView uses it to pick one of four drawables.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;

public class IntroductionFragment extends BaseLazyLoadFragment {

    private int position = 0;

    /**
     * Valid positions are 0 to 3. Any other value throws ArrayIndexOutOfBoundsException in
     * initView.
     */
    private Integer[] mImage1Ids = {R.drawable.introduce01,
            R.drawable.introduce02, R.drawable.introduce03, R.drawable.introduce04,
    };

    @Override
    protected int inflateViewResId() {
        return R.layout.fragment_introduction;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            // Without arguments, the first image is shown.
            position = getArguments().getInt("position");
        } else {
            position = 0;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageResource(mImage1Ids[position]);

    }

    @Override
    protected void onLazyLoad() {

    }

    public static IntroductionFragment newInstance(int position) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

}
