/*
 * Mutable holder for one saved-content entry: ids and names for the entry, its parent content, its
 * column and its parent column, plus icon, creation time, type, url, sequence, total, length,
 * progress and description. Every one of the nineteen fields is private and has a getter and a
 * setter that store or return the value with no check or conversion. toString prints all fields in
 * declaration order.
 */
package com.nornezo.cu.qinghai.bean;

/**
 * des:收藏列表对象（历史对象同理）
 */
public class CollectionJsonObj {

    /**
     * Both id kinds live on this one type; whichever one a source never sets stays null, so
     * readers must check which id a given entry carries.
     */
    private String history_id;
    private String collection_id;
    private String parent_column_id;
    private String parent_column_name;
    private String column_id;
    private String column_name;
    private String parent_content_id;
    private String parent_content_name;
    private String icon;
    /**
     * Kept as raw text; nothing here parses or validates the time format.
     */
    private String createtime;
    private String content_type;
    private String content_id;
    private String content_name;
    private String content_url;
    /**
     * Sequence and total are strings, so ordering or arithmetic on them needs parsing first;
     * compared as text, "10" sorts before "9".
     */
    private String content_sequence;
    private String content_total;
    /**
     * Primitive longs default to 0, so an entry whose length or progress was never set reads as 0
     * and can't be told apart from a real zero.
     */
    private long content_length;
    private long content_progress;
    private String description;

    public String getHistory_id() {
        return history_id;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getParent_column_id() {
        return parent_column_id;
    }

    public void setParent_column_id(String parent_column_id) {
        this.parent_column_id = parent_column_id;
    }

    public String getParent_column_name() {
        return parent_column_name;
    }

    public void setParent_column_name(String parent_column_name) {
        this.parent_column_name = parent_column_name;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getParent_content_id() {
        return parent_content_id;
    }

    public void setParent_content_id(String parent_content_id) {
        this.parent_content_id = parent_content_id;
    }

    public String getParent_content_name() {
        return parent_content_name;
    }

    public void setParent_content_name(String parent_content_name) {
        this.parent_content_name = parent_content_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_name() {
        return content_name;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getContent_sequence() {
        return content_sequence;
    }

    public void setContent_sequence(String content_sequence) {
        this.content_sequence = content_sequence;
    }

    public String getContent_total() {
        return content_total;
    }

    public void setContent_total(String content_total) {
        this.content_total = content_total;
    }

    public long getContent_length() {
        return content_length;
    }

    public void setContent_length(long content_length) {
        this.content_length = content_length;
    }

    public long getContent_progress() {
        return content_progress;
    }

    /**
     * No range check, so progress is never compared against content_length; a value above the
     * length or below zero is stored as given.
     */
    public void setContent_progress(long content_progress) {
        this.content_progress = content_progress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Null string fields print as the word null inside quotes, e.g. icon='null', while the two
        // long fields print unquoted.
        return "CollectionJsonObj{" +
                "history_id='" + history_id + '\'' +
                ", collection_id='" + collection_id + '\'' +
                ", parent_column_id='" + parent_column_id + '\'' +
                ", parent_column_name='" + parent_column_name + '\'' +
                ", column_id='" + column_id + '\'' +
                ", column_name='" + column_name + '\'' +
                ", parent_content_id='" + parent_content_id + '\'' +
                ", parent_content_name='" + parent_content_name + '\'' +
                ", icon='" + icon + '\'' +
                ", createtime='" + createtime + '\'' +
                ", content_type='" + content_type + '\'' +
                ", content_id='" + content_id + '\'' +
                ", content_name='" + content_name + '\'' +
                ", content_url='" + content_url + '\'' +
                ", content_sequence='" + content_sequence + '\'' +
                ", content_total='" + content_total + '\'' +
                ", content_length=" + content_length +
                ", content_progress=" + content_progress +
                ", description='" + description + '\'' +
                '}';
    }
}
