package com.norsazo.newton.canvas.dialogs;

import com.norsazo.newton.base.BaseFragment;

import java.util.List;

/**
 * The stripe cards of one main palette, filtered by mood. Declared in dialog_main_palette.
 */
public class ColourPaletteFragment extends BaseFragment {

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    public void setReplacedColourId(int replacedColourId) {
        // TODO(issue 6)
    }

    public void setPaletteKey(String paletteKey) {
        // TODO(issue 6)
    }

    public void setMoodFilterNames(List<String> moodFilterNames) {
        // TODO(issue 6)
    }

    public void setSelectedMoodFilterName(String moodFilterName) {
        // TODO(issue 6)
    }

    public int getSelectedFilterIndex() {
        // TODO(issue 6)
        return 0;
    }
}
