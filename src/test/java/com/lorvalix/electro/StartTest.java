package com.lorvalix.electro;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.fragment.HomeNoLoginFragment;
import com.lorvalix.electro.fragment.MyElectricRecyclerFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Job 1: the launcher opens MainActivity with five tabs; the login check decides tab 0. */
public class StartTest extends AppTestBase {

    private static boolean tab0Is(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isVisible()) return true;
        return false;
    }

    @Test
    public void launcherShowsFiveTabsAndLoginHome() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(500);
        String shown = texts(main);
        for (String tab : new String[]{"登记", "认领", "案件协查", "防范知识", "我的"})
            assertTrue(tab, shown.contains(tab));
        assertTrue(shown, shown.contains("去登录"));
        assertTrue(tab0Is(main, HomeNoLoginFragment.class));
    }

    @Test
    public void sellerTokenShowsSellerDashboard() {
        login("张三车行", 2011);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> tab0Is(main, MyElectricRecyclerFragment.class));
    }
}
