package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.common.base.Preconditions;

import java.util.Map;

/**
 * A Command for manipulating the properties of a single item on the active canvas.
 *
 */
public class UpdateItemCommand extends ItemCommand implements UpdateCommand {

    /**
     * An immutable copy of the properties present in the canvas before changes were applied.
     */
    private final Map<String, Object> initialProperties;

    /**
     * An immutable copy of the properties present in the canvas after changes were applied.
     */
    private Map<String, Object> updatedProperties;

    /**
     * The item that is being manipulated.
     */
    private final CanvasItem item;

    /**
     * Creates an Command for updating properties of a single canvas item.
     *
     * @param canvas
     *            The #{@link Canvas}.
     * @param item
     *            The item being updated.
     */
    public UpdateItemCommand(Canvas canvas, CanvasItem item) {

        super(canvas);

        this.item = item;
        // The item's before-state is captured here, so the command must be built before the item
        // is changed.
        this.initialProperties = item.getSnapshot();
    }

    @Override
    public void recordSnapshot() {
        // Only one after-state per command; calling this again throws IllegalStateException.
        Preconditions.checkState(updatedProperties == null, getClass().getSimpleName() + " already has post-change properties");
        updatedProperties = item.getSnapshot();
    }

    @Override
    public void run() {
        // Requires recordSnapshot to have run first, or updatedProperties is still null.
        canvas.update(item, updatedProperties);
    }

    @Override
    public void undo() {
        canvas.update(item, initialProperties);
    }

    @Override
    public boolean containsChanges() {
        // Return false for no-op commands, such as those that makes no changes (e.g. zero delta in
        // scale or orientation)
        return !initialProperties.equals(updatedProperties);
    }

}
