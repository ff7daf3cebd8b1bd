/*
 * Holds a source colour ID and its schemes, exposed only through getters; getColourSchemes wraps
 * the list unmodifiably.
 */
package com.norsazo.colour;

import java.util.Collections;
import java.util.List;

public class ColourSchemeSet {
    private int source;
    private List<ColourScheme> schemes;

    public int getSourceColour() {
        return source;
    }

    public List<ColourScheme> getColourSchemes() {
        return Collections.unmodifiableList(schemes);
    }

}
