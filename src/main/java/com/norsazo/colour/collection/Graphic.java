package com.norsazo.colour.collection;

/**
 * An image placed over a collection's grid at (row, column), spanning width columns and height rows.
 * fields are configured and accessed via gson
 */
public class Graphic {
    private int row;
    private int column;
    private int width;
    private int height;
    private String imagePath;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImagePath() {
        return imagePath;
    }
}
