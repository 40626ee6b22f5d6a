/*
 * Shared lookup keys and helpers for finding service addresses stored in the local database. The
 * String constants are row names passed to DBUtil.queryColumnByName, and the int constants are
 * status codes. The non-final public statics hold process-wide flags and cookie maps that any
 * caller can read or replace. Each lookup helper opens the given DBUtil if it is closed, queries
 * one Column by name, then closes it, so a caller that passes in an open DBUtil gets it back
 * closed.
 */
package com.nornezo.platform.bean;

import android.content.Context;

import com.nornezo.platform.database.DBUtil;

import java.util.Map;

public class InterfaceUrl {

	public static final int GET_RTSP_URL = 10001;
	public static final int NOT_GET_RTSP_URL = 10000;

	public static final String ALI_LOGINCHECK_NAME = "阿里登陆验证";
	public static final String ADVERTISE_NAME = "广告页";
	public static final String LOGIN_NAME = "登陆页";
	public static final String REGISTER_NAME = "注册页";
	//北京联通登录注册接口
	public static final String BEIJING_UNICOM_LOGIN_REGISTER = "北京联通登录注册接口";
	public static final int BEIJING_UNICOM_REGISTER_FAILURE = 10100;
	public static final int BEIJING_UNICOM_REGISTER_SUCCESS = 10101;

	public static final String ORDER_NAME = "订购页";
	public static final String ORDER_RESULT_NAME = "订购结果";
	public static final String ORDER_INFO_NAME = "订购信息";
	public static final String COLUMN_NAME = "栏目";
	public static final String MENU_NAME = "菜单";
	public static final String COLUMN_FREE_NAME = "免费";
	public static final String COLUMN_40_HOME_NAME = "40首页";
	public static final String COLUMN_40_SEARCH_NAME = "40搜索";
	public static final String COLUMN_RECOMMEND_NAME = "推荐墙";
	public static final String COLUMN_ORIGINAL_NAME = "原创";
	public static final String COLUMN_TELEPLAY_NAME = "电视剧";
	public static final String COLUMN_MOVICE_NAME = "电影";
	public static final String COLUMN_ENTERTAINMENT_NAME = "娱乐";
	public static final String COLUMN_NEWS_NAME = "新闻";
	public static final String COLUMN_HEALTH_NAME = "健康";
	public static final String COLUMN_FASHION_NAME = "时尚";
	public static final String COLUMN_BRAND_NAME = "品牌";
	public static final String COLUMN_CIRCUIT_NAME = "院线";
	public static final String COLUMN_MUSIC_NAME = "音乐";
	public static final String COLUMN_LIVE_NAME = "直播";
	//直播框架
	public static final String COLUMN_LIVE_CENTER = "中央台";
	public static final String COLUMN_LIVE_NATIONAL = "全国卫视";
	public static final String COLUMN_LIVE_CHARGECHANNEL = "收费频道";
	public static final String COLUMN_LIVE_TELEPHONE = "手机台";
	public static final String COLUMN_MESSAGE_PAY = "短代配置";
	public static final String COLUMN_MOST_NEW_MOVIE = "最新电影";
	public static final String COLUMN_MOST_NEW_TV = "最新电视剧";
	public static final String COLUMN_MOVIE_HOT_PLAY = "电影热播";
	public static final String COLUMN_TV_HOT_PLAY = "电视剧热播";
	public static final String COLUMN_NETWORK_NET_MESSAGE = "net切换提示";
	public static final String COLUMN_NETWORK_WAP_MESSAGE = "wap切换提示";
	public static final String DETAIL_NAME = "详细页解析规则";
	/**
	 * This has the same string as DETAIL_NAME, so both look up the same row. Other pairs that
	 * share a value are COLUMN_TOPIC_NAME and ZHUANTI_NAME, RECOMMEND_NAME and TUIJIAN_NAME,
	 * BRAND_NAME and COLUMN_BRAND_NAME, UPLOAD_NAME and LUKE_UPLOAD_NAME, and UPLOAD_QUERY_NAME
	 * and LUKE_QUERY_NAME.
	 */
	public static final String COLUMN_DETAIL_NAME = "详细页解析规则";
	public static final String COLUMN_TOPIC_NAME = "专题";
	public static final String ZHUANTI_NAME = "专题";
	public static final String ZHUANTI_DETAIL_NAME = "专题详细页";
	public static final String SEARCH_NAME = "搜索接口";
	public static final String LANMY_SEARCH_NAME = "栏目搜索接口";
	public static final String FAV_DEL_NAME = "删除收藏接口";
	public static final String DING_CAI_NAME = "顶接口";
	public static final String SMS_FILTER_NAME = "短信屏蔽";
	public static final String SHOUC_NAME = "收藏接口";
	public static final String REPORT_PLAY_NAME = "播放数据上报地址";
	public static final String REPORT_QUIT_NAME = "登入登出数据上报地址";
	public static final String REPORT_ORDER_NAME = "订购数据上报地址";
	public static final String REPORT_KB_PLAY_NAME = "酷比播放数据上报地址";
	public static final String REPORT_KB_QUIT_NAME = "酷比登入登出数据上报地址";
	public static final String REPORT_KB_ORDER_NAME = "酷比订购数据上报地址";
	public static final String PUSH_REG_NAME = "推送注册地址";
	public static final String PUSH_INFO_NAME = "推送消息地址";
	public static final String PUSH_INFO_NAME21 = "推送消息地址21";
	public static final String UPDATE_TIP_NAME = "升级提示";
	public static final String FENX_NAME = "分享发送接口";
	public static final String GOUWU_360_NAME = "购物";
	public static final String FENX_SET_NAME = "分享设置";
	public static final String COMMENT_NAME = "评论接口";
	public static final String COLUMN_REWARD_LIST_NAME = "打赏结果列表";
	public static final String LUKE_QUERY_NAME = "视频查询接口";
	public static final String LUKE_UPLOAD_NAME = "视频上传接口";
	public static final String COMMENT_SHOW_NAME = "展现我的评论";
	public static final String SHOUC_LIST = "我的收藏";
	public static final String LOGOUT_NAME = "用户个人中心";
	public static final String SEARCH_KEYWORD_NAME = "搜索关键词";
	public static final String SERACH_RESULT_NAME = "搜索结果";
	public static final String LOGIN_SUIBIAN_NAME = "随便看看";
	public static final String MULTISCREEN_HOMEPAGE = "炫屏客户端首页";
	public static final String LOGOUT_URL_NAME = "登出";
	public static final String DINGCAI_COUNT_NAME = "顶次数接口";
	public static final String STATUS_QUERY_NAME = "顶踩收藏状态查询接口";
	public static final String STREAM_QUERY_NAME = "流量查询接口";
	public static final String BRAND_NAME = "品牌";
	public static final String CANCLE_ACT_NAME = "取消活动接口";
	public static final String IFENG_PLAY_LABEL = "凤凰播放标签";
	public static final String RECOMMEND_HUGE_NAME = "巨幅推荐";
	public static final String RECOMMEND_NAME = "推荐";
	public static final String RECOMMEND_WONDERFUL_NAME = "精彩推荐";
	public static final String TUIJIAN_CONTENT_NAME = "推荐内容";
	public static final String TUIJIAN_NAME = "推荐";
	public static final String UNICOM_DETAILURL_NAME = "联通计费链接";

	/**
	 * These are mutable statics shared by the whole process, with no synchronization here; each
	 * holds its default until some caller assigns it.
	 */
	public static boolean IS_SHANGHAI_PROVINCE = false;//是否是上海省分
	public static boolean NOT_ZHEJIANG_PROVINCE = true;//不是浙江省份

	public static final String UPLOAD_NAME = "视频上传接口";
	public static final String UPLOAD_QUERY_NAME = "视频查询接口";
	public static final String COLUMN_HAI_WAI = "海外影视";
	
	
	
	
	/**
	 * Both maps start as null and nothing in this class fills them, so a reader must handle null.
	 */
	public static Map<String,String>cookiesMapList = null;
	public static Map<String,String>cookiesMapListForTJ = null;
	
	/**
	 * Defaults to true and, like the flags above, can be changed by any caller.
	 */
	public static boolean IS_HTTP_TO_RTSP = true;

	/**
	 * @param inter_name
	 *            接口名字
	 * @return 接口地址
	 */
	public static String getInterUrl(DBUtil DBUtil, String inter_name) {

		// The parameter shadows the DBUtil class name, so every DBUtil call here is on the passed
		// instance. A null instance skips every step, and the method returns null.
		if(DBUtil != null && ! DBUtil.isOpen()){
			DBUtil.open();
		}
		Column c = null;
		// A failed query is printed and swallowed, leaving c null, so the close step below still
		// runs.
		try{
			if(DBUtil != null && DBUtil.isOpen()) {
				c = DBUtil.queryColumnByName(inter_name);
			}
		}catch(Exception e){
			System.out.println("Exception InterfaceUrl line 65:" + e.getMessage());
		}
		// Closes the DBUtil whenever it is open, including when the caller passed it in already
		// open.
		if(DBUtil != null && DBUtil.isOpen()){
			DBUtil.close();
		}
		String url = null;
		// Only a non-empty column_url is returned; a missing row, a null url and an empty string
		// all give null.
		if (c != null && c.getColumn_url() != null && !c.getColumn_url().equals("")) {
			url = c.getColumn_url();
		}

		return url;

	}

	/**
	 * @param inter_name
	 *            接口名字
	 * @return 接口地址
	 */
	public static String getInterUrl(DBUtil DBUtil, String inter_name, Context cxt) {

		// The steps and the result are the same as in the two-argument overload.
		if(DBUtil != null && ! DBUtil.isOpen()){
			DBUtil.open();
		}
		Column c = null;
		try{
			if(DBUtil != null && DBUtil.isOpen()) {
				c = DBUtil.queryColumnByName(inter_name);
			}
		}catch(Exception e){
			System.out.println("Exception InterfaceUrl line 65:" + e.getMessage());
		}
		if(DBUtil != null && DBUtil.isOpen()){
			DBUtil.close();
		}
		String url = null;
		if (c != null && c.getColumn_url() != null && !c.getColumn_url().equals("")) {
			url = c.getColumn_url();

		}

		return url;

	}

	/**
	 * @param inter_name
	 *            接口名字
	 * @return Column
	 */
	public static Column getInterColumn(DBUtil DBUtil, String inter_name) {

		// Returns the whole Column, even one whose url is empty, unlike getInterUrl.
		Column c = null;
		// Open, query and close share one try block. Any exception is printed, and c keeps
		// whatever the query had set, or null if the query never returned.
		try {
			if(DBUtil != null && ! DBUtil.isOpen()){
				DBUtil.open();
			}
			if(DBUtil != null && DBUtil.isOpen()) {
				c = DBUtil.queryColumnByName(inter_name);
			}
			if(DBUtil != null && DBUtil.isOpen()){
				DBUtil.close();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return c;

	}

}
