/*
 * Shows one content category as a vertical list of sections, fetched block by block and held in
 * mDatas as HomeDO entries whose int type picks each row's layout. requestData starts a chain
 * chosen by CategoryDO.type_name. Each reply comes back to handleMessage under its what code,
 * where it is parsed from XML and stored or merged by type, and then the next request is sent. The
 * last code of a chain dedupes and sorts mDatas, writes it to the memory and disk caches, and
 * builds or notifies the adapter. On first show the caches are tried before any request. Rows are
 * a five-second autoscrolling banner driven through the shared handler, a live list that fetches a
 * schedule per row, and grids whose item, ad and more clicks go through doItemClick and the
 * do*More methods to PanelManage.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import android.os.Message;
import android.text.TextUtils;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.MyLog;
import java.util.Collections;
import java.util.Comparator;
import android.net.Uri;
import android.view.Gravity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.sdk.models.item.ImageFile;
import android.support.v7.widget.GridLayoutManager;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Schedule;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import com.nornezo.cu.qinghai.model.HomeDOCacheList;
import com.nornezo.cu.qinghai.sys.MyApplication;

/**
 * 每个分类列一
 *
 */
public class CategoryListFragment extends CategoryBaseFragment implements Handler.Callback {

    /**
     * Category being shown, read from the "category" argument in onActivityCreated or replaced by
     * reFreshData. Its type_name picks the request chain, the adapter, the more-link routing and
     * the key of both caches, so it must be set before requestData or any cache call runs.
     */
    private CategoryDO mCategoryDO;

    /**
     * Filled by ViewUtils.inject from the cached root view. It holds one row per HomeDO section
     * and gets a vertical LinearLayoutManager in intiView.
     */
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Pull-to-refresh container around the list. Its refreshing flag also drives the list's touch
     * listener, which swallows touches while a load runs.
     */
    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;

    /**
     * Outer adapter over mDatas. Whichever init*Adapter method runs first creates it; after that
     * every init*Adapter call only notifies it, so the binding code chosen at creation stays in
     * use for the fragment's life.
     */
    private BaseRecyclerViewAdapter<HomeDO> mAdapter;

    /**
     * Empty-state view. Clicking it shows the load dialog and restarts the chain for the current
     * category; the chain's last step hides the dialog again.
     */
    @ViewInject(R.id.emptyview)
    EmptyView empty_view = null;

    /**
     * Back-to-top button. setRecyclerScroll shows or hides it from the scroll position, and
     * clicking it hides it and scrolls the list.
     */
    @ViewInject(R.id.img_top)
    ImageView img_top = null;

    /**
     * Filter bar. requestData hides it for every category, then shows it again only for the "dsj"
     * and "dy" type names.
     */
    @ViewInject(R.id.filter_layout)
    RelativeLayout filter_layout = null;

    /**
     * Clicking it pushes panel 3 with the current category in the bundle.
     */
    @ViewInject(R.id.tv_filter)
    TextView tv_filter = null;

    /**
     * Pager of the most recently bound banner row. showBannerData replaces it on every banner
     * bind, and both the autoscroll runnable and the banner image clicks read it when they run,
     * not when they were created.
     */
    private ViewPager mBannerViewPager;

    /**
     * Container of the list data. Each chain's last step hides it when no section was found and
     * shows it otherwise.
     */
    @ViewInject(R.id.data_framelayout)
    FrameLayout data_framelayout;

    /**
     * Inflated layout kept across view re-creation, so the injected fields and the adapter stay
     * attached to the same views. onDestroyView detaches it from its old parent.
     */
    private View rootview = null;

    /**
     * Sections of the page, at most one HomeDO per type once filterData has run. It is the list
     * instance wrapped by mAdapter, so it is only cleared and refilled here, never reassigned;
     * replacing it would leave the adapter showing the old list.
     */
    private List<HomeDO> mDatas = new ArrayList();

    /**
     * Handler with this fragment as its callback. Request tasks are created with it, and it also
     * carries the banner autoscroll runnable. It is created together with the root view, so it is
     * null until the first onCreateView.
     */
    private Handler handler;

    /**
     * Current autoscroll step. initRunnable replaces it on each banner bind, onHiddenChanged
     * removes or reposts it, and onDestroy removes it from the handler.
     */
    private Runnable mBannerRunnable;

    /**
     * Returns the cached root view and runs intiView on every call. That re-registers the
     * listeners on the same views and turns the refresh spinner on again; onActivityCreated turns
     * it off when data is already present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused when the fragment view is recreated
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_category_list,
                    container, false);
            // Fills the @ViewInject fields from the root view. It has to run before intiView,
            // which dereferences those fields.
            ViewUtils.inject(this, rootview);
            // Created on the main thread during onCreateView with this fragment as
            // Handler.Callback, so messages posted to it are handled by handleMessage on that
            // thread.
            handler = new Handler(this);
        }

        intiView();
        return rootview;
    }

    /**
     * Picks where the first data comes from. Sections already in mDatas are reused as they are;
     * otherwise the caches are tried; only when both miss does a network chain start. On a cache
     * hit the adapter is built straight from the cached sections, which were deduped and sorted
     * before being cached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Assumes the argument is present; newInstance always puts it under this key.
            mCategoryDO = (CategoryDO) getArguments().getSerializable(
                    "category");
            // Only the "jx" page gets the scroll listener for the back-to-top button. Each run of
            // onActivityCreated adds the listener again.
            if(mCategoryDO.type_name.equals("jx")){
                setRecyclerScroll();
            }
            // mDatas lives on the fragment instance, so it still holds sections when only the view
            // was re-created. In that case mAdapter already wraps it, and only the spinner needs
            // stopping.
            if (mDatas != null && !mDatas.isEmpty()) {
                mRefreshlayout.setRefreshing(false);
            } else {
                // getCacheData fills mDatas when it returns true, so the branch below has sections
                // to bind. On a miss requestData starts a chain and the spinner stays on until the
                // chain ends.
                if (!getCacheData()) {
                    requestData();
                } else {

                    // On a cache hit the spinner stops and the adapter matching type_name is
                    // built. A type_name outside these eight builds no adapter here.
                    mRefreshlayout.setRefreshing(false);
                    mRefreshlayout.setVisibility(View.VISIBLE);
                    if(mCategoryDO.type_name.equals("jx")){
                        initAdapter();
                    }else if(mCategoryDO.type_name.equals("dsj")){
                        initSeriesAdapter();
                    }else if(mCategoryDO.type_name.equals("dy")){
                        initMoveAdapter();
                    }else if(mCategoryDO.type_name.equals("zy")){
                        initVarietyAdapter();
                    }else if(mCategoryDO.type_name.equals("dm")){
                        initChildrenAdapter();
                    }else if(mCategoryDO.type_name.equals("xw")){
                        initNewAdapter();
                    }else if(mCategoryDO.type_name.equals("ty")){
                        initSpotrAdapter();
                    }else if(mCategoryDO.type_name.equals("yx")){
                        initGameAdapter();
                    }
                }
            }

        }
    }

    /**
     * Only calls through. The page keeps its state in fields and in the caches, not in outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the cached root view so it can be attached again later
        if (rootview != null) {
            ((ViewGroup) rootview.getParent()).removeView(rootview);
        }
    }

    /**
     * Removes the banner step and every other queued callback or message from the handler, so
     * nothing queued can touch views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(mBannerRunnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pauses the banner autoscroll while the fragment is hidden and restarts it when the fragment
     * is shown again. The handler check covers calls made before the first onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (handler != null) {
                // The runnable reposts itself after each move, so this single post restarts the
                // whole five-second cycle. The first move comes five seconds after the fragment
                // becomes visible.
                handler.postDelayed(mBannerRunnable, 5000);
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(mBannerRunnable);
            }
        }
    }

    // Each reply is stored as one HomeDO section and requests the next block;
    // the last reply of a chain shows the data and builds the matching adapter.
    @Override
    public boolean handleMessage(Message msg) {
        // Every case below follows one pattern. It reads the XML reply from msg.obj, turns it into
        // a HomeDO section with a fixed type, then calls requestRecommend with the next code. A
        // reply that is null, empty or has no contents adds nothing, but the next request is still
        // sent, so a chain always reaches its last code.
        switch (msg.what) {
            // First reply of the "jx" chain started by requestData. Clearing mDatas here lets a
            // refresh rebuild the page from scratch instead of appending to the previous load. The
            // chain then runs through codes 5 to 28 and fills types 0 to 13.
            case 4:
                if (mDatas.size() > 0) mDatas.clear();

                // msg.obj is turned into a string only when it is present, and an empty string
                // counts as no reply. The same check opens every case below.
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    // The bean is filled from the XML text by toXml, and getContentList is then
                    // read from it. Every case parses its reply this way.
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    // A section is added only when the reply has items. addAll copies the items
                    // into the HomeDO's own contentList, which the chains use without a null
                    // check.
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        // Type 0 is the banner section. The type value is also the adapter's view
                        // type and the sort key in filterData, so it decides both the layout and
                        // the position of the section.
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // The reply to this request comes back under code 5, and code 5 builds type 1 from
                // it.
                requestRecommend("1001456", "2", "", 5);
                break;
            // Builds type 1, the vertical live list that showRecyclerView_To1V binds, and asks for
            // the block that code 6 turns into type 2.
            case 5:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001457", "4", "", 6);
                break;
            // Builds type 2, a grid section, then requests the item that code 7 uses as type 3's
            // ad.
            case 6:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001458", "1", "", 7);
                break;
            // First half of type 3. Only the first item is kept, as advContent for the ad block
            // above the section, and any further items in this reply are dropped.
            case 7:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        // advContent holds one item. The list that fills the section below the ad
                        // comes from the next reply.
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001471", "4", "", 8);
                break;
            // Second half of type 3. The list from this reply is merged into the type 3 entry
            // created by code 7.
            case 8:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        // A linear scan finds the first entry of the wanted type. Since mDatas is
                        // not yet deduped, that is the entry added earlier in this chain.
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 3) {
                                homeDO = obj;
                                break;
                            }
                        }

                        // When code 7 added nothing, a new type 3 entry is created with this list
                        // and no advContent. The adapter still binds it because its list is not
                        // empty.
                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 3;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001459", "1", "", 9);
                break;
            // Type 4 ad item. It pairs with code 10 the same way codes 7 and 8 build type 3.
            case 9:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001460", "4", "", 10);
                break;
            // Merges the list into the type 4 entry from code 9, or creates type 4 with only a
            // list when code 9 found nothing.
            case 10:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 4) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 4;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001433", "4", "", 11);
                break;
            // Builds type 5 as a plain list section with no ad pair, then requests the ad item for
            // type 6.
            case 11:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001461", "1", "", 12);
                break;
            // Type 6 ad item, completed by code 13.
            case 12:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 6;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001462", "4", "", 13);
                break;
            // Merges into type 6, or creates it without an ad. The next request is answered under
            // code 15, so this chain goes from 13 straight to 15.
            case 13:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 6) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 6;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001386", "10", "", 15);
                break;
            // Builds type 7 from a larger block. Its row is bound as a single horizontal line.
            case 15:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 7;
                        homeDO.contentList.addAll(mContents);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001463", "1", "", 16);
                break;
            // Type 8 ad item, completed by code 17.
            case 16:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 8;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001464", "4", "", 17);
                break;
            // Merges into type 8, or creates it with only a list.
            case 17:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 8) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 8;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001465", "4", "", 18);
                break;
            // Builds type 9 as a plain list section. The next request is answered under code 20,
            // so this chain goes from 18 to 20.
            case 18:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 9;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001466", "1", "", 20);
                break;
            // Type 10 ad item, completed by code 21.
            case 20:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 10;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001467", "4", "", 21);
                break;
            // Merges into type 10, or creates it with only a list. The next reply comes under code
            // 23.
            case 21:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 10) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 10;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001468", "1", "", 23);
                break;
            // Type 11 ad item, completed by code 24.
            case 23:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 11;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001447", "4", "", 24);
                break;
            // Merges into type 11, or creates it with only a list.
            case 24:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 11) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 11;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001469", "1", "", 25);
                break;
            // Type 12 ad item, completed by code 26.
            case 25:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 12;
                        homeDO.advContent = mContents.get(0);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001445", "4", "", 26);
                break;
            // Merges into type 12, or creates it with only a list.
            case 26:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 12) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 12;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001470", "1", "", 27);
                break;
            // Type 13 ad item, completed by code 28, the last code of the "jx" chain.
            case 27:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 13;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001378", "4", "", 28);
                break;
            // Merges into type 13, then finishes the "jx" chain.
            case 28:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 13) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 13;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                // With no section, the data frame is hidden. Otherwise mDatas is deduped and
                // sorted before caching, so both caches and the adapter see the same final list.
                // initAdapter only notifies an adapter that already exists.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initAdapter();
                }
                // The spinner and the load dialog are cleared whether or not any section was
                // found.
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // First reply of the "dsj" chain. Like code 4, it clears the previous sections. Codes
            // 101 to 110 fill types 0 to 9 in order, one plain section per reply, with no ad
            // pairs.
            case 101:
                if (mDatas.size() > 0) mDatas.clear();

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001341", "2", "", 102);
                break;
            // Type 1, the live list, for the series page.
            case 102:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001342", "4", "", 103);
                break;
            // Type 2. The next request's reply becomes type 3.
            case 103:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001332", "4", "", 104);
                break;
            // Type 3. The next request adds a country value, and its reply becomes type 4.
            case 104:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        homeDO.contentList.addAll(mContents);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001333", "6", "内地", 105);
                break;
            // Type 4, built from a reply filtered by the country value sent with code 104's
            // request.
            case 105:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001337", "6", "", 106);
                break;
            // Type 5. The remaining steps up to code 110 each add one plain section.
            case 106:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001336", "6", "", 107);
                break;
            // Type 6 for the series page.
            case 107:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 6;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001334", "6", "", 108);
                break;
            // Type 7 for the series page.
            case 108:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 7;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001335", "6", "", 109);
                break;
            // Type 8. The request sent here is the last one of the "dsj" chain.
            case 109:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 8;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001338", "4", "", 110);
                break;
            // Type 9, the last section of the "dsj" chain.
            case 110:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 9;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // Ends the "dsj" chain the same way code 28 ends "jx", but builds the series
                // adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initSeriesAdapter();
                }
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // First reply of the "dy" chain. It clears mDatas and runs codes 201 to 213, skipping
            // from 209 to 211. Types 5, 6 and 8 are ad pairs built over two replies each.
            case 201:
                if (mDatas.size() > 0) mDatas.clear();

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001351", "2", "", 202);
                break;
            // Type 1, the live list for the movie page.
            case 202:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001352", "6", "", 203);
                break;
            // Type 2. The next reply becomes type 3.
            case 203:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001344", "4", "", 204);
                break;
            // Type 3. The request sent here carries a country value, and the same folder is
            // requested again from code 206 with another country value.
            case 204:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001345", "6", "内地", 205);
                break;
            // Type 4, from the first of the two country-filtered requests for the same folder.
            case 205:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001356", "1", "", 206);
                break;
            // Type 5 ad item. Its list comes from the second country-filtered request, answered
            // under code 207.
            case 206:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001345", "6", "欧美", 207);
                break;
            // Merges the second country-filtered list into type 5, or creates type 5 with only
            // that list.
            case 207:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 5) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 5;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001355", "1", "", 208);
                break;
            // Type 6 ad item, completed by code 209.
            case 208:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 6;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001357", "4", "", 209);
                break;
            // Merges into type 6, or creates it. The next reply comes under code 211.
            case 209:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 6) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 6;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001347", "4", "", 211);
                break;
            // Type 7 as a plain section.
            case 211:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 7;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001354", "1", "", 212);
                break;
            // Type 8 ad item, completed by code 213.
            case 212:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 8;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001358", "6", "", 213);
                break;
            // Merges into type 8 and finishes the "dy" chain.
            case 213:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 8) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 8;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                // Ends the "dy" chain and builds the movie adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initMoveAdapter();
                }
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // First reply of the "zy" chain. It clears mDatas. Codes 301 to 309 fill types 0 to 8
            // in order, one plain section per reply.
            case 301:
                if (mDatas.size() > 0) mDatas.clear();

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001438", "2", "", 302);
                break;
            // Type 1, the live list for the variety page.
            case 302:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001439", "4", "", 303);
                break;
            // Type 2 for the variety page.
            case 303:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001433", "4", "", 304);
                break;
            // Type 3 for the variety page.
            case 304:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001430", "6", "", 305);
                break;
            // Type 4 for the variety page.
            case 305:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001432", "6", "", 306);
                break;
            // Type 5 for the variety page.
            case 306:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001431", "6", "", 307);
                break;
            // Type 6 for the variety page.
            case 307:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 6;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001435", "4", "", 308);
                break;
            // Type 7. The request sent here is the last one of the "zy" chain.
            case 308:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 7;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001441", "4", "", 309);
                break;
            // Type 8, the last section of the "zy" chain.
            case 309:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 8;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // Ends the "zy" chain and builds the variety adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initVarietyAdapter();
                }
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // First reply of the "dm" chain. It clears mDatas and runs codes 401 to 410 for types
            // 0 to 8. Type 5 is the only ad pair, and one folder is requested three times with
            // different country values for types 5, 6 and 7.
            case 401:
                if (mDatas.size() > 0) mDatas.clear();

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001391", "2", "", 402);
                break;
            // Type 1, the live list for the children's page.
            case 402:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001386", "10", "", 403);
                break;
            // Type 2, the block later bound as a single horizontal line.
            case 403:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001392", "4", "", 404);
                break;
            // Type 3 for the children's page.
            case 404:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001394", "4", "", 405);
                break;
            // Type 4 for the children's page.
            case 405:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001393", "1", "", 406);
                break;
            // Type 5 ad item. Its list comes from the first country-filtered request, answered
            // under code 407.
            case 406:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001385", "4", "韩日", 407);
                break;
            // Merges the country-filtered list into type 5, or creates type 5 with only that list.
            case 407:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 5) {
                                homeDO = obj;
                                break;
                            }
                        }

                        if (homeDO == null) {
                            homeDO = new HomeDO();
                            homeDO.type = 5;
                            homeDO.contentList.addAll(mContents);
                            mDatas.add(homeDO);
                        } else {
                            homeDO.contentList.addAll(mContents);
                        }
                    }
                }
                requestRecommend("1001385", "6", "内地", 408);
                break;
            // Type 6, from the same folder as type 5 but with a second country value.
            case 408:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 6;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001385", "4", "欧美", 409);
                break;
            // Type 7, from the same folder with a third country value.
            case 409:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 7;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001387", "6", "", 410);
                break;
            // Type 8, the last section of the "dm" chain.
            case 410:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 8;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // Ends the "dm" chain and builds the children's adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initChildrenAdapter();
                }
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // First reply of the "xw" chain. It clears mDatas. Codes 501 to 510 fill types 0 to 9
            // in order, one plain section per reply.
            case 501:
                if (mDatas.size() > 0) mDatas.clear();

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001369", "2", "", 502);
                break;
            // Type 1, the live list for the news page.
            case 502:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001361", "4", "", 503);
                break;
            // Type 2 for the news page.
            case 503:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001360", "4", "", 504);
                break;
            // Type 3 for the news page.
            case 504:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001362", "4", "", 505);
                break;
            // Type 4 for the news page.
            case 505:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001364", "4", "", 506);
                break;
            // Type 5 for the news page.
            case 506:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001363", "4", "", 507);
                break;
            // Type 6 for the news page.
            case 507:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 6;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001365", "4", "", 508);
                break;
            // Type 7 for the news page.
            case 508:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 7;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001366", "4", "", 509);
                break;
            // Type 8. The request sent here is the last one of the "xw" chain.
            case 509:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 8;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001370", "4", "", 510);
                break;
            // Type 9, the last section of the "xw" chain.
            case 510:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 9;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // Ends the "xw" chain and builds the news adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initNewAdapter();
                }
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // First reply of the "yx" chain. It clears mDatas. Replies run in the order 601, 602,
            // 603, 605, 604, 606, not in the order of these cases, so type 3 comes from code 605
            // and type 4 from code 604.
            case 601:
                if (mDatas.size() > 0) mDatas.clear();

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001400", "2", "", 602);
                break;
            // Type 1, the live list for the game page.
            case 602:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001397", "4", "", 603);
                break;
            // Type 2. Its next request is answered under code 605.
            case 603:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // The next reply comes under code 605, whose case sits after 604 in this switch.
                requestRecommend("1001396", "4", "", 605);
                break;
            // Reached from code 605. It builds type 4 and requests the last block under code 606.
            case 604:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001402", "4", "", 606);
                break;
            // Reached from code 603. It builds type 3 and sends the chain back to code 604.
            case 605:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001401", "4", "", 604);
                break;
            // Type 5, the last section of the "yx" chain.
            case 606:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // Ends the "yx" chain and builds the game adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initGameAdapter();
                }
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // First reply of the "ty" chain. It clears mDatas. Replies run in the order 701, 702,
            // 706, 703, 704, 705, so code 706 builds type 2 and code 705 ends the chain.
            case 701:
                if (mDatas.size() > 0) mDatas.clear();

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001382", "2", "", 702);
                break;
            // Type 1, the live list for the sports page. Its next request is answered under code
            // 706.
            case 702:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 1;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001377", "4", "", 706);
                break;
            // Reached from code 706. It builds type 3.
            case 703:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001379", "4", "", 704);
                break;
            // Type 4 for the sports page. The next reply, code 705, is the last of the chain.
            case 704:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 4;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001383", "4", "", 705);
                break;
            // Type 5, the last section of the "ty" chain.
            case 705:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // Ends the "ty" chain and builds the sports adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    filterData();
                    setMemCache();
                    setDiskCache();
                    initSpotrAdapter();
                }
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // Reached from code 702. It builds type 2 and sends the chain on to code 703.
            case 706:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 2;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                requestRecommend("1001378", "4", "", 703);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which is empty on a
        // plain Handler. Codes with no case here, such as 29 from the live rows and 2001 from
        // requestData's last branch, also end here.
        return false;
    }

	// 按 type 升序排序
	private class ComparatorBtType implements Comparator {
		/**
		 * The raw Comparator casts both sides to HomeDO, so it only works on lists of HomeDO.
		 * Subtracting the types is safe from overflow because the types set here range from 0 to
		 * 13; types 3 and 1 give 2, which puts 1 first.
		 */
		@Override
		public int compare(Object lhs, Object rhs) {
			HomeDO a = (HomeDO) lhs;
			HomeDO b = (HomeDO) rhs;
			return a.type - b.type;

		}
	}

	/**
	 * Wires the refresh, touch and click listeners. It runs on every onCreateView against the same
	 * cached views, and each setter replaces the earlier listener, so repeated calls do not stack
	 * handlers. The list does get a fresh LinearLayoutManager each time.
	 */
	private void intiView() {
		// 下拉刷新
		mRefreshlayout.setColor(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light,
				android.R.color.holo_blue_bright);
		mRefreshlayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Drops any queued replies and the banner step before the new chain
						// starts, so a reply still waiting in the queue from an earlier chain
						// cannot land in the new one. Autoscroll stays stopped until a banner row
						// is bound again.
						handler.removeCallbacksAndMessages(null);
						requestData();
					}
				});
		mRefreshlayout
				.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		mRefreshlayout.setLoadNoFull(false);
		// The spinner starts on. Each chain's last step, and onActivityCreated when data is
		// already present, turn it off.
		mRefreshlayout.setRefreshing(true);

		mRecyclerView
				.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Returning true consumes the event, so the list ignores touches for as long as a load is
		// running.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return CategoryListFragment.this.mRefreshlayout
						.isRefreshing();
			}
		});

		empty_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the dialog that the last step of the chain hides.
				CategoryListFragment.this.showLoadDialog();
				requestData();
			}
		});
		tv_filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("category", mCategoryDO);
				// Panel 3 gets the current category under the same "category" key this fragment
				// reads.
				PanelManage.getInstance().PushView(3, bundle);

			}
		});

		img_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_top.setVisibility(View.GONE);
				// Hides the button first; the scroll listener shows it again only once the last
				// item is reached.
				mRecyclerView.smoothScrollToPosition(-100);
			}
		});
	}

	/**
	 * Toggles the back-to-top button with a gap between its show and hide thresholds. With 10 rows
	 * it appears when the last visible position reaches 9 and disappears at 7 or less; at 8 it
	 * keeps its current state, so it does not flicker near the end.
	 */
	private void setRecyclerScroll() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				try {
					// The cast holds because intiView installs a LinearLayoutManager. The catch
					// logs anything thrown here instead of letting it escape the scroll callback.
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
							.getLayoutManager();
					if (layoutManager != null && mAdapter != null
							&& mAdapter.getItemCount() > 0) {
						if (layoutManager.findLastVisibleItemPosition() >= mAdapter
								.getItemCount() - 1) {
							img_top.setVisibility(View.VISIBLE);
						}

						if (layoutManager.findLastVisibleItemPosition() <= mAdapter
								.getItemCount() - 3) {
							img_top.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					MyLog.Logi("onScrolled", e.getMessage());
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	// 按 type 去重后排序
	private void filterData() {
		// Keeps the last occurrence of each type. When a later entry shares entry i's type, entry
		// i is removed and i steps back, so the entry that moved into slot i is checked next.
		// Types [0,1,1,2] lose index 1 and become [0,1,2]; an empty list skips the loop.
		for (int i = 0; i < mDatas.size(); i++) {
			for (int j = i + 1; j < mDatas.size(); j++) {
				if (mDatas.get(i).type == mDatas.get(j).type) {
					 mDatas.remove(i);
					 i--;
					 break;
				}
			}
		}
		// Sorting by type lines the sections up in view-type order, whatever order their replies
		// arrived in. After the dedupe no two entries share a type, so ties cannot occur.
		Collections.sort(mDatas, new ComparatorBtType());
	}

	/**
	 * Starts the chain for the current type_name. Each branch asks for the first block under a
	 * what code whose case in handleMessage carries the chain on. The eight named types each
	 * request five items first, except "dsj", which requests two.
	 */
	private void requestData() {
		// Hidden first so that only the two branches that show it leave it visible.
		filter_layout.setVisibility(View.GONE);
		if (mCategoryDO.type_name.equals("jx")) {
			requestRecommend("1001455", "5", "", 4);
		} else if (mCategoryDO.type_name.equals("dsj")) {
			filter_layout.setVisibility(View.VISIBLE);
			requestRecommend("1001340", "2", "", 101);
		} else if (mCategoryDO.type_name.equals("dy")) {
			filter_layout.setVisibility(View.VISIBLE);
			requestRecommend("1001350", "5", "", 201);
		} else if (mCategoryDO.type_name.equals("zy")) {
			requestRecommend("1001437", "5", "", 301);
		} else if (mCategoryDO.type_name.equals("dm")) {
			requestRecommend("1001390", "5", "", 401);
		} else if (mCategoryDO.type_name.equals("xw")) {
			requestRecommend("1001368", "5", "", 501);
		} else if (mCategoryDO.type_name.equals("yx")) {
			requestRecommend("1001399", "5", "", 601);
		} else if (mCategoryDO.type_name.equals("ty")) {
			requestRecommend("1001381", "5", "", 701);
		} else {
			// Any other type_name requests its own cid with size 14 under code 2001.
			requestRecommend(mCategoryDO.cid, "14", "", 2001);
		}
	}

	/**
	 * Outer adapter for the "jx" page, types 0 to 13. It is built only once; later calls, such as
	 * the one at the end of a refresh, only notify it, because it already wraps mDatas.
	 */
	private void initAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			// Entry n of this list lines up with view type n, which getMultiDataViewType takes
			// from HomeDO.type. Entry 0 is the banner, entry 1 the live list, and entries 2 to 13
			// the shared section layout that showDataRecyclerView fills.
			ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
			mLayoutList.add(R.layout.layout_banner);
			mLayoutList.add(R.layout.layout_recyclerview);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);

			mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas,
					mLayoutList) {
				@Override
				public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,
						int position, HomeDO model) {
					ArrayList<Integer> mIds = null;

					// The view type here is the section's HomeDO.type, so each case binds one kind
					// of section with its own title, layout and folder codes.
					switch (mAdapter.getItemViewType(position)) {
					case 0:
						// Skips a section with neither an ad item nor list items, leaving the row
						// as the holder last showed it. The same guard opens every case in every
						// adapter below.
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							ViewPager viewpager = (ViewPager) viewHolder
									.get(R.id.viewPager);
							TextView tv_name = (TextView) viewHolder
									.get(R.id.tv_name);
							LinearLayout indicator_layout = (LinearLayout) viewHolder
									.get(R.id.indicator_layout);
							// Folder code handed to the banner's item clicks. It is the folder of
							// the request that starts the "jx" chain.
							showBannerData(viewpager, tv_name,
									indicator_layout, model, "1001455");
						}
						break;
					case 1:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							RecyclerView recyclerView = (RecyclerView) viewHolder
									.get(R.id.listview);
							showRecyclerView_To1V(recyclerView, model,
									"1001456");
						}
						break;
					case 2:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "热门推荐";
							String more = "更多";
							// 8 is the value of View.GONE, so this section hides its more link;
							// the 0 passed elsewhere is View.VISIBLE.
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To22, "1001456", "");
						}
						break;
					case 3:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "电视剧";
							String more = "更多热剧";
							// These are the codes of the two requests that built type 3: the list
							// came from 1001471 under code 8, and the ad from 1001458 under code
							// 7. The more link passes both to doJXMore, which opens the "dsj"
							// category for 1001471. The trailing true shows the second text line
							// in the grid.
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001471",
									"1001458", true);
						}
						break;
					case 4:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "综艺";
							String more = "更多热门综艺";
							// Same pairing for type 4: the list folder first, then the ad folder.
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001460",
									"1001459", true);
						}
						break;
					case 5:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "网络出品人";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001433", "",
									true);
						}
						break;
					case 6:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "电影";
							String more = "更多大片";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001462",
									"1001461", true);
						}
						break;
					case 7:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "动画城";
							String more = "更多";
							// To1n binds the items as one horizontal line instead of a grid, and 8
							// hides the more link.
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To1n, "1001386", "");
						}
						break;
					case 8:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "动漫";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001464",
									"1001463", true);
						}
						break;
					case 9:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "超感体验";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To22, "1001465", "",
									true);
						}
						break;
					case 10:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "纪录片";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001467",
									"1001466", true);
						}
						break;
					case 11:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "靓女";
							String more = "更多";
							// Called without the flag, so the grid shows only the name, in up to
							// two lines.
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001447",
									"1001468");
						}
						break;
					case 12:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "恶搞";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001445",
									"1001469");
						}
						break;
					case 13:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "体育";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001378",
									"1001470");
						}
					// Case 13 has no break and runs into the empty default, which ends the switch
					// in the same way.
					default:
					}
					// Outer rows return no view ids. The inner adapters return the ids of the
					// views that carry an ObjTag.
					return mIds;
				}

				@Override
				public int getMultiDataViewType(int dataListPostion,
						HomeDO model) {
					// Returns the section type as the view type, which is what ties mLayoutList's
					// indexes to HomeDO.type.
					return model.type;
				}
			};
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * Outer adapter for the "dsj" page, types 0 to 9, built once like initAdapter. Types 4 to 8
	 * use the three-column grid, and type 9 hides its more link.
	 */
	private void initSeriesAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
			mLayoutList.add(R.layout.layout_banner);
			mLayoutList.add(R.layout.layout_recyclerview);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);
			mLayoutList.add(R.layout.layout_horizontal);

			mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas,
					mLayoutList) {
				@Override
				public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder,
						int position, HomeDO model) {
					ArrayList<Integer> mIds = null;

					switch (mAdapter.getItemViewType(position)) {
					case 0:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							ViewPager viewpager = (ViewPager) viewHolder
									.get(R.id.viewPager);
							TextView tv_name = (TextView) viewHolder
									.get(R.id.tv_name);
							LinearLayout indicator_layout = (LinearLayout) viewHolder
									.get(R.id.indicator_layout);
							// Banner clicks pass the folder of the first "dsj" request.
							showBannerData(viewpager, tv_name,
									indicator_layout, model, "1001340");
						}
						break;
					case 1:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							RecyclerView recyclerView = (RecyclerView) viewHolder
									.get(R.id.listview);
							showRecyclerView_To1V(recyclerView, model,
									"1001341");
						}
						break;
					case 2:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "同步热播";
							String more = "更多";
							// The trailing true adds the viewpoints line below each name in the
							// two-column grid.
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001342", "",
									true);
						}
						break;
					case 3:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "剧鲜透";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To22, "1001332", "");
						}
						break;
					case 4:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "华语大剧";
							String more = "更多";
							// To32 shows this section in three columns with the episode badge for
							// series items.
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001333", "");
						}
						break;
					case 5:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "精品网剧";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001337", "");
						}
						break;
					case 6:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "TVB";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001336", "");
						}
						break;
					case 7:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "美剧风暴";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001334", "");
						}
						break;
					case 8:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "热门韩剧";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 0, Constants.DATA_STATE.To32, "1001335", "");
						}
						break;
					case 9:
						if (model.advContent != null
								|| (model.contentList != null && model.contentList
										.size() != 0)) {
							String title = "独家策划";
							String more = "更多";
							showDataRecyclerView(viewHolder, model, title,
									more, 8, Constants.DATA_STATE.To22, "1001338", "");
						}
						break;
					default:
					}
					return mIds;
				}

				@Override
				public int getMultiDataViewType(int dataListPostion,
						HomeDO model) {
					return model.type;
				}
			};
			mRecyclerView.setAdapter(mAdapter);
		}
	}
    /**
     * Outer adapter for the "dy" page, types 0 to 8. Types 4 and 5 both pass folder 1001345, and
     * doDYMore tells them apart by the ad code 1001356 that only type 5 passes.
     */
    private void initMoveAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        // Row type 0 binds the pager with the folder of the first "dy" request.
                        case 0:// 大海报
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001350");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001351");
                            }
                            break;
                        case 2:// 院线聚焦
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Three-column grid with its more link hidden.
                                showDataRecyclerView(viewHolder, model, "院线聚焦", "更多", 8, Constants.DATA_STATE.To32, "1001352","");
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "全球风向标", "更多", 0, Constants.DATA_STATE.To22, "1001344","");
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "华语好选", "更多", 0, Constants.DATA_STATE.To32, "1001345","");
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Type 5 holds the second country-filtered list plus the ad item
                                // from folder 1001356. Passing that ad code makes doDYMore choose
                                // the second area filter.
                                showDataRecyclerView(viewHolder, model, "欧美大赏", "更多", 0, Constants.DATA_STATE.To32, "1001345","1001356");
                            }
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Ad and list codes of the type 6 pair built by codes 208 and 209.
                                showDataRecyclerView(viewHolder, model, "观影指南", "更多", 0, Constants.DATA_STATE.To22, "1001357","1001355",true);
                            }
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "华谊专区", "更多", 0, Constants.DATA_STATE.To22, "1001347","",true);
                            }
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "网络大电影", "更多", 0, Constants.DATA_STATE.To32, "1001358","1001354");
                            }
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);

        }
    }

    /**
     * Outer adapter for the "zy" page. The layout list has 11 entries, and the "zy" chain fills
     * types 0 to 8; every section passes an empty ad code.
     */
    private void initVarietyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> mLayoutList = new ArrayList<>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:// 大海报
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                // Banner clicks use the folder of the first "zy" request.
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001437");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001438");
                            }
                            break;
                        case 2:// 最火
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // doZYMore maps this folder to the "zy" category on panel 12
                                // without a curFolderCode.
                                showDataRecyclerView(viewHolder, model, "最火", "更多", 0, Constants.DATA_STATE.To22, "1001439","",true);
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "网络大咖", "更多", 0, Constants.DATA_STATE.To22, "1001433","",true);
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "真人秀", "更多", 0, Constants.DATA_STATE.To32, "1001430","");
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "脱口秀", "更多", 0, Constants.DATA_STATE.To32, "1001432","");
                            }
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "搞笑", "更多", 0, Constants.DATA_STATE.To32, "1001431","");
                            }
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "戏曲", "更多", 0, Constants.DATA_STATE.To22, "1001435","");
                            }
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // 8 hides the more link for the last section.
                                showDataRecyclerView(viewHolder, model, "独家策划", "更多", 8, Constants.DATA_STATE.To22, "1001441","");
                            }
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    /**
     * Outer adapter for the "dm" page, types 0 to 8. Types 5, 6 and 7 all pass folder 1001385, the
     * folder requested three times with different country values, and type 5 also passes ad code
     * 1001393.
     */
    private void initChildrenAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:// 大海报
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001390");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001391");
                            }
                            break;
                        case 2:// 动画城
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Horizontal single line for the type 2 block, with its more link
                                // shown because 0 is passed here.
                                showDataRecyclerView(viewHolder, model, "动画城", "更多", 0, Constants.DATA_STATE.To1n, "1001386", "");
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "火热连载", "更多", 0, Constants.DATA_STATE.To22, "1001392","",true);
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "新动二次元", "更多", 0, Constants.DATA_STATE.To22, "1001394","");
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Ad and list codes of the type 5 pair built by codes 406 and 407.
                                showDataRecyclerView(viewHolder, model, "日漫专区", "更多", 0, Constants.DATA_STATE.To22, "1001385","1001393",true);
                            }
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "国漫强档", "更多", 0, Constants.DATA_STATE.To32, "1001385","");
                            }
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "欧美动画", "更多", 0, Constants.DATA_STATE.To22, "1001385","",true);
                            }
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "动画电影", "更多", 0, Constants.DATA_STATE.To32, "1001387", "");
                            }
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Outer adapter for the "ty" page, types 0 to 5, with six layout entries.
     */
    private void initSpotrAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> mLayoutList = new ArrayList<Integer>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:// 大海报
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                ViewPager viewpager = viewHolder.get(R.id.viewPager);
                                TextView tv_name = viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = viewHolder.get(R.id.indicator_layout);
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001381");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView recyclerView = viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(recyclerView, model, "1001382");
                            }
                            break;
                        case 2:// 体育栏目
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // The type 2 list came from folder 1001377 under code 706, the
                                // reply that comes before code 703 in this chain.
                                showDataRecyclerView(viewHolder, model, "体育栏目", "更多", 0, Constants.DATA_STATE.To22, "1001377","",true);
                            }
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "体坛风云", "更多", 0, Constants.DATA_STATE.To22, "1001378","");
                            }
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                showDataRecyclerView(viewHolder, model, "赛事锦集", "更多", 0, Constants.DATA_STATE.To22, "1001379","",true);
                            }
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                // Last section, with its more link hidden.
                                showDataRecyclerView(viewHolder, model, "独家策略", "更多", 8, Constants.DATA_STATE.To22, "1001383","");
                            }
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Outer adapter for the "xw" page, types 0 to 9. It passes View.VISIBLE and View.GONE by name
     * where the other adapters pass 0 and 8.
     */
    private void initNewAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> mLayoutList = new ArrayList<>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, final int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                final ViewPager viewpager = (ViewPager) viewHolder.get(R.id.viewPager);
                                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = (LinearLayout) viewHolder.get(R.id.indicator_layout);

                                // Banner clicks use the folder of the first "xw" request.
                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001368");
                            }
                            break;
                        case 1:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView listview = (RecyclerView) viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(listview, model, "1001369");
                            }
                            break;
                        case 2:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "名嘴观点", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001361", "");
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "新闻栏目", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001360", "", true);
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "国内视野", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001362", "");
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "国际纵览", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001364", "");
                            break;
                        case 6:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "社会百态", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001363", "");
                            break;
                        case 7:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "财经天下", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001365", "");
                            break;
                        case 8:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "军事谍报", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001366", "");
                            break;
                        case 9:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "视点", "更多", View.GONE, Constants.DATA_STATE.To22, "1001370", "");
                            break;
                    }

                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * Outer adapter for the "yx" page, types 0 to 5. The braces around cases 0 and 1 only scope
     * their locals.
     */
    private void initGameAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Integer> mLayoutList = new ArrayList<>();
            mLayoutList.add(R.layout.layout_banner);
            mLayoutList.add(R.layout.layout_recyclerview);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mLayoutList.add(R.layout.layout_horizontal);
            mAdapter = new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, final int position, HomeDO model) {
                    ArrayList<Integer> mIds = null;
                    switch (mAdapter.getItemViewType(position)) {
                        case 0: {
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                final ViewPager viewpager = (ViewPager) viewHolder.get(R.id.viewPager);
                                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                                LinearLayout indicator_layout = (LinearLayout) viewHolder.get(R.id.indicator_layout);

                                showBannerData(viewpager, tv_name, indicator_layout, model, "1001399");
                            }
                        }
                        break;
                        case 1: {
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                                RecyclerView listview = (RecyclerView) viewHolder.get(R.id.listview);
                                showRecyclerView_To1V(listview, model, "1001400");
                            }
                        }
                        break;
                        case 2:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "欢乐主播", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001397", "", true);
                            break;
                        case 3:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "精选", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001396", "", true);
                            break;
                        case 4:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "热门游戏", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001401", "", true);
                            break;
                        case 5:
                            if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0))
                                showDataRecyclerView(viewHolder, model, "热点赛事", "更多", View.VISIBLE, Constants.DATA_STATE.To22, "1001402", "");
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                    return model.type;
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * Binds a banner row. It restarts the autoscroll, points mBannerViewPager at this row's pager,
     * sizes it to the screen, adds indicator dots and installs a new ViewPagerAdapter. There is
     * only one mBannerViewPager and one runnable, so the banner bound last is the one that
     * autoscrolls.
     */
    private void showBannerData(final ViewPager viewPager, final TextView tv_name, final LinearLayout indicator_layout, final HomeDO model, String parent_folder_code) {
        // The new runnable reads mBannerViewPager only when it fires five seconds later, so
        // assigning the field just after posting it is enough.
        initRunnable();
        mBannerViewPager = viewPager;
        setBannerHeight();
        // Dots are added only for two or more items. With exactly one item the caption shows its
        // name; with none, the caption is left as it was.
        if (model.contentList.size() > 1) {
            addIndicator(indicator_layout, model.contentList.size());
        } else if (model.contentList.size() == 1) {
            tv_name.setText(model.contentList.get(0).getName());
        }

        // A new adapter is built on every bind, and each builds one image view per item up front.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), model.contentList, parent_folder_code);
        mBannerViewPager.setAdapter(adapter);

        // Every bind goes back to the first page.
        mBannerViewPager.setCurrentItem(0, true);
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page change the caption shows the item's viewpoints, whereas the
                // single-item case above shows its name. Only the dot at the selected position is
                // enabled, and the selector drawable shows the difference.
                tv_name.setText(model.contentList.get(position).getViewpoints());
                for (int i = 0; i < indicator_layout.getChildCount(); i++) {
                    indicator_layout.getChildAt(i).setEnabled(i == position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Adds one dot per item, but only while the layout has none, so rebinding the same row does
     * not stack dots. The first dot starts enabled. Each dot is VDP_15 wide and VDP_5 high, with a
     * VDP_5 left margin, centred vertically.
     */
    private void addIndicator(LinearLayout layout, int size) {
        if (layout.getChildCount() <= 0) {
            for (int i = 0; i < size; i++) {
                TextView tv = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_15), getResources().getDimensionPixelOffset(R.dimen.VDP_5));
                layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.VDP_5), 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(layoutParams);

                tv.setBackgroundResource(R.drawable.selector_banner_indicator);
                tv.setEnabled(i == 0);
                layout.addView(tv);
            }
        }
    }

    /**
     * Replaces the autoscroll step, which moves one page every five seconds and wraps past the
     * end. With 3 pages on page 2, 2+1 >= 3 sends it to page 0. With one page it moves to 0 and
     * does not repost, so a single-item banner stays still. With zero pages it also goes to 0, but
     * keeps reposting.
     */
    private void initRunnable() {
        // Removing the old step first keeps two runnables from advancing the pager at once.
        handler.removeCallbacks(mBannerRunnable);
        mBannerRunnable = new Runnable() {
            @Override
            public void run() {
                // The pager and its adapter are read when the step runs, so the step follows
                // whichever banner was bound last.
                int nowIndex = mBannerViewPager.getCurrentItem();
                int count = mBannerViewPager.getAdapter().getCount();
                if (count == 1) {
                    mBannerViewPager.setCurrentItem(0, true);
                } else {
                    if (nowIndex + 1 >= count) {
                        mBannerViewPager.setCurrentItem(0, true);
                    } else {
                        mBannerViewPager.setCurrentItem(nowIndex + 1, true);
                    }
                    if (handler != null)
                        handler.postDelayed(mBannerRunnable, 5000);
                }
            }
        };
        // Dereferences handler without a check, so handler must be set before any banner is bound.
        // Every bind removes the pending runnable and posts a new one, so only one chain runs.
        handler.postDelayed(mBannerRunnable, 5000);
    }

    /**
     * Sets the pager to the full screen width and a height of width / 2.13, truncated to an int: a
     * 1080-pixel-wide screen gives 1080 / 2.13 = 507.04, so 507. The cast needs the pager's parent
     * in layout_banner to be a FrameLayout.
     */
    private void setBannerHeight() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBannerViewPager.getLayoutParams();
        int nScreenWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
        lp.width = nScreenWidth;
        lp.height = (int) (nScreenWidth / 2.13);//宽高比 2.13:1
        mBannerViewPager.setLayoutParams(lp);
    }

    /**
     * Overload without the viewpoints flag. It passes false, so a two-column grid shows only the
     * name, in up to two lines.
     */
    private void showDataRecyclerView(BaseRecyclerViewAdapter.VH viewHolder, final HomeDO model, String str1, String str2, int visibility, final Constants.DATA_STATE data_state, final String parent_folder_code, final String parent_folder_code_adv) {
        showDataRecyclerView(viewHolder, model, str1, str2, visibility, data_state, parent_folder_code, parent_folder_code_adv, false);
    }

    /**
     * Binds a section row: an optional ad block from advContent, then the title and more link,
     * then the item list in the layout chosen by data_state. The folder code goes into each item's
     * ObjTag for clicks, the ad code is used for the ad click, and both go to doMore.
     */
    private void showDataRecyclerView(BaseRecyclerViewAdapter.VH viewHolder, final HomeDO model, String str1, String str2, int visibility, final Constants.DATA_STATE data_state, final String parent_folder_code, final String parent_folder_code_adv, boolean isShowViewpoints) {
        TextView tv_title = (TextView) viewHolder.get(R.id.tv_title);
        FrameLayout adv_layout = (FrameLayout) viewHolder.get(R.id.adv_layout);
        SimpleDraweeView img_adv = (SimpleDraweeView) viewHolder.get(R.id.img_adv);
        TextView tv_adv_name = (TextView) viewHolder.get(R.id.tv_adv_name);
        LinearLayout more_layout = (LinearLayout) viewHolder.get(R.id.more_layout);
        TextView tv_more = (TextView) viewHolder.get(R.id.tv_more);

        // The ad block is made visible only when there is an ad item; this method never hides it.
        if (model.advContent != null) {
            adv_layout.setVisibility(View.VISIBLE);
            // Tools.getImageUrl picks one ImageFile from the item's files using these fixed
            // arguments; a null result leaves the image as it was.
            ImageFile imageFile = Tools.getImageUrl(model.advContent.getImage_files(), "6", "5", "3");
            if (imageFile != null)
                img_adv.setImageURI(Uri.parse(imageFile.getUrl()));
            tv_adv_name.setText(model.advContent.getName());

            adv_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ad clicks pass "1" as position. Grid item clicks pass ObjTag.obj2, which
                    // stays empty.
                    doItemClick(parent_folder_code_adv, "1", model.advContent);
                }
            });
        }

        tv_title.setText(str1);
        tv_more.setText(str2);
        more_layout.setVisibility(visibility);
        // The more link gets a new listener on every bind, so it always routes with this section's
        // codes.
        more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMore(parent_folder_code_adv, parent_folder_code);
            }
        });

        RecyclerView recyclerView = (RecyclerView) viewHolder.get(R.id.listview);

        // A section made only of an ad item has an empty list, so its inner list is hidden.
        if (model.contentList == null || model.contentList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setHasFixedSize(false);
            // Each layout installs its own layout manager and adapter on the inner list. A
            // data_state other than these three leaves the inner list as the holder last set it.
            if (data_state == Constants.DATA_STATE.To1n) {
                showRecyclerView_To1H(recyclerView, model, parent_folder_code);
            } else if (data_state == Constants.DATA_STATE.To32) {
                showRecyclerView_To32(recyclerView, model, parent_folder_code);
            } else if (data_state == Constants.DATA_STATE.To22) {
                showRecyclerView_To22(recyclerView, model, parent_folder_code, isShowViewpoints);
            }
        }
    }

    /**
     * One horizontal line of item_category_size cells. Each cell's image carries an ObjTag with
     * the section's folder code, and the returned id marks that image as the view whose clicks
     * reach getItemListener.
     */
    private void showRecyclerView_To1H(RecyclerView recyclerView, HomeDO model, final String parent_folder_code) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        BaseRecyclerViewAdapter<Content> adapter = new BaseRecyclerViewAdapter<Content>(model.contentList, getItemListener(), R.layout.item_category_size) {

            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
                SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                ObjTag tag = new ObjTag();
                tag.obj1 = parent_folder_code;
                img_ico.setTag(tag);
                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                tv_name.setText(model.getName());
                ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "8", "7", "3");
                if (imageFile != null)
                    img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };

        recyclerView.setAdapter(adapter);
    }

    /**
     * Click payload stored as a view tag. obj1 carries a folder code; obj2 is never assigned in
     * this fragment, so doItemClick gets its empty default as position.
     */
    class ObjTag {
        public String obj1 = "";
        public String obj2 = "";

    }

    /**
     * Vertical list of item_live rows, bound from type 1 sections. Each bind shows the item's name
     * and image, then starts a schedule request for the item's tags and, when the reply arrives
     * through the success listener, fills in the programme name and start time. A null or empty
     * list leaves the inner list untouched.
     */
    private void showRecyclerView_To1V(RecyclerView recyclerView, HomeDO model, String parent_folder_code) {
        if (model.contentList != null && model.contentList.size() != 0) {
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Auto-measure lets the inner list size itself to its rows inside the outer list.
            linearLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            BaseRecyclerViewAdapter<Content> adapter = new BaseRecyclerViewAdapter<Content>(model.contentList,
                    getItemListener(), R.layout.item_live) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position,
                        Content model) {
                    RelativeLayout layout1 = (RelativeLayout) viewHolder.get(R.id.layout1);
                    SimpleDraweeView img_ico1 = (SimpleDraweeView) viewHolder.get(R.id.img_ico1);
                    TextView tv_title1 = (TextView) viewHolder.get(R.id.tv_title1);
                    TextView tv_time1 = (TextView) viewHolder.get(R.id.tv_time1);
                    TextView tv_name1 = (TextView) viewHolder.get(R.id.tv_name1);
                    ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "8", "7", "3");
                    if (imageFile != null) {
                        img_ico1.setImageURI(Uri.parse(imageFile.getUrl()));
                    } else {
                        // Falls back to the thumbnail URL when no image file matches the
                        // arguments.
                        img_ico1.setImageURI(Uri.parse(model.getThumbnail()));
                    }
                    tv_title1.setText(model.getName());
                    // The date text from TimeTools.getDateLong is parsed as an int and incremented
                    // by one before being sent as text; parseInt throws if that text is not a
                    // plain int.
                    long time = Integer.parseInt(TimeTools.getDateLong(System.currentTimeMillis())) + 1;
                    String request = RequestAndParserXml.requestChannel(model.getTags(), null, String.valueOf(time));
                    // A new request is started on every bind, so scrolling back to a row fetches
                    // its schedule again. The row is tagged with the bound item, so a late reply
                    // for an item the row no longer holds is dropped.
                    tv_name1.setTag(R.id.tv_name1, model);
                    // Code 29 has no case in handleMessage, so the schedule is handled by the
                    // success listener set below.
                    DataTaskUtils task = new DataTaskUtils(handler, request, 29);
                    task.setOnRequestSuccessListener(new DataTaskUtils.OnRequestSuccessListener() {
                        @Override
                        public void onSuccess(String result) {
                            if (tv_name1.getTag(R.id.tv_name1) != model) {
                                return;
                            }
                            ArrayList<Schedule> schedules = new ArrayList<>();
                            // Fills the list from the reply. When nothing is parsed, both texts
                            // are cleared below.
                            RequestAndParserXml.parserSchedualXml(result, schedules);
                            if (!schedules.isEmpty()) {
                                int size = schedules.size();
                                // current time as HHmmss, comparable with the schedule begin times
                                String currentTimeInString = TimeTools.getTimeStr(System.currentTimeMillis())
                                        .replace(":", "") + "00";
                                // Finds the slot whose begin time is at or before now and whose
                                // next begin time is at or after it. With begin times 080000,
                                // 120000, 180000 and now 143500, index 1 wins. With no match,
                                // including when now is before the first begin, the last entry is
                                // used. At exactly 120000 the earlier slot, index 0, wins.
                                // Comparing strings works because all values are digits of the
                                // same width.
                                int currentPlayIndex = 0;
                                for (int i = 0; i < size; i++) {
                                    String startTime = schedules.get(i).getBegin_time();
                                    if (i == size - 1) {
                                        currentPlayIndex = size - 1;
                                    } else {
                                        String nextTime = schedules.get(i + 1).getBegin_time();
                                        if (currentTimeInString.compareTo(startTime) >= 0
                                                && nextTime.compareTo(currentTimeInString) >= 0) {
                                            currentPlayIndex = i;
                                            break;
                                        }
                                    }
                                }
                                Schedule schedule = schedules.get(currentPlayIndex);
                                String beginTime = schedule.getBegin_time();
                                // Needs at least four characters in the begin time: 120000 is
                                // shown as 12:00.
                                String hours = beginTime.substring(0, 2);
                                String minute = beginTime.substring(2, 4);
                                tv_name1.setText(schedule.getName());
                                tv_time1.setText(hours + ":" + minute);
                                // layout1 gets its ObjTag only once a reply has arrived; until
                                // some reply has set one, getItemListener ignores its clicks.
                                ObjTag tag = new ObjTag();
                                tag.obj1 = parent_folder_code;
                                layout1.setTag(tag);
                                return;
                            }
                            // With no schedule, the name and time are blanked, but the row still
                            // becomes clickable.
                            tv_name1.setText("");
                            tv_time1.setText("");
                            ObjTag tag = new ObjTag();
                            tag.obj1 = parent_folder_code;
                            layout1.setTag(tag);
                        }
                    });
                    AsyncTaskUtil.startTaskWithString(task);
                    // layout1 is the clickable view of a live row, the same view that receives the
                    // ObjTag.
                    ArrayList<Integer> mIds = new ArrayList<>();
                    mIds.add(Integer.valueOf(R.id.layout1));
                    return mIds;
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Three-column grid of item_img_vertical cells. Each image carries the section's folder code
     * in an ObjTag, and series items get an episode badge.
     */
    private void showRecyclerView_To32(RecyclerView recyclerView, HomeDO model, String parent_folder_code) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        BaseRecyclerViewAdapter<Content> adapter = new BaseRecyclerViewAdapter<Content>(model.contentList,
                getItemListener(), R.layout.item_img_vertical) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, Content model) {
                SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                ObjTag tag = new ObjTag();
                tag.obj1 = parent_folder_code;
                img_ico.setTag(tag);
                TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                // For content whose type equals this literal, the badge shows the total when
                // getItems and getUpdate_items are equal strings, and update/total otherwise, for
                // example 12/40. Other types hide the badge, so a recycled cell does not keep an
                // old one. getItems must not be null.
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
                tv_name.setText(model.getName());
                // Grid cells use their own image arguments, which differ from the horizontal
                // grid's.
                ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "2", "3", "1");
                if (imageFile != null) {
                    img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                }
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(Integer.valueOf(R.id.img_ico));
                return mIds;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Two-column grid of item_img_horizontal cells, with the same ObjTag and episode badge as the
     * three-column grid.
     */
    private void showRecyclerView_To22(RecyclerView recyclerView, HomeDO model, String parent_folder_code,
            boolean isShowViewpoints) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        BaseRecyclerViewAdapter<Content> adapter = new BaseRecyclerViewAdapter<Content>(model.contentList,
                getItemListener(), R.layout.item_img_horizontal) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, Content model) {
                SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                ObjTag tag = new ObjTag();
                tag.obj1 = parent_folder_code;
                img_ico.setTag(tag);
                TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
                TextView tv_desc = (TextView) viewHolder.get(R.id.tv_desc);
                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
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
                // With viewpoints, the name is cut to one line and a second line shows the
                // viewpoints. Without them, the name may use two lines and the second text is
                // hidden.
                if (isShowViewpoints) {
                    tv_desc.setText(model.getName());
                    tv_desc.setMaxLines(1);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(model.getViewpoints());
                } else {
                    tv_desc.setText(model.getName());
                    tv_desc.setMaxLines(2);
                    tv_name.setVisibility(View.GONE);
                }
                ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "3", "2", "1");
                if (imageFile != null) {
                    img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                }
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(Integer.valueOf(R.id.img_ico));
                return mIds;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shared listener for every inner list. It acts only when the clicked view carries an ObjTag,
     * which the bind methods put on the view whose id they return; other clicks are ignored.
     */
    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        return (new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {
                if (v.getTag() instanceof ObjTag) {
                    ObjTag tag = (ObjTag) v.getTag();
                    // obj2 is empty here, so grid clicks reach doOtherClick with an empty
                    // position.
                    doItemClick(tag.obj1, tag.obj2, item);
                }
            }
        });
    }

    /**
     * Routes an item click. An activity flag of "1" opens panel 21 with the item's url and name.
     * Otherwise an item whose type equals the live literal goes to doLiveClick with a fixed live
     * code, and anything else goes to doOtherClick. getType is dereferenced directly, so it must
     * not be null here.
     */
    private void doItemClick(String parent_folder_code, String position, Content content) {

        if ("1".equals(content.getActivity())) {
            doActivityClick(content);
        } else {
            if (content.getType().equals("直播")) {
                doLiveClick(parent_folder_code, "1001424", content);
            } else {
                doOtherClick(parent_folder_code, position, content);
            }
        }
    }

    private void doActivityClick(Content content) {
        Bundle bd = new Bundle();
        bd.putString("url", content.getUrl());
        bd.putString("name", content.getName());
        // Panel 21 gets the url and name under the keys set above.
        PanelManage.getInstance().PushView(21, bd);
    }

    private void doLiveClick(String parent_folder_code, String parent_live_code, Content content) {
        Bundle bd = new Bundle();
        bd.putString("parent_live_code", parent_live_code);
        bd.putSerializable("content", content);
        // Both live and other clicks open panel 22 when Constants.PLAYER is 0 and panel 4
        // otherwise; they differ only in the extra bundle key.
        if (com.nornezo.cu.qinghai.sys.Constants.PLAYER == 0) {
            PanelManage.getInstance().PushView(22, bd);
        } else {
            PanelManage.getInstance().PushView(4, bd);
        }
    }

    private void doOtherClick(String parent_folder_code, String position, Content content) {
        Bundle bd = new Bundle();
        // position is "1" for banner and ad clicks and empty for grid clicks.
        bd.putString("position", position);
        bd.putSerializable("content", content);
        if (com.nornezo.cu.qinghai.sys.Constants.PLAYER == 0) {
            PanelManage.getInstance().PushView(22, bd);
        } else {
            PanelManage.getInstance().PushView(4, bd);
        }
    }

    /**
     * Sends a more click to the handler for the current type_name; any other type_name does
     * nothing.
     */
    private void doMore(String parent_folder_code_adv, String parent_folder_code) {
        if (mCategoryDO.type_name.equals("jx")) {
            doJXMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("dsj")) {
            doDSJMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("dy")) {
            doDYMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("zy")) {
            doZYMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("dm")) {
            dDMMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("xw")) {
            dXWMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("yx")) {
            dYXMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("ty")) {
            dTYMore(parent_folder_code_adv, parent_folder_code);
        }
    }

    /**
     * Maps "jx" folder codes to pages. Some open a whole category on panel 3, some open panel 12
     * with a category code and the isSecond flag, and an unknown code falls back to panel 2.
     */
    private void doJXMore(String parent_folder_code_adv, String parent_folder_code) {
        // The "dsj" category opens on panel 3, the same panel the filter bar's click opens.
        if (parent_folder_code.equals("1001471")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", Constants.getCategory("", "", "dsj"));
            PanelManage.getInstance().PushView(3, bundle);
        } else if (parent_folder_code.equals("1001460")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001433")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001433");
            bd.putString("categoryName", "网络出品人");

            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001462")) {
            Bundle bd = new Bundle();
            bd.putSerializable("category", Constants.getCategory("", "", "dy"));
            PanelManage.getInstance().PushView(3, bd);
        } else if (parent_folder_code.equals("1001464")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001467")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "jlp");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001447")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "mn");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001445")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "eg");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001378")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "ty");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001378");
            PanelManage.getInstance().PushView(12, bd);
        } else {
            // An unmatched code opens panel 2 with the folder code as categoryCode; every do*More
            // method ends with this same fallback.
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * "dsj" more links. The category page can be opened with an extra mFilter or mArea value, and
     * single folders open on panel 12.
     */
    private void doDSJMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001342")) {
            Bundle bd = new Bundle();
            bd.putSerializable("category", Constants.getCategory("", "", "dsj"));
            bd.putSerializable("mFilter", "最新");
            PanelManage.getInstance().PushView(3, bd);
        } else if (parent_folder_code.equals("1001332")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001332");
            bd.putString("categoryName", "剧鲜透");

            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001333")) {
            Bundle bd = new Bundle();
            bd.putSerializable("category", Constants.getCategory("", "", "dsj"));
            bd.putSerializable("mArea", "内地");
            PanelManage.getInstance().PushView(3, bd);
        } else if (parent_folder_code.equals("1001337")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001337");
            bd.putString("categoryName", "精品网剧");

            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001336")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001336");
            bd.putString("categoryName", "TVB");

            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * "dy" more links. Type 5's link is picked out by its ad code.
     */
    private void doDYMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001344")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001344");
            bd.putString("categoryName", "全球风向标");
            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001345") && parent_folder_code_adv.equals("1001356")) {
            Bundle bd = new Bundle();
            bd.putSerializable("category", Constants.getCategory("", "", "dy"));
            bd.putSerializable("mArea", "欧美");
            PanelManage.getInstance().PushView(3, bd);
        } else if (parent_folder_code.equals("1001345")) {//国内电影
            Bundle bd = new Bundle();
            bd.putSerializable("category", Constants.getCategory("", "", "dy"));
            bd.putSerializable("mArea", "内地");
            PanelManage.getInstance().PushView(3, bd);
        } else if (parent_folder_code.equals("1001357")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001357");
            bd.putString("categoryName", "观影指南");
            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001347")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001347");
            bd.putString("categoryName", "华谊电影");
            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001358")) {
            Bundle bd = new Bundle();
            bd.putString("categoryCode", "1001358");
            bd.putString("categoryName", "网络大电影");
            bd.putBoolean("isSecond", false);
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * Every listed "zy" folder opens the "zy" category on panel 12 with isSecond true; all except
     * 1001439 also set curFolderCode to the folder itself.
     */
    private void doZYMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001439")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001433")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001433");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001430")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001430");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001432")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001432");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001431")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001431");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001435")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001435");
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * "dm" more links. Each listed folder opens the "dm" category on panel 12 with a
     * curFolderCode; for a repeated code the first matching branch runs.
     */
    private void dDMMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001386")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001386");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001392")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001385");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001394")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001394");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001385")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001385");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001385")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001385");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001385")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001385");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001387")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "dm");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001387");
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * Every listed "xw" folder opens the "xw" category on panel 12, with that folder as
     * curFolderCode.
     */
    private void dXWMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001361")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "xw");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001361");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001360")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "xw");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001360");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001362")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "xw");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001362");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001364")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "xw");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001364");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001363")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "xw");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001363");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001365")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "xw");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001365");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001366")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "xw");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001366");
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * Every listed "yx" folder opens the "yx" category on panel 12, with that folder as
     * curFolderCode.
     */
    private void dYXMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001397")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "yx");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001397");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001401")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "yx");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001401");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001396")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "yx");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001396");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001402")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "yx");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001402");
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * Every listed "ty" folder opens the "ty" category on panel 12, with that folder as
     * curFolderCode.
     */
    private void dTYMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001377")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "ty");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001377");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001378")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "ty");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001378");
            PanelManage.getInstance().PushView(12, bd);
        } else if (parent_folder_code.equals("1001379")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "ty");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            bd.putBoolean("isSecond", true);
            bd.putString("curFolderCode", "1001379");
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * Switches to another category and reloads. mDatas is emptied at once, the spinner comes on,
     * and the chain for the new type_name starts. mAdapter is kept, so the chain's last step only
     * notifies it.
     */
    @Override
    public void reFreshData(CategoryDO categoryDO) {
        mDatas.clear();

        mCategoryDO = categoryDO;

        mRefreshlayout.setRefreshing(true);
        requestData();
    }

    /**
     * The category goes into the arguments so that onActivityCreated can read it back, including
     * after the system re-creates the fragment.
     */
    public static CategoryListFragment newInstance(CategoryDO category) {
        CategoryListFragment categoryFragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        categoryFragment.setArguments(bundle);

        return categoryFragment;
    }

    /**
     * Memory first; the disk cache is read only when memory gives nothing. Both fill mDatas
     * directly.
     */
    private boolean getCacheData() {
        return getMemCache() || getDiskCache();
    }

    private void setMemCache() {
        if (mDatas != null && !mDatas.isEmpty()) {
            // Keyed by type_name, so categories with the same type_name share one entry.
            MyApplication.context.setMemCache(mCategoryDO.type_name, mDatas);
        }
    }

    private boolean getMemCache() {
        boolean res = false;
        // A non-null result replaces mDatas even when it is empty; an empty result returns false,
        // so the disk cache is tried next.
        List obj = MyApplication.context.getMemCache(mCategoryDO.type_name);
        if (obj != null) {
            mDatas.clear();
            mDatas.addAll(obj);
            if (!mDatas.isEmpty()) {
                res = true;
            }
        }

        return res;
    }

    /**
     * Wraps mDatas in a HomeDOCacheList and stores it under type_name; an empty list is not
     * written.
     */
    private void setDiskCache() {
        if (mDatas != null && !mDatas.isEmpty()) {
            HomeDOCacheList cache = new HomeDOCacheList();
            cache.setHomeDOlist(mDatas);
            MyApplication.context.setFileCache(mCategoryDO.type_name, cache);
        }
    }

    private boolean getDiskCache() {
        boolean res = false;
        // Any failure, including a failed cast, counts as a miss. If it happens after the clear
        // below, mDatas is left empty.
        try {
            HomeDOCacheList cache = (HomeDOCacheList) MyApplication.context.getFileCache(mCategoryDO.type_name);
            if (cache != null) {
                mDatas.clear();
                mDatas.addAll(cache.getHomeDOlist());
                if (!mDatas.isEmpty()) {
                    res = true;
                }
            }
        } catch (Exception e) {

        }

        return res;
    }

    /**
     * Builds the relative-content request for folder id with the given country and size; the other
     * arguments are fixed. It then starts the request with the handler and the what code, and
     * handleMessage's case for that code takes the reply and sends the next request.
     */
    private void requestRecommend(final String id, final String size, final String country, final int what) {
        String request = RequestAndParserXml.requestRelativeContent(id, country, "", "", "", "", "1", size);
        DataTaskUtils dataTask = new DataTaskUtils(handler, request,  what);
        final DataTaskUtils ftask = dataTask;
        AsyncTaskUtil.startTaskWithString(ftask);
    }

    /**
     * Builds every page view up front, one SimpleDraweeView per item, and adds or removes those
     * same views as the pager asks, so a page's position is its index in both lists.
     */
    class ViewPagerAdapter extends PagerAdapter {
        List<SimpleDraweeView> imageList = new ArrayList<SimpleDraweeView>();
        List<Content> contentList = null;
        String parent_folder_code = "";
        ViewPagerAdapter(Context mContext, List<Content> list, String code) {
            this.contentList = list;
            this.parent_folder_code = code;
            for (Content cont : contentList) {
                // Inflated without a parent; instantiateItem adds it to the pager.
                SimpleDraweeView img = (SimpleDraweeView)LayoutInflater.from(mContext).inflate(R.layout.layout_simpledraweeview, null ,false);
                ImageFile imageFile = Tools.getImageUrl(cont.getImage_files(), "5", "7", "3");
                if (imageFile != null) {
                    img.setImageURI(Uri.parse(imageFile.getUrl()));
                }
                imageList.add(img);

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the current page of mBannerViewPager, the pager of the
                        // latest banner bind, and uses it as an index into this adapter's list.
                        int cur = mBannerViewPager.getCurrentItem();
                        Content content = contentList.get(cur);
                        doItemClick(parent_folder_code, "1", content);
                    }
                });
            }
        }
        @Override
        public int getCount() {
            // The page count follows the list, which the constructor mapped one to one onto
            // imageList.
            return contentList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, as instantiateItem returns it.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageList.get(position));
            return imageList.get(position);
        }
    }

}
