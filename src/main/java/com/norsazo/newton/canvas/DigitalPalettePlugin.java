package com.norsazo.newton.canvas;

import com.norsazo.newton.canvas.model.Canvas;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads a digital palette file: a palette system key, then colour codes.
 */
public class DigitalPalettePlugin {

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

    @Inject
    public DigitalPalettePlugin() {
    }

    public List<Canvas.ImportedColour> parseDigitalPalette(InputStream inputStream)
            throws XmlPullParserException, IOException, DigitalPaletteSystemException {
        // TODO(issue 4)
        return new ArrayList<Canvas.ImportedColour>();
    }
}
