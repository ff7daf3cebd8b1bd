package com.norsazo.newton.browser.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.google.common.io.Files;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.infrastructure.RepositoryUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Copies the bundled projects from assets once. Runs off the main thread.
 * <p>
 * Each bundled project is a canvas directory under assets/projects/: canvas.json, whose texts hold
 * keys of keyvalue_importedProjectsStrings, and images/ with its photos.
 */
@Singleton
public class ProjectImporter {
    private static final String PROJECTS_ASSET_DIR = "projects";
    private static final String CANVAS_JSON = "canvas.json";
    private static final String IMAGES_DIR = "images";

    public interface ProgressMonitor {
        void setTaskLength(int taskLength);

        void incrementProgress();
    }

    private final ProjectRepository projectRepository;
    private final CanvasRepository canvasRepository;
    private final DataLocalization dataLocalization;
    private final SharedPreferences preferences;

    @Inject
    public ProjectImporter(ProjectRepository projectRepository, CanvasRepository canvasRepository,
            DataLocalization dataLocalization, SharedPreferences preferences) {
        this.projectRepository = projectRepository;
        this.canvasRepository = canvasRepository;
        this.dataLocalization = dataLocalization;
        this.preferences = preferences;
    }

    /**
     * Imports each bundled project that is not yet recorded as imported into a new canvas of the
     * first group. Synchronized because every start of the browser runs it, rotations included.
     * Posts nothing to the bus.
     */
    public synchronized void importProjects(Context context, ProgressMonitor progressMonitor) throws IOException {
        AssetManager assets = context.getAssets();
        String importedKey = context.getString(R.string.pref_key_imported_projects);
        Set<String> imported = new HashSet<String>(
                preferences.getStringSet(importedKey, Collections.<String>emptySet()));
        Set<String> toImport = new LinkedHashSet<String>();
        for (String entry : assets.list(PROJECTS_ASSET_DIR)) {
            // A project's directory name; some hosts list the files beneath it as nested paths.
            String name = entry.split("/")[0];
            if (!imported.contains(name)) {
                toImport.add(name);
            }
        }
        progressMonitor.setTaskLength(toImport.size());

        for (String name : toImport) {
            String assetDir = PROJECTS_ASSET_DIR + "/" + name + "/";
            String canvasId = RepositoryUtils.getNewId();
            File canvasDir = CanvasRepository.getCanvasDir(context, canvasId);
            copyAsset(assets, assetDir + CANVAS_JSON, new File(canvasDir, CANVAS_JSON));
            File imagesDir = new File(canvasDir, IMAGES_DIR);
            imagesDir.mkdirs();
            for (String image : assets.list(assetDir + IMAGES_DIR)) {
                copyAsset(assets, assetDir + IMAGES_DIR + "/" + image, new File(imagesDir, image));
            }

            // Replaces the placeholder keys with their texts and renders the thumbnail.
            Canvas canvas = canvasRepository.getAndLocaliseCanvas(canvasId, dataLocalization);
            List<ProjectGroup> projectGroups = projectRepository.getProjectGroups();
            ProjectGroup projectGroup = projectGroups.isEmpty()
                    ? projectRepository.createProjectGroup(context.getString(R.string.default_project_group_name))
                    : projectGroups.get(0);
            projectRepository.addProject(projectGroup, canvas);
            projectRepository.save();

            imported.add(name);
            preferences.edit().putStringSet(importedKey, imported).commit();
            progressMonitor.incrementProgress();
        }
    }

    private static void copyAsset(AssetManager assets, String assetPath, File target) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            Files.asByteSink(target).writeFrom(in);
        } finally {
            in.close();
        }
    }
}
