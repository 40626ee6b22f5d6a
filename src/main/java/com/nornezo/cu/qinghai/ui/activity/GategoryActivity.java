/*
 * Shows a category screen made of a title bar, a collapsible four-column grid of home categories,
 * and a fragment in category_framelayout chosen from the current category's type_name. onCreate
 * and onNewIntent both pass their intent to getBundle, which stores the extras, calls setView to
 * set up the title and grid, and then calls setFragment to pick and attach the fragment. The grid,
 * the title and the fragment all read the shared mCategoryDO, and picking another grid entry swaps
 * it and rebuilds the fragment. isOpen tracks the grid toggle, and every move to another screen
 * goes through PanelManage.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryBaseFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryFashionFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryListFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryProgramFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryProgramsFragment;

import java.util.ArrayList;
import java.util.List;

public class GategoryActivity extends RootFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.top_img_back)
    ImageView top_img_back;
    @ViewInject(R.id.top_img_search)
    ImageView top_img_search;
    @ViewInject(R.id.tv_tite)
    TextView tv_tite;

    private Context context;
    /**
     * Current category. It stays null when the extras carry only categoryCode, and then
     * setFragment builds from the code instead. setView reads its name whenever isCategory is
     * true, so it must be set in that mode.
     */
    private CategoryDO mCategoryDO=null;
    private CategoryBaseFragment categoryFragment;
    /**
     * Set only when the extras contain "categoryCode". categoryName is read in the same step, and
     * Bundle.getString gives null if that key is absent.
     */
    private String categoryCode="";
    private String categoryName="";
    /**
     * Starts true, so the first setGridOpen call, made from setView, hides the grid and leaves
     * isOpen false. The next tap on the title then shows the grid again.
     */
    private boolean isOpen = true;
    /**
     * When true, the search icon, the tappable title and the category grid are set up. When false,
     * the title shows categoryName and search is hidden.
     */
    private boolean isCategory = false;
    /**
     * Backing list handed to the grid adapter. It is refilled in place, so the adapter keeps its
     * reference to this list.
     */
    private List<CategoryDO> mData = new ArrayList<CategoryDO>();
    @ViewInject(R.id.grid_view)
    RecyclerView grid_view;
    private BaseRecyclerViewAdapter<CategoryDO> mGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_category);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewUtils.inject(this);
        this.context=this;
        // The fragment saved under "categoryFragment" in onSaveInstanceState is looked up again
        // here, which lets getBundle skip creating a second one for the original intent.
        if(savedInstanceState != null) {
            this.categoryFragment = (CategoryBaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "categoryFragment");
        }
        // Reads the extras and builds the view and, unless one was restored, the fragment, so
        // ViewUtils.inject must have run first or the injected views would still be null.
        getBundle(getIntent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Make sure to call the super method so that the states of our views are saved
        List<Fragment> addedFragment = getSupportFragmentManager().getFragments();
        // putFragment only accepts a fragment the manager currently holds, so a fragment that was
        // never added or has been removed is not saved.
        if(addedFragment.contains(this.categoryFragment))
            getSupportFragmentManager().putFragment(outState, "categoryFragment", this.categoryFragment);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // An intent delivered to the running instance rebuilds the screen with its extras,
        // replacing the existing fragment.
        getBundle(intent);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key to default handling.
        return false;
    }

    @Override
    public int getPanelID() {
        return 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_filter:
                Bundle bundle = new Bundle();
                bundle.putSerializable("category",mCategoryDO);
                PanelManage.getInstance().PushView(3, bundle);
                break;
            case R.id.top_img_back:
                PanelManage.getInstance().PopView(null);
                break;
            case R.id.top_img_search:
                PanelManage.getInstance().PushView(13,null);
                break;
            // The title only has this listener in category mode, so this case is reached only when
            // isCategory is true.
            case R.id.tv_tite:
                setGridOpen();
                break;
        }
    }

    /**
     * With no extras at all, nothing is set up: no listeners, title or fragment. A key missing
     * from a later intent keeps the value from an earlier one, because fields are only overwritten
     * when their key is present.
     */
    private void getBundle(Intent intent) {
        Bundle bd = intent.getExtras();
        if (bd != null) {
            if (bd.containsKey("isCategory")){
                isCategory = bd.getBoolean("isCategory");
            }
            if (bd.containsKey("category")){
                mCategoryDO=(CategoryDO)bd.getSerializable("category");
            }
            if(bd.containsKey("categoryCode")){
                categoryCode=bd.getString("categoryCode");
                categoryName=bd.getString("categoryName");
            }
            setView();
            // A fragment restored with the activity is kept; a new intent always builds its own.
            if (this.categoryFragment == null || intent != getIntent()) {
                setFragment();
            }
        }

    }

    /**
     * Runs on every getBundle call, so listeners, the layout manager and the adapter are assigned
     * again each time.
     */
    private void setView() {
        top_img_back.setOnClickListener(this);
        if (isCategory) {
            top_img_search.setOnClickListener(this);
            tv_tite.setOnClickListener(this);
            grid_view.setLayoutManager(new GridLayoutManager(this,4));
            tv_tite.setText(mCategoryDO.name);
            // Entries of type "zb" are left out of the grid. mData is cleared first, so each call
            // here rebuilds the list.
            mData.clear();
            for (CategoryDO obj : Constants.categoryHomeList) {
                if (!obj.type_name.equals("zb"))
                    mData.add(obj);
            }
            // A new adapter is built over the refilled mData on each call, replacing any earlier
            // one.
            initGridAdapter();
            // The result depends on isOpen. On the first build it hides the grid. If a later
            // intent arrives while isOpen is false, this call shows the grid instead.
            setGridOpen();
        }else {
            tv_tite.setText(categoryName);
            top_img_search.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of four fragment classes from the groups of type_name codes. List and fashion
     * fragments get the whole CategoryDO, the two program fragments get only cid, and with no
     * CategoryDO, categoryCode is used.
     */
    private void setFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if(mCategoryDO!=null) {
            if (mCategoryDO.type_name.equals("dsj")||mCategoryDO.type_name.equals("dy") ||mCategoryDO.type_name.equals("zy") ||
                    mCategoryDO.type_name.equals("dm") || mCategoryDO.type_name.equals("xw") ||mCategoryDO.type_name.equals("yx") ||mCategoryDO.type_name.equals("ty")){
                this.categoryFragment = CategoryListFragment.newInstance(mCategoryDO);
                // Each call replaces the fragment in the frame, so switching categories keeps a
                // single fragment in the container.
                transaction.replace(R.id.category_framelayout, this.categoryFragment);
            }else{
                if(mCategoryDO.type_name.equals("jlp")||mCategoryDO.type_name.equals("jy")||mCategoryDO.type_name.equals("yl")||mCategoryDO.type_name.equals("yy")){
                    this.categoryFragment = CategoryProgramsFragment.newInstance(mCategoryDO.cid);
                    transaction.replace(R.id.category_framelayout, this.categoryFragment);
                }else if(mCategoryDO.type_name.equals("eg")||mCategoryDO.type_name.equals("yc")||mCategoryDO.type_name.equals("mn")||mCategoryDO.type_name.equals("4k")||mCategoryDO.type_name.equals("vr")||mCategoryDO.type_name.equals("3d")){
                    this.categoryFragment = CategoryProgramFragment.newInstance(mCategoryDO.cid);
                    transaction.replace(R.id.category_framelayout, this.categoryFragment);
                }else if(mCategoryDO.type_name.equals("fs")||mCategoryDO.type_name.equals("zb")) {
                    this.categoryFragment = CategoryFashionFragment.newInstance(mCategoryDO);
                    transaction.replace(R.id.category_framelayout, this.categoryFragment);
                }
            }
        }else{
            this.categoryFragment = CategoryProgramsFragment.newInstance(categoryCode);
            transaction.replace(R.id.category_framelayout, this.categoryFragment);
        }
        transaction.show(this.categoryFragment);
        // commit schedules the transaction rather than running it at once, so the new fragment is
        // not yet in the manager when this method returns.
        transaction.commit();
    }

    /**
     * 设置收缩 打开
     */
    private void setGridOpen(){
        Drawable drawable;
        // isOpen true means the grid was last shown: it gets a down arrow and is hidden. Otherwise
        // it gets an up arrow and is shown.
        if (isOpen){
            drawable = getResources().getDrawable(R.drawable.ico_down);
            // setCompoundDrawables draws a drawable with the bounds it already has, so they are
            // set here to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_tite.setCompoundDrawables(null, null, drawable, null);
            hideAnimation();
        }else{
            drawable = getResources().getDrawable(R.drawable.ico_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_tite.setCompoundDrawables(null, null, drawable, null);
            showAnimation();
        }

        // Same as isOpen = !isOpen. After any call, isOpen is true exactly when this call showed
        // the grid.
        isOpen = isOpen ? false : true;
    }

    /**
     * 展开动画
     */
    private void showAnimation(){
        // The Y offset runs from -1.0 to 0.0 of the grid's own height, so the grid slides down
        // from one full height above into place over 200 ms.
        TranslateAnimation showAnimation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(200);
        grid_view.setAnimation(showAnimation);
        grid_view.setVisibility(View.VISIBLE);
    }

    /**
     * 收起动画
     */
    private void hideAnimation(){
        // The reverse of showAnimation: Y goes from 0.0 to -1.0 of its height, so the grid slides
        // up. The visibility is set to GONE immediately after the animation is set.
        TranslateAnimation hiddenAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hiddenAnimation.setDuration(200);
        grid_view.setAnimation(hiddenAnimation);
        grid_view.setVisibility(View.GONE);
    }

    private void initGridAdapter() {
        mGridAdapter = new BaseRecyclerViewAdapter<CategoryDO>(mData, getGridItemListener(), R.layout.item_grid_category) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, CategoryDO model) {
                TextView name = (TextView) viewHolder.get(R.id.tv_name);
                name.setText(mData.get(position).name);
                // Both branches set the selected state, so a recycled item view never keeps the
                // highlight from an earlier position. Only the entry whose cid equals the current
                // category's cid is selected.
                if(model.cid.equals(mCategoryDO.cid)){
                    name.setSelected(true);
                }else{
                    name.setSelected(false);
                }
                ArrayList<Integer> mIds = new ArrayList<Integer>();
                // tv_name is the id the item listener in getGridItemListener switches on.
                mIds.add(R.id.tv_name);
                return mIds;
            }
        };
        grid_view.setAdapter(mGridAdapter);
    }

    public BaseRecyclerViewAdapter.OnItemClick<CategoryDO> getGridItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<CategoryDO>() {
            @Override
            public void onItemClick(View v, int position, CategoryDO item) {
                switch (v.getId()) {
                    case R.id.tv_name:
                        // Tapping the entry that is already current skips the swap and only
                        // collapses the grid. Tapping a different one updates the title, redraws
                        // the highlight and replaces the fragment through setFragment.
                        if (!item.cid.equals(mCategoryDO.cid)){
                            mCategoryDO = item;
                            tv_tite.setText(mCategoryDO.name);
                            mGridAdapter.notifyDataSetChanged();
                            setFragment();
                        }
                        // The grid is visible when one of its items is tapped, so isOpen is true
                        // here and this call hides it. For example, a tap after opening sets
                        // isOpen to false, shows the down arrow and runs hideAnimation.
                        setGridOpen();
                        break;
                }
            }
        };
    }
}
