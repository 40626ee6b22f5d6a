/*
 * Shows a program's detail page with a collapsible info block (name, viewpoints, type, region,
 * description), an optional episode-picker child fragment, and a two-column grid of related items.
 * Data comes either from the fragment arguments in onActivityCreated or from the public
 * reFreshData. Both paths feed the private reFreshData, which fills the text, requests related
 * content when compul is true, and creates, refreshes or removes the child fragment. A background
 * task sends the request, and handleMessage parses XML text from msg.obj into mData and builds or
 * updates the grid adapter. Episode clicks and related-item clicks are passed on to listeners that
 * are not declared in this class.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.listener.OnSeriseItemListener;
import com.nornezo.cu.qinghai.ui.components.listener.OnVarietyShowOrHideListener;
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

public class PlayDetailVarietyFragment extends PlayDetailBaseFragment {
    @ViewInject(R.id.img_arrow)
    ImageView img_arrow;
    @ViewInject(R.id.info_content_layout)
    LinearLayout info_content_layout;
    @ViewInject(R.id.info_layout)
    LinearLayout info_layout;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_attr)
    TextView tv_attr;
    @ViewInject(R.id.tv_direction)
    TextView tv_direction;
    @ViewInject(R.id.tv_ares)
    TextView tv_ares;
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;
    @ViewInject(R.id.scrollview)
    ScrollView scrollview;
    @ViewInject(R.id.text)
    TextView text;
    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    /**
     * Index of the selected episode, kept as a string. It starts at "1", is updated by the public
     * reFreshData and by episode clicks, and is handed to the child fragment on creation and
     * refresh.
     */
    private String curSeries = "1";
    /**
     * Episode-picker child fragment. It is null until setSeriesData first runs and is reset to
     * null when a detail with no series items removes it.
     */
    private PlayVarietyAnthologyFragment fragment;
    /**
     * Built lazily by initAdapter on the first non-empty result. Later results only notify it.
     */
    private BaseRecyclerViewAdapter<Content> mAdapter;
    /**
     * Backing list for the related grid. handleMessage fills it in place with clear and addAll,
     * and the show/hide callback checks its size to decide whether the grid may reappear.
     */
    private List<Content> mData = new ArrayList<>();
    private String folderCode;
    private ContentDetail contentDetail;
    /**
     * When false, reFreshData skips the related-content request, and the grid and its label keep
     * their current state.
     */
    private boolean compul;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_play_detail_variety, null);
        ViewUtils.inject(this, v);
        // Toggles the info block based on its current visibility, so repeated taps alternate
        // between hiding and showing.
        img_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info_content_layout.getVisibility() == View.VISIBLE) {
                    hideBaseInfo();
                } else {
                    showBaseInfo();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded here, and the page waits for a call to the public
        // reFreshData.
        if (getArguments() != null) {
            contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            compul = getArguments().getBoolean("compul");
            reFreshData();
        }
    }

    /**
     * 设置简介数据
     */
    private void setBriefingData() {
        if (contentDetail != null) {
            tv_name.setText(contentDetail.getName());
            tv_attr.setText(contentDetail.getViewpoints());
            tv_direction.setText("类型：" + contentDetail.getType());
            tv_ares.setText("地区：" + contentDetail.getOriginal_country());
            tv_desc.setText("简介：" + contentDetail.getDescription());
        }
    }

    /**
     * 显示基本信息
     */
    private void showBaseInfo() {
        // Slides the block from one full own-height above its place (Y -1.0) down to 0 over 200
        // ms, decelerating. The arrow icon switches only when the animation ends.
        TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(200);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img_arrow.setImageResource(R.drawable.detail_base_info_close_img_normal);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        info_content_layout.setAnimation(showAnimation);
        info_content_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏基本信息
     */
    private void hideBaseInfo() {
        // The reverse of showBaseInfo: moves from Y 0 to -1.0 of its own height, then sets the
        // arrow to its other image.
        TranslateAnimation hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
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

    /**
     * 设置选集数据
     */
    private void setSeriesData() {

        // The first call adds the child into anthology_v_framelayout through the child fragment
        // manager and wires its listeners. Later calls reuse that instance and only push the new
        // detail and episode index.
        if (fragment == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = PlayVarietyAnthologyFragment.newInstance(contentDetail, curSeries, true);
            transaction.add(R.id.anthology_v_framelayout, fragment);
            transaction.show(fragment);
            transaction.commit();
            fragment.setOnSeriseItemListener(new OnSeriseItemListener() {
                @Override
                public void onSeriesItemClick(String seriesIndex) {
                    // Remembers the picked episode so a later setSeriesData refresh keeps the
                    // selection, then forwards the click if a listener is set.
                    curSeries = seriesIndex;
                    if (seriselistener != null) {
                        seriselistener.onSeriesItemClick(seriesIndex);
                    }
                }
            });
            fragment.setOnVarietyShowOrHideListener(new OnVarietyShowOrHideListener() {
                @Override
                public void onShowOrHideChange(boolean isShowGridView) {
                    // While the child shows its full episode grid, the related list, its label and
                    // the info block are hidden. On return the view scrolls to the top, and the
                    // related list comes back only if mData holds items.
                    if (isShowGridView) {
                        mRecyclerView.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                        info_layout.setVisibility(View.GONE);
                    } else {
                        scrollview.smoothScrollTo(0, 0);
                        if (mData.size() != 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                        }
                        info_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            fragment.reFreshData(contentDetail, curSeries, true);
        }
    }

    @Override
    public void reFreshData(ContentDetail contentDetail, boolean compul, int position) {
        // The base class is updated first. The int position is then stored as a string, for
        // example 3 becomes "3", before the shared refresh runs.
        super.reFreshData(contentDetail, compul, position);
        this.contentDetail = contentDetail;
        this.curSeries = String.valueOf(position);
        this.compul = compul;
        reFreshData();
    }

    /**
     * Expects contentDetail to be set, because getSeriesItems is called on it without a null
     * check.
     */
    private void reFreshData() {
        //请求同类推荐
        if (compul) {
            folderCode = contentDetail.getFolder_codes();
            // A folder code longer than 8 characters is cut to the first comma-separated segment.
            // For example, "00010001,00020002" becomes "00010001". Codes of 8 characters or fewer
            // are used unchanged.
            if (!TextUtils.isEmpty(folderCode) && folderCode.length() > 8) {
                folderCode = StringUtils.splitStringBySymbol(folderCode, ",")[0];
            }
            // With no folder code there is nothing to request, so the recommendation label is
            // hidden.
            if (TextUtils.isEmpty(folderCode)) {
                text.setVisibility(View.GONE);
            } else {
                requestData(folderCode);
            }
        }
        setBriefingData();
        // The anthology child fragment is created or refreshed only when the detail carries series
        // items; an empty or null list removes any existing one.
        if (contentDetail.getSeriesItems() != null && contentDetail.getSeriesItems().size() != 0) {
            setSeriesData();
        } else if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
            fragment = null;
        }
    }

    private void requestData(String folderCode) {
        // Only the folder code and the last two arguments, "1" and "5", are non-empty. The reply
        // is handled in handleMessage.
        String request = RequestAndParserXml.requestRelativeContent(folderCode, "", "", "", ""
                , "", "1", "5");
        DataTaskUtils task = new DataTaskUtils(handler, request, 88);
        AsyncTaskUtil.startTaskWithString(task);
    }

    private void initAdapter() {
        // An empty result hides the label and leaves any existing adapter and grid untouched.
        if (mData.size() == 0) {
            text.setVisibility(View.GONE);
        } else if (mAdapter == null) {
            mRecyclerView.setHasFixedSize(false);
            // LayoutManager管理布局
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            // Auto-measure is enabled so the grid sizes to its content inside the ScrollView.
            layoutManager.setAutoMeasureEnabled(true); // 不设置会不自动适应内容，显示出来的列表将几个item占满
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(), R.layout.item_img_horizontal) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
                    SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                    TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
                    TextView tv_desc = (TextView) viewHolder.get(R.id.tv_desc);
                    TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                    // TV-series items get an episode badge. If the updated count equals the total,
                    // it shows "共30集"; otherwise it shows update over total, for example "12/30".
                    // Other types hide the badge.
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
                    // If no ImageFile is returned, the image view is left unchanged.
                    ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "3", "2", "1");
                    if (imageFile != null) {
                        img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                    }
                    // The id list returned to the adapter contains only img_ico.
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

    /*
     * 点击相关推荐的recyclerview的回调事件
     */
    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {
                // Forwards the clicked Content only when a listener has been set. Otherwise the
                // click is ignored.
                if (contentlistener != null) {
                    contentlistener.onContentItemClick(item);
                }
            }
        };
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only non-empty text in msg.obj is parsed. Every message, parsed or not, is passed to the
        // base class at the end.
        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
            String resultInfo = msg.obj.toString();
            ContentListBean listBean = new ContentListBean();
            listBean.toXml(resultInfo);
            List<Content> data = listBean.getContentList();
            if (data.size() > 0) {
                //去掉当前节目本身以及不属于指定类型的条目
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getCode().equals(contentDetail.getCode())) {
                        data.remove(i);
                        i--;
                    } else if (!data.get(i).getType().equals("电视专栏档")
                            && !data.get(i).getType().equals("专题") && !data.get(i).getType().equals("4")
                            && !data.get(i).getType().equals("15")) {
                        data.remove(i);
                        i--;
                    }
                }
                // Removes only the element at index 4, so a filtered list of five becomes four,
                // which fills two full rows of the two-column grid.
                if (data.size() > 4) {
                    data.remove(4);
                }
                mData.clear();
                mData.addAll(data);
                if (mAdapter == null) {
                    initAdapter();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // No items at all hides the label. A result that becomes empty after filtering
                // instead goes through initAdapter, which also hides the label.
                text.setVisibility(View.GONE);
            }
        }
        return super.handleMessage(msg);
    }

    /**
     * The detail and compul are read back in onActivityCreated. The curSeries value is stored
     * under "position".
     */
    public static PlayDetailVarietyFragment newInstance(ContentDetail detail, String curSeries, boolean compul) {
        PlayDetailVarietyFragment fragment = new PlayDetailVarietyFragment();
        Bundle args = new Bundle();
        args.putSerializable("contentDetail", detail);
        args.putString("position", curSeries);
        args.putBoolean("compul", compul);
        fragment.setArguments(args);
        return fragment;
    }
}
