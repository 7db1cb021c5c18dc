/*
 * Lists WordPress notices in a RecyclerView and hands a tapped notice to the host through
 * ItemActionListener. Rows load their image through one Picasso instance kept in static fields,
 * which PostDetailActivity also uses, so both screens share a loader tied to the current
 * application context.
 */
package com.evsavio.victormendoza.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.models.notices_models.Notice;
import com.squareup.picasso.Picasso;

import java.util.List;

import common.ItemActionListener;

/**
 * A row per notice: its title, date and featured image; a tap reports a "POST" action.
 */
public class MyPostRecyclerViewAdapter extends RecyclerView.Adapter<MyPostRecyclerViewAdapter.ViewHolder> {

    private static Picasso picasso;
    private static Context picassoContext;

    private final List<Notice> notices;
    private final ItemActionListener listener;

    public MyPostRecyclerViewAdapter(List<Notice> notices, ItemActionListener listener) {
        this.notices = notices;
        this.listener = listener;
    }

    /**
     * One image loader per application. It is built from the application context, since no library
     * manifest is merged to hand Picasso its default one.
     */
    public static Picasso picasso(Context context) {
        Context application = context.getApplicationContext();
        // Rebuilds only when the application context changes, e.g. on the first call, when
        // picassoContext is still null, or for a new application instance; every other call
        // returns the cached loader.
        if (picassoContext != application) {
            picasso = new Picasso.Builder(application).build();
            picassoContext = application;
        }
        return picasso;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notice notice = notices.get(position);
        holder.title.setText(Html.fromHtml(notice.getTitle().getRendered()));
        holder.date.setText(notice.getDate());
        // No links object gives an empty URL, which hides the image just as a null or empty
        // image_url does.
        String imageUrl = notice.getLinks() == null ? "" : notice.getLinks().getImage_url();
        if (imageUrl == null || imageUrl.isEmpty()) {
            // Visibility is set on both branches because holders are recycled: a row hidden for
            // one notice must be shown again when bound to one with an image.
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            picasso(holder.image.getContext()).load(imageUrl).into(holder.image);
        }
        holder.itemView.setOnClickListener(view -> {
            // A null listener makes rows inert instead of failing on tap.
            if (listener != null) {
                listener.onItemAction("POST", notice);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView date;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.post_image);
            title = view.findViewById(R.id.post_title);
            date = view.findViewById(R.id.post_date);
        }
    }
}
