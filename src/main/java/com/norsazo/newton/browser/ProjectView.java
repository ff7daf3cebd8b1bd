package com.norsazo.newton.browser;

import android.content.Context;
import android.widget.LinearLayout;

import com.norsazo.newton.browser.model.Project;

/**
 * The thumbnail and title of one project in its group.
 */
public class ProjectView extends LinearLayout {

    public interface ExistingProjectListener {
        void openProject(Project project);

        void manageProject(Project project);
    }

    public ProjectView(Context context) {
        super(context);
        // TODO(issue 4): layout view_project, thumbnail, title and settings button
    }
}
