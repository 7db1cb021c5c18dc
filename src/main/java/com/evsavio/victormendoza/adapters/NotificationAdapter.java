/*
 * Renders a live Firebase query of notifications as rows, bolding the title until the entry's
 * opened flag is set. On tap it attaches the tapped entry's database key to the model and reports
 * it to the host, the action chosen by the type given at construction, so the same adapter serves
 * both the full list and the favourites list.
 */
package com.evsavio.victormendoza.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.models.Notifications;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import common.ItemActionListener;

/**
 * A row per notification of the query: title, date and description, the unopened ones in bold.
 * A tap reports "NOTIFICATION" for the type "NOTI" and "FAVORITES" for "FAV".
 */
public class NotificationAdapter extends FirebaseRecyclerAdapter<Notifications, NotificationAdapter.ViewHolder> {

    private final Context context;
    private final ItemActionListener listener;
    private final String type;

    public NotificationAdapter(FirebaseRecyclerOptions<Notifications> options, Context context,
                               ItemActionListener listener, Activity activity, String type) {
        super(options);
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed at construction, not the parent's, so that context's
        // theme styles the rows.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Notifications model) {
        holder.title.setText(model.getTitle());
        // Set in both cases, since a recycled holder may still be bold from an unopened entry.
        holder.title.setTypeface(null, model.getOpened() ? Typeface.NORMAL : Typeface.BOLD);
        holder.date.setText(model.getDate());
        holder.description.setText(model.getDescription());
        // The position is read inside the listener at tap time, not captured at bind, because the
        // live query can move the row between bind and tap.
        holder.itemView.setOnClickListener(view -> {
            // The key names the entry under the user's node that the detail screen updates.
            model.key = getRef(holder.getAdapterPosition()).getKey();
            listener.onItemAction(type.equals("FAV") ? "FAVORITES" : "NOTIFICATION", model);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView description;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.noti_title);
            date = view.findViewById(R.id.noti_date);
            description = view.findViewById(R.id.noti_description);
        }
    }
}
