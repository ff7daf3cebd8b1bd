/*
 * Holds one node of a colour collection tree that gson fills from JSON: a name, an image path, a
 * list of subcollections and a colour arrangement. A node counts as PARENT whenever its
 * subcollection list is non-null, and as LEAF otherwise. The parent field is not in the JSON, so
 * createParentLinks must run on each root after parsing before getParent returns anything but
 * NONE.
 */
package com.norsazo.colour.collection;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Collection of colours
 * fields are configured and accessed via gson
 */
public class Collection {
    /**
     * Sentinel returned when no collection matches; its own parent field is null, not NONE,
     * because this initializer runs before NONE is assigned.
     */
    public static final Collection NONE = new Collection();

    private Collection parent = NONE;

    public enum CollectionType {PARENT, LEAF}

    @SerializedName("collectionName")
    private String name;
    @SerializedName("collectionImage")
    private String imagePath;
    @SerializedName("subcollections")
    private List<Collection> subCollections;
    @SerializedName("colourArrangement")
    private ColourArrangement colourArrangement;

    /**
     * Recurses depth first and links each child to this node after finishing the child's subtree;
     * roots keep parent NONE.
     */
    void createParentLinks() {
        if (getType() == CollectionType.PARENT) {
            for (Collection collection : subCollections) {
                collection.createParentLinks();
                collection.parent = this;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public List<Collection> getSubCollections() {
        return Collections.unmodifiableList(subCollections);
    }

    public ColourArrangement getColourArrangement() {
        return colourArrangement;
    }

    public CollectionType getType() {
        return (subCollections == null) ? CollectionType.LEAF : CollectionType.PARENT;
    }

    public Collection getParent() {
        return parent;
    }
}
