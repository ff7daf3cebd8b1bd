/*
 * Holds one group's id, title, import flag and ordered projects, and keeps each Project's
 * back-reference to its group consistent. addProject first detaches the project from its old
 * group, removeProject clears the link, and linkProjects rebuilds the links after loading, because
 * that field is transient and so is never stored.
 */
package com.norsazo.newton.browser.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A titled group of projects, in display order.
 */
public class ProjectGroup {
    public final String id;
    private String title;
    private boolean importGroup;
    private final List<Project> projects = new ArrayList<Project>();

    ProjectGroup(String id, String title, boolean importGroup) {
        this.id = id;
        this.title = title;
        this.importGroup = importGroup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    boolean isImportGroup() {
        return importGroup;
    }

    /**
     * A read-only view of the projects. Changes go through addProject and removeProject so the
     * back-references stay correct.
     */
    public List<Project> getProjects() {
        return Collections.unmodifiableList(projects);
    }

    /**
     * Moves the project here from the group it was in.
     */
    public void addProject(Project project) {
        // Detaching comes first. Re-adding a project that is already here removes it and appends
        // it at the end, so it moves rather than appearing twice.
        project.removeFromProjectGroup();
        projects.add(project);
        project.setProjectGroup(this);
    }

    void removeProject(Project project) {
        projects.remove(project);
        project.setProjectGroup(null);
    }

    /**
     * Must run after gson builds the group, because the transient back-reference is null at that
     * point.
     */
    void linkProjects() {
        for (Project project : projects) {
            project.setProjectGroup(this);
        }
    }
}
