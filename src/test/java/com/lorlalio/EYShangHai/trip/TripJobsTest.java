/*
 * Exercises the trip features end to end in Robolectric against a stub server whose tables
 * stubserver.Store reads and seeds. The helpers near the end log a user in by writing "user_id" to
 * the "config" preferences, open the home tab's trip page, plan a trip through its day picker and
 * return the TripActivity_copy editor. Because Robolectric does not deliver activity results, each
 * test builds the next screen from the Intent it started and hands its result back with
 * receiveResult. The editor's day list is read by reflection from its "allDayTravel" field, and
 * most steps wait with AppTestSupport.waitUntil for server replies before asserting.
 */
package com.lorlalio.EYShangHai.trip;

import static com.lorlalio.EYShangHai.personal.Flow.next;
import static com.lorlalio.EYShangHai.personal.Flow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.find.SearchFlightResForAddActivity;
import com.lorlalio.EYShangHai.activity.find.SearchFlightResForFindActivity;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.search.MapOfTripActivity;
import com.lorlalio.EYShangHai.activity.search.PicPublishedActivity;
import com.lorlalio.EYShangHai.activity.trip.AddFlagActivity;
import com.lorlalio.EYShangHai.activity.trip.AddFlightActivity;
import com.lorlalio.EYShangHai.activity.trip.AddTripPoiActivity;
import com.lorlalio.EYShangHai.activity.trip.EveryDayTravel;
import com.lorlalio.EYShangHai.activity.trip.MyTripActivity;
import com.lorlalio.EYShangHai.activity.trip.MyTripActivity_copy;
import com.lorlalio.EYShangHai.activity.trip.OtherTrafficActivity;
import com.lorlalio.EYShangHai.activity.trip.SelectAddressActivity;
import com.lorlalio.EYShangHai.activity.trip.SelectAirportActivity;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;
import com.lorlalio.EYShangHai.activity.trip.TripActivity_copy;
import com.lorlalio.EYShangHai.activity.trip.TripFragment;
import com.lorlalio.EYShangHai.activity.trip.TripSettingActivity;
import com.lorlalio.EYShangHai.activity.trip.TripWebViewActivity;
import com.lorlalio.EYShangHai.activity.trip.hlper.ItemTouchHelperAdapter;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.fragment.category.CategoryDataForFindFragment;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Trips from the home tab "行程助手" and "我的": plan, edit and save, settings, my trips, preview, and a flight search. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

    @Before
    public void setUp() {
        // Every test needs the stub server, so it is started before each one.
        AppTestSupport.startServer();
    }

    @Test
    public void planningATripOnTheTripTabOpensItsEditorWithThoseDaysAndTheChosenDestination() {
        // The destination is chosen first and the day count afterwards, inside planTrip.
        View tab = tripTab("201");
        tab.findViewById(R.id.ll_select_address).performClick();
        Intent pick = started(SelectAddressActivity.class);
        SelectAddressActivity address = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().get();
        hotAreas(address).performItemClick(null, 2, 0); // 苏州
        hotAreas(address).performItemClick(null, 3, 0); // 杭州
        address.findViewById(R.id.btn_confirm).performClick();
        // The picker's result code and Intent are passed back to the home activity that owns the
        // tab, since Robolectric does not return them itself.
        shadowOf((Activity) tab.getContext()).receiveResult(pick, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("苏州、杭州", ((TextView) tab.findViewById(R.id.select_address)).getText().toString());
        TripActivity_copy editor = planTrip(tab, 3);
        TripBean trip = (TripBean) editor.getIntent().getSerializableExtra("tripBean");
        // The bean keeps a separator after every city, so two cities give "苏州、杭州、" and their codes
        // each end with ";".
        assertEquals("苏州、杭州、", trip.getDestinationName());
        assertEquals("320500;330100;", trip.getDestinationCode());
        RecyclerView days = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // header + 3 days + footer
        AppTestSupport.waitUntil("the new trip's days", () -> days.getAdapter().getItemCount() == 5);
    }

    @Test
    public void theRecommendedTripsLoadTheirNextPage() {
        ListView list = (ListView) tripTab("213").findViewById(R.id.x_list_view);
        android.widget.ListAdapter all = list.getAdapter();
        // The footer row holding "查看更多" is only in the full adapter, so the last position of the
        // wrapped adapter is read here rather than through rows.
        findText(all.getView(all.getCount() - 1, null, list), "查看更多").performClick();
        // The first page held 10 trips, so 12 rows means the second page was added to them.
        AppTestSupport.waitUntil("the second page", () -> rows(list).getCount() == 12);
    }

    @Test
    public void planningRefusesAPastDateAndAsksForALoginAndADayCount() {
        View tab = tripTab("");
        tab.findViewById(R.id.ll_select_date).performClick();
        View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.NumberPicker year = find(dates, android.widget.NumberPicker.class);
        // The first picker in the popup is set to its lowest value, which the screen treats as a
        // date already past and refuses with a toast.
        year.setValue(year.getMinValue());
        findText(dates, "确定").performClick();
        assertEquals("不能选择已经过去的日期!", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.next).performClick();
        // With no day count chosen, "next" first asks for a login; after login is written to the
        // preferences the same click reaches the day-count check.
        dialogWith("您尚未登录，请先登录");
        login("217");
        tab.findViewById(R.id.next).performClick();
        assertEquals("请选择天数~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddedMemoIsSavedWhenTheTripIsSharedAndShownWhenItIsReopened() {
        TripActivity_copy editor = planTrip("202", 2);
        RecyclerView days = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // Two days plus the header and footer rows give 4 items.
        AppTestSupport.waitUntil("the trip's days", () -> days.getAdapter().getItemCount() == 4);

        editor.findViewById(R.id.add).performClick();
        editor.findViewById(R.id.add_memorandum).performClick();
        Intent request = started(AddFlagActivity.class);
        AddFlagActivity memo = Robolectric.buildActivity(AddFlagActivity.class, request).setup().get();
        ((EditText) memo.findViewById(R.id.et_memo)).setText("带伞");
        memo.findViewById(R.id.btn_confirm).performClick();
        // Confirming the memo shows a list of the trip's days, and tapping a row both picks that
        // day and finishes the memo screen.
        ListView dayList = (ListView) memo.findViewById(R.id.lv_add_to_how_much_day);
        dayList.getAdapter().getView(1, null, dayList).performClick(); // day 2
        assertTrue(memo.isFinishing());
        shadowOf(editor).receiveResult(request, shadowOf(memo).getResultCode(), shadowOf(memo).getResultIntent());

        // 分享前先问是否保存
        header(editor).findViewById(R.id.share).performClick();
        // Sharing asks whether to save first; answering yes saves the trip before the share
        // chooser opens.
        dialogWith("是否保存行程").findViewById(R.id.btn_pos).performClick();
        Intent[] share = new Intent[1];
        // The one-slot array lets the lambda store the Intent it found; each poll takes the next
        // started activity until one is a chooser.
        AppTestSupport.waitUntil("the share", () -> (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(share[0].getAction()));
        assertEquals(1006, shadowOf(editor).getResultCode());
        TripBean trip = (TripBean) shadowOf(editor).getResultIntent().getSerializableExtra("tripBean");
        Intent sent = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The text handed to the chooser ends with the detail link built from the saved trip's
        // seq.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("travelDetail?id=" + trip.getSeq()));

        // Opening a fresh editor from the saved bean shows what the server kept, not what the
        // first editor held in memory.
        TripActivity_copy reopened = openEditor(trip);
        AppTestSupport.waitUntil("the saved memo", () -> {
            List<EveryDayTravel> all = days(reopened);
            return all.size() == 2 && all.get(1).getDayTravel().size() == 1
                    && "带伞".equals(all.get(1).getDayTravel().get(0).memo) && all.get(1).getDayTravel().get(0).itemType == 2;
        });
    }

    @Test
    public void aPlacePickedFromTheCategoryListJoinsTheDayAndDeletingTheTripRemovesIt() {
        TripActivity_copy editor = planTrip("210", 1);
        editor.findViewById(R.id.add).performClick();
        editor.findViewById(R.id.add_trip).performClick();
        Intent request = started(AddTripPoiActivity.class);
        AddTripPoiActivity places = Robolectric.buildActivity(AddTripPoiActivity.class, request).setup().get();
        View[] page = new View[1];
        AppTestSupport.waitUntil("the places", () -> {
            // The fragment list is scanned on every poll because the category page's view may not
            // exist yet; the last matching view found is kept.
            for (android.support.v4.app.Fragment f : places.getSupportFragmentManager().getFragments()) {
                if (f instanceof CategoryDataForFindFragment && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null && rows((ListView) page[0].findViewById(R.id.xListView)).getCount() > 0;
        });
        ListView list = (ListView) page[0].findViewById(R.id.xListView);
        View first = rows(list).getView(0, null, list);
        String name = ((TextView) first.findViewById(R.id.title)).getText().toString();
        CheckBox check = (CheckBox) first.findViewById(R.id.checkBox);
        // The box is marked pressed before the click, as a finger's tap would leave it.
        check.setPressed(true);
        check.performClick();
        page[0].findViewById(R.id.btn_confirm).performClick();
        // After confirming the choice, the screen shows its own day picker, and the chosen day is
        // confirmed from there.
        View picker = places.findViewById(R.id.add_to_how_day);
        ListView dayList = (ListView) picker.findViewById(R.id.lv_add_to_how_much_day);
        dayList.getAdapter().getView(0, null, dayList).performClick(); // day 1
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1001, shadowOf(places).getResultCode());
        shadowOf(editor).receiveResult(request, 1001, shadowOf(places).getResultIntent());
        // The picked place is now the first item of day 1, with the name its row showed.
        assertEquals(name, days(editor).get(0).getDayTravel().get(0).itemName);

        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // Position 0 is the trip's header row, whose delete button removes the whole trip after
        // confirmation.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.delete).performClick();
        dialogWith("确认要删除这个行程").findViewById(R.id.btn_pos).performClick();
        AppTestSupport.waitUntil("the deletion", editor::isFinishing);
        assertEquals(1005, shadowOf(editor).getResultCode());
    }

    @Test
    public void placesDraggedAndDeletedInADayAreSavedInTheirNewOrder() {
        // The copy of recommended trip 1 gives a first day that holds three places.
        TripActivity_copy editor = copyFrom(preview("214"));
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.recycler_view);
        AppTestSupport.waitUntil("day 1's places", () -> rows.getLayoutManager().findViewByPosition(1) != null && plan(rows).getChildCount() == 3);
        // a drag from the first row onto the second, as SimpleItemTouchHelperCallback reports it
        ((ItemTouchHelperAdapter) plan(rows).getAdapter()).onItemMove(0, 1);
        View delete = plan(rows).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnDelete);
        delete.performClick(); // the first tap after a drag only redraws
        delete.performClick();
        // Confirming saves the trip and finishes the editor, whose result carries the saved bean.
        editor.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("the save", editor::isFinishing);

        TripActivity_copy reopened = openEditor((TripBean) shadowOf(editor).getResultIntent().getSerializableExtra("tripBean"));
        AppTestSupport.waitUntil("the saved order", () -> {
            List<EveryDayTravel> all = days(reopened);
            // Two of the three places remain, in the order left by the move and the deletion.
            return all.size() == 2 && all.get(0).getDayTravel().size() == 2 && "豫园".equals(all.get(0).getDayTravel().get(0).itemName)
                    && "外滩".equals(all.get(0).getDayTravel().get(1).itemName);
        });
    }

    @Test
    public void aRecommendationsPlaceGoesIntoTheDayChosenInOneOfMyTrips() {
        TripActivity_copy planned = planTrip("218", 2);
        SmPoi poi = new SmPoi();
        poi.code = "P0003";
        poi.codeType = 8;
        poi.text = "田子坊";
        poi.lat = "31.2085";
        poi.lng = "121.469";
        // The place goes in with its code, type, name and coordinates, which the editor later
        // stores as the item's fields.
        MyTripActivity_copy.lancherActivity(planned, new ArrayList<>(Arrays.asList(poi)), "上海"); // as a recommendation's "to trip" does
        MyTripActivity_copy mine = next(MyTripActivity_copy.class);
        ListView list = (ListView) mine.findViewById(R.id.x_list_view);
        AppTestSupport.waitUntil("my trip", () -> rows(list).getCount() == 1);
        // Position 0 is the list's header, so the user's only trip is at 1.
        list.performItemClick(null, 1, 0); // the row below the list's header
        TripActivity_copy editor = next(TripActivity_copy.class);
        View picker = editor.findViewById(R.id.add_to_how_day);
        // The editor opened this way shows its day picker once the trip's two days have loaded.
        AppTestSupport.waitUntil("the day picker", () -> picker.getVisibility() == View.VISIBLE && days(editor).size() == 2);
        ListView dayList = (ListView) picker.findViewById(R.id.lv_add_to_how_much_day);
        dayList.getAdapter().getView(1, null, dayList).performClick(); // day 2
        picker.findViewById(R.id.btn_confirm).performClick();
        // The place's code becomes the item id of the first entry on day 2.
        assertEquals("P0003", days(editor).get(1).getDayTravel().get(0).itemTypeId);
    }

    @Test
    public void optimisingADayOrdersItsPlacesNearestFirst() {
        TripActivity_copy editor = planTrip("203", 1);
        // This is the editor's own list, so places added here are the ones the optimiser reorders,
        // and the new order shows up in the same list.
        List<TravelBean> day = days(editor).get(0).getDayTravel();
        day.add(place("P1", 31.30, 121.50));
        day.add(place("P2", 31.24, 121.49));
        day.add(place("P3", 31.29, 121.50));
        editor.findViewById(R.id.btn_optimize).performClick();
        dialogWith("是否优化行程（提示：优化后将无法还原）").findViewById(R.id.btn_pos).performClick();
        AppTestSupport.waitUntil("the new order", () -> "优化成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order is built nearest first from the first place: P1 stays first; P3 is 0.01° of
        // latitude from it while P2 is 0.06° away, so P3 comes second and P2 last.
        assertEquals("P1", day.get(0).itemTypeId);
        assertEquals("P3", day.get(1).itemTypeId);
        assertEquals("P2", day.get(2).itemTypeId);
    }

    @Test
    public void myTripsOnTheMeTabListsTheUsersTripsAndDeleteRemovesOne() {
        // User 204 plans two trips, and the count of 2 below depends on no other test saving trips
        // for that user.
        planTrip("204", 2);
        planTrip("204", 1);
        TabTopHomeActivity home = Robolectric.buildActivity(TabTopHomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        AppTestSupport.waitUntil("the me tab", () -> home.findViewById(R.id.personal_my_trip) != null);
        home.findViewById(R.id.personal_my_trip).performClick();
        MyTripActivity myTrips = next(MyTripActivity.class);
        ListView list = (ListView) myTrips.findViewById(R.id.x_list_view);
        AppTestSupport.waitUntil("my two trips", () -> rows(list).getCount() == 2);
        // Tapping a row's body opens that trip in the editor; its delete button then removes it
        // from the list without a dialog.
        rows(list).getView(0, null, list).findViewById(R.id.ll).performClick();
        TripActivity_copy opened = next(TripActivity_copy.class);
        AppTestSupport.waitUntil("its two days", () -> days(opened).size() == 2);
        rows(list).getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        AppTestSupport.waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list).getCount());

        // A new my-trips screen reloads from the server, which shows the deletion was stored there
        // and not only in the list.
        MyTripActivity again = Robolectric.buildActivity(MyTripActivity.class).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.x_list_view);
        AppTestSupport.waitUntil("one trip left on the server", () -> rows(list2).getCount() == 1);
    }

    @Test
    public void aTripAddedFromMyTripsNeedsADayCountThenIsListedAndOpened() {
        login("216");
        MyTripActivity myTrips = Robolectric.buildActivity(MyTripActivity.class).setup().get();
        myTrips.findViewById(R.id.tv_add_trip).performClick();
        Intent add = started(TripSettingActivity.class);
        TripSettingActivity settings = Robolectric.buildActivity(TripSettingActivity.class, add).setup().get();
        settings.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择天数~", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.select_days).performClick();
        // The popup already offers 3 days, so confirming it unchanged gives the trip its three
        // days and the default name asserted below.
        findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick(); // the offered 3 days
        settings.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("the new trip", settings::isFinishing);
        shadowOf(myTrips).receiveResult(add, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The returned trip is added to the list, and the new trip's editor is opened as well.
        assertEquals(1, rows((ListView) myTrips.findViewById(R.id.x_list_view)).getCount());
        TripActivity_copy editor = next(TripActivity_copy.class);
        assertEquals("上海3日游", ((TripBean) editor.getIntent().getSerializableExtra("tripBean")).getTravelName());
        AppTestSupport.waitUntil("its three days", () -> days(editor).size() == 3);
    }

    @Test
    public void settingsRenameTheTripAndChangeItsDays() {
        TripActivity_copy editor = planTrip("205", 2);
        Intent request = openSettingsFrom(editor);
        TripSettingActivity settings = Robolectric.buildActivity(TripSettingActivity.class, request).setup().get();
        ((EditText) settings.findViewById(R.id.select_title)).setText("外滩夜游");
        settings.findViewById(R.id.select_days).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.NumberPicker wheel = find(picker, android.widget.NumberPicker.class);
        // The wheel starts at one day, so its lowest value plus 2 means 3 days, the same sum
        // planTrip uses.
        wheel.setValue(wheel.getMinValue() + 2); // 3 days
        findText(picker, "确定").performClick();
        settings.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("the update", settings::isFinishing);
        TripBean updated = (TripBean) shadowOf(settings).getResultIntent().getSerializableExtra("tripBean");
        assertEquals("外滩夜游", updated.getTravelName());
        assertEquals(3, updated.getTravelDay());
        shadowOf(editor).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Going from 2 days to 3 adds one empty day at the end of the editor's list.
        assertEquals(3, days(editor).size()); // an empty day is added at the end
    }

    @Test
    public void aCoverPickedFromTheAlbumIsUploadedWithTheSettings() throws Exception {
        TripActivity_copy editor = planTrip("209", 1);
        TripSettingActivity settings = Robolectric.buildActivity(TripSettingActivity.class, openSettingsFrom(editor)).setup().get();
        // Storage is reported as mounted and read access is granted so the album choice reaches
        // the picker Intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findViewById(R.id.select_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takepic).performClick(); // 相册中选取
        Intent album = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1280 x 1880 JPEG is written to the cache directory and returned as the picked
            // image's Uri.
            Bitmap.createBitmap(1280, 1880, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // a photo four times the screen is decoded at a quarter of its size
        Bitmap shown = ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.select_img)).getDrawable()).getBitmap();
        // The image is decoded with a sample size of 4, so its width is 1280 / 4 = 320.
        assertEquals(320, shadowOf(shown).getCreatedFromBitmap().getWidth());
        settings.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("the upload", settings::isFinishing);
        TripBean updated = (TripBean) shadowOf(settings).getResultIntent().getSerializableExtra("tripBean");
        // The saved cover URL is the server's upload path, and it is also shown as the failure
        // message.
        assertTrue(updated.getUrl(), updated.getUrl().startsWith("/upload/cover/"));
    }

    @Test
    public void aRecommendedTripIsLikedAndCopiedIntoMyTrips() throws InterruptedException {
        TripWebViewActivity web = preview("206");
        TextView likes = (TextView) web.findViewById(R.id.like_num);
        // the count the server holds before this like (other tests may like this trip too), plus one
        String liked = String.valueOf(Store.find("trips", "seq", 1).optInt("likeCnt")
                + Store.where("trip_likes", l -> "1".equals(l.optString("seq"))).size() + 1);
        web.findViewById(R.id.like).performClick();
        AppTestSupport.waitUntil("the like", () -> liked.equals(likes.getText().toString()));
        Thread.sleep(1100); // a second tap within a second is ignored (BaseActivity.isDoubleClick)
        TripActivity_copy editor = copyFrom(web);
        AppTestSupport.waitUntil("the copied days", () -> days(editor).size() == 2 && days(editor).get(0).getDayTravel().size() == 3);
    }

    @Test
    public void aCommentWrittenOnAPreviewIsPostedAndShownOnThePage() throws Exception {
        Store.insert("users", new JSONObject().put("user_id", "215").put("nname", "游客215")); // comments need a known user
        TripWebViewActivity web = preview("215");
        // The page's URL is kept before commenting so the served page can be fetched again
        // afterwards.
        String url = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        web.findViewById(R.id.comment).performClick();
        Intent request = started(PicPublishedActivity.class);
        PicPublishedActivity write = Robolectric.buildActivity(PicPublishedActivity.class, request).setup().get();
        ((EditText) write.findViewById(R.id.et_pic_published)).setText("路线安排得很合理");
        ((TitleView) write.findViewById(R.id.titleView)).getFunctionView().performClick();
        AppTestSupport.waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && write.isFinishing());
        shadowOf(web).receiveResult(request, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        // After the comment returns, the page is told to reload its reviews through this
        // JavaScript call.
        assertEquals("javascript:review_for_app()", shadowOf(page).getLastLoadedUrl());
        assertTrue(AppTestSupport.page(url).contains("路线安排得很合理"));
    }

    @Test
    public void aDaysPlacesAreShownInOrderOnTheMapAndALikeThereIsKept() {
        TripActivity_copy editor = copyFrom(preview("207"));
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.recycler_view);
        AppTestSupport.waitUntil("day 1", () -> days(editor).size() == 2 && rows.getLayoutManager().findViewByPosition(1) != null);
        rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.go_map).performClick();
        Intent request = started(MapOfTripActivity.class);
        MapOfTripActivity map = Robolectric.buildActivity(MapOfTripActivity.class, request).setup().get();
        assertEquals("外滩", ((TextView) map.findViewById(R.id.map_detail_text)).getText().toString());
        // The map's overlays are read by reflection; only markers that carry extra info stand for
        // places, and each stores its place's index under "pos".
        List<?> overlays = (List<?>) field(((MapView) map.findViewById(R.id.mapview)).getMap(), "mOverlays");
        List<Integer> markers = new ArrayList<>();
        int lines = 0;
        for (Object o : overlays) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
                markers.add(((Marker) o).getExtraInfo().getInt("pos"));
            } else if (o instanceof PolylineOptions) {
                lines++;
                // The single line joins all three places of the day.
                assertEquals(3, ((List<?>) field(o, "mPoints")).size());
            }
        }
        // The markers come in the day's order, one per place.
        assertEquals(Arrays.asList(0, 1, 2), markers);
        assertEquals(1, lines);

        map.findViewById(R.id.like_1).performClick();
        AppTestSupport.waitUntil("the like", () -> "喜爱成功".equals(ShadowToast.getTextOfLatestToast()));
        map.findViewById(R.id.rl_back2).performClick();
        assertTrue(map.isFinishing());
        shadowOf(editor).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The like made on the map is returned in the result and set on the first place of day 1.
        assertEquals("1", days(editor).get(0).getDayTravel().get(0).isLike);
    }

    @Test
    public void aFlightSearchListsTheStandInsItineraries() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), com.lorlalio.EYShangHai.activity.find.SearchFlightForFindActivity.class);
        Activity form = Robolectric.buildActivity(com.lorlalio.EYShangHai.activity.find.SearchFlightForFindActivity.class, search).setup().get();
        ((TextView) form.findViewById(R.id.tv_flight_start_city)).setText("上海");
        ((TextView) form.findViewById(R.id.tv_flight_end_city)).setText("东京");
        form.findViewById(R.id.btn_confirm).performClick();
        SearchFlightResForFindActivity results = next(SearchFlightResForFindActivity.class);
        ListView list = (ListView) results.findViewById(R.id.x_list_view);
        // Any row in the results means the search for 上海 to 东京 returned itineraries.
        AppTestSupport.waitUntil("itineraries", () -> rows(list).getCount() > 0);
    }

    @Test
    public void aFlightFoundForTheTripIsAddedToTheChosenDay() {
        TripActivity_copy editor = planTrip("208", 2);
        editor.findViewById(R.id.add).performClick();
        editor.findViewById(R.id.add_traffic).performClick(); // 交通
        Intent request = started(AddFlightActivity.class);
        AddFlightActivity add = Robolectric.buildActivity(AddFlightActivity.class, request).setup().get();
        ((TextView) add.findViewById(R.id.tv_flight_start_city)).setText("上海");
        ((TextView) add.findViewById(R.id.tv_flight_end_city)).setText("东京");
        add.findViewById(R.id.btn_confirm).performClick();
        Intent resultsRequest = started(SearchFlightResForAddActivity.class);
        SearchFlightResForAddActivity results = Robolectric.buildActivity(SearchFlightResForAddActivity.class, resultsRequest).setup().get();
        ListView list = (ListView) results.findViewById(R.id.x_list_view);
        // The first flight is checked, confirmed, and then placed on a day from the results
        // screen's day list.
        rows(list).getView(0, null, list).findViewById(R.id.id_btn_check).performClick();
        results.findViewById(R.id.id_btn_confirm).performClick();
        ListView dayList = (ListView) results.findViewById(R.id.lv_add_to_how_much_day);
        dayList.getAdapter().getView(1, null, dayList).performClick(); // day 2
        assertEquals(1003, shadowOf(results).getResultCode());
        // The results screen answers with 1003; the add screen then finishes with 1001, which the
        // editor takes as a new item.
        shadowOf(add).receiveResult(resultsRequest, 1003, shadowOf(results).getResultIntent());
        assertEquals(1001, shadowOf(add).getResultCode());
        shadowOf(editor).receiveResult(request, 1001, shadowOf(add).getResultIntent());
        TravelBean flight = days(editor).get(1).getDayTravel().get(0);
        // The item stored for the flight has type 3 and traffic type 1.
        assertEquals(3, flight.itemType);
        assertEquals(1, flight.trafficType);
    }

    @Test
    public void otherTrafficAddedToADayIsSavedAndEditedLater() {
        TripActivity_copy editor = planTrip("212", 1);
        editor.findViewById(R.id.add).performClick();
        editor.findViewById(R.id.add_traffic).performClick(); // 交通
        Intent request = started(AddFlightActivity.class);
        AddFlightActivity add = Robolectric.buildActivity(AddFlightActivity.class, request).setup().get();
        // The "其他交通" tab switches the form to free text for the line and its two stops.
        findText(add.getWindow().getDecorView(), "其他交通").performClick();
        ((EditText) add.findViewById(R.id.id_traffic_name)).setText("地铁2号线");
        ((EditText) add.findViewById(R.id.id_departure_place)).setText("人民广场");
        ((EditText) add.findViewById(R.id.id_arrival_place)).setText("陆家嘴");
        add.findViewById(R.id.btn_confirm).performClick();
        ListView dayList = (ListView) add.findViewById(R.id.lv_add_to_how_much_day);
        dayList.getAdapter().getView(0, null, dayList).performClick(); // day 1
        shadowOf(editor).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        editor.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("the save", editor::isFinishing);

        TripActivity_copy reopened = openEditor((TripBean) shadowOf(editor).getResultIntent().getSerializableExtra("tripBean"));
        RecyclerView rows = (RecyclerView) reopened.findViewById(R.id.recycler_view);
        // The saved trip's first day holds a single item, the traffic entered above.
        AppTestSupport.waitUntil("the saved traffic", () -> rows.getLayoutManager().findViewByPosition(1) != null && plan(rows).getChildCount() == 1);
        // Tapping the saved item opens the traffic form filled with its stored values.
        plan(rows).getChildAt(0).findViewById(R.id.item).performClick();
        Intent edit = started(OtherTrafficActivity.class);
        OtherTrafficActivity traffic = Robolectric.buildActivity(OtherTrafficActivity.class, edit).setup().get();
        assertEquals("地铁2号线", ((EditText) traffic.findViewById(R.id.id_traffic_name)).getText().toString());
        ((EditText) traffic.findViewById(R.id.id_traffic_name)).setText("地铁10号线");
        traffic.findViewById(R.id.btn_confirm).performClick();
        shadowOf(reopened).receiveResult(edit, shadowOf(traffic).getResultCode(), shadowOf(traffic).getResultIntent());
        // The edited name replaces the old one in the same item of day 1.
        assertEquals("地铁10号线", days(reopened).get(0).getDayTravel().get(0).trafficName);
    }

    @Test
    public void aFlightSearchRefusesOneCityTwiceAndSaysWhenNoneIsFound() {
        Activity form = Robolectric.buildActivity(com.lorlalio.EYShangHai.activity.find.SearchFlightForFindActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.tv_flight_start_city)).setText("上海");
        ((TextView) form.findViewById(R.id.tv_flight_end_city)).setText("上海");
        form.findViewById(R.id.btn_confirm).performClick();
        // Equal cities are refused with a toast before any search is sent.
        assertEquals("出发城市和到达城市不能相同哦", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tv_flight_end_city)).setText("大阪");
        form.findViewById(R.id.btn_confirm).performClick();
        // With a new destination the search runs, and an empty answer is reported by this toast.
        AppTestSupport.waitUntil("the answer", () -> "没有查到航班,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAirportAndDestinationPickersReturnTheChosenPlace() {
        Activity form = Robolectric.buildActivity(com.lorlalio.EYShangHai.activity.find.SearchFlightForFindActivity.class).setup().get();
        form.findViewById(R.id.tv_flight_start_city).performClick();
        Intent pick = started(SelectAirportActivity.class);
        SelectAirportActivity airports = Robolectric.buildActivity(SelectAirportActivity.class, pick).setup().get();
        ListView cn = (ListView) airports.findViewById(R.id.list_view_cn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list is asked for 100 ms after the screen shows
        AppTestSupport.waitUntil("the airports", () -> cn.getAdapter() != null && cn.getAdapter().getCount() > 0);
        // Row 2 of the domestic list is 北京, returned to the form as its start city.
        cn.performItemClick(null, 2, 0); // 北京
        shadowOf(form).receiveResult(pick, shadowOf(airports).getResultCode(), shadowOf(airports).getResultIntent());
        assertEquals("北京", ((TextView) form.findViewById(R.id.tv_flight_start_city)).getText().toString());

        // An empty "areas" list means no city is chosen yet.
        Intent destinations = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class).putExtra("areas", new ArrayList<>());
        SelectAddressActivity address = Robolectric.buildActivity(SelectAddressActivity.class, destinations).setup().get();
        ListView areas = hotAreas(address);
        areas.performItemClick(null, 1, 0);
        // Tapping the same city twice adds it once and shows the toast, so one city is returned.
        areas.performItemClick(null, 1, 0);
        assertEquals("您已经选择过该城市", ShadowToast.getTextOfLatestToast());
        address.findViewById(R.id.btn_confirm).performClick();
        // The picker finishes with code 1999 and the list of chosen cities.
        assertEquals(1999, shadowOf(address).getResultCode());
        assertEquals(1, ((List<?>) shadowOf(address).getResultIntent().getSerializableExtra("selected_citys")).size());
    }

    // ---- how a user gets there

    private static void login(String userId) {
        // commit writes the preference at once, so the next screen that reads "user_id" sees this
        // user.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("user_id", userId).commit();
    }

    /** Home tab 2 "行程助手" once its first page of recommended trips is shown. */
    private static View tripTab(String userId) {
        login(userId);
        TabTopHomeActivity home = Robolectric.buildActivity(TabTopHomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        View[] tab = new View[1];
        // Polls the fragment manager until the TripFragment exists and has a view, since the tab
        // is created after the page change.
        AppTestSupport.waitUntil("the trip tab", () -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof TripFragment && f.getView() != null) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null;
        });
        ListView list = (ListView) tab[0].findViewById(R.id.x_list_view);
        // The tab counts as ready once the first 10 recommended trips are listed.
        AppTestSupport.waitUntil("the recommended trips", () -> rows(list).getCount() == 10);
        return tab[0];
    }

    /** Home tab 2 "行程助手": the recommended list loads, the day count is picked, "next" creates the trip and opens it with its days. */
    private static TripActivity_copy planTrip(String userId, int dayCount) {
        return planTrip(tripTab(userId), dayCount);
    }

    private static TripActivity_copy planTrip(View tab, int dayCount) {
        tab.findViewById(R.id.select_days).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.NumberPicker wheel = find(picker.getContentView(), android.widget.NumberPicker.class);
        // The wheel's lowest value is one day, so for dayCount 2 it is set one step above it, and
        // the label then reads "2天".
        wheel.setValue(wheel.getMinValue() + dayCount - 1);
        findText(picker.getContentView(), "确定").performClick();
        assertEquals(dayCount + "天", ((TextView) tab.findViewById(R.id.select_days)).getText().toString());
        tab.findViewById(R.id.next).performClick();
        TripActivity_copy editor = next(TripActivity_copy.class);
        // while its days' request is in flight, the app ignores the same request from the next editor
        AppTestSupport.waitUntil("the new trip's days", () -> days(editor).size() == dayCount);
        return editor;
    }

    /** The destination picker's list once it shows two headers, the area list's cities, and the server's hot cities. */
    private static ListView hotAreas(SelectAddressActivity address) {
        ListView areas = (ListView) address.findViewById(R.id.leftListView);
        // Two header rows, then the cities of the app's own area list, then one row per city in
        // the server's "service_cities" table; the app's Store and the server's Store are
        // different classes.
        int rows = 2 + com.lorlalio.EYShangHai.utils.Store.getAreas(address).size() + Store.table("service_cities").size();
        AppTestSupport.waitUntil("the hot areas", () -> areas.getAdapter().getCount() == rows);
        return areas;
    }

    private static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        AppTestSupport.waitUntil("dialog " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = (TextView) d.findViewById(R.id.txt_msg);
                // Only dialogs still showing and whose message matches exactly count; if several
                // match, the last one found is used.
                if (d.isShowing() && m != null && text.equals(m.getText().toString())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A recommended trip's preview, opened by a logged-in user. */
    private static TripWebViewActivity preview(String userId) {
        login(userId);
        TripBean recommended = new TripBean();
        // The preview is of the recommended trip with seq 1, whose stored likes and places several
        // tests rely on.
        recommended.setSeq(1);
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), TripWebViewActivity.class).putExtra("tripBean", recommended);
        return Robolectric.buildActivity(TripWebViewActivity.class, preview).setup().get();
    }

    /** "copy trip" on the preview, the settings in copy mode confirmed: the copy's editor. */
    private static TripActivity_copy copyFrom(TripWebViewActivity web) {
        web.findViewById(R.id.tv_copy_trip).performClick();
        // Confirming the settings in copy mode creates the copy and opens it in the editor.
        next(TripSettingActivity.class).findViewById(R.id.btn_confirm).performClick();
        return next(TripActivity_copy.class);
    }

    /** The places of the editor's first day. */
    private static RecyclerView plan(RecyclerView rows) {
        // Position 1 is day 1's row, which holds its places in an inner RecyclerView; it is null
        // until that row is laid out.
        return (RecyclerView) rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.recycler_view_2);
    }

    private static android.widget.ListAdapter rows(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // Unwraps a list with headers or footers so that counts and positions refer to the data
        // rows only.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static TripActivity_copy openEditor(TripBean trip) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TripActivity_copy.class).putExtra("tripBean", trip);
        // setup runs the editor through creation to a resumed state, after which it starts loading
        // the trip.
        ActivityController<TripActivity_copy> c = Robolectric.buildActivity(TripActivity_copy.class, i).setup();
        return c.get();
    }

    private static Intent openSettingsFrom(TripActivity_copy editor) {
        header(editor).findViewById(R.id.setting).performClick();
        return started(TripSettingActivity.class);
    }

    /** The editor's first row: the trip's name with its setting, share and delete buttons. */
    private static View header(TripActivity_copy editor) {
        RecyclerView days = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // Waits until the header row at position 0 is laid out, since the editor fills its list
        // after loading.
        AppTestSupport.waitUntil("the trip's header", () -> days.getLayoutManager().findViewByPosition(0) != null);
        return days.getLayoutManager().findViewByPosition(0);
    }

    @SuppressWarnings("unchecked")
    private static List<EveryDayTravel> days(TripActivity_copy editor) {
        List<EveryDayTravel> l = (List<EveryDayTravel>) field(editor, "allDayTravel");
        // An empty list stands in while the field is still null, so waits can poll before the days
        // have loaded.
        return l == null ? new ArrayList<EveryDayTravel>() : l;
    }

    private static Object field(Object owner, String name) {
        try {
            // Only fields declared on the object's own runtime class are found, not inherited
            // ones; a missing field fails the test with an AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static TravelBean place(String id, double lat, double lng) {
        TravelBean b = new TravelBean();
        // A place of type 1 with the same string as its id and name; coordinates are stored as
        // text.
        b.itemType = 1;
        b.itemTypeId = id;
        b.itemName = id;
        b.lat = "" + lat;
        b.lng = "" + lng;
        return b;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search from the given view, the view itself first, returning the first match
        // in child order, or null when none is found.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        // Same depth-first search, matching a TextView (including buttons) whose whole text equals
        // the given string.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
