/*
 * Shows one entry in a group's strip. One constructor builds an existing project: its canvas
 * thumbnail, its display title, and two click targets passed to an ExistingProjectListener. The
 * other builds the "new project" tile: it has no project, shows a fixed icon and hides the
 * settings button. getProject returning null is how callers tell the tile apart.
 */
package com.norsazo.newton.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.canvas.model.CanvasImageRepository;

/**
 * The thumbnail and title of one project in its group, or the tile that makes a new project.
 */
public class ProjectView extends LinearLayout {

    /**
     * Both callbacks receive the Project this view was built with. The thumbnail area opens the
     * project and the settings button manages it.
     */
    public interface ExistingProjectListener {
        void openProject(Project project);

        void manageProject(Project project);
    }

    /**
     * Null only for the "new project" tile. ProjectGroupView.removeProjectView relies on this null
     * to skip the tile.
     */
    private final Project project;

    public ProjectView(Context context, final Project project, CanvasImageRepository photoRepository,
            final ExistingProjectListener listener) {
        super(context);
        this.project = project;
        inflate(context, R.layout.view_project, this);

        ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail_image);
        // The thumbnail is looked up by the project's canvas id, because a project and its canvas
        // share that id.
        Bitmap bitmap = photoRepository.getThumbnail(project.canvasId);
        // A canvas that was never laid out has no thumbnail yet.
        if (bitmap != null) {
            thumbnail.setImageBitmap(bitmap);
        }
        ((TextView) findViewById(R.id.project_title)).setText(project.getDisplayTitle());

        findViewById(R.id.thumb_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openProject(project);
            }
        });
        findViewById(R.id.thumbnail_settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.manageProject(project);
            }
        });
    }

    /**
     * The "new project" tile, which ends each group.
     */
    public ProjectView(Context context, OnClickListener newProjectListener) {
        super(context);
        this.project = null;
        inflate(context, R.layout.view_project, this);

        View thumbLayout = findViewById(R.id.thumb_layout);
        thumbLayout.setBackgroundResource(R.color.project_view_add_project_bg);
        thumbLayout.setOnClickListener(newProjectListener);
        ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail_image);
        thumbnail.setImageResource(R.drawable.ic_new_project);
        // CENTER draws the icon at its own size in the middle instead of stretching it across the
        // thumbnail area.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER);
        ((TextView) findViewById(R.id.project_title)).setText(R.string.title_new_project);
        // GONE hides the settings button and frees its space, since the tile has no project to
        // manage.
        findViewById(R.id.thumbnail_settings).setVisibility(View.GONE);
    }

    /**
     * @return the project shown, or null for the "new project" tile
     */
    public Project getProject() {
        return project;
    }
}
