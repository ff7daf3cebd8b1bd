package com.norsazo.newton.canvas.toolbars;

/**
 * Project name, customer, notes, background colour and sharing.
 */
public class ProjectPropertiesToolbar extends ToolbarFragment {
    // TODO(issue 5): layout fragment_project_properties and its events
}
