/*
 * Shows the details of a film being played and a two-column grid of up to four related films from
 * the same folder. The ContentDetail comes from the arguments or from reFreshData. When compul is
 * true, the first folder code is used to request related content. The reply arrives in
 * handleMessage, which filters it into mData and then builds or refreshes the adapter. The arrow
 * toggles the info block with a slide animation, and a tapped grid item is handed to
 * contentlistener.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.StringUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.ImageFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影播放界面
 */
public class PlayDetailMoveFragment extends PlayDetailBaseFragment {

    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.text)
    TextView text;
    // 详情 成员变量
    @ViewInject(R.id.tv_attr)
    TextView tv_attr;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_direction)
    TextView tv_direction;
    @ViewInject(R.id.tv_stars)
    TextView tv_stars;
    @ViewInject(R.id.tv_ares)
    TextView tv_ares;
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;
    @ViewInject(R.id.img_arrow)
    ImageView img_arrow;
    @ViewInject(R.id.info_content_layout)
    LinearLayout info_content_layout;

    private BaseRecyclerViewAdapter<Content> mAdapter;
    /**
     * Detail of the film being played; it supplies the header texts and the code kept out of the
     * related list.
     */
    private ContentDetail contentDetail;
    /**
     * Backs the adapter. handleMessage refills it in place, so the adapter, created once, keeps
     * seeing the current items.
     */
    private List<Content> mData = new ArrayList<Content>();
    /**
     * True requests related items; false only rewrites the detail texts.
     */
    private boolean compul;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_play_detail_move, null);
        ViewUtils.inject(this, view);
        img_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info block's visibility alone decides whether a tap hides it or shows it.
                if (info_content_layout.getVisibility() == View.VISIBLE) {
                    hideBaseInfo();
                } else {
                    showBaseInfo();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the fragment stays empty until the public reFreshData supplies a
        // detail.
        if (getArguments() != null) {
            contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            compul = getArguments().getBoolean("compul");
            reFreshData();
        }
    }

    private void setBriefingData() {
        // Nothing is written until a detail is present; the fixed prefixes label director,
        // starring, region and synopsis.
        if (contentDetail != null) {
            tv_name.setText(contentDetail.getName());
            tv_attr.setText(contentDetail.getViewpoints());
            tv_direction.setText("导演：" + contentDetail.getDirector());
            tv_stars.setText("主演：" + contentDetail.getActors());
            tv_ares.setText("地区：" + contentDetail.getOriginal_country());
            tv_desc.setText("简介：" + contentDetail.getDescription());
        }
    }

    private void showBaseInfo() {
        // Slides the block down from one full height above its place to its place in 200 ms. The
        // animation is attached before the block turns visible, so it plays when the block first
        // draws.
        TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        showAnimation.setDuration(200);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The arrow switches to its close image only after the slide has ended.
                img_arrow.setImageResource(R.drawable.detail_base_info_close_img_normal);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        info_content_layout.setAnimation(showAnimation);
        info_content_layout.setVisibility(View.VISIBLE);
    }

    private void hideBaseInfo() {
        // The reverse slide moves the block up by its own height, and the block is set GONE right
        // after the animation is attached.
        TranslateAnimation hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f);
        hiddenAnimation.setDuration(200);
        hiddenAnimation.setInterpolator(new DecelerateInterpolator());
        hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_arrow.setImageResource(R.drawable.detail_base_info_close_img_selected);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        info_content_layout.setAnimation(hiddenAnimation);
        info_content_layout.setVisibility(View.GONE);
    }

    @Override
    public void reFreshData(ContentDetail contentDetail, boolean compul) {
        super.reFreshData(contentDetail, compul);
        // Both fields are stored first because the private reFreshData reads them.
        this.contentDetail = contentDetail;
        this.compul = compul;
        reFreshData();
    }

    private void reFreshData() {
        // Only a full refresh requests related items; the detail texts are rewritten in both
        // cases.
        if (compul) {
            String folderCode = contentDetail.getFolder_codes();
            // A folder string longer than 8 characters is split on commas and only its first entry
            // is used, so A0000001,A0000002 becomes A0000001. A string of 8 or fewer characters is
            // used whole.
            if(!TextUtils.isEmpty(folderCode)&&folderCode.length()>8){
                folderCode = StringUtils.splitStringBySymbol(folderCode,",")[0];
            }
            // With no folder code the text view is hidden and no request is sent.
            if(TextUtils.isEmpty(folderCode)){
                text.setVisibility(View.GONE);
            }else{
                requestData(folderCode);
            }
        }
        setBriefingData();

    }

    private void requestData(String code) {
        // Asks for page 1 with five items; handleMessage keeps at most four of them.
        String request = RequestAndParserXml.requestRelativeContent(code, "", "","", "", "", "1", "5");
        DataTaskUtils task = new DataTaskUtils(handler, request, 88);
        AsyncTaskUtil.startTaskWithString(task);
    }

    private void initAdapter() {
        // An empty list hides the text view. The grid and adapter are set up once, and later calls
        // only notify the adapter.
        if (mData.size() == 0) {
            text.setVisibility(View.GONE);
        } else if (mAdapter == null) {
            mRecyclerView.setHasFixedSize(false);
            // Two columns, auto-measured so the grid sizes to its content.
            GridLayoutManager GridLayoutManager = new GridLayoutManager(getActivity(), 2);
            GridLayoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(GridLayoutManager);
            mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(),
                    R.layout.item_img_horizontal) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, final Content model) {
                    SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                    TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
                    TextView tv_desc = (TextView) viewHolder.get(R.id.tv_desc);
                    TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                    // Series badge only for type 电视剧: 共N集 when every episode is out, otherwise
                    // updated/total, so 12 of 30 shows 12/30.
                    if ("电视剧".equals(model.getType())) {
                        if (model.getItems().equals(model.getUpdate_items())) {
                            tv_series.setText("共" + model.getItems() + "集");
                        } else {
                            tv_series.setText(model.getUpdate_items() + "/" + model.getItems());
                        }
                        tv_series.setVisibility(View.VISIBLE);
                    } else {
                        tv_series.setVisibility(View.GONE);
                    }
                    tv_desc.setText(model.getName());
                    tv_desc.setMaxLines(1);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(model.getViewpoints());
                    ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "3", "2", "1");
                    if (imageFile != null) {
                        img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                    }
                    ArrayList<Integer> mIds = new ArrayList<>();
                    mIds.add(R.id.img_ico);
                    return mIds;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {
                // contentlistener is not declared in this class, and when it is null the tap is
                // ignored.
                if (contentlistener != null) {
                    contentlistener.onContentItemClick(item);
                }
            }
        };

    }

    /**
     * 请求成功后数据处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is not checked, so any message with a non-empty obj is parsed as a content
        // list.
        if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
            String result = msg.obj.toString();
            ContentListBean contentListBean = new ContentListBean();
            contentListBean.toXml(result);
            List<Content> contents = contentListBean.getContentList();
            if (contents.size() > 0) {
                // Drops the playing film and any item whose type is neither 电影 nor 1. The i--
                // keeps the loop on the element that shifted into the removed slot. Example:
                // [self, film A, series B, film C] leaves [A, C].
                for (int i = 0; i < contents.size(); i++) {
                    if (contents.get(i).getCode().equals(contentDetail.getCode())) {
                        contents.remove(i);
                        i--;
                    } else {
                        if (!(contents.get(i).getType().equals("电影") || contents.get(i).getType().equals("1"))) {
                            contents.remove(i);
                            i--;
                        }
                    }
                }
                // Removes only the element at index 4, so at most four remain when no more than
                // five came back.
                if (contents.size() > 4) {
                    contents.remove(4);
                }
                // mData is refilled in place. If filtering left nothing, an existing adapter is
                // notified of an empty list, while a first build hides the text view.
                mData.clear();
                mData.addAll(contents);
                if (mAdapter == null) {
                    initAdapter();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A reply with no items at all hides the text view and leaves mData untouched.
                text.setVisibility(View.GONE);
            }
        }
        // The base class handler runs after this, for every message.
        return super.handleMessage(msg);
    }

    /**
     * These argument keys must match the ones onActivityCreated reads.
     */
    public static PlayDetailMoveFragment newInstance(ContentDetail contentDetail, boolean compul) {
        PlayDetailMoveFragment fragment = new PlayDetailMoveFragment();
        Bundle args = new Bundle();
        args.putSerializable("contentDetail", contentDetail);
        args.putBoolean("compul", compul);
        fragment.setArguments(args);
        return fragment;
    }
}
