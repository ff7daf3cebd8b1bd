package com.norsazo.newton.canvas.toolbars;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norsazo.newton.R;

import java.util.ArrayList;

/**
 * Custom array adapter for colour based spinners
 */
public class ColourSpinnerAdapter extends ArrayAdapter<SpinnerColour> {

    /**
     * The one shared instance, since its constructor is private. Any entry that is a
     * MoreColoursSpinnerColour is therefore this object, and a colour set on it is seen by every
     * adapter.
     */
    public static final MoreColoursSpinnerColour MORE_COLOURS = new MoreColoursSpinnerColour();

    private Context                      context;
    private ArrayList<SpinnerColour> entries;

    /**
     * Constructor for the adapter.
     *
     * @param context     The Context of this adapter
     * @param rowResId    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param objects     The objects to represent in the ListView.
     */
    public ColourSpinnerAdapter(Context context, int rowResId, ArrayList<SpinnerColour> objects) {
        super(context, rowResId, objects);
        this.context = context;
        this.entries = objects;
    }

    @Override public int getViewTypeCount() {
        return 2;
    }

    /**
     * The view type returned is the layout resource id itself. getDropDownView inflates it
     * directly and compares it with the view's tag.
     */
    @Override public int getItemViewType(int position) {
        return entries.get(position) instanceof MoreColoursSpinnerColour ? R.layout.spinner_entry_colour_more : R.layout.spinner_entry_colour;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        int expectedLayoutId = getItemViewType(position);

        // A recycled view is reused only if its tag shows it was inflated from the layout this
        // position needs. Otherwise a fresh view is inflated.
        if (view == null || !(view.getTag().equals(expectedLayoutId))) {
            view = inflateSpinnerEntry(expectedLayoutId, parent);
        }

        // only regular colour entries get their colour as background; the more colours entry keeps its layout
        if(expectedLayoutId == R.layout.spinner_entry_colour) {
            View colour = view.findViewById(R.id.colour);
            colour.setBackgroundColor(entries.get(position).getColour());
        }

        return view;
    }

    private View inflateSpinnerEntry(int layoutID, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(layoutID, parent, false);
        // The tag records which layout built this view, for the reuse check in getDropDownView.
        inflatedView.setTag(layoutID);
        return inflatedView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // assign the view we are converting to a local variable

        View view = convertView;
        // first check to see if the view is null. if so, we have to inflate it.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The closed spinner always uses one layout and shows the entry's colour, including
            // for the more-colours entry.
            view = inflater.inflate(R.layout.spinner_view_colour, parent, false);
        }

        View colour = view.findViewById(R.id.colour);
        colour.setBackgroundColor(entries.get(position).getColour());

        return view;
    }

    public static final class MoreColoursSpinnerColour extends SpinnerColour {

        private MoreColoursSpinnerColour() {
            // Opaque white until setColour replaces it.
            super(Color.WHITE);
        }

        /**
         * Changes the colour of the shared entry, which getView then shows when it is selected.
         */
        public void setColour(int colour) {
            this.colour = colour;
        }
    }
}
