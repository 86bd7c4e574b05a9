/*
 * Checks how the add and shop screens refuse bad input and how they react to the server's result
 * codes. ebikeForm and batteryForm start a form whose fields are valid except for those passed in.
 * refused saves, then asserts the toast, that the form stays open and that heldCount is still
 * zero. The other tests save against server-side conditions: a stolen VIN or battery number, a
 * registration deleted after the form loaded, and a rejected token. The rejected token clears the
 * stored token and leads back to role selection, and the last test signs in again and checks that
 * the form kept its edit.
 */
package com.lorvalix.electro.registration;

import android.app.Activity;

import android.support.v7.widget.RecyclerView;

import com.iflytek.uaac.activity.UccpLoginActivity;
import com.lorvalix.electro.R;
import com.lorvalix.electro.account.LoginTest;
import com.lorvalix.electro.activity.BatteryAddActivity;
import com.lorvalix.electro.activity.ElectricShopManageActivity;
import com.lorvalix.electro.activity.ElectricVehicleAddActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.util.AccountHelper;

import android.widget.TextView;

import com.lorvalix.electro.util.HttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The add screens' checks and their handling of the server's result codes. */
public class RulesTest extends RegTestBase {

    /**
     * Starts a new e-bike form directly, without going through a list, and fills every owner
     * field. The battery number is typed and then added through ib_battery_add, and only vin and
     * battery vary per test.
     */
    private ElectricVehicleAddActivity ebikeForm(String vin, String battery) {
        ElectricVehicleAddActivity add = start(ElectricVehicleAddActivity.class,
                ElectricVehicleAddActivity.createIntent(RuntimeEnvironment.getApplication(), null, 0, 2));
        typeInto(add, R.id.et_owner_id, "340102199001011234");
        typeInto(add, R.id.et_owner_name, "孙八");
        typeInto(add, R.id.et_owner_phone, "13600000000");
        typeInto(add, R.id.et_vin, vin);
        typeInto(add, R.id.et_vehicle_brand, "台铃");
        typeInto(add, R.id.et_address, "长江路5号");
        typeInto(add, R.id.et_battery_number, battery);
        click(add, R.id.ib_battery_add);
        return add;
    }

    /**
     * Works like ebikeForm for a battery, but ib_battery_add is never clicked, so the photo
     * section stays closed and no photo is chosen.
     */
    private BatteryAddActivity batteryForm(String number) {
        BatteryAddActivity add = start(BatteryAddActivity.class,
                BatteryAddActivity.createIntent(RuntimeEnvironment.getApplication(), null, 1, 2));
        typeInto(add, R.id.et_owner_id, "340102199001011234");
        typeInto(add, R.id.et_owner_name, "孙八");
        typeInto(add, R.id.et_owner_phone, "13600000000");
        typeInto(add, R.id.et_vehicle_brand, "天能");
        typeInto(add, R.id.et_address, "长江路5号");
        typeInto(add, R.id.et_battery_number, number);
        return add;
    }

    /** Saves and expects the toast, with nothing sent to the server. */
    private void refused(Activity form, String toast) throws Exception {
        // Reset so that a toast from an earlier step cannot satisfy the assertion.
        ShadowToast.reset();
        click(form, R.id.rl_save);
        // A fixed settle rather than a wait, because a refusal gives no finishing or server event
        // to wait for.
        settle(300);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, heldCount());
    }

    @Test
    public void emptyOrShortRequiredFieldsAreRefusedAndNothingIsSent() throws Exception {
        token = login("周九", 200);
        ElectricVehicleAddActivity ebike = ebikeForm("", "");
        // Both the VIN and the battery are empty while the ID is valid, so the VIN message comes
        // first.
        refused(ebike, "请填写车架号或者选择车架号照片");
        // The VIN is still empty, yet the ID message wins, so the ID checks run before the VIN
        // check. An 11-character ID is refused as malformed, and an empty one gets its own
        // message.
        typeInto(ebike, R.id.et_owner_id, "34010219900");
        refused(ebike, "请填写正确的身份证号码");
        typeInto(ebike, R.id.et_owner_id, "");
        refused(ebike, "请填写车主身份证号");

        ElectricVehicleAddActivity owner = start(ElectricVehicleAddActivity.class,
                ElectricVehicleAddActivity.createIntent(ebike, null, 0, 1)); // an owner must name a unit
        typeInto(owner, R.id.et_owner_id, "340102199001011234");
        typeInto(owner, R.id.et_owner_name, "周九");
        typeInto(owner, R.id.et_owner_phone, "13600000000");
        typeInto(owner, R.id.et_vin, "VIN-Z9");
        typeInto(owner, R.id.et_vehicle_brand, "台铃");
        refused(owner, "请选择推荐单位");

        // A battery form with no number and no photo is refused for the photo.
        refused(batteryForm(""), "请选择上传电瓶照片");

        // The shop editor uses the e-bike activity as its context. The brand and then the unit are
        // refused in that order once name, address and phone are filled.
        ElectricShopManageActivity shop = start(ElectricShopManageActivity.class, ElectricShopManageActivity.createIntent(ebike));
        settle(300);
        typeInto(shop, R.id.et_shop_name, "周记");
        typeInto(shop, R.id.et_shop_address, "长江路6号");
        typeInto(shop, R.id.et_shop_phone, "0551-1111111");
        refused(shop, "请填写店铺经营品牌");
        typeInto(shop, R.id.et_sale_brand, "台铃");
        refused(shop, "请选择管理单位");
        // The seller info record stays null, since neither refusal saved the shop.
        assertTrue(held("electromobile/seller/info").get("result").isJsonNull());
    }

    @Test
    public void stolenVinOrBatteryIsWarnedAndTheFormStays() throws Exception {
        token = login("吴十", 200);
        // The save shows a stolen-vehicle warning dialog for this VIN instead of finishing.
        ElectricVehicleAddActivity ebike = ebikeForm("LXSTOLEN0001", "B-OK");
        click(ebike, R.id.rl_save);
        // The dialog appears only after the server answers, so the wait looks for its warning text
        // in the dialog's decor view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该车辆属于被盗赃物，请妥善处理") != null);
        assertFalse(ebike.isFinishing());

        ebike = ebikeForm("VIN-W10", "BT-STOLEN-01"); // a stolen battery on a bike
        click(ebike, R.id.rl_save);
        waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该电瓶属于被盗赃物，请妥善处理") != null);
        assertFalse(ebike.isFinishing());

        // A battery form gets the same battery warning for the same number.
        BatteryAddActivity battery = batteryForm("BT-STOLEN-01");
        click(battery, R.id.rl_save);
        waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该电瓶属于被盗赃物，请妥善处理") != null);
        assertFalse(battery.isFinishing());
        // None of the three saves stored anything.
        assertEquals(0, heldCount());
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        token = login("郑十一", 200);
        // A registration with no battery numbers, opened below in the edit form by its id.
        String id = registered("郑十一", "1", "VIN-Z11", "");
        ElectricVehicleAddActivity edit = start(ElectricVehicleAddActivity.class,
                ElectricVehicleAddActivity.createIntent(RuntimeEnvironment.getApplication(), id, 1, 1));
        // Waits until the stored VIN is loaded before deleting, so the save below acts on a loaded
        // record that no longer exists.
        waitUntil(() -> "VIN-Z11".equals(((TextView) edit.findViewById(R.id.et_vin)).getText().toString()));
        AtomicBoolean gone = new AtomicBoolean();
        HttpRequest.deleteVehicle(id, 3, (code, json, e) -> gone.set(true)); // deleted meanwhile
        waitUntil(gone::get);
        // The server's message becomes the toast, and the form stays open.
        click(edit, R.id.rl_save);
        waitUntil(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void expiredSignInIsClearedAndSignInStartsAgain() throws Exception {
        token = login("冯十二", 200);
        // The stored token is replaced with one the server rejects, while the test keeps the real
        // one in token.
        AccountHelper.saveTokenStorage("expired-token");
        ElectricVehicleAddActivity ebike = ebikeForm("VIN-F12", "");
        click(ebike, R.id.rl_save);
        // The rejected save clears the stored token, and role selection is the next activity
        // started from the form.
        waitUntil(() -> AccountHelper.getTokenStorage() == null);
        assertEquals(RoleSelectActivity.class.getName(), nextStarted(ebike).getComponent().getClassName());
        assertEquals(0, heldCount());
    }

    /** The session runs out on saving an edit; signed in again, the form keeps its edit and its photo once. */
    @Test
    public void editKeptAfterSigningInAgain() throws Exception {
        token = login("卫十四", 200);
        // A battery registration with no VIN and one photo.
        String id = registered("卫十四", "2", "", "BAT-W14", jpeg("w14.jpg"));
        BatteryAddActivity edit = start(BatteryAddActivity.class,
                BatteryAddActivity.createIntent(RuntimeEnvironment.getApplication(), id, 1, 2));
        RecyclerView invoices = edit.findViewById(R.id.battery_invoice_view);
        waitUntil(() -> rows(invoices) == 2); // the photo and the add cell
        typeInto(edit, R.id.et_vehicle_brand, "超威");
        // The token is expired only after the form has loaded and the brand has changed, so the
        // edit is held in the form when sign-in restarts.
        AccountHelper.saveTokenStorage("expired-token");
        click(edit, R.id.rl_save);
        waitUntil(() -> AccountHelper.getTokenStorage() == null);
        // Sign-in runs from the form through role selection (owner, then next) to the login page,
        // which LoginTest.signInOnPage completes.
        RoleSelectActivity role = opened(edit, RoleSelectActivity.class);
        click(role, R.id.ll_owner);
        click(role, R.id.btn_next);
        UccpLoginActivity page = opened(edit, UccpLoginActivity.class);
        LoginTest.signInOnPage(page, "卫十四");
        waitUntil(page::isFinishing);
        settle(500);
        // The same form instance survives sign-in. Its typed brand stays, and its grid still holds
        // one photo plus the add cell, neither reset nor doubled.
        assertEquals("超威", text(edit, R.id.et_vehicle_brand));
        assertEquals(2, rows(invoices));
        click(edit, R.id.rl_save);
        waitUntil(edit::isFinishing);
        // token is refreshed before held reads the record, because the old one was replaced.
        token = AccountHelper.getTokenStorage();
        assertEquals("超威", held("electromobile/info/" + id).get("brand").getAsString());
        // One thumbnail: the photo was sent once, not added again by a reload after sign-in.
        assertEquals(1, held("electromobile/info/" + id).get("costThumbnail").getAsString().split(",").length);
    }
}
