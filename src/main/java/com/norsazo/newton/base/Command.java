package com.norsazo.newton.base;

/**
 * Represents a command that can be undone.
 */
public interface Command {
	/**
	 * Execute the command.
	 */
	void run();

	/**
	 * Reverse the effects of run.
	 */
	void undo();
	
	/**
	 * UndoManager.register records the command only when this returns true.
	 */
	boolean containsChanges();
}
