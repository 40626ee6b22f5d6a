/*
 * Search screen that lists stored search history and server hot words in two-column grids, and
 * runs a keyword search from the keyboard's search key, a tapped grid word or recognized voice
 * text. Every search goes through doSearch, which records the keyword in history and starts a
 * background request. Background replies and voice text all return to the shared Handler, whose
 * handleMessage dispatches them by message code: 801 for hot words, 802 for search results. A
 * non-empty result list shows SearchResultFragment and hides the word panels; an empty or missing
 * one shows the not-found panel instead. History is kept in preferences as a JSON array of up to
 * ten keywords, with at most four shown until the user expands the list.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.ui.components.SearchVoiceView;
import com.nornezo.cu.qinghai.ui.fragemnt.SearchResultFragment;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.JsonParse;
import com.nornezo.cu.qinghai.utils.PreferencesUtils;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;
import com.nornezo.sdk.models.item.Hotword;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Handler.Callback lets background tasks and the voice popup deliver their results to
 * handleMessage on the main thread, through the Handler built in onCreate.
 */
public class SearchActivity extends RootFragmentActivity implements Handler.Callback {

    /**
     * Created in onCreate and handed to every DataTaskUtils task and to the voice popup; onDestroy
     * drops anything still queued on it.
     */
    private Handler handler;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel = null;
    @ViewInject(R.id.img_sound)
    ImageView img_sound = null;
    @ViewInject(R.id.edittext)
    EditText edittext = null;
    @ViewInject(R.id.layout)
    LinearLayout layout = null;
    @ViewInject(R.id.result_layout)
    LinearLayout result_layout = null;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty = null;

    @ViewInject(R.id.more_layout)
    RelativeLayout more_layout = null;
    @ViewInject(R.id.history_layout)
    LinearLayout history_layout = null;
    @ViewInject(R.id.dele_layout)
    LinearLayout dele_layout = null;
    @ViewInject(R.id.listview)
    RecyclerView histoty_listview = null;
    @ViewInject(R.id.tv_history)
    TextView tv_history = null;
    @ViewInject(R.id.img_history)
    ImageView img_history = null;
    @ViewInject(R.id.hot_listview)
    RecyclerView hot_listview = null;
    @ViewInject(R.id.tv_nodata)
    TextView tv_nodata = null;


    //热词结果
    private ArrayList<String> mHotWordList = new ArrayList<String>();
    //搜索结果
    private SearchResultFragment searchResultFragment;
    //历史
    private BaseRecyclerViewAdapter<String> mHistoryGridAdapter;
    //热词
    private BaseRecyclerViewAdapter<String> mHotGridAdapter;

    /**
     * The list the history grid binds to: either the first four stored keywords or all of them,
     * depending on the expand toggle. It is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing the same object.
     */
    private ArrayList<String> mHistoryList = new ArrayList<String>();
    /**
     * Full stored history, oldest first, because addHistory appends at the end and drops index 0.
     * initHistory replaces this reference with the list parsed from preferences.
     */
    private ArrayList<String> mHistoryCopyList = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        handler = new Handler(this);
        // Must follow setContentView so the @ViewInject ids resolve in the inflated layout. It
        // must also precede initView, which uses those fields.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports every key as not handled by this screen.
        return false;
    }

    @Override
    public int getPanelID() {
        return 13;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending message, so a late 801 or 802 reply is not
            // delivered to views after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Hot word reply: the XML is parsed into Hotword items. The first name becomes the
            // input hint, and every name is appended to mHotWordList before the grid is rebuilt.
            // An empty reply or an empty parsed list leaves the hot word area unchanged.
            case 801:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    ArrayList<Hotword> list = new ArrayList<Hotword>();
                    String result = msg.obj.toString();
                    RequestAndParserXml.parserHotWord(result, list);
                    if (list.size() > 0) {
                        edittext.setHint(list.get(0).getName());
                        for (Hotword obj : list) {
                            mHotWordList.add(obj.getName());
                        }
                        initHotGridAdapter();
                    }
                }
                break;
            // Search reply: the XML is parsed into a ContentListBean. Any content shows the result
            // fragment, while an empty list or an empty reply shows result_layout in place of the
            // history section.
            case 802:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(msg.obj.toString());
                    if (contentListBean != null) {
                        List<Content> contentList = contentListBean.getContentList();
                        if (contentList.size() > 0) {
                            // setResultFragment reads the keyword from the input box when the
                            // reply arrives, not from the request that produced it.
                            setResultFragment();
                            result_layout.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        } else {//搜索结果为空
                            layout.setVisibility(View.VISIBLE);
                            history_layout.setVisibility(View.GONE);
                            result_layout.setVisibility(View.VISIBLE);
                        }
                    } else {//搜索结果为空
                        layout.setVisibility(View.VISIBLE);
                        history_layout.setVisibility(View.GONE);
                        result_layout.setVisibility(View.VISIBLE);
                    }
                } else {//搜索结果为空
                    layout.setVisibility(View.VISIBLE);
                    history_layout.setVisibility(View.GONE);
                    result_layout.setVisibility(View.VISIBLE);
                }
                break;
            // This code carries recognized text from the voice popup, which gets this handler; the
            // text is shown in the box and searched like typed input.
            case Constants.TRANSFER_KEYWORD_FROM_RECORDING_VIEW:
                edittext.setText(msg.obj.toString());
                doSearch(msg.obj.toString());
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = edittext.getText().toString().trim();
                if (!TextUtils.isEmpty(keywords)) {
                }
            }
        });

        // Shows a search key on the soft keyboard, which delivers IME_ACTION_SEARCH to the
        // listener below.
        edittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 设置搜索软键盘监听
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // A search or done action, or a hardware Enter key (which only comes with a
                // non-null event), triggers a search. The keyboard is hidden first. Blank text
                // only shows a toast, but the action is still consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                    String tagName = edittext.getText().toString().trim();
                    if (!TextUtils.isEmpty(tagName)) {
                        doSearch(tagName);
                    } else {
                        ShowMessage.TostMsg("请输入内容");
                    }
                    ret = true;
                }
                return ret;
            }
        });

        //历史记录
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the full history and the first four entries. Example: with 7
                // stored and 4 shown, a tap shows all 7 and flips the label and arrow; the next
                // tap finds 7 not greater than 7 and collapses back to 4.
                if (mHistoryCopyList.size() > mHistoryList.size()) {
                    mHistoryList.clear();
                    mHistoryList.addAll(mHistoryCopyList);
                    mHistoryGridAdapter.notifyDataSetChanged();
                    tv_history.setText("已无更多数据");
                    img_history.setImageResource(R.drawable.ico_up);
                } else {
                    mHistoryList.clear();
                    // The size check keeps this loop from failing when fewer than four keywords
                    // are stored.
                    for (int i = 0; i < 4; i++) {
                        if (mHistoryCopyList.size() > i)
                            mHistoryList.add(mHistoryCopyList.get(i));
                    }
                    mHistoryGridAdapter.notifyDataSetChanged();
                    tv_history.setText("更多搜索记录");
                    img_history.setImageResource(R.drawable.ico_down);
                }
            }
        });
        //语音
        img_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives this handler so recognized speech comes back to
                // handleMessage.
                SearchVoiceView.showPopupWindow(SearchActivity.this, handler);
            }
        });
        //删除
        dele_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored and the in-memory history are both cleared, so the next search
                // starts a new history.
                PreferencesUtils.clear("searchhistory");
                mHistoryCopyList.clear();
                mHistoryList.clear();
                // The grid is hidden rather than refreshed; its list object is already empty.
                histoty_listview.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                more_layout.setVisibility(View.GONE);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });
        // History is loaded from preferences before the hot word request is sent.
        initHistory();
        requestHotword();
    }

    private void initHistory() {
        // Reads the JSON array saved by addHistory from the "keyword" entry of the "searchhistory"
        // store.
        String json = PreferencesUtils.getString("searchhistory", "keyword", "");
        mHistoryCopyList = (ArrayList<String>) JsonParse.getInstance().parseList(json, String.class);
        // With no stored keywords, only the no-data label stays visible and the grid and more row
        // are hidden. Otherwise the first four entries are copied into the bound list and the grid
        // is built or refreshed.
        if (mHistoryCopyList != null && mHistoryCopyList.size() > 0) {
            mHistoryList.clear();
            for (int i = 0; i < 4; i++) {
                if (mHistoryCopyList.size() > i)
                    mHistoryList.add(mHistoryCopyList.get(i));
            }
            history_layout.setVisibility(View.VISIBLE);
            histoty_listview.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
            initHistoryGridAdapter();
        } else {
            histoty_listview.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            more_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a searched keyword unless an equal string, compared case-sensitively, is already in
     * the history. A duplicate skips saving and leaves the grid as it is.
     */
    private void addHistory(String keyword) {
        boolean isContain = false;
        for (String item : mHistoryCopyList) {
            if (keyword.equals(item)) {
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            mHistoryCopyList.add(keyword);
            // Caps the history at ten entries. Example: with 10 stored, adding an 11th makes the
            // size 11, and remove(0) drops the oldest to return to 10.
            if (mHistoryCopyList.size() > 10) {
                mHistoryCopyList.remove(0);
            }
            String json = JsonParse.getInstance().listToJsonArray(mHistoryCopyList);
            PreferencesUtils.saveValue("searchhistory", "keyword", json);
            // Reloading from preferences rebuilds both lists from the saved JSON, so the grid
            // returns to its collapsed four-entry view.
            initHistory();
        }
    }

    /**
     * 历史记录初始化
     */
    private void initHistoryGridAdapter() {
        // The adapter is created only on the first non-empty load; later loads just notify it,
        // because it stays bound to the same mHistoryList object. Auto-measure lets the grid size
        // itself to its rows.
        if (mHistoryGridAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setAutoMeasureEnabled(true);
            histoty_listview.setLayoutManager(gridLayoutManager);
            mHistoryGridAdapter = new BaseRecyclerViewAdapter<String>(mHistoryList, getGridItemListener(), R.layout.item_search) {
                @Override
                public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position, String model) {
                    ImageView img_dot = (ImageView) viewHolder.get(R.id.img_dot);
                    TextView tv_word = (TextView) viewHolder.get(R.id.tv_word);
                    img_dot.setVisibility(View.GONE);
                    tv_word.setText(model);
                    ArrayList<Integer> mIds = new ArrayList<Integer>();
                    mIds.add(R.id.tv_word);
                    return mIds;
                }
            };
            histoty_listview.setAdapter(mHistoryGridAdapter);
        } else {
            mHistoryGridAdapter.notifyDataSetChanged();
        }
        // The more row appears only when stored history exceeds what is shown. Example: 6 stored
        // and 4 shown shows it with the more label; 3 stored hides it.
        if (mHistoryCopyList.size() > mHistoryList.size()) {
            tv_history.setText("更多搜索记录");
            img_history.setImageResource(R.drawable.ico_down);
            more_layout.setVisibility(View.VISIBLE);
        } else {
            more_layout.setVisibility(View.GONE);
        }
    }


    /**
     * 热词初始化
     */
    private void initHotGridAdapter() {
        // Unlike the history grid, the layout manager and adapter are recreated on every call,
        // each bound to mHotWordList.
        hot_listview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mHotGridAdapter = new BaseRecyclerViewAdapter<String>(mHotWordList, getGridItemListener(), R.layout.item_search) {

            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position, String model) {
                ImageView img_dot = (ImageView) viewHolder.get(R.id.img_dot);
                TextView tv_word = (TextView) viewHolder.get(R.id.tv_word);
                img_dot.setVisibility(View.VISIBLE);
                tv_word.setText(model);
                ArrayList<Integer> mIds = new ArrayList<Integer>();
                mIds.add(R.id.tv_word);
                return mIds;
            }
        };
        hot_listview.setAdapter(mHotGridAdapter);
    }

    /**
     * Shared by both grids: tapping a word puts it into the input box and searches it, just like
     * typed input.
     */
    private BaseRecyclerViewAdapter.OnItemClick<String> getGridItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<String>() {
            @Override
            public void onItemClick(View v, int position, String item) {
                edittext.setText(item);
                doSearch(item);
            }
        };
    }

    /**
     * 执行搜索
     *
     * @param keyWord
     */
    private void doSearch(String keyWord) {
        // The trimmed keyword is used for everything that follows. The not-found text is prepared
        // before the request, so it is ready if the reply holds no content.
        final String s = keyWord.trim();
        tv_empty.setText("找不到“" + s + "”的相关视频");
        MobclickAgent.onUserSearch(this, s);
        // Recording history before sending the request means even a search with no results is
        // kept.
        addHistory(s);
        // The reply is delivered to handler under code 802 and handled in handleMessage.
        String request = RequestAndParserXml.requestSearch(s, "", "1", "1");
        DataTaskUtils task = new DataTaskUtils(handler, request, 802);
        AsyncTaskUtil.startTaskWithString(task);
    }

    private void setResultFragment() {
        // The first result creates the fragment with the keyword and adds it to
        // result_framelayout. Later results reuse that same instance through reFreshData, so only
        // one is ever added.
        String keyWord = edittext.getText().toString().trim();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (searchResultFragment == null) {
            searchResultFragment = SearchResultFragment.newInstance(keyWord);
            transaction.add(R.id.result_framelayout, searchResultFragment);
        } else {
            searchResultFragment.reFreshData(keyWord);
        }
        transaction.show(searchResultFragment);
        transaction.commit();
    }


    /**
     * 请求热词
     */
    private void requestHotword() {
        String request = RequestAndParserXml.requestHotword("10");
        // The hot word reply arrives at handler under code 801.
        DataTaskUtils task = new DataTaskUtils(handler, request, 801);
        AsyncTaskUtil.startTaskWithString(task);
    }
}
