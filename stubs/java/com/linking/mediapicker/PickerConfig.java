// Stand-in for the media picker library's com.linking.mediapicker.PickerConfig: the extra names, codes
// and grid spacing shared by PickerAndTakerActivity, PreviewActivity and their callers.
package com.linking.mediapicker;

public class PickerConfig {
    /** 缩略图网格间距（px），供 SpacingDecoration 使用。 */
    public static int GridSpace = 6;

    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String SELECT_MODE = "select_mode";
    public static final String MAX_SELECT_SIZE = "max_media_size";
    public static final String MAX_VIDEO_TIME = "max_video_time";
    public static final String DEFAULT_SELECTED_LIST = "default_list";
    public static final String PRE_RAW_LIST = "pre_raw_List";
    public static final String PRE_IMG_NUM = "pre_img_num";
    public static final String EXTRA_RESULT = "select_result";
    public static final int RESULT_CODE = 19901026;
    /** 只选图片 */
    public static final int PICKER_IMAGE = 100;
    /** 图片和视频 */
    public static final int PICKER_IMAGE_VIDEO = 101;
    public static final int DEFAULT_SELECTED_MAX_COUNT = 40;
}
