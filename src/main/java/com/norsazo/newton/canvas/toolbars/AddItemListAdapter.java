/*
 * Turns a flat list of AddItemListItem entries into a list of section headers and clickable
 * actions. Each entry's type picks its row layout, its recycled view type and whether it can be
 * clicked, so one list can hold both kinds of row. The toolbars build the entries and post an
 * enabled row's event on the bus when it is clicked.
 */
package com.norsazo.newton.canvas.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;

import java.util.List;

/**
 * An ArrayAdapter for the headers and actions listed in the 'add an item' toolbars.
 * 
 */
public class AddItemListAdapter extends ArrayAdapter<AddItemListAdapter.AddItemListItem> {

    /**
     * Represents an item in the add item list view.
     */
    public static class AddItemListItem {

        /**
         * The type of item in the toolbar list.
         */
        public enum Type {
            /**
             * A section header in the toolbar list.
             */
            HEADER,
            /**
             * A selectable action in the toolbar list.
             */
            ITEM,
        }

        public final Type type;

        public final Bitmap image;

        public final String title;

        /**
         * The object posted on the bus when this row is clicked. The toolbars pass null for
         * headers.
         */
        public final Object event;

        public AddItemListItem(Type type, Bitmap image, String title, Object event) {

            this.type = type;
            this.image = image;
            this.title = title;
            this.event = event;
        }
    }

    public AddItemListAdapter(Context context, List<AddItemListItem> array) {
        // Passes 0 as the layout resource because getView inflates its own layout for each row
        // type and never uses the default one.
        super(context, 0, array);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AddItemListItem item = getItem(position);
        
        // A non-null convertView is reused as it is. Its layout matches because getItemViewType
        // makes the list recycle only views of the same type.
        if (convertView == null) {

            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (getItem(position).type) {

                case ITEM:
                    convertView = inflater.inflate(R.layout.list_item_toolbar_action, parent, false);
                    break;

                case HEADER:
                    convertView = inflater.inflate(R.layout.list_item_toolbar_section_header, parent, false);
                    break;

                // With only HEADER and ITEM defined this branch cannot run. It would be reached
                // only if a new type were added without a layout.
                default:
                    throw new AssertionError("Add item type was unhandled");
            }
        }

        // Only action rows are given a bitmap. Header rows set just their text.
        if (getItem(position).type == AddItemListItem.Type.ITEM) {
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            imageView.setImageBitmap(item.image);
        }

        final TextView textView = (TextView) convertView.findViewById(R.id.text);
        textView.setText(item.title);

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because header rows are disabled, and the list needs to know it must ask
        // isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable, so onListItemClick in the toolbars only ever gets action
        // rows.
        return getItem(position).type == AddItemListItem.Type.ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        // HEADER maps to 0 and ITEM to 1. Both are below the count of 2 that getViewTypeCount
        // returns, which the list requires.
        return getItem(position).type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return AddItemListItem.Type.values().length;
    }

}
