// Stand-in for org.teleal.cling.support.model.item.Item (Cling 1.x).
package org.teleal.cling.support.model.item;

import java.util.Arrays;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;

public class Item extends DIDLObject {
    public Item() {
    }

    public Item(String id, String parentID, String title, String creator, DIDLObject.Class clazz, Res... res) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.clazz = clazz;
        resources.addAll(Arrays.asList(res));
    }
}
