/*
 * Serializable wrapper around a list of HomeDO.
 */
package com.nornezo.cu.qinghai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDOCacheList implements Serializable {

    List<HomeDO> homeDOlist = new ArrayList<>();

    public List<HomeDO> getHomeDOlist() {
        return homeDOlist;
    }

    /**
     * Replaces the list reference itself, so a null passed here is what the getter returns.
     */
    public void setHomeDOlist(List<HomeDO> homeDOlist) {
        this.homeDOlist = homeDOlist;
    }

}
