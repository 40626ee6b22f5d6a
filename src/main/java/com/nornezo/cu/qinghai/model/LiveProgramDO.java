/*
 * Program schedule record that xUtils maps to table tb_live_program. It sorts by begin date and
 * time, and isBooking marks whether it is booked.
 */
package com.nornezo.cu.qinghai.model;

import com.lidroid.xutils.db.annotation.Table;

@SuppressWarnings("ALL")
@Table(name = "tb_live_program")
public class LiveProgramDO implements Comparable {
    public int id = 0;
    public int beginDate;
    public int beginTime;
    public String code;
    public String createTime;
    public String description;
    public String duration;
    public String folderID;
    public String imageFilesType;
    public String imageFilesUrl;
    public String nameSchedule;
    public String nameTVStation;
    public String originalCountry;
    public String producedYear;
    public String source;
    public String tags;
    public String thumbnail;
    public String type;
    public String updateItems;
    public String url;
    public String viewPoints;
    public String sortIndex = "1";
    public String beginTimeString;
    public String beginDateString;

    public String actors;
    public String director;
    public int isBooking = 0; // 1 预约 0 未预约

    /**
     * Joins beginDateString and beginTimeString and parses the result as a long, so date "1" with
     * time "30" gives 130. Comparing 130 with 125 returns 5. A null argument returns -1. A null or
     * non-digit string throws NumberFormatException, and a non-LiveProgramDO argument throws
     * ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object another) {

        if (another == null) {
            return -1;
        } else {
            LiveProgramDO live = (LiveProgramDO) another;
            long time = Long.parseLong(beginDateString + beginTimeString);
            long otherTime = Long.parseLong(live.beginDateString + live.beginTimeString);

            return (int) (time - otherTime);
        }
    }
}
