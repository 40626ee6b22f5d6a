/*
 * Declares, as public string constants, the column names shared by business tables, each paired
 * with a Chinese description string. The @Column annotation on each name constant carries its SQL
 * type, size, nullability, default and a sortId. The class extends TableMapping and adds no
 * methods, so whatever reads these annotations is outside it. The later block of description
 * strings has no matching name constants here.
 */
package com.obdenix.android.db.table.base;

import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.base.TableMapping;

/**
 * 业务基础表
 */
public class BusinessTable extends TableMapping {
	
	
	/**
	 * Across the annotated columns the sortId values run from -13 here up to -3, each used once,
	 * so id holds the lowest value.
	 */
	@Column(columnType="INTEGER",notNull=true,primaryKey=true,sortId=-13, desc="表唯一ID、递增")
	public final static String id="id";
	/**
	 * Each *_desc constant repeats the desc text of its annotation; editing one without the other
	 * leaves the two out of step.
	 */
	public final static String id_desc="表唯一ID、递增";
	
	@Column(columnType="VARCHAR",columnSize=50,notNull=true,defaultValue="00",sortId=-12, desc="平台")
	public final static String platform_code="platform_code";
	public final static String area_code_desc="平台";
	
	
	@Column(columnType="VARCHAR",columnSize=50,sortId=-11 , desc="平台appId")
	public final static String appId="appId";
	public final static String appId_desc="平台appId";
	
	
	@Column(columnType="VARCHAR",columnSize=50,sortId=-10 , desc="用户openId")
	public final static String openId="openId";
	public final static String openId_desc="用户openId";
	
	
	/**
	 * ticketId is marked not null and, unlike platform_code, declares no default value.
	 */
	@Column(columnType="VARCHAR",columnSize=50,notNull=true,sortId=-9, desc="设备ticketIdID")
	public final static String ticketId="ticketId";
	public final static String ticketId_desc="设备ticketIdID";
	
	/**
	 * 用户标识
	 */
	@Column(columnType="VARCHAR",columnSize=50,sortId=-8, desc="用户ID")
	public final static String user_id="user_id";
	public final static String user_id_desc="用户ID";
	
	
	/**
	 * 用户手机号码
	 */
	@Column(columnType="VARCHAR",columnSize=50,sortId=-7, desc="手机号码")
	public final static String phone="phone";
	public final static String phone_desc="手机号码";
	
	
	/**
	 * 上传状态
	 * 0：未上传;  1：已上传
	 */
	@Column(columnType="INTEGER",defaultValue="0",notNull=true,sortId=-6, desc="上传状态,0未上传1已上传")
	public final static String upload="upload";
	/**
	 * With a declared default of 0, a row that gives no upload value starts as not uploaded.
	 */
	public final static String upload_desc="上传状态,0未上传1已上传";
	
	
	/**
	 * 埋点批次上传ID
	 */
	@Column(columnType="VARCHAR",columnSize=50,sortId=-5, desc="埋点批次上传ID")
	public final static String buriedpoint_id="buriedpoint_id";
	public final static String buriedpoint_id_desc="埋点批次上传ID";
	
	
	/**
	 * 创建时间
	 */
	@Column(columnType="BIGINT",notNull=true,sortId=-3, desc="创建时间")
	public final static String createtime="createtime";
	/**
	 * createtime has sortId -3 while uploadtime below has -4, so by sortId their order is the
	 * reverse of their declaration order. Both are BIGINT, but only createtime is not null.
	 */
	public final static String createtime_desc="创建时间";
	
	/**
	 * 最后一次修改时间（上传时间）
	 */
	@Column(columnType="BIGINT",sortId=-4, desc="修改时间（上传时间）")
	public final static String uploadtime="uploadtime";
	public final static String uploadtime_desc="修改时间（上传时间）";
	
	public final static String content_code_desc="内容代码";
	public final static String content_name_desc="内容名称";
	public final static String parent_content_code_desc="父内容代码";
	public final static String parent_content_name_desc="父内容名称";
	public final static String content_type_name_desc="内容类型名称";
	public final static String choose_code_desc="选择项代码";
	public final static String choose_name_desc="选择项名称";
	
	public final static String type_code_desc="分类代码";
	public final static String type_name_desc="分类名称";
	public final static String parent_folder_code_desc="父级栏目代码";
	public final static String folder_name_desc="栏目名称";
	public final static String folder_code_desc="栏目代码";
	
	public final static String content_desc="内容";
	
	public final static String srouce_desc="来源 1：app  2:网页";
	
	public final static String order_type_desc="订单类型  1:订购  2:退订";
	public final static String order_type_name_desc="订购类型名称（包月 包年 、、、、、）";
	public final static String type_id_desc="订购类型ID";

	public final static String product_id_desc="产品编码";
	public final static String product_name_desc="产品名称";
	public final static String order_id_desc="订购流水ID";
	
	public final static String time_desc="停留时间,毫秒";
	
	public final static String tag_id_desc="流媒体标记ID";
	
	public final static String activity_desc="当前activity";
	public final static String parent_activity_desc="上级activity";
	
	public final static String username_desc="用户名或昵称";
	
	public final static String type_desc="登录登出类型  1：登录  2：登出";
}
