/*
 * Offers two ways to put a question in an AlertDialog and hand the answer to a callback: as an int
 * from a two-button dialog, or as the tapped text from a one-button dialog. Both show the dialog
 * at once and return it.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs that a tap outside does not dismiss: only a button answers them.
 */
public class ConfirmDialogs {

    public interface ResultCallback {
        /**
         * 1 for the positive button, 0 for the negative one.
         */
        void onResult(int result);
    }

    public interface AnswerCallback {
        /**
         * The text of the button that was tapped.
         */
        void onAnswer(String answer);
    }

    public static AlertDialog show(Activity activity, String title, String message, String positive,
                                   String negative, ResultCallback callback) {
        // The callback is invoked without a null check, so it must be supplied; buttons dismiss
        // the dialog after calling it.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> callback.onResult(1))
                .setNegativeButton(negative, (dialog, which) -> callback.onResult(0))
                .show();
    }

    /**
     * Here the message comes before the title, the reverse of the two-button overload.
     */
    public static AlertDialog show(Activity activity, String message, String title, String button,
                                   AnswerCallback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> callback.onAnswer(button))
                .show();
    }
}
