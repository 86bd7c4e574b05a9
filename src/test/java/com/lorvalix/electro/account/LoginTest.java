/*
 * Tests the login flow: the role choice screen, the sign-in page held in UccpLoginActivity's
 * WebView, and the redirect back into the app. The shadow WebView only records what it was asked
 * to load, so signInOnPage posts the form itself and passes the redirect to the page's
 * WebViewClient. The tests then check the stored status, the seller flag, and which fragment tab 0
 * shows, including after a rejected token, a stale token at start, and login broadcasts.
 */
package com.lorvalix.electro.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.uaac.activity.UccpLoginActivity;
import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.FeedbackActivity;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.fragment.BuyerElectricRecyclerFragment;
import com.lorvalix.electro.fragment.HomeNoLoginFragment;
import com.lorvalix.electro.fragment.MyElectricRecyclerFragment;
import com.lorvalix.electro.fragment.PersonalCenterFragment;
import com.lorvalix.electro.util.AccountHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in through role choice and the sign-in page, and the login result codes. */
public class LoginTest extends AppTestBase {

    /**
     * Depth-first search returning the first WebView below the view, or null; CentreTest uses it
     * too.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** What the browser does on the sign-in page: submits the form and follows the redirect into the app. */
    public static void signInOnPage(Activity page, String name) throws Exception {
        WebView web = webView(page.getWindow().getDecorView());
        // Turns the loaded page URL into the form URL by replacing "LOGIN_SELECT" with "_login".
        // The parameters appended next begin with "&", so the loaded URL must already have a query
        // string.
        String form = shadowOf(web).getLastLoadedUrl().replace("LOGIN_SELECT", "_login");
        HttpURLConnection c = (HttpURLConnection) new URL(form + "&type=person&name="
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        c.disconnect();
        // Handing the Location to the page's WebViewClient does what the browser would do when it
        // follows the redirect into the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
    }

    /** From the "please log in" home through role choice and the sign-in page. */
    private MainActivity logInAs(int roleRow, String name) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(300);
        main.findViewById(R.id.btn_login).performClick();
        return logInAs(main, roleRow, name);
    }

    /** Role choice and sign-in page, after the app asked for a login. */
    private MainActivity logInAs(MainActivity main, int roleRow, String name) throws Exception {
        Intent roleIntent = nextStarted(main);
        assertEquals(RoleSelectActivity.class.getName(), roleIntent.getComponent().getClassName());
        RoleSelectActivity role = start(RoleSelectActivity.class, roleIntent);
        role.findViewById(roleRow).performClick();
        role.findViewById(R.id.btn_next).performClick();
        // Pressing next must close the role screen; the next recorded start must then be the
        // sign-in page.
        assertTrue(role.isFinishing());
        Intent pageIntent = nextStarted(main);
        assertEquals(UccpLoginActivity.class.getName(), pageIntent.getComponent().getClassName());
        UccpLoginActivity page = start(UccpLoginActivity.class, pageIntent);
        signInOnPage(page, name);
        // The page finishes once the app has handled the redirect, which happens in the
        // background.
        waitUntil(page::isFinishing);
        return main;
    }

    @Test
    public void sellerLogsInAndSeesOwnListAndName() throws Exception {
        MainActivity main = logInAs(R.id.ll_seller, "李四车行");
        waitUntil(() -> shown(main, MyElectricRecyclerFragment.class) != null);
        // The seller role ends with status 2011 and the seller flag set; the owner test expects
        // 200 and no flag.
        assertEquals(2011, AccountHelper.getUserStatus());
        assertTrue(AccountHelper.getUserIsSeller());
        clickTab(main, 4);
        assertTrue(texts(shown(main, PersonalCenterFragment.class).getView()).contains("李四车行"));
    }

    @Test
    public void ownerLogsInAndSeesBuyerList() throws Exception {
        MainActivity main = logInAs(R.id.ll_owner, "王五");
        waitUntil(() -> shown(main, BuyerElectricRecyclerFragment.class) != null);
        assertEquals(200, AccountHelper.getUserStatus());
        assertFalse(AccountHelper.getUserIsSeller());
        clickTab(main, 4);
        assertTrue(texts(shown(main, PersonalCenterFragment.class).getView()).contains("王五"));
    }

    /** A row that needs a login opens its screen once the login succeeds. */
    @Test
    public void loginAskedByFeedbackRowOpensFeedbackAfterwards() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(300);
        clickTab(main, 4);
        // Tapping feedback while logged out is what asks for the login here.
        shown(main, PersonalCenterFragment.class).getView().findViewById(R.id.ll_feedback).performClick();
        logInAs(main, R.id.ll_owner, "陈十三");
        Intent next = nextStarted(main);
        // After the login, the screen the row asked for is the next one started.
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    /** 2001 from the sign-in check: token and user go, the page stays open with a message. */
    @Test
    public void tokenRejectedByServerKeepsLoginPageAndClearsUser() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // A status is stored without a token, so the test can check that the failed check resets
        // it to 0.
        AccountHelper.saveUserStatus(2011);
        main.findViewById(R.id.btn_login).performClick();
        UccpLoginActivity page = start(UccpLoginActivity.class, nextStarted(main));
        WebView web = webView(page.getWindow().getDecorView());
        // Calls the page's plugin URL directly with a token the server does not accept, skipping
        // the form.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "mobilex://UccpWebPlugin/personLogin?args=%7B%22token%22%3A%22nobody%22%7D");
        waitUntil(() -> "登录失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertNull(AccountHelper.getTokenStorage());
        assertEquals(0, AccountHelper.getUserStatus());
        assertNotNull(shown(main, HomeNoLoginFragment.class));
    }

    /** A stored token the server no longer knows: the start check clears it and says so. */
    @Test
    public void staleTokenAtStartLogsOut() {
        // A token the stub server does not know, stored as if it came from an earlier session.
        AccountHelper.saveTokenStorage("expired");
        AccountHelper.saveUserStatus(200);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> AccountHelper.getTokenStorage() == null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shown(main, HomeNoLoginFragment.class) != null);
    }

    /** The login broadcast: 2012 (owner) shows the buyer list, 4 (logged out) the login home. */
    @Test
    public void loginBroadcastCodesSwapTabZero() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(300);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(main);
        // The result codes are sent straight as local broadcasts, with no server involved.
        lbm.sendBroadcast(new Intent(MainActivity.LOGIN_RESULT_RECEIVED_ACTION).putExtra("resultCode", 2012));
        settle(100);
        assertNotNull(shown(main, BuyerElectricRecyclerFragment.class));
        lbm.sendBroadcast(new Intent(MainActivity.LOGIN_RESULT_RECEIVED_ACTION).putExtra("resultCode", 4));
        settle(100);
        assertNotNull(shown(main, HomeNoLoginFragment.class));
    }
}
