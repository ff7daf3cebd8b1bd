package com.norsazo.newton.browser.model;

import com.norsazo.newton.canvas.model.Canvas;

import java.util.Date;

/**
 * A project in a group: it points at one canvas and keeps the canvas's title and customer for the
 * browser.
 */
public class Project {
    public final String canvasId;
    private String title;
    private String customer;
    private long lastModified;
    private transient ProjectGroup projectGroup;

    Project(Canvas canvas) {
        this.canvasId = canvas.id;
        update(canvas);
    }

    void update(Canvas canvas) {
        title = canvas.getTitle();
        customer = canvas.getCustomer();
        lastModified = System.currentTimeMillis();
    }

    public ProjectGroup getProjectGroup() {
        return projectGroup;
    }

    void setProjectGroup(ProjectGroup projectGroup) {
        this.projectGroup = projectGroup;
    }

    public void removeFromProjectGroup() {
        if (projectGroup != null) {
            projectGroup.removeProject(this);
        }
    }

    /**
     * The same form as Canvas.getDisplayTitle: the customer and the title, or the title alone.
     */
    public String getDisplayTitle() {
        String separatorString = customer.length() > 0 ? "  \u2014  " : "";
        return String.format("%s%s%s", customer.trim(), separatorString, title.trim());
    }

    public Date getLastModified() {
        return new Date(lastModified);
    }
}
