/*
 * Lists the pages SimpleBackActivity can show. Each constant pairs a numeric value, a string
 * resource for the title and the Fragment class to create. getPageByValue maps a value back to its
 * constant.
 */
package com.lorvalix.electro.model;

import android.support.v4.app.Fragment;

import com.lorvalix.electro.R;
import com.lorvalix.electro.fragment.CaseReportRecyclerFragment;
import com.lorvalix.electro.fragment.ClueCollectRecyclerFragment;
import com.lorvalix.electro.fragment.MessageRecyclerFragment;
import com.lorvalix.electro.fragment.RecommendUnitRecyclerFragment;

/**
 * SimpleBackActivity 中显示的页面：值、标题和页面 Fragment
 */
public enum SimpleBackPage {
    /**
     * Values run 1 to 4 and must stay distinct, since getPageByValue returns the first constant
     * whose value matches.
     */
    RECOMMEND_UNIT(1, R.string.simple_back_recommend_unit, RecommendUnitRecyclerFragment.class),
    CLUE_COLLECT(2, R.string.simple_back_clue_collect, ClueCollectRecyclerFragment.class),
    MY_REPORTS(3, R.string.simple_back_my_reports, CaseReportRecyclerFragment.class),
    MESSAGE_CENTER(4, R.string.simple_back_message_center, MessageRecyclerFragment.class);

    private final int value;
    private final int title;
    private final Class<? extends Fragment> clz;

    SimpleBackPage(int value, int title, Class<? extends Fragment> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    public int getTitle() {
        return title;
    }

    public Class<? extends Fragment> getClz() {
        return clz;
    }

    /**
     * 没有对应页面时返回 null
     */
    public static SimpleBackPage getPageByValue(int value) {
        // Linear scan over the four constants; for example, value 3 returns MY_REPORTS.
        for (SimpleBackPage page : values()) {
            if (page.value == value)
                return page;
        }
        // Any value outside 1 to 4, such as 0, reaches this line, so callers must handle null.
        return null;
    }
}
