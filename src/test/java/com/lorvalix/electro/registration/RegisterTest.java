/*
 * Drives the registration screens under Robolectric through the helpers of RegTestBase. Each test
 * opens a home fragment, taps through to an add, details or edit activity, fills its fields and
 * saves. It then checks both the toast and the records read back through held for the list and
 * info paths. The owner test follows one e-bike from creation to the reloaded list and its details
 * pager, and the seller test registers a battery through the type picker. The edit test changes a
 * saved registration and then reports it lost, and the video test plays the seeded media on the
 * details pager. Steps must run in order: each activity comes from the tap before it, and each
 * wait lets background loads finish before anything is asserted.
 */
package com.lorvalix.electro.registration;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kongzue.stacklabelview.StackLabel;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.BatteryAddActivity;
import com.lorvalix.electro.activity.ElectricVehicleAddActivity;
import com.lorvalix.electro.activity.SelectEleTypeActivity;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.activity.VehicleDetailsActivity;
import com.lorvalix.electro.adapter.VehicleAdapter;
import com.lorvalix.electro.fragment.BuyerElectricRecyclerFragment;
import com.lorvalix.electro.fragment.MyElectricRecyclerFragment;
import com.lorvalix.electro.view.NiceVideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registering an e-bike and a battery, the owner's list, details with photos and video, edit and lost report. */
public class RegisterTest extends RegTestBase {


    @Test
    public void ownerRegistersAnEbikeThatThenShowsInTheListAndDetails() throws Exception {
        // The buyer list fragment shown for the named user; every later screen is opened from its
        // host activity.
        BuyerElectricRecyclerFragment f = home("李四", 200, BuyerElectricRecyclerFragment.class);
        // The two device photos named here are what pickPhotos(add, 2) selects below, giving the
        // two thumbnails checked after saving.
        devicePhotos("front.jpg", "side.jpg");
        tap(f.getView().findViewById(R.id.btn_create_car));
        ElectricVehicleAddActivity add = opened(f.getActivity(), ElectricVehicleAddActivity.class);
        // Lets the new activity finish its start-up work before any field is typed into.
        settle(300);
        typeInto(add, R.id.et_owner_id, "340102199001011234");
        typeInto(add, R.id.et_owner_name, "李四");
        typeInto(add, R.id.et_owner_phone, "13900000000");
        typeInto(add, R.id.et_vin, "VIN-LI-01");
        typeInto(add, R.id.et_vehicle_brand, "爱玛");
        typeInto(add, R.id.et_address, "长江路2号");
        // The colour is chosen in a dialog, first the option and then its confirm button, and the
        // chosen text replaces the picker's label.
        click(add, R.id.tv_color_select);
        tapInDialog("蓝色");
        tapInDialog("确定");
        assertEquals("蓝色", text(add, R.id.tv_color_select));
        // The one number field is reused: each number is typed and then added as a label, leaving
        // three labels.
        for (String number : new String[]{"B-1", "B-2", "B-3"}) {
            typeInto(add, R.id.et_battery_number, number);
            click(add, R.id.ib_battery_add);
        }
        StackLabel labels = add.findViewById(R.id.sl_battery_labels);
        tap(find(labels, "B-3")); // a tap on a label removes it
        // The remaining labels keep their order, and the saved batteryNums checked below is these
        // two joined by a comma.
        assertEquals("[B-1, B-2]", labels.getLabels().toString());
        // The unit picker is a separate SimpleBackActivity whose list loads in the background, so
        // rows must exist before row 1 is tapped; returnTo then brings the pick back to the form.
        click(add, R.id.ll_unit);
        SimpleBackActivity units = opened(add, SimpleBackActivity.class);
        RecyclerView unitList = units.findViewById(R.id.rvBaseRecycler);
        waitUntil(() -> rows(unitList) > 0);
        tap(row(unitList, 1));
        returnTo(add, units);
        assertEquals("瑶海区交警中队", text(add, R.id.tv_unit_select));
        tap(row(add.findViewById(R.id.vehicle_view), 0)); // the add cell of the vehicle photos
        pickPhotos(add, 2);
        assertEquals(3, rows(add.findViewById(R.id.vehicle_view))); // two photos and the add cell

        // Saving finishes the activity only after the server answers, so the wait on isFinishing
        // must come before the toast and the stored fields are checked.
        click(add, R.id.rl_save);
        waitUntil(add::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        // The new registration's id is taken from the first list item, and the info path for that
        // id gives the full record.
        JsonObject item = held("electromobile/_list?pageNum=1&pageSize=20").getAsJsonArray("items").get(0).getAsJsonObject();
        JsonObject held = held("electromobile/info/" + item.get("id").getAsString());
        assertEquals("VIN-LI-01", held.get("electromobileVin").getAsString());
        assertEquals("B-1,B-2", held.get("batteryNums").getAsString());
        assertEquals("04", held.get("eleColor").getAsString());
        assertEquals("瑶海区交警中队", held.get("recommendUnit").getAsString());
        // electThumbnail holds the uploaded photo references separated by commas, so two picked
        // photos split into two entries.
        assertEquals(2, held.get("electThumbnail").getAsString().split(",").length);

        mainScreen.pause().resume(); // back on the list, which reloads
        RecyclerView list = f.getView().findViewById(R.id.rvBaseRecycler);
        // Exactly one row is expected: the registration just saved.
        waitUntil(() -> rows(list) == 1);
        tap(row(list, 0));
        VehicleDetailsActivity details = opened(f.getActivity(), VehicleDetailsActivity.class);
        // Details load after the activity opens, so waiting on the VIN text avoids asserting
        // against an empty screen.
        waitUntil(() -> texts(details).contains("VIN-LI-01"));
        assertTrue(texts(details), texts(details).contains("电动车详情") && texts(details).contains("B-1,B-2"));
        // The pager and its dot row each have one entry per photo, two here.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.vp_main)).getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) details.findViewById(R.id.ll_main_dot)).getChildCount());
    }

    @Test
    public void sellerRegistersABatteryWithPhoto() throws Exception {
        // The account and its shop are set up before home, so both exist when the seller's
        // fragment loads.
        login("车行戊", 2011);
        shopSaved();
        MyElectricRecyclerFragment f = home("车行戊", 2011, MyElectricRecyclerFragment.class);
        devicePhotos("battery.jpg");
        settle(300);
        tap(f.getView().findViewById(R.id.btn_create_storage_battery));
        // Battery registration goes through SelectEleTypeActivity, whose recover button opens
        // BatteryAddActivity.
        SelectEleTypeActivity select = opened(f.getActivity(), SelectEleTypeActivity.class);
        click(select, R.id.btn_select_ele_recover);
        BatteryAddActivity add = opened(select, BatteryAddActivity.class);
        typeInto(add, R.id.et_owner_id, "340102199001011234");
        typeInto(add, R.id.et_owner_name, "钱七");
        typeInto(add, R.id.et_owner_phone, "13700000000");
        typeInto(add, R.id.et_vehicle_brand, "超威");
        typeInto(add, R.id.et_battery_number, "BAT-Q-1");
        typeInto(add, R.id.et_address, "长江路3号");
        click(add, R.id.ib_battery_add); // opens the battery photo section
        assertEquals(View.VISIBLE, add.findViewById(R.id.upload_battery_image_ll).getVisibility());
        // Row 0 of the battery photo grid is its add cell, which starts picking the single photo.
        tap(row(add.findViewById(R.id.battery_view), 0));
        pickPhotos(add, 1);
        click(add, R.id.rl_save);
        waitUntil(add::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        JsonObject item = held("electromobile/_list?pageNum=1&pageSize=20").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("2", item.get("electromobileType").getAsString());
        assertEquals("2", item.get("electromobileDealType").getAsString());
        JsonObject held = held("electromobile/info/" + item.get("id").getAsString());
        assertEquals("BAT-Q-1", held.get("batteryNums").getAsString());
        assertEquals(1, held.get("batThumbnail").getAsString().split(",").length);

        // onRefresh reloads the list directly, as a pull to refresh would. The wait also reads the
        // owner name through the adapter, so the row must be the battery just saved.
        f.onRefresh();
        RecyclerView list = f.getView().findViewById(R.id.rvBaseRecycler);
        waitUntil(() -> rows(list) == 1 && "钱七".equals(((VehicleAdapter) list.getAdapter()).getItem(0).getOwnerName()));
    }

    @Test
    public void ownerEditsThenReportsLost() throws Exception {
        login("王小二", 200);
        // Creates a saved registration with one photo. Its id is kept so the stored record can be
        // read back after both the edit and the lost report.
        String id = registered("王小二", "1", "VIN-W2", "B1,B2", jpeg("w2.jpg"));
        BuyerElectricRecyclerFragment f = home("王小二", 200, BuyerElectricRecyclerFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.rvBaseRecycler);
        waitUntil(() -> rows(list) == 1);
        tap(row(list, 0));
        VehicleDetailsActivity details = opened(f.getActivity(), VehicleDetailsActivity.class);
        waitUntil(() -> texts(details).contains("VIN-W2"));

        click(details, R.id.iv_edit);
        ElectricVehicleAddActivity edit = opened(details, ElectricVehicleAddActivity.class);
        // The edit form fills itself from the server, so the wait covers both the owner name and
        // the invoice grid, whose two rows are the held photo and the add cell.
        waitUntil(() -> text(edit, R.id.et_owner_name).equals("王小二") && rows(edit.findViewById(R.id.invoice_view)) == 2);
        assertEquals("编辑车辆", text(edit, R.id.tv_title));
        typeInto(edit, R.id.et_vehicle_brand, "新日");
        click(edit, R.id.rl_save);
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject held = held("electromobile/info/" + id);
        assertEquals("新日", held.get("brand").getAsString());
        assertEquals("VIN-W2", held.get("electromobileVin").getAsString());
        assertEquals("B1,B2", held.get("batteryNums").getAsString()); // as fillUI splits them again
        assertEquals(1, held.get("costThumbnail").getAsString().split(",").length); // the photo held is sent again
        // Back on details, which is expected to reload and show the new brand.
        returnTo(details, edit);
        waitUntil(() -> texts(details).contains("新日"));

        // The lost report asks for confirmation first; after the positive button, details closes
        // once the server accepts.
        click(details, R.id.btn_lose);
        tapInDialog(details.getString(R.string.alert_dialog_positive));
        waitUntil(details::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // The record's status is expected to read 2 after the report.
        assertEquals(2, held("electromobile/info/" + id).get("status").getAsInt());
    }

    /** The details screen's video: the seeded registration in 刘一's name has a photo and an ".mp4", which plays. */
    @Test
    public void registrationWithVideoPlaysItOnTheDetailsScreen() throws Exception {
        // ShadowMediaPlayer plays only a data source it has been told about. The sample's URL on
        // the test server is therefore registered, with a 2000 ms duration and no preparation
        // delay, before any player asks for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/sample.mp4"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        BuyerElectricRecyclerFragment f = home("刘一", 200, BuyerElectricRecyclerFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.rvBaseRecycler);
        waitUntil(() -> rows(list) == 1);
        tap(row(list, 0));
        VehicleDetailsActivity details = opened(f.getActivity(), VehicleDetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.vp_main);
        // The pager builds one child per media item, so two children means the photo and the video
        // are both in place.
        waitUntil(() -> texts(details).contains("LXVIDEO00001") && pager.getChildCount() == 2);
        assertTrue(pager.getChildAt(0) instanceof ImageView);
        NiceVideoPlayer player = (NiceVideoPlayer) pager.getChildAt(1);
        // The video page is made current before its start button is tapped, and the short settle
        // lets the player prepare and begin.
        pager.setCurrentItem(1);
        tap(player.findViewById(R.id.tv_video_start));
        settle(100);
        assertTrue(player.isPlaying());
    }
}
