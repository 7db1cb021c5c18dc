/*
 * Shows the stored user's notifications as a live list fed by a Firebase query through the shared
 * notification adapter. onCreateView builds the query and adapter, starts listening, and registers
 * an observer that scrolls to new items and stops the spinner. The adapter's onDataChanged shows
 * the empty label and stops the spinner when there are no items. onDestroyView stops listening.
 * The host must implement ItemActionListener, which the adapter receives.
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
import com.google.firebase.messaging.FirebaseMessaging;

import common.ItemActionListener;
import utils.PrefKeys;

import prefs.Preferences;

public class NotificationsFragment extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Cast from the host in onAttach, cleared in onDetach, and passed to the adapter.
     */
    public ItemActionListener listener;
    public NotificationAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyLabel ;

    public NotificationsFragment() {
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        refreshLayout=view.findViewById(R.id.contentView);
        // The spinner stays on until the first insertion or an empty data change clears it.
        refreshLayout.setRefreshing(true);
        // Pulling down only hides the spinner; the live query already keeps the list current.
        refreshLayout.setOnRefreshListener(() -> stopRefreshing());
        // Runs each time the view is created, not once per install.
        FirebaseMessaging.getInstance().subscribeToTopic("TOPIC_TEST_23");


        // There is no orderBy, so entries come in key order, and only the last 60 are loaded. The
        // path uses "Empty" when no user id is stored, and here the spinner is not stopped early
        // in that case.
        Query query = FirebaseDatabase.getInstance()
                .getReference()
                .child("users_app/"+ Preferences.getString(PrefKeys.USER_KEY,"Empty")+"/notifications")
                .limitToLast(60);

        FirebaseRecyclerOptions<Notifications> options =
                new FirebaseRecyclerOptions.Builder<Notifications>()
                        .setQuery(query, Notifications.class)
                        .build();

        recyclerView =  view.findViewById(R.id.list);
        emptyLabel = view.findViewById(R.id.tv_label_no_data);
        emptyLabel.setText(getActivity().getString(R.string.notifications_label_no_data));

        Context context = view.getContext();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The anonymous subclass adds empty-state handling to the shared adapter.
        adapter = new NotificationAdapter(options, getContext(), listener,getActivity(),"NOTI"){
            @Override
            public void onDataChanged() {
                super.onDataChanged();
                // An empty result stops the spinner and shows the label. A non-empty result only
                // hides the label, and the observer handles the spinner.
                if (this.getItemCount() == 0 ){
                    NotificationsFragment.this.refreshLayout.setRefreshing(false);
                    NotificationsFragment.this.emptyLabel.setVisibility(View.VISIBLE);
                }else{
                    NotificationsFragment.this.emptyLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(DatabaseError error) {
                // Only delegates to the adapter, so the list stays attached after an error.
                super.onError(error);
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
        // The adapter started in onCreateView stops with its view.
        adapter.stopListening();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds it.
        listener = null;
    }

}
