/*
 * Runs the app's first screen: it either forwards straight to a page named in the launching
 * intent, or runs a start-up chain and then opens the home screen. The chain runs checkGeo, then
 * checkForceUpgrade, then getSpecialProg, then initSplash, then startApp, with each step started
 * from the previous step's Handler callback. While that chain runs, columns of poster images
 * scroll slowly behind a tutorial ViewPager, and a network call swaps in the background poster
 * URLs and reveals the pager. Shared flags decide which path wins: isSplash (set from
 * me.appStyle), isForceLogin (from the "isLogin" extra), isAppStarted (at most one forward) and
 * loop (background scrolling). URL query values parsed at creation are copied onto every
 * home-screen intent.
 */
package com.ixletor.tvbmytv.activity;

import static com.ixletor.tvbmytv.app.App.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.LandingBgPosterAdapter;
import com.ixletor.tvbmytv.manager.gtm.GTMManager;
import com.ixletor.tvbmytv.migration.MigrationManager;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.ForceUpdate;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.PagerCircleIndicator;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.mytv.MyTVMembership;
import com.cydara.vod.R;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class LandingActivity extends TVBFragmentActivity {

    private static final String CONTAINER_ID = ServerLink.HOST_GTM_CONTAINER;
    /**
     * Number of vertical poster columns in the background: 3 by default, 6 on a tablet in
     * landscape; set in onCreate before initList reads it.
     */
    int NUM_SCROLL_LIST;
    /**
     * Name of the screen to open directly, taken from the "goPage" extra; when non-null, the
     * tutorial, geo check and poster loading are all skipped.
     */
    String goPage;
    /**
     * Index of the last tutorial page, so the pager and indicator hold NUM_TUT + 1 pages (0 to 4
     * with the value 4).
     */
    public static int NUM_TUT = 4;
    public static int CODE_MIGRATION = 103;
    ViewPager pager;
    PagerCircleIndicator pager_indicator;
    View layout_bot;
    TextView text_skip, text_login, text_later;
    LinearLayout splashView, listview_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // goPage is read before anything else because the launcher check and the choice between
        // the direct-forward path and the start-up chain both depend on it.
        goPage = getIntent().getStringExtra("goPage");
        // Phone layout by default; a tablet picks a portrait or landscape layout instead.
        int mylayout = R.layout.activity_landing;
        if (me.isTablet) {
            if (me.isPortrait()) {
                mylayout = R.layout.activity_landing_tablet;
            } else {
                mylayout = R.layout.activity_landing_tablet_land;
            }
        }

        NUM_SCROLL_LIST = 3;
        if (me.isTablet && !me.isPortrait()) {
            NUM_SCROLL_LIST = 6;
        }
        // The layout id goes to the superclass here, and every findViewById call in this class
        // comes after this line.
        super.onCreate(savedInstanceState, mylayout);

        text_skip = (TextView) findViewById(R.id.text_skip);
        splashView = (LinearLayout) findViewById(R.id.splash);
        listview_container = (LinearLayout) findViewById(R.id.listview_container);

        // A second launcher start while the app is already running just closes this instance
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN) && goPage == null) {

            finish();
            return;

        }

        isLogin = true;


        // A true "isLogin" extra puts the screen in forced-login mode: GTM is not initialised,
        // startApp never forwards, and the login and later buttons stay visible.
        isForceLogin = getIntent().getBooleanExtra("isLogin", false);

        // Must run before any forward, since startApp, skipAndStartApp and the pager all copy the
        // parsed fields onto the home intent.
        parseURLSchemeData();
        // An appStyle other than -1 marks the splash path, where startApp forwards to home; with
        // -1, startApp does nothing and the user goes on through the tutorial pager instead.
        if (me.appStyle != -1) {
            isSplash = true;
        }
        // Direct-forward path: the bottom bar is hidden and startApp runs at once, which forwards
        // only when isSplash is set.
        if (goPage != null) {
            findViewById(R.id.layout_bot).setVisibility(View.GONE);
            startApp();
        } else {

            // checkGeo starts the asynchronous start-up chain; initView and getPoster set up the
            // tutorial and background in parallel with it.
            checkGeo();
            initView();
            getPoster();
        }


    }

    @Override
    public void checkForceUpgrade() {
        me.checkForceUpdate(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // A what value of 1 carries a ForceUpdate with a message and a store URL; any
                // other value lets the chain go on to getSpecialProg.
                if (msg.what == 1) {
                    final ForceUpdate forceUpdate = (ForceUpdate) msg.obj;
                    new AlertDialog.Builder(me())
                            .setTitle("")
                            .setCancelable(false)
                            .setMessage(forceUpdate.message)
                            .setPositiveButton(getString(R.string.TXT_Upgrade), new DialogInterface.OnClickListener() {
                                // Opens the update URL, then sets both quit flags and closes this
                                // screen, so the app does not go on to the home screen.
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forceUpdate.url)));
                                    me.quitApp = true;
                                    isQuit = true;
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.TXT_Cancel), new DialogInterface.OnClickListener() {
                                // Cancelling a required update also quits, the same as upgrading,
                                // except that no URL is opened.
                                public void onClick(DialogInterface dialog, int which) {
                                    me.quitApp = true;
                                    isQuit = true;
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {

                    getSpecialProg();

                }
            }
        });
    }

    public void checkGeo() {
        me.checkGeoBlock(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what value of 0 means the check passed and carries the country code, which is
                // stored on MigrationManager for later use.
                if (msg.what == 0) {
                    MigrationManager.country = (String) msg.obj;
                    checkForceUpgrade();
                } else {
                    // On a failed geo check the user only confirms a message; the chain still goes
                    // on to the force-update check after dismissal.
                    new AlertDialog.Builder(me())
                            .setTitle("")
                            .setCancelable(false)
                            .setMessage(getString(R.string.TXT_MSG_Geo_Checking_Fail))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkForceUpgrade();
                                }
                            })
                            .show();
                }
            }
        });
    }


    @Override
    void getSpecialProg() {
        // The handler ignores the message content, so initSplash runs whatever the ad call
        // returns.
        me.getAdApi(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                initSplash();

            }
        });
    }


    /**
     * Gates the self-rescheduling scroll runnables; each pending scrollList call checks it and
     * stops the chain once it is false.
     */
    boolean loop = true;

    @Override
    public void onResume() {
        // loop is false only after onPause or onStop, so scrolling restarts only when returning to
        // the screen; loop is set before scrollBg so that scrollList sees it as true.
        if (!loop) {
            loop = true;
            scrollBg();
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        loop = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        loop = false;
        super.onStop();
    }

    boolean isSplash = false;
    boolean isForceLogin = false;

    /**
     * Initialises crash reporting and GTM, and either GTM callback calls startApp; the 10 second
     * timer below also calls startApp, and isAppStarted makes sure only the first of these calls
     * forwards.
     */
    void initSplash() {
        Log.e("", "initSplash");
        // In forced-login mode neither crash reporting nor GTM is started; the timer still fires,
        // but startApp returns without acting.
        if (!isForceLogin) {
            Fabric.with(this, new Crashlytics());
            GTMManager.initGTM(this, new GTMManager.Callback() {
                @Override
                public void onInited(){
                    startApp();
                }

                @Override
                public void onError(){
                    startApp();
                }
            });
        }
        // Fallback in case GTM never reports back
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startApp();
            }
        },10*1000);
    }

    ArrayList<EditorialGroupItem> programmeItems = new ArrayList<EditorialGroupItem>();


    boolean isAppStarted = false;

    /**
     * All three conditions are needed: the splash path, no forced login, and no earlier forward;
     * setting isAppStarted at once blocks the timer or a second GTM callback from starting home
     * twice.
     */
    void startApp() {
        if (isSplash && !isForceLogin && !isAppStarted) {
            isAppStarted = true;
            // The forward is delayed by one second after the first accepted call.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent();

                    if (goPage != null) {

                        // A push entry into HomeActivity passes on "mode" and "subMode" only when
                        // present, and logs subMode 1 as "ch", subMode 0 as "cat" and a missing or
                        // other subMode as "home".
                        if (goPage.equalsIgnoreCase("HomeActivity")) {
                            intent = new Intent(me(), HomeActivity.class);
                            if (getIntent().getExtras().containsKey("mode")) {
                                Log.e("", "hasMode");
                                intent.putExtra("mode", getIntent().getIntExtra("mode", 0));
                            }
                            if (getIntent().getExtras().containsKey("subMode")) {
                                Log.e("", "hassubMode");
                                intent.putExtra("subMode", getIntent().getIntExtra("subMode", 0));
                            }

                            if (getIntent().getExtras().containsKey("subMode") && getIntent().getIntExtra("subMode", 0) == 1) {

                                TrackingManager.startTrackGeneral(me, "funcCall", "pushEntry", "ch", "", "", "", "", "", "", "", "");
                            } else if (getIntent().getExtras().containsKey("subMode") && getIntent().getIntExtra("subMode", 0) == 0) {

                                TrackingManager.startTrackGeneral(me, "funcCall", "pushEntry", "cat", "", "", "", "", "", "", "", "");

                            } else {

                                TrackingManager.startTrackGeneral(me, "funcCall", "pushEntry", "home", "", "", "", "", "", "", "", "");
                            }

                        }

                        // Opens CategoryDetailActivity, passing on "targetPath" and logging it as
                        // a "live" entry only when the extra is present.
                        if (goPage.equalsIgnoreCase("CategoryDetailActivity")) {
                            intent = new Intent(me(), CategoryDetailActivity.class);

                            if (getIntent().getExtras().containsKey("targetPath")) {
                                intent.putExtra("targetPath", getIntent().getStringExtra("targetPath"));

                                TrackingManager.startTrackGeneral(me, "funcCall", "pushEntry", "live", getIntent().getStringExtra("targetPath"), "", "", "", "", "", "", "");

                            }
                        }

                        // The two programme screens share the "targetId" extra and differ only in
                        // the tracked label, "prog" or "epi".
                        if (goPage.equalsIgnoreCase("ProgrammeDetailActivity")) {
                            intent = new Intent(me(), ProgrammeDetailActivity.class);

                            if (getIntent().getExtras().containsKey("targetId")) {
                                intent.putExtra("targetId", getIntent().getStringExtra("targetId"));

                                TrackingManager.startTrackGeneral(me, "funcCall", "pushEntry", "prog", "", getIntent().getStringExtra("targetId"), "", "", "", "", "", "");

                            }
                        }
                        if (goPage.equalsIgnoreCase("ProgrammeDetailEpisodeActivity")) {
                            intent = new Intent(me(), ProgrammeDetailEpisodeActivity.class);

                            if (getIntent().getExtras().containsKey("targetId")) {
                                intent.putExtra("targetId", getIntent().getStringExtra("targetId"));

                                TrackingManager.startTrackGeneral(me, "funcCall", "pushEntry", "epi", "", getIntent().getStringExtra("targetId"), "", "", "", "", "", "");

                            }
                        }
                        // CLEAR_TOP with CLEAR_TASK starts the target as the only activity in a
                        // fresh task, so Back does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        intent = new Intent(me(), HomeActivity.class);
                        // Normal splash forward: home gets appStyle as its mode plus the
                        // URL-scheme extras, the same as skipAndStartApp and the last tutorial
                        // page.
                        me.setFirstLoaded(0);
                        intent.putExtra("mode", me.appStyle);
                        intent = putURLSchemeData(intent);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    // isQuit is set before finish on every forwarding path in this class.
                    isQuit = true;
                    finish();

                }
            }, 1000);
        }
    }

    /**
     * Used by the skip and later buttons: it marks the intro as watched, so the adapter shows one
     * page next time, and opens home at once, with no delay and no isAppStarted check.
     */
    public void skipAndStartApp() {
        me.setFirstLoaded(0);
        me.setHasUserWatchedIntro(1);
        Intent intent = new Intent(me(), HomeActivity.class);
        intent.putExtra("mode", me.appStyle);
        intent = putURLSchemeData(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        isQuit = true;
        finish();
    }

    public void initView() {
        // text_login and text_later must be found here before initPager, which attaches click
        // listeners to both.
        text_login = (TextView) findViewById(R.id.text_login);
        text_later = (TextView) findViewById(R.id.text_later);
        if (!isForceLogin) {
            text_login.setVisibility(View.GONE);
            text_later.setVisibility(View.GONE);
        }
        layout_bot = findViewById(R.id.layout_bot);

        pager_indicator = (PagerCircleIndicator) findViewById(R.id.pager_indicator);
        if (layout_bot != null) {
            // A zero-length animation moves the bottom bar and the indicator 200dp down, off their
            // laid-out position; showLogin later moves the bar back.
            ViewPropertyAnimator.animate(layout_bot).translationY(me.dpToPx(200)).setDuration(0).start();
        }
        if (pager_indicator != null) {
            Log.e("pager_indicator", "pager_indicator anim");
            ViewPropertyAnimator.animate(pager_indicator).translationY(me.dpToPx(200)).setDuration(0).start();
        }


        initPager();
        initList();

    }

    void showLogin() {
        // With i = 1, margin equals the full 200dp, so the translation becomes 200dp - 200dp = 0
        // and the bottom bar returns to its laid-out place.
        int h = me.dpToPx(200);
        int i = 1;
        int margin = i * h;

        if (layout_bot != null) {
            ViewPropertyAnimator.animate(layout_bot).translationY(me.dpToPx(200) - margin).setDuration(0).start();
        }
        if (pager_indicator != null) {
            pager_indicator.setVisibility(View.GONE);
        }
    }

    void initPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        final LandingPagerAdapter adapter = new LandingPagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator follows the selected page, using the same NUM_TUT + 1 positions
                // set in initIndicator.
                if (pager_indicator != null)
                    pager_indicator.setFocus(position);
                if (position == NUM_TUT) {
                }
                // Reaching the last tutorial page opens the home screen
                if (position == NUM_TUT && !isHomeCalled) {
                    // isHomeCalled stops a second selection of the last page from starting home
                    // again before this activity finishes.
                    isHomeCalled = true;
                    me.setHasUserWatchedIntro(1);
                    pager.setVisibility(View.GONE);
                    pager_indicator.setVisibility(View.GONE);
                    // notifyDataSetChanged, together with getItemPosition returning POSITION_NONE,
                    // rebuilds the pages, since getCount now returns 1.
                    adapter.notifyDataSetChanged();
                    me.setFirstLoaded(0);

                    Intent intent = new Intent(me(), HomeActivity.class);
                    intent.putExtra("mode", me.appStyle);
                    intent = putURLSchemeData(intent);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    isQuit = true;
                    finish();

                }
            }

        });
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0);
        text_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackingManager.startTrackButton(me.curAct, "login", "first");
                me.setHasUserWatchedIntro(1);
                // Opens the membership screen with RequestCode.LOGIN; this activity stays open
                // behind it.
                MyTVMembership.presentMembershipActivity(me(), RequestCode.LOGIN);


            }
        });
        text_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackingManager.startTrackButton(me.curAct, "skip", "first");
                // In forced-login mode, later only closes this screen; otherwise it skips to home
                // the same way as the skip button.
                if (isForceLogin) {
                    finish();
                } else {
                    skipAndStartApp();
                }
            }
        });
        // The pager stays hidden until showPager reveals it once the poster request succeeds or
        // fails.
        pager.setVisibility(View.GONE);
        initIndicator();
        if (isForceLogin)
            showLogin();
    }

    /**
     * Shared with posterAdapter: initList fills it from programmeItems, and getPoster clears and
     * refills it from the server.
     */
    ArrayList<String> urls = new ArrayList<String>();
    ArrayList<ListView> listViews = new ArrayList<ListView>();

    public void initList() {
        listview_container.removeAllViews();
        urls.clear();
        listViews.clear();

        for (int i = 0; i < programmeItems.size(); i++) {
            // Each programme adds the _200 URL of its first poster image, so each item needs at
            // least one poster.
            urls.add(programmeItems.get(i).poster_image.get(0).image_url._200);
        }
        // One adapter instance backs every column, so a later setData call updates all columns
        // together.
        posterAdapter = new LandingBgPosterAdapter(me,
                urls);
        for (int i = 0; i < NUM_SCROLL_LIST; i++) {
            ListView listView = new ListView(me());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Columns split the screen width evenly; for example, a 1080 pixel wide screen with 3
            // columns gives each column 360 pixels.
            lp.width = me.screenWidth() / NUM_SCROLL_LIST;
            listView.setLayoutParams(lp);
            listView.setAdapter(posterAdapter);
            // Each column starts at its own random row, chosen by nextInt in the range 0 to count
            // - 1, so the columns do not line up.
            listView.setSelection(new Random().nextInt(posterAdapter.getCount()));
            listViews.add(listView);

            listview_container.addView(listView);
        }
        scrollBg();
    }

    void scrollBg() {
        for (int i = 0; i < listViews.size(); i++) {

            // The column index decides the scroll direction inside scrollList.
            scrollList(listViews.get(i), i);
        }
    }

    // Even columns scroll one way, odd columns the other, as long as loop is set
    void scrollList(final ListView listView, final int idx) {
        if (loop) {
            // Each step scrolls by a single pixel over a random 20 to 100 ms, and the next step is
            // posted on the same list after another random 20 to 100 ms delay, giving a slow,
            // uneven drift.
            listView.smoothScrollBy(idx % 2 == 0 ? 1 : -1, getRandomInteger(20, 100, new Random()));
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollList(listView, idx);
                }
            }, getRandomInteger(20, 100, new Random()));
        }
    }

    /**
     * Returns a value from aStart to aEnd, both ends included: for 20 and 100 the range is 81, the
     * fraction lies between 0 and 80, and the result lies between 20 and 100.
     */
    private int getRandomInteger(int aStart, int aEnd, Random aRandom) {
        if (aStart > aEnd) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        //get the range, casting to long to avoid overflow problems
        long range = (long) aEnd - (long) aStart + 1;
        // compute a fraction of the range, 0 <= frac < range
        long fraction = (long) (range * aRandom.nextDouble());
        int randomNumber = (int) (fraction + aStart);
        return randomNumber;
    }

    /**
     * Set once the last tutorial page has opened home.
     */
    boolean isHomeCalled = false;

    void initIndicator() {

        // One dot per pager page, for example 5 dots when NUM_TUT is 4.
        pager_indicator.setSize(NUM_TUT + 1);
        pager_indicator.setNotOnFocusView(R.layout.part_pager_circle_indicator_off);
        pager_indicator.setOnFocusView(R.layout.part_pager_circle_indicator_on);
        pager_indicator.setFocus(0);
        if (me.hasUserWatchedIntro != 1 && !isSplash) {
            pager_indicator.setVisibility(View.GONE);
        } else {
            pager_indicator.setVisibility(View.GONE);
        }
    }


    void getPoster() {
        // Posts to the title-stream endpoint with no parameters; success or failure both end in
        // showPager, after 3 seconds or 1 second.
        stm.startTask(ServerLink.SERVER_PREFIX + ServerLink.GET_TITLE_STREAM, new HashMap<String, String>(), new TVBServerTaskListener() {

            public void onStart() {

            }

            public void onSuccess(String result) {

                new Gson().toJson(json.get("content"));
                // Reads content.images as a list of maps, each of whose "url" values becomes a
                // background poster URL.
                ArrayList<Map> list = (ArrayList) ((Map) json.get("content")).get("images");

                urls.clear();
                // setData and a delayed showPager run once per image, so a list of n images
                // schedules n showPager calls, and each call only sets visibilities again.
                for (Map map : list) {
                    urls.add(map.get("url").toString());
                    posterAdapter.setData(urls);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPager();
                        }
                    }, 3 * 1000);

                }


            }

            public void onError(String result, String code, String msg) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPager();
                    }
                }, 1000);

            }
        });
    }

    void showPager() {

        // Only the tutorial path shows the pager; on the splash or forced-login path the splash
        // view stays up until startApp forwards.
        if (!isForceLogin && !isSplash) {
            splashView.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            pager_indicator.setVisibility(View.VISIBLE);
            text_skip.setVisibility(View.VISIBLE);
            text_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAndStartApp();
                }
            });

        }
    }

    /**
     * Builds the tutorial pages from layouts, with no fragments; page content depends on isSplash,
     * isForceLogin and whether the intro was already watched.
     */
    class LandingPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A user who has watched the intro, or is forced to log in, sees a single page;
            // otherwise there are NUM_TUT + 1 pages.
            if (me.hasUserWatchedIntro == 1 || isForceLogin)
                return 1;
            return NUM_TUT + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;
            // Page 0 is the splash layout on the splash path; otherwise it is the first tutorial
            // image page.
            if (position == 0) {
                if (isSplash) {
                    view = LayoutInflater.from(me())
                            .inflate(R.layout.part_landing_fragment1, null);
                } else {

                    view = LayoutInflater.from(me())
                            .inflate(me.isTablet ? R.layout.part_landing_fragment2_tablet : R.layout.part_landing_fragment2, null);
                    loadImage(view, position);
                }
            }

            // Middle pages 1 to NUM_TUT - 1 all use the tutorial layout with their own image.
            if (position >= 1 && position <= NUM_TUT - 1) {
                view = LayoutInflater.from(me())
                        .inflate(me.isTablet ? R.layout.part_landing_fragment2_tablet : R.layout.part_landing_fragment2, null);
                loadImage(view, position);
            }

            // The last page uses the tutorial layout without loading an image, unless in
            // forced-login mode, where it uses the splash layout; selecting it in the pager opens
            // home.
            if (position == NUM_TUT) {
                if (!isForceLogin) {
                    view = LayoutInflater.from(me())
                            .inflate(me.isTablet ? R.layout.part_landing_fragment2_tablet : R.layout.part_landing_fragment2, null);
                } else {
                    view = LayoutInflater.from(me())
                            .inflate(R.layout.part_landing_fragment1, null);
                }
            }
            // The inflated view is both added to the container and returned as the page key, which
            // is what the identity check in isViewFromObject compares.
            container.addView(view);

            return view;
        }

        public void loadImage(View view, int position) {
            TextView title = (TextView) view.findViewById(R.id.text_title);
            title.setVisibility(View.GONE);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            if (!me.isTablet) {
                // On phones the image height keeps a 90:150 ratio to the width left after 96dp of
                // side space; for example, with 1080 pixels of width and 288 pixels of side space,
                // (1080 - 288) * 150 / 90 = 1320 pixels.
                img.getLayoutParams().height = (int) (((me.screenWidth() - me.dpToPx(96)) * 150f) / 90f);
            }
            // Positions 0 to 3 map to the four tutorial drawables; the last page never calls this
            // method.
            if (position == 0) {
                img.setImageResource(R.drawable.tutorial01);
            }

            if (position == 1) {
                img.setImageResource(R.drawable.tutorial02);
            }
            if (position == 2) {
                img.setImageResource(R.drawable.tutorial03);
            }
            if (position == 3) {
                img.setImageResource(R.drawable.tutorial04);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged call rebuild all pages, so
            // changes to getCount and the layout choices take effect.
            return PagerAdapter.POSITION_NONE;
        }

    }

    LandingBgPosterAdapter posterAdapter;

    /**
     * Deep-link values from the launch URL's query string; each stays null unless its key was
     * present.
     */
    String type, programme, video, tabid;

    public void parseURLSchemeData() {

        try {
            final Uri data = getIntent().getData();
            // Takes the text after the first '?'; an intent with no data or no query throws inside
            // the try, and the four fields then stay null.
            final String query = data.toString().split("\\?")[1];
            Map<String, String> map = splitQuery(query);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Log.e("", "param " + entry.getKey() + "/" + entry.getValue());
            }
            checkURLSchemeParam(map);


        } catch (Exception e) {
        }

    }

    /**
     * Splits a query into decoded pairs in order of appearance, for example "a=1&b=x%20y" gives
     * a=1 and b=x y; a repeated key keeps its first position but takes the last value, and a pair
     * without '=' makes substring throw.
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        Log.e("", "query " + query);
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    /**
     * Copies only the four known keys and ignores all others; the "tab" parameter is stored in
     * tabid.
     */
    public void checkURLSchemeParam(Map<String, String> params) {
        if (params.containsKey("type"))
            type = params.get("type");

        if (params.containsKey("programme"))
            programme = params.get("programme");

        if (params.containsKey("video"))
            video = params.get("video");

        if (params.containsKey("tab"))
            tabid = params.get("tab");


    }

    /**
     * Always adds all four extras, including null ones, and always sets isShare to true, so home
     * receives the same keys whether or not a deep link was used; tab is passed on under the key
     * "tabid".
     */
    public Intent putURLSchemeData(Intent intent) {
        intent.putExtra("type", type);
        intent.putExtra("programme", programme);
        intent.putExtra("video", video);
        intent.putExtra("tabid", tabid);
        intent.putExtra("isShare", true);
        return intent;
    }

}
