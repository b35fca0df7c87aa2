/*
 * Drives the ticket screens in Robolectric against the test server that setUp starts before each
 * test. The first test launches the ticket list, waits for the first page, checks the two-column
 * grid, pulls to refresh, then picks a city in AreaSearchActivity and feeds the result back into
 * the list by hand. The second test builds PopCityActivity from an Intent carrying one city parsed
 * with Gson and checks that the city's goods are laid out under their category titles.
 */
package com.lorlalio.EYShangHai.ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.AreaSearchActivity;
import com.lorlalio.EYShangHai.activity.ticket.PopCityActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketListActivity;
import com.lorlalio.EYShangHai.bean.PopCityResponse;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 4: the ticket list for the city chosen, and a popular city's goods by Intent. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test talks to a running server from its first request.
        AppTestSupport.startServer();
    }

    @Test
    public void theListShowsTheChosenCitysTickets() {
        // Starts the list through its own static launcher, then takes the Intent it started from
        // the shadow application and turns it into the running activity.
        TicketListActivity.launcherActivity(RuntimeEnvironment.getApplication(), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final TicketListActivity list = BookAndPayTest.follow(intent, TicketListActivity.class);
        final View nodata = list.findViewById(R.id.contentView);
        // Polls until at least 10 items are in the adapter, which includes the refresh header, so
        // the first page has arrived.
        AppTestSupport.waitUntil("all cities' tickets", () -> ((RecyclerView) list.findViewById(R.id.xRecyclerView)).getAdapter().getItemCount() >= 10);
        assertEquals(View.GONE, nodata.getVisibility());
        // two tickets a row, from the left; the idle refresh header is a row of no height
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.xRecyclerView);
        assertEquals(0, BookAndPayTest.laidOut(grid, 0).getHeight());
        assertEquals(0, BookAndPayTest.laidOut(grid, 1).getLeft());
        // The grid is 1080 px wide (the title row's width is asserted below), so with two columns
        // the second ticket starts at 1080 / 2 = 540.
        assertEquals(540, BookAndPayTest.laidOut(grid, 2).getLeft());

        // 下拉刷新：手指落在一行上，下拉 100dp 后松开，重新读第一页
        AppTestSupport.pullDown(grid, BookAndPayTest.laidOut(grid, 1));
        // The header's second child holds the refresh status text; it reads "正在刷新..." while the
        // reload runs and goes back to "下拉刷新" once the first page is read again.
        TextView refresh = (TextView) ((ViewGroup) BookAndPayTest.laidOut(grid, 0)).getChildAt(1);
        assertEquals("正在刷新...", refresh.getText().toString());
        AppTestSupport.waitUntil("the first page again", () -> "下拉刷新".equals(refresh.getText().toString()));
        assertEquals(View.GONE, nodata.getVisibility());

        list.findViewById(R.id.layout_city).performClick();
        // The city picker is started for a result, so the request Intent is kept to hand back with
        // the reply.
        Intent choose = shadowOf(list).getNextStartedActivityForResult().intent;
        final AreaSearchActivity cities = BookAndPayTest.follow(choose, AreaSearchActivity.class);
        AppTestSupport.waitUntil("the ticket cities", () -> cities.findViewById(R.id.lv_city) != null
                && ((ListView) cities.findViewById(R.id.lv_city)).getAdapter() != null);
        ListView lv = (ListView) cities.findViewById(R.id.lv_city);
        int suzhou = 0;
        // Scans the city list's items in order until it reaches the row for 苏州; the click then
        // uses that index.
        while (!"苏州".equals(lv.getAdapter().getItem(suzhou))) {
            suzhou++;
        }
        lv.performItemClick(null, suzhou, suzhou);
        assertEquals(10001, shadowOf(cities).getResultCode());
        // Robolectric does not deliver results between activities, so the picker's code and Intent
        // are passed to the list by hand.
        shadowOf(list).receiveResult(choose, 10001, shadowOf(cities).getResultIntent());
        assertEquals("苏州", ((TextView) list.findViewById(R.id.tv_city)).getText().toString());
        // no tickets in that city
        AppTestSupport.waitUntil("the city's tickets", () -> nodata.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPopularCityListsItsGoods() {
        ArrayList<PopCityResponse.PopCityBean> cities = new ArrayList<>();
        cities.add(new Gson().fromJson("{\"area_code\":\"310101\",\"city_name\":\"黄浦\",\"eng_name\":\"Huangpu\"}", PopCityResponse.PopCityBean.class));
        // The screen reads the list of cities and the index of the one to show from these two
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopCityActivity.class)
                .putExtra("KEY_POP_CITY_LIST", cities).putExtra("KEY_POSITION", 0);
        final Activity pop = Robolectric.buildActivity(PopCityActivity.class, intent).setup().get();
        assertEquals("黄浦", ((TextView) pop.findViewById(R.id.toolbar_title)).getText().toString());
        // two categories with three goods: two titles and three items
        AppTestSupport.waitUntil("the city's goods", () -> ((RecyclerView) pop.findViewById(R.id.xRecyclerView)).getAdapter().getItemCount() >= 5);
        // past the refresh header and the city's header: a title takes the row, the goods sit two to a row
        RecyclerView grid = (RecyclerView) pop.findViewById(R.id.xRecyclerView);
        assertEquals(1080, BookAndPayTest.laidOut(grid, 2).getWidth());
        assertEquals(0, BookAndPayTest.laidOut(grid, 3).getLeft());
        // Row 2 is the first category title and spans the whole 1080 px, so the goods after it
        // start at 0 and 540.
        assertEquals(540, BookAndPayTest.laidOut(grid, 4).getLeft());
    }
}
