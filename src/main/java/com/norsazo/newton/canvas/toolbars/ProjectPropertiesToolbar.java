package com.norsazo.newton.canvas.toolbars;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.norsazo.newton.R;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.commands.UpdateCanvasCommand;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Project name, customer, notes, background colour and sharing. Its edits go straight to the
 * canvas, each as a command registered with the UndoManager; the background colour picker is
 * opened by the host, which owns the ToolbarManager.
 */
public class ProjectPropertiesToolbar extends ToolbarFragment {

    /**
     * Asks the host to lay the BackgroundColourPickerToolbar over this toolbar.
     */
    public static class BackgroundColourPickerToolbarRequested {
    }

    /**
     * The background colours of the spinner. The canvas's own colour is added when it is none of
     * them.
     */
    private static final int[] BACKGROUND_COLOURS = {Color.WHITE, 0xFFF3EBDD, 0xFFE4E4E4, 0xFFDDE6EE, 0xFFE3ECDA};

    /**
     * Width in pixels of the shared picture, that of the full-size image the repository saves.
     */
    private static final int SHARED_IMAGE_WIDTH = 1024;

    @Inject
    Bus bus;
    @Inject
    UndoManager undoManager;
    @Inject
    CanvasSharingService sharingService;

    private Canvas model;

    private EditText projectName;
    private EditText customerName;
    private EditText projectNotes;
    private Spinner backgroundSpinner;

    /**
     * The host sets the canvas before requesting the toolbar. The toolbar's item stays null, so
     * requesting it again closes it.
     */
    public void setCanvasModel(Canvas model) {
        this.model = model;
    }

    @Override
    protected String getAnalyticsName() {
        return "ProjectPropertiesToolbar";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_properties, container, false);

        projectName = (EditText) view.findViewById(R.id.project_name);
        customerName = (EditText) view.findViewById(R.id.customer_name);
        projectNotes = (EditText) view.findViewById(R.id.project_notes);
        projectName.setText(model.getTitle());
        customerName.setText(model.getCustomer());
        projectNotes.setText(model.getNotes());

        backgroundSpinner = (Spinner) view.findViewById(R.id.choose_background_spinner);
        bindBackgroundSpinner();
        backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                SpinnerColour selected = (SpinnerColour) adapterView.getItemAtPosition(pos);

                if (selected instanceof ColourSpinnerAdapter.MoreColoursSpinnerColour) {
                    bus.post(new BackgroundColourPickerToolbarRequested());
                } else if (selected.getColour() != model.getBackgroundColour()) {
                    // The spinner also reports the selection made when it is bound, which changes
                    // nothing.
                    UpdateCanvasCommand command = new UpdateCanvasCommand(model);
                    model.setBackgroundColour(selected.getColour());
                    command.recordSnapshot();
                    undoManager.register(command);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        view.findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        return view;
    }

    /**
     * Lists the background colours and selects the canvas's own.
     */
    private void bindBackgroundSpinner() {
        ArrayList<SpinnerColour> entries = Lists.newArrayList();
        for (int colour : BACKGROUND_COLOURS) {
            entries.add(new SpinnerColour(colour));
        }
        SpinnerColour current = new SpinnerColour(model.getBackgroundColour());
        // Checked against the presets alone: the shared "more colours" entry may carry any colour.
        if (!Ints.contains(BACKGROUND_COLOURS, current.getColour())) {
            entries.add(current);
        }
        entries.add(ColourSpinnerAdapter.MORE_COLOURS);

        backgroundSpinner.setAdapter(new ColourSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, entries));
        backgroundSpinner.setSelection(entries.indexOf(current));
    }

    /**
     * Shown again when the background colour picker laid over it closes: the spinner shows the
     * background as it is now, and "more colours" can be chosen again.
     */
    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        if (isVisibleToUser && backgroundSpinner != null) {
            bindBackgroundSpinner();
        }
    }

    /**
     * After an undo or redo the fields show the canvas as it is now, so closing the toolbar does
     * not bring the undone text back.
     */
    @Override
    void invalidate() {
        if (backgroundSpinner != null) {
            projectName.setText(model.getTitle());
            customerName.setText(model.getCustomer());
            projectNotes.setText(model.getNotes());
            bindBackgroundSpinner();
        }
    }

    /**
     * The text fields reach the canvas when the toolbar goes away, or the screen does, as one
     * command.
     */
    @Override
    public void onPause() {
        super.onPause();
        commitTextEdits();
    }

    private void commitTextEdits() {
        String title = projectName.getText().toString();
        String customer = customerName.getText().toString();
        String notes = projectNotes.getText().toString();
        if (title.equals(model.getTitle()) && customer.equals(model.getCustomer()) && notes.equals(model.getNotes())) {
            return;
        }

        UpdateCanvasCommand command = new UpdateCanvasCommand(model);
        model.setTitle(title);
        model.setCustomer(customer);
        model.setNotes(notes);
        command.recordSnapshot();
        undoManager.register(command);
    }

    private void share() {
        // The shared subject carries the project name as typed so far.
        commitTextEdits();

        Bitmap canvasImage = sharingService.renderCanvasModel(getActivity(), model, SHARED_IMAGE_WIDTH);
        startActivity(sharingService.createIntentForSharing(getActivity(), canvasImage,
                getString(R.string.sharing_email_body), getString(R.string.title_share_action), model.getTitle()));
        canvasImage.recycle();
    }
}
