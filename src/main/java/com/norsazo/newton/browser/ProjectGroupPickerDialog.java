/*
 * Shows the project groups as a plain list and returns the id of the one tapped. A move leaves out
 * the group the project is already in; a copy lists them all. The groups come from the injected
 * ProjectRepository when the activity is created.
 */
package com.norsazo.newton.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the project groups; returns RESULT_OK with Extras.PROJECT_GROUP_ID.
 */
public class ProjectGroupPickerDialog extends BaseListActivity {
    private static final String PURPOSE = "Purpose";

    public enum Purpose {
        COPY, MOVE
    }

    @Inject
    ProjectRepository projectRepo;

    /**
     * Kept in step with the adapter's titles: entry i here is row i of the list, which is how a
     * tapped position is turned back into a group id.
     */
    private final List<ProjectGroup> projectGroups = new ArrayList<ProjectGroup>();

    /**
     * The purpose is stored as a serializable enum extra. The current group id matters only for
     * MOVE, where it leaves that group out of the list.
     */
    public static Intent createIntent(Context context, Purpose purpose, String currentProjectGroupId) {
        Intent intent = new Intent(context, ProjectGroupPickerDialog.class);
        intent.putExtra(PURPOSE, purpose);
        intent.putExtra(Extras.PROJECT_GROUP_ID, currentProjectGroupId);
        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        return "ProjectGroupPicker";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Purpose purpose = (Purpose) getIntent().getSerializableExtra(PURPOSE);
        String currentProjectGroupId = getIntent().getStringExtra(Extras.PROJECT_GROUP_ID);
        setTitle(purpose == Purpose.COPY ? R.string.title_choose_project_group_copy
                : R.string.title_choose_project_group_move);

        // A copy may go to the project's own group; a move must go elsewhere.
        List<String> titles = new ArrayList<String>();
        for (ProjectGroup projectGroup : projectRepo.getProjectGroups()) {
            // For MOVE the group id is compared with equals, so if currentProjectGroupId is null
            // no group matches and every group is listed.
            if (purpose == Purpose.COPY || !projectGroup.id.equals(currentProjectGroupId)) {
                projectGroups.add(projectGroup);
                titles.add(projectGroup.getTitle());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position is valid for projectGroups because groups and titles were added in the same
        // order. The chosen group's id goes back to the caller under the same extra key that
        // createIntent used.
        setResult(RESULT_OK, new Intent().putExtra(Extras.PROJECT_GROUP_ID, projectGroups.get(position).id));
        finish();
    }
}
