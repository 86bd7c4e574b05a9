/*
 * Shows the details of one registered vehicle or battery: its owner, identifiers, address and a
 * swipeable strip of photos and videos, and lets the user edit the record or report it lost.
 * onCreate reads the record id and type flags from the intent, then initView sets up the layout,
 * initData requests the record, and initEvent wires the buttons. The shared listener receives both
 * the detail response, which fills mVehicleInfo and calls fillUI, and the loss-report response,
 * which closes the screen. fillUI turns the record's thumbnail list into bannerList, which the
 * pager adapter and the indicator dots both read.
 */
package com.lorvalix.electro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.lorvalix.electro.R;
import com.lorvalix.electro.controller.TxVideoPlayerController;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.manager.NiceVideoPlayerManager;
import com.lorvalix.electro.model.Media;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.VehicleDetail;
import com.lorvalix.electro.ui.AlertDialog;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.PlayerUtils;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.util.ToastUtil;
import com.lorvalix.electro.view.NiceVideoPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VehicleDetailsActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener, AlertDialog.OnDialogButtonClickListener,ViewPager.OnPageChangeListener {
    private static final String INTENT_TYPE = "intent_type";
    private static final String INTENT_ELE_TYPE = "intent_ele_type";
    private static final String INTENT_ELECTROMOBILE_TYPE = "intent_electromobile_type";
    /**
     * Record id from the "INTENT_ID" extra; it is sent with the detail request, the edit screens
     * and the loss report.
     */
    private String uid=null;
    private LinearLayout mainView,group;
    private ViewPager banner;
    private EmptyLayout mErrorView;
    private RelativeLayout rl_medias;
    private ImageView mZoom;
    private LinearLayout ll_details;
    private TextView tv_owner_name;
    private TextView tv_owner_phone;
    private TextView tv_owner_id;
    private TextView tv_frame_num;//车架号
    private LinearLayout ll_frame_num;
    private TextView tv_battery_nums;//电瓶编号
    private TextView tv_vehicle_brand;//品牌
    private TextView tv_register_time;//登记时间
    private TextView tv_residence;//住所
    private TextView tv_unit;//推荐单位
    private ImageView iv_edit;
    private TextView tv_vehicle_title;//头标题
    private TextView tv_vehicle_lose;
    private Button btn_lose;//丢失按钮

    private List<Media> bannerList = new ArrayList<>();
    private ImageView[] dots;
    /**
     * Drawables swapped by setImageBackground so that exactly one indicator dot shows the current
     * page.
     */
    private int mIndicatorSelectedResId = R.drawable.radiu_blue;
    private int mIndicatorUnselectedResId = R.drawable.radiu_gray;

    private VehicleDetail mVehicleInfo;
    private boolean isFullscreen = false;
    /**
     * userType defaults to 1 when the extra is absent, and 2 hides the edit icon;
     * electromobiletype 1 means a whole vehicle and 2 a battery; electromobileDealType is only
     * forwarded to the edit screens.
     */
    private int userType;
    private int electromobiletype;
    private int electromobileDealType;

    /**
     * The two type arguments are stored as strings and parsed back to ints in onCreate, while the
     * user type is stored as an int.
     */
    public static Intent createIntent(Context context, String id, String ele_type, String electromobileDealType, int type) {
        return new Intent(context, VehicleDetailsActivity.class)
                .putExtra("INTENT_ID", id)
                .putExtra(INTENT_TYPE, type)
                .putExtra(INTENT_ELE_TYPE, ele_type)
                .putExtra(INTENT_ELECTROMOBILE_TYPE, electromobileDealType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details, this);
        intent = getIntent();
        uid = intent.getStringExtra("INTENT_ID");
        userType= intent.getIntExtra(INTENT_TYPE,1);
        // A missing type extra falls back to 0, which initView treats like a battery and onClick
        // treats like a whole vehicle.
        if (intent.getStringExtra(INTENT_ELE_TYPE)!=null){
            electromobiletype=Integer.parseInt(intent.getStringExtra(INTENT_ELE_TYPE));
        }else{
            electromobiletype=0;
        }
        if (intent.getStringExtra(INTENT_ELECTROMOBILE_TYPE)!=null){
            electromobileDealType=Integer.parseInt(intent.getStringExtra(INTENT_ELECTROMOBILE_TYPE));
        }else {
            electromobileDealType=0;
        }
        // Finishing here, before initView, means no view lookups or request happen for an activity
        // with no record id.
        if (uid == null) {
            finishWithError("记录不存在！");
            return;
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        mainView = findView(R.id.ll_main_contain);
        mErrorView = findView(R.id.error_layout);
        rl_medias = findView(R.id.rl_medias);
        mZoom = findView(R.id.iv_zoom);
        ll_details=findView(R.id.ll_details);
        tv_owner_name=findView(R.id.tv_owner_name);
        tv_owner_phone=findView(R.id.tv_owner_phone);
        tv_owner_id=findView(R.id.tv_owner_id);
        tv_frame_num=findView(R.id.tv_frame_num);
        ll_frame_num=findView(R.id.ll_frame_num);
        tv_battery_nums=findView(R.id.tv_battery_nums);
        tv_vehicle_brand=findView(R.id.tv_vehicle_brand);
        tv_register_time=findView(R.id.tv_register_time);
        banner = findViewById(R.id.vp_main);
        group = findViewById(R.id.ll_main_dot);
        iv_edit = findView(R.id.iv_edit);
        tv_vehicle_title = findViewById(R.id.tv_vehicle_title);
        tv_residence = findViewById(R.id.tv_residence);
        tv_unit = findViewById(R.id.tv_unit);
        tv_vehicle_lose = findView(R.id.tv_vehicle_lose);
        btn_lose = findView(R.id.btn_lose);
        // The loading state stays up until the detail response swaps it for the content or for the
        // network-error state.
        mErrorView.setErrorType(EmptyLayout.NETWORK_LOADING);

        if (userType == 2) {
            iv_edit.setVisibility(View.GONE);
        } else {
            iv_edit.setVisibility(View.VISIBLE);

        }

        // Only a whole vehicle shows the frame-number row; every other type, including 0, gets the
        // battery title.
        if (electromobiletype==1){//整车
            ll_frame_num.setVisibility(View.VISIBLE);
            tv_vehicle_title.setText("电动车详情");
        }else {
            ll_frame_num.setVisibility(View.GONE);
            tv_vehicle_title.setText("电瓶详情");
        }

    }
    /**
     * Rebuilds the indicator dots and the pager from bannerList and must run after bannerList is
     * refilled, since dots is sized from it.
     */
    private void initVideoAndImageView() {
        //清除小圆点
        group.removeAllViews();
        group.removeAllViewsInLayout();
        //配置小圆点
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
        layoutParams.rightMargin = 20;
        dots = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++){
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            dots[i]=imageView;
            group.addView(imageView);
        }
        // A new adapter is set on every refill, so the pager rereads getCount instead of reusing
        // pages from the previous list.
        banner.setAdapter(new loadVideoAndImageAdapter());
        banner.setCurrentItem(0);
        banner.setOnPageChangeListener(this);

        // With no media the whole media block is hidden, so the empty-list page built by the
        // adapter is not seen.
        if (bannerList.size() == 0) {
            rl_medias.setVisibility(View.GONE);
        } else {
            rl_medias.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies mVehicleInfo into the views; it is called after every detail response, even a failed
     * one, and simply keeps the last loaded record if the new one did not arrive.
     */
    private void fillUI() {

        if (mVehicleInfo == null) {
            return;
        }
        //获取图片视频集合
        if (bannerList != null && bannerList.size() > 0) {
            bannerList.clear();
        }
        if (mVehicleInfo.getThumbnail() != null) {
            // Thumbnail is a comma-separated URL list; "a,b" gives two pages. An ".mp4" entry (the
            // name the uploads send as video/mp4) is typed "1" and plays; every other entry is an
            // image "2". An empty string still splits into one entry with an empty URL.
            String[] urlArray = mVehicleInfo.getThumbnail().split(",");
            for (int i = 0; i < urlArray.length; i++) {
                Media m = new Media();
                m.setType(urlArray[i].endsWith(".mp4") ? "1" : "2");
                m.setUrl(urlArray[i]);
                bannerList.add(m);
            }
        }
        // Builds the pager only after the loop, so the dots and pages match the list just filled.
        initVideoAndImageView();

        tv_owner_name.setText(StringUtil.getTrimedString(mVehicleInfo.getOwnerName()));
        tv_owner_phone.setText(StringUtil.getTrimedString(mVehicleInfo.getOwnerPhoneNo()));
        tv_owner_id.setText(StringUtil.getTrimedString(mVehicleInfo.getOwnerIdCard()));
        // An empty frame number points the reader to the frame-number photo in the media strip
        // instead of leaving a blank.
        if (StringUtil.isEmpty(mVehicleInfo.getElectromobileVin())){
            tv_frame_num.setText("见上方车架号图片");
        }else {
            tv_frame_num.setText(StringUtil.getTrimedString(mVehicleInfo.getElectromobileVin()));
        }
        // An empty battery number is left blank for a whole vehicle but points to the battery
        // photo for a battery record.
        if (StringUtil.isEmpty(mVehicleInfo.getBatteryNums())){
            if (electromobiletype==1){
                tv_battery_nums.setText("");
            }else {
                tv_battery_nums.setText("见上方电瓶号图片");
            }
        }else {
            tv_battery_nums.setText(StringUtil.getTrimedString(mVehicleInfo.getBatteryNums()));
        }
        tv_vehicle_brand.setText(StringUtil.getTrimedString(mVehicleInfo.getBrand()));
        // A create time of 0 is treated as unset and shown as the placeholder text rather than
        // formatted as a date.
        tv_register_time.setText(mVehicleInfo.getCreateTime() == 0 ? "无" : DateUtils.getDateToMinute(mVehicleInfo.getCreateTime()));
        // Residence and detail address are joined with no separator, so "A" and "B" show as "AB".
        String address=StringUtil.getTrimedString(mVehicleInfo.getResidence())+StringUtil.getTrimedString(mVehicleInfo.getDetailAddress());
        tv_residence.setText(address);
        tv_unit.setText(StringUtil.getTrimedString(mVehicleInfo.getRecommendUnit()));

        // Status 2 marks a record already reported lost: editing is hidden, the lose button is
        // greyed and the lost label is shown, and updateLose refuses a second report.
        if (mVehicleInfo.getStatus() == 2) {
            iv_edit.setVisibility(View.GONE);
            btn_lose.setBackgroundColor(getResources().getColor(R.color.gray));
            tv_vehicle_lose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The 0 here matches the listener's case 0, which parses the detail response.
        HttpRequest.getVehicleDetail(uid, 0, listener);
    }

    @Override
    public void initEvent() {
        // The error layout's retry button switches to the retry-loading state and repeats the same
        // detail request.
        mErrorView.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setErrorType(EmptyLayout.RETRY_LOADING);
                initData();
            }
        });
        mZoom.setOnClickListener(this);
        findView(R.id.iv_edit).setOnClickListener(this);
        findView(R.id.btn_lose).setOnClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // A fast second tap is dropped, so one tap opens only one edit screen or one dialog.
        if (isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_edit:
                // Only type 2 opens the battery editor; types 1 and 0 open the vehicle editor, and
                // request code 2 makes onActivityResult reload the record on return.
                if (electromobiletype==2){//电瓶
                    toActivity(BatteryAddActivity.createIntent(context,uid,electromobileDealType, userType), 2);
                }else {
                    toActivity(ElectricVehicleAddActivity.createIntent(context, uid,electromobileDealType, userType), 2);
                }
                break;
            case R.id.iv_zoom:
                // The zoom icon toggles between the two media heights, and isFullscreen records
                // which one is current.
                if (isFullscreen) {
                    setNormalHeight();
                } else {
                    setFullscreen();
                }
                break;
            case R.id.btn_lose:
                updateLose();
                break;
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (isPositive) {
            // Only a positive answer sends the loss report; its 1 routes the reply to the
            // listener's case 1.
            HttpRequest.createBlankElectromobile(uid, 1, listener);
        }
    }

    /**
     * One listener serves both requests and tells them apart by the what code.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int what, String result, Exception exception) {
            switch (what) {
                case 0: {
                    Gson gson = GsonUtil.createGson();
                    Type type = new TypeToken<ResultBean<VehicleDetail>>() {
                    }.getType();
                    // A body that Gson parses to null falls into the error branch, which logs an
                    // empty message.
                    ResultBean<VehicleDetail> bean = gson.fromJson(result, type);
                    if (bean != null && bean.isSuccess()) {
                        mVehicleInfo = bean.getResult();
                        mainView.setVisibility(View.VISIBLE);
                        mErrorView.setVisibility(View.GONE);

                    } else if (bean != null && bean.getCode()==2001){
                        AccountHelper.removeUser();
                        AccountHelper.removeToken();
                        AccountHelper.setCallBack(loginInterface,context);
                    } else {
                        Log.e("notice detail error:", bean == null ? "" : bean.getMessage());
                        mainView.setVisibility(View.GONE);
                        mErrorView.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    // Called on every branch; fillUI returns at once while mVehicleInfo is still
                    // null.
                    fillUI();
                }
                break;
                case 1: {
                    Gson gson = GsonUtil.createGson();
                    Type type = new TypeToken<ResultBean>() {
                    }.getType();
                    ResultBean bean = gson.fromJson(result, type);
                    // Only code 200 confirms the report and closes the screen; any other reply
                    // leaves the screen as it was, with no message.
                    if (bean != null && bean.getCode() == 200) {
                        showShortToast("上报成功");
                        finish();
                    }
                }
                break;
            }
        }
    };
    /**
     * On a successful login after a 2001 response the detail request is repeated; otherwise the
     * screen closes.
     */
    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean loginSuccess) {
            if (loginSuccess) {
                initData();
            } else {
                VehicleDetailsActivity.this.finish();
            }
        }
    };

    private void updateLose() {
      // Stops a duplicate report for a record whose status is already 2, the lost status.
      if (mVehicleInfo.getStatus()==2){
          ToastUtil.show(this,"已丢失上报！");
          return;
      }
      String message;
      if (electromobiletype==2){
          message="电瓶丢失了，是否上报？";
      }else{
          message="您的爱车丢失了，是否上报？";
      }
      // The dialog's request code 0 is not checked in onDialogButtonClick, since this screen opens
      // only one dialog.
      new AlertDialog(context, "丢失上报", message, true, 0, this).show();
    }

    //设置半屏
    private void setNormalHeight() {
        isFullscreen = false;
        ll_details.setVisibility(View.VISIBLE);
        mZoom.setImageResource(R.mipmap.ic_enlarge);
        // Restores the media block to a fixed 220 dp and shows the details again, undoing
        // setFullscreen.
        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rl_medias.getLayoutParams();
        rlp.height = PlayerUtils.dip2px(context, 220);
        rl_medias.setLayoutParams(rlp);
    }

    //设置全屏
    private void setFullscreen() {
        isFullscreen = true;
        ll_details.setVisibility(View.GONE);
        mZoom.setImageResource(R.mipmap.ic_narrow);
        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rl_medias.getLayoutParams();
        // The media block takes the screen height minus 150 dp and the status bar; if 150 dp is
        // 450 px and the status bar 72 px, a 1920 px screen gives 1398 px.
        int height = QMUIDisplayHelper.getScreenHeight(context) - PlayerUtils.dip2px(context, 150) - QMUIStatusBarHelper.getStatusbarHeight(context);
        rlp.height = height;
        rl_medias.setLayoutParams(rlp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // getCount equals bannerList.size(), so position is already below the size and the modulo
        // leaves it unchanged; with 3 items, page 2 lights dot 2.
        setImageBackground(position % bannerList.size());
    }
    private void setImageBackground(int selectItems){
        // Walks every dot and lights only the selected index, so the previously lit dot is turned
        // off in the same pass.
        for(int i=0; i<dots.length; i++){
            if(i == selectItems){
                dots[i].setImageResource(mIndicatorSelectedResId);
            }else{
                dots[i].setImageResource(mIndicatorUnselectedResId);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Builds one page per bannerList entry: type "1" becomes a video player with its thumbnail
     * loaded into the controller, and any other type becomes an image loaded by Glide.
     */
    private class loadVideoAndImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the list directly, so each Media gets one page and no looping
            // is done.
            return bannerList != null ? bannerList.size(): 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // With an empty list a single placeholder image is added instead of reading from the
            // list.
            if (!(bannerList.size() == 0)){
                Media bean = bannerList.get(position % bannerList.size());
                if (!"1".equals(bean.getType())) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.image_load).error(R.mipmap.image_load);
                    Glide.with(context).load(bean.getUrl()).apply(options).into(imageView);

                    container.addView(imageView);
                    return imageView;
                } else {
                    // Each video page overwrites mNiceVideoPlayer, so the field holds the player
                    // of the most recently built video page.
                    mNiceVideoPlayer = new NiceVideoPlayer(context);
                    mNiceVideoPlayer.setPlayerType(111);
                    mNiceVideoPlayer.setUp(bean.getUrl(), null);
                    TxVideoPlayerController controller = new TxVideoPlayerController(context);
                    RequestOptions options = new RequestOptions().error(R.mipmap.image_load).fitCenter();
                    Glide.with(context).load(bannerList.get(position % bannerList.size()).getUrl()).apply(options).into(controller.imageView());
                    mNiceVideoPlayer.setController(controller);
                    container.addView(mNiceVideoPlayer);
                    return mNiceVideoPlayer;
                }
            }else{
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundResource(R.mipmap.image_load);
                container.addView(imageView);
                return imageView;
            }
        }
    }
    /**
     * Set only by the adapter when it builds a video page, and null before then.
     */
    private NiceVideoPlayer mNiceVideoPlayer = null;

    @Override
    protected void onStop() {
        // The manager releases the current player on stop, so a video does not keep playing once
        // the screen is hidden.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When the player manager reports that it handled the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from the edit screens; the result code is not checked, so any
        // return from editing reloads the details.
        if (requestCode==2){ //编辑页面返回刷新
            initData();
        }

    }
}
