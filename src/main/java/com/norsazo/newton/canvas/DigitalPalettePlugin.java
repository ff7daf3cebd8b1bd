package com.norsazo.newton.canvas;

import android.util.Xml;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.canvas.model.Canvas;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads a digital palette file: a palette system key, then colour codes.
 *
 * <pre>{@code
 * <palette>
 *     <system>heritage</system>
 *     <colour>HR 101</colour>
 *     <colour>HR 201</colour>
 * </palette>
 * }</pre>
 */
public class DigitalPalettePlugin {
    private static final String SYSTEM_TAG = "system";
    private static final String COLOUR_TAG = "colour";

    /**
     * The file's palette system is not a main palette of this application.
     */
    public static class DigitalPaletteSystemException extends Exception {
        public final String system;

        public DigitalPaletteSystemException(String system) {
            super(system);
            this.system = system;
        }
    }

    private final ColourDataRepository colourDataRepository;

    @Inject
    public DigitalPalettePlugin(ColourDataRepository colourDataRepository) {
        this.colourDataRepository = colourDataRepository;
    }

    /**
     * @return the file's colours in file order, each with the file's palette system; codes that
     *         match no colour are left out
     */
    public List<Canvas.ImportedColour> parseDigitalPalette(InputStream inputStream)
            throws XmlPullParserException, IOException, DigitalPaletteSystemException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);
        String system = "";
        List<String> codes = new ArrayList<String>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && SYSTEM_TAG.equals(parser.getName())) {
                system = parser.nextText().trim();
            } else if (event == XmlPullParser.START_TAG && COLOUR_TAG.equals(parser.getName())) {
                codes.add(parser.nextText());
            }
        }
        if (!colourDataRepository.getMainPaletteKeys().contains(system)) {
            throw new DigitalPaletteSystemException(system);
        }

        List<Canvas.ImportedColour> colours = new ArrayList<Canvas.ImportedColour>();
        for (String code : codes) {
            Colour colour = colourDataRepository.getColourWithCode(code);
            if (colour != Colour.NONE) {
                colours.add(new Canvas.ImportedColour(colour.getId(), system));
            }
        }
        return colours;
    }
}
