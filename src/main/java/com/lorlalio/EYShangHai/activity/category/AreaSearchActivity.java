/*
 * Shows either a ticket city picker or an area search fragment inside the frame_lauout container,
 * choosing by the launching intent's isTicketCity flag. The toolbar title starts as area search
 * and is replaced when the city picker is chosen.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.ticket.TicketCityFragment;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.fragment.category.FindAreaFragment;

public class AreaSearchActivity extends BaseActivity {

    @InjectView(R.id.frame_lauout)
    FrameLayout frameLauout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_area_search);

        // Runs after setContentView, since the required frame view must already be in the layout.
        ButterKnife.inject(this);

        initToolbar();

        setToolBarTitle("区域检索");

        boolean isTicketCity = false;

        // With no extras, or extras lacking the key, the flag stays false and area search is
        // shown.
        if (getIntent().getExtras() != null) {
            isTicketCity = getIntent().getExtras().getBoolean("isTicketCity", false);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (isTicketCity) {
            setToolBarTitle("城市选择");
            fragmentManager.beginTransaction().add(R.id.frame_lauout, new TicketCityFragment()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.frame_lauout, new FindAreaFragment()).commit();

        }

    }


}
