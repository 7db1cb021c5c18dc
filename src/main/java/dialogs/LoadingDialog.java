/*
 * Adds nothing to ProgressDialog beyond its Context constructor, so message, showing and hiding
 * are left to the caller.
 */
package dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog with a message, shown while a sign-in or a user lookup runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
