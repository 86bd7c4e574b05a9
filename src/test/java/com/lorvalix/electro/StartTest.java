package com.lorvalix.electro;

import android.content.Intent;

import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.fragment.BuyerElectricRecyclerFragment;
import com.lorvalix.electro.fragment.HomeNoLoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher opens MainActivity with five tabs; the login check decides tab 0. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsFiveTabsAndLoginHome() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(500);
        String shown = texts(main);
        for (String tab : new String[]{"登记", "认领", "案件协查", "防范知识", "我的"})
            assertTrue(tab, shown.contains(tab));
        assertTrue(shown, shown.contains("去登录"));
        assertNotNull(shown(main, HomeNoLoginFragment.class));
    }

    /** A signed-in user whose stored status was cleared: the server's 200 rebuilds tab 0 as the owner's list. */
    @Test
    public void loginCheckRebuildsTabZeroWhenStoredStatusDiffers() {
        login("刘一", 0);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> shown(main, BuyerElectricRecyclerFragment.class) != null);
    }

    /** A stored owner status (2012) with no answer to the check: tab 0 is the owner's list, as the check would make it. */
    @Test
    public void storedOwnerStatusShowsOwnersListBeforeAnyCheck() throws Throwable {
        login("刘一", 2012);
        offline(() -> {
            MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            settle(500);
            assertNotNull(shown(main, BuyerElectricRecyclerFragment.class));
        });
    }
}
