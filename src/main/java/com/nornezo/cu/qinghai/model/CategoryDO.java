/*
 * Serializable record with index, ids, name, url, icon number and type name; copy() returns a new
 * instance with every field assigned from this one.
 */
package com.nornezo.cu.qinghai.model;

import java.io.Serializable;

public class CategoryDO implements Serializable {

    public int index = 0;
    public String cid;
    public String pcid;
    public String name = "";
    public String url = "";
    public int ico = 0;
    public String type_name;

    public CategoryDO copy() {
        CategoryDO c = new CategoryDO();
        c.index = index;
        c.cid = cid;
        c.pcid = pcid;
        c.name = name;
        c.url = url;
        c.ico = ico;
        c.type_name = type_name;
        return c;
    }
}
