/*
 * Shows exchange-rate values read once per refresh from the Firebase "last_price" node, stores
 * them as JSON text in the local file lastjsoneuro.json, and derives the Ahorro and Tarjeta
 * figures and a two-way calculator from them. onCreate blanks the screen, draws the cached file,
 * then fetches. Each fetch rebuilds the JSON, saves it and passes it to processJsonThenRefresh,
 * which fills the shared oficial and informal string fields that refreshScreen and
 * refreshCalculatorScreen both parse. The class also counts refreshes to show an interstitial on
 * every fifth, loads an app list into an animated links box, and shares a bitmap of the price
 * view.
 */
package com.lanmetec.eurobluehoy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lanmetec.eurobluehoy.analytics.AnalyticsTrackerHelper;
import com.lanmetec.eurobluehoy.entity.BlueHoyApps;
import com.lanmetec.eurobluehoy.entity.LastPrice;
import com.lanmetec.eurobluehoy.entity.LastPriceValues;
import com.lanmetec.eurobluehoy.helper.StoreReviewHelper;
import com.lanmetec.eurobluehoy.session.LanmetecAppsCache;
import com.lanmetec.eurobluehoy.session.Session;
import com.lanmetec.eurobluehoy.utils.LinksBoxAnimation;
import com.lanmetec.eurobluehoy.utils.OnSwipeTouchListener;
import com.lanmetec.eurobluehoy.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own MaxAdListener, so the interstitial built in createInterstitialAd reports
 * its load, display and hide events to the onAd* methods below. The banner uses a separate
 * anonymous listener.
 */
public class MainActivity extends Activity implements MaxAdListener {
    /**
     * SharedPreferences file that holds both the refresh counter used for interstitial pacing and
     * the last calculator direction.
     */
    final String PREFS_NAME = "EuroBlueHoyPrefs";
    /**
     * Counts refreshes since the last interstitial was displayed. processInterstitialAd advances
     * it and onAdDisplayed resets it to 0.
     */
    final String REFRESH_COUNTER = "RefreshCounter";
    /**
     * Holds "EuroToPeso" or "PesoToEuro", written by saveLastCalculatorMode and read back at
     * startup by getLastCalcMode.
     */
    final String CALCULATOR_MODE = "CalculatorToggle";
    public ImageView btn_refresh, btn_history, btn_calculator, btnShare, cancel_calculate;

    public String resource;
    private Context context;
    public TextView txtCasaCambioCompraValue, txtCasaCambioVentaValue, txtCasaCambioCompraValueAhorro, txtCasaCambioVentaValueAhorro, txtCasaCambioCompraValueTarjeta, txtCasaCambioVentaValueTarjeta, txtInformalCompraValue, txtInformalVentaValue, txtCasaCambioCompraValue_calc, txtCasaCambioVentaValue_calc, txtCasaCambioCompraValueAhorro_calc, txtCasaCambioVentaValueAhorro_calc, txtCasaCambioCompraValueTarjeta_calc, txtCasaCambioVentaValueTarjeta_calc, txtInformalCompraValue_calc, txtInformalVentaValue_calc, optionPesoToEuro, optionEuroToPeso, last_update_oficial, last_update_oficial_ahorro, last_update_oficial_tarjeta, last_update_informal;
    /**
     * Set in initView and applied by refreshScreen to last_update_informal. The unupdated pair
     * marks an informal date whose year is earlier than the current year.
     */
    private int defaultBackgroundColor, defaultTextColor, unupdatedBackgroundColor, unupdatedTextColor;
    public EditText value_to_calculate;
    public Spinner spinnerSwitchSource;
    public RelativeLayout progressRL, rl_value_to_calculate, relativeSwitchSource, pricesScroll;
    public LinearLayout swichConversionMethod, ll_buttons, signature;
    public ScrollView pricesScroll_calc;

    private static final String LAST_PRICE_TABLE = "last_price";

    private static final String APP_CONFIG = "config_app";
    private static final String LANMETEC_APPS_CACHE_MINS = "lanmetec_apps_cache_mins";
    private LinearLayout links, moreApps;
    /**
     * View ids of the app buttons created in fillMoreApps. toggleLinksBox looks each id up to show
     * or hide the button.
     */
    private final ArrayList<Integer> linksIds = new ArrayList<>();
    /**
     * Pixel widths that toggleLinksBox animates between. Both stay 0 until fillMoreApps' layout
     * listener measures the box.
     */
    private int linksBoxExpandedWidth, linksBoxCollapsedWidth;
    private ImageView moreAppsImage;

    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Number of consecutive failed interstitial loads. It sets the backoff delay in onAdLoadFailed
     * and is reset to 0 in onAdLoaded.
     */
    private int retryAttempt;
    private MaxAdView maxAdView;

    /**
     * The six oficial and informal strings keep the raw JSON values. They are empty until the
     * first parse, so Double.parseDouble on them throws NumberFormatException, which refreshScreen
     * and refreshCalculatorScreen catch.
     */
    public String oficialRefreshDate = "";
    public String oficialValueBuy = "";
    public String oficialValueSell = "";

    public String informalRefreshDate = "";
    public String informalValueBuy = "";
    public String informalValueSell = "";

    public ProgressBar progressBar;

    /**
     * Starts true because the first toggleLinksBox call, made from the layout listener in
     * fillMoreApps, must flip it to false and play the collapse.
     */
    private Boolean isLinksBoxOpened = true;
    /**
     * Current calculator direction. true multiplies the typed amount by each rate and false
     * divides by it.
     */
    private boolean calculateEuroToPeso = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because listeners attach to views that initView looks up.
        // blankScreen writes zeros first so every field has a value even when no cached file
        // exists. The cached data is then drawn before the network fetch replaces it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        // First increment app counter
        StoreReviewHelper.incrementAppOpenedCount(this);

        // Starts loading both the banner and the interstitial before any refresh, so retrieveData
        // has a chance to find a ready interstitial.
        initAds();
        initView();
        initListeners();

        blankScreen();

        // retrieveData also calls fillScreenWithHistory before it fetches, so at startup the
        // cached file is read and drawn twice.
        fillScreenWithHistory();

        retrieveData();

        // The app list loads independently of the price data. It first reads the cache lifetime
        // from Firebase and then fills the links box.
        retrieveLanmetecAppsCacheThenMoreApps();
    }

    private void initAds() {
        // Both ad formats start loading here. Only the interstitial is paced by the refresh
        // counter.
        initBanner();
        createInterstitialAd();
    }

    private void initBanner() {
        // Every callback on this banner listener only writes a log line. Banner refresh is left to
        // the SDK after the single loadAd call.
        maxAdView = findViewById(R.id.maxAdView);
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d("AppLovin", "Banner ad loaded.");
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.d("AppLovin", "Banner ad load failed.");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Log.d("AppLovin", "Banner ad hidden.");
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.d("AppLovin", "Banner ad displayed failed.");
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Log.d("AppLovin", "Banner ad displayed.");
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d("AppLovin", "Banner ad clicked.");
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {
                Log.d("AppLovin", "Banner ad expanded.");
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                Log.d("AppLovin", "Banner ad collapsed.");
            }
        });
        maxAdView.loadAd();
    }

    private void createInterstitialAd() {
        // Builds the interstitial, registers this activity as its listener and starts the first
        // load. processInterstitialAd shows it only when isReady is true.
        maxInterstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this);
        maxInterstitialAd.setListener(this);
        maxInterstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Interstitial ad is ready to be shown. MaxInterstitialAd.isReady() will now return 'true'
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // The exponent is capped at 6. For example, retryAttempt 1 waits 2 s, 3 waits 8 s, and 6
        // or more waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // A Handler made with no arguments posts to the looper of the thread running this
        // callback, and the retry reloads the same interstitial object.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                maxInterstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Interstitial ad failed to display. Load the next ad.
        maxInterstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        SharedPreferences appSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSettings.edit();
        editor.putInt(REFRESH_COUNTER, 0);
        editor.commit();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Interstitial ad is hidden. Pre-load the next ad
        maxInterstitialAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackerHelper.trackHomeScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Redraws from the JSON that retrieveData last saved. processJsonThenRefresh ignores an empty
     * string, so a read that returns nothing leaves the screen as it was.
     */
    private void fillScreenWithHistory() {
        processJsonThenRefresh(Utils.readStringFromFile(context, "lastjsoneuro.json"));
    }

    private void initView() {
        // Looks up every view once and sets the starting visibility: signature, calculator input,
        // direction switch and more-apps toggle are hidden, and the source spinner is disabled.
        progressBar = findViewById(R.id.progressBar);
        progressRL = findViewById(R.id.progressRL);
        value_to_calculate = findViewById(R.id.value_to_calculate);
        ll_buttons = findViewById(R.id.ll_buttons);
        signature = findViewById(R.id.signature);
        signature.setVisibility(View.GONE);
        rl_value_to_calculate = findViewById(R.id.rl_value_to_calculate);

        pricesScroll_calc = findViewById(R.id.pricesScroll_calc);
        // A horizontal swipe on the calculator results changes direction: right selects EuroToPeso
        // and left selects PesoToEuro. Vertical swipes do nothing.
        pricesScroll_calc.setOnTouchListener(new OnSwipeTouchListener(context) {
            @Override
            public void onSwipeRight() {
                toggleCalcMode("EuroToPeso");
            }

            @Override
            public void onSwipeLeft() {
                toggleCalcMode("PesoToEuro");
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {
            }
        });

        rl_value_to_calculate.setVisibility(View.GONE);

        swichConversionMethod = findViewById(R.id.swichConversionMethod);
        optionEuroToPeso = findViewById(R.id.optionEuroToPeso);
        optionPesoToEuro = findViewById(R.id.optionPesoToEuro);
        swichConversionMethod.setVisibility(View.GONE);
        // The flag is forced to EuroToPeso so that toggleCalcMode acts only when the saved mode is
        // PesoToEuro. A saved EuroToPeso leaves the buttons as the layout styled them.
        calculateEuroToPeso = true;
        // oficialValueBuy is still empty at this point, so the refreshCalculatorScreen call inside
        // toggleCalcMode ends in its caught NumberFormatException without writing any view.
        toggleCalcMode(getLastCalcMode());
        // Tapping a direction option does the same as the matching swipe on the results.
        optionEuroToPeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCalcMode("EuroToPeso");
            }
        });
        optionPesoToEuro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCalcMode("PesoToEuro");
            }
        });

        last_update_oficial = findViewById(R.id.last_update_oficial);

        last_update_oficial_ahorro = findViewById(R.id.last_update_oficial_ahorro);
        last_update_oficial_tarjeta = findViewById(R.id.last_update_oficial_tarjeta);
        last_update_informal = findViewById(R.id.last_update_informal);
        // These colors are captured before refreshScreen ever recolors the label, so
        // defaultTextColor is the layout's original text color.
        defaultBackgroundColor = Color.parseColor("#ffffff");
        defaultTextColor = last_update_informal.getCurrentTextColor();
        unupdatedBackgroundColor = Color.parseColor("#ff9999");
        unupdatedTextColor = Color.parseColor("#000000");

        relativeSwitchSource = findViewById(R.id.relativeSwitchSource);
        spinnerSwitchSource = findViewById(R.id.spinnerSwitchSource);
        // The spinner stays disabled until refreshScreen finds at least two non-oficial sources.
        spinnerSwitchSource.setEnabled(false);
        txtCasaCambioCompraValue = findViewById(R.id.txtCasaCambioCompraValue);
        txtCasaCambioVentaValue = findViewById(R.id.txtCasaCambioVentaValue);
        txtCasaCambioCompraValueAhorro = findViewById(R.id.txtCasaCambioCompraValueAhorro);
        txtCasaCambioVentaValueAhorro = findViewById(R.id.txtCasaCambioVentaValueAhorro);
        txtCasaCambioCompraValueTarjeta = findViewById(R.id.txtCasaCambioCompraValueTarjeta);
        txtCasaCambioVentaValueTarjeta = findViewById(R.id.txtCasaCambioVentaValueTarjeta);
        txtInformalCompraValue = findViewById(R.id.txtInformalCompraValue);
        txtInformalVentaValue = findViewById(R.id.txtInformalVentaValue);
        txtCasaCambioCompraValue_calc = findViewById(R.id.txtCasaCambioCompraValue_calc);
        txtCasaCambioVentaValue_calc = findViewById(R.id.txtCasaCambioVentaValue_calc);
        txtCasaCambioCompraValueAhorro_calc = findViewById(R.id.txtCasaCambioCompraValueAhorro_calc);
        txtCasaCambioVentaValueAhorro_calc = findViewById(R.id.txtCasaCambioVentaValueAhorro_calc);
        txtCasaCambioCompraValueTarjeta_calc = findViewById(R.id.txtCasaCambioCompraValueTarjeta_calc);
        txtCasaCambioVentaValueTarjeta_calc = findViewById(R.id.txtCasaCambioVentaValueTarjeta_calc);
        txtInformalCompraValue_calc = findViewById(R.id.txtInformalCompraValue_calc);
        txtInformalVentaValue_calc = findViewById(R.id.txtInformalVentaValue_calc);

        btn_refresh = findViewById(R.id.btn_refresh);
        btn_history = findViewById(R.id.btn_history);
        pricesScroll = findViewById(R.id.pricesScroll);
        btn_calculator = findViewById(R.id.btn_calculator);
        cancel_calculate = findViewById(R.id.cancel_calculate);
        btnShare = findViewById(R.id.btnShare);

        links = findViewById(R.id.links);
        moreApps = findViewById(R.id.moreApps);
        moreAppsImage = findViewById(R.id.moreAppsImage);
        // Hidden until toggleLinksBox runs, which happens only after fillMoreApps has added at
        // least one app button.
        moreApps.setVisibility(View.GONE);
    }

    /**
     * Acts only when the requested direction differs from the current one. A repeated request or
     * any other string changes nothing and saves nothing. On a change it restyles both options,
     * swaps the input hint, recalculates from the text already typed and saves the choice.
     */
    private void toggleCalcMode(String option) {
        if (option.equals("EuroToPeso") && !calculateEuroToPeso) {
            calculateEuroToPeso = true;
            value_to_calculate.setHint(R.string.input_hint);
            optionEuroToPeso.setBackgroundColor(getResources().getColor(R.color.purple_button_pressed));
            optionEuroToPeso.setTextColor(getResources().getColor(R.color.white));
            optionPesoToEuro.setBackgroundColor(getResources().getColor(R.color.white));
            optionPesoToEuro.setTextColor(getResources().getColor(R.color.purple_button_pressed));
            // Recalculating immediately shows the typed amount converted in the new direction
            // without waiting for another edit.
            refreshCalculatorScreen(value_to_calculate.getText().toString());
            saveLastCalculatorMode(option);
        } else if (option.equals("PesoToEuro") && calculateEuroToPeso) {
            calculateEuroToPeso = false;
            value_to_calculate.setHint(R.string.input_hint_pesos);
            optionPesoToEuro.setBackgroundColor(getResources().getColor(R.color.purple_button_pressed));
            optionPesoToEuro.setTextColor(getResources().getColor(R.color.white));
            optionEuroToPeso.setBackgroundColor(getResources().getColor(R.color.white));
            optionEuroToPeso.setTextColor(getResources().getColor(R.color.purple_button_pressed));
            refreshCalculatorScreen(value_to_calculate.getText().toString());
            saveLastCalculatorMode(option);
        }
    }

    /**
     * Uses commit, which writes synchronously, so the mode is stored before the call returns.
     */
    private void saveLastCalculatorMode(String option) {
        SharedPreferences appSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSettings.edit();
        editor.putString(CALCULATOR_MODE, option);
        editor.commit();
    }

    /**
     * Returns "EuroToPeso" when no mode has been saved yet, so a first launch keeps the default
     * direction.
     */
    private String getLastCalcMode() {
        SharedPreferences appSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return appSettings.getString(CALCULATOR_MODE, "EuroToPeso");
    }

    /**
     * Reads config_app/lanmetec_apps_cache_mins once. The value's text must parse as an integer. A
     * null value loads no apps at all, and a cancelled read falls back to 14400.
     */
    private void retrieveLanmetecAppsCacheThenMoreApps() {
        DatabaseReference mFirabase = FirebaseDatabase.getInstance().getReference(APP_CONFIG).child(LANMETEC_APPS_CACHE_MINS);
        mFirabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    retrieveMoreApps(Integer.valueOf(dataSnapshot.getValue().toString()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                retrieveMoreApps(14400);
            }
        });
    }

    /**
     * Sets the cache lifetime and then uses the cached list whenever
     * getLanmetecAppsCacheString(true) returns anything other than the single-space marker.
     * Otherwise it requests the list over the network and caches the response before using it. On
     * a network error it retries the same cache read with false.
     */
    private void retrieveMoreApps(int cacheMinutes) {
        LanmetecAppsCache.getInstance(context).setCacheExpiredTime(cacheMinutes);
        String lanmetecAppsCache = LanmetecAppsCache.getInstance(context).getLanmetecAppsCacheString(true);
        if (!lanmetecAppsCache.equals(" ")) {
            try {
                processBlueHoyAppsJSON(new JSONArray(lanmetecAppsCache));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = "https://apps-service.example/getAppList";
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The response is saved before processing, so the next call within the
                            // lifetime skips the network.
                            LanmetecAppsCache.getInstance(context).saveLanmetecAppsCache(response.toString(), true);
                            processBlueHoyAppsJSON(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String lanmetecAppsCache = LanmetecAppsCache.getInstance(context).getLanmetecAppsCacheString(false);
                    if (!lanmetecAppsCache.equals(" ")) {
                        try {
                            processBlueHoyAppsJSON(new JSONArray(lanmetecAppsCache));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            queue.add(jsonArrayRequest);
        }
    }

    /**
     * Skips any entry named like this app and keeps only entries named "About". Each kept entry is
     * inserted at index 0, so the last one in the array comes first. A JSONException stops the
     * loop but keeps the entries collected so far.
     */
    private void processBlueHoyAppsJSON(JSONArray jsonArray) {
        List<BlueHoyApps> lanmetecApps = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject appObject = jsonArray.getJSONObject(i);
                if (!appObject.getString("name").equals(getString(R.string.app_name))) {
                    if (appObject.getString("name").equals("About")) {
                        String dynamic_link = appObject.getString("dynamic_link");
                        String icon_android = appObject.getString("icon_android");
                        String icon_ios = appObject.getString("icon_ios");
                        String name = appObject.getString("name");
                        lanmetecApps.add(0, new BlueHoyApps(dynamic_link, icon_android, icon_ios, name));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no matching entry, fillMoreApps is not called, so the toggle stays hidden and the
        // box keeps no app buttons.
        if (lanmetecApps.size() > 0) {
            fillMoreApps(lanmetecApps);
        }
    }

    private void fillMoreApps(List<BlueHoyApps> lanmetecApps) {
        // Ids start at 9001 and rise by one per app, so each button gets a distinct id that
        // linksIds can later find.
        int linkID = 9000;
        for (final BlueHoyApps blueHoyApp : lanmetecApps) {
            linkID++;

            // Each app becomes a clickable 48x48 dp LinearLayout styled with
            // app_links_button_style.
            LinearLayout button = new LinearLayout(new ContextThemeWrapper(context, R.style.app_links_button_style), null, R.style.app_links_button_style);
            button.setId(linkID);
            button.setLayoutParams(new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(48, this), (int) Utils.convertDpToPixel(48, this)));
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setClickable(true);

            final ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearParams.weight = 1.0f;
            linearParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(linearParams);
            RequestQueue queue = Volley.newRequestQueue(context);
            // Loads the icon with a Volley ImageRequest: max width 0 places no width limit, max
            // height is 48 dp, decoding uses RGB_565, and the bitmap is set when the response
            // arrives. A failed load leaves the button blank.
            ImageRequest imageRequest = new ImageRequest(
                    blueHoyApp.getIcon_android(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            imageView.setImageBitmap(response);
                        }
                    }, 0, (int) Utils.convertDpToPixel(48, this), ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
            queue.add(imageRequest);

            button.addView(imageView);

            // A tap opens the entry's dynamic link with ACTION_VIEW and collapses the box again.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = blueHoyApp.getDynamic_link();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    toggleLinksBox();
                }
            });

            linksIds.add(button.getId());
            // Adding at index 0 puts each new button before the ones added earlier, ahead of any
            // child the layout already holds.
            links.addView(button, 0);
        }

        // Widths are only known after layout, so they are read in a one-shot global layout
        // listener that removes itself on first call. The expanded width is that of every app
        // button, still visible, plus the toggle, still GONE here. The final toggle flips
        // isLinksBoxOpened from its initial true and plays the collapse.
        ViewTreeObserver vto = links.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                links.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                linksBoxExpandedWidth = links.getWidth() + moreApps.getLayoutParams().width;
                // Collapsed box keeps room for a single child (the "more apps" toggle)
                linksBoxCollapsedWidth = (links.getWidth() / (links.getChildCount() - 1)) - 2;
                toggleLinksBox();
            }
        });
    }

    /**
     * Flips the flag and animates the links box. Opening shows the back icon and every app button
     * and grows the box from the collapsed to the expanded width over childCount × 100 ms, for
     * example 300 ms with three children. Closing shows the more-apps icon, hides the buttons and
     * shrinks the box in 100 ms. The toggle stays visible either way.
     */
    private void toggleLinksBox() {
        isLinksBoxOpened = !isLinksBoxOpened;
        if (isLinksBoxOpened) {
            moreAppsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_icon));
            moreApps.setVisibility(View.VISIBLE);
            for (Integer buttonId : linksIds) {
                findViewById(buttonId).setVisibility(View.VISIBLE);
            }
            LinksBoxAnimation linksBoxAnimation = new LinksBoxAnimation(links);
            linksBoxAnimation.setDuration(links.getChildCount() * 100);
            linksBoxAnimation.setParams(linksBoxCollapsedWidth, linksBoxExpandedWidth);
            links.startAnimation(linksBoxAnimation);
        } else {
            moreAppsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_apps));
            moreApps.setVisibility(View.VISIBLE);
            for (Integer buttonId : linksIds) {
                findViewById(buttonId).setVisibility(View.GONE);
            }
            LinksBoxAnimation linksBoxAnimation = new LinksBoxAnimation(links);
            linksBoxAnimation.setDuration(100);
            linksBoxAnimation.setParams(linksBoxExpandedWidth, linksBoxCollapsedWidth);
            links.startAnimation(linksBoxAnimation);
        }
    }

    private void initListeners() {
        // Sharing starts only when storage permission is already held. Otherwise
        // isStoragePermissionGranted asks for it, and onRequestPermissionsResult starts the share
        // once it is granted.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerHelper.trackEvent("MainScreenButtons", "Touch", "Share");
                if (isStoragePermissionGranted()) {
                    new ShareValues().execute();
                }
            }
        });

        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerHelper.trackEvent("MainScreenButtons", "Touch", "History");
                Intent intent = new Intent(MainActivity.this, ChartActivity.class);
                startActivity(intent);
            }
        });

        // A manual refresh goes through retrieveData like any other, so it also counts toward the
        // interstitial and review pacing.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerHelper.trackEvent("MainScreenButtons", "Touch", "Refresh");
                retrieveData();
            }
        });

        // Switches to calculator mode by showing the input and direction switch and hiding share,
        // buttons and the price list. onKeyDown reverses each of these changes on back.
        btn_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerHelper.trackEvent("MainScreenButtons", "Touch", "Calculator");
                rl_value_to_calculate.setVisibility(View.VISIBLE);
                swichConversionMethod.setVisibility(View.VISIBLE);
                value_to_calculate.requestFocus();
                btnShare.setVisibility(View.GONE);
                ll_buttons.setVisibility(View.GONE);
                pricesScroll.setVisibility(View.GONE);
                spinnerSwitchSource.setEnabled(false);
            }
        });

        // Clearing the text fires the text watcher, which recalculates every result as 0 and hides
        // this button.
        cancel_calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerHelper.trackEvent("CalculatorScreenButtons", "Touch", "Clear Values");
                value_to_calculate.setText("");
            }
        });

        // onItemSelected can also fire after refreshScreen sets a new adapter or selection.
        // Comparing with the saved resource keeps those calls from saving again or starting
        // another fetch, so only a real change of source triggers retrieveData.
        spinnerSwitchSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                if (!Session.getInstance(context).getLastResource().equals(spinnerSwitchSource.getSelectedItem().toString())) {
                    AnalyticsTrackerHelper.trackEvent("MainScreenSpinner", "Change", spinnerSwitchSource.getSelectedItem().toString());
                    Session.getInstance(context).saveLastResource(spinnerSwitchSource.getSelectedItem().toString(), true);
                    retrieveData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                AnalyticsTrackerHelper.trackEvent("MainScreenSpinner", "Change", "Nothing Selected");
                // With nothing selected the saved resource is deleted, and processJsonThenRefresh
                // then falls back to its default choice of informal entry.
                Session.getInstance(context).deleteLastResource();
            }

        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recalculates on every edit. The clear button is set INVISIBLE rather than GONE, so
            // it keeps its space while hidden.
            @Override
            public void afterTextChanged(Editable s) {
                refreshCalculatorScreen(value_to_calculate.getText().toString());
                if (value_to_calculate.getText().length() > 0) {
                    cancel_calculate.setVisibility(View.VISIBLE);
                } else {
                    cancel_calculate.setVisibility(View.INVISIBLE);
                }
            }
        };
        value_to_calculate.addTextChangedListener(textWatcher);

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLinksBox();
            }
        });
    }

    /**
     * Treats each call as one refresh. A due store review is requested instead of advancing the
     * interstitial counter. The screen is then redrawn from the cached file, and only when online
     * is last_price read once and turned into fresh JSON.
     */
    protected void retrieveData() {
        if (StoreReviewHelper.isTimeToRequestReview(context)) {
            StoreReviewHelper.requestReview(this, context);
        } else {
            processInterstitialAd();
        }

        fillScreenWithHistory();

        if (Utils.isConnectedToInternet(this)) {

            progressRL.setVisibility(View.VISIBLE);

            DatabaseReference mFirabase = FirebaseDatabase.getInstance().getReference(LAST_PRICE_TABLE);
            mFirabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Each child key is a source name, and its value is mapped onto
                    // LastPriceValues.
                    ArrayList<LastPrice> lastPriceList = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        String valueSource = postSnapshot.getKey();
                        LastPriceValues values = postSnapshot.getValue(LastPriceValues.class);
                        lastPriceList.add(new LastPrice(valueSource, values));
                    }
                    int counter = 0;
                    // Builds the JSON by hand. A comma follows every entry except the last: with
                    // three entries, counter reaches 3 == size only on the third. source and date
                    // are quoted strings, while value_sell and value_buy are written bare as JSON
                    // numbers.
                    String jsonString = "[";

                    for (LastPrice value : lastPriceList) {
                        counter++;
                        jsonString += "{";
                        jsonString += "\"source\":\"" + value.getValueSource() + "\",";
                        jsonString += "\"date\":\"" + value.getLastPriceValues().getDate() + "\",";
                        jsonString += "\"value_sell\":" + value.getLastPriceValues().getValue_sell() + ",";
                        jsonString += "\"value_buy\":" + value.getLastPriceValues().getValue_buy();
                        jsonString += "}";
                        jsonString += counter >= lastPriceList.size() ? "" : ",";
                    }

                    jsonString += "]";

                    // The file is saved before drawing, so the next start and every later
                    // fillScreenWithHistory show this data. The calculator is refreshed too
                    // because its rates just changed.
                    Utils.saveStringToFile(context, "lastjsoneuro.json", jsonString);
                    processJsonThenRefresh(jsonString);
                    refreshCalculatorScreen(value_to_calculate.getText().toString());
                    progressRL.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressRL.setVisibility(View.GONE);
                    AnalyticsTrackerHelper.trackEvent("Error", "GettingDataFromServer", databaseError.getMessage());
                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline, only the cached values drawn above remain, and the spinner and progress
            // overlay are left idle.
            progressRL.setVisibility(View.GONE);
            AnalyticsTrackerHelper.trackEvent("Error", "GettingDataFromServer", getResources().getString(R.string.error_no_internet));
            Toast.makeText(context, getResources().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an interstitial on every fifth refresh. The counter goes 0→1→2→3→4, and at 4 the test
     * (4+1)%5 == 0 passes. The counter is not advanced then, so it stays at 4 until onAdDisplayed
     * resets it to 0, and every refresh in between tries to show the ad again.
     */
    private void processInterstitialAd() {
        SharedPreferences appSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int refreshCounter = appSettings.getInt(REFRESH_COUNTER, 0);
        if ((refreshCounter + 1) % 5 == 0) {
            if (maxInterstitialAd.isReady()) {
                maxInterstitialAd.showAd();
            }
        } else {
            SharedPreferences.Editor editor = appSettings.edit();
            editor.putInt(REFRESH_COUNTER, refreshCounter + 1);
            editor.commit();
        }
    }

    /**
     * Writes zero in the display format to every value field and clears the date labels. With
     * "#,##0.000" and ',' as the decimal separator, 0 becomes "0,000".
     */
    public void blankScreen() {
        Locale locale = new Locale("es", "ES");

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');
        String formato_esperado = "#,##0.000";

        Number result_number = Double.parseDouble("0");
        DecimalFormat formatter = new DecimalFormat(formato_esperado, otherSymbols);
        String output = formatter.format(result_number.doubleValue());

        last_update_oficial.setText("");
        txtCasaCambioCompraValue.setText(output);
        txtCasaCambioVentaValue.setText(output);

        last_update_oficial_ahorro.setText("");
        last_update_oficial_tarjeta.setText("");
        txtCasaCambioCompraValueAhorro.setText(output);
        txtCasaCambioVentaValueAhorro.setText(output);

        txtCasaCambioCompraValueTarjeta.setText(output);
        txtCasaCambioVentaValueTarjeta.setText(output);

        last_update_informal.setText("");
        txtInformalCompraValue.setText(output);
        txtInformalVentaValue.setText(output);

        txtCasaCambioCompraValue_calc.setText(output);
        txtCasaCambioVentaValue_calc.setText(output);

        txtCasaCambioCompraValueAhorro_calc.setText(output);
        txtCasaCambioVentaValueAhorro_calc.setText(output);

        txtCasaCambioCompraValueTarjeta_calc.setText(output);
        txtCasaCambioVentaValueTarjeta_calc.setText(output);

        txtInformalCompraValue_calc.setText(output);
        txtInformalVentaValue_calc.setText(output);
    }

    /**
     * Entries with source "oficial" fill the oficial fields. Every other entry is added to the
     * spinner list in array order and fills the informal fields when it is at index 0, matches the
     * saved resource, or the saved resource is the single-space marker. Later matches overwrite
     * earlier ones, so with the marker the last non-oficial entry wins. A JSONException stops
     * parsing, but refreshScreen still runs with what was read.
     */
    public void processJsonThenRefresh(String jsonResponse) {

        if (!jsonResponse.equals("")) {
            List<String> spinnerArray = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(jsonResponse);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eur = jsonArray.getJSONObject(i);
                    if (eur.getString("source").equals("oficial")) {
                        oficialRefreshDate = eur.getString("date");
                        oficialValueBuy = eur.getString("value_buy");
                        oficialValueSell = eur.getString("value_sell");
                    } else {
                        if (i == 0 || (eur.getString("source").equals(Session.getInstance(context).getLastResource())) || Session.getInstance(context).getLastResource().equals(" ")) {
                            informalRefreshDate = eur.getString("date");
                            informalValueBuy = eur.getString("value_buy");
                            informalValueSell = eur.getString("value_sell");
                        }
                        spinnerArray.add(eur.getString("source"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            refreshScreen(spinnerArray);
        }
    }

    /**
     * Draws the parsed strings. The dates and the values are in separate try blocks, so a bad date
     * does not stop the values from being shown, and a bad number does not undo the dates already
     * drawn.
     */
    public void refreshScreen(List<String> spinnerArray) {
        Locale locale = new Locale("es", "ES");

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');

        try {
            // Turns the stored "yyyy-MM-dd'T'HH:mm:ss" text into "dd-MM-yyyy HH:mm" inside the
            // update_date string. A parse failure in the oficial date also skips the informal
            // label and its coloring.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat newdateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

            Date date = dateFormat.parse(oficialRefreshDate);
            last_update_oficial.setText(getString(R.string.update_date, newdateFormat.format(date)));
            last_update_oficial_ahorro.setText(getString(R.string.update_date, newdateFormat.format(date)));
            last_update_oficial_tarjeta.setText(getString(R.string.update_date, newdateFormat.format(date)));

            Date dateInformal = dateFormat.parse(informalRefreshDate);
            last_update_informal.setText(getString(R.string.update_date, newdateFormat.format(dateInformal)));

            String currentYear = new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime());

            // Only the year is compared, using the first four characters of the informal date.
            // Data from any earlier calendar year is marked with the unupdated colors, and data
            // from the current year resets to the defaults.
            int informalDateRefreshYear = Integer.valueOf(informalRefreshDate.substring(0, 4));

            if (informalDateRefreshYear < Integer.valueOf(currentYear)) {
                last_update_informal.setBackgroundColor(unupdatedBackgroundColor);
                last_update_informal.setTextColor(unupdatedTextColor);
            } else {
                last_update_informal.setBackgroundColor(defaultBackgroundColor);
                last_update_informal.setTextColor(defaultTextColor);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // Unlike the zero-padded "#,##0.000" used elsewhere, this pattern forces no integer
            // digit. For a buy rate of 1000, the fields show "1.000,000", Ahorro (×1.20)
            // "1.200,000" and Tarjeta (×1.35) "1.350,000".
            String formato_esperado = "#,###.000";

            Number result_number = Double.parseDouble(oficialValueBuy);
            DecimalFormat formatter = new DecimalFormat(formato_esperado, otherSymbols);
            String output = formatter.format(result_number.doubleValue());
            txtCasaCambioCompraValue.setText(output);

            result_number = Double.parseDouble(oficialValueSell);
            formatter = new DecimalFormat(formato_esperado, otherSymbols);
            output = formatter.format(result_number.doubleValue());
            txtCasaCambioVentaValue.setText(output);

            result_number = Double.parseDouble(oficialValueBuy);
            formatter = new DecimalFormat(formato_esperado, otherSymbols);
            output = formatter.format(result_number.doubleValue() * 1.20);
            txtCasaCambioCompraValueAhorro.setText(output);

            result_number = Double.parseDouble(oficialValueSell);
            formatter = new DecimalFormat(formato_esperado, otherSymbols);
            output = formatter.format(result_number.doubleValue() * 1.20);
            txtCasaCambioVentaValueAhorro.setText(output);

            result_number = Double.parseDouble(oficialValueBuy);
            formatter = new DecimalFormat(formato_esperado, otherSymbols);
            output = formatter.format(result_number.doubleValue() * 1.35);
            txtCasaCambioCompraValueTarjeta.setText(output);

            result_number = Double.parseDouble(oficialValueSell);
            formatter = new DecimalFormat(formato_esperado, otherSymbols);
            output = formatter.format(result_number.doubleValue() * 1.35);
            txtCasaCambioVentaValueTarjeta.setText(output);

            result_number = Double.parseDouble(informalValueBuy);
            formatter = new DecimalFormat(formato_esperado, otherSymbols);
            output = formatter.format(result_number.doubleValue());
            txtInformalCompraValue.setText(output);

            result_number = Double.parseDouble(informalValueSell);
            formatter = new DecimalFormat(formato_esperado, otherSymbols);
            output = formatter.format(result_number.doubleValue());
            txtInformalVentaValue.setText(output);

        // The source spinner appears only with at least two non-oficial sources. When a session is
        // saved, the saved resource is selected, and the check in onItemSelected then keeps that
        // selection from triggering a new fetch.
        if (!spinnerArray.isEmpty() && spinnerArray.size() > 1) {
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinnerSwitchSource.setAdapter(spinnerArrayAdapter);
                if (Session.getInstance(context).getSessionSaved()) {
                    spinnerSwitchSource.setSelection(spinnerArrayAdapter.getPosition(Session.getInstance(context).getLastResource()));
                }
                spinnerSwitchSource.setEnabled(true);
                relativeSwitchSource.setVisibility(View.VISIBLE);
            } else {
                spinnerSwitchSource.setEnabled(false);
                relativeSwitchSource.setVisibility(View.INVISIBLE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the typed amount with each of the eight rates. Empty input and a lone "." count as
     * 0. Other text goes to Double.parseDouble, so '.' is the decimal point. If the input or the
     * first rate does not parse, no result view is written.
     */
    public void refreshCalculatorScreen(String value_to_convert) {
        if (value_to_convert.equals("")) {
            value_to_convert = "0";
        }
        if (value_to_convert.equals(".")) {
            value_to_convert = "0";
        }

        Locale locale = new Locale("es", "ES");

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');

        try {
            // "#,##0.000" always prints at least one integer digit and three decimals, so a zero
            // result shows "0,000".
            String formato_esperado = "#,##0.000";

            // Euro to peso multiplies the amount by the rate and by the factor: 1 for the plain
            // rates, 1.2 for Ahorro and 1.35 for Tarjeta. Example: amount 2 at rate 1000 gives
            // "2.000,000", and Ahorro gives "2.400,000".
            if (calculateEuroToPeso) {
                Number ConversionRate = Double.parseDouble(oficialValueBuy);
                Number ConversionValue = Double.parseDouble(value_to_convert);
                DecimalFormat formatter = new DecimalFormat(formato_esperado, otherSymbols);
                String output = formatter.format(ConversionRate.doubleValue() * ConversionValue.doubleValue());
                txtCasaCambioCompraValue_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionRate.doubleValue() * ConversionValue.doubleValue());
                txtCasaCambioVentaValue_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueBuy);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionRate.doubleValue() * 1.2 * ConversionValue.doubleValue());
                txtCasaCambioCompraValueAhorro_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionRate.doubleValue() * 1.2 * ConversionValue.doubleValue());
                txtCasaCambioVentaValueAhorro_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueBuy);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionRate.doubleValue() * 1.35 * ConversionValue.doubleValue());
                txtCasaCambioCompraValueTarjeta_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionRate.doubleValue() * 1.35 * ConversionValue.doubleValue());
                txtCasaCambioVentaValueTarjeta_calc.setText(output);

                ConversionRate = Double.parseDouble(informalValueBuy);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionRate.doubleValue() * ConversionValue.doubleValue());
                txtInformalCompraValue_calc.setText(output);

                ConversionRate = Double.parseDouble(informalValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionRate.doubleValue() * ConversionValue.doubleValue());
                txtInformalVentaValue_calc.setText(output);
            } else {
                Number ConversionRate = Double.parseDouble(oficialValueBuy);
                Number ConversionValue = Double.parseDouble(value_to_convert);
                DecimalFormat formatter = new DecimalFormat(formato_esperado, otherSymbols);
                String output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue());
                txtCasaCambioCompraValue_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue());
                txtCasaCambioVentaValue_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueBuy);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue() / 1.2);
                txtCasaCambioCompraValueAhorro_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue() / 1.2);
                txtCasaCambioVentaValueAhorro_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueBuy);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue() / 1.35);
                txtCasaCambioCompraValueTarjeta_calc.setText(output);

                ConversionRate = Double.parseDouble(oficialValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue() / 1.35);
                txtCasaCambioVentaValueTarjeta_calc.setText(output);

                ConversionRate = Double.parseDouble(informalValueBuy);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue());
                txtInformalCompraValue_calc.setText(output);

                ConversionRate = Double.parseDouble(informalValueSell);
                ConversionValue = Double.parseDouble(value_to_convert);
                formatter = new DecimalFormat(formato_esperado, otherSymbols);
                output = formatter.format(ConversionValue.doubleValue() / ConversionRate.doubleValue());
                txtInformalVentaValue_calc.setText(output);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back while the calculator is open, and not as a key repeat, restores the price view and
     * returns true so the activity is not finished. In every other case the default back handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
            if (rl_value_to_calculate.getVisibility() == View.VISIBLE){
                AnalyticsTrackerHelper.trackEvent("CalculatorScreenButtons", "Touch", "Back");
                Utils.hideKeyBoard(this);
                rl_value_to_calculate.setVisibility(View.GONE);
                swichConversionMethod.setVisibility(View.GONE);
                btnShare.setVisibility(View.VISIBLE);
                ll_buttons.setVisibility(View.VISIBLE);
                pricesScroll.setVisibility(View.VISIBLE);
                // Re-enables the spinner that the calculator button disabled.
                spinnerSwitchSource.setEnabled(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Shares an image of the price list. onPreExecute runs on the UI thread to show the signature,
     * hide the share button and links, and capture the drawing cache. doInBackground writes the
     * bitmap and opens a share chooser with text and image. onPostExecute restores the views.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareValues extends AsyncTask<String, String, String> {

        /**
         * Captured in onPreExecute and read in doInBackground. The drawing cache is turned off
         * only in onPostExecute, after the bitmap has been used.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressRL.setVisibility(View.VISIBLE);
            signature.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.GONE);
            links.setVisibility(View.GONE);
            // Lays the prices out again so the signature, just made visible, takes its place.
            pricesScroll.measure(View.MeasureSpec.makeMeasureSpec(pricesScroll.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            pricesScroll.layout(pricesScroll.getLeft(), pricesScroll.getTop(), pricesScroll.getRight(), pricesScroll.getTop() + pricesScroll.getMeasuredHeight());
            pricesScroll.setDrawingCacheEnabled(true);
            pricesScroll.buildDrawingCache();
            // The bitmap includes the signature and leaves out the links and share button, which
            // were hidden just above.
            bitmap = pricesScroll.getDrawingCache(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // When no Uri comes back, no chooser opens and the views are still restored in
                // onPostExecute. Any exception is only printed.
                Uri bmpUri = Utils.getLocalBitmapUri(bitmap);
                if (bmpUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            pricesScroll.setDrawingCacheEnabled(false);
            links.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
            signature.setVisibility(View.GONE);
            progressRL.setVisibility(View.GONE);
        }
    }

    /**
     * From API 23, returns true only when WRITE_EXTERNAL_STORAGE is already held. Otherwise it
     * requests the permission with code 1 and returns false, leaving the share to
     * onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }  else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            new ShareValues().execute();
        }
    }
}
