/*
 * Describes a grid of colour ids plus a list of graphics, filled in by gson; getColourId reads one
 * cell and yields -1 where no colour is set.
 */
package com.norsazo.colour.collection;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

/**
 * Grid arrangement of colour ids
 * fields are configured and accessed via gson
 */
public class ColourArrangement {
    private int rows;
    private int columns;

    private List<List<Integer>> colours;
    /**
     * Starts empty so that JSON without graphics still yields a list.
     */
    private List<Graphic> graphics = ImmutableList.of();

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public List<Graphic> getGraphics() {
        return Collections.unmodifiableList(graphics);
    }

    public int getColourId(int row, int column) {
        // checkPositionIndex accepts 0 through rows inclusive. If colours holds fewer lists than
        // rows, e.g. rows 3 with two lists, row 2 returns -1.
        Preconditions.checkPositionIndex(row, rows, "row");
        Preconditions.checkPositionIndex(column, columns, "column");

        if (row < colours.size()) {
            Integer colourId = colours.get(row).get(column);
            if (colourId != null) {
                return colourId;
            }
        }

        // -1 marks a position without a colour
        return -1;
    }
}
