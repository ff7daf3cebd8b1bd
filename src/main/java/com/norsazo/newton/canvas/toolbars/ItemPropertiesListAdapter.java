/*
 * Backs the item-properties toolbar's list with one ArrayAdapter over mixed row objects, where
 * each row builds and rebinds its own view, says whether the list may treat it as clickable, and
 * handles its own click. Action rows post a stored event object to an Otto Bus when clicked, while
 * header and separator rows do nothing. The alignment, colour, font and size rows wrap a TextItem
 * and post change events to the bus when their radio group or spinner changes. Every row carries
 * two flags, set by the adapter's constructor and its two enable methods, which ActionItem reads
 * to grey out bring-to-front and send-to-back rows. getItemViewType gives each row class its own
 * recycling slot, so each getView can assume any convertView came from its own layout.
 */
package com.norsazo.newton.canvas.toolbars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.TextItem;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** An extended {@link android.widget.ArrayAdapter}{@code <ItemPropertiesListItem>} that provides
 * inflation of the list's item views. A custom {@link ArrayAdapter} is required in order to provide
 * inflation of the list's different types of items, such as {@link ActionItem} and {@link HeaderItem}. Their
 * layout, content and behaviour are each different, so the inflation takes place inside the {@link
 * ItemPropertiesListItem} instances rather than creating an adapter for each one. */
public class ItemPropertiesListAdapter extends ArrayAdapter<ItemPropertiesListAdapter.ItemPropertiesListItem> {

    /**
     * Copies both flags onto every row before any view is built, so ActionItem.isEnabled answers
     * correctly on the first getView. The layout resource given to ArrayAdapter is 0 because
     * getView is overridden here and does not use ArrayAdapter's own inflation.
     */
    public ItemPropertiesListAdapter(final Context context, final List<ItemPropertiesListItem> itemPropertiesListItems,
                                     final boolean sendToBackEnabled, final boolean bringToFrontEnabled) {
        super(context, 0, itemPropertiesListItems);
        for (final ItemPropertiesListItem item : itemPropertiesListItems) {
            item.setBringToFrontEnabled(bringToFrontEnabled);
            item.setSendToBackEnabled(sendToBackEnabled);
        }
    }

    /**
     * Because getItemViewType gives each row class its own type, the convertView handed to a row
     * is either null or a view that the same class inflated earlier.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // this function delegates inflating the view to a method inside the ItemPropertiesListItem
        // implementation
        return getItem(position).getView(getContext(), position, convertView, parent);
    }

    /**
     * Returning false makes ListView ask isEnabled for each position instead of treating every row
     * as clickable, which keeps headers, separators and the control rows out of list click
     * handling.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only ActionItem can return true here; every other row class shown returns false.
     */
    @Override
    public final boolean isEnabled(final int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public final int getItemViewType(final int position) {
        // this function returns an integer representing the type of the view once it is inflated
        // different child types use different view implementations, so different types have
        // different view types as well

        ItemPropertiesListItem item = getItem(position);

        // Each subclass needs its own index from 0 to getViewTypeCount() - 1, because ListView
        // only passes a recycled convertView to an item of the same type. That is what lets each
        // getView reuse the view without checking its layout. The colour, font and size items
        // share one layout but still get separate types, so their spinners are never handed across
        // item kinds. With AdapterView.ITEM_VIEW_TYPE_IGNORE, views of any other subclass are not
        // recycled.
        return ((item instanceof HeaderItem) ? 0 :
                ((item instanceof ActionItem) ? 1 :
                        ((item instanceof SeparatorItem) ? 2 :
                                ((item instanceof TextAlignmentItem) ? 3 :
                                        ((item instanceof TextColourItem) ? 4 :
                                                ((item instanceof TextFontItem) ? 5 :
                                                        ((item instanceof TextSizeItem) ? 6 :
                                                                AdapterView.ITEM_VIEW_TYPE_IGNORE // unknown item type
                                                        )))))));
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover every index returned by getItemViewType, 0 to 6 here; a type index at or
        // above this count falls outside ListView's recycler range, so a new row class needs both
        // a new branch there and a higher count.
        return 7;
    }

    /**
     * Writes the flag on every row, though only ActionItem reads it. Rows already on screen keep
     * their old enabled look until getView runs for them again, for example after
     * notifyDataSetChanged.
     */
    public final void enableBringToFront(final boolean enabled) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setBringToFrontEnabled(enabled);
        }
    }

    /**
     * Same pattern as enableBringToFront, for the send-to-back flag.
     */
    public final void enableSendToBack(final boolean enabled) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setSendToBackEnabled(enabled);
        }
    }

    /**
     * Clickable row with an icon and a title that posts one fixed event object to the bus when
     * clicked.
     */
    public static class ActionItem extends ItemPropertiesListItem {

        private final Drawable image;
        private final String title;
        /**
         * Posted as-is on click; its class also decides which flag, if any, controls isEnabled.
         */
        private final Object event;

        public ActionItem(final Drawable image, final String title, final Object event) {
            this.image = image;
            this.title = title;
            this.event = event;
        }

        /**
         * BringToFrontEvent rows follow bringToFrontEnabled and SendToBackEvent rows follow
         * sendToBackEnabled. Any other event, including null, keeps the row enabled, because
         * instanceof is false for null.
         */
        @Override
        public boolean isEnabled() {
            return (this.event instanceof ItemPropertiesToolbar.BringToFrontEvent) ? this.bringToFrontEnabled :
                    (this.event instanceof ItemPropertiesToolbar.SendToBackEvent) ? this.sendToBackEnabled : true;
        }

        @Override
        public View getView(final Context context, final int position, View view, final ViewGroup parent) {

            // A null convertView means no recycled view of this type is available, so the action
            // layout is inflated without attaching it to parent, which ListView does itself.
            if (view == null) {
                final LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_action, parent, false);
            }

            // Image, title and enabled state are rebound on every call, so a view last used by
            // another action row shows this row's content and state.
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageDrawable(this.image);
            imageView.setEnabled(isEnabled());

            final TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(this.title);
            textView.setEnabled(isEnabled());

            return view;
        }

        /**
         * Posts the same event instance on every click; Otto delivers it to subscribers registered
         * for its class.
         */
        @Override
        public void onClick(final Bus bus) {
            bus.post(this.event);
        }
    }

    /**
     * Non-clickable section title whose style decides whether the layout's separator view is
     * visible.
     */
    public static class HeaderItem extends ItemPropertiesListItem {

        private final String title;
        private final Style style;

        public HeaderItem(final String title, final Style style) {
            this.title = title;
            this.style = style;
        }

        @Override
        public boolean isEnabled() {
            return false; // header views must be disabled
        }

        @Override
        public View getView(final Context context, final int position, View view, final ViewGroup parent) {

            if (view == null) {
                final LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.list_item_toolbar_section_header, parent, false);
            }

            final TextView titleTextView = ((TextView) view.findViewById(R.id.text));
            final View separatorView = view.findViewById(R.id.separator);

            // Both branches set the separator visibility and the bottom padding explicitly,
            // because a recycled header view may still carry the other style's settings. A null
            // style makes the switch throw NullPointerException.
            switch (this.style) {
                case WITH_SEPARATOR:
                    separatorView.setVisibility(View.VISIBLE);

                    // Left, top and right padding are kept; only the bottom changes, to the
                    // dimension resource in pixels here and to 0 in the WITHOUT_SEPARATOR branch.
                    titleTextView.setPadding(titleTextView.getPaddingLeft(), titleTextView.getPaddingTop(),
                            titleTextView.getPaddingRight(),
                            context.getResources()
                                    .getDimensionPixelOffset(R.dimen.controls_fragment_section_header_title_padding_bottom));
                    break;

                case WITHOUT_SEPARATOR:
                    separatorView.setVisibility(View.GONE);

                    titleTextView.setPadding(titleTextView.getPaddingLeft(), titleTextView.getPaddingTop(),
                            titleTextView.getPaddingRight(), 0);
                    break;
            }

            titleTextView.setText(this.title);
            // The title draws in its disabled state, in line with isEnabled returning false for
            // headers.
            titleTextView.setEnabled(false);

            return view;
        }

        /**
         * Empty because headers are disabled rows and take no list clicks.
         */
        @Override
        public void onClick(final Bus bus) {

        }

        public static enum Style {
            WITH_SEPARATOR, WITHOUT_SEPARATOR
        }
    }

    /**
     * Base type for all rows: each subclass supplies its enabled state, view binding and click
     * behaviour, and every row carries the two toolbar flags whether or not it reads them.
     */
    public abstract static class ItemPropertiesListItem {

        /**
         * Both stay false until the adapter's constructor sets them.
         */
        protected boolean bringToFrontEnabled;
        protected boolean sendToBackEnabled;

        public abstract boolean isEnabled();

        public abstract View getView(Context context, int position, View view, ViewGroup parent);

        public abstract void onClick(final Bus bus);

        /**
         * Private, so only code inside the enclosing adapter class can call it.
         */
        private void setBringToFrontEnabled(final boolean bringToFrontEnabled) {
            this.bringToFrontEnabled = bringToFrontEnabled;
        }

        private void setSendToBackEnabled(final boolean sendToBackEnabled) {
            this.sendToBackEnabled = sendToBackEnabled;
        }
    }

    /**
     * Disabled row that only inflates the separator layout; nothing is bound, so a recycled view
     * is returned unchanged.
     */
    public static class SeparatorItem extends ItemPropertiesListItem {

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, final int position, View view, final ViewGroup parent) {
            if (view == null) {
                final LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_separator, parent, false);
            }

            return view;
        }

        @Override
        public void onClick(final Bus bus) {

        }
    }

    /**
     * Row of three radio buttons mirroring a TextItem's alignment; it leaves the TextItem itself
     * unchanged and posts TextAlignmentChanged to the bus for subscribers to apply.
     */
    public static class TextAlignmentItem extends ItemPropertiesListItem {

        /**
         * Read to restore the checked button and passed through in each change event.
         */
        final TextItem item;
        final Bus bus;

        public TextAlignmentItem(TextItem item, Bus bus) {
            this.item = item;
            this.bus = bus;
        }

        /**
         * Returning false keeps ListView from treating the row as a click target; input arrives
         * through the radio group's listener instead.
         */
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(Context context, int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_alignment, parent, false);
            }

            // Looked up on every bind because a recycled view may have been bound by a different
            // alignment row before.
            final RadioButton alignLeft = (RadioButton) view.findViewById(R.id.align_left);
            final RadioButton alignCentre = (RadioButton) view.findViewById(R.id.align_centre);
            final RadioButton alignRight = (RadioButton) view.findViewById(R.id.align_right);

            // set the control state to match the existing text item alignment
            switch (item.getAlignment()) {
                case LEFT:
                    alignLeft.setChecked(true);
                    break;

                case CENTER:
                    alignCentre.setChecked(true);
                    break;

                case RIGHT:
                    alignRight.setChecked(true);
                    break;
            }

            // The listener is attached only after the checked state is restored, so restoring it
            // on a newly inflated view posts no event. A RadioGroup holds one such listener, so
            // setting it on a recycled view replaces the previous row's listener.
            RadioGroup alignGroup = (RadioGroup) view.findViewById(R.id.align_group);
            alignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // The buttons are read directly rather than checkedId; if none is checked, for
                    // example after the group's check is cleared, the event carries a null
                    // alignment.
                    TextItem.Alignment alignment = null;

                    // set the text alignent depending on which control is checked
                    if (alignLeft.isChecked()) {
                        alignment = TextItem.Alignment.LEFT;
                    }
                    else if (alignCentre.isChecked()) {
                        alignment = TextItem.Alignment.CENTER;
                    }
                    else if (alignRight.isChecked()) {
                        alignment = TextItem.Alignment.RIGHT;
                    }

                    bus.post(new TextAlignmentChanged(item, alignment));
                }
            });

            return view;
        }

        @Override
        public void onClick(Bus bus) {
            // not used - text action items are non-clickable
        }

        /**
         * Inner, non-static class, so each instance also holds a reference to the
         * TextAlignmentItem that created it; subscribers match it by this class.
         */
        public class TextAlignmentChanged {
            public final TextItem item;
            public final TextItem.Alignment alignment;

            public TextAlignmentChanged(TextItem item, TextItem.Alignment alignment) {
                this.item = item;
                this.alignment = alignment;
            }
        }
    }

    /**
     * Spinner row offering five preset colours, then the TextItem's own colour when it is not
     * among them, then a last entry that asks for a colour picker.
     */
    public static class TextColourItem extends ItemPropertiesListItem {
        /**
         * Source of the preset colour values and the title string; the layout inflater comes from
         * the context passed to getView.
         */
        private final Resources resources;
        final TextItem item;
        final Bus bus;

        /**
         * Reassigned on each getView so setSelectedColour acts on the spinner last bound; it is
         * null until getView has run once.
         */
        private Spinner spinner;

        public TextColourItem(TextItem item, Bus bus, Resources resources) {

            this.item = item;
            this.bus = bus;
            this.resources = resources;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(Context context, int position, View view, ViewGroup parent) {

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_spinner, parent, false);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(resources.getString(R.string.title_text_colour));

            spinner = (Spinner) view.findViewById(R.id.spinner);

            // The order of adds is the spinner order: indices 0 to 4 are the presets.
            ArrayList<SpinnerColour> entries = Lists.newArrayList();

            entries.add(new SpinnerColour(resources.getColor(R.color.text_black)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_dark_grey)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_grey)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_light_grey)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_white)));

            // A colour that SpinnerColour.equals finds among no preset is appended after them.
            // Example: a custom TextItem colour lands at index 5 with the picker entry at 6, while
            // a preset colour leaves the picker entry at 5.
            if (!entries.contains(new SpinnerColour(item.getColour()))) {
                entries.add(new SpinnerColour(item.getColour()));
            }

            // MORE_COLOURS is a static field, so the same instance ends the list of every colour
            // row.
            entries.add(ColourSpinnerAdapter.MORE_COLOURS);

            spinner.setAdapter(new ColourSpinnerAdapter(context, android.R.layout.simple_spinner_item, entries));

            // Runs after setAdapter because it searches the spinner's adapter items; before that
            // getCount is 0 and the selection would stay 0.
            setSelectedColour(item.getColour());

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    SpinnerColour selectedItem = (SpinnerColour) adapterView.getItemAtPosition(pos);

                    // Choosing the last entry requests the picker toolbar and posts no colour
                    // change.
                    if (selectedItem instanceof ColourSpinnerAdapter.MoreColoursSpinnerColour) {
                        bus.post(new TextColourPickerToolbarRequested());
                    }
                    else {
                        // Every real choice also stores its colour on the shared MORE_COLOURS
                        // instance, which every colour row sees because it is static.
                        ColourSpinnerAdapter.MORE_COLOURS.setColour(selectedItem.getColour());
                        bus.post(new TextColourSpinnerChanged(item, selectedItem.getColour()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            return view;
        }

        /**
         * Linear search by int colour, where the first matching index wins and an unmatched colour
         * falls back to index 0, the first preset. Example: entries black, dark grey, grey, light
         * grey, white, custom, more with the custom colour select 5. Needs a prior getView, since
         * spinner is null before it.
         */
        public void setSelectedColour(int colour) {
            int selection = 0;

            for (int i = 0; i < spinner.getCount(); i++) {
                if (((SpinnerColour) spinner.getItemAtPosition(i)).getColour() == colour) {
                    selection = i;
                    break;
                }
            }

            spinner.setSelection(selection);
        }

        @Override
        public void onClick(Bus bus) {
            // not used - text action items are non-clickable
        }

        /**
         * Event carrying the chosen colour int alongside the unchanged TextItem.
         */
        public class TextColourSpinnerChanged {
            public final TextItem item;
            public final int colour;

            public TextColourSpinnerChanged(TextItem item, int colour) {
                this.item = item;
                this.colour = colour;
            }
        }

        /**
         * Carries no data; only its class signals the request.
         */
        public class TextColourPickerToolbarRequested {
            public TextColourPickerToolbarRequested() {
            }
        }
    }

    /**
     * Spinner row listing every font in the FontRepository by name, each drawn in its own
     * typeface, posting TextFontChanged when one is picked.
     */
    public static class TextFontItem extends ItemPropertiesListItem {
        /**
         * The one key under which each entry map stores the font name; the entry maps, the from
         * array and the listener's lookup all depend on it.
         */
        private static final String FONT_NAME_KEY = "font";

        final TextItem item;
        final Bus bus;
        final FontRepository fontRepository;

        public TextFontItem(TextItem item, Bus bus, FontRepository fontRepository) {

            this.item = item;
            this.bus = bus;
            this.fontRepository = fontRepository;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(Context context, int position, View view, ViewGroup parent) {

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_spinner, parent, false);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(context.getString(R.string.title_text_font));

            Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

            ArrayList<Map<String, String>> entries = Lists.newArrayList();

            // ImmutableSortedMap iterates its keys in sorted order, so entry positions equal
            // positions in keySet().asList(), which the selection below relies on.
            ImmutableSortedMap<String, Typeface> fonts = fontRepository.getFonts();

            // build up the list of font entries for the spinner, one entry for each of the fonts
            // the fonts are held in a map but only the entry's font name is required
            for (String fontName : fonts.keySet()) {
                entries.add(ImmutableMap.of(FONT_NAME_KEY, fontName));
            }

            SimpleAdapter adapter = new SimpleAdapter(context, entries,
                    R.layout.spinner_view_text_font, new String[]{FONT_NAME_KEY},
                    new int[]{R.id.font});
            adapter.setDropDownViewResource(R.layout.spinner_entry_text_font);
            // The typeface is looked up by name from the repository's current map on every bind.
            // Returning true tells SimpleAdapter the view is bound, so it does not set the text
            // itself.
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {

                    TextView textView = (TextView) view;
                    // data is the value stored under FONT_NAME_KEY, a String here.
                    String fontName = (String) data;

                    // set the text view's typeface to the font
                    textView.setTypeface(fontRepository.getFonts().get(fontName));
                    textView.setText(fontName);

                    return true;
                }
            });
            spinner.setAdapter(adapter);
            // indexOf yields the entry index of the TextItem's current font because both lists
            // come from the same sorted key set; a name missing from the map gives -1.
            spinner.setSelection(fonts.keySet().asList().indexOf(item.getFontName()));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The item is one of the ImmutableMaps built above, so the unchecked cast
                    // matches.
                    Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(pos);

                    String selectedFontName = map.get(FONT_NAME_KEY);

                    bus.post(new TextFontChanged(item, selectedFontName));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            return view;
        }

        @Override
        public void onClick(Bus bus) {
            // not used - text action items are non-clickable
        }

        /**
         * Event carrying the selected font name exactly as it appears as a key in the repository.
         */
        public class TextFontChanged {
            public final TextItem item;
            public final String fontName;

            public TextFontChanged(TextItem item, String fontName) {
                this.item = item;
                this.fontName = fontName;
            }
        }
    }

    /**
     * Spinner row listing the keys of fontSizes in ascending order; its drop-down previews each
     * size at a pixel size in the TextItem's current font.
     */
    public static class TextSizeItem extends ItemPropertiesListItem {
        private static final String FONT_SIZE_KEY = "font_size";

        final TextItem item;
        final Bus bus;
        final FontRepository fontRepository;
        /**
         * Keys are the sizes shown in the labels and posted in TextSizeChanged; values are the
         * pixel text sizes for the drop-down preview. Example: key 12 mapped to 36 is labelled
         * with 12 and drawn at 36 px.
         */
        final Map<Float, Float> fontSizes;

        private Spinner spinner;

        public TextSizeItem(TextItem item, Bus bus, FontRepository fontRepository, Map<Float,
                Float> fontSizes) {

            this.item = item;
            this.bus = bus;
            this.fontRepository = fontRepository;
            this.fontSizes = fontSizes;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, int position, View view, ViewGroup parent) {

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_spinner, parent, false);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(context.getString(R.string.title_text_size));

            spinner = (Spinner) view.findViewById(R.id.spinner);

            ArrayList<Map<String, Float>> entries = Lists.newArrayList();

            // build up the list of entries for the spinner, one entry for an available font size
            ArrayList<Float> sortedFontSizes = Lists.newArrayList(fontSizes.keySet());
            // Keys are copied and sorted because Map gives no order guarantee. Example: keys 24,
            // 12, 18 become entries 12, 18, 24 at indices 0, 1, 2.
            Collections.sort(sortedFontSizes);
            for (Float fontSize : sortedFontSizes) {
                entries.add(ImmutableMap.of(FONT_SIZE_KEY, fontSize));
            }

            SimpleAdapter adapter = new SimpleAdapter(context, entries, R.layout.spinner_view_text_size, new String[]{FONT_SIZE_KEY}, new int[]{R.id.size});
            adapter.setDropDownViewResource(R.layout.spinner_entry_text_size);
            // The same binder serves the closed spinner and its drop-down rows; it tells them
            // apart by whether the text view's parent has the id spinner_drop_down_row.
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {

                    TextView textView = (TextView) view;
                    float fontSize = (Float) data;

                    // text is displayed differently in the drop down list than in the
                    // selected view; drop down entries are also shown at their own size and font
                    if (((View) view.getParent()).getId() == R.id.spinner_drop_down_row) {
                        // drop down

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizes.get(fontSize));
                        // The font is read from the TextItem at bind time, so a font change shows
                        // in the preview on the next bind. The size lookup finds its value because
                        // fontSize came from the map's own keys.
                        textView.setTypeface(fontRepository.getFonts().get(item.getFontName()));
                        textView.setText(String.format(context.getResources().getString(R.string.text_size_pt_text), fontSize));
                    }
                    else {
                        // selected

                        textView.setText(String.format(context.getResources().getString(R.string.text_size_pt), fontSize));
                    }

                    // Returning true stops SimpleAdapter from writing its own text into the view.
                    return true;
                }
            });

            spinner.setAdapter(adapter);

            // set the selection to match the item's current text size
            for (int i = 0; i < entries.size(); i++) {
                // Matching uses the Float key's equals, so only an exactly equal value matches;
                // when nothing matches, setSelection is not called here.
                if (entries.get(i).get(FONT_SIZE_KEY).equals(item.getTextSize())) {
                    spinner.setSelection(i);
                    break;
                }
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The item is one of the ImmutableMaps built above, so the unchecked cast
                    // matches and the Float under FONT_SIZE_KEY is never null.
                    Map<String, Float> map = (Map<String, Float>) adapterView.getItemAtPosition(pos);

                    float selectedSize = map.get(FONT_SIZE_KEY);

                    bus.post(new TextSizeChanged(item, selectedSize));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            return view;
        }

        @Override
        public void onClick(Bus bus) {
            // not used - text action items are non-clickable
        }

        /**
         * Event with the chosen key size, not the pixel value that fontSizes maps it to.
         */
        public class TextSizeChanged {
            public final TextItem item;
            public final float size;

            public TextSizeChanged(TextItem item, float size) {
                this.item = item;
                this.size = size;
            }
        }
    }
}
