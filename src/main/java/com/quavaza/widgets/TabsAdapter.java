package com.quavaza.widgets;

import android.view.View;

/**
 * Gives FixedTabsView the view of each tab.
 */
public interface TabsAdapter {

	View getView(int position);
}
