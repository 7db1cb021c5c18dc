/*
 * Tests of the posts tab, which loads posts from a WordPress-style REST site, resolves each post's
 * featured image through a second request, and shows the list, an empty-state label or a detail
 * screen. A MockWebServer on the base class's site port stands in for the site; its dispatcher
 * answers the posts path with a chosen body, status and delay, plus a few fixed media paths.
 * postsShown launches the screen and waits until either an adapter is set or the no-data label
 * appears, and refresh fires the pull-to-refresh listener directly. PostFragment.notices is
 * static, so tests set it to null wherever a fresh load is needed.
 */
package com.evsavio.victormendoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsavio.victormendoza.activitys.MainTabActivity;
import com.evsavio.victormendoza.activitys.PostDetailActivity;
import com.evsavio.victormendoza.fragments.PostFragment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;

public class PostsTest extends AppTestBase {

    /**
     * Created by each site call; tests that build a second site shut the first one down
     * beforehand, and stopServer closes whichever is left.
     */
    private MockWebServer server;
    /** How long the site takes to answer the posts path, in milliseconds. */
    private long postsDelay;

    @After
    public void stopServer() throws Exception {
        // Null when a test never started a site, as in the no-site case.
        if (server != null) {
            server.shutdown();
        }
    }

    private PostFragment postsShown() {
        PostFragment posts = fragment(launch(), PostFragment.class);
        // Both outcomes end a load, an adapter when there are posts and the visible label when
        // there are none, so the wait accepts either.
        until(() -> posts.recyclerView.getAdapter() != null || posts.noDataLabel.getVisibility() == View.VISIBLE);
        return posts;
    }

    private View row(PostFragment posts, int position) {
        // Scrolling first makes the RecyclerView bind the row, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        posts.recyclerView.scrollToPosition(position);
        idle();
        return posts.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The notices site answers the posts path with body and code, and media with the items' image. */
    private void site(String posts, int code) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/wp-json/wp/v2/posts")) {
                    // The posts response's headers are held back by postsDelay, so a test can stop
                    // the screen before the answer arrives.
                    return new MockResponse().setResponseCode(code).setBody(posts).setHeadersDelay(postsDelay, TimeUnit.MILLISECONDS);
                }
                if (path.equals("/media/1")) {
                    // media/1 answers a featured image URL in guid.rendered, and media/bad answers
                    // something that is not JSON; every other path, such as media/404, gets a 404.
                    return new MockResponse().setBody("{\"guid\": {\"rendered\": \"http://localhost/one.png\"}}");
                }
                if (path.equals("/media/bad")) {
                    return new MockResponse().setBody("<html>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // A fixed port, so the media URLs written into post bodies point back at this same server.
        server.start(sitePort());
    }

    /**
     * A null links leaves _links out entirely, which is the case of a post with no links at all.
     */
    private static String post(int id, String links) {
        return "{\"id\": " + id + ", \"date\": \"2026-11-0" + id + "T10:00:00\", \"title\": {\"rendered\": \"Post " + id
                + "\"}, \"content\": {\"rendered\": \"<p>x</p>\"}" + (links == null ? "" : ", \"_links\": " + links) + "}";
    }

    private static String media(String href) {
        // One embeddable featured-media entry whose href is the media URL fetched for the post's
        // image.
        return "{\"wp:featuredmedia\": [{\"embeddable\": true, \"href\": \"" + href + "\"}]}";
    }

    @Test
    public void postsLoadWithTheirImagesAndPullToRefreshReloads() throws Exception {
        // The base class's site serves four posts here, the last of them without a featured image.
        startSite();
        PostFragment posts = postsShown();
        assertEquals(4, posts.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, posts.noDataLabel.getVisibility());
        View first = row(posts, 0);
        assertEquals("Jornada de puertas abiertas", ((TextView) first.findViewById(R.id.post_title)).getText().toString());
        assertEquals("2026-11-20T09:30:00", ((TextView) first.findViewById(R.id.post_date)).getText().toString());
        ImageView image = first.findViewById(R.id.post_image);
        until(() -> image.getDrawable() != null);
        assertTrue(PostFragment.notices.get(0).getLinks().getImage_url().endsWith("/wp-content/uploads/jornada.png"));
        // A post with no media has its image view hidden, not left empty.
        assertEquals(View.GONE, row(posts, 3).findViewById(R.id.post_image).getVisibility());

        // A reload must replace the static notices list with a new list object, so identity rather
        // than content shows that a refresh happened.
        List<?> loaded = PostFragment.notices;
        refresh(posts);
        until(() -> PostFragment.notices != loaded);
        assertNotSame(loaded, PostFragment.notices);
    }

    @Test
    public void aTapOpensThePostWithItsFeaturedImage() throws Exception {
        startSite();
        PostFragment posts = postsShown();
        row(posts, 0).performClick();
        MainTabActivity main = (MainTabActivity) posts.getActivity();
        Intent open = shadowOf(main).getNextStartedActivity();
        PostDetailActivity detail = launch(PostDetailActivity.class, open);
        assertEquals("Jornada de puertas abiertas", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("2026-11-20T09:30:00", ((TextView) detail.findViewById(R.id.detail_date)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.detail_body)).getText().toString().startsWith("El sábado 29"));
        ImageView image = detail.findViewById(R.id.detail_image);
        until(() -> image.getDrawable() != null);

        row(posts, 3).performClick();
        Intent withoutMedia = shadowOf(main).getNextStartedActivity();
        assertNull(withoutMedia.getStringExtra("img"));
        assertEquals(View.GONE, launch(PostDetailActivity.class, withoutMedia).findViewById(R.id.detail_image).getVisibility());
    }

    @Test
    public void theListShowsOnceHalfOfTheMediaHaveAnsweredFailedOnesIncluded() throws Exception {
        String base = "http://localhost:" + sitePort();
        // Two posts, one whose media resolves and one whose media answers 404: the list is shown
        // anyway, and the failed one keeps an empty image URL rather than null.
        site("[" + post(1, media(base + "/media/1")) + "," + post(2, media(base + "/media/404")) + "]", 200);
        PostFragment posts = postsShown();
        until(() -> PostFragment.notices.get(0).getLinks().getImage_url().length() > 0);
        assertEquals(2, posts.recyclerView.getAdapter().getItemCount());
        assertEquals("http://localhost/one.png", PostFragment.notices.get(0).getLinks().getImage_url());
        assertEquals("", PostFragment.notices.get(1).getLinks().getImage_url());
        server.shutdown();

        // A single post, whose media request fails.
        site("[" + post(1, media(base + "/media/bad")) + "]", 200);
        // Cleared so that postsShown waits on a fresh load, not on the two posts already held.
        PostFragment.notices = null;
        // A lone post whose media answer cannot be parsed still counts as answered, so it is
        // listed.
        assertEquals(1, postsShown().recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aLoadThatAnswersWhileTheScreenIsStoppedStillShowsTheList() throws Exception {
        // Half a second of header delay lets the screen reach the stopped state before the posts
        // arrive.
        postsDelay = 500;
        site("[" + post(1, media("http://localhost:" + sitePort() + "/media/1")) + "]", 200);
        PostFragment posts = fragment(launch(), PostFragment.class);
        lastController().pause().stop();
        until(() -> posts.recyclerView.getAdapter() != null);
        // The late answer must also clear the refresh spinner.
        assertFalse(posts.swipeRefresh.isRefreshing());
    }

    @Test
    public void aFailedEmptyOrNon200LoadShowsTheNoDataLabel() throws Exception {
        // No site at all.
        PostFragment failed = assertNoData();
        // No body.
        site("", 404);
        assertNoData();
        server.shutdown();
        // A body, but not a 200.
        site("[" + post(1, media("http://localhost/media/1")) + "]", 203);
        // 203 is a success status but not 200, and the screen treats it as no data.
        assertNoData();
        server.shutdown();
        // An empty list.
        site("[]", 200);
        assertNoData();
        server.shutdown();

        // A pull to refresh that loads posts, one with an empty featured-media list and one without
        // links, shows them in place of the label.
        site("[" + post(1, "{\"wp:featuredmedia\": []}") + "," + post(2, null) + "]", 200);
        // Refreshing the fragment left by the failed load must replace the label with the two
        // posts and stop the spinner.
        refresh(failed);
        until(() -> failed.recyclerView.getAdapter() != null && failed.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, failed.noDataLabel.getVisibility());
        assertFalse(failed.swipeRefresh.isRefreshing());
    }

    /**
     * Resets the static notices so the launch reloads, then requires the label to be visible and
     * no refresh to be running.
     */
    private PostFragment assertNoData() {
        PostFragment.notices = null;
        PostFragment posts = postsShown();
        assertEquals(View.VISIBLE, posts.noDataLabel.getVisibility());
        assertFalse(posts.swipeRefresh.isRefreshing());
        return posts;
    }

    /** A pull to refresh, as the list's swipe gesture starts it. */
    private static void refresh(PostFragment posts) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so it is read from the private field
        // mListener; this relies on that field's name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(posts.swipeRefresh)).onRefresh();
    }
}
