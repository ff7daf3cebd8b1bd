package com.norsazo.colour;

import java.util.Set;

/**
 * A named filter of a palette's stripe cards, read from filters.json by gson.
 */
public class ColourFilter {
    private String name;
    private Set<String> stripes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The names of the stripe cards that this filter shows.
     */
    public Set<String> getStripes() {
        return stripes;
    }

    public void setStripes(Set<String> stripes) {
        this.stripes = stripes;
    }
}
