/*
 * Serializable record that xUtils maps to table tb_collects. Most text fields default to empty
 * strings, parent_folder_code is null, episode is -1 and the numeric times are 0.
 */
package com.nornezo.cu.qinghai.model;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
@Table(name = "tb_collects")
public class CollectDO implements Serializable {
    public int id = 0;
    public String collection_id = "";
    public String cid = "";
    public String name = "";
    public String pic = "";
    public String folder_code = "";
    public String parent_folder_code;
    public String date_time = "";
    public String type = "";
    public int episode = -1;

    public long time = 0;
    public long current_time = 0;
    public long duration = 0;
}
