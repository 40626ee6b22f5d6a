/*
 * Groups DownloadingDO entries under a name, ids and picture. setStorage passes each entry's local
 * path to FileSizeUtil.getAutoFilesSize and keeps the returned string.
 */
package com.nornezo.cu.qinghai.model;

import com.nornezo.cu.qinghai.utils.FileSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadDO {
    public String name = "";
    public String cid = "";
    public String pcid = "";
    public String pic = "";
    public String storage = "";
    public List<DownloadingDO> list = new ArrayList<>();

    /**
     * Only counts entries already in list; storage stays empty until this is called.
     */
    public void setStorage () {
        ArrayList<String> urls = new ArrayList<>();
        for (DownloadingDO item: list) {
            urls.add(item.getLocalUrl());
        }
        storage = FileSizeUtil.getAutoFilesSize(urls);
    }
}
