package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * An Command for adding a photo item together with the colour items generated from it.
 *
 */
public class AddPhotoItemWithColourItemsCommand extends AddItemCommand {

    /**
     * The colour elements to add to the canvas.
     */
    private final ImmutableList<ColourItem> colourItems;

    /**
     * Creates an Command for adding an item to the passed canvas.
     *
     * @param canvas
     *        The #{@link Canvas}.
     * @param itemToAdd
     *        The item to add.
     * @param colourItems
     *        The colour items to add after the photo item.
     */
    public AddPhotoItemWithColourItemsCommand(Canvas canvas,
                                              PhotoItem itemToAdd,
                                              List<ColourItem> colourItems) {
        super(canvas, itemToAdd);
        // Copied so later changes to the caller's list cannot alter what run and undo add or
        // remove.
        this.colourItems = ImmutableList.copyOf(colourItems);
    }

    @Override
    public void run() {
        // The photo goes onto the canvas before its colour items.
        super.run();
        for (final ColourItem colourItem : colourItems) {
            canvas.add(colourItem);
        }
    }

    @Override
    public void undo() {
        // Undo mirrors run: the colour items are removed last-added first, and the photo is
        // removed after them through super.undo().
        for (final ColourItem colourItem : colourItems.reverse()) {
            canvas.remove(colourItem);
        }

        super.undo();
    }

}
