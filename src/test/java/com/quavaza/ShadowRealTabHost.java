package com.quavaza;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow puts the tab indicators into the TabHost instead of its TabWidget
 * (so no indicator can be tapped) and calls the tab listener even for the tab already current. These two shadows
 * replace it and its TabSpec shadow with nothing, so that Android's TabHost and TabSpec run as they are. Registered in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
