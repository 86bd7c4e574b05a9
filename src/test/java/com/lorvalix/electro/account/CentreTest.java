/*
 * Tests the personal centre end to end against the stub backend. Each test signs in its own user,
 * starts the main screen and opens tab index 4, then follows a row or the portrait to the next
 * screen by starting the recorded intent by hand. Outcomes are checked on screen, in
 * AccountHelper, and in what the server returns or holds.
 */
package com.lorvalix.electro.account;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.EditTextInfoActivity;
import com.lorvalix.electro.activity.FeedbackActivity;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.PersonInfoActivity;
import com.lorvalix.electro.activity.ProtocolActivity;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.activity.UserInfoActivity;
import com.lorvalix.electro.fragment.PersonalCenterFragment;
import com.lorvalix.electro.util.AccountHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre, sign-in profile page, edit personal info, feedback, about us. */
public class CentreTest extends AppTestBase {

    /**
     * Token of the user signed in by centre(), used to check URLs and server replies.
     */
    private String token;

    /**
     * Saves status 200 with the login, then waits until AccountHelper has a user name before
     * opening the tab, so the centre has data to show.
     */
    private View centre(String name) {
        token = login(name, 200);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> AccountHelper.getUserInfo().getName() != null);
        clickTab(main, 4);
        return shown(main, PersonalCenterFragment.class).getView();
    }

    /** The unread badge shows for a message newer than the last one seen, and opening the message centre clears it. */
    @Test
    public void unreadBadgeClearsOnceMessageCentreIsOpened() {
        View centre = centre("赵六");
        // The badge appears only after a background reply, so the test waits for it instead of
        // asserting at once.
        waitUntil(() -> centre.findViewById(R.id.iv_message_notice).getVisibility() == View.VISIBLE);
        MainActivity main = (MainActivity) centre.getContext();
        centre.findViewById(R.id.ll_message_center).performClick();
        // The click only records an intent; the started screen is never run, yet the badge is
        // expected to clear.
        assertEquals(SimpleBackActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Switching to tab 0 and back shows the centre again, and the test waits for the refreshed
        // badge.
        clickTab(main, 0);
        clickTab(main, 4);
        waitUntil(() -> centre.findViewById(R.id.iv_message_notice).getVisibility() == View.GONE);
    }

    @Test
    public void portraitOpensSignInProfileWithToken() throws Exception {
        View centre = centre("孙七");
        centre.findViewById(R.id.iv_head_portrait).performClick();
        Intent intent = nextStarted((MainActivity) centre.getContext());
        UserInfoActivity page = start(UserInfoActivity.class, intent);
        String url = shadowOf(LoginTest.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // The URL must name the profile page and end with the token as its last parameter.
        assertTrue(url, url.contains("PERSION_HOME_INDEX") && url.endsWith("&token=" + token));
        // A GET without the token header must still return the user's page, so the token in the
        // URL alone identifies the user.
        assertTrue(httpGet(url, null).contains("孙七"));
    }

    @Test
    public void nameOpensPersonInfoAndEmailIsSaved() throws Exception {
        View centre = centre("周八");
        MainActivity main = (MainActivity) centre.getContext();
        centre.findViewById(R.id.tv_nick_name).performClick();
        PersonInfoActivity info = start(PersonInfoActivity.class, nextStarted(main));
        assertTrue(texts(info).contains("周八"));
        info.findViewById(R.id.ll_email).performClick();
        Intent editIntent = nextStarted(info);
        EditTextInfoActivity edit = start(EditTextInfoActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.etEditTextInfo)).setText("zhou8@example.cn");
        edit.findViewById(R.id.btn_ensure).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen is never started by the info screen, so its result is handed back by
        // hand.
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil(() -> "zhou8@example.cn".equals(AccountHelper.getUserInfo().getEmail()));
        assertTrue(texts(info).contains("zhou8@example.cn"));
        // Checks that the email reached the server, not just the local user info.
        assertTrue(httpGet(server.baseUrl() + "user/token/_check", token).contains("zhou8@example.cn"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackReachesServer() throws Exception {
        View centre = centre("吴九");
        centre.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = start(FeedbackActivity.class, nextStarted((MainActivity) centre.getContext()));
        feedback.findViewById(R.id.btn_submit).performClick();
        // An empty submit is rejected with a toast, and the screen stays open.
        assertEquals("请填写您的反馈意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_input)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Reads the stub server's private feedback list by reflection and checks its string form
        // for the submitted text.
        Field f = server.getClass().getDeclaredField("feedback");
        f.setAccessible(true);
        String held = String.valueOf(((List<Object>) f.get(server)));
        assertTrue(held, held.contains("希望增加夜间模式"));
    }

    @Test
    public void aboutUsShowsServerArticle() {
        View centre = centre("郑十");
        centre.findViewById(R.id.ll_about_us).performClick();
        ProtocolActivity about = start(ProtocolActivity.class, nextStarted((MainActivity) centre.getContext()));
        assertTrue(texts(about).contains("关于我们"));
        WebView web = about.findViewById(R.id.wvWebView);
        // The article arrives from a background request, so the test waits for the WebView to be
        // given data.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null); // as it is, not URL-decoded
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("电动车防盗服务"));
    }
}
