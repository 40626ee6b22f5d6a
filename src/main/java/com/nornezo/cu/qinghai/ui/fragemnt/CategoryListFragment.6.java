package com.nornezo.cu.qinghai.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.BaseRecyclerViewAdapter;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.TimeTools;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.Schedule;

import java.util.ArrayList;

public class CategoryListFragment extends CategoryBaseFragment implements android.os.Handler.Callback {

    private CategoryDO mCategoryDO;
    private Handler handler;

    /**
     * Shows the contents as a vertical list of live rows, each filled with the programme currently
     * on air.
     */
    private void showRecyclerView_To1V(RecyclerView recyclerView, HomeDO model, String parent_folder_code) {
        // With a null or empty list no layout manager or adapter is set, so the RecyclerView keeps
        // whatever it showed before.
        if (model.contentList != null && model.contentList.size() != 0) {
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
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
                    // The three codes are preference arguments to Tools.getImageUrl. When it finds
                    // nothing, the content thumbnail is used instead.
                    ImageFile imageFile = Tools.getImageUrl(model.getImage_files(), "8", "7", "3");
                    if (imageFile != null) {
                        img_ico1.setImageURI(Uri.parse(imageFile.getUrl()));
                    } else {
                        img_ico1.setImageURI(Uri.parse(model.getThumbnail()));
                    }
                    tv_title1.setText(model.getName());
                    // The parsed date value plus one is passed as the time argument of the channel
                    // request.
                    long time = Integer.parseInt(TimeTools.getDateLong(System.currentTimeMillis())) + 1;
                    String request = RequestAndParserXml.requestChannel(model.getTags(), null, String.valueOf(time));
                    // A new request is started on every bind, so scrolling back to a row fetches
                    // its schedule again.
                    DataTaskUtils task = new DataTaskUtils(handler, request, 29);
                    task.setOnRequestSuccessListener(new DataTaskUtils.OnRequestSuccessListener() {
                        @Override
                        public void onSuccess(String result) {
                            ArrayList<Schedule> schedules = new ArrayList<>();
                            RequestAndParserXml.parserSchedualXml(result, schedules);
                            if (!schedules.isEmpty()) {
                                int size = schedules.size();
                                // current time as HHmmss, comparable with the schedule begin times
                                String currentTimeInString = TimeTools.getTimeStr(System.currentTimeMillis())
                                        .replace(":", "") + "00";
                                int currentPlayIndex = 0;
                                for (int i = 0; i < size; i++) {
                                    String startTime = schedules.get(i).getBegin_time();
                                    // If no earlier slot brackets the current time, the loop
                                    // reaches the last entry and picks it. That includes times
                                    // before the first begin time, so the last schedule of the
                                    // list is shown rather than the first.
                                    if (i == size - 1) {
                                        currentPlayIndex = size - 1;
                                    } else {
                                        String nextTime = schedules.get(i + 1).getBegin_time();
                                        // Begin times are compared as strings, which orders them
                                        // correctly only while both sides are fixed-width
                                        // zero-padded HHmmss. This picks the first slot whose
                                        // start is at or before now and whose next start is at or
                                        // after now. For begins 080000, 120000, 180000 and now
                                        // 130500, the pick is index 1.
                                        if (currentTimeInString.compareTo(startTime) >= 0
                                                && nextTime.compareTo(currentTimeInString) >= 0) {
                                            currentPlayIndex = i;
                                            break;
                                        }
                                    }
                                }
                                Schedule schedule = schedules.get(currentPlayIndex);
                                // The begin time needs at least four characters for the substrings
                                // below. "083000" shows as "08:30".
                                String beginTime = schedule.getBegin_time();
                                String hours = beginTime.substring(0, 2);
                                String minute = beginTime.substring(2, 4);
                                tv_name1.setText(schedule.getName());
                                tv_time1.setText(hours + ":" + minute);
                                // The click tag is attached only once the schedule request
                                // returns, on both the found and empty paths. Until then the item
                                // listener sees no ObjTag and ignores clicks on this row.
                                ObjTag tag = new ObjTag();
                                tag.obj1 = parent_folder_code;
                                layout1.setTag(tag);
                                return;
                            }
                            // An empty or unparsable schedule clears both labels, so a recycled
                            // row does not keep the previous channel's programme.
                            tv_name1.setText("");
                            tv_time1.setText("");
                            ObjTag tag = new ObjTag();
                            tag.obj1 = parent_folder_code;
                            layout1.setTag(tag);
                        }
                    });
                    AsyncTaskUtil.startTaskWithString(task);
                    ArrayList<Integer> mIds = new ArrayList<>();
                    mIds.add(Integer.valueOf(R.id.layout1));
                    return mIds;
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows the contents in a three-column grid of vertical posters. Unlike the list variant there
     * is no empty check, so model.contentList is passed to the adapter as is.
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
                // Every poster carries the folder code in its tag, which is what the click
                // listener forwards.
                ObjTag tag = new ObjTag();
                tag.obj1 = parent_folder_code;
                img_ico.setTag(tag);
                TextView tv_series = (TextView) viewHolder.get(R.id.tv_series);
                TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
                // Series show "共N集" when fully updated, otherwise "updated/total". Both counts
                // come back as objects and are compared with equals, so getItems must not be null
                // for this type.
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
                // If no image matches these codes the view is not touched.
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
     * Shows the contents in a two-column grid of horizontal images. isShowViewpoints chooses
     * between a one-line title plus a viewpoint line, and a two-line title with no second line.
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
                // The title's line count is set on both branches, because recycled holders may
                // come from either mode.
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
     * The listener acts only on views whose tag is an ObjTag. Taps on untagged views are dropped
     * without any action.
     */
    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        return (new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {
                if (v.getTag() instanceof ObjTag) {
                    ObjTag tag = (ObjTag) v.getTag();
                    // position comes from tag.obj2. Nothing in this file assigns obj2, so it keeps
                    // its default of "".
                    doItemClick(tag.obj1, tag.obj2, item);
                }
            }
        });
    }

    /**
     * The activity flag is checked first and wins over the content type. Only non-activity items
     * are routed as live or other. getType must not be null here.
     */
    private void doItemClick(String parent_folder_code, String position, Content content) {

        if ("1".equals(content.getActivity())) {
            doActivityClick(content);
        } else {
            if (content.getType().equals("直播")) {
                // Live items always use the fixed live code here, whatever folder they came from.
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
        PanelManage.getInstance().PushView(21, bd);
    }

    private void doLiveClick(String parent_folder_code, String parent_live_code, Content content) {
        Bundle bd = new Bundle();
        bd.putString("parent_live_code", parent_live_code);
        bd.putSerializable("content", content);
        // Constants.PLAYER selects between two player views. Both receive the same bundle.
        if (com.nornezo.cu.qinghai.sys.Constants.PLAYER == 0) {
            PanelManage.getInstance().PushView(22, bd);
        } else {
            PanelManage.getInstance().PushView(4, bd);
        }
    }

    private void doOtherClick(String parent_folder_code, String position, Content content) {
        Bundle bd = new Bundle();
        bd.putString("position", position);
        bd.putSerializable("content", content);
        if (com.nornezo.cu.qinghai.sys.Constants.PLAYER == 0) {
            PanelManage.getInstance().PushView(22, bd);
        } else {
            PanelManage.getInstance().PushView(4, bd);
        }
    }

    /**
     * The tag attached to clickable views. Both fields default to "", never null, so the click
     * path can forward them without checks.
     */
    class ObjTag {
        public String obj1 = "";
        public String obj2 = "";

    }

    /**
     * Dispatches the "more" action on the category's type_name. Any other value does nothing.
     * type_name must not be null.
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
     * Known folder codes open a category page (view 3) or a folder list (view 12). Any other code
     * falls through to view 2 with the code itself.
     */
    private void doJXMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1001471")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", Constants.getCategory("", "", "dsj"));
            PanelManage.getInstance().PushView(3, bundle);
        } else if (parent_folder_code.equals("1001460")) {
            CategoryDO categoryDO = Constants.getCategory("", "", "zy");
            Bundle bd = new Bundle();
            bd.putString("categoryCode", categoryDO.cid);
            bd.putString("categoryName", categoryDO.name);
            // isSecond is set per folder. Copy its value exactly when adding a branch rather than
            // assuming a default.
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
            // This is the only branch that also names the current folder, on top of the category
            // taken from Constants.
            bd.putString("curFolderCode", "1001378");
            PanelManage.getInstance().PushView(12, bd);
        } else {
            Bundle bd = new Bundle();
            bd.putSerializable("categoryCode", parent_folder_code);
            PanelManage.getInstance().PushView(2, bd);
        }
    }

    /**
     * Same pattern for this category type. Some branches preset a filter or area on the category
     * page, and unknown codes go to view 2.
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
     * Same pattern for films. The ad folder code matters only for folder 1001345.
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

}
