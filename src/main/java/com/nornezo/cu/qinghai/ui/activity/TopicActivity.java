/*
 * Loads one topic's detail and shows it in one of three fragment layouts. The Content passed in
 * the launch extras is sent as a background request whose XML response reaches handleMessage
 * through the handler. That method parses the XML into ContentDetail and chooses the fragment
 * based on the topic count and image types. If nothing is usable, the frame is hidden. Tapping the
 * empty view sends the request again.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.fragemnt.TopicHorizontalFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.TopicVerticalFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.TopicsFragment;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.cu.qinghai.utils.StringUtils;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ContentDetail;
import com.nornezo.sdk.models.item.ImageFile;

/**
 * 专题
 * 
 */
public class TopicActivity extends RootFragmentActivity implements Handler.Callback{
	
	private Handler handler;
	private Content content; //栏目数据
	/**
	 * Set on each response and passed to whichever fragment setFragment creates.
	 */
	private ContentDetail contentDetail; //Detail数据
	
	
	@ViewInject(R.id.emptyview)
	EmptyView empty_view = null;
	@ViewInject(R.id.topic_framelayout)
	FrameLayout topic_framelayout = null;

	@Override
	public int getPanelID() {
		return 19;
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏
		// The handler has to exist before getBundle, because getBundle can call requestData right
		// away.
		handler = new Handler(this);
		// Injection has to come before getBundle, which may hide topic_framelayout.
		ViewUtils.inject(this);
		ShareSDK.initSDK(this);
		getBundle();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		if(handler != null) {
			// Drops any queued response so that handleMessage never runs after the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();

	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Does not check msg.what. Any non-empty payload is treated as topic XML, and an empty one
		// hides the frame.
		if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
			String result = msg.obj.toString();
			contentDetail = new ContentDetail();
			contentDetail.toXml(result); //xml转换
			if (contentDetail.getTopic()!=null&&contentDetail.getTopic().size()>0){
				topic_framelayout.setVisibility(View.VISIBLE);
				// Exactly one topic gives the vertical layout if any image file has type "9" and
				// the horizontal layout otherwise; two or more topics give TopicsFragment.
				if (contentDetail.getTopic().size()==1){
					//图片类型 9  竖图评论 图片垂直排放
					boolean flag=false;
					for (int i = 0; i < contentDetail.getImageFiles().size(); i++) {
						ImageFile item=contentDetail.getImageFiles().get(i);
						if (item.getType().equals("9")){
							flag=true;
							break;
						}
					}
					//垂直适配
					if (flag){
						setFragment(0);
					}else{
						setFragment(1);
					}

				}else{
					setFragment(2);

				}
			}else{
				topic_framelayout.setVisibility(View.GONE);
			}
		}else{
			topic_framelayout.setVisibility(View.GONE);
		}
		// Runs on every path, so the loading dialog opened in requestData always closes once a
		// response arrives.
		hideLoadDialog();
		return false;
	}
	
	

	/**
	 * 获取bundle过来的参数，并请求内容数据
	 */
	private void getBundle() {
        // Without a "content" extra no request is sent and the frame is hidden; if there are no
        // extras at all, nothing happens.
        Bundle bd = getIntent().getExtras();
        if(bd != null) {
        	if(bd.containsKey("content")) {
        		content = (Content) bd.getSerializable("content");
        	    requestData();  //请求数据
        	}else{
				topic_framelayout.setVisibility(View.GONE);
			}
        }
    }
	
	
	private void initView(){
		// A retry happens only when content was given at launch.
		empty_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content!=null){
					requestData();
				}

			}
		});

	}

	/**
	 * 自适
	 */
	private void setFragment(int flag) {
		//fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 0 selects TopicVerticalFragment, 1 selects TopicHorizontalFragment, and any other value
		// selects TopicsFragment.
		Fragment f;
		if (flag==0){
			f = TopicVerticalFragment.newInstance(contentDetail);
		}else if (flag==1){
			f = TopicHorizontalFragment.newInstance(contentDetail);
		}else{
			f = TopicsFragment.newInstance(contentDetail);
		}
		// Uses add rather than replace, so each response that reaches this point adds another
		// fragment to the frame.
		transaction.add(R.id.topic_framelayout, f);
		transaction.show(f);
		transaction.commit();
	}
	
	/**
	 * 请求内容详细数据
	 */
	private void requestData(){
		if (content != null) {
			showLoadDialog();
			String folder=content.getFolder_code();
			// A folder code longer than 8 characters is treated as a comma-separated list, and
			// only its first entry is used; for example "12345678,87654321" becomes "12345678".
			if (!TextUtils.isEmpty(folder)&&folder.length()>8){
				folder=StringUtils.splitStringBySymbol(folder, ",")[0];//取第一个编码
			}
			String requestString = RequestAndParserXml.requestContent(content.getCode(),"-1",folder,"-1");
			DataTaskUtils dataTaskUtils = new DataTaskUtils(handler, requestString, 0);
			AsyncTaskUtil.startTaskWithString(dataTaskUtils);
		}
	}

	
	
}
