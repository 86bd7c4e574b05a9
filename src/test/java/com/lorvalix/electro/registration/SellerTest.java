/*
 * Exercises the seller side: a home fragment showing counts and a paged list, a shop profile
 * editor that opens on its own, swipe deletion and keyword search. Registrations are created with
 * registered before the home fragment loads them. Loading happens in the background, so each test
 * waits on the list's rows or text before asserting. The list pages by 20: scrolling to the bottom
 * loads the next page, and onRefresh returns to the first.
 */
package com.lorvalix.electro.registration;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonObject;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.ElectricShopManageActivity;
import com.lorvalix.electro.adapter.VehicleAdapter;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.activity.VehicleDetailsActivity;
import com.lorvalix.electro.activity.VehicleSearchActivity;
import com.lorvalix.electro.fragment.MyElectricRecyclerFragment;
import com.lorvalix.electro.view.VehicleSearchLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's dashboard, shop profile, swipe delete and search. */
public class SellerTest extends RegTestBase {

    @Test
    public void dashboardShowsCountsAndPagesThroughTheList() {
        login("车行甲", 2011);
        // 21 e-bikes plus one battery make more than one page of 20 rows.
        for (int i = 0; i < 21; i++) registered("车主" + i, "1", "VIN-A" + i, "");
        registered("电瓶车主", "2", "", "BAT-A1");
        MyElectricRecyclerFragment f = home("车行甲", 2011, MyElectricRecyclerFragment.class);
        RecyclerView list = list(f.getView());
        // The first page shows 20 rows, while the totals count all 21 e-bikes.
        waitUntil(() -> rows(list) == 20 && texts(f.getView()).contains("电瓶总数：1"));
        String shown = texts(f.getView());
        assertTrue(shown, shown.contains("电动车总数：21") && shown.contains("今日电动车登记数：21") && shown.contains("今日电瓶登记数：1"));
        assertTrue(shown, shown.contains("电瓶号:\nBAT-A1\n")); // the row's label stands before its number
        list.scrollBy(0, 100000); // to the bottom: next page
        // 22 rows are expected: 20 from the first page plus the 2 left over (the 21st e-bike and
        // the battery).
        waitUntil(() -> rows(list) == 22);
        registered("新车主", "1", "VIN-NEW", "");
        f.onRefresh(); // pull to refresh: first page again
        // Newest first: the new registration tops the refreshed page, which again holds 20 rows.
        waitUntil(() -> rows(list) == 20 && "新车主".equals(((VehicleAdapter) list.getAdapter()).getItem(0).getOwnerName()));
    }

    @Test
    public void shopProfileOpensByItselfAndSaves() throws Exception {
        // No login and no saved shop here, so the home fragment starts the shop editor by itself,
        // and the wait catches that start.
        MyElectricRecyclerFragment f = home("车行乙", 2011, MyElectricRecyclerFragment.class);
        waitUntil(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null);
        ElectricShopManageActivity shop = opened(f.getActivity(), ElectricShopManageActivity.class);
        settle(300);
        typeInto(shop, R.id.et_shop_name, "乙记车行");
        typeInto(shop, R.id.et_shop_address, "长江东路8号");
        typeInto(shop, R.id.et_shop_phone, "0551-1234567");
        typeInto(shop, R.id.et_sale_brand, "爱玛");
        click(shop, R.id.tv_unit_select);
        SimpleBackActivity units = opened(shop, SimpleBackActivity.class);
        RecyclerView unitList = units.findViewById(R.id.rvBaseRecycler);
        // The unit list fills in the background, so the wait needs both an adapter and at least
        // one item.
        waitUntil(() -> unitList.getAdapter() != null && unitList.getAdapter().getItemCount() > 0);
        tap(row(unitList, 0));
        returnTo(shop, units);
        assertEquals("瑶海区派出所", ((TextView) shop.findViewById(R.id.tv_unit_select)).getText().toString());
        click(shop, R.id.rl_save);
        waitUntil(shop::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        // The shop record reads back with the name, the unit's parentId and the brand as entered.
        JsonObject held = held("electromobile/seller/info");
        assertEquals("乙记车行", held.get("storeName").getAsString());
        assertEquals("d001", held.get("parentId").getAsString());
        assertEquals("爱玛", held.get("brand").getAsString());
    }

    @Test
    public void swipeMenuDeletesARegistration() throws Exception {
        login("车行丙", 2011);
        registered("留下的", "1", "VIN-KEEP", "");
        registered("删掉的", "1", "VIN-DEL", "");
        MyElectricRecyclerFragment f = home("车行丙", 2011, MyElectricRecyclerFragment.class);
        RecyclerView list = list(f.getView());
        waitUntil(() -> rows(list) == 2);
        tap(row(list, 0).findViewById(R.id.tv_delete)); // newest first: 删掉的
        // The wait covers both the toast and the removal of the row.
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1);
        assertTrue(texts(list).contains("留下的"));
        // One registration is left, and it is not the deleted VIN.
        assertEquals(1, heldCount());
        assertFalse(held("electromobile/_list?pageNum=1&pageSize=20").toString().contains("VIN-DEL"));
    }

    @Test
    public void searchFindsByKeywordAndOpensDetails() {
        login("车行丁", 2011);
        registered("王五", "1", "VIN-2024#1", "");
        registered("赵六", "1", "VIN-2024#2", "");
        MyElectricRecyclerFragment f = home("车行丁", 2011, MyElectricRecyclerFragment.class);
        settle(300);
        shadowOf(f.getActivity()).clearNextStartedActivities(); // the shop editor opened by itself
        tap(f.getView().findViewById(R.id.ll_search));
        VehicleSearchActivity search = opened(f.getActivity(), VehicleSearchActivity.class);
        EditText box = ((VehicleSearchLayout) search.findViewById(R.id.searchlayout)).et_searchtext_search;
        box.setText("2024#2"); // sent encoded, '#' and all
        // The IME search action runs the search, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result list may not exist until the search returns, so the check looks for the list,
        // then its adapter, then a single item.
        waitUntil(() -> {
            RecyclerView found = search.findViewById(R.id.rvBaseRecycler);
            return found != null && found.getAdapter() != null && found.getAdapter().getItemCount() == 1;
        });
        RecyclerView found = search.findViewById(R.id.rvBaseRecycler);
        // Only the registration whose VIN contains the keyword is listed.
        assertTrue(texts(found), texts(found).contains("赵六") && !texts(found).contains("王五"));
        tap(row(found, 0));
        VehicleDetailsActivity details = opened(search, VehicleDetailsActivity.class);
        // Details opened from search load the matched VIN.
        waitUntil(() -> texts(details).contains("VIN-2024#2"));
    }
}
