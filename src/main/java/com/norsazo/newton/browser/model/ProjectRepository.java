/*
 * Loads projects.json lazily through groups() on first use. It relinks each group's projects, and
 * falls back to a single default group when the file is missing or unreadable. Every change is
 * made to the in-memory list and calls touch() to stamp lastModifiedDate. Only save() writes the
 * file, and onCanvasUpdated calls save() after it changes a project. Deleting a project or group
 * also deletes its canvases through CanvasRepository. A bus subscription keeps each project's
 * title and customer in step with edits to its canvas.
 */
package com.norsazo.newton.browser.model;

import android.content.Context;
import android.util.Log;

import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.infrastructure.RepositoryUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The project groups and their projects, kept in projects.json in internal storage. One project is
 * one canvas of the CanvasRepository, under the same id. Changes stay in memory until save().
 */
public class ProjectRepository {
    private static final String TAG = ProjectRepository.class.getSimpleName();
    private static final String FILE_NAME = "projects.json";

    private final Context appContext;
    private final CanvasRepository canvasRepository;
    private final JsonFileAccess jsonFileAccess;
    private final Gson gson = new Gson();
    /**
     * Null until groups() first runs. All public methods reach the list only through groups().
     */
    private List<ProjectGroup> projectGroups;
    /**
     * At load this is the file's modification time. After that it is the time of the last
     * in-memory change, and save() does not move it.
     */
    private Date lastModifiedDate;

    public ProjectRepository(Context appContext, Bus bus, CanvasRepository canvasRepository,
                             JsonFileAccess jsonFileAccess) {
        this.appContext = appContext;
        this.canvasRepository = canvasRepository;
        this.jsonFileAccess = jsonFileAccess;
        // Registered in the constructor, so canvas update events reach onCanvasUpdated as soon as
        // the repository exists.
        bus.register(this);
    }

    private File getFile() {
        return new File(appContext.getFilesDir(), FILE_NAME);
    }

    private synchronized List<ProjectGroup> groups() {
        if (projectGroups == null) {
            File file = getFile();
            if (file.exists()) {
                try {
                    JsonReader reader = jsonFileAccess.openJsonReader(file);
                    try {
                        projectGroups = gson.fromJson(reader, new TypeToken<List<ProjectGroup>>() {}.getType());
                    } finally {
                        // The second argument makes Closeables swallow an IOException from close.
                        // A read failure still reaches the catch below.
                        Closeables.close(reader, true);
                    }
                    // Restores each project's transient link to its group, which gson leaves null.
                    for (ProjectGroup projectGroup : projectGroups) {
                        projectGroup.linkProjects();
                    }
                    lastModifiedDate = new Date(file.lastModified());
                } catch (IOException e) {
                    Log.e(TAG, "Could not read the project groups", e);
                    // Discards whatever was read, so the default group below takes its place.
                    projectGroups = null;
                }
            }
            // Reached both when there is no file and when reading failed. It starts with one
            // ordinary (non-import) group, which is not written until save().
            if (projectGroups == null) {
                projectGroups = new ArrayList<ProjectGroup>();
                projectGroups.add(new ProjectGroup(RepositoryUtils.getNewId(),
                        appContext.getString(R.string.default_project_group_name), false));
                lastModifiedDate = new Date();
            }
        }
        return projectGroups;
    }

    private void touch() {
        lastModifiedDate = new Date();
    }

    public synchronized Date getLastModifiedDate() {
        // Called for its loading side effect, which sets lastModifiedDate when the file is read
        // for the first time.
        groups();
        return lastModifiedDate;
    }

    public synchronized List<ProjectGroup> getProjectGroups() {
        // A snapshot copy wrapped read-only: groups added or removed later do not appear in it.
        // The ProjectGroup objects are shared, though, so title and project changes made through
        // them are live.
        return Collections.unmodifiableList(new ArrayList<ProjectGroup>(groups()));
    }

    /**
     * @return the project of the canvas with this id, or null
     */
    public synchronized Project getProject(String canvasId) {
        // A linear scan of every group, returning the first project whose canvas id matches.
        for (ProjectGroup projectGroup : groups()) {
            for (Project project : projectGroup.getProjects()) {
                if (project.canvasId.equals(canvasId)) {
                    return project;
                }
            }
        }
        return null;
    }

    /**
     * @return the group with this id, or null
     */
    public synchronized ProjectGroup getProjectGroup(String projectGroupId) {
        for (ProjectGroup projectGroup : groups()) {
            if (projectGroup.id.equals(projectGroupId)) {
                return projectGroup;
            }
        }
        return null;
    }

    public synchronized ProjectGroup createProjectGroup(String title) {
        ProjectGroup projectGroup = new ProjectGroup(RepositoryUtils.getNewId(), title, false);
        groups().add(projectGroup);
        touch();
        return projectGroup;
    }

    /**
     * Deletes the group with the canvases of its projects.
     */
    public synchronized void deleteProjectGroup(ProjectGroup projectGroup) {
        // The canvases are deleted from disk at once, but the group's removal is only in memory
        // until save().
        for (Project project : projectGroup.getProjects()) {
            canvasRepository.deleteCanvas(project.canvasId);
        }
        groups().remove(projectGroup);
        touch();
    }

    public synchronized void deleteProject(Project project) {
        canvasRepository.deleteCanvas(project.canvasId);
        project.removeFromProjectGroup();
        touch();
    }

    /**
     * Copies the project's canvas and adds the copy to the group.
     */
    public synchronized Project copyProjectToGroup(String projectId, String projectGroupId) throws IOException {
        Canvas copy = canvasRepository.duplicateCanvas(canvasRepository.getCanvas(projectId));
        // projectGroupId must name an existing group. If it does not, getProjectGroup returns null
        // and addProject fails on it.
        return addProject(getProjectGroup(projectGroupId), copy);
    }

    public synchronized void save() throws IOException {
        JsonWriter writer = jsonFileAccess.openJsonWriter(getFile());
        try {
            // Writes the whole list. Each project's group link is transient and is not written,
            // which is why groups() calls linkProjects on load.
            gson.toJson(groups(), new TypeToken<List<ProjectGroup>>() {}.getType(), writer);
        } finally {
            Closeables.close(writer, true);
        }
    }

    /**
     * The group that imported palettes go to, created when there is none.
     */
    public synchronized ProjectGroup getImportProjectGroup() {
        // Returns the first group flagged as the import group. A newly made one is appended at the
        // end and is saved only by the next save().
        for (ProjectGroup projectGroup : groups()) {
            if (projectGroup.isImportGroup()) {
                return projectGroup;
            }
        }
        ProjectGroup importGroup = new ProjectGroup(RepositoryUtils.getNewId(),
                appContext.getString(R.string.project_group_title_imported), true);
        groups().add(importGroup);
        touch();
        return importGroup;
    }

    /**
     * Creates and saves a new canvas, and adds its project to the group. Posts on the bus, so it
     * runs on the main thread.
     */
    public synchronized Project createProject(ProjectGroup projectGroup) throws IOException {
        return addProject(projectGroup, canvasRepository.createNewCanvas());
    }

    /**
     * Creates a project whose canvas places the imported colours when it is first laid out.
     */
    public synchronized Project createProject(ProjectGroup projectGroup, List<Canvas.ImportedColour> colours)
            throws IOException {
        Canvas canvas = canvasRepository.createNewCanvas();
        for (Canvas.ImportedColour colour : colours) {
            canvas.addImportedColour(colour);
        }
        // The colours are added before saving, so the stored canvas already holds them.
        canvasRepository.saveCanvas(canvas);
        return addProject(projectGroup, canvas);
    }

    /**
     * Adds a project for a canvas that is already saved. Posts nothing.
     */
    public synchronized Project addProject(ProjectGroup projectGroup, Canvas canvas) {
        // The Project constructor copies the canvas's id, title and customer and stamps the
        // current time.
        Project project = new Project(canvas);
        projectGroup.addProject(project);
        touch();
        return project;
    }

    @Subscribe
    public void onCanvasUpdated(CanvasRepository.CanvasUpdatedEvent event) {
        // The lookup and update are locked together, and events for canvases that have no project
        // are ignored. save() runs after the block and takes the same lock itself.
        synchronized (this) {
            Project project = getProject(event.canvas.id);
            if (project == null) {
                return;
            }
            project.update(event.canvas);
            touch();
        }
        try {
            save();
        } catch (IOException e) {
            // A failed save is only logged. The updated project stays in memory until a later
            // save().
            Log.e(TAG, "Could not save the project groups", e);
        }
    }
}
