// Stand-in for the media picker library's com.linking.mediapicker.PreviewActivity: pages full screen
// through the list in PRE_RAW_LIST from PRE_IMG_NUM; the top bar toggles whether the shown item stays
// selected. "完成" or back returns the items still selected as EXTRA_RESULT with RESULT_CODE.
package com.linking.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.linking.mediapicker.entity.Media;
import com.lorvalix.electro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PreviewActivity extends Activity {

    private ArrayList<Media> medias;
    /** 已取消选择的项的下标 */
    private final Set<Integer> unselected = new HashSet<>();
    private ViewPager pager;
    private TextView titleView;
    private TextView checkView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_preview);
        medias = getIntent().getParcelableArrayListExtra(PickerConfig.PRE_RAW_LIST);
        if (medias == null) {
            medias = new ArrayList<>();
        }
        titleView = findViewById(R.id.mp_preview_title);
        checkView = findViewById(R.id.mp_preview_check);
        doneButton = findViewById(R.id.mp_preview_done);
        findViewById(R.id.mp_preview_back).setOnClickListener(v -> done());
        doneButton.setOnClickListener(v -> done());
        checkView.setOnClickListener(v -> {
            Integer index = pager.getCurrentItem();
            if (!unselected.remove(index)) {
                unselected.add(index);
            }
            updateBar();
        });

        pager = findViewById(R.id.mp_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return medias.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(PreviewActivity.this).load(new File(medias.get(position).path)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBar();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(PickerConfig.PRE_IMG_NUM, 0), false);
        updateBar();
    }

    private void updateBar() {
        int current = pager.getCurrentItem();
        titleView.setText(medias.isEmpty() ? "0/0" : (current + 1) + "/" + medias.size());
        checkView.setVisibility(medias.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        checkView.setText(unselected.contains(current) ? R.string.mp_unselected : R.string.mp_selected);
        int count = medias.size() - unselected.size();
        doneButton.setText(getString(R.string.mp_done, count,
                getIntent().getIntExtra(PickerConfig.MAX_SELECT_COUNT, PickerConfig.DEFAULT_SELECTED_MAX_COUNT)));
    }

    private void done() {
        ArrayList<Media> result = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            if (!unselected.contains(i)) {
                result.add(medias.get(i));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, result);
        setResult(PickerConfig.RESULT_CODE, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        done();
    }
}
