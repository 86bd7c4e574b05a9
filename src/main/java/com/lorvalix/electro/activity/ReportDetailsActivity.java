/*
 * Shows one report fetched by id: its title, time, content, reply, and a swipeable pager of its
 * images and videos with dot indicators. onCreate reads the id from the INTENT_ID extra, finishing
 * with an error if it is absent, and initData requests the detail under request id 0. listener
 * parses the reply and then either calls fillUI, clears the login on code 2001, or shows the error
 * layout, whose retry button repeats initData. fillUI turns the thumbnail URLs into bannerList,
 * and initVideoAndImageView builds the dots and the pager from it. The zoom button switches the
 * media area between a fixed 220dp height and nearly the full screen, and the shared video player
 * manager is released on stop and consulted on back.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonSyntaxException;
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
import com.lorvalix.electro.model.ReportDetail;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.PlayerUtils;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.view.NiceVideoPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报详情界面
 */
@SuppressWarnings("all")
public class ReportDetailsActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener
        , ViewPager.OnPageChangeListener
{
    private LinearLayout ll_details;
    private TextView mTitle;
    private EmptyLayout mErrorView;
    private TextView mEventTime;
    private TextView mContent;
    private ImageView mZoom;
    private TextView tvEventReply;

    private LinearLayout mainView;
    /**
     * Detail from the last successful response; fillUI reads every displayed field from it.
     */
    private ReportDetail mReportInfo;
    private String uid = null;

    private ViewPager banner;
    private LinearLayout group;
    /**
     * One dot per bannerList entry, so pager page i matches dots[i]; built in
     * initVideoAndImageView and recoloured by setImageBackground.
     */
    private ImageView[] dots;
    private int mIndicatorSelectedResId = R.drawable.radiu_blue;//选中的小点
    private int mIndicatorUnselectedResId = R.drawable.radiu_gray;//未选中的小点

    /**
     * Filled by fillUI, which appends to it; read by the pager adapter and by onPageSelected.
     */
    private List<Media> bannerList = new ArrayList<>();//轮播图
    private RelativeLayout rl_medias;

    /**
     * Records which of the two heights the zoom toggle last applied, so onClick knows which way to
     * switch.
     */
    private boolean isFullscreen = false;

    public static Intent createIntent(Context context, String reportId)
    {
        // The report id travels as the INTENT_ID extra, which onCreate reads back.
        return new Intent(context, ReportDetailsActivity.class).putExtra("INTENT_ID", reportId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details, this);

        intent = getIntent();
        uid = intent.getStringExtra("INTENT_ID");
        // The early return keeps initView, initData and initEvent from running without an id, so
        // no request is made.
        if (uid == null)
        {
            finishWithError("记录不存在！");
            return;
        }

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView()
    {
        mainView = findView(R.id.ll_main_contain);
        mErrorView = findView(R.id.error_layout);

        rl_medias = findView(R.id.rl_medias);
        mZoom = findView(R.id.iv_zoom);
        ll_details = findView(R.id.ll_details);
        mTitle = findView(R.id.tv_title);
        mEventTime = findView(R.id.tv_event_time);
        mContent = findView(R.id.tv_content);
        tvEventReply = findView(R.id.tv_event_reply);
        // The error layout starts in its loading state and stays visible until listener handles
        // the response.
        mErrorView.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    private void initVideoAndImageView() {
        banner = findViewById(R.id.vp_main);
        group = findViewById(R.id.ll_main_dot);

        // One params object is shared by all dots: 15 by 15 pixels with a 20 pixel right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
        params.rightMargin = 20;

        dots = new ImageView[bannerList.size()];

        for (int i=0; i<bannerList.size(); i++)
        {
            ImageView v = new ImageView(this);
            v.setLayoutParams(params);

            // The first dot starts selected, matching setCurrentItem(0) below.
            if(i == 0)
            {
                v.setImageResource(mIndicatorSelectedResId);

            } else {
                v.setImageResource(mIndicatorUnselectedResId);
            }

            dots[i] = v;
            group.addView(v);
        }

        banner.setAdapter(new loadVideoAndImageAdapter());
        banner.setCurrentItem(0);
        banner.setOnPageChangeListener(this);

        /**
         * banner无数据时隐藏媒体区域
         */
        if (bannerList.size()==0){
            rl_medias.setVisibility(View.GONE);
        }else {
            rl_medias.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData()
    {
        // Request id 0 is the id that listener checks for.
        HttpRequest.getCaseReportDetail(uid,0,listener);
    }

    @Override
    public void initEvent()
    {
        // Retrying switches the error layout to RETRY_LOADING and repeats the same request.
        mErrorView.mButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mErrorView.setErrorType(EmptyLayout.RETRY_LOADING);
                initData();
            }
        });
        mZoom.setOnClickListener(this);
    }

    /**
     * 上报网络请求的回调监听
     */
    OnHttpResponseListener listener = new OnHttpResponseListener()
    {
        @Override
        public void onHttpResponse(int requestId, String result, Exception error)
        {
            // Responses with any other request id are ignored.
            if (requestId == 0)
            {
                Type type = new TypeToken<ResultBean<ReportDetail>>()
                {
                }.getType();

                ResultBean<ReportDetail> resultBean;
                try
                {
                    resultBean = GsonUtil.createGson().fromJson(result, type);
                } catch (JsonSyntaxException e) // 非 JSON 的回复（如错误页）按失败显示
                {
                    resultBean = null;
                }
                // On success the details are filled in and the content replaces the error layout,
                // which starts in NETWORK_LOADING.
                if (resultBean != null && resultBean.isSuccess())
                {
                    mReportInfo = resultBean.getResult();
                    fillUI();
                    mainView.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                } else if (resultBean != null && resultBean.getCode() == 2001)
                {
                    // For code 2001 the stored user and token are removed and loginInterface is
                    // registered; the content and error layout are left as they were.
                    AccountHelper.removeUser();
                    AccountHelper.removeToken();
                    AccountHelper.setCallBack(loginInterface, context);
                } else
                {
                    // When parsing failed, an empty string is logged because there is no message
                    // to read.
                    Log.e("notice detail error:", resultBean == null ? "" : resultBean.getMessage());
                    mainView.setVisibility(View.GONE);
                    mErrorView.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        }
    };

    AccountLoginInterface loginInterface = new AccountLoginInterface()
    {
        @Override
        public void isLogin(boolean isLogin)
        {
            if (isLogin)
            {
                // After a successful login the detail is requested again; otherwise the screen
                // closes.
                initData();
            } else
            {
                finish();
            }
        }
    };

    /**
     * 填充页面数据
     */
    private void fillUI()
    {
        if (mReportInfo == null){
            return;
        }

        // The thumbnail field holds comma-separated URLs, each becoming an item: type "1" (a video
        // player) for an ".mp4" URL, else "2" (an image). For example, "a.jpg,b.mp4" gives two
        // pages and two dots, the second one playing.
        if (mReportInfo.getThumbnail() !=null){
            // The split does no trimming, so each part is used exactly as written between the
            // commas.
            String[] thumbnail = mReportInfo.getThumbnail().split(",");
            for (int i=0;i<thumbnail.length;i++){
                Media media = new Media();
                // The ".mp4" test is case-sensitive, so a URL ending in ".MP4" becomes an image
                // item.
                media.setType(thumbnail[i].endsWith(".mp4") ? "1" : "2");
                media.setUrl(thumbnail[i]);
                bannerList.add(media);
            }
        }
        initVideoAndImageView();

        if (StringUtil.isEmpty(mReportInfo.getTitle()))
        {
            mTitle.setVisibility(View.GONE);
        } else
        {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(StringUtil.getTrimedString(mReportInfo.getTitle()));
        }

        // The creation time is shown to the minute by DateUtils.getDateToMinute.
        mEventTime.setText(DateUtils.getDateToMinute(mReportInfo.getCreateTime()));
        mContent.setText(StringUtil.getTrimedString(mReportInfo.getReportContent()));

        // A null reply shows the placeholder text instead.
        tvEventReply.setText(mReportInfo.getReplyContent()==null? "暂无回复" : mReportInfo.getReplyContent());
    }



    @Override
    public void onDragBottom(boolean rightToLeft)
    {
        // Unlike ReportActivity, a drag in either direction closes the screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_zoom:
                if (isFullscreen){
                    setNormalHeight();
                }else{
                    setFullscreen();
                }
                break;
        }
    }
    private void setFullscreen(){
        isFullscreen=true;
        ll_details.setVisibility(View.GONE);
        mZoom.setImageResource(R.mipmap.ic_narrow);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_medias.getLayoutParams();
        // Media height is the screen height minus 40dp minus the status bar; for example, a 1920px
        // screen where 40dp converts to 120px and the status bar is 72px gives 1728px.
        layoutParams.height = QMUIDisplayHelper.getScreenHeight(context)-PlayerUtils.dip2px(context,40)- QMUIStatusBarHelper.getStatusbarHeight(context);
        rl_medias.setLayoutParams(layoutParams);
    }
    private void setNormalHeight(){
        isFullscreen=false;
        ll_details.setVisibility(View.VISIBLE);
        mZoom.setImageResource(R.mipmap.ic_enlarge);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_medias.getLayoutParams();
        // Restores the fixed 220dp height that setFullscreen replaced.
        layoutParams.height = PlayerUtils.dip2px(context,220);
        rl_medias.setLayoutParams(layoutParams);
    }
    private class loadVideoAndImageAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            // Page count equals the number of media items, or 0 when the list is null.
            return (bannerList != null? bannerList.size() : 0);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // An empty list produces a placeholder image page instead of a media page.
            if (bannerList.size()==0){
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundResource(R.mipmap.image_load);
                container.addView(imageView);
                return imageView;
            }
            // The modulo keeps the index within the list; with getCount equal to the list size it
            // always equals position.
            Media media =bannerList.get(position%bannerList.size());
            if ("1".equals(media.getType())){//视频
                // Each video page gets its own player, and the field is overwritten, so it refers
                // only to the most recently created video page.
                mNiceVideoPlayer = new NiceVideoPlayer(context);
                mNiceVideoPlayer.setPlayerType(111);
                mNiceVideoPlayer.setUp(media.getUrl(), null);

                TxVideoPlayerController controller = new TxVideoPlayerController(context);

                RequestOptions requestOptions = new RequestOptions().error(R.mipmap.image_load).fitCenter();
                // The video URL itself is given to Glide to draw into the controller's image view,
                // falling back to image_load on error.
                Glide.with(context).load(bannerList.get(position % bannerList.size()).getUrl()).apply(requestOptions).into(controller.imageView());
                mNiceVideoPlayer.setController(controller);

                container.addView(mNiceVideoPlayer);
                return mNiceVideoPlayer;
            }
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.image_load).error(R.mipmap.image_load);
            Glide.with(context).load(media.getUrl()).apply(options).into(imageView);
            container.addView(imageView);
            return imageView;

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its own view, so identity comparison is enough.
            return view == object;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot for the selected page, using the same modulo as instantiateItem.
        setImageBackground(position % bannerList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setImageBackground(int selectItems)
    {
        // Only the dot at selectItems gets the selected drawable; every other dot is reset to
        // unselected.
        for (int i = 0; i < dots.length; i++)
        {
            if (i == selectItems)
            {
                dots[i].setImageResource(mIndicatorSelectedResId);
            } else
            {
                dots[i].setImageResource(mIndicatorUnselectedResId);
            }
        }
    }

    private NiceVideoPlayer mNiceVideoPlayer = null;
    @Override
    protected void onStop() {
        // Releases the player held by the shared manager whenever the screen stops, so playback
        // does not continue in the background.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // If the player manager reports that it handled the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }
}
