package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;

/**
 * An Command for removing an item from the active canvas.
 *
 */
public class DeleteItemCommand extends ItemCommand {

    /**
     * The item to remove from the canvas.
     */
    private final CanvasItem itemToRemove;

    /**
     * The index of #itemToRemove in the canvas before it was removed.
     */
    private int index;

    /**
     * Creates an Command for removing an item from the passed canvas.
     *
     * @param canvas
     *            The #{@link Canvas}.
     * @param itemToRemove
     *            The #{@link CanvasItem} to remove.
     */
    public DeleteItemCommand(Canvas canvas, CanvasItem itemToRemove) {
        super(canvas);
        this.itemToRemove = itemToRemove;
    }

    @Override
    public void run() {
        // The index must be read before removal, because undo reinserts the item at this position.
        index = canvas.getIndexOf(itemToRemove);
        canvas.remove(itemToRemove);
    }

    @Override
    public void undo() {
        // Relies on run having recorded the index. Each run overwrites it, so a redo records the
        // current position again.
        canvas.add(itemToRemove, index);
    }

}
