/*
 * Double dispatch over the three concrete canvas item types.
 */
package com.norsazo.newton.canvas.model;

public interface CanvasItemVisitor<T> {

    T visitTextItem(TextItem textItem);
    T visitColourItem(ColourItem colourItem);
    T visitPhotoItem(PhotoItem photoItem);
}
