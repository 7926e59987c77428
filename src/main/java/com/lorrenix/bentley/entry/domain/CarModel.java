/*
 * A car model entry from JSON. groupByYear also produces synthetic year header rows of this same
 * type, marked by groupHeader, to build a flat list of headers followed by their models.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CarModel {

    @Expose
    @SerializedName("id")
    public Long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("num")
    public Integer num;

    @Expose
    @SerializedName("year")
    public String year;

    @Expose
    @SerializedName("guidePrice")
    public String guidePrice;

    /**
     * Not mapped from JSON. It is only set on the header rows that groupByYear creates.
     */
    public boolean groupHeader;

    /**
     * Maps a null id to 0. Header rows have no id, so they report 0.
     */
    public long getId() {
        return id == null ? 0 : id;
    }

    /**
     * Models with a null year come first, ungrouped. Then each distinct year gets a header
     * followed by its models, in source order. For example, [A 2019, B null, C 2020, D 2019] gives
     * [B, header 2019, A, D, header 2020, C]. Groups follow HashSet iteration, so years are not
     * sorted.
     */
    public static List<CarModel> groupByYear(List<CarModel> source) {
        HashSet<String> years = new HashSet<>();
        List<CarModel> result = new ArrayList<>();
        List<CarModel> models = new ArrayList<>();
        for (CarModel model : source) {
            if (model.year != null) {
                years.add(model.year);
            } else {
                result.add(model);
            }
        }

        for (String year : years) {
            for (CarModel model : source) {
                if (year.equals(model.year)) {
                    models.add(model);
                }
            }
            // The header reuses CarModel with only name and groupHeader set. Its id, num and price
            // stay null.
            CarModel group = new CarModel();
            group.name = year;
            group.groupHeader = true;
            result.add(group);
            result.addAll(models);
            // The buffer is cleared so the next year's group starts empty.
            models.clear();
        }

        return result;
    }
}
