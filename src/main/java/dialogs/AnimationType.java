/*
 * Maps each animation choice to the window animation style that StyledDialog applies.
 */
package dialogs;

import com.evsavio.victormendoza.R;

/**
 * The window animation a StyledDialog opens and closes with.
 */
public enum AnimationType {
    ZOOM(R.style.ZoomDialogAnimation);

    final int style;

    AnimationType(int style) {
        this.style = style;
    }
}
