// Stand-in for org.teleal.cling.support.model.DIDLObject (Cling 1.x): the common part of DIDL-Lite
// items and containers.
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Cling's setters return the object for chaining, and it has setCreator and a property list; here
 * setters return void and creator has no setter.
 */
public abstract class DIDLObject {
    public static class Class {
        private final String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted = true;
    protected WriteStatus writeStatus;
    protected Class clazz;
    protected List<Res> resources = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The creator stays null unless a subclass sets the field, as this stub has no setCreator.
     */
    public String getCreator() {
        return creator;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public WriteStatus getWriteStatus() {
        return writeStatus;
    }

    public void setWriteStatus(WriteStatus writeStatus) {
        this.writeStatus = writeStatus;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public List<Res> getResources() {
        return resources;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public void addResource(Res res) {
        resources.add(res);
    }
}
