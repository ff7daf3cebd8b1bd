package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;

/**
 * An Command for adding an item to the active canvas.
 *
 */
public class AddItemCommand extends ItemCommand {

    /**
     * The item to add to the canvas.
     */
    private final CanvasItem itemToAdd;

    /**
     * Creates an Command for adding an item to the passed canvas.
     *
     * @param canvas
     *        The #{@link Canvas}.
     * @param itemToAdd
     *        The item to add.
     */
    public AddItemCommand(Canvas canvas, CanvasItem itemToAdd) {
        // The canvas is null-checked in ItemCommand; the item is stored as passed.
        super(canvas);
        this.itemToAdd = itemToAdd;
    }

    @Override
    public void run() {
        // Run and undo act on the same item instance, so they can alternate for redo.
        canvas.add(itemToAdd);
    }

    @Override
    public void undo() {
        canvas.remove(itemToAdd);
    }

}
