package com.norsazo.colour;

/**
 * A paint colour, read from colours.json by gson. Equal by id.
 */
public class Colour {
    /**
     * Stands for no colour; compared by identity and never held in the colours map.
     */
    public static final Colour NONE = new Colour(-1, "", "", 255, 255, 255);

    private int id;
    private String code;
    private String name;
    private int red;
    private int green;
    private int blue;

    private Colour() {
    }

    private Colour(int id, String code, String name, int red, int green, int blue) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    /**
     * The Euclidean distance between this colour and the given one in RGB space.
     */
    public double cartesianDistanceFrom(int r, int g, int b) {
        int dr = red - r;
        int dg = green - g;
        int db = blue - b;
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Colour && ((Colour) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return code + " " + name;
    }
}
