/*
 * Declares the Retrofit calls for the notices site and the shared Provider that builds the client
 * for them. Callers take provider.build().create(NoticeService.class) and enqueue a call.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.models.StateApp;
import com.evsavio.victormendoza.models.notices_models.Media;
import com.evsavio.victormendoza.models.notices_models.Notice;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import utils.PrefKeys;

/**
 * The school's WordPress site (REST API) and the app-state document published beside it.
 */
public interface NoticeService {

    /**
     * A field in an interface is static and final, so every caller shares this one Provider; each
     * build still creates a fresh Retrofit.
     */
    Provider provider = new Provider();

    @GET("wp-json/wp/v2/posts")
    Call<List<Notice>> getNotices();

    /**
     * href is a post's wp:featuredmedia link, a full URL.
     */
    @GET
    Call<Media> getMedia(@Url String href);

    @GET("wp-json/app/v1/state")
    Call<StateApp> getStateApp(@Query("app_key") String appKey);

    class Provider {

        /**
         * The base URL is the string resource notices_base_url. Callbacks run on the main thread,
         * where the callers touch their views.
         */
        public Retrofit build() {
            Handler mainThread = new Handler(Looper.getMainLooper());
            // Relative paths such as wp-json/wp/v2/posts resolve against this base, and Retrofit
            // rejects a base whose path lacks a trailing slash; PrefKeys.context must be set
            // first.
            return new Retrofit.Builder()
                    .baseUrl(PrefKeys.context.getString(R.string.notices_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
    }
}
