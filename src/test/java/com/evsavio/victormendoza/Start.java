/*
 * Launches the launcher activity under Robolectric with native graphics on a fixed 360x640dp xhdpi
 * screen. It waits until the post list has loaded or reports no data, and then dumps the screen.
 * The site, launch and waiting helpers come from AppTestBase. The dump walks the decor view's tree
 * for visible text, then renders the same view into a PNG.
 */
package com.evsavio.victormendoza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.fragments.PostFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Android (here Robolectric) creates AppProject and the launcher activity
 * MainTabActivity, on the stand-ins of stubs/ and the notices site stand-in serving
 * stubs/site/data (-Dstubs.site.data names another folder). Prints the texts on the screen once
 * the posts are shown and draws it to target/start.png. Run: mvn -B test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        startSite();
        MainTabActivity activity = launch();
        RecyclerView posts = fragment(activity, PostFragment.class).recyclerView;
        // Either outcome of loading ends the wait: an adapter set once posts arrive, or the
        // no-data label shown when there are none.
        until(() -> posts.getAdapter() != null || fragment(activity, PostFragment.class).noDataLabel.isShown());
        idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order, printing each non-empty TextView as "| text". A
     * hidden view, or one with no on-screen area, is skipped along with all its children.
     */
    private static void print(View view) {
        // getGlobalVisibleRect returns false for a view that is fully clipped or off screen, so
        // list rows that scrolled away are not printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
