package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.google.common.base.Preconditions;

import java.util.Map;

/**
 * A Command for manipulating the properties of the canvas element itself.
 *
 */
public class UpdateCanvasCommand implements UpdateCommand {

    /**
     * An immutable copy of the properties present in the canvas before changes were applied.
     */
    private final Map<String, Object> initialProperties;

    /**
     * An immutable copy of the properties present in the canvas after changes were applied.
     */
    private Map<String, Object> updatedProperties;

    /**
     * The canvas that is being updated.
     */
    private final Canvas canvas;

    /**
     * Creates an Command for updating properties of a single canvas.
     *
     * @param canvas
     *            The canvas being updated.
     */
    public UpdateCanvasCommand(Canvas canvas) {

        this.canvas = canvas;
        // The before-state is taken here, so the command must be created before the canvas is
        // changed.
        this.initialProperties = canvas.getSnapshot();

    }

    @Override
    public void recordSnapshot() {
        // A command records its after-state only once; a second call throws IllegalStateException.
        Preconditions.checkState(updatedProperties == null, getClass().getSimpleName() + " already has post-change properties");
        updatedProperties = canvas.getSnapshot();
    }

    @Override
    public void run() {
        // Redo applies the state captured by recordSnapshot, which must have been called first.
        canvas.update(updatedProperties);
    }

    @Override
    public void undo() {
        canvas.update(initialProperties);
    }

    @Override
    public boolean containsChanges() {
        // Return false for no-op commands, such as those that makes no changes (e.g. zero delta in
        // scale or orientation)
        return !initialProperties.equals(updatedProperties);
    }

}
