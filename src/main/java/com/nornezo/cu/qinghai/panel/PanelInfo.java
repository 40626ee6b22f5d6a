/*
 * Holds the numeric screen IDs and pairs one ID with an activity class name. PanelManage keeps a
 * table of these pairs and resolves an ID into a class to launch.
 */
package com.nornezo.cu.qinghai.panel;

public class PanelInfo {
	/**
	 * IDs run from 1 to 23 with no gaps, and PanelManage's table maps each one to an activity
	 * class. Its navigation calls do nothing for an ID missing from that table.
	 */
	public static final int ID_ACTIVITY_MAIN=1;
	public static final int IID_ACTIVITY_CATEGORY=2;
	public static final int IID_ACTIVITY_FILTER=3;
	public static final int IID_ACTIVITY_PLAY=4;
	public static final int IID_ACTIVITY_LOGIN=5;
	public static final int IID_ACTIVITY_LOADMANAGE=6;
	public static final int IID_ACTIVITY_AGREEMENT=7;
	public static final int IID_ACTIVITY_ORDER=8;
	public static final int IID_ACTIVITY_SET=9;
	public static final int IID_ACTIVITY_ABOUT=10;
	public static final int IID_ACTIVITY_COLLECTION=11;
	public static final int IID_ACTIVITY_GRAETORY_MORE=12;
	public static final int IID_ACTIVITY_SEARCH=13;
	public static final int IID_ACTIVITY_HISTORY=14;
	public static final int IID_ACTIVITY_DOWNLOAD=15;
	public static final int IID_ACTIVITY_DOWNLOADING=16;
	public static final int IID_ACTIVITY_DOWNLOADED=17;
	public static final int IID_ACTIVITY_BOOKING=18;
	public static final int IID_ACTIVITY_TOPIC=19;
	public static final int IID_ACTIVITY_WEB=20;
	public static final int IID_ACTIVITY_BANNERWEB=21;
	public static final int IID_ACTIVITY_IJK_PLAY=22;
	public static final int IID_ACTIVITY_DEVELOPMEN=23;
	
	
	public int panelid;
	public String panelname;
	/**
	 * panelname must be a fully qualified class name, because PanelManage passes it to
	 * Class.forName.
	 */
	public PanelInfo(int panelid, String panelname) {
		this.panelid = panelid;
		this.panelname = panelname;
	}
}
