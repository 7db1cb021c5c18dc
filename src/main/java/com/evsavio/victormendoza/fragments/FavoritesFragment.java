/*
 * Shows the stored user's favorite notifications as a live list fed by a Firebase query through a
 * FirebaseUI adapter subclass. onCreateView builds the query, creates the adapter, starts
 * listening and registers an observer that scrolls to new items. The adapter's onDataChanged and
 * the observer together end the loading spinner and toggle the empty label. onDestroyView stops
 * listening. The latest fragment created is kept in a static field, which onError uses to remove
 * the fragment and drop the adapter. The host must implement ItemActionListener, which is passed
 * into the adapter.
 */
package com.evsavio.victormendoza.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.adapters.NotificationAdapter;
import com.evsavio.victormendoza.models.Notifications;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import common.ItemActionListener;
import utils.PrefKeys;

import prefs.Preferences;

public class FavoritesFragment extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Cast from the host in onAttach, cleared in onDetach, and passed to the adapter when the view
     * is built.
     */
    public ItemActionListener listener;
    public NotificationAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Assigned in onCreate to the most recently created fragment; nothing in this class resets it.
     */
    public static FavoritesFragment instance;
    public TextView emptyLabel ;
    public FavoritesFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without ItemActionListener fails at once with a RuntimeException.
        if (context instanceof ItemActionListener) {
            listener = (ItemActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);

        refreshLayout=view.findViewById(R.id.contentView);
        // The spinner stays on until the first insertion or an empty data change turns it off.
        refreshLayout.setRefreshing(true);
        // Pulling down does not reload anything, because the list is already live; it only hides
        // the spinner.
        refreshLayout.setOnRefreshListener(() -> stopRefreshing());

        // With no stored user, the spinner stops at once, but the query below is still built on
        // the fallback path.
        if(Preferences.getString(PrefKeys.USER_KEY,"").equalsIgnoreCase("")){
            refreshLayout.setRefreshing(false);
        }

        // The path falls back to "Empty" when no user id is stored. Entries are ordered by date
        // ascending, and only the last 100 are loaded.
        Query query = FirebaseDatabase.getInstance()
                .getReference()
                .child("users_app/"+Preferences.getString(PrefKeys.USER_KEY,"Empty")+"/favorite_notifications")
                .orderByChild("date")
                .limitToLast(100);
        FirebaseRecyclerOptions<Notifications> options =
                new FirebaseRecyclerOptions.Builder<Notifications>()
                        .setQuery(query, Notifications.class)
                        .build();

        recyclerView =  view.findViewById(R.id.list);
        emptyLabel = view.findViewById(R.id.tv_label_no_data);
        emptyLabel.setText(getActivity().getString(R.string.favorites_label_no_data));

        Context context = view.getContext();
        layoutManager = new LinearLayoutManager(context);
        // Reverse layout draws position 0 at the bottom, so the latest-dated entry sits at the
        // top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The anonymous subclass adds empty-state handling and error teardown to the shared
        // adapter.
        adapter = new NotificationAdapter(options, getContext(), listener,getActivity(),"FAV"){

            @Override
            public void onDataChanged() {
                super.onDataChanged();
                // An empty result stops the spinner and shows the label. A non-empty result only
                // hides the label, and the observer stops the spinner.
                if (this.getItemCount() == 0 ){
                    FavoritesFragment.this.refreshLayout.setRefreshing(false);
                    FavoritesFragment.this.emptyLabel.setVisibility(View.VISIBLE);
                }else{
                    FavoritesFragment.this.emptyLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(DatabaseError error) {
                // Returns early if no fragment was recorded or an earlier error already dropped
                // the list, so teardown runs at most once per view.
                if(FavoritesFragment.getInstance()==null||FavoritesFragment.this.recyclerView==null){
                    return;
                }
                super.onError(error);
                // Removes the fragment held by the static field through the fragment manager.
                FavoritesFragment.this.getFragmentManager().beginTransaction()
                        .remove(FavoritesFragment.getInstance())
                        .commit();
                // Detaching and nulling the adapter makes onDestroyView skip stopListening and the
                // guard above return.
                FavoritesFragment.this.recyclerView.setAdapter(null);
                FavoritesFragment.this.recyclerView=null;
                FavoritesFragment.this.adapter=null;

            }
        };
        recyclerView.setAdapter(adapter);
        adapter.startListening();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int notificationCount = adapter.getItemCount();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the user is at the bottom of the list, scroll
                // to the bottom of the list to show the newly added message.
                if (lastVisiblePosition == -1 || (positionStart >= (notificationCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                    recyclerView.scrollToPosition(positionStart);
                }
                // Every insertion ends the spinner, whether or not it scrolled.
                refreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    private void stopRefreshing(){
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter started in onCreateView stops with its view; onError may have dropped it.
        if (adapter != null)
            adapter.stopListening();
    }

    /**
     * Null until some instance has run onCreate.
     */
    public static FavoritesFragment getInstance() {
        return instance;
    }

}
