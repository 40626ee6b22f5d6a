package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.model.HomeDOCacheList;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ImageFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment for one category list. Its data comes from a memory cache, then a disk cache, then a
 * network request keyed by the category. It implements Handler.Callback so that results posted by
 * DataTaskUtils reach it by message code.
 */
public class CategoryListFragment extends CategoryBaseFragment implements Handler.Callback {

    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;
    
    private List<HomeDO> mDatas = new ArrayList<HomeDO>();
    private CategoryDO mCategoryDO;
    private ViewPager mBannerViewPager;

    private Handler handler;

    /**
     * Maps the parent folder code of a "more" action to a screen. Each listed code opens panel 12
     * for the "zy" category with isSecond set. The fallback opens panel 2 with the raw code.
     * parent_folder_code must not be null, and parent_folder_code_adv is not read.
     */
    private void doZYMore(String parent_folder_code_adv, String parent_folder_code) {
        // This branch, unlike the others here, sets no curFolderCode, so panel 12 opens without a
        // preselected folder.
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
     * Same scheme for the "dm" category. Codes with no branch fall back to panel 2.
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
            // This branch passes "1001385" as the folder, not the matched code "1001392".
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
     * Same scheme for the "xw" category. Each listed code is passed through as curFolderCode.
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
     * Same scheme for the "yx" category.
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
     * Same scheme for the "ty" category.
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

    @Override
    public void reFreshData(CategoryDO categoryDO) {
        // Old items are dropped before the new category is stored, so an earlier category's
        // entries never mix with the new results.
        mDatas.clear();

        mCategoryDO = categoryDO;

        // The spinner is shown before the request starts. The response handling is expected to
        // turn it off.
        mRefreshlayout.setRefreshing(true);
        requestData();
    }

    /**
     * The category goes into the arguments Bundle instead of a constructor, so it is available
     * again when the system recreates the fragment.
     */
    public static CategoryListFragment newInstance(CategoryDO category) {
        CategoryListFragment categoryFragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        categoryFragment.setArguments(bundle);

        return categoryFragment;
    }

    private boolean getCacheData() {
        // Disk is tried only when memory yields nothing non-empty. Both getters clear mDatas
        // before filling it, so only the last source tried remains in the list.
        return getMemCache() || getDiskCache();
    }

    private void setMemCache() {
        // Only non-empty results are cached, so an empty response never overwrites earlier cached
        // data.
        if (mDatas != null && !mDatas.isEmpty()) {
            MyApplication.context.setMemCache(mCategoryDO.type_name, mDatas);
        }
    }

    private boolean getMemCache() {
        boolean res = false;
        // The cache is keyed by type_name, so categories sharing a type_name share one cached
        // list. mCategoryDO must be set before this is called.
        List obj = MyApplication.context.getMemCache(mCategoryDO.type_name);
        if (obj != null) {
            mDatas.clear();
            // The cached list's elements are copied into mDatas rather than the list being kept.
            // Later clears of mDatas do not empty the cached list itself.
            mDatas.addAll((List) obj);
            // An entry that exists but is empty counts as a miss, so the caller falls through to
            // the next source.
            if (!mDatas.isEmpty()) {
                res = true;
            }
        }

        return res;
    }

    private void setDiskCache() {
        if (mDatas != null && !mDatas.isEmpty()) {
            // The list is wrapped in HomeDOCacheList before it is written to the file cache.
            // getDiskCache casts back to that same type.
            HomeDOCacheList cache = new HomeDOCacheList();
            cache.setHomeDOlist(mDatas);
            MyApplication.context.setFileCache(mCategoryDO.type_name, cache);
        }
    }

    private boolean getDiskCache() {
        boolean res = false;
        try {
            // Any failure to read or cast the file cache is swallowed and treated as a miss,
            // leaving mDatas as it was or just cleared.
            HomeDOCacheList cache = (HomeDOCacheList) MyApplication.context.getFileCache(mCategoryDO.type_name);
            if (cache != null) {
                mDatas.clear();
                // getHomeDOlist() must not return null here. A null would throw inside the try,
                // leave mDatas cleared and report false.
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
     * The request asks for page "1" with the given size. DataTaskUtils posts the result to handler
     * with the code in what, so handler must already be set when this is called.
     */
    private void requestRecommend(final String id, final String size, final String country, final int what) {
        String request = RequestAndParserXml.requestRelativeContent(id, country, "", "", "", "", "1", size);
        DataTaskUtils dataTask = new DataTaskUtils(handler, request,  what);
        final DataTaskUtils ftask = dataTask;
        AsyncTaskUtil.startTaskWithString(ftask);
    }

    /**
     * Holder for two string values. Both start empty, never null.
     */
    class ObjTag {
        public String obj1 = "";
        public String obj2 = "";
    }

    class ViewPagerAdapter extends PagerAdapter {
        List<SimpleDraweeView> imageList = new ArrayList<SimpleDraweeView>();
        List<Content> contentList = null;
        String parent_folder_code = "";
        ViewPagerAdapter(Context mContext, List<Content> list, String code) {
            this.contentList = list;
            this.parent_folder_code = code;
            // One view is inflated per content item up front and kept for the adapter's lifetime.
            // instantiateItem and destroyItem only attach and detach these same views, so
            // imageList and contentList must stay the same length and in the same order.
            for (Content cont : contentList) {
                SimpleDraweeView img = (SimpleDraweeView)LayoutInflater.from(mContext).inflate(R.layout.layout_simpledraweeview, null ,false);
                // When no image file matches, the view is still added with no URI. The page stays
                // in place, so positions still line up with contentList.
                ImageFile imageFile = Tools.getImageUrl(cont.getImage_files(), "5", "7", "3");
                if (imageFile != null) {
                    img.setImageURI(Uri.parse(imageFile.getUrl()));
                }
                imageList.add(img);

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked content is taken from the pager's current item, not from the
                        // view's own index. A tap therefore opens whatever page is showing when
                        // the click is handled.
                        int cur = mBannerViewPager.getCurrentItem();
                        Content content = contentList.get(cur);
                        doItemClick(parent_folder_code, "1", content);
                    }
                });
            }
        }
        @Override
        public int getCount() {
            return contentList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity comparison is enough.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view for this position without recreating it. A later
            // instantiateItem reattaches that same instance.
            container.removeView(imageList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageList.get(position));
            return imageList.get(position);
        }
    }

    private class ComparatorBtType implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            HomeDO user0 = (HomeDO) lhs;
            HomeDO user1 = (HomeDO) rhs;
            // The difference of the two type values orders HomeDO items by ascending type. For
            // example, type 1 against type 3 gives -2, so the first sorts earlier. Plain
            // subtraction is correct only while the difference fits in an int.
            return (user0.type - user1.type);
        }
    }

}
