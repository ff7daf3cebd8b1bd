/*
 * Shows the stored project groups as a vertical list of ProjectGroupView rows and routes open,
 * manage, copy, move and delete actions on projects to ProjectRepository, saving after each
 * change. On create it imports bundled projects on a background thread behind a progress dialog,
 * then loads the groups back on the main thread; isRefreshing keeps loads from overlapping, and
 * lastSaveTime lets onResume reload only when the repository changed elsewhere. projectGroupIds is
 * kept index-aligned with the children of projectGroupLayout, so every add or remove touches both.
 * When the media ticker resource flag is set, connected network events start a news request and a
 * video request whose results merge into one list, and the ticker shows once both have finished.
 */
package com.norsazo.newton.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.ErrorEvent;
import com.norsazo.newton.NotificationEvent;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectImporter;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.information.ApplicationInfoActivity;
import com.norsazo.newton.infrastructure.InterfaceHelper;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.norsazo.newton.infrastructure.UsageStatsPermissionRequest;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.norsazo.newton.media.MediaItem;
import com.norsazo.newton.media.MediaTicker;
import com.norsazo.newton.media.news.NewsArticle;
import com.norsazo.newton.media.news.NewsRepository;
import com.norsazo.newton.media.news.NewsRepositoryCallbackHandler;
import com.norsazo.newton.media.video.Video;
import com.norsazo.newton.media.video.VideoRepository;
import com.norsazo.newton.rate.RateAppPrompt;
import com.norsazo.newton.rate.SocialEngagement;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Activity displaying a list of project groups, each with a list of
 * projects.
 */
public class ProjectBrowserActivity extends BaseActivity
    implements ProjectView.ExistingProjectListener, MediaTicker.Listener {
    private static final String TAG = ProjectBrowserActivity.class.getSimpleName();

    /**
     * Bundle keys for the vertical scroll offset and the per-group horizontal offsets saved across
     * recreation.
     */
    private static final String Y_SCROLL_POSITION = "Y scroll position";
    private static final String X_SCROLL_POSITIONS = "X scroll positions";

    /**
     * Request code for ManageProjectDialog; onActivityResult handles only results carrying this
     * code.
     */
    private static final int REQUEST_MANAGE_PROJECT = 42;

    @Inject ProjectRepository projectRepo;
    @Inject ProjectImporter projectImporter;
    @Inject CanvasImageRepository photoRepository;
    @Inject Bus bus;

    @Inject SharedPreferences sharedPrefs;
    @Inject VideoRepository videoRepo;
    @Inject NewsRepository newsRepo;
    @Inject ColourDataRepository colourDataRepository;
    @Inject UsageStatsPermissionRequest usageStatsPermissionRequest;
    @Inject SocialEngagement socialEngagement;
    @Inject @Threading.MainThread Executor mainThreadExecutor;

    /**
     * Entry i is the id of the ProjectGroupView at child index i of projectGroupLayout, so indexOf
     * on an id gives the view's index for lookup, removal and scrolling.
     */
    private List<String> projectGroupIds = Lists.newArrayList();
    private ScrollView projectGroupScrollView;
    private LinearLayout projectGroupLayout;
    /**
     * Starts true and is cleared only in onResume, so openProject ignores taps that arrive while
     * the activity is not resumed.
     */
    private boolean activityPaused = true;
    /**
     * -1 means no offset was restored; onWindowFocusChanged scrolls only for values of zero or
     * more.
     */
    private int yScrollPosition = -1;
    private ArrayList<Integer> xScrollPositions;

    /**
     * Repository modification date as of the last load or successful save made here; onResume
     * compares it with the repository's current date.
     */
    private Date lastSaveTime;
    private boolean isRefreshing;
    private MediaTicker mediaTicker;
    private Button mediaButton;
  /**
   * Replaced by a new list on each connected network event; the request callbacks compare identity
   * with it to drop late results.
   */
  private ArrayList<MediaItem> mediaItems;
    /**
     * Both flags must be true before updateTicker will show the ticker.
     */
    protected boolean newsUpdated;
    protected boolean videosUpdated;

    @Override
    protected String getAnalyticsName() {
        return "ProjectsGallery";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_browser);

        // The overlay consumes every touch, so the list beneath cannot be used while groups are
        // loading.
        findViewById(R.id.loading_overlay).setOnTouchListener(
            new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            }
        );

        projectGroupLayout = (LinearLayout)findViewById(R.id.project_group_layout);
        projectGroupScrollView = (ScrollView)findViewById(R.id.project_group_scrollview);

        View addGroupButton = findViewById(R.id.button_add_project_group);
        addGroupButton.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    InterfaceHelper.preventDoubleTouch(v);
                    addProjectGroup();
                }
            }
        );

        View colourReplicationButton = findViewById(R.id.button_colour_replication);
        colourReplicationButton.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    InterfaceHelper.preventDoubleTouch(v);
                    // The colour replication button opens no screen; it only posts a notification
                    // event carrying the warning string.
                    bus.post(new NotificationEvent(
                        ProjectBrowserActivity.this,
                        0,
                        R.string.colour_replication_warning));
                }
            }
        );

        ImageView infoButton = (ImageView)findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            InterfaceHelper.preventDoubleTouch(view);
            Intent infoActivityIntent =
                new Intent(ProjectBrowserActivity.this, ApplicationInfoActivity.class);
            startActivity(infoActivityIntent);
          }
        });

    // The ticker views are looked up only when this resource flag is set, leaving mediaButton and
    // mediaTicker null otherwise, which is why networkStatusUpdated checks the same flag before
    // using them.
    if (getResources().getBoolean(R.bool.hasMediaTicker)) {
      mediaButton = (Button) findViewById(R.id.media_button);
      mediaTicker = (MediaTicker) findViewById(R.id.media_ticker);
      mediaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The button opens the ticker's first item, and that item's class decides whether the
          // media browser opens in news or video mode.
          MediaItem item = mediaTicker.getMediaItems().get(0);

          MediaBrowserActivity.MediaType type =
              (item instanceof NewsArticle) ? MediaBrowserActivity.MediaType.NEWS : MediaBrowserActivity.MediaType.VIDEO;
          Intent intent = MediaBrowserActivity.createIntent(ProjectBrowserActivity.this, item.getId(), type);

          startActivity(intent);
        }
      });
      mediaTicker.setListener(this);
    }

        // The dialog cannot be cancelled and shows a horizontal bar whose maximum is set by the
        // importer through setTaskLength.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // Set before the import starts so that the refreshProjectGroups call made by onResume
        // returns early; groups are loaded only once the import has finished.
        isRefreshing = true;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override public void run() {
                try {
                    projectImporter.importProjects(ProjectBrowserActivity.this, new ProjectImporter.ProgressMonitor() {
                        @Override
                        public void setTaskLength(int taskLength) {
                            progressDialog.setMax(taskLength);
                        }

                        @Override
                        public void incrementProgress() {
                            progressDialog.incrementProgressBy(1);
                        }
                    });
                } catch (IOException ex) {
                    Log.e(TAG, "Unable to import bundled projects", ex);
                } finally {
                    // The finally block runs whether or not the import threw, so the groups are
                    // loaded and the prompts shown even after a failed import.
                    progressDialog.dismiss();
                    // Control returns to the main thread because refreshProjectGroups asserts it
                    // runs there and touches views.
                    mainThreadExecutor.execute(new Runnable() {
                        @Override public void run() {

                            // The flag must be cleared first, or the refreshProjectGroups call on
                            // the next line would return without loading.
                            isRefreshing = false;
                            refreshProjectGroups();

                            List<String> availableCountries = Arrays.asList(getResources().getStringArray(R.array.availableCountries));
                            String currentCountry = sharedPrefs.getString(ChooseCountryDialog.COUNTRY_KEY, null);
                            // The country chooser opens only when more than one country is
                            // configured and no choice is yet stored under COUNTRY_KEY.
                            if (availableCountries.size() > 1 && currentCountry == null) {
                                Intent countryDialogIntent = ChooseCountryDialog.createIntent(ProjectBrowserActivity.this);
                                startActivity(countryDialogIntent);
                            }

                            usageStatsPermissionRequest.displayRequest(ProjectBrowserActivity.this);
                            RateAppPrompt rateAppPrompt = new RateAppPrompt(ProjectBrowserActivity.this, socialEngagement);
                            // The rating prompt is configured with a minimum of 2 days and 4
                            // launches before init, with its debug flag taken from a resource.
                            rateAppPrompt.setMinDaysUntilPrompt(2);
                            rateAppPrompt.setMinLaunchesUntilPrompt(4);
                            rateAppPrompt.setDebug(getResources().getBoolean(R.bool.alwaysShowRatingPrompt));
                            rateAppPrompt.init();
                        }
                    });
                }
             }
        });
    }

    private void refreshProjectGroups() {
        // Fails fast off the main thread, since the method changes views and reads isRefreshing,
        // which the main thread alone writes after the import.
        Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread());
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;

        findViewById(R.id.loading_overlay).setVisibility(View.VISIBLE);
        // Taken before loading so that an onResume that finds no further modification only redraws
        // instead of reloading.
        lastSaveTime = projectRepo.getLastModifiedDate();

        // Both the id list and the views are cleared together to keep them index-aligned for the
        // fresh load.
        projectGroupIds.clear();
        projectGroupLayout.removeAllViews();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override public void run() {
                // The repository is read on the worker thread, and the list is handed back to the
                // main thread for display.
                final List<ProjectGroup> projectGroups = projectRepo.getProjectGroups();
                mainThreadExecutor.execute(new Runnable() {
                    @Override public void run() {
                        displayProjectGroups(projectGroups);
                        isRefreshing = false;
                    }
                });
            }
        });
        // Its thread ends once the load has run.
        executor.shutdown();
    }

    private void displayProjectGroups(List<ProjectGroup> projectGroups) {
        // Each group's id is appended in the same order as its view, keeping index i of
        // projectGroupIds matched to child i; the activity is passed as the listener for project
        // taps.
        for (ProjectGroup projectGroup : projectGroups) {
            projectGroupIds.add(projectGroup.id);
            projectGroupLayout.addView(new ProjectGroupView(
                this, bus, projectGroup, projectRepo,
                photoRepository, getAnalytics(), this));
        }

        findViewById(R.id.loading_overlay).setVisibility(View.GONE);
    }

    @Override protected void onResume() {
        super.onResume();

        // An equal date means no save has happened since this activity last loaded or saved, so
        // children are only redrawn; on the first resume lastSaveTime is still null, so the
        // refresh branch runs and is blocked by isRefreshing while the import is in progress.
        if (projectRepo.getLastModifiedDate().equals(lastSaveTime)) {
            Log.d(TAG, "Invalidating views");
            for (int i = 0; i < projectGroupLayout.getChildCount(); i++) {
                projectGroupLayout.getChildAt(i).invalidate();
            }
        } else {
            Log.d(TAG, "Project Groups saved elsewhere - reloading views");
            refreshProjectGroups();
        }

        activityPaused = false;
        // The bus registration lasts only from onResume to onPause, so the @Subscribe handlers run
        // only while the activity is in the foreground.
        bus.register(this);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (yScrollPosition >= 0) {
                projectGroupScrollView.scrollTo(0, yScrollPosition);
            }
            // Entry i is applied to child i; children added since the restore have no entry.
            if (xScrollPositions != null) {
                for (int i = 0; i < projectGroupLayout.getChildCount() && i < xScrollPositions.size(); i++) {
                    View v = projectGroupLayout.getChildAt(i);
                    if (v instanceof ProjectGroupView) {
                        ((ProjectGroupView)v).setScrollPosition(xScrollPositions.get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Changes are saved before the activity is marked paused and unsubscribed from the bus.
        saveProjectsAndGroups();
        activityPaused = true;
        bus.unregister(this);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        yScrollPosition = savedInstanceState.getInt(Y_SCROLL_POSITION);
        xScrollPositions = savedInstanceState.getIntegerArrayList(X_SCROLL_POSITIONS);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(Y_SCROLL_POSITION, projectGroupScrollView.getScrollY());

        // Offsets are collected in child order, skipping any child that is not a ProjectGroupView,
        // and restored by the same index in onWindowFocusChanged.
        ArrayList<Integer> newXScrollPositions = Lists.newArrayList();
        for (int i = 0; i < projectGroupLayout.getChildCount(); i++) {
            View v = projectGroupLayout.getChildAt(i);
            if (v instanceof ProjectGroupView) {
                newXScrollPositions.add(((ProjectGroupView)v).getScrollPosition());
            }
        }
        outState.putIntegerArrayList(X_SCROLL_POSITIONS, newXScrollPositions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ManageProjectDialog reports its action through the result code and passes the ids in the
        // "Project ID" and "Project Group ID" extras.
        if (requestCode == REQUEST_MANAGE_PROJECT) {
            if (resultCode == ManageProjectDialog.RESULT_OPEN) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "OpenProject", null);
                String projectId = data.getStringExtra("Project ID");
                Intent canvasIntent = CanvasActivity.createIntent(this, projectId);
                startActivity(canvasIntent);
            } else if (resultCode == ManageProjectDialog.RESULT_COPY) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "CopyProject", null);
                String projectId = data.getStringExtra("Project ID");
                String projectGroupId = data.getStringExtra("Project Group ID");
                copyProjectToGroup(projectId, projectGroupId);
            } else if (resultCode == ManageProjectDialog.RESULT_MOVE) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "MoveProject", null);
                String projectId = data.getStringExtra("Project ID");
                String projectGroupId = data.getStringExtra("Project Group ID");
                moveProjectToGroup(projectId, projectGroupId);
            } else if (resultCode == ManageProjectDialog.RESULT_DELETE) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "DeleteProject", null);
                // The view is removed first because the removal locates the group view through the
                // project's group; the repository delete follows.
                Project project = projectRepo.getProject(data.getStringExtra("Project ID"));
                removeProjectViewFromGroup(project);
                projectRepo.deleteProject(project);
            }
        }
    }

    private void addProjectGroup() {
        // The logged count adds one because the new group has not been created yet.
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "AddNewProjectGroup",
            String.format("#ProjectGroups: %d", projectRepo.getProjectGroups().size() + 1));
        ProjectGroup projectGroup = projectRepo.createProjectGroup(getString(R.string.new_project_group_name));
        projectGroupIds.add(projectGroup.id);
        // The view is inserted at the current child count, the same position as the id just
        // appended to projectGroupIds.
        projectGroupLayout.addView(new ProjectGroupView(
            this, bus, projectGroup, projectRepo,
            photoRepository, getAnalytics(), this), projectGroupLayout.getChildCount());

        // Scroll down to the bottom after adding new groups
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // Integer.MAX_VALUE is clamped by the scroll view to its bottom edge; the 400 ms
                // delay lets the new row be laid out before scrolling.
                projectGroupScrollView.smoothScrollTo(0, Integer.MAX_VALUE);
            }
        }, 400L);

        saveProjectsAndGroups();
    }

    private void deleteProjectGroup(ProjectGroup projectGroup) {
        // The logged remaining count subtracts one for the group about to be deleted.
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "DeleteProjectGroup",
            String.format("#ProjectsInside: %d   #RemainingProjectGroups: %d", projectGroup.getProjects().size(), projectRepo.getProjectGroups().size() - 1));
        // Because ids and views share indexes, the id's index is also the index of the view to
        // remove.
        int i = projectGroupIds.indexOf(projectGroup.id);
        projectGroupIds.remove(i);
        projectGroupLayout.removeViewAt(i);
        projectRepo.deleteProjectGroup(projectGroup);
        saveProjectsAndGroups();
    }

    @Override public void openProject(Project project) {
        // Ignores taps while paused so the canvas is not opened from a backgrounded browser.
        if (!activityPaused) {
            getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "OpenProject", null);
            Intent canvasIntent = CanvasActivity.createIntent(this, project.canvasId);
            startActivity(canvasIntent);
        }
    }

    @Override public void manageProject(Project project) {
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ManageProject", null);
        // The dialog's answer comes back to onActivityResult under REQUEST_MANAGE_PROJECT.
        Intent intent = ManageProjectDialog.createIntent(this, project.canvasId);
        startActivityForResult(intent, REQUEST_MANAGE_PROJECT);
    }

    private ProjectGroupView findProjectGroupView(ProjectGroup projectGroup) {
        // Returns null when the group's id is not in projectGroupIds.
        int i = projectGroupIds.indexOf(projectGroup.id);
        if (i >= 0) {
            return (ProjectGroupView)projectGroupLayout.getChildAt(i);
        }
        return null;
    }

    private void removeProjectViewFromGroup(Project project) {
        findProjectGroupView(project.getProjectGroup())
            .removeProjectView(project);
        saveProjectsAndGroups();
    }

    private void addProjectViewToGroup(Project project) {
        findProjectGroupView(project.getProjectGroup())
            .addProject(project);
        scrollToGroup(project.getProjectGroup());
        saveProjectsAndGroups();
    }

    /**
     * Sums the heights of the group views above the target and scrolls to that offset; for rows
     * 300 and 250 pixels tall, a target in the third row scrolls to 550.
     */
    private void scrollToGroup(ProjectGroup projectGroup) {
        int scrollToY = 0;
        for (int i = 0; i < projectGroupIds.size(); i++) {
            ProjectGroupView childView = (ProjectGroupView)projectGroupLayout.getChildAt(i);
            if (projectGroupIds.get(i).equals(projectGroup.id)) {
                projectGroupScrollView.smoothScrollTo(0, scrollToY);
                break;
            }
            scrollToY += childView.getHeight();
        }
    }

    private void copyProjectToGroup(String projectId, String projectGroupId) {
        try {
            // On an IOException an error event is posted and no view is added, but the save below
            // still runs.
            Project project = projectRepo.copyProjectToGroup(projectId, projectGroupId);
            addProjectViewToGroup(project);
        } catch (IOException ex) {
            bus.post(new ErrorEvent(this, R.string.error_copying_project));
        }
        saveProjectsAndGroups();
    }

    private void moveProjectToGroup(String projectId, String projectGroupId) {
        // The view is removed while the project still belongs to its old group, then the project
        // is moved in the model, then the view is added under the new group, because both view
        // helpers find the group view through project.getProjectGroup().
        Project project = projectRepo.getProject(projectId);
        removeProjectViewFromGroup(project);
        project.removeFromProjectGroup();

        ProjectGroup projectGroup = projectRepo.getProjectGroup(projectGroupId);
        projectGroup.addProject(project);

        addProjectViewToGroup(project);
        saveProjectsAndGroups();
    }

    /**
     * The group is deleted only from the positive button; the negative button just logs the
     * cancellation.
     */
    @Subscribe public void confirmDeleteProjectGroup(final ProjectGroupView.DeleteProjectGroupEvent event) {
        getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ShowDeleteProjectGroupConfirmation", null);

        String alertMessage = getString(
            R.string.project_group_alert_message_confirm_delete,
            event.projectGroup.getTitle());

        AlertDialog confirmDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.project_group_alert_title_confirm_delete)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(alertMessage)
        .setPositiveButton(getString(R.string.alert_button_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "ConfirmDeleteProjectGroup", null);
                deleteProjectGroup(event.projectGroup);
            }
        }).setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getAnalytics().trackEvent(Analytics.EventCategory.PROJECT_BROWSER, "CancelDeleteProjectGroup", null);
            }
        }).create();

        confirmDialog.show();
    }

    /**
     * lastSaveTime is updated only after a successful save, so onResume does not mistake this
     * activity's own save for an outside change; on failure it stays as before and an error event
     * is posted.
     */
    private void saveProjectsAndGroups() {
        try {
            projectRepo.save();
            lastSaveTime = projectRepo.getLastModifiedDate();
        } catch (IOException ex) {
            Log.e(TAG, "Failed to save project groups", ex);
            bus.post(new ErrorEvent(this, R.string.error_saving_project_groups));
        }
    }

  /**
   * On a connected event a fresh list replaces the old one and both requests start; on any event
   * the ticker visibility is then recomputed from the current flags.
   */
  @Subscribe public void networkStatusUpdated(NetworkReceiver.NetworkStatusEvent event) {
    if (getResources().getBoolean(R.bool.hasMediaTicker)) {
      if (event.isConnected()) {
        this.mediaItems = Lists.newArrayList();
        updateArticles();
        updateVideos();
      }
      updateTicker();
    }
  }

  private void updateTicker() {
    // Shows the ticker only when both requests have finished, successfully or not, and at least
    // one item arrived; for example, news failing while three videos load shows the three videos.
    if (newsUpdated && videosUpdated && !mediaItems.isEmpty()) {
      mediaTicker.setMediaItems(mediaItems);
      setMediaTickerVisible(true);
    } else {
      setMediaTickerVisible(false);
    }
  }

  private void updateArticles() {
    setNewsUpdated(false);
    // A newer connected status replaces the list; callbacks of the older request then do nothing.
    final ArrayList<MediaItem> items = mediaItems;
    // A failure still marks news as finished, so one failed source does not keep the ticker hidden
    // when the other has items.
    newsRepo.requestNewsArticles(NewsRepository.ArticleType.NEWS, new NewsRepositoryCallbackHandler() {
      @Override
      public void newsArticleRepositoryFinished(List<NewsArticle> articles) {
        if (items != mediaItems) return;
        mediaItems.addAll(articles);
        setNewsUpdated(true);
      }
      @Override
      public void newsArticleRepositoryFailed(NewsRepositoryCallbackHandler.FailureReason theReason) {
        if (items != mediaItems) return;
        setNewsUpdated(true);
      }
    });
  }

  /**
   * Each flag change recomputes the ticker visibility straight away.
   */
  private void setNewsUpdated(boolean newsUpdated) {
    this.newsUpdated = newsUpdated;
    updateTicker();
  }

  private void updateVideos() {
    setVideosUpdated(false);
    final ArrayList<MediaItem> items = mediaItems;
    // Uses the same identity guard as updateArticles, so results from a request superseded by a
    // newer connected event are ignored.
    videoRepo.loadVideos(new VideoRepository.ResultHandler() {
      @Override
      public void videoListLoaded(List<Video> loadedVideos) {
        if (items != mediaItems) return;
        mediaItems.addAll(loadedVideos);
        setVideosUpdated(true);
      }
      @Override
      public void videoListLoadFailed(Exception exception) {
        if (items != mediaItems) return;
        setVideosUpdated(true);
      }
    });
  }

  protected void setVideosUpdated(boolean videosUpdated) {
    this.videosUpdated = videosUpdated;
    updateTicker();
  }

  /**
   * Called by the ticker when one of its items is chosen; opens that item in the media browser.
   */
  @Override public void setSelectedMediaItem(String id, MediaBrowserActivity.MediaType mediaType) {
    Intent intent = MediaBrowserActivity.createIntent(this, id, mediaType);
    startActivity(intent);
  }

  private void setMediaTickerVisible(boolean visible) {
    // Both views fade to alpha 1 or 0, and visibility is set only when the animation ends so the
    // fade is seen first; INVISIBLE keeps their layout space, and each call replaces the previous
    // animation listener.
    int alpha = visible ? 1 : 0;
    final int viewVisibility = visible ? View.VISIBLE : View.INVISIBLE;
    mediaTicker.animate()
        .alpha(alpha)
        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
        .setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            mediaTicker.setVisibility(viewVisibility);
          }
        });
    mediaButton.animate()
        .alpha(alpha)
        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
        .setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            mediaButton.setVisibility(viewVisibility);
          }
        });
  }
}
