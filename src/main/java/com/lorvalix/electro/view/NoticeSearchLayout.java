/*
 * Builds a search bar inside this LinearLayout: a text field, a clear button, a button that is
 * either cancel or search, and a grid of tag filters. Typing, the keyboard's search or Enter
 * action, the button, the field's left drawable and a tap on a grid item all end in
 * executeSearch_and_NotifyDataSetChanged. That method passes the text and the picked tag id to the
 * listener set through initEvent. The button's label is the shared state that decides whether a
 * tap searches or goes back, and the text watcher keeps that label in step with the field. Until
 * initEvent is called, search, clear and back events are dropped, though the views still change.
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

public class NoticeSearchLayout extends LinearLayout {
    private Button bt_text_search_back;
    private ImageView ib_searchtext_delete;
    public EditText et_searchtext_search;
    private LinearLayout searchview;
    private MyGridView timeGridView;
    /**
     * These literals are only starting values; InitView overwrites both from string resources, and
     * the button's click test compares against the resource value of searchtitle.
     */
    private String backtitle = "取消";
    private String searchtitle = "搜索";
    /**
     * Id of the tag picked in the grid, or null when none is picked. It goes along with every
     * later search, including ones started from the text field, until the grid resets it.
     */
    private String timeId = null;
    public ScrollView mReplaced;
    Context context;
    private setSearchCallBackListener sCBlistener;
    private int msearch_baground;
    private String msearch_hint;

    public NoticeSearchLayout(Context context) {
        super(context);
        this.context = context;
        InitView();
    }

    public NoticeSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Recycle must follow the reads. Only this constructor reads the attributes. The other two
        // reach InitView with msearch_baground 0 and msearch_hint null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.searchmlist);
        msearch_hint = a.getString(R.styleable.searchmlist_search_hint);
        msearch_baground = a.getResourceId(R.styleable.searchmlist_search_background, R.drawable.search_box_shape);
        a.recycle();
        InitView();
    }

    public NoticeSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        InitView();
    }

    private void InitView() {
        // Reads the labels, inflates the layout with no parent and adds it as a child, then looks
        // up the child views. setLinstener has to run last because its listeners read those
        // fields.
        backtitle = getResources().getString(R.string.search_cancel);
        searchtitle = getResources().getString(R.string.search_verify);
        searchview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_notice_search_layout, null);
        addView(searchview);
        ib_searchtext_delete = searchview.findViewById(R.id.ib_searchtext_delete);
        et_searchtext_search = searchview.findViewById(R.id.et_searchtext_search);
        et_searchtext_search.setBackgroundResource(msearch_baground);
        et_searchtext_search.setHint(msearch_hint);
        // The number is in scaled pixels, the unit setTextSize(float) uses, so it follows the
        // user's font scale.
        et_searchtext_search.setTextSize(14);
        bt_text_search_back = searchview.findViewById(R.id.buttonback);
        timeGridView = searchview.findViewById(R.id.id_gridlayout_time);
        mReplaced = searchview.findViewById(R.id.scrollView);
        setLinstener();
    }

    private void setLinstener() {
        ib_searchtext_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear runs before the field is emptied. If the field held text, setText("") then
                // fires the watcher on empty text, so Clear runs a second time and the button
                // returns to the cancel label.
                if (sCBlistener != null) {
                    sCBlistener.Clear();
                }
                et_searchtext_search.setText("");
            }
        });
        et_searchtext_search.addTextChangedListener(new MyTextWatcher());
        et_searchtext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Accepts both the keyboard's search action and an Enter key event, and returns
                // true to consume it. Here the keyword is trimmed, so "  ab " is sent as "ab".
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//监听搜索按钮还有回车键
                    String keyword = et_searchtext_search.getText().toString().trim();
                    executeSearch_and_NotifyDataSetChanged(keyword);
                    return true;
                }
                return false;
            }
        });

        et_searchtext_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    event.getAction();
                }
                // Returning false lets every key, delete included, go on to the field's own
                // handling.
                return false;
            }
        });
        bt_text_search_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String keyword = et_searchtext_search.getText().toString().trim();
                // The label works as a mode flag. While the field holds text the watcher has set
                // it to searchtitle, so a tap searches with the trimmed text. With an empty field
                // it reads backtitle, and the tap asks the listener to go back.
                if (bt_text_search_back.getText().toString().equals(searchtitle)) {
                    executeSearch_and_NotifyDataSetChanged(keyword);
                } else if (sCBlistener != null) {
                    sCBlistener.Back();
                }
            }
        });

        // DrawableUtil gets the field and a callback. onLeft searches under the same label test as
        // the button, so it does nothing while the field is empty; onRight has no action.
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

    /**
     * 初始化筛选框数据
     */
    public void initTimeData(final List<Tag> timedata) {
        // Shows one grid cell per tag, labelled with the tag's name, and keeps the list so a
        // tapped position maps back to its id. A null list leaves the grid as it was. A second
        // call replaces both the adapter and the click listener.
        if (timedata != null) {
            String[] time = new String[timedata.size()];
            for (int i = 0; i < timedata.size(); i++) {
                time[i] = timedata.get(i).getName();
            }
            final SearchGridViewAdapter gridViewAdapter = new SearchGridViewAdapter(context, time);
            timeGridView.setAdapter(gridViewAdapter);
            timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The search that follows each tap uses the field's raw, untrimmed text, which
                    // may be empty, so picking a tag filters even without a keyword.
                    CheckBox checkBox = view.findViewById(R.id.item_search);
                    // The checkbox is read before anything changes, so it shows the state the tap
                    // toggles from. With tag ids "a" and "b", tapping an unchecked position 1
                    // selects it and sets timeId to "b". Tapping it again passes -1 to changeState
                    // and sets timeId back to null.
                    boolean result = checkBox.isChecked();
                    /**根据是否选中checkbox执行对应操作*/
                    if (!result) {
                        gridViewAdapter.changeState(position);
                        timeId = timedata.get(position).getId();
                    } else {
                        gridViewAdapter.changeState(-1);
                        timeId = null;
                    }
                    /**执行搜索操作*/
                    executeSearch_and_NotifyDataSetChanged(String.valueOf(et_searchtext_search.getText()));
                }
            });
        }
    }

    /**
     * 设置搜索回调监听
     */
    public void initEvent(setSearchCallBackListener Listener) {
        SetCallBackListener(Listener);
    }

    /**
     * 执行数据筛选操作
     */
    private void executeSearch_and_NotifyDataSetChanged(String text) {
        // All searches pass through here, and with no listener they do nothing. timeId is read at
        // call time, so the latest grid choice applies to text searches too.
        if (sCBlistener != null) {
            sCBlistener.Search(text, timeId);
        }
    }

    /**
     * 搜索框事件监听者
     */
    public interface setSearchCallBackListener {
        //按下取消按钮
        void Back();//搜索框返回事件

        void Search(String text, String timeId);//执行搜索操作

        void Clear();//清除操作
    }

    private void SetCallBackListener(setSearchCallBackListener Listener) {
        this.sCBlistener = Listener;
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including setText from code, so each keystroke searches with
            // the untrimmed text; "ab " is sent as is. An empty field hides the clear button,
            // restores the cancel label and calls Clear instead of searching.
            if (s.length() > 0) {
                ib_searchtext_delete.setVisibility(VISIBLE);
                bt_text_search_back.setText(searchtitle);
                /**执行搜索操作*/
                executeSearch_and_NotifyDataSetChanged(s.toString());
            } else {
                ib_searchtext_delete.setVisibility(GONE);
                bt_text_search_back.setText(backtitle);
                if (sCBlistener != null) {
                    sCBlistener.Clear();
                }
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

}
