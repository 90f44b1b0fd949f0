/*
 * Tests the park tab of the main screen: map markers and the list sorted nearest first, lot
 * details and favourites, search by name, choosing a city and the prompt to switch city, routes,
 * navigation to map apps, and failed or unserved locations. Before each test, static fields of the
 * tab, map and navigation code are set back to their values at process start; after each test the
 * location system properties are cleared. Helpers open the tab or its list page, follow a started
 * intent into a built activity, collect visible texts by view id, and read the map's private
 * overlays and status by reflection. Favourites are checked in the live backend state of the
 * shared servers.
 */
package com.bramelio.parkbees.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.StandIns;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.activity.ParkingLotDetailActivity;
import com.bramelio.parkbees.park.ui.activity.PathMapActivity;
import com.bramelio.parkbees.park.ui.activity.SearchActivity;
import com.bramelio.parkbees.park.ui.activity.SelectCityActivity;
import com.bramelio.parkbees.park.ui.parkhome.ParkMainFragment;
import com.bramelio.parkbees.park.ui.parkhome.ParkMapFragment;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.google.gson.JsonArray;
import com.synedex.baidumaplib.maputil.MapAppHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StandIns.RealTabHost.class, StandIns.RealTabSpec.class})
public class ParkTabTest {
    // The five location property keys, in the same order as the value arrays the tests set, such
    // as the array in the unserved-city test; all are cleared after each test.
    static final String[] LOCATION = {"baidu.location.loctype", "baidu.location.city", "baidu.location.citycode",
            "baidu.location.latitude", "baidu.location.longitude"};
    // One fixed lot for the detail, route and navigation tests; its coordinates are the second
    // marker and the route end expected below.
    static final SearchResultEntity P002 = new SearchResultEntity("P002", "福田中心停车场", "深圳市福田区福华路", "114.0580", "22.5400", 500, 120, 1, "8");

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    /** What a fresh start of the app process begins with. */
    @Before
    public void freshProcess() throws Exception {
        // These statics survive from one test to the next in the same JVM, so each is reset;
        // otherwise a page, tab or skip flag left by one test would change where the next one
        // starts.
        ParkMainFragment.currentPage = ParkMainFragment.pageMap;
        ParkMapFragment.skipRefresh = false;
        GlobalState.currentTab = 0;
        MainActivity.pendingSelectTab = 0;
        MapAppHelper.naviInitialized = false;
    }

    @After
    public void deviceBack() {
        // Clears every location override so a value set by one test cannot reach the next.
        for (String key : LOCATION) System.clearProperty(key);
    }

    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle();
        return main;
    }

    static ParkMainFragment openParkTab(MainActivity main) throws Exception {
        ((TabHost) main.findViewById(R.id.ft_main_tabHost)).getTabWidget().getChildAt(MainActivity.TAB_PARK).performClick();
        StandIns.settle();
        return (ParkMainFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_two));
    }

    static ParkMainFragment openParkList(MainActivity main) throws Exception {
        ParkMainFragment park = openParkTab(main);
        // The left action-bar button switches the park tab to its list page; the same fragment is
        // returned.
        park.getView().findViewById(R.id.iv_actionbar_back_left).performClick();
        StandIns.settle();
        return park;
    }

    // Takes the next activity started from the source, checks its class, then builds and settles
    // it from that intent; the intent is consumed, so a second call sees the next start.
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        StandIns.settle();
        return screen;
    }

    static ParkingLotDetailActivity detail(SearchResultEntity lot) throws Exception {
        // Builds the detail straight from an intent that carries the lot, without going through
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingLotDetailActivity.class).putExtra("extra_parking_data", lot);
        ParkingLotDetailActivity detail = Robolectric.buildActivity(ParkingLotDetailActivity.class, intent).setup().get();
        StandIns.settle();
        return detail;
    }

    /** Texts of the visible views with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so nothing below it is collected; the
        // walk is depth-first, so texts come in child order.
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** What the map draws: its markers and lines, as "M lat,lng" and "L lat,lng>...>lat,lng". */
    static List<String> drawn(MapView map) throws Exception {
        List<String> out = new ArrayList<>();
        // Only markers and polylines are listed; a line is shown by its first and last point. A
        // lot at "22.5400" prints as 22.54, because doubles drop trailing zeros.
        for (Object o : (List<?>) mapState(map, "overlays")) {
            if (o instanceof Marker) out.add("M " + point(((Marker) o).getPosition()));
            if (o instanceof Polyline) {
                List<LatLng> p = ((Polyline) o).getPoints();
                out.add("L " + point(p.get(0)) + ">" + point(p.get(p.size() - 1)));
            }
        }
        return out;
    }

    static Object mapState(MapView map, String name) throws Exception {
        // getDeclaredField finds only fields declared on BaiduMap itself and throws
        // NoSuchFieldException for any other name.
        java.lang.reflect.Field f = BaiduMap.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(map.getMap());
    }

    static String point(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    static MapView mapIn(View container) {
        // The MapView is taken to be the container's first child; any other view there fails the
        // cast.
        return (MapView) ((ViewGroup) container).getChildAt(0);
    }

    static boolean collected(String ploid) {
        for (com.google.gson.JsonElement m : StandIns.backend.state().getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("id").getAsString().equals("10001")) {
                JsonArray c = m.getAsJsonObject().getAsJsonArray("collects");
                // Matching the quoted id stops a prefix from counting: "P00" in quotes does not
                // occur in ["P002"]; false when the collects array is missing or member 10001 is
                // absent.
                return c != null && c.toString().contains("\"" + ploid + "\"");
            }
        }
        return false;
    }

    @Test
    public void mapMarksTheNearbyLotsAndTheListShowsNearestFirst() throws Exception {
        MainActivity main = main();
        ParkMainFragment park = openParkTab(main);
        MapView map = mapIn(park.mapFragment.getView().findViewById(R.id.fl_localtion_map));
        // Two markers in this order, the second being P002's point.
        assertEquals(List.of("M 22.543,114.012", "M 22.54,114.058"), drawn(map));
        // Tapping the map's first child opens a popup that names the lot.
        map.getChildAt(0).performClick();
        StandIns.settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(popup, R.id.tv_park_name).contains("科技园停车场"));

        openParkList(main);
        // The list page shows the same two lots, nearest first.
        assertEquals(List.of("科技园停车场", "福田中心停车场"), texts(park.listFragment.getView(), R.id.tv_park_name));
    }

    @Test
    public void lotDetailShowsPricesAndTheFavouriteFollowsTheBackend() throws Exception {
        ParkingLotDetailActivity detail = detail(P002);
        List<String> prices = new ArrayList<>();
        StandIns.collect(detail.findViewById(R.id.ll_cost), prices);
        // The cost block's texts come in layout order: both time windows first, then their prices.
        assertEquals(List.of("08:00-20:00", "20:00-08:00", "8元/小时", "3元/小时"), prices);
        assertEquals("30分钟内免费，之后每小时8元", ((TextView) detail.findViewById(R.id.tv_fee_description_content)).getText().toString());
        detail.findViewById(R.id.bt_collection).performClick();
        // Without a login, the favourite button only starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        StandIns.login("13800000000", "123456");
        detail = detail(P002);
        // Each click toggles the favourite on the backend, checked after settling.
        detail.findViewById(R.id.bt_collection).performClick();
        StandIns.settle();
        assertTrue(collected("P002"));
        detail.findViewById(R.id.bt_collection).performClick();
        StandIns.settle();
        assertFalse(collected("P002"));
    }

    @Test
    public void searchByNameMovesTheMapToTheChosenLot() throws Exception {
        MainActivity main = main();
        ParkMainFragment park = openParkTab(main);
        EditText mapSearch = (EditText) park.getView().findViewById(R.id.et_actionbar_search);
        mapSearch.performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.et_actionbar_search);
        edit.setText("福田");
        // Calling onEditorAction with the search action runs the search as the keyboard's search
        // key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIns.settle();
        ViewGroup results = (ViewGroup) search.findViewById(R.id.public_rv);
        assertEquals(List.of("福田中心停车场"), texts(results, R.id.tv_parkname));
        edit.setText("罗湖");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIns.settle();
        // A keyword with no match leaves no result rows; the search is then repeated so there is a
        // row to tap.
        assertEquals(List.of(), texts(results, R.id.tv_parkname));
        edit.setText("福田");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIns.settle();
        results.getChildAt(0).performClick();
        // Moves the main looper one second forward so delayed work runs: the search screen
        // finishes, the field takes the lot name and the map status is centred on the lot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(search.isFinishing());
        assertEquals("福田中心停车场", mapSearch.getText().toString());
        MapStatus shown = (MapStatus) mapState(mapIn(park.mapFragment.getView().findViewById(R.id.fl_localtion_map)), "status");
        assertEquals("22.54,114.058", point(shown.target));
    }

    @Test
    public void theListKeepsTheLotsWhoseNameHasTheKeyword() throws Exception {
        ParkMainFragment park = openParkList(main());
        EditText keyword = (EditText) park.getView().findViewById(R.id.et_actionbar_search);
        keyword.setText("福田");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIns.settle();
        assertEquals(List.of("福田中心停车场"), texts(park.listFragment.getView(), R.id.tv_park_name));
        keyword.setText("");
        // Clearing the keyword and settling brings the full list back without another search
        // action.
        StandIns.settle();
        assertEquals(List.of("科技园停车场", "福田中心停车场"), texts(park.listFragment.getView(), R.id.tv_park_name));
    }

    @Test
    public void choosingACityListsTheLotsOfThatCity() throws Exception {
        MainActivity main = main();
        ParkMainFragment park = openParkList(main);
        park.getView().findViewById(R.id.tv_actionbar_city).performClick();
        SelectCityActivity cities = follow(main, SelectCityActivity.class);
        ViewGroup grid = (ViewGroup) cities.findViewById(R.id.public_rv);
        assertEquals(List.of("深圳市", "广州市"), texts(grid, R.id.tv_city_select));
        // Child index 2 is tapped; the next assertion shows it selects the city whose list holds a
        // single lot.
        grid.getChildAt(2).performClick();
        StandIns.settle();
        assertEquals(List.of("广州塔停车场"), texts(park.listFragment.getView(), R.id.tv_park_name));
    }

    @Test
    public void comingBackInAnotherCityThanTheChosenOneOffersToSwitch() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        StandIns.settle();
        ParkMainFragment park = openParkList(app.get());
        // The saved city is set to one other than the device's location, then the activity goes
        // through stop and restart as when the user comes back.
        DBPreferences.getDefault(app.get()).setSelectCityCode("257");
        DBPreferences.getDefault(app.get()).setSelectCityName("广州");
        app.pause().stop().restart().resume();
        StandIns.settle();
        Dialog prompt = null;
        // Looks for a showing dialog whose tip asks to switch to the located city; if several
        // match, the last one is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View tip = d.findViewById(R.id.tv_tip);
            if (d.isShowing() && tip != null && ((TextView) tip).getText().toString().equals("当前定位城市为深圳，是否切换到该城市？")) prompt = d;
        }
        // Accepting the prompt changes the city label and reloads the list for the located city.
        prompt.findViewById(R.id.btn_sure).performClick();
        StandIns.settle();
        assertEquals("深圳", ((TextView) park.getView().findViewById(R.id.tv_actionbar_city)).getText().toString());
        assertEquals(List.of("科技园停车场", "福田中心停车场"), texts(park.listFragment.getView(), R.id.tv_park_name));
    }

    @Test
    public void routeRunsFromTheDeviceToTheLot() throws Exception {
        main();
        ParkingLotDetailActivity detail = detail(P002);
        detail.findViewById(R.id.ll_route).performClick();
        PathMapActivity route = follow(detail, PathMapActivity.class);
        // The route is one line from the device's position to the lot, plus a marker at each end.
        assertEquals(List.of("L 22.54152,114.010659>22.54,114.058", "M 22.54152,114.010659", "M 22.54,114.058"),
                drawn(mapIn(route.findViewById(R.id.fl_location_map))));
        assertEquals("福田中心停车场", ((TextView) route.findViewById(R.id.tv_park_name)).getText().toString());
    }

    @Test
    public void navigationGoesToAnInstalledMapAppOrTheWebOrSaysItIsMissing() throws Exception {
        main();
        ParkingLotDetailActivity detail = detail(P002);
        detail.findViewById(R.id.ll_navigation).performClick();
        // With no map apps installed, the first button falls back to a web direction URL and the
        // second only shows a toast without starting anything.
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btn_baidu).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("http://api.map.baidu.com/direction?"));
        choice.findViewById(R.id.btn_tencent).performClick();
        assertEquals("未安装腾讯地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Once these packages are installed through the package manager shadow, the buttons start
        // app intents that name the package and use each app's URI scheme.
        for (String app : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(detail.getPackageManager()).installPackage(info);
        }
        choice.findViewById(R.id.btn_baidu).performClick();
        Intent baidu = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString().startsWith("baidumap://map/direction?"));
        choice.findViewById(R.id.btn_amap).performClick();
        Intent amap = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertTrue(amap.getDataString().startsWith("amapuri://route/plan/?"));
    }

    @Test
    public void aFailedLocationFixRefusesRouteAndNavigation() throws Exception {
        // With this location type the route and navigation are both refused with the
        // location-failed toast and start no activity.
        System.setProperty("baidu.location.loctype", "62");
        openParkTab(main());
        ParkingLotDetailActivity detail = detail(P002);
        detail.findViewById(R.id.ll_route).performClick();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.ll_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_baidu).performClick();
        // Exactly two toasts: one from the route and one from the navigation button.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aCityTheServiceDoesNotServeFallsBackToTheDefaultCity() throws Exception {
        String[] shanghai = {"61", "上海市", "289", "31.2304", "121.4737"};
        // Sets all five location properties to a city that the service does not serve; the list
        // page falls back to the default city label.
        for (int i = 0; i < LOCATION.length; i++) System.setProperty(LOCATION[i], shanghai[i]);
        MainActivity main = main();
        ParkMainFragment park = openParkList(main);
        assertEquals("北京", ((TextView) park.getView().findViewById(R.id.tv_actionbar_city)).getText().toString());
        park.getView().findViewById(R.id.tv_actionbar_city).performClick();
        SelectCityActivity cities = follow(main, SelectCityActivity.class);
        cities.findViewById(R.id.tv_city_current).performClick();
        // Picking the current located city only shows the not-yet-open toast, and the city picker
        // stays open.
        assertEquals("当前定位城市暂未开通", ShadowToast.getTextOfLatestToast());
        assertFalse(cities.isFinishing());
    }
}
