/*
 * A category node parsed by Gson, holding ids and names for itself, its parent and its child, plus
 * a full name and an initial letter. The constructors build partial instances locally.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryInfo implements  Serializable{

    @Expose
    @SerializedName("currentId")
    public int currentId;
    @Expose
    @SerializedName("currentName")
    public String currentName;
    @Expose
    @SerializedName("fatherId")
    public int fatherId;
    @Expose
    @SerializedName("fatherName")
    public String fatherName;
    @Expose
    @SerializedName("childId")
    public int childId;
    @Expose
    @SerializedName("childName")
    public String childName;
    @Expose
    @SerializedName("completeName")
    public String completeName;

    @Expose
    @SerializedName("initial")
    public String initial;

    /**
     * Sets only the current and parent names and the current id. fatherId and childId stay 0, and
     * the other strings stay null.
     */
    public CategoryInfo(String currentName, String fatherName, int currentId){
        this.currentName = currentName;
        this.currentId = currentId;
        this.fatherName = fatherName;
    }

    /**
     * With this no-arg constructor, Gson can create instances through normal construction.
     */
    public CategoryInfo(){

    }

    /**
     * Builds an instance carrying only an initial letter. Every other field keeps its default.
     */
    public CategoryInfo(String initial){

        this.initial = initial;
    }
}
