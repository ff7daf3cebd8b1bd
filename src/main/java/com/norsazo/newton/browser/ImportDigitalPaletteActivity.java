package com.norsazo.newton.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.DigitalPalettePlugin;
import com.google.common.io.Closeables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An Android activity which acts as a content target and handler, importing
 * any digital palette file which is opened within the app in its place.
 * <p>
 * If the import is successful a new project is created and the CanvasActivity is
 * displayed.
 * <p>
 * If the import encounters an error a dialog is shown and the user is redirected
 * to the project browser.
 */
public class ImportDigitalPaletteActivity extends BaseActivity
{
	private static final String TAG = ImportDigitalPaletteActivity.class.getSimpleName();

	@Inject
	DigitalPalettePlugin digitalPalettePlugin;
	@Inject
	ProjectRepository projectRepo;

	@Override
	protected String getAnalyticsName()
	{
		return "ImportDigitalPalette";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Calls toString() on the intent's data, so this assumes the launching intent carries a
		// URI.
		Log.d(TAG, "Importing from URI: " + intent.getData().toString());

        String action = intent.getAction();
        String type = intent.getType();
        // Imports only on the first creation. If the activity is recreated, for example on
        // rotation, the project is not imported a second time. Other actions or MIME types do
        // nothing here.
        if (savedInstanceState == null &&
        	Intent.ACTION_VIEW.equals(action) &&
        	"application/octet-stream".equals(type))
        {
        	Log.d(TAG, "Opening digital palette file");
        	handleDigitalPaletteImport(intent.getData());
        }
	}

	private void handleDigitalPaletteImport(Uri digitalPaletteUri)
	{
		Project project = null;
		String errorMessage = null;
		try
		{
			// openInputStream throws FileNotFoundException before any stream exists. The outer
			// catch handles that case, so there is nothing to close.
			InputStream fileInputStream = getContentResolver().openInputStream(digitalPaletteUri);
			try
			{
				ProjectGroup importProjectGroup = projectRepo.getImportProjectGroup();
				// If parsing throws, createProject is never reached and project stays null. The
				// cleanup below then skips deleting it.
				project = projectRepo.createProject(
					importProjectGroup,
					digitalPalettePlugin.parseDigitalPalette(fileInputStream)
				);
				projectRepo.save();
			}
			catch (XmlPullParserException e)
			{
				Log.e(TAG, "XML parsing exception", e);
				errorMessage = getString(R.string.alert_message_import_digital_palette_error);
			}
			catch (IOException e)
			{
				Log.e(TAG, "IOException whilst importing digital palette", e);
				errorMessage = getString(R.string.alert_message_import_digital_palette_error);
			}
			catch (DigitalPalettePlugin.DigitalPaletteSystemException e)
			{
				Log.e(TAG, "System '" + e.system + "' doesn't match main palette of this application", e);
				// This error message shows the mismatched system name. Every other failure shows
				// the generic import error.
				errorMessage = getString(R.string.alert_message_import_digital_palette_system_error, e.system);
			}
			finally
			{
				// Always runs, so the stream is closed whether parsing succeeds or fails.
				Closeables.closeQuietly(fileInputStream);
			}
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "File not found when opening digital palette file", e);
			errorMessage = getString(R.string.alert_message_import_digital_palette_error);
		}

		// A null errorMessage is the only success signal. Every catch branch sets it.
		if (errorMessage == null)
		{
			// Open the imported project in the canvas
			startActivity(CanvasActivity.createIntent(this, project.canvasId));
			finish();
		}
		else
		{
			// Can we delete the failed project?
			if (project != null)
			{
				// Removes a project that was created before a later step failed, so no
				// half-imported project is left behind.
				projectRepo.deleteProject(project);
			}

			// Can we delete the import folder?
			ProjectGroup importProjectGroup = projectRepo.getImportProjectGroup();
			// Drops the import group when it holds no projects, so a failed import leaves no empty
			// group behind.
			if (importProjectGroup.getProjects().size() == 0)
			{
				projectRepo.deleteProjectGroup(importProjectGroup);
			}

			// Show error message and return to browser
			Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(android.R.drawable.ic_dialog_alert)
	    	.setTitle(R.string.alert_title_import_digital_palette_error)
	    	.setMessage(errorMessage)
	    	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    	{
	    		@Override
	    		public void onClick(DialogInterface dialog, int which)
	    		{
	    			// OK is the only way out of the error dialog. It returns to the project
	    			// browser and closes this activity.
	    			startActivity(new Intent(ImportDigitalPaletteActivity.this, ProjectBrowserActivity.class));
	    			finish();
	    		}
	    	}).create().show();
		}
	}
}
