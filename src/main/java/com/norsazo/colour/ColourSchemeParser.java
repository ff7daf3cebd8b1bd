package com.norsazo.colour;

import com.google.common.collect.Lists;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColourSchemeParser {

    /**
     * Parses the whole JSON file as a map of colour IDs to a list of schemes.
     */
    public static Map<Integer, List<ColourScheme>> readColourSchemeMap(JsonReader jsonReader) throws IOException {

        // The top level structure is an array, containing objects.
        HashMap<Integer, List<ColourScheme>> colourSchemeMap = new HashMap<Integer, List<ColourScheme>>();

        // The top level must be an array. Any other token makes beginArray throw
        // IllegalStateException.
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            // Each object represents a set of schemes.
            // Read these into the returned map.
            readSchemeSet(jsonReader, colourSchemeMap);
        }
        jsonReader.endArray();

        return colourSchemeMap;
    }

    /**
     * Reads a single set of schemes, consisting of the JSON object containing a 'source' colour id,
     * and an array of 'schemes'. The schemes are added to the map with the source colour id as the key.
     */
    private static void readSchemeSet(JsonReader reader, HashMap<Integer, List<ColourScheme>> colourSchemeMap) throws IOException {
        reader.beginObject();
        Integer colourID = null;
        List<ColourScheme> colourSchemes = null;
        // Keys may come in any order. Unknown keys are skipped, and a repeated key keeps its last
        // value.
        while (reader.hasNext()) {
            String attributeName = reader.nextName();
            if (attributeName.equals("source")) {
                // nextInt throws if the value cannot be read as an int.
                colourID = reader.nextInt();
            } else if (attributeName.equals("schemes")) {
                colourSchemes = readColourSchemes(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Sets lacking "source" or "schemes" are dropped. A repeated source id replaces the
        // earlier set's schemes rather than merging with them.
        if (colourID != null && colourSchemes != null) {
            colourSchemeMap.put(colourID, colourSchemes);
        }
    }

    /**
     * Reads an array of colour scheme objects.
     */
    private static List<ColourScheme> readColourSchemes(JsonReader reader) throws IOException {
        List<ColourScheme> colourSchemeList = new ArrayList<ColourScheme>();
        reader.beginArray();
        while (reader.hasNext()) {
            colourSchemeList.add(readColourScheme(reader));
        }
        reader.endArray();
        return colourSchemeList;
    }

    /**
     * Reads a colour scheme object.
     */
    private static ColourScheme readColourScheme(JsonReader reader) throws IOException {
        ColourScheme.ColourSchemeBuilder builder = new ColourScheme.ColourSchemeBuilder();
        // Missing attributes leave their builder field null, so the name, either image URL or the
        // colours may be null in the result.
        reader.beginObject();
        while (reader.hasNext()) {
            String attributeName = reader.nextName();
            if (attributeName.equals("name")) {
                builder.name(reader.nextString());
            } else if (attributeName.equals("colours")) {
                builder.coloursByRow(readColourArray(reader));
            } else if (attributeName.equals("image")) {
                builder.imageURL(reader.nextString());
            } else if (attributeName.equals("hqimages")) {
                builder.hqImageURL(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return builder.build();
    }

    /**
     * Reads a colour scheme array i.e. an array of arrays of numbers (colour IDs).
     */
    private static List<List<Integer>> readColourArray(JsonReader reader) throws IOException {
        List<List<Integer>> colourSchemeArray = new ArrayList<List<Integer>>();
        reader.beginArray();
        while (reader.hasNext()) {
            // 3 is only an initial capacity. Rows of any length are read, and rows need not match
            // each other in length.
            List<Integer> colourRow = Lists.newArrayListWithCapacity(3);
            reader.beginArray();
            while (reader.hasNext()) {
                colourRow.add(reader.nextInt());
            }
            reader.endArray();
            colourSchemeArray.add(colourRow);
        }
        reader.endArray();
        return colourSchemeArray;
    }
}
