package com.nornezo.cu.qinghai.model;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One episode download, stored in tb_downloading through xUtils DbUtils; id is the row key the
 * library fills in. curr is the next segment of size segments; pause is 0 running, 1 paused and
 * 2 waiting; process is the shown state ("下载已完成" once done).
 */
@Table(name = "tb_downloading")
public class DownloadingDO implements Serializable {
    public int id = 0;
    /**
     * Strings start empty rather than null.
     */
    public String pcid = "";
    public String cid = "";
    public String name = "";
    public int curr = 0;
    public int size = 0;
    public int pause = 0;
    public String process = "";
    public String localUrl = "";
    public String path = "";
    public String pic = "";
    public String episode = "";

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * These setters change only this object; the row changes when it is saved again through
     * DbUtils.
     */
    public void setCurr(int curr) {
        this.curr = curr;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
