/*
 * Shows a content item with all its topics: a serialized ContentDetail from the arguments fills a
 * name and an icon. The first topic is drawn as a TopicHorizontalView and each further topic as a
 * TopicVerticalView, stacked in one scroll view. onCreateView binds the views and listeners, and
 * onActivityCreated reads the arguments and builds the list. Scrolling far down reveals
 * back-to-top and fold buttons; fold re-runs initData on every vertical topic view before
 * returning to the top. Sharing opens a SharePopupWindow whose listener toasts the outcome and
 * closes it.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.ShareModel;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.ui.components.ObservableScrollView;
import com.nornezo.cu.qinghai.ui.components.SharePopupWindow;
import com.nornezo.cu.qinghai.ui.components.TopicHorizontalView;
import com.nornezo.cu.qinghai.ui.components.TopicVerticalView;
import com.nornezo.cu.qinghai.ui.components.listener.OnScrollViewListener;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.sdk.models.item.ContentDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicsFragment extends BaseFragment implements OnScrollViewListener {
    /**
     * All annotated fields are null until ViewUtils.inject in onCreateView binds them to views in
     * fragment_topics.
     */
    @ViewInject(R.id.btnBackP)
    ImageView btnBackP = null;
    @ViewInject(R.id.img_ico)
    SimpleDraweeView img_ico = null;
    @ViewInject(R.id.tv_name)
    TextView tv_name = null;
    @ViewInject(R.id.img_top)
    ImageView img_top = null;
    @ViewInject(R.id.img_fold)
    ImageView img_fold = null;
    @ViewInject(R.id.scrollview)
    ObservableScrollView scrollview = null;
    @ViewInject(R.id.list_layout)
    LinearLayout list_layout = null;
    @ViewInject(R.id.btnShare)
    ImageView btnShare = null;


    /**
     * Filled from the arguments in onActivityCreated and read by initData, the share button and
     * the icon click.
     */
    private ContentDetail contentDetail;
    private View view;

    /**
     * Replaced by each share click; the callbacks dismiss whichever popup it holds.
     */
    private SharePopupWindow share;
    /**
     * Reference offset for the show and hide thresholds, initially 0.
     */
    private int scrollview_Y = 0;
    /**
     * The view for the first topic; set once in initData.
     */
    private TopicHorizontalView horizontalView;
    /**
     * Holds every TopicVerticalView built for topics 1 and up, in topic order, so the fold button
     * can reach them all.
     */
    private List<TopicVerticalView> horizontalViews = new ArrayList<TopicVerticalView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_topics, null);
        // Must precede initView, which attaches listeners to the injected views.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments initData is skipped, so no topic views are built and the fold list
        // stays empty.
        if (getArguments() != null) {
            if (getArguments().containsKey("contentDetail")) {
                contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            }
            initData();
        }
    }

    @Override
    public void onScrollViewChange(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // The reference offset changes only when it is already non-zero, so from its starting
        // value of 0 it stays 0.
        if (scrollview_Y != 0) {
            scrollview_Y = t;
        }
        // Both buttons appear past reference+2000 and hide below reference+1000. With reference 0,
        // t=2200 shows them, t=1400 changes nothing, and t=900 hides them. The two thresholds keep
        // the buttons from flickering near one edge.
        if (t > scrollview_Y + 2000) {
            img_top.setVisibility(View.VISIBLE);
            img_fold.setVisibility(View.VISIBLE);
        }
        if (t < scrollview_Y + 1000) {
            img_top.setVisibility(View.GONE);
            img_fold.setVisibility(View.GONE);
        }
    }

    private void initView() {
        btnBackP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks PanelManage to pop the current view.
                PanelManage.getInstance().PopView(null);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        scrollview.setOnScrollViewListener(this);
        img_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calls initData again on every vertical topic view, in insertion order; with only
                // one topic the list is empty and just the scroll and hide steps run.
                if (horizontalViews.size() > 0) {
                    for (TopicVerticalView horizontalView : horizontalViews) {
                        horizontalView.initData();
                    }
                }
                scrollview.smoothScrollTo(0, 0);
                // Both buttons are hidden directly, because the scroll callback only hides them
                // once the offset falls below 1000.
                img_fold.setVisibility(View.GONE);
                img_top.setVisibility(View.GONE);
            }
        });
        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollview.smoothScrollTo(0, 0);
                img_fold.setVisibility(View.GONE);
                img_top.setVisibility(View.GONE);
            }
        });
        img_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a page only when activity is "1" and the static URL is non-empty, passing
                // the URL under "url" to PushView with id 20.
                if ("1".equals(contentDetail.getActivity()) && !TextUtils.isEmpty(contentDetail.getStaticUrl())) {
                    Bundle args = new Bundle();
                    args.putString("url", contentDetail.getStaticUrl());
                    PanelManage.getInstance().PushView(20, args);
                }
            }
        });
    }

    private void showShare() {
        // ShareSDK is initialised on every share click before the popup is created.
        ShareSDK.initSDK(getActivity());
        share = new SharePopupWindow(getActivity());
        share.setPlatformActionListener(new MyPlatformActionListener());
        ShareModel shareModel = new ShareModel();
        shareModel.setImageUrl(contentDetail.getPictureUrl());
        shareModel.setText(contentDetail.getDescription());
        shareModel.setTitle(contentDetail.getName());
        // The link is fixed; the image, text and title come from contentDetail.
        shareModel.setUrl("http://media.example/qh/index.html");
        share.initShareParams(shareModel);
        share.showShareWindow();
        // Placed at the bottom centre of the window, anchored to the scroll view in this
        // fragment's root.
        share.showAtLocation((View) view.findViewById(R.id.scrollview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initData() {
        tv_name.setText(contentDetail.getName());
        for (int i = 0; i < contentDetail.getImageFiles().size(); i++) {
            // The first image file with type "4" becomes the icon; the loop stops at the first
            // match.
            if (contentDetail.getImageFiles().get(i).getType().equals("4")) {
                img_ico.setImageURI(Uri.parse(contentDetail.getImageFiles().get(i).getUrl()));
                break;
            }
        }

        if (contentDetail != null && contentDetail.getTopic() != null && contentDetail.getTopic().size() > 0) {
            // Topic 0 becomes the horizontal view; true is passed as the last constructor argument
            // to it and to every vertical view.
            horizontalView = new TopicHorizontalView(getActivity(), contentDetail.getCode(), contentDetail.getTopic().get(0), true);
            list_layout.addView(horizontalView);
            // Starts at 1 because topic 0 is already shown above. With three topics, indices 1 and
            // 2 each add a vertical view to both the layout and horizontalViews.
            for (int i = 1; i < contentDetail.getTopic().size(); i++) {
                TopicVerticalView verticaView = new TopicVerticalView(getActivity(), contentDetail.getCode(), contentDetail.getTopic().get(i), true);
                list_layout.addView(verticaView);
                horizontalViews.add(verticaView);
            }


        }
    }

    /**
     * Puts the item in the arguments under "contentDetail", the key onActivityCreated reads back.
     */
    public static TopicsFragment newInstance(ContentDetail contentDetail) {
        TopicsFragment fragment = new TopicsFragment();
        Bundle args = new Bundle();
        args.putSerializable("contentDetail", contentDetail);
        fragment.setArguments(args);
        return fragment;
    }


    private class MyPlatformActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // A detached fragment has no activity, so the result is dropped without a toast.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The toast and dismiss touch views, so they are posted to the UI thread instead of
            // running on the callback's thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.TostMsg("分享成功");
                    if (share != null) {
                        share.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.TostMsg("分享失败");
                    if (share != null) {
                        share.dismiss();
                    }
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.TostMsg("分享取消");
                    if (share != null) {
                        share.dismiss();
                    }
                }
            });
        }
    }
}
