/*
 * Drives the settings screen and MainActivity under Robolectric against the test server, through
 * the personal-centre tab as a user would. openSettings stores the MainActivity it starts in
 * `main`, so later steps can hand results back to that activity or press back on it. The tests
 * cover four things: the cache size shown and cleared through a confirm dialog, an offered update
 * whose DownloadService run yields an APK and an install intent, how storage-permission answers
 * gate the update check and the download, and logout. They also cover the back press that exits
 * only when repeated within three seconds.
 */
package com.lorvalix.electro.account;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.SettingActivity;
import com.lorvalix.electro.fragment.HomeNoLoginFragment;
import com.lorvalix.electro.fragment.PersonalCenterFragment;
import com.lorvalix.electro.update.DownloadService;
import com.lorvalix.electro.util.AccountHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cache size and clearing, update check and download, log out and double-back exit. */
public class SettingsTest extends AppTestBase {

    /**
     * Set by openSettings or directly by a test; the logout test needs it after settings finishes,
     * to deliver the settings result.
     */
    private MainActivity main;

    /** Personal centre → settings, as the user gets there. */
    private SettingActivity openSettings() {
        main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Proceeds once the start-up login check has settled either way: no token is stored, or
        // the user's name has been loaded.
        waitUntil(() -> AccountHelper.getTokenStorage() == null || AccountHelper.getUserInfo().getName() != null);
        // Tab index 4 is the one holding PersonalCenterFragment, whose set-up row opens settings.
        clickTab(main, 4);
        shown(main, PersonalCenterFragment.class).getView().findViewById(R.id.ll_set_up).performClick();
        // nextStarted(main) is the intent the click just launched; Robolectric only records it, so
        // the test starts the activity itself.
        return start(SettingActivity.class, nextStarted(main));
    }

    /**
     * Acts on the most recently shown dialog, so it must follow the click that opens the dialog it
     * means.
     */
    private static void clickDialogButton(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(positive ? R.id.btnAlertDialogPositive : R.id.btnAlertDialogNegative).performClick();
    }

    @Test
    public void cacheSizeShowsAndClears() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 3 KB file makes the cache non-empty, so the size must be a KB figure with a non-zero
        // first digit, such as 3KB or 3.0KB.
        Files.write(new File(app.getCacheDir(), "pic.tmp").toPath(), new byte[3 * 1024]);
        SettingActivity settings = openSettings();
        TextView cache = settings.findViewById(R.id.tv_cache);
        assertTrue(cache.getText().toString(), cache.getText().toString().matches("[1-9][0-9.]*KB"));
        settings.findViewById(R.id.iv_clear_cache).performClick();
        // Cancelling first shows that the negative button leaves the file in place. Only the later
        // confirm clears it and sets the label to 0KB.
        clickDialogButton(false);
        assertTrue(new File(app.getCacheDir(), "pic.tmp").exists());
        settings.findViewById(R.id.iv_clear_cache).performClick();
        clickDialogButton(true);
        assertEquals("0KB", cache.getText().toString());
        assertFalse(new File(app.getCacheDir(), "pic.tmp").exists());
    }

    @Test
    public void newerVersionIsOfferedAndApkArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission test further down shows the download does not start until read storage is
        // granted, so it is granted here up front.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity settings = openSettings();
        // The red dot beside the version row appears only after the version check has reported a
        // newer version.
        waitUntil(() -> settings.findViewById(R.id.iv_red_new_version).isShown());
        settings.findViewById(R.id.ll_version).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 v2.1.0"));
        clickDialogButton(true);
        // The confirm only records a startService call. The service is then built and its
        // onStartCommand is called by hand, because Robolectric does not run started services.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2.1.0.1920120101.apk");
        Intent[] install = new Intent[1];
        // Each poll takes one started activity off the queue and throws away any that are not
        // ACTION_VIEW. The one-element array lets the lambda keep the match, since a lambda cannot
        // assign a local variable.
        waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals(apk.getName(), install[0].getData().getLastPathSegment());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Opening the file as a zip and finding an entry shows the download is a whole archive,
        // not only a file with the right name.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("META-INF/VERSION"));
        }
    }

    /** Storage denied for good ("don't ask again"): the toast, and no request again (which would loop); an interrupted request (no results) is a denial. */
    @Test
    public void permissionDeniedForGoodIsNotAskedAgain() {
        main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(300); // the login check answers here, not in the next test
        // This first answer gives the denial toast. The empty arrays passed below then stand for a
        // request that ended without results, and that too must not lead to another request.
        answerPermissions(main, true, false);
        assertEquals("请开启权限", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        ShadowActivity.IntentForResult next;
        // Drains every started-for-result intent, so a permission request anywhere in the queue
        // fails the test.
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null)
            assertNotEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.intent.getAction());
    }

    /** At start the update check waits for camera and storage; a denial asks again; read storage granted starts one download. */
    @Test
    public void startUpdateCheckFollowsPermissionAnswer() throws Exception {
        main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true); // may ask again
        answerPermissions(main, true, false);
        assertEquals("请开启权限", ShadowToast.getTextOfLatestToast());
        // No dialog after the denial shows the update check has not run yet. It runs only after
        // the grant below.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        answerPermissions(main, true);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 v2.1.0"));
        clickDialogButton(true);
        Application app = RuntimeEnvironment.getApplication();
        // Confirming the update does not start the download by itself. The next permission answer
        // starts it, and the last assertion checks it starts exactly once.
        assertNull(shadowOf(app).getNextStartedService());
        answerPermissions(main, true);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertNull("one download", shadowOf(app).getNextStartedService());
    }

    @Test
    public void logoutClearsUserAndShowsLoginHome() throws Exception {
        // The returned token is used at the end to ask the server whether the logout reached it.
        String token = login("钱十一", 2011);
        SettingActivity settings = openSettings();
        // Waits until the not-logged-in home is gone, meaning the login has been picked up, before
        // logging out.
        waitUntil(() -> shown(main, HomeNoLoginFragment.class) == null);
        settle(300); // start-up requests answer before the logout, not after it
        settings.findViewById(R.id.ll_logout).performClick();
        waitUntil(settings::isFinishing);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertNull(AccountHelper.getTokenStorage());
        assertNull(AccountHelper.getUserInfo().getName());
        assertFalse(AccountHelper.getUserIsSeller());
        // The old token is checked on the server itself, beyond the local account state cleared
        // above.
        assertEquals(2001, serverGet("user/token/_check", token).get("code").getAsInt());
        // Robolectric does not return activity results by itself, so the finished settings
        // screen's result code is handed to main by hand. Main then refreshes into the logged-out
        // state.
        shadowOf(main).receiveResult(SettingActivity.createIntent(main), shadowOf(settings).getResultCode(), null);
        settle(200);
        assertTrue(texts(main).contains("未登录"));
        clickTab(main, 0);
        assertNotNull(shown(main, HomeNoLoginFragment.class));
    }

    @Test
    public void twoBacksWithinThreeSecondsExit() {
        login("冯十二", 200);
        main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(300);
        // Moves the looper clock 10 s past start-up, so any delayed start-up work has run before
        // the first back press.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // With the first press at t, a second at t+3.5 s is outside the 3 s window and only starts
        // a new one. A third at t+6 s is 2.5 s after the second, so the app finishes.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(3500));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
