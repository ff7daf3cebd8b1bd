package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.base.Command;
import com.norsazo.newton.canvas.model.Canvas;
import com.google.common.base.Preconditions;

/**
 * An abstract implementation of Command for manipulating items on the active canvas.
 *
 */
public abstract class ItemCommand implements Command {

    /**
     * The canvas to manipulate.
     */
    protected Canvas canvas;

    /**
     * Constructs a new ItemCommand targeting the passed canvas.
     *
     * @param canvas The #{@link Canvas}.
     */
    protected ItemCommand(Canvas canvas) {
        // Fails fast on a null canvas, so subclasses can use the canvas field without checking it.
        this.canvas = Preconditions.checkNotNull(canvas);
    }

    @Override
    public abstract void run();

    @Override
    public abstract void undo();

    @Override
    public boolean containsChanges() {
        // Always return true; do not bother checking for no-op commands on canvas items
        return true;
    }

}
