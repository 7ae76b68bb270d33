package com.quavaza;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: Robolectric's ShadowActivity builds a managed dialog with onCreateDialog(int) only, where Android
 * calls onCreateDialog(int, Bundle), which is what the app's screens override. This does as Android does, keeping the
 * dialog in the shadow's own map so that dismissDialog and removeDialog still find it; removeDialog dismisses it too. Registered in
 * robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		dialog.show();
		return true;
	}

	/** As Android does: the dialog is dismissed as well as forgotten. */
	@Implementation
	@Override
	protected void removeDialog(int id) {
		Dialog dialog = ReflectionHelpers.<Map<Integer, Dialog>>getField(this, "dialogForId").remove(id);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
