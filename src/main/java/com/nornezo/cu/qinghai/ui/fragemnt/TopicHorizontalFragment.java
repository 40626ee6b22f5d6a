/*
 * Shows one content item as a topic page: a serialized ContentDetail from the fragment arguments
 * supplies the name, an icon and the first topic, which is drawn as a TopicVerticalView inside a
 * scroll view. onCreateView inflates the layout, injects the views and attaches the click and
 * scroll listeners. onActivityCreated then reads the arguments and fills in the data, so initData
 * runs only after the views are bound. Scrolling far down shows a back-to-top arrow. The share
 * button opens a SharePopupWindow whose listener reports the result with a toast and closes the
 * popup.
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
import com.nornezo.cu.qinghai.ui.components.TopicVerticalView;
import com.nornezo.cu.qinghai.ui.components.listener.OnScrollViewListener;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.sdk.models.item.ContentDetail;

import java.util.HashMap;

public class TopicHorizontalFragment extends BaseFragment implements OnScrollViewListener {

    /**
     * Each annotated field stays null until ViewUtils.inject in onCreateView binds it to the view
     * with the matching id in the inflated layout.
     */
    @ViewInject(R.id.btnBackP)
    ImageView btnBackP = null;
    @ViewInject(R.id.btnShare)
    ImageView btnShare = null;
    @ViewInject(R.id.img_ico)
    SimpleDraweeView img_ico = null;
    @ViewInject(R.id.tv_name)
    TextView tv_name = null;
    @ViewInject(R.id.img_top)
    ImageView img_top = null;
    @ViewInject(R.id.scrollview)
    ObservableScrollView scrollview = null;
    @ViewInject(R.id.list_layout)
    LinearLayout list_layout = null;


    /**
     * Read from the arguments in onActivityCreated; initData, the share button and the icon click
     * all dereference it.
     */
    private ContentDetail contentDetail;
    private View view;

    /**
     * Latest share popup; every share click replaces it, and the result callbacks dismiss
     * whichever popup this field holds at that moment.
     */
    private SharePopupWindow share;
    /**
     * Baseline offset that the scroll thresholds are measured from; it starts at 0.
     */
    private int scrollview_Y = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_topic_horizontal, null);
        // Must run before initView, which calls setOnClickListener on the injected fields and
        // would hit null otherwise.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments initData is skipped, leaving the name, icon and topic list unfilled.
        if (getArguments() != null) {
            if (getArguments().containsKey("contentDetail")) {
                contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            }
            initData();
        }
    }

    @Override
    public void onScrollViewChange(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // The baseline is reassigned only while it is already non-zero, so starting from 0 it
        // stays 0.
        if (scrollview_Y != 0) {
            scrollview_Y = t;
        }
        // The arrow appears past baseline+2000 and hides below baseline+1000. With a baseline of
        // 0, t=2500 shows it, t=1500 leaves it as it was, and t=800 hides it. The gap between the
        // two thresholds keeps it from toggling around a single edge.
        if (t > scrollview_Y + 2000) {
            img_top.setVisibility(View.VISIBLE);
        }
        if (t < scrollview_Y + 1000) {
            img_top.setVisibility(View.GONE);
        }
    }

    private void initView() {
        btnBackP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button asks PanelManage to pop the current view.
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
        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the arrow at once instead of waiting for the scroll callbacks to drop
                // below the 1000 threshold.
                scrollview.smoothScrollTo(0, 0);
                img_top.setVisibility(View.GONE);
            }
        });
        img_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon opens a page only when activity is "1" and a static URL is present; the
                // URL goes to PushView with id 20 in a bundle under "url".
                if ("1".equals(contentDetail.getActivity()) && !TextUtils.isEmpty(contentDetail.getStaticUrl())) {
                    Bundle args = new Bundle();
                    args.putString("url", contentDetail.getStaticUrl());
                    PanelManage.getInstance().PushView(20, args);
                }
            }
        });
    }

    private void showShare() {
        // ShareSDK is initialised on every click, before the popup is built.
        ShareSDK.initSDK(getActivity());
        share = new SharePopupWindow(getActivity());
        share.setPlatformActionListener(new MyPlatformActionListener());
        ShareModel shareModel = new ShareModel();
        shareModel.setImageUrl(contentDetail.getPictureUrl());
        shareModel.setText(contentDetail.getDescription());
        shareModel.setTitle(contentDetail.getName());
        // The shared link is a fixed address, while the image, text and title come from
        // contentDetail.
        shareModel.setUrl("http://media.example/qh/index.html");
        share.initShareParams(shareModel);
        share.showShareWindow();
        // Anchored to the view with id scrollview in this fragment's root, at the bottom centre.
        share.showAtLocation((View) view.findViewById(R.id.scrollview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initData() {
        tv_name.setText(contentDetail.getName());

        // Uses the first image file whose type is "4" as the icon; if none matches, the icon keeps
        // what the layout set.
        for (int i = 0; i < contentDetail.getImageFiles().size(); i++) {
            if (contentDetail.getImageFiles().get(i).getType().equals("4")) {
                img_ico.setImageURI(Uri.parse(contentDetail.getImageFiles().get(i).getUrl()));
                break;
            }
        }

        if (contentDetail != null && contentDetail.getTopic() != null && contentDetail.getTopic().size() > 0) {
            // Only the first topic is shown. It is inserted at index 0 so it sits above any
            // children list_layout already has.
            TopicVerticalView verticaView = new TopicVerticalView(getActivity(), contentDetail.getCode(), contentDetail.getTopic().get(0), false);
            list_layout.addView(verticaView, 0);
        }
    }


    /**
     * Stores the item under "contentDetail", the key onActivityCreated reads back.
     */
    public static TopicHorizontalFragment newInstance(ContentDetail contentDetail) {
        TopicHorizontalFragment fragment = new TopicHorizontalFragment();
        Bundle args = new Bundle();
        args.putSerializable("contentDetail", contentDetail);
        fragment.setArguments(args);
        return fragment;
    }

    private class MyPlatformActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Once the fragment is detached getActivity returns null, and the result is dropped
            // without a toast.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The toast and dismiss touch views, so they are posted to the UI thread rather than
            // run on the callback's thread.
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
