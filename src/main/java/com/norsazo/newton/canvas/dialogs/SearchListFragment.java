package com.norsazo.newton.canvas.dialogs;

import com.norsazo.newton.base.BaseFragment;

/**
 * Lists the colours whose name or code matches the search text. Declared in dialog_search.
 */
public class SearchListFragment extends BaseFragment {
    // TODO(issue 6): layout fragment_search and the search

    @Override
    protected String getAnalyticsName() {
        return null;
    }
}
