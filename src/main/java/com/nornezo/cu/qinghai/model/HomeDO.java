/*
 * Serializable holder of an int type, an optional Content (null by default) and a list of Content.
 */
package com.nornezo.cu.qinghai.model;

import com.nornezo.sdk.models.item.Content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDO implements Serializable {
    public int type = 0;
    public Content advContent = null;
    public List<Content> contentList = new ArrayList<>();

}
