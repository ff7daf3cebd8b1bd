/*
 * Holds one colour scheme: a name, a normal and a high-quality image URL, and a grid of colour IDs
 * stored as a list of rows. ColourSchemeParser fills a ColourSchemeBuilder field by field and then
 * calls build, which hands each value straight to the private constructor. The scheme type and
 * category are worked out from the row count on every call, and the flat and by-stripe ID lists
 * are rebuilt from the rows each time they are requested.
 */
package com.norsazo.colour;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class ColourScheme {

    public static enum SchemeType {
        STRIPE_CARD, HAND_PICKED
    }

    private String name;
    private String imageURL;
    private String hqImageURL;
    private List<List<Integer>> coloursByRow;

    private ColourScheme() {
    }

    private ColourScheme(String name, String imageURL, String hqImageURL, List<List<Integer>> coloursByRow) {
        this.name = name;
        this.imageURL = imageURL;
        this.hqImageURL = hqImageURL;
        this.coloursByRow = coloursByRow;
    }

    /**
     * Fewer than four rows means hand picked, so three rows give HAND_PICKED and four or more give
     * STRIPE_CARD. A scheme built without rows holds null here, and this line then throws
     * NullPointerException.
     */
    public SchemeType getSchemeType() {
        return coloursByRow.size() < 4 ? SchemeType.HAND_PICKED : SchemeType.STRIPE_CARD;
    }

    public String getSchemeCategory() {
        switch (getSchemeType()) {
            case STRIPE_CARD: return "stripes";
            case HAND_PICKED: return "hand_picked";
            default: return null;
        }
    }

    public String getName() {return name;}

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("type", getSchemeCategory())
                .add("colours", getCoordinatingColourIdsByRow())
                .toString();
    }

    /**
     * Returns an n x 1 list of colour IDs respecting the format of the original array.
     */
    public List<Integer> getCoordinatingColourIdsByRow() {
        // Rows are joined in order, so [[1,2],[3,4]] becomes [1,2,3,4];
        // ColourDataRepository.getSchemeWithIds compares a list of IDs against exactly this order.
        List<Integer> colours = Lists.newArrayList();
        for (List<Integer> colourRow : coloursByRow) {
            colours.addAll(colourRow);
        }
        return colours;
    }

    /**
     * Returns a 1 x n list of colour IDs arranged by stripe.
     */
    public List<List<Integer>> getCoordinatingColourIdsByStripe() {
        // The stripe count comes from the first row, so every row needs at least that many IDs or
        // get throws; [[1,2],[3,4],[5,6]] transposes to [[1,3,5],[2,4,6]], and no rows give an
        // empty list.
        int numStripes = 0;
        int numChipsPerStripe = coloursByRow.size();
        if (numChipsPerStripe > 0) {
            numStripes = coloursByRow.get(0).size();
        }

        List<List<Integer>> coloursByStripe = new ArrayList<List<Integer>>();

        // Initialise return list
        for (int i = 0; i < numStripes; i++) {
            coloursByStripe.add(new ArrayList<Integer>());
        }

        // Loop through chips and transpose colours to stripes
        for (int chipIndex = 0; chipIndex < numChipsPerStripe; chipIndex++) {
            for (int stripeIndex = 0; stripeIndex < numStripes; stripeIndex++) {
                coloursByStripe.get(stripeIndex).add(coloursByRow.get(chipIndex).get(stripeIndex));
            }
        }

        return coloursByStripe;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getHQImageURL() {
        return hqImageURL;
    }

    public static class ColourSchemeBuilder {
        private String name;
        private String imageURL;
        private String hqImageURL;
        private List<List<Integer>> coloursByRow;

        public ColourSchemeBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ColourSchemeBuilder imageURL(String imageURL) {
            this.imageURL = imageURL;
            return this;
        }

        public ColourSchemeBuilder hqImageURL(String hqImageURL) {
            this.hqImageURL = hqImageURL;
            return this;
        }

        public ColourSchemeBuilder coloursByRow(List<List<Integer>> coloursByRow) {
            this.coloursByRow = coloursByRow;
            return this;
        }

        /**
         * The rows list is stored as given, not copied, so later changes to it alter the built
         * scheme.
         */
        public ColourScheme build() {
            return new ColourScheme(name, imageURL, hqImageURL, coloursByRow);
        }
    }
}
