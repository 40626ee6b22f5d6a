// Stand-in for org.teleal.cling.support.model.container.Container (Cling 1.x): a DIDL container with
// its child containers and items; the child count is kept by its users.
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

public class Container extends DIDLObject {
    private Integer childCount;
    private final List<Container> containers = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public Integer getChildCount() {
        return childCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public List<Container> getContainers() {
        return containers;
    }

    public Container addContainer(Container container) {
        containers.add(container);
        return this;
    }

    public List<Item> getItems() {
        return items;
    }

    public Container addItem(Item item) {
        items.add(item);
        return this;
    }
}
