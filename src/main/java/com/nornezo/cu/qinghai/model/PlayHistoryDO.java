/*
 * Play-history record that xUtils maps to table tb_play_history, extending BaseBean. Text fields
 * default to empty strings, parent_folder_code is null, episode is -1 and the times are 0.
 */
package com.nornezo.cu.qinghai.model;

import com.lidroid.xutils.db.annotation.Table;
import com.nornezo.sdk.models.BaseBean;

@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
@Table(name = "tb_play_history")
public class PlayHistoryDO extends BaseBean {
    public int id = 0;

    public String history_id = "";
    public String cid = "";
    public String name = "";
    public String pic = "";
    public String folder_code = "";
    public String parent_folder_code;
    public int episode = -1;
    public String date_time = "";
    public long current_time = 0;
    public long duration = 0;
    public long time = 0;
    public String type = "";
}
