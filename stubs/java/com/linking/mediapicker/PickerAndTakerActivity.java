// Stand-in for the media picker library's com.linking.mediapicker.PickerAndTakerActivity: a grid of the
// device's images (and videos for select mode 101) from MediaStore, tap to select, "拍照" takes a photo
// with the camera app, "完成" returns the selection. Extras as in PickerConfig (max count, select mode,
// max size per item, max video seconds, preselected list). Result: RESULT_CODE with EXTRA_RESULT.
package com.linking.mediapicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.linking.mediapicker.adapter.SpacingDecoration;
import com.linking.mediapicker.adapter.SquareLayout;
import com.linking.mediapicker.entity.Media;
import com.lorvalix.electro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PickerAndTakerActivity extends Activity {

    private static final int REQUEST_READ = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_TAKE_PHOTO = 3;
    private static final int SPAN = 4;

    private int maxCount;
    private int selectMode;
    private int maxSize;
    private int maxVideoTime;
    /** 网格中显示的媒体 */
    private final ArrayList<Media> medias = new ArrayList<>();
    /** 视频时长（毫秒），以路径为键 */
    private final Map<String, Long> durations = new HashMap<>();
    private ArrayList<Media> selected;
    private File photoFile;
    private MediaAdapter adapter;
    private Button doneButton;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_picker);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(PickerConfig.MAX_SELECT_COUNT, PickerConfig.DEFAULT_SELECTED_MAX_COUNT);
        selectMode = intent.getIntExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        maxSize = intent.getIntExtra(PickerConfig.MAX_SELECT_SIZE, Integer.MAX_VALUE);
        maxVideoTime = intent.getIntExtra(PickerConfig.MAX_VIDEO_TIME, 0);
        selected = savedInstanceState != null
                ? savedInstanceState.getParcelableArrayList(PickerConfig.EXTRA_RESULT)
                : intent.getParcelableArrayListExtra(PickerConfig.DEFAULT_SELECTED_LIST);
        // 复制一份，取消时调用方的列表保持不变
        selected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        if (savedInstanceState != null && savedInstanceState.getString("mp_photo") != null) {
            photoFile = new File(savedInstanceState.getString("mp_photo"));
        }

        ((TextView) findViewById(R.id.mp_title)).setText(selectMode == PickerConfig.PICKER_IMAGE_VIDEO
                ? R.string.mp_title_image_video : R.string.mp_title_image);
        findViewById(R.id.mp_back).setOnClickListener(v -> finish());
        findViewById(R.id.mp_camera).setOnClickListener(v -> takePhoto());
        doneButton = findViewById(R.id.mp_done);
        doneButton.setOnClickListener(v -> done());
        emptyView = findViewById(R.id.mp_empty);
        RecyclerView list = findViewById(R.id.mp_media_list);
        list.setLayoutManager(new GridLayoutManager(this, SPAN));
        list.addItemDecoration(new SpacingDecoration(SPAN, PickerConfig.GridSpace));
        adapter = new MediaAdapter();
        list.setAdapter(adapter);

        if (hasPermissions(readPermissions())) {
            loadMedia();
        } else {
            showMedia();
            ActivityCompat.requestPermissions(this, readPermissions(), REQUEST_READ);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(PickerConfig.EXTRA_RESULT, selected);
        if (photoFile != null) {
            outState.putString("mp_photo", photoFile.getAbsolutePath());
        }
    }

    private String[] readPermissions() {
        // Android 13 起，目标版本 33 及以上的应用改用按媒体类型的读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            return selectMode == PickerConfig.PICKER_IMAGE_VIDEO
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                    : new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private boolean hasPermissions(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 从 MediaStore 读取设备上的图片（模式 101 时加上视频，按 MIME 类型区分），新的在前。 */
    private void loadMedia() {
        medias.clear();
        boolean withVideo = selectMode == PickerConfig.PICKER_IMAGE_VIDEO;
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'image/%'"
                + (withVideo ? " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'video/%'" : "");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DURATION};
        try (Cursor c = getContentResolver().query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), projection,
                selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String mime = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                int type = mime != null && mime.startsWith("video/")
                        ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                boolean wanted = mime != null && (mime.startsWith("image/") || (withVideo && mime.startsWith("video/")));
                if (path == null || !wanted) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                medias.add(new Media(path, c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)),
                        c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000, type,
                        c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)),
                        c.getInt(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)),
                        parent == null ? null : parent.getName()));
                int d = c.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
                if (d >= 0) {
                    durations.put(path, c.getLong(d));
                }
            }
        }
        showMedia();
    }

    /** 预选中但不在媒体库里的（如拍的照片）放在最前面，以便取消选择。 */
    private void showMedia() {
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (indexOf(medias, selected.get(i).path) < 0) {
                medias.add(0, selected.get(i));
            }
        }
        emptyView.setVisibility(medias.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private static int indexOf(ArrayList<Media> list, String path) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void updateDone() {
        doneButton.setText(getString(R.string.mp_done, selected.size(), maxCount));
    }

    private void toggle(Media media) {
        int index = indexOf(selected, media.path);
        Long duration = durations.get(media.path);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.mp_max_count, maxCount), Toast.LENGTH_SHORT).show();
        } else if (media.size > maxSize) {
            Toast.makeText(this, getString(R.string.mp_too_large, maxSize / 1024 / 1024), Toast.LENGTH_SHORT).show();
        } else if (media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && maxVideoTime > 0
                && duration != null && duration > maxVideoTime * 1000L) {
            Toast.makeText(this, getString(R.string.mp_too_long, maxVideoTime), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(media);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void done() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, selected);
        setResult(PickerConfig.RESULT_CODE, data);
        finish();
    }

    /** 用相机应用拍照，照片写入应用的 Pictures 目录（经 MediaFileProvider）。 */
    private void takePhoto() {
        if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.mp_max_count, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasPermissions(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            Toast.makeText(this, R.string.mp_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        photoFile = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".mediapicker.provider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.mp_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO || photoFile == null) {
            return;
        }
        if (resultCode == RESULT_OK && photoFile.length() > 0) {
            Media media = new Media(photoFile.getAbsolutePath(), photoFile.getName(), photoFile.lastModified(),
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, photoFile.length(),
                    photoFile.getAbsolutePath().hashCode(), photoFile.getParentFile().getName());
            selected.add(media);
            showMedia();
        } else {
            photoFile.delete();
        }
        photoFile = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ) {
            if (hasPermissions(readPermissions())) {
                loadMedia();
            } else {
                Toast.makeText(this, R.string.mp_no_permission, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA && hasPermissions(Manifest.permission.CAMERA)) {
            takePhoto();
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return medias.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareLayout cell = new SquareLayout(parent.getContext());
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFF444444);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int side = (int) (24 * getResources().getDisplayMetrics().density);
            TextView check = new TextView(parent.getContext());
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            cell.addView(check, new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.END));
            TextView label = new TextView(parent.getContext());
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x99000000);
            cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Media media = medias.get(position);
            ViewGroup cell = (ViewGroup) holder.itemView;
            Glide.with(PickerAndTakerActivity.this).load(new File(media.path)).into((ImageView) cell.getChildAt(0));
            int order = indexOf(selected, media.path);
            TextView check = (TextView) cell.getChildAt(1);
            check.setText(order >= 0 ? String.valueOf(order + 1) : "");
            check.setBackgroundColor(order >= 0 ? 0xFF1AAD19 : 0x66FFFFFF);
            TextView label = (TextView) cell.getChildAt(2);
            Long duration = durations.get(media.path);
            boolean video = media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            label.setVisibility(video ? View.VISIBLE : View.GONE);
            label.setText(video && duration != null
                    ? String.format(Locale.US, "▶ %d:%02d", duration / 60000, duration / 1000 % 60) : "▶");
            cell.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    toggle(medias.get(pos));
                }
            });
        }
    }
}
