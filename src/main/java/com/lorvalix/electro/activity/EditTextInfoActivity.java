/*
 * Edits a single text field for a caller and returns the result. The caller passes a type, a title
 * key, a hint and the current value. When the user saves, the trimmed text is returned through
 * setResult only if it differs from the original. The type is echoed back as RESULT_TYPE so one
 * caller can tell several edits apart, and type 205 switches the field to email input and checks
 * the format before saving. A clear button shows only while the trimmed text is non-empty, and
 * finishing hides the keyboard.
 */
package com.lorvalix.electro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.util.EditTextUtil;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.util.ValidateUtils;

public class EditTextInfoActivity extends BaseActivity implements OnBottomDragListener {
    /**
     * These extra keys are shared with callers: createIntent fills the INTENT_ values, and the
     * result intent carries RESULT_TYPE and RESULT_VALUE.
     */
    public static final String INTENT_KEY = "INTENT_KEY";
    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String INTENT_VALUE = "INTENT_VALUE";
    public static final String INTENT_HINT="INTENT_HINT";

    public static final String RESULT_TYPE = "RESULT_TYPE";
    public static final String RESULT_VALUE = "RESULT_VALUE";
    public static final String TAG = "EditTextInfoActivity";
    /**
     * This type code turns on the email keyboard and the email check before saving.
     */
    public static final int TYPE_EMAIL = 205;

    public static Intent createIntent(Context context, int type, String key, String hint, String value) {

        return new Intent(context, EditTextInfoActivity.class)
                .putExtra(INTENT_TYPE, type)
                .putExtra(INTENT_KEY, key)
                .putExtra(INTENT_HINT, hint)
                .putExtra(INTENT_VALUE, value);
    }

    private EditText etEditTextInfo;
    private View ivEditTextInfoClear;
    private int intentType = 0;
    private String oldData = null;
    private String hintStr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_text_info_activity, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        etEditTextInfo = findView(R.id.etEditTextInfo);
        ivEditTextInfoClear = findView(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        intent = getIntent();
        intentType = intent.getIntExtra(INTENT_TYPE, 0);
        // Only a non-blank key changes the title, and the title text is taken from
        // StringUtil.getCurrentString right after that check.
        if (StringUtil.isNotEmpty(intent.getStringExtra(INTENT_KEY), true))
            tvBaseTitle.setText(StringUtil.getCurrentString());
        oldData = intent.getStringExtra(INTENT_VALUE);
        etEditTextInfo.setText(oldData);
        hintStr = intent.getStringExtra(INTENT_HINT);
        etEditTextInfo.setHint(hintStr);
        // The email type combines the text class with the email variation, so the keyboard offers
        // email-friendly keys.
        if (intentType == TYPE_EMAIL) etEditTextInfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Holds the latest trimmed input, updated by the text watcher on each change.
     */
    private String inputedString;

    private void saveAndExit() {
        String curData = StringUtil.getTrimedString(etEditTextInfo);
        // Prefixing "" turns a null original into the text "null", so equals never runs on null.
        // For example, an original "abc" and an edited "abc " trim to the same string and show the
        // no-change toast instead of returning a result.
        if (curData.equals("" + oldData)) {
            showShortToast("内容没有改变哦~");
        } else {
            this.intent = new Intent();
            // The type is read again from the launching intent, defaulting to -1, because
            // this.intent was replaced on the line above.
            this.intent.putExtra(RESULT_TYPE, getIntent().getIntExtra(INTENT_TYPE, -1));
            this.intent.putExtra(RESULT_VALUE, curData);
            setResult(RESULT_OK, this.intent);
            exitAnim = R.anim.left_push_out;
            finish();
        }
    }


    @Override
    public void initEvent() {
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the trimmed text, so input made only of spaces keeps it
                // hidden.
                inputedString = StringUtil.getTrimedString(s);
                if (StringUtil.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also puts back the hint passed in by the caller.
                etEditTextInfo.setText("");
                etEditTextInfo.setHint(hintStr);
            }
        });

        // The starting value is set again here, this time trimmed, replacing the untrimmed text
        // set in initData, and the cursor is then moved to its end.
        etEditTextInfo.setText(StringUtil.getTrimedString(getIntent().getStringExtra(INTENT_VALUE)));
        etEditTextInfo.setSelection(StringUtil.getLength(etEditTextInfo, true));

        findView(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the email type, the raw field text must pass ValidateUtils.isEmail before
                // anything is saved; other types go straight to saveAndExit.
                if (intentType == TYPE_EMAIL && !ValidateUtils.isEmail(String.valueOf(etEditTextInfo.getText()))) {
                    showShortToast("请输入正确的邮箱格式");
                } else {
                    saveAndExit();
                    finish();
                }
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left bottom drag is ignored; the other direction leaves without setting a
        // result.
        if (rightToLeft)
            return;
        else
            finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden here, after super.finish, so every exit routed through finish,
        // including save and drag, dismisses it.
        EditTextUtil.hideKeyboard(context, etEditTextInfo);
    }
}
