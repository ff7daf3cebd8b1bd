package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.base.Command;

/**
 * An Command for manipulating the properties of one or more elements on the active canvas.
 *
 */
public interface UpdateCommand extends Command {

    /**
     * Records the properties present in the canvas element so far as the after-changes state for
     * use in un-does and re-applying changes.
     */
    public void recordSnapshot();

}
