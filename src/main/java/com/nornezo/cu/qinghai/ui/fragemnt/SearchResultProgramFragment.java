/*
 * Shows paged search results for the keyword and type given to newInstance, inside a swipe layout
 * that supports both pull-to-refresh and load-more. Each request goes through requestData, which
 * runs a DataTaskUtils task in the background. The reply comes back on the handler as message 803,
 * and handleMessage parses it into a ContentListBean, then replaces or appends mData and updates
 * the adapter. The fields page, isLoadMore, mData and mAdapter are shared by the refresh,
 * load-more, empty-view and reFreshData paths, and each of these sets page before calling
 * requestData.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class SearchResultProgramFragment extends BaseFragment implements Handler.Callback{

    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout ;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView ;
    @ViewInject(R.id.emptyview)
    EmptyView  empty_view = null ;
    private Context mContext ;
    private Handler handler;

    /**
     * 1-based page sent with each request. Load-more raises it before requesting, and an empty
     * reply for a later page lowers it back.
     */
    private int page =1 ;
    /**
     * Recomputed after each non-empty reply as mData.size() < clb.getItems(). For example, 28 rows
     * held against 30 reported gives true, and once the last 2 rows arrive it becomes false.
     */
    private boolean isLoadMore = true ;
    private BaseRecyclerViewAdapter<Content> mAdapter  ;
    /**
     * The same list is handed to whichever adapter gets built, so rows change through notify calls
     * rather than by swapping lists.
     */
    private List<Content> mData = new ArrayList<>() ;
    private String keyWord = "" ;
    private String type="" ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_wiperefreshlayout, null);
        ViewUtils.inject(this, view) ;
        // Created on the UI thread before onActivityCreated issues the first request, because
        // requestData hands this handler to the background task and replies are then handled on
        // that thread.
        handler = new Handler(this) ;
        mContext = getActivity() ;
        initView();
        return view ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState) ;
        if(getArguments()!=null){
            keyWord = getArguments().getString("keyWord");
            type = getArguments().getString("type");

            requestData();
        }
    }
    /**
     * 请求接口
     */
    private void requestData() {
        // page is sent as a string, so callers must set it first: 1 for a fresh search, or the
        // incremented value for load-more.
        String request = RequestAndParserXml.requestSearch(keyWord,type,String.valueOf(page),"14") ;
        // The task reports back through handler with code 803, which is the only case
        // handleMessage acts on.
        DataTaskUtils task = new DataTaskUtils(handler, request, 803);
        AsyncTaskUtil.startTaskWithString(task);
    }


    /**
     * 清除Handler遗留任务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 803:
                // Both the pull spinner and the load-more footer are stopped on every 803 reply,
                // whether or not it carries data.
                hideLoadDialog();
                mRefreshlayout.setRefreshing(false);
                mRefreshlayout.setLoading(false);
                // A null or empty reply counts as failure. On page 1 the list is hidden; on later
                // pages page is stepped back, so the next load-more asks for the same page again.
                if (msg.obj!=null&&!TextUtils.isEmpty(msg.obj.toString())) {
                    String result2 = msg.obj.toString();
                    ContentListBean clb = new ContentListBean();
                    clb.toXml(result2);
                    List<Content> lgs = clb.getContentList();
                    // Page 1 replaces the data. An empty first page hides the list and leaves
                    // mData and the adapter untouched.
                    if(page==1){
                        if(lgs.size()>0) {
                            mData.clear();
                            mData.addAll(lgs);
                            mRefreshlayout.setVisibility(View.VISIBLE);
                            // An empty type uses the mixed two-layout adapter, "2" or "4" the
                            // series layout, and any other value the single-row layout. Each init
                            // method only builds while mAdapter is null, so later replies reuse
                            // the first adapter and just call notifyDataSetChanged.
                            if(TextUtils.isEmpty(type)){
                                initAdapter();
                            }else if("2".equals(type)||"4".equals(type)){
                                initSeriesAdapter();
                            }else{
                                initMoveAdapter();
                            }
                            isLoadMore = mData.size() < clb.getItems() ;
                        }else{
                            mRefreshlayout.setVisibility(View.GONE);
                        }
                    }else{
                        if(lgs.size()>0) {
                            // Later pages append. With 20 rows held and 10 new ones, start is 20
                            // and size is 10, so only rows 20 to 29 are inserted. An empty later
                            // page changes nothing, and isLoadMore keeps its value.
                            int start = mData.size();
                            int size = lgs.size();
                            mData.addAll(lgs);
                            mAdapter.notifyItemRangeInserted(start, size);
                            isLoadMore = mData.size() < clb.getItems() ;
                        }
                    }
                }else{
                    if(page==1){
                        mRefreshlayout.setVisibility(View.GONE);
                    }else{
                        page-- ;
                    }
                }

                break;

        }
        return false;
    }

    private void initView(){

        // Tapping the empty view shows the load dialog and starts over from page 1; handleMessage
        // hides the dialog when the reply arrives.
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadDialog();
                page = 1 ;
                requestData();
            }
        });

        mRefreshlayout.setColor(android.R.color.holo_blue_dark, android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops replies already queued on the handler but not yet handled, so an earlier
                // page's reply is not merged after page is reset to 1.
                handler.removeCallbacksAndMessages(null);
                page = 1;
                requestData();
            }
        }) ;

        mRefreshlayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Fetches only while isLoadMore is true. Otherwise the footer is closed at once,
                // since no reply will come to close it.
                if(isLoadMore) {
                    page++;
                    requestData();
                }else{
                    mRefreshlayout.setLoading(false);
                }
            }
        }) ;
        //设置刷新模式
        mRefreshlayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        //设置加载模式
        mRefreshlayout.setLoadNoFull(false);
        //第一次进入刷新
        mRefreshlayout.setRefreshing(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //刷新过程中禁止点击和滑动
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while refreshing consumes the touch, so RecyclerView gets no
                // scroll or click until a reply stops the refresh.
                return mRefreshlayout.isRefreshing();
            }
        });
    }



    /**
     * Used when type is empty. Each row's layout follows getMultiDataViewType, and bindDataToView
     * switches on the same view type.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The series layout is listed first and the movie layout second. Case 0 below reads
            // the series-only views tv_type, tv_time and tv_attr, while case 1 reads only the name
            // and the image.
            ArrayList<Integer> mLayoutList = new ArrayList<>();
            mLayoutList.add(R.layout.item_search_series);
            mLayoutList.add(R.layout.item_search_move);
            mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(), mLayoutList) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
                    ArrayList<Integer> mIds = new ArrayList<>();
                    switch (getItemViewType(position)){
                        case 0:
                            SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                            TextView tv_type = (TextView) viewHolder.get(R.id.tv_type) ;
                            TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
                            TextView tv_attr = (TextView) viewHolder.get(R.id.tv_attr) ;
                            tv_name.setText(model.getName());
                            // Type "2" or "电视剧" is labeled 电视剧. Any other type that reaches case
                            // 0, including "4" and "专题", is labeled 电视专栏档.
                            if(model.getType().equals("2")||model.getType().equals("电视剧")) {
                                tv_type.setText("电视剧");
                            }else{
                                tv_type.setText("电视专栏档");
                            }
                            tv_time.setText("上映时间："+model.getProduced_year());
                            tv_attr.setText("主演："+model.getActors());
                            ImageFile imageFile = Tools.getImageUrl(model.getImage_files() ,"2","3","1") ;
                            if(imageFile!=null) {
                                img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                            }
                            mIds.add(R.id.play_layout) ;
                            break;
                        case 1:
                            SimpleDraweeView img_ico_top = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                            TextView tv_name_top = (TextView) viewHolder.get(R.id.tv_name);
                            tv_name_top.setText(model.getName());

                            ImageFile imageFile_top = Tools.getImageUrl(model.getImage_files() ,"3","2","1") ;
                            if(imageFile_top!=null) {
                                img_ico_top.setImageURI(Uri.parse(imageFile_top.getUrl()));
                            }
                            mIds.add(R.id.root_layout) ;
                            break;
                    }
                    return mIds;
                }

                @Override
                public int getMultiDataViewType(int dataListPostion, Content model) {
                    // The names 电视剧, 电视专栏档 and 专题, plus the codes "2" and "4", map to view type 0;
                    // every other type maps to 1.
                    if(model.getType().equals("电视剧")||model.getType().equals("电视专栏档")||model.getType().equals("专题")||
                            model.getType().equals("2")||model.getType().equals("4")){
                        return 0 ;
                    }else{
                        return 1;
                    }

                }
            };

            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * All three adapters share this listener. A tap opens a panel with the tapped Content and
     * position "1"; Constants.PLAYER picks panel 22 when it is 0, and panel 4 otherwise.
     */
    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        BaseRecyclerViewAdapter.OnItemClick<Content> mListener = new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {

                Bundle bd = new Bundle();
                bd.putSerializable("content", item);
                bd.putString("position","1") ;
                if(Constants.PLAYER==0){
                    PanelManage.getInstance().PushView(22,bd);
                }else{
                    PanelManage.getInstance().PushView(4,bd);
                }
            }
        };
        return mListener;
    }


    /**
     * Used when type is neither empty nor "2"/"4". Each row shows only the name and an image, and
     * root_layout is the id returned to the adapter.
     */
    private void initMoveAdapter() {
        if (mAdapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(), R.layout.item_search_move) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
                    SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                    TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                    tv_name.setText(model.getName());

                    ImageFile imageFile  =  Tools.getImageUrl(model.getImage_files() ,"3","2","1") ;
                    if(imageFile!=null) {
                        img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                    }

                    ArrayList<Integer> mIds = new ArrayList<>();
                    mIds.add(R.id.root_layout) ;
                    return mIds;
                }
            };

            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    //电视剧和专栏档展示图片
    private void initSeriesAdapter() {
        if (mAdapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Series rows bind the name, a type label, the year and the actors. They force the
            // image ratio to 3 / 4 = 0.75, so a 90 px wide image is drawn 120 px high, and return
            // play_layout in the id list.
            mAdapter = new BaseRecyclerViewAdapter<Content>(mData, getItemListener(), R.layout.item_search_series) {

                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int position, Content model) {
                    SimpleDraweeView img_ico = (SimpleDraweeView) viewHolder.get(R.id.img_ico);
                    TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                    TextView tv_type = (TextView) viewHolder.get(R.id.tv_type) ;
                    TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
                    TextView tv_attr = (TextView) viewHolder.get(R.id.tv_attr) ;
                    tv_name.setText(model.getName());
                    if(model.getType().equals("2")||model.getType().equals("电视剧")) {
                        tv_type.setText("电视剧");
                    }else{
                        tv_type.setText("电视专栏档");
                    }
                    tv_time.setText("上映时间："+model.getProduced_year());
                    tv_attr.setText("主演："+model.getActors());
                    //设置长宽比，设置后，展示的宽度，就可以固定
                    img_ico.setAspectRatio(3 / (float) 4);
                    ImageFile imageFile = Tools.getImageUrl(model.getImage_files() ,"2","3","1") ;
                    if(imageFile!=null) {
                        img_ico.setImageURI(Uri.parse(imageFile.getUrl()));
                    }
                    ArrayList<Integer> mIds = new ArrayList<>();
                    mIds.add(R.id.play_layout) ;
                    return mIds;
                }
            };

            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新刷新数据
     * @param keyWord
     */
    public void reFreshData(String keyWord){
        this.keyWord = keyWord ;
        // The list is cleared and the adapter notified before the reply arrives; the
        // reply either refills it and calls notifyDataSetChanged, or hides the list.
        mData.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // page is reset so the request asks for page 1 and handleMessage takes the replace path;
        // type stays as first given.
        page = 1 ;
        requestData();
    }

    /**
     * 获取fragemt实例
     * @return
     */
    public static SearchResultProgramFragment newInstance(String keyWord,String type){
        // The keys keyWord and type must match the ones onActivityCreated reads back.
        SearchResultProgramFragment fragment = new SearchResultProgramFragment() ;
        Bundle args = new Bundle();
        args.putString("keyWord", keyWord);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment ;
    }

}
