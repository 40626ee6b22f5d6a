/*
 * Holds one configuration entry as code, name and value strings.
 */
package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

/**
 * 描述：配置信息
 */
public class SettingItem extends BaseBean{
	public String code;//配置码
	public String name;//配置名称
	public String value;//配置值
}
