/*
 * Shows one post from the strings in its launching intent and, when a featured-media href is
 * given, fetches that media record to load its image. The image starts hidden, and only a
 * successful reply makes it visible, so a missing href, an error status or a failed call all leave
 * the screen text only. The reply arrives on the main thread through NoticeService.Provider, which
 * is why the callback touches the view directly.
 */
package com.evsavio.victormendoza.activitys;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.adapters.MyPostRecyclerViewAdapter;
import com.evsavio.victormendoza.models.notices_models.Media;

import common.NoticeService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One post: the extras date, title, body (HTML) and img, the href of its featured media, whose
 * image is fetched and shown. Without img there is no image.
 */
public class PostDetailActivity extends AppCompatActivity {

    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        image = findViewById(R.id.detail_image);
        TextView title = findViewById(R.id.detail_title);
        TextView date = findViewById(R.id.detail_date);
        TextView body = findViewById(R.id.detail_body);
        // Title and body arrive as HTML and are rendered as such; LinkMovementMethod below makes
        // links in the body tappable.
        title.setText(Html.fromHtml(getIntent().getStringExtra("title")));
        date.setText(getIntent().getStringExtra("date"));
        body.setText(Html.fromHtml(getIntent().getStringExtra("body")));
        body.setMovementMethod(LinkMovementMethod.getInstance());

        String img = getIntent().getStringExtra("img");
        image.setVisibility(View.GONE);
        if (img != null) {
            NoticeService.provider.build().create(NoticeService.class).getMedia(img).enqueue(new Callback<Media>() {
                @Override
                public void onResponse(Call<Media> call, Response<Media> response) {
                    // Any other status, e.g. 404 for a deleted media item, keeps the image hidden;
                    // the image URL is the media's guid.rendered.
                    if (response.code() == 200 && response.body() != null) {
                        image.setVisibility(View.VISIBLE);
                        MyPostRecyclerViewAdapter.picasso(PostDetailActivity.this)
                                .load(response.body().getGuid().getRendered()).into(image);
                    }
                }

                @Override
                public void onFailure(Call<Media> call, Throwable t) {
                }
            });
        }
    }
}
