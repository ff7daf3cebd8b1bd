package com.norsazo.newton.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.DateHelper;

import javax.inject.Inject;

/**
 * An Android activity which is displayed as a dialog box from the project
 * browser screen. Displays a selection of options for managing a project.
 * <p>
 * Depending on the choice made and the outcome of a user select on a confirmation
 * dialog box one of the following values may be returned as a result to the
 * calling Activity:-
 * 
 * <ul>
 * <li>RESULT_OPEN: The user wishes to open the project in the canvas.</li>
 * <li>RESULT_COPY: The user wishes to make a copy of the project. The value
 * 		"Project Group ID" will contain the identifier for the project group
 * 		to which the copy should be added, and "Project ID" will contain the
 * 		identifier of the project to be copied.</li>
 * <li>RESULT_MOVE: The user wishes to move the project to another project
 * 		group. The value "Project Group ID" will contain the identifier for the
 * 		project group to which the project should be moved, and "Project ID"
 * 		will contain the identifier of the project that was moved.</li>
 * <li>RESULT_DELETE: The user has confirmed that they wish to delete the
 * 		project. The value "Project ID" will contain the identifier of the project to be
 * 		deleted.</li>
 * </ul>
 */
public class ManageProjectDialog extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener
{
	/**
	 * Request codes tell onActivityResult which picker purpose, copy or move, a returned group ID
	 * belongs to.
	 */
	private static final int REQUEST_COPY_PROJECT_GROUP = 500;
	private static final int REQUEST_MOVE_PROJECT_GROUP = 404;

	/**
	 * The ID under this key is the project's canvasId. getProject looks projects up by it, and
	 * every result sends it back to the caller.
	 */
	private static final String PROJECT_ID = "Project ID";

	/**
	 * Result codes start at 100, so they cannot clash with RESULT_OK (-1), RESULT_CANCELED (0) or
	 * RESULT_FIRST_USER (1). Pressing Back returns RESULT_CANCELED.
	 */
	public static final int RESULT_OPEN = 100;
	public static final int RESULT_SHARE = 101;
	public static final int RESULT_COPY = 102;
	public static final int RESULT_MOVE = 103;
	public static final int RESULT_DELETE = 104;

	@Inject
	ProjectRepository projectRepo;
	@Inject
	CanvasImageRepository photoRepo;

	private Project project;

	/**
	 * Creates an Intent to launch this Activity
	 */
	public static Intent createIntent(Context context, String projectId)
	{
		Intent intent = new Intent(context, ManageProjectDialog.class);
		intent.putExtra(PROJECT_ID, projectId);
		return intent;
	}

	@Override
	protected String getAnalyticsName()
	{
		return "ManageProject";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_manage_project);

		ImageView thumb = (ImageView) findViewById(R.id.project_thumbnail);
		TextView lastModTxt = (TextView) findViewById(R.id.last_modified_date);

		String projectId = getIntent().getStringExtra(PROJECT_ID);
		// Assumes the ID passed to createIntent names an existing project.
		project = projectRepo.getProject(projectId);
		setTitle(project.getDisplayTitle());

		lastModTxt.setText(getString(R.string.title_last_modified, DateHelper.formatDate(project.getLastModified())));

		Bitmap bitmap = photoRepo.getCanvasImage(project.canvasId);
		if (bitmap == null)
		{
			BitmapDrawable placeholderBitmap = new BitmapDrawable(
				getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.canvas_bg_texture_1)
			);
			// The tiled texture fills the thumbnail when the canvas has no saved image.
			placeholderBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			thumb.setImageDrawable(placeholderBitmap);
			thumb.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			ViewGroup.LayoutParams params = thumb.getLayoutParams();
			// Sets the thumbnail's height from its layout width so the image keeps its aspect
			// ratio. This relies on the layout giving the thumbnail an explicit pixel width.
			// Example: a 300px width with an 800x600 bitmap gives 600 * (300 / 800) = 225px.
			int imgHeight = Math.round(bitmap.getHeight() * ((float) params.width / bitmap.getWidth()));
			params.height = imgHeight;
			thumb.setLayoutParams(params);
			thumb.setImageBitmap(bitmap);
		}

		findViewById(R.id.button_open).setOnClickListener(this);
		findViewById(R.id.button_copy).setOnClickListener(this);
		findViewById(R.id.button_delete).setOnClickListener(this);

		// If there's only one project group then you can't move this project anywhere!
		if (projectRepo.getProjectGroups().size() == 1)
		{
			findViewById(R.id.button_move).setEnabled(false);
		}
		else
		{
			findViewById(R.id.button_move).setOnClickListener(this);
		}

		updateDialogDimensions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// If the result is coming from a ProjectGroupPickerDialog
		if (requestCode == REQUEST_COPY_PROJECT_GROUP && resultCode == RESULT_OK)
		{
			finishWithResultCopy(data.getStringExtra("Project Group ID"));
		}
		else if (requestCode == REQUEST_MOVE_PROJECT_GROUP && resultCode == RESULT_OK)
		{
			finishWithResultMove(data.getStringExtra("Project Group ID"));
		}
	}

	private void updateDialogDimensions()
	{
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		// Copies the window's current attributes so that only the width and height are changed.
		winParams.copyFrom(getWindow().getAttributes());
		winParams.width = getResources().getDimensionPixelSize(R.dimen.manage_project_dialog_width);
		// The width comes from a dimension resource, and the height wraps the content.
		winParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(winParams);
	}

	private void confirmDelete()
	{
		getAnalytics().trackEvent(
			Analytics.EventCategory.PROJECT_BROWSER,
			"ShowDeleteProjectConfirmation",
			null
		);
		String message = getString(R.string.manage_project_alert_message_confirm_delete, project.getDisplayTitle());
		// This activity handles both alert buttons in onClick(DialogInterface, int).
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.manage_project_alert_title_confirm_delete)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(message)
			.setPositiveButton(getString(R.string.alert_button_delete), this)
			.setNegativeButton(getString(R.string.alert_button_cancel), this);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void displayProjectGroupPicker(ProjectGroupPickerDialog.Purpose purpose)
	{
		// The project's current group ID is passed to the picker.
		Intent intent = ProjectGroupPickerDialog
			.createIntent(this, purpose, project.getProjectGroup().id);
		// Each purpose has its own request code, so the returned group ID is applied as a copy or
		// as a move.
		switch (purpose)
		{
			case COPY:
				startActivityForResult(intent, REQUEST_COPY_PROJECT_GROUP);
				break;
			case MOVE:
				startActivityForResult(intent, REQUEST_MOVE_PROJECT_GROUP);
				break;
		}
	}

	private void finishWithResultOpen()
	{
		Intent extras = new Intent();
		extras.putExtra(PROJECT_ID, project.canvasId);
		setResult(RESULT_OPEN, extras);
		finish();
	}

	private void finishWithResultCopy(String projectGroupId)
	{
		Intent extras = new Intent();
		extras.putExtra(PROJECT_ID, project.canvasId);
		extras.putExtra("Project Group ID", projectGroupId);
		setResult(RESULT_COPY, extras);
		finish();
	}

	private void finishWithResultMove(String projectGroupId)
	{
		Intent extras = new Intent();
		extras.putExtra(PROJECT_ID, project.canvasId);
		extras.putExtra("Project Group ID", projectGroupId);
		setResult(RESULT_MOVE, extras);
		finish();
	}

	private void finishWithResultDelete()
	{
		Intent extras = new Intent();
		extras.putExtra(PROJECT_ID, project.canvasId);
		setResult(RESULT_DELETE, extras);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button_open)
		{
			finishWithResultOpen();
		}
		else if (v.getId() == R.id.button_copy)
		{
			displayProjectGroupPicker(ProjectGroupPickerDialog.Purpose.COPY);
		}
		else if (v.getId() == R.id.button_move)
		{
			displayProjectGroupPicker(ProjectGroupPickerDialog.Purpose.MOVE);
		}
		else if (v.getId() == R.id.button_delete)
		{
			confirmDelete();
		}
	}

	/**
	 * The delete result is returned only after the user confirms. Cancel only records analytics
	 * and keeps this dialog open.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			getAnalytics().trackEvent(
				Analytics.EventCategory.PROJECT_BROWSER,
				"ConfirmDeleteProject",
				null
			);
			finishWithResultDelete();
		}
		else if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			getAnalytics().trackEvent(
				Analytics.EventCategory.PROJECT_BROWSER,
				"CancelDeleteProject",
				null
			);
		}
	}
}
