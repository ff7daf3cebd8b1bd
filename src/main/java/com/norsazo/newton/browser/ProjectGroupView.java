package com.norsazo.newton.browser;

import android.content.Context;
import android.widget.LinearLayout;

import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.squareup.otto.Bus;

/**
 * One project group: its title bar and a horizontal strip of its projects.
 */
public class ProjectGroupView extends LinearLayout {

    /**
     * Posted by the group's delete button.
     */
    public static class DeleteProjectGroupEvent {
        public final ProjectGroup projectGroup;

        public DeleteProjectGroupEvent(ProjectGroup projectGroup) {
            this.projectGroup = projectGroup;
        }
    }

    public ProjectGroupView(Context context, Bus bus, ProjectGroup projectGroup, ProjectRepository projectRepo,
            CanvasImageRepository photoRepository, Analytics analytics,
            ProjectView.ExistingProjectListener listener) {
        super(context);
        // TODO(issue 4): layout view_project_group and a ProjectView per project
    }

    public int getScrollPosition() {
        // TODO(issue 4)
        return 0;
    }

    public void setScrollPosition(int scrollPosition) {
        // TODO(issue 4)
    }

    public void addProject(Project project) {
        // TODO(issue 4)
    }

    public void removeProjectView(Project project) {
        // TODO(issue 4)
    }
}
