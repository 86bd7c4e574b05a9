/*
 * A search bar with a text box, a delete icon, a button that switches between cancel and search,
 * and a grid of selectable tags. InitView inflates the layout once, and user input becomes calls
 * on the setSearchCallBackListener passed to initEvent. Typing, the keyboard search key, the
 * button, the left drawable and tag taps all lead to executeSearch_and_NotifyDataSetChanged, which
 * sends the keyword together with the selected tag id. Emptying the text calls Clear, and tapping
 * the cancel label calls Back.
 */
package com.lorvalix.electro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.adapter.SearchGridViewAdapter;
import com.lorvalix.electro.model.Tag;
import com.lorvalix.electro.util.DrawableUtil;

import java.util.List;

public class ClaimSearchLayout extends LinearLayout {
    public EditText et_searchtext_search;
    private ImageView ib_searchtext_delete;
    private Button bt_text_search_back;
    private LinearLayout searchview;

    private MyGridView timeGridView;

    /**
     * InitView replaces both from string resources; the button's label is compared with
     * searchtitle to decide whether a tap searches or goes back.
     */
    private String backtitle = "取消";
    private String searchtitle = "搜索";

    public ScrollView mReplaced;
    // 标签id
    private String timeId = null;
    /**
     * Only the two-argument constructor reads search_background and search_hint. With the other
     * constructors these stay 0 and null, and setBackgroundResource(0) leaves the box without a
     * background.
     */
    private int msearch_baground;
    private String msearch_hint;
    Context context;

    public void initEvent(setSearchCallBackListener listener) {
        SetCallBackListener(listener);
    }

    public ClaimSearchLayout(Context context) {
        super(context);
        this.context = context;
        InitView();
    }

    public ClaimSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The background falls back to search_box_shape when the attribute is absent. The
        // attributes are read before InitView because InitView applies them to the edit text.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.searchmlist);
        msearch_hint = ta.getString(R.styleable.searchmlist_search_hint);
        msearch_baground = ta.getResourceId(R.styleable.searchmlist_search_background, R.drawable.search_box_shape);
        ta.recycle();
        InitView();
    }

    public ClaimSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        InitView();
    }

    /**
     * 初始化布局设置
     */
    private void InitView() {
        backtitle = getResources().getString(R.string.search_cancel);
        searchtitle = getResources().getString(R.string.search_verify);
        searchview = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.activity_claim_search_layout, null);
        this.addView(searchview);
        ib_searchtext_delete = searchview
                .findViewById(R.id.ib_searchtext_delete);
        et_searchtext_search = searchview
                .findViewById(R.id.et_searchtext_search);
        et_searchtext_search.setBackgroundResource(msearch_baground);
        et_searchtext_search.setHint(msearch_hint);
        et_searchtext_search.setTextSize(14);
        bt_text_search_back = searchview
                .findViewById(R.id.buttonback);
        timeGridView = searchview
                .findViewById(R.id.id_gridlayout_time);
        mReplaced = searchview.findViewById(R.id.scrollView);
        setLinstener();
    }

    private void setLinstener() {
        ib_searchtext_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clear is called without a null check, so initEvent must have set a listener
                // first. Setting empty text then fires MyTextWatcher, which calls Clear a second
                // time.
                sCBlistener.Clear();
                et_searchtext_search.setText("");
            }
        });
        et_searchtext_search
                .addTextChangedListener(new MyTextWatcher());
        et_searchtext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or for an Enter key event; event can be
                // null for IME actions, hence the check. The trimmed text is searched and the
                // event consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = et_searchtext_search.getText().toString().trim();
                    executeSearch_and_NotifyDataSetChanged(keyword);
                    return true;
                }
                return false;
            }
        });
        // 监听键盘事件
        et_searchtext_search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    event.getAction();
                }
                // Returning false leaves every key, delete included, to the EditText's normal
                // handling.
                return false;
            }
        });
        bt_text_search_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = et_searchtext_search.getText().toString().trim();
                // MyTextWatcher sets the label to searchtitle while there is text and to backtitle
                // when the box is empty. After typing "ab" a tap searches "ab"; after clearing, a
                // tap calls Back.
                if (bt_text_search_back.getText().toString().equals(searchtitle)) {
                    executeSearch_and_NotifyDataSetChanged(keyword);
                } else {
                    if (sCBlistener != null) {
                        sCBlistener.Back();
                    }
                }
            }
        });

        new DrawableUtil(et_searchtext_search, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onLeft(View v, Drawable left) {
                String keyword = et_searchtext_search.getText().toString().trim();
                if (bt_text_search_back.getText().toString().equals(searchtitle)) {
                    executeSearch_and_NotifyDataSetChanged(keyword);
                }
            }

            @Override
            public void onRight(View v, Drawable right) {


            }
        });
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each change that leaves text searches at once with the untrimmed text, unlike the
            // editor action, which trims. Going empty hides delete, restores backtitle and calls
            // Clear, which needs a listener.
            if (s.length() > 0) {
                ib_searchtext_delete.setVisibility(VISIBLE);
                bt_text_search_back.setText(searchtitle);
                executeSearch_and_NotifyDataSetChanged(s.toString());
            } else {
                ib_searchtext_delete.setVisibility(GONE);
                bt_text_search_back.setText(backtitle);
                sCBlistener.Clear();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * A null list leaves the grid untouched. Only names go to the adapter, and ids are looked up
     * by position in timedata on a tap, so the list and the grid must share one order.
     */
    public void initTimeData(final List<Tag> timedata) {
        if (timedata != null) {
            String[] timedataname = new String[timedata.size()];
            for (int i = 0; i < timedata.size(); i++) {
                timedataname[i] = timedata.get(i).getName();
            }
            final SearchGridViewAdapter mGridViewAdapter = new SearchGridViewAdapter(context,
                    timedataname);
            timeGridView.setAdapter(mGridViewAdapter);
            timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    CheckBox mCheckBox = view.findViewById(R.id.item_search);
                    // A checked box means the tag is already selected, so the tap passes -1 and
                    // clears timeId; otherwise it selects the position and keeps its id. For tags
                    // [A, B], tapping B sets B's id, and tapping B again sets null.
                    if (mCheckBox.isChecked()) {
                        mGridViewAdapter.changeState(-1);
                        timeId = null;

                    } else {
                        mGridViewAdapter.changeState(position);
                        timeId = timedata.get(position).getId();
                    }
                    // Each tag tap searches at once with the current text, even when that text is
                    // empty.
                    executeSearch_and_NotifyDataSetChanged(String.valueOf(et_searchtext_search
                            .getText()));
                }

            });
        }
    }


    /**
     * Every search goes through here, pairing the keyword with timeId, which is null when no tag
     * is selected; nothing happens until a listener is set.
     */
    private void executeSearch_and_NotifyDataSetChanged(String keyword) {
        if (sCBlistener != null) {
            sCBlistener.Search(keyword, timeId);
        }

    }

    private setSearchCallBackListener sCBlistener;

    private void SetCallBackListener(setSearchCallBackListener mCallBackListener) {
        this.sCBlistener = mCallBackListener;
    }

    /**
     * Search receives the keyword and the tag id, Back follows a tap on the cancel label, and
     * Clear follows emptying or deleting the text.
     */
    public interface setSearchCallBackListener {
        void Search(String keyword, String timeId);

        void Back();

        void Clear();
    }
}
