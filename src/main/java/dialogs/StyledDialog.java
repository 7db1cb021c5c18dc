/*
 * Wraps an AlertDialog.Builder in a fluent builder whose only extra is a window animation applied
 * at show time. Each setter returns the builder, and show must come last, since it creates the
 * dialog from what was set so far.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirmation dialog with an icon, a title, a message and up to two buttons, built with
 * StyledDialogBuilder.
 */
public class StyledDialog {

    public static class StyledDialogBuilder {

        private final AlertDialog.Builder builder;
        /**
         * Null unless animation is called, which leaves the platform's default window animation.
         */
        private AnimationType animation;

        public StyledDialogBuilder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public StyledDialogBuilder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public StyledDialogBuilder message(String message) {
            builder.setMessage(message);
            return this;
        }

        public StyledDialogBuilder icon(int icon) {
            builder.setIcon(icon);
            return this;
        }

        public StyledDialogBuilder animation(AnimationType animation) {
            this.animation = animation;
            return this;
        }

        /**
         * A null action only closes the dialog.
         */
        public StyledDialogBuilder negativeButton(String text, Runnable action) {
            builder.setNegativeButton(text, (dialog, which) -> run(action));
            return this;
        }

        public StyledDialogBuilder positiveButton(String text, Runnable action) {
            // As with negativeButton, a null action only closes the dialog.
            builder.setPositiveButton(text, (dialog, which) -> run(action));
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = builder.create();
            // The style is set on the created dialog before show, so the opening animation uses it
            // too.
            if (animation != null) {
                dialog.getWindow().setWindowAnimations(animation.style);
            }
            dialog.show();
            return dialog;
        }

        private static void run(Runnable action) {
            // Null check shared by both buttons; the dialog closes after the tap either way.
            if (action != null) {
                action.run();
            }
        }
    }
}
