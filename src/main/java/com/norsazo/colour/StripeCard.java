package com.norsazo.colour;

import java.util.List;

/**
 * A named stripe card of a palette, read from arrangement.json by gson: its colour ids top to bottom.
 */
public class StripeCard {
    private String name;
    private List<Integer> rows;

    public String getName() {
        return name;
    }

    public List<Integer> getRows() {
        return rows;
    }
}
