/*
 * Builds the row for one group: the title bar, then a horizontal strip whose first child is the
 * "new project" tile, with a ProjectView for each project inserted ahead of it so the tile always
 * stays last. Renaming changes the shared ProjectGroup in place and saves it through
 * ProjectRepository. The delete button only posts an event on the bus for a subscriber to act on.
 * A new project is created through the repository and then opened in CanvasActivity. Failures are
 * logged and posted on the bus as ErrorEvents.
 */
package com.norsazo.newton.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.newton.ErrorEvent;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.InterfaceHelper;
import com.squareup.otto.Bus;

import java.io.IOException;

/**
 * One project group: its title bar and a horizontal strip of its projects, ending with the "new
 * project" tile.
 */
public class ProjectGroupView extends LinearLayout {
    private static final String TAG = ProjectGroupView.class.getSimpleName();

    /**
     * Posted by the group's delete button.
     */
    public static class DeleteProjectGroupEvent {
        public final ProjectGroup projectGroup;

        public DeleteProjectGroupEvent(ProjectGroup projectGroup) {
            this.projectGroup = projectGroup;
        }
    }

    private final Bus bus;
    private final ProjectGroup projectGroup;
    private final ProjectRepository projectRepo;
    private final CanvasImageRepository photoRepository;
    private final Analytics analytics;
    /**
     * Passed on to every ProjectView, so opening and managing a project are handled outside this
     * view.
     */
    private final ProjectView.ExistingProjectListener listener;
    private final TextView titleView;
    private final HorizontalScrollView scrollView;
    private final LinearLayout thumbnails;

    public ProjectGroupView(Context context, final Bus bus, final ProjectGroup projectGroup, ProjectRepository projectRepo,
            CanvasImageRepository photoRepository, Analytics analytics,
            ProjectView.ExistingProjectListener listener) {
        super(context);
        this.bus = bus;
        this.projectGroup = projectGroup;
        this.projectRepo = projectRepo;
        this.photoRepository = photoRepository;
        this.analytics = analytics;
        this.listener = listener;
        setOrientation(VERTICAL);
        // inflate attaches the layout's views to this LinearLayout, so the findViewById calls
        // below look inside it.
        inflate(context, R.layout.view_project_group, this);

        titleView = (TextView) findViewById(R.id.group_title);
        titleView.setText(projectGroup.getTitle());
        scrollView = (HorizontalScrollView) findViewById(R.id.project_scrollview);
        thumbnails = (LinearLayout) findViewById(R.id.project_thumbnails);

        findViewById(R.id.edit_group_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });
        findViewById(R.id.delete_group_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted here. The group and its canvases stay until a subscriber to
                // the event acts on it.
                bus.post(new DeleteProjectGroupEvent(projectGroup));
            }
        });

        // The tile is added first and has no project. Every addProject call then inserts before
        // it.
        thumbnails.addView(new ProjectView(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceHelper.preventDoubleTouch(v);
                createProject();
            }
        }));
        for (Project project : projectGroup.getProjects()) {
            addProject(project);
        }
    }

    /**
     * Together with setScrollPosition, this lets a caller read the strip's horizontal offset and
     * put it back.
     */
    public int getScrollPosition() {
        return scrollView.getScrollX();
    }

    public void setScrollPosition(int scrollPosition) {
        scrollView.scrollTo(scrollPosition, 0);
    }

    /**
     * Adds the project's view before the "new project" tile.
     */
    public void addProject(Project project) {
        // Inserts at the index of the last child, which is the tile. With only the tile, the count
        // is 1 and the project goes to index 0, giving [p1, tile]. The next project goes to index
        // 1, giving [p1, p2, tile].
        thumbnails.addView(new ProjectView(getContext(), project, photoRepository, listener),
                thumbnails.getChildCount() - 1);
    }

    public void removeProjectView(Project project) {
        // Matches on canvasId rather than on the object itself, so another Project instance for
        // the same canvas is still found. The tile's null project is skipped. Only the first match
        // is removed, and if nothing matches the strip is left unchanged.
        for (int i = 0; i < thumbnails.getChildCount(); i++) {
            Project shown = ((ProjectView) thumbnails.getChildAt(i)).getProject();
            if (shown != null && shown.canvasId.equals(project.canvasId)) {
                thumbnails.removeViewAt(i);
                return;
            }
        }
    }

    private void createProject() {
        analytics.trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "NewProject", null);
        try {
            // The repository adds the project to this same group object in memory, and the view
            // adds its tile before the canvas is opened.
            Project project = projectRepo.createProject(projectGroup);
            addProject(project);
            getContext().startActivity(CanvasActivity.createIntent(getContext(), project.canvasId));
        } catch (IOException e) {
            Log.e(TAG, "Unable to create a project", e);
            bus.post(new ErrorEvent(getContext(), R.string.error_creating_project));
        }
    }

    /**
     * The field starts with the current title. Cancel leaves the group untouched.
     */
    private void showRenameDialog() {
        final EditText titleInput = new EditText(getContext());
        titleInput.setSingleLine();
        titleInput.setText(projectGroup.getTitle());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.project_group_alert_title_rename)
                .setView(titleInput)
                .setPositiveButton(R.string.alert_button_rename, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analytics.trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "RenameProjectGroup", null);
                        // The title is set on the ProjectGroup instance that the repository holds,
                        // so save() writes it. If saving fails, the new title stays in memory and
                        // on screen and only an error is reported.
                        projectGroup.setTitle(titleInput.getText().toString());
                        titleView.setText(projectGroup.getTitle());
                        try {
                            projectRepo.save();
                        } catch (IOException e) {
                            Log.e(TAG, "Unable to save the renamed group", e);
                            bus.post(new ErrorEvent(getContext(), R.string.error_saving_project_groups));
                        }
                    }
                })
                .setNegativeButton(R.string.alert_button_cancel, null)
                .show();
    }
}
