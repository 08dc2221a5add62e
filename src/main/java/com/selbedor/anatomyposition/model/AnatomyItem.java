/*
 * Holds one row of the entries table, filled by DatabaseHelper.getItems in column order: id,
 * title, resource name, favorite, background name. It has no setters, so after updateFavorite a
 * fresh query is needed to see the new flag.
 */
package com.selbedor.anatomyposition.model;

/**
 * One entry of the entries store. The favorite flag is "1" for a favorite and "0" otherwise.
 */
public class AnatomyItem {
    private int id;
    private String title;
    private String resourceName;
    private String favorite;
    private String backgroundName;

    public AnatomyItem(int id, String title, String resourceName, String favorite, String backgroundName) {
        this.id = id;
        this.title = title;
        this.resourceName = resourceName;
        this.favorite = favorite;
        this.backgroundName = backgroundName;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getBackgroundName() {
        return backgroundName;
    }
}
