package com.nornezo.cu.qinghai.ui.fragemnt;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.HomeDO;
import com.nornezo.cu.qinghai.ui.components.SwipeRefreshLayout;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a category page from a chain of recommendation requests. Each reply arrives as a Message
 * whose what code names the step, and whose handling issues the request for the next step.
 */
public class CategoryListFragment extends CategoryBaseFragment implements Handler.Callback {

    /**
     * Sections in display order, one HomeDO per section. Only the first step of each chain clears
     * it, so every later step of the same chain appends to what the earlier steps left.
     */
    private List<HomeDO> mDatas = new ArrayList<>();

    @ViewInject(R.id.data_framelayout)
    FrameLayout data_framelayout;

    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout mRefreshlayout;

    // Each reply is stored as one HomeDO section and requests the next block;
    // the last reply of a chain shows the data and builds the matching adapter.
    @Override
    public boolean handleMessage(Message msg) {
        // A code with no case here falls through and does nothing. That includes 14, 19, 22 and
        // 210, which no step requests, so a chain stays linked only through the codes passed to
        // requestRecommend.
        switch (msg.what) {
            case 4:
                // This starts a new page load, so sections from a previous load or refresh are
                // dropped before the first section is added.
                if (mDatas.size() > 0) mDatas.clear();

                // A null or empty reply adds no section but still moves on to the next request, so
                // one failed block leaves a gap instead of stopping the page.
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    // An empty parsed list adds nothing, so section types can be missing from
                    // mDatas. Adapters must not assume every type is present.
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 0;
                        homeDO.contentList.addAll(mContents);
                        mDatas.add(homeDO);
                    }
                }
                // The reply to this request is handled as code 5, which adds the type 1 section.
                requestRecommend("1001456", "2", "", 5);
                break;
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
            case 7:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 3;
                        // An advertising section keeps only the first item of the reply. Any
                        // further items in this reply are discarded.
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                // Code 8 fills the list of the type 3 section created here, so it must run after
                // this step.
                requestRecommend("1001471", "4", "", 8);
                break;
            case 8:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        // Merges into the type 3 section from the previous step, so one section
                        // holds the single advContent plus this list.
                        HomeDO homeDO = null;
                        for (HomeDO obj : mDatas) {
                            if (obj.type == 3) {
                                homeDO = obj;
                                break;
                            }
                        }

                        // The previous step returned nothing, so a new type 3 section is made with
                        // only a content list and no advContent.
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
                // Code 9 starts the next advert and list pair, for type 4.
                requestRecommend("1001459", "1", "", 9);
                break;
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
                // Codes 11 through 28 repeat the pattern. A single-item advert step (types 6, 8,
                // 10, 11, 12, 13) is followed by a step that merges its list into that same type.
                requestRecommend("1001433", "4", "", 11);
                break;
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
                // This skips code 14. The reply is handled by 15.
                requestRecommend("1001386", "10", "", 15);
                break;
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
                // This skips code 19. The reply is handled by 20.
                requestRecommend("1001466", "1", "", 20);
                break;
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
                // This skips code 22. The reply is handled by 23.
                requestRecommend("1001468", "1", "", 23);
                break;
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
                // Last request of the first chain. Its reply, code 28, finishes the page.
                requestRecommend("1001378", "4", "", 28);
                break;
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
                // Final step of the chain. An empty page hides the data frame and builds no
                // adapter.
                if (mDatas.size() == 0) {
                    data_framelayout.setVisibility(View.GONE);
                } else {
                    data_framelayout.setVisibility(View.VISIBLE);
                    // Filtering runs before both caches are written, so the caches hold the
                    // filtered sections that the adapter shows.
                    filterData();
                    setMemCache();
                    setDiskCache();
                    // Each chain builds its own adapter over the same mDatas. This one is used
                    // only for the chain that starts at 4.
                    initAdapter();
                }
                // Runs on both the empty and the filled branch, so the refresh spinner and load
                // dialog always close once the final reply arrives.
                mRefreshlayout.setRefreshing(false);
                hideLoadDialog();
                break;
            // Second chain. It clears and restarts like code 4 and ends at 110 with
            // initSeriesAdapter. Every step here only appends a new section, with no merging.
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
                // The third argument is passed through unchanged. Only this step and the same ID
                // at 740 pass a non-empty value in this form.
                requestRecommend("1001333", "6", "内地", 105);
                break;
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
                // Same final handling as code 28, but it builds the series adapter.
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
            // Third chain, ending at 213 with initMoveAdapter. It mixes plain sections with advert
            // and merge pairs for types 5, 6 and 8.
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
                // The same ID "1001345" is requested twice, here and at 773, with different third
                // arguments. The two replies feed separate steps.
                requestRecommend("1001345", "6", "内地", 205);
                break;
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
            case 206:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        // Single-item advert for type 5. Code 207 merges its list into this
                        // section.
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                // Its reply is merged into the type 5 section created by code 206, not added as a
                // new section.
                requestRecommend("1001345", "6", "欧美", 207);
                break;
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
                // This skips code 210. The reply is handled by 211.
                requestRecommend("1001347", "4", "", 211);
                break;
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
                // Final step of the third chain. It closes the refresh state just as the other
                // chains do.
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
            // Fourth chain, ending at 309 with initVarietyAdapter. It appends sections of types 0
            // through 8 in order.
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
                // "1001433" is also requested in the first chain, at code 10. Here its reply
                // becomes type 2 of this chain.
                requestRecommend("1001433", "4", "", 304);
                break;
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
            // Fifth chain, ending at 410 with initChildrenAdapter.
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
                // "1001386" with count "10" is also requested in the first chain, at code 13.
                requestRecommend("1001386", "10", "", 403);
                break;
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
            case 406:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    String contentListBeanXml = msg.obj.toString();

                    ContentListBean contentListBean = new ContentListBean();
                    contentListBean.toXml(contentListBeanXml);
                    List<Content> mContents = contentListBean.getContentList();
                    if (mContents.size() > 0) {
                        HomeDO homeDO = new HomeDO();
                        homeDO.type = 5;
                        // Single-item advert for type 5. Code 407 merges its list into this
                        // section.
                        homeDO.advContent = mContents.get(0);

                        mDatas.add(homeDO);
                    }
                }
                // The ID "1001385" is requested three times, at 406, 407 and 408, with different
                // counts and third arguments. Each reply goes to its own step.
                requestRecommend("1001385", "4", "韩日", 407);
                break;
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
            // Sixth chain, ending at 510 with initNewAdapter. Every step appends a plain section,
            // types 0 through 9.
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
            // Seventh chain, run in the order 601, 602, 603, 605, 604, 606, and ending with
            // initGameAdapter.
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
                // This jumps to 605, which appends type 3. Code 604 then appends type 4, so the
                // sections still land in type order 0 to 5.
                requestRecommend("1001396", "4", "", 605);
                break;
            // Reached from 605, not from 603. It must run after 605 for type 4 to follow type 3 in
            // mDatas.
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
                // Goes back to code 604, which is the next step of this chain.
                requestRecommend("1001401", "4", "", 604);
                break;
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
            // Eighth chain, run in the order 701, 702, 706, 703, 704, 705, and ending with
            // initSpotrAdapter.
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
                // This jumps to 706, which supplies type 2 before 703 adds type 3.
                requestRecommend("1001377", "4", "", 706);
                break;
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
                // Final step of the eighth chain, even though code 706 comes later in this switch.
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
            // Reached from 702. It appends type 2 and then returns to 703, so the order of the
            // cases in this switch is not the order the chain runs.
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
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
