/*
 * Opens the message centre from MainActivity's tab 4 and checks it signed in and signed out.
 * openMessageCentre drains every screen the tab click started through started(), so nextStarted
 * afterwards returns only what the message-centre row launched. Signed in, that is a
 * SimpleBackActivity hosting MessageRecyclerFragment, whose rows come from the server and open
 * MessageRecyclerDetailsActivity; signed out, the role selection screen opens instead.
 */
package com.lorvalix.electro.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.MessageRecyclerDetailsActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.fragment.MessageRecyclerFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Personal centre → message centre lists the server's messages; one opens with title and content. */
public class MessageTest extends NewsBase {

    private static MainActivity openMessageCentre() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        clickTab(main, 4);
        // Draining here matters: without it the intent checked by the tests could be one the tab
        // click started.
        started(main);
        main.findViewById(R.id.ll_message_center).performClick();
        return main;
    }

    @Test
    public void messageCentreListsAndOpensMessage() {
        login("赵六", 200);
        MainActivity main = openMessageCentre();
        Intent page = nextStarted(main);
        assertEquals(SimpleBackActivity.class.getName(), page.getComponent().getClassName());
        SimpleBackActivity back = start(SimpleBackActivity.class, page);
        assertTrue(texts(back), texts(back).contains("消息中心"));
        RecyclerView rv = list(shown(back, MessageRecyclerFragment.class).getView());
        // The server holds three messages for this user; waiting for the count avoids reading the
        // list before the reply arrives.
        waitUntil(() -> rows(rv) == 3);
        // Runs layout frames on the paused clock so row views exist before their texts are read.
        frames();
        assertTrue(texts(rv), texts(rv).contains("防盗提醒\n近期电瓶盗窃高发，请加装电瓶锁。"));

        // Position 1 is the message whose title and content are checked on the details screen.
        clickRow(rv, 1);
        Intent open = nextStarted(back);
        assertEquals(MessageRecyclerDetailsActivity.class.getName(), open.getComponent().getClassName());
        String shown = texts(start(MessageRecyclerDetailsActivity.class, open));
        assertTrue(shown, shown.contains("消息详情"));
        assertTrue(shown, shown.contains("防盗提醒\n近期电瓶盗窃高发，请加装电瓶锁。"));
    }

    @Test
    public void messageCentreNeedsLogin() {
        // No login() here, so the tap is redirected to role selection and no SimpleBackActivity is
        // started.
        String opened = started(openMessageCentre());
        assertTrue(opened, opened.contains(RoleSelectActivity.class.getName()));
        assertFalse(opened, opened.contains(SimpleBackActivity.class.getName()));
    }
}
