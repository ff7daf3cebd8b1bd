/*
 * Keeps two Command stacks for undo and redo and posts an UndoRedoState to the bus after each
 * change, so listeners can enable or disable their controls. register pushes new work and empties
 * the redo stack. undo and redo each move one command across, calling its undo or run.
 */
package com.norsazo.newton.base;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.util.ArrayDeque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages the undo & redo actions using a stack of Commands.
 */
@Singleton
public class UndoManager {

	public class UndoRedoState {
		public final boolean undoAvailable;
		public final boolean redoAvailable;

		public UndoRedoState(boolean undoAvailable, boolean redoAvailable) {
			this.undoAvailable = undoAvailable;
			this.redoAvailable = redoAvailable;
		}
	}
	
    private ArrayDeque<Command> undoStack = new ArrayDeque<Command>();
    private ArrayDeque<Command> redoStack = new ArrayDeque<Command>();

    private final Bus bus;
    
    @Inject
    public UndoManager(final Bus bus) {
    	super();
    	this.bus = bus;
    }

    private boolean canUndo() {
        return !undoStack.isEmpty();
    }

    private boolean canRedo() {
        return !redoStack.isEmpty();
    }

    @Produce
    public UndoRedoState getStackStates() {
    	return new UndoRedoState(canUndo(), canRedo());
    }
    
    private void onStackStatesChanged() {
    	bus.post(getStackStates());
    }

	public void register(Command command) {
		// Null and no-change commands are ignored and post nothing. Example: register A and B,
		// undo (B.undo, redo holds B), register C: redo empties, so B is lost.
		if (command != null && command.containsChanges()) {
			undoStack.push(command);
	        redoStack.clear();
	        onStackStatesChanged();
		}
	}

    public void undo() {
        // With an empty stack nothing runs and no event is posted.
        if (canUndo()) {
            final Command command = undoStack.pop();
            command.undo();
            redoStack.push(command);
            onStackStatesChanged();
        }
    }

    public void redo() {
        if (canRedo()) {
            final Command command = redoStack.pop();
            command.run();
            undoStack.push(command);
            onStackStatesChanged();
        }
    }

    public void clear() {
    	undoStack.clear();
        redoStack.clear();
        onStackStatesChanged();
    }

	public int getUndoStackSize() {
		return undoStack.size();
	}

	public int getRedoStackSize() {
		return redoStack.size();
	}

}
