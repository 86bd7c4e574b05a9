/*
 * Builds tab cells in a horizontal row from addTab calls, each holding a Fragment class and its
 * icons. It keeps one Fragment per tab in the FragmentManager under a tag derived from the tab's
 * index. Selecting hides the previous tab's Fragment and shows or creates the chosen one, so
 * hidden tabs keep their state. currentIndex is saved with the activity, read back into
 * restoreIndex, and applied when the tab with that index is added.
 */
package com.lorvalix.electro.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.electro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面底部导航栏：每个 tab 显示图标和标题，点击后在 R.id.main_container 容器中显示该 tab 的 Fragment，
 * 其他 tab 的 Fragment 隐藏。宿主须为 FragmentActivity。
 */
public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {
    private static final String KEY_CURRENT_INDEX = "MainNavigateTabBar.currentIndex";
    private static final String TAG_PREFIX = "MainNavigateTabBar.tab";

    /**
     * 显示 tab Fragment 的容器，在 activity_main 中
     */
    private final int containerId = R.id.main_container;
    private final int textColor;
    private final int selectedTextColor;
    /**
     * Holders are kept in add order, so a holder's index matches its list position and its
     * Fragment tag.
     */
    private final List<ViewHolder> viewHolders = new ArrayList<>();
    /**
     * 当前选中的 tab，-1 为还没有选中
     */
    private int currentIndex = -1;
    /**
     * 添加到这个 tab 时选中它：默认第一个，恢复状态时为保存时选中的 tab
     */
    private int restoreIndex = 0;

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getResources().getColor(R.color.framework_tab_text);
        selectedTextColor = getResources().getColor(R.color.framework_tab_text_selected);
        setOrientation(HORIZONTAL);
    }

    public static class TabParam {
        public final int iconResId;
        public final int selectedIconResId;
        public final int titleStringResId;

        public TabParam(int iconResId, int selectedIconResId, int titleStringResId) {
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.titleStringResId = titleStringResId;
        }
    }

    private static class ViewHolder {
        int index;
        Class<? extends Fragment> fragmentClass;
        TabParam param;
        ImageView icon;
        TextView title;
    }

    public void addTab(Class<? extends Fragment> cls, TabParam param) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.main_navigate_tab_item, this, false);
        // Zero width with weight 1 splits the bar width equally among tabs.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(view, params);
        ViewHolder holder = new ViewHolder();
        holder.index = viewHolders.size();
        holder.fragmentClass = cls;
        holder.param = param;
        holder.icon = view.findViewById(R.id.ivTabIcon);
        holder.title = view.findViewById(R.id.tvTabTitle);
        holder.title.setText(param.titleStringResId);
        view.setTag(holder);
        view.setOnClickListener(this);
        viewHolders.add(holder);
        // Every tab is first drawn unselected, and the one at restoreIndex is selected as it is
        // added. With restoreIndex 2, tabs 0 and 1 appear plain and tab 2 opens its Fragment. An
        // index past the last tab selects nothing.
        showTabState(holder, false);
        if (holder.index == restoreIndex) {
            select(holder.index);
        }
    }

    /**
     * 把第 index 个 tab 的 Fragment 换成 cls 的新实例，其他 tab 不变。
     * scrollToTop 为 true 时同时切换到这个 tab，否则保持当前 tab
     */
    public void replaceTabFragment(int index, Class<? extends Fragment> cls, boolean scrollToTop) {
        ViewHolder holder = viewHolders.get(index);
        holder.fragmentClass = cls;
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Any old Fragment under this tag is removed. A new one is added only when this tab is
        // showing; otherwise select creates it later, because the tag is then empty.
        Fragment old = manager.findFragmentByTag(fragmentTag(index));
        if (old != null) {
            transaction.remove(old);
        }
        if (index == currentIndex) {
            transaction.add(containerId, Fragment.instantiate(getContext(), cls.getName()), fragmentTag(index));
        }
        transaction.commitAllowingStateLoss();
        // If index is already current, select returns at once, so this only switches when another
        // tab was showing.
        if (scrollToTop) {
            select(index);
        }
    }

    @Override
    public void onClick(View v) {
        select(((ViewHolder) v.getTag()).index);
    }

    private void select(int index) {
        // Tapping the already selected tab does nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // currentIndex is -1 before the first selection, so there is nothing to hide or redraw
        // then.
        if (currentIndex >= 0) {
            Fragment current = manager.findFragmentByTag(fragmentTag(currentIndex));
            if (current != null) {
                transaction.hide(current);
            }
            showTabState(viewHolders.get(currentIndex), false);
        }
        ViewHolder holder = viewHolders.get(index);
        Fragment fragment = manager.findFragmentByTag(fragmentTag(index));
        // 已有同类的 Fragment（之前显示过或由 FragmentManager 恢复）就显示它，否则新建
        if (fragment != null && fragment.getClass() == holder.fragmentClass) {
            transaction.show(fragment);
        } else {
            // A tagged Fragment whose class no longer matches the holder is removed, so one tag
            // never names two Fragments.
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.add(containerId, Fragment.instantiate(getContext(), holder.fragmentClass.getName()), fragmentTag(index));
        }
        // commitAllowingStateLoss lets a switch run even after the activity has saved its state.
        // Such a change may be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        // currentIndex changes as soon as the commit is scheduled, while the transaction itself
        // runs later on the main thread.
        currentIndex = index;
        showTabState(holder, true);
    }

    private void showTabState(ViewHolder holder, boolean selected) {
        holder.icon.setImageResource(selected ? holder.param.selectedIconResId : holder.param.iconResId);
        holder.title.setTextColor(selected ? selectedTextColor : textColor);
    }

    private String fragmentTag(int index) {
        // Tags such as MainNavigateTabBar.tab2 depend only on the index, so Fragments the
        // FragmentManager restores after recreation are found again.
        return TAG_PREFIX + index;
    }

    private FragmentManager getFragmentManager() {
        // The cast throws ClassCastException if the view's context is not a FragmentActivity.
        return ((FragmentActivity) getContext()).getSupportFragmentManager();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_INDEX, currentIndex);
    }

    /**
     * 在 addTab 之前调用，savedInstanceState 为 null 时选中第一个 tab
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key falls back to 0, the first tab.
            restoreIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX, 0);
        }
    }
}
