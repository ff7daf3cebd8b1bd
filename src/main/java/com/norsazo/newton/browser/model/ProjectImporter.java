package com.norsazo.newton.browser.model;

import android.content.Context;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Copies the bundled projects from assets once. Runs off the main thread.
 */
public class ProjectImporter {

    public interface ProgressMonitor {
        void setTaskLength(int taskLength);

        void incrementProgress();
    }

    @Inject
    public ProjectImporter() {
    }

    public void importProjects(Context context, ProgressMonitor progressMonitor) throws IOException {
        // TODO(issue 4)
    }
}
