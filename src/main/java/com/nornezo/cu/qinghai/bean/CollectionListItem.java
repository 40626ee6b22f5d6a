/*
 * Pairs one CollectionPage with a list of CollectionJsonObj entries; the setters keep the
 * references passed in, so later changes to that list show through getList, and toString uses each
 * element's own toString.
 */
package com.nornezo.cu.qinghai.bean;

import java.util.List;

/**
 * des:这个是收藏列表对象（历史对象同理）
 */
public class CollectionListItem {

    private CollectionPage page;
    private List<CollectionJsonObj> list;

    public CollectionPage getPage() {
        return page;
    }

    public void setPage(CollectionPage page) {
        this.page = page;
    }

    public List<CollectionJsonObj> getList() {
        return list;
    }

    public void setList(List<CollectionJsonObj> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CollectionListItem{" +
                "page=" + page +
                ", list=" + list +
                '}';
    }
}
