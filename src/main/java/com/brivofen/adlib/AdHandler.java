/*
 * Fetches an ad configuration by POSTing the app's package name to a given host and path, then
 * builds interstitial and banner ad objects from the JSON reply. The HTTP callback runs on an
 * OkHttp worker thread and posts each loader to a Handler, so ad objects are built on the thread
 * that constructed this object. A shared ready flag gates how often showAdThen may show an
 * interstitial. Showing an interstitial or reading an "i":1 entry clears the flag, and a repeating
 * Timer task sets it again. AdAdapter wraps a list adapter to insert native ad rows, and destroy
 * stops the timer.
 */
package com.brivofen.adlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdHandler implements AdIntersitital.AdEvent {


    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so AdHandler must be
     * created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept in config order; tryShowInterstitial shows the first one that reports loaded.
     */
    private Vector<AdIntersitital> interstitials = new Vector<>();
    private Vector<AdIntersitital> readyInterstitials = new Vector<>();

    private Vector<AdBanner> banners = new Vector<>();
    private Vector<AdNative> nativeAds = new Vector<>();
    private Vector<String> packNames = new Vector<String>();
    /**
     * Index 0 is the first native-ad position in the combined list and index 1 is the spacing of
     * later ones, so {2, 10} puts ads at positions 2, 10, 20 and so on.
     */
    private int nativeSlots[] = {2, 10};
    Context context;
    /**
     * Written by MarketOpenListener when the user picks a store entry.
     */
    String marketPackage;
    private OkHttpClient httpClient;
    /**
     * Shared by every banner; refreshBanner clears all of its children before reloading.
     */
    private LinearLayout bannerContainer;

    public AdHandler(Context context, LinearLayout bannerContainer, String host, String path) {
        // Assigned before createHttpClient runs, because that method reads the certificate through
        // context.
        this.context = context;
        this.httpClient = createHttpClient();
        this.bannerContainer = bannerContainer;
        Log.e("ERROR", "ADHandler start");
        // The body is a single form field, ident, holding the package name.
        Request request = new Request.Builder()
                .url("https://" + host + "/" + path)
                .post(new FormBody.Builder().add("ident", context.getPackageName()).build())
                .build();
        // Asynchronous, so the constructor returns before any ad exists, and both callbacks run
        // off the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "no ad error");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Log.e("ERROR", "SUC Load");
                    String responseBody = response.body().string();
                    JSONObject configObject = new JSONObject(responseBody);
                    // Each opt call yields null for a missing key, so an absent section is simply
                    // skipped.
                    final JSONArray interstitialArray = configObject.optJSONArray("intersititial");
                    final JSONArray bannerArray = configObject.optJSONArray("banner");
                    final JSONArray rewardArray = configObject.optJSONArray("reward");
                    final String url = configObject.optString("url", null);
                    intervalMs = configObject.optInt("time", 60000);
                    JSONArray packArray = configObject.optJSONArray("pack");
                    duplicateLimit = configObject.optInt("duplicate", 0);
                    // Ticks first after 1 ms and then every intervalMs; with "time": 30000, ready
                    // is set true at 1 ms, 30 s, 60 s and so on. A TimerTask can be scheduled only
                    // once, so this relies on onResponse running once per AdHandler.
                    timer.schedule(enableTask, 1, intervalMs);
                    if (interstitialArray != null) {
                        // Posted so the ad SDK objects are created on the Handler's thread rather
                        // than on the worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadInterstitials(interstitialArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    if (bannerArray != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadBanners(bannerArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    if (rewardArray != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadNativeAds(rewardArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Filled directly from the worker thread; Vector synchronizes each add.
                    if (packArray != null) {
                        final int length = packArray.length();
                        for (int i = 0; i < length; i++) {
                            packNames.add(packArray.getString(i));
                        }
                    }

                    // When the config carries a url, it is opened with ACTION_VIEW as soon as the
                    // reply is handled.
                    if (url != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(browserIntent);
                                } catch (Exception intentNotFound) {
                                    intentNotFound.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finalize() throws Throwable {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finalize();
    }

    /**
     * Builds an OkHttp client whose TLS trusts only the certificate in R.raw.mycrt, while host
     * names are still checked. On any failure it prints the trace and returns null.
     */
    private OkHttpClient createHttpClient() {
        try {
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getResources().openRawResource(R.raw.mycrt);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initializes an empty keystore, which must happen before
            // setCertificateEntry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            // Build the HTTP client with that socket factory; host names are verified as usual
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                    .build();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With no ids given, the varargs array is empty, so no filter applies; called as
     * loadNativeAds(arr, "admob"), it keeps only entries whose type equals "admob" exactly, since
     * the filter is checked before lowercasing.
     */
    private void loadNativeAds(JSONArray adsArray, String... ids) throws JSONException {
        Set<String>
                filter = null;
        if (ids != null && ids.length > 0) {
            Log.e("E", "Ad length: "+ids.length);
            filter = new HashSet<>(Arrays.asList(ids));
        }
        int length = adsArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject ad = adsArray.getJSONObject(i);
            String type = ad.getString("type");
            // throws if the entry has no id
            ad.getString("id");
            if (filter == null || filter.contains(type)) {
                // Only inmobi is matched and it creates nothing; every other type falls through.
                switch (type.toLowerCase()) {
                    case "inmobi":
                        break;
                }
            }
        }
    }

    public void onAdsReady() {

    }

    /**
     * Cancels the timer; its thread keeps this handler reachable, so finalize alone never runs.
     */
    public void destroy() {
        timer.cancel();
    }

    /**
     * Read from "duplicate", default 0.
     */
    private int duplicateLimit;
    private int intervalMs;
    /**
     * Sets ready true on each tick. Field initializers run before the constructor body even though
     * they are declared below it, so timer and enableTask already exist when onResponse uses them.
     */
    private TimerTask enableTask = new TimerTask() {
        @Override
        public void run() {
            ready = true;
        }
    };
    /**
     * Starts true so an interstitial can be shown before the first tick.
     */
    private boolean ready = true;
    private Timer timer = new Timer();

    private void loadInterstitials(JSONArray adsArray, String... ids) throws JSONException {
        Set<String> filter = null;
        if (ids != null && ids.length > 0) {
            Log.e("E", "Ad length: "+ids.length);
            filter = new HashSet<>(Arrays.asList(ids));
        }
        int length = adsArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject ad = adsArray.getJSONObject(i);
            String type = ad.getString("type");
            String id = ad.getString("id");
            // "i" defaults to 1, and start == 1 is passed to the ad as its enabled flag.
            int start = ad.optInt("i", 1);
            // For an unfiltered load, such an entry clears ready until the next tick; with the
            // default 60000 ms and the first tick already run, showAdThen only runs its callback
            // for up to 60 s.
            if (start == 1 && filter == null) {
                ready = false;
            }
            if (filter == null || filter.contains(type)) {
                // Types are matched case-insensitively; adbuddiz, inmobi and unknown types create
                // nothing. Each created ad starts loading from the AdIntersitital constructor.
                switch (type.toLowerCase()) {
                    case "facebook":
                        interstitials.add(new AdFacebook(context, id, start == 1, this));
                        break;
                    case "admob":
                        interstitials.add(new AdAdmob(context, id, start == 1, this));
                        break;
                    case "adbuddiz":
                        break;
                    case "inmobi":
                        break;
                }
            }
        }
    }

    /**
     * When an ad is shown, then is handed to that ad's show instead of being run here; in every
     * other case it runs at once, if not null.
     */
    public void showAdThen(Runnable then) {
        if (ready) {
            if (tryShowInterstitial(then)) {
                return;
            }
        }
        if (then != null) {
            then.run();
        }
    }

    /**
     * Ignores the ready flag for ads in readyInterstitials and shows the first loaded one; if none
     * is loaded, it falls back to showAdThen.
     */
    public void showReadyInterstitial(Runnable then) {
         Log.e("E", "has "+readyInterstitials.size()+" ads");
        for (AdIntersitital adIntersitital : readyInterstitials) {
            if (adIntersitital.isLoaded()) {
                adIntersitital.show(then);
                return;
            }
        }
        showAdThen(then);
    }

    /**
     * Walks interstitials in order, calling preload on each unloaded one, and shows the first
     * loaded one. With [A unloaded, B loaded, C], A is preloaded, B is shown and C is not touched.
     * Returns false after trying to preload every ad when none is loaded.
     */
    private boolean tryShowInterstitial(Runnable then) {
        for (AdIntersitital interstitial : interstitials) {
            if (!interstitial.isLoaded()) {
                try {
                    interstitial.preload();
                } catch (Exception e) {
                    // preload failures are ignored
                }
            } else {
                // Cleared before showing, so no further ad can show until the next timer tick.
                ready = false;
                interstitial.show(then);
                return true;
            }
        }
        return false;
    }

    /**
     * None of the interstitial callbacks takes any action.
     */
    @Override
    public void onInterstitialLoaded(AdIntersitital adIntersitital) {
    }

    @Override
    public void onInterstitialShown(AdIntersitital adIntersitital) {
    }

    @Override
    public void onInterstitialFailed(AdIntersitital adIntersitital) {
    }


    /**
     * Unlike interstitials, banner types are compared case-sensitively, so "Admob" matches
     * nothing.
     */
    public void loadBanners(JSONArray bannersArray) throws JSONException {
        int length = bannersArray.length();

        for (int i = 0; i < length; i++) {
            JSONObject ad = bannersArray.getJSONObject(i);
            String type = ad.getString("type");
            String id = ad.getString("id");
            switch (type) {
                case "facebook":
                    // Captures the entry's index in bannersArray, which refreshBanner then uses as
                    // an index into banners.
                    final int position = i;
                    BannerFacebook bannerFacebook = new BannerFacebook(context,bannerContainer, id, new AdBanner.AdEvent() {
                        @Override
                        public void onBannerFailed() {
                            refreshBanner(position);
                        }
                    });
                    banners.add(bannerFacebook);
                    break;
                case "admob":
                    final int position2 = i;
                    BannerAdmob bannerAdmob = new BannerAdmob(context,bannerContainer, id, new AdBanner.AdEvent() {
                        @Override
                        public void onBannerFailed() {
                            refreshBanner(position2);
                        }
                    });
                    banners.add(bannerAdmob);

                    break;
                case "inmobi":

                    break;
            }
        }
    }

    /**
     * Rotates to the banner after the one that failed, wrapping at the end; with 3 banners, a
     * failure at index 2 reloads index 0.
     */
    private void refreshBanner(int oldPosition) {
        bannerContainer.removeAllViews();
        int size = banners.size();
        // With one banner or none, nothing reloads and the container stays empty.
        if (size > 1) {
            int newPosition = oldPosition + 1 >= size ? 0 : oldPosition + 1;
            banners.get(newPosition).reload();
        }
    }

    /**
     * Wraps another adapter and inserts native-ad rows at the positions set by nativeSlots,
     * mapping every other position back to the wrapped adapter's items.
     */
    public class AdAdapter extends BaseAdapter {

        AdHandler owner = AdHandler.this;
        private BaseAdapter baseAdapter;
        /**
         * Round-robin index into nativeAds, advanced by nextNativeAd.
         */
        private int native_iterator;

        public AdAdapter(BaseAdapter baseAdapter) {
            this.baseAdapter = baseAdapter;
        }

        @Override
        public int getCount() {
            int dataItemCount = baseAdapter.getCount();
            // Adds one row for the first slot once there are at least 2 items, plus one for every
            // 10 items; with 25 items the count is 25 + 1 + 2 = 28. Without native ads the count
            // is unchanged.
            return dataItemCount + (owner.nativeAds.size() == 0 ? 0 : (dataItemCount >= 2?1:0) + dataItemCount / owner.nativeSlots[1]);
        }

        @Override
        public Object getItem(int position) {
            // Subtracts the ad rows before this position; position 5 gives 0 + 1 = 1, so it
            // returns base item 4.
            int adjustedPosition = owner.nativeAds.size() == 0 ? 0
                    : position / owner.nativeSlots[1] + (position >= owner.nativeSlots[0] ? 1 : 0);
            return baseAdapter.getItem(position - adjustedPosition);
        }

        @Override
        public long getItemId(int position) {
            // Always 0, whatever the position.
            return 0;
        }

        /**
         * returns true if the position should correspond to a native ad
         */
        public boolean isNativePosition(int position) {
            if (owner.nativeAds.size() == 0) {
                return false;
            }
            // Position 2 is the first ad slot, and after it every multiple of 10.
            if (position == owner.nativeSlots[0]) {
                return true;
            }
            // Position 0 is excluded here because 0 % 10 would otherwise match.
            if (position == 0) {
                return false;
            }
            return (position % owner.nativeSlots[1] == 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linearLayout;
            // A new horizontal row serves as the holder for either an ad view or a base-adapter
            // view.
            if (convertView == null) {
                linearLayout = new LinearLayout(owner.context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // If the recycled row held an ad, its adpos text holds that ad's index in
                // nativeAds, and that ad is bound to the old layout before the row is cleared.
                View adCheckConvertView = convertView.findViewById(R.id.ad_layout_row);
                String adPosition;
                if (adCheckConvertView != null) {
                    TextView adposTextView = convertView.findViewById(R.id.adpos);
                    adPosition = adposTextView.getText().toString();
                    int adPositionInt = Integer.parseInt(adPosition);
                    owner.nativeAds.get(adPositionInt).bindView(convertView.findViewById(R.id.ad_layout_row));
                }

                // The cast requires that convertView is a row returned by this method.
                linearLayout = (LinearLayout) convertView;

                linearLayout.removeAllViews();
            }

            if (isNativePosition(position)) {

                // Native rows take ads in rotation, not by position, so the same slot may show a
                // different ad after recycling.
                AdNative nativeAd = nextNativeAd();
                    final View convertAdView = LayoutInflater.from(owner.context).inflate(R.layout.layout_ad, null);

                    TextView title_ad = convertAdView.findViewById(R.id.title_ad);
                    ImageView iv_ad = convertAdView.findViewById(R.id.iv_ad);
                    RatingBar rating_ad = convertAdView.findViewById(R.id.rating_ad);
                    Button button_ad = convertAdView.findViewById(R.id.button_ad);

                    // Getting all the data ready to be set

                    String ad_headline = nativeAd.getTitle();
                    String ad_coverImage = nativeAd.getIconUrl();

                    double ad_rating = nativeAd.getRating();
                    String ad_callToAction = nativeAd.getButtonText();

                    // Setting view data

                    TextView adpostionView = convertAdView.findViewById(R.id.adpos);
                    // Stores the rotation index so that a later recycle of this row can find the
                    // ad.
                    adpostionView.setText(String.valueOf(nativeAd.getPosition()));

                    title_ad.setText(ad_headline);
                    // With no icon URL, the image is cleared so that nothing from an earlier ad
                    // stays visible.
                    if (ad_coverImage != null) {
                        Picasso.with(owner.context)
                                .load(ad_coverImage)
                                .into(iv_ad);
                    } else {
                        iv_ad.setImageBitmap(null);
                    }


                    rating_ad.setRating((float) ad_rating);

                    button_ad.setText(ad_callToAction);

                    linearLayout.addView(convertAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    Vector<View> toRegister = new Vector<>();
                    toRegister.add(button_ad);
                    toRegister.add(title_ad);
                    toRegister.add(iv_ad);

                    // Makes the button, title and icon respond to clicks on the ad.
                    nativeAd.registerClickViews(convertAdView, toRegister);


                    // An ad without a title keeps its row but hides the ad view inside it.
                    if (nativeAd.getTitle() == null)
                        convertAdView.setVisibility(View.GONE);
            } else {
                // Uses the same mapping as getItem: items past the first slot shift by one, plus
                // one for every 10 positions.
                int offset = 0;
                if (position >= owner.nativeSlots[0])
                    offset = 1;
                int adjustedPosition = owner.nativeAds.size() == 0 ? 0 : position / owner.nativeSlots[1] + offset;

                // Passes null for both the convertView and the parent, so base-adapter views are
                // always built fresh.
                View view = baseAdapter.getView(position - adjustedPosition, null, null);
                linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            return linearLayout;
        }

        /**
         * Wraps to 0 at the end of nativeAds; with 3 ads the calls return indexes 0, 1, 2, 0. It
         * is only reached when isNativePosition saw at least one ad.
         */
        private AdNative nextNativeAd() {
            if (native_iterator >= owner.nativeAds.size()) {
                native_iterator = 0;
            }
            AdNative nativeAd = owner.nativeAds.get(native_iterator);
            nativeAd.setPosition(native_iterator);
            native_iterator++;
            return nativeAd;
        }
    }
}
