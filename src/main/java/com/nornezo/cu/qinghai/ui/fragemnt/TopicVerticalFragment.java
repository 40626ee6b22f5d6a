/*
 * Shows one content item as a topic page in which the first topic is drawn as a
 * TopicHorizontalView appended to a linear layout, with an icon above it. Views are inflated and
 * injected in onCreateView, and initView attaches the back, share and icon listeners.
 * onActivityCreated later reads the serialized ContentDetail from the arguments and calls
 * initData, so data is applied only after the views exist. Sharing opens a SharePopupWindow whose
 * listener shows a toast and dismisses the popup.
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.ShareModel;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.ui.components.SharePopupWindow;
import com.nornezo.cu.qinghai.ui.components.TopicHorizontalView;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.sdk.models.item.ContentDetail;

import java.util.HashMap;

public class TopicVerticalFragment extends BaseFragment {

    /**
     * These fields are bound by ViewUtils.inject in onCreateView and stay null before that.
     */
    @ViewInject(R.id.btnBackP)
    ImageView btnBackP = null;
    @ViewInject(R.id.img_ico)
    SimpleDraweeView img_ico = null;

    @ViewInject(R.id.layout)
    LinearLayout layout = null;
    @ViewInject(R.id.btnShare)
    ImageView btnShare = null;

    /**
     * Set only from the "contentDetail" argument; the share button and icon click read it, so they
     * rely on onActivityCreated having run.
     */
    private ContentDetail contentDetail;
    private View view;

    /**
     * Holds the popup from the most recent share click so the result callbacks can dismiss it.
     */
    private SharePopupWindow share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_topic_vertical, null);
        // Injection has to come before initView, since initView attaches listeners to the injected
        // views.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, initData never runs and the icon and topic area remain as the layout
        // defines them.
        if (getArguments() != null) {
            if (getArguments().containsKey("contentDetail")) {
                contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            }
            initData();
        }
    }

    private void initView() {
        btnBackP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning asks PanelManage to pop the current view.
                PanelManage.getInstance().PopView(null);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        img_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when activity equals "1" and the static URL is non-empty; the URL is
                // passed to PushView with id 20 under the key "url".
                if ("1".equals(contentDetail.getActivity()) && !TextUtils.isEmpty(contentDetail.getStaticUrl())) {
                    Bundle args = new Bundle();
                    args.putString("url", contentDetail.getStaticUrl());
                    PanelManage.getInstance().PushView(20, args);
                }
            }
        });
    }

    private void showShare() {
        // The SDK is initialised on each share click, ahead of creating the popup and its
        // listener.
        ShareSDK.initSDK(getActivity());
        share = new SharePopupWindow(getActivity());
        share.setPlatformActionListener(new MyPlatformActionListener());
        ShareModel shareModel = new ShareModel();
        shareModel.setImageUrl(contentDetail.getPictureUrl());
        shareModel.setText(contentDetail.getDescription());
        shareModel.setTitle(contentDetail.getName());
        // The link is a fixed address; only the image, text and title vary with contentDetail.
        shareModel.setUrl("http://media.example/qh/index.html");
        share.initShareParams(shareModel);
        share.showShareWindow();
        // Shown at the bottom centre, anchored to the view found by id scrollview in this
        // fragment's root.
        share.showAtLocation((View) view.findViewById(R.id.scrollview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initData() {
        // Picks the first image file of type "9" for the icon and stops searching; if no file
        // matches, the icon is left unset.
        for (int i = 0; i < contentDetail.getImageFiles().size(); i++) {
            if (contentDetail.getImageFiles().get(i).getType().equals("9")) {
                img_ico.setImageURI(Uri.parse(contentDetail.getImageFiles().get(i).getUrl()));
                break;
            }
        }

        if (contentDetail != null && contentDetail.getTopic() != null && contentDetail.getTopic().size() > 0) {
            // Only topic 0 is rendered. It is appended after the layout's existing children, and
            // false is passed as the last constructor argument.
            TopicHorizontalView horizontalView = new TopicHorizontalView(getActivity(), contentDetail.getCode(), contentDetail.getTopic().get(0), false);
            layout.addView(horizontalView);
        }
    }

    /**
     * Puts the item in the arguments bundle under "contentDetail", which is where
     * onActivityCreated looks for it.
     */
    public static TopicVerticalFragment newInstance(ContentDetail contentDetail) {
        TopicVerticalFragment fragment = new TopicVerticalFragment();
        Bundle args = new Bundle();
        args.putSerializable("contentDetail", contentDetail);
        fragment.setArguments(args);
        return fragment;
    }

    private class MyPlatformActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // A null activity means the fragment is no longer attached, so the share result is
            // ignored.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Switches to the UI thread before showing the toast and dismissing the popup, which
            // both touch views.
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
