/*
 * Shows notices from a remote service as a list inside a pull-to-refresh layout. loadNotices
 * fetches the notice list, then sends one image request for each notice that has featured media.
 * Once about half of those replies are in, or at once when there are none, it posts a
 * NoticesLoadedEvent, and onMessageEvent builds the adapter on the main thread. The list sits in a
 * static field, so a recreated view reuses it without a request. The host must implement
 * ItemActionListener, and loadNotices must register with EventBus before any event it posts can
 * arrive.
 */
package com.evsavio.victormendoza.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.adapters.MyPostRecyclerViewAdapter;
import com.evsavio.victormendoza.models.notices_models.Media;
import com.evsavio.victormendoza.models.notices_models.Notice;

import common.Events.NoticesLoadedEvent;
import common.ItemActionListener;
import common.NoticeService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostFragment extends BaseFragment {

    /**
     * Counts media replies in the current load, successes and failures alike; it is reset to 0
     * when a load arrives and whenever an adapter is set.
     */
    public int mediaLoadCount = 0;
    /**
     * Counts the media requests sent for the current load.
     */
    public int mediaRequestCount = 0;
    /**
     * Shared by every PostFragment instance and kept across view recreation; null means no load
     * has succeeded yet. Each successful load replaces it with a new list.
     */
    public static List<Notice> notices;
    /**
     * A value of 1 or less gives a single-column list; for example, 3 gives a three-column grid.
     */
    public int columnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach; each adapter built here receives it.
     */
    public ItemActionListener listener;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TextView noDataLabel;

    /**
     * Mandatory constructor for the fragment manager to recreate fragments in configuration changes.
     */
    public PostFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without this interface fails at once with a RuntimeException.
        if (context instanceof ItemActionListener) {
            listener = (ItemActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the bundle has no "column-count" key, getInt returns 0, which still picks the linear
        // layout.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_post_list, container, false);

        recyclerView = view.findViewById(R.id.list);

        Context context = recyclerView.getContext();

        if (columnCount <= 1) {

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {

            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        swipeRefresh = view.findViewById(R.id.contentView);
        noDataLabel = view.findViewById(R.id.tv_label_no_data);
        // Moves the refresh spinner to rest 135 pixels below the top of the layout.
        swipeRefresh.setProgressViewOffset(false, 0, 135);

        // Only the first view triggers a network load; later views show the cached list at once.
        if (notices == null) {
            swipeRefresh.setRefreshing(true);
            loadNotices();
        } else {
            mediaLoadCount = 0;
            recyclerView.setAdapter(new MyPostRecyclerViewAdapter(notices, listener));
            swipeRefresh.setRefreshing(false);
        }

        // A pull reloads everything, and the current adapter stays on screen until the new event
        // arrives.
        swipeRefresh.setOnRefreshListener(
                () -> refreshList()
        );

        return view;
    }

    private void refreshList() {
        loadNotices();
    }

    public final void loadNotices() {

        // EventBus throws if this fragment is already registered, as it is on a second refresh;
        // the empty catch lets repeated loads go on.
        try {

            EventBus.getDefault().register(this);
        } catch (Exception err) {
        }


        NoticeService request = NoticeService.provider.build().create(NoticeService.class);
        Call<List<Notice>> call = request.getNotices();

        call.enqueue(new Callback<List<Notice>>() {
            @Override
            public void onResponse(Call<List<Notice>> call, Response<List<Notice>> response) {

                // A null body or a code other than 200 shows the no-data label and stops the
                // spinner, and the previous list stays visible.
                if (response.body() != null) {

                    if (response.code() == 200) {

                        // Resetting both counters makes the display threshold apply to this load
                        // only.
                        notices = response.body();
                        mediaLoadCount = 0;
                        mediaRequestCount = 0;

                        for (final Notice notice : notices) {


                            // An exception for one notice, such as missing links, shows the label,
                            // but the loop goes on to the rest.
                            try {
                                // Notices without featured media, or with an empty list of it,
                                // send no request and so never add to mediaLoadCount.
                                if (notice.getLinks().getWpFeaturedmedia() != null) {

                                    if (notice.getLinks().getWpFeaturedmedia().size() > 0) {


                                        mediaRequestCount++;
                                        NoticeService mediaRequest = NoticeService.provider.build().create(NoticeService.class);
                                        // Only the first featured-media entry is fetched.
                                        Call<Media> mediaCall = mediaRequest.getMedia(notice.getLinks().getWpFeaturedmedia().get(0).getHref());

                                        mediaCall.enqueue(new Callback<Media>() {
                                            @Override
                                            public void onResponse(Call<Media> call, Response<Media> response) {

                                                if (response.body() != null) {

                                                    if (response.code() == 200) {

                                                        // The image URL comes from guid.rendered; a reply
                                                        // with an empty body or a code other than 200 leaves
                                                        // it unset but is still counted below.
                                                        notice.getLinks().setImage_url(response.body().getGuid().getRendered());
                                                    }
                                                }

                                                // With 3 requests the threshold is (3 + 1) / 2 = 2,
                                                // so the second reply posts the event; with 1
                                                // request, the only reply posts it.
                                                mediaLoadCount++;


                                                // Show the list once half of the media requests have answered
                                                if (mediaLoadCount == (mediaRequestCount + 1) / 2) {

                                                    // With 10 requests this fires on the 5th reply; the
                                                    // count then restarts, so the 10th reply posts it
                                                    // again with every image.
                                                    EventBus.getDefault().post(new NoticesLoadedEvent());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Media> call, Throwable t) {
                                                // A failed image counts towards the threshold too.
                                                mediaLoadCount++;
                                                // The same threshold as in onResponse, so a failure
                                                // can be the reply that shows the list.
                                                if (mediaLoadCount == (mediaRequestCount + 1) / 2) {
                                                    EventBus.getDefault().post(new NoticesLoadedEvent());
                                                }

                                            }
                                        });
                                    }

                                }
                            } catch (Exception err) {

                                // The label may be hidden again later, because onMessageEvent
                                // hides it whenever the loaded list is not empty.
                                err.printStackTrace();
                                noDataLabel.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }


                        }

                        // With no media to wait for, the list is shown at once.
                        if (mediaRequestCount == 0) {
                            // This also covers an empty list, for which onMessageEvent shows the
                            // no-data label.
                            EventBus.getDefault().post(new NoticesLoadedEvent());
                        }

                    } else {

                        noDataLabel.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }

                } else {

                    noDataLabel.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<Notice>> call, Throwable t) {


                // A network failure leaves any earlier adapter in place.
                swipeRefresh.setRefreshing(false);
                noDataLabel.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    // Called when a NoticesLoadedEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoticesLoadedEvent event) {

        // The reset lets the threshold be reached a second time in the same load.
        mediaLoadCount = 0;
        // A new adapter is built on the static list each time, so images filled in after the first
        // post appear after the second.
        recyclerView.setAdapter(new MyPostRecyclerViewAdapter(notices, listener));
        swipeRefresh.setRefreshing(false);
        // The label of an earlier failed load goes; an empty list shows it.
        noDataLabel.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register in loadNotices. A load that answers while the screen is stopped
        // still shows its list; once the view is gone, no event reaches it.
        EventBus.getDefault().unregister(this);
    }
}
