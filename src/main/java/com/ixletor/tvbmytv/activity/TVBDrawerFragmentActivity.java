/*
 * Gives every screen built on it a side drawer, forces portrait on handsets and hides the action
 * bar. The drawer holds member, home, all-drama, favourite, history, search and setting entries,
 * followed by a header and rows of recent programme history. Tapping an entry deselects the others
 * and installs a menu listener whose closeMenu does the routing, then closes the menu so that
 * routing runs from the close callback. Routing either switches the fragment inside HomeActivity
 * or starts HomeActivity with a mode extra and finishes this activity. The mode field picks which
 * entry is highlighted and what opening the menu tracks. The menu is rebuilt from scratch on
 * configuration change and when history is cleared.
 */
package com.ixletor.tvbmytv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.ixletor.tvbmytv.widget.sidemenu.ResideEditorialItemMenuItem;
import com.ixletor.tvbmytv.widget.sidemenu.ResideMenu;
import com.ixletor.tvbmytv.widget.sidemenu.ResideMenuHistoryHeaderItem;
import com.ixletor.tvbmytv.widget.sidemenu.ResideMenuItem;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.mytv.MyTVMembership;
import com.cydara.vod.R;

import java.util.ArrayList;

public class TVBDrawerFragmentActivity extends TVBFragmentActivity {
    /**
     * Created in initDrawer and null until then, so initMenu and getMenu must not run earlier.
     */
    ResideMenu resideMenu;
    /**
     * Screen code read by checkSelected, openMenuTracking and the home entry's default selection;
     * for example, mode 8 highlights search and tracks nothing on open.
     */
    public int mode = 0;
    public int subMode = 0;

    /**
     * Items that resetMenuItem deselects; the history header and padding row are never added here.
     */
    ArrayList<ResideMenuItem> menuItems = new ArrayList<ResideMenuItem>();

    /**
     * Parent setup comes first, then the portrait lock on handsets, the hidden action bar and the
     * drawer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Force portrait for handset
        if (!App.me.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getSupportActionBar().hide();
        
        initDrawer();
    }

    /**
     * Overload used by the fragment-hosting screens, which pass their layout through to the parent
     * before the drawer is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState,layoutResID);

        // Force portrait for handset
        if (!App.me.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getSupportActionBar().hide();
        
        initDrawer();
    }

    /**
     * Rebuilds every entry so labels and login state are read afresh.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initMenu();
    }

    /**
     * Creates the drawer, sets its background, attaches it to this activity, disables swipe
     * direction 1, sets a scale value of 0.8, then fills the entries.
     */
    void initDrawer() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.bg_main);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(1);
        resideMenu.setScaleValue(0.8f);
        initMenu();
    }

    public void initMenu(){

        // Clearing first lets this method run again without duplicating entries.
        resideMenu.removeAllMenuItem();

        // When logged in, the label is Member Zone; otherwise it stays empty and falls back to
        // Member Login.
        String memberText = "";
        if(TvbMembershipAuthApi.isLoggedIn()){
            memberText = getString(R.string.TXT_MENU_Member_Zone);
        }
        if (memberText == null || memberText.equalsIgnoreCase("")) {
            memberText = getString(R.string.TXT_MENU_Member_Login);
        }

        final ResideMenuItem item = new ResideMenuItem(App.me, R.drawable.state_menu_member, memberText);
        resideMenu.addMenuItem(item, 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when checkHasLogin returns true; otherwise the tap changes
                // nothing.
                if (App.me.checkHasLogin(me())) {
                    resetMenuItem();
                    item.setSelected(true);

                    TVBDrawerFragmentActivity.this.resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                        @Override
                        public void openMenu() {
                            TVBDrawerFragmentActivity.this.openMenuTracking();
                        }
                        
                        @Override
                        public void closeMenu() {
                            TrackingManager.startTrackButton(App.me.curAct, "mem", "side");
                            // Inside HomeActivity, sets the tracking path, logs a page view, sets
                            // fromMembership and then opens the membership screen with the
                            // EDIT_PROFILE request code.
                            if (me() instanceof HomeActivity) {
                            	
                            	StateManager.setPath("mem");
                                TrackingManager.startTrackPV(me(), StateManager.getScreenName());
                                
                                fromMembership = true;
                                MyTVMembership.presentMembershipActivity(TVBDrawerFragmentActivity.this,RequestCode.EDIT_PROFILE);
                            } else {
                                // Elsewhere it returns to HomeActivity with no mode extra.
                                Intent intent = new Intent(me(), HomeActivity.class);
                                intent.putExtra("isWatchResumeShow", true);
                                startActivity(intent);
                                // isTaskRoot is checked before finish, while this activity still
                                // leads the task.
                                if (isTaskRoot()) {
                                    TVBFragmentActivity.isQuit = true;
                                }
                                finish();
                            }
                        }
                    });
                    resideMenu.closeMenu();
                }
            }
        });
        menuItems.add(item);

        final ResideMenuItem homeItem = new ResideMenuItem(App.me, R.drawable.state_menu_homepage, getString(R.string.TXT_MENU_Homepage));
        resideMenu.addMenuItem(homeItem, 0);
        // Home starts selected only when mode is 0; checkSelected may select another entry
        // afterwards.
        if(mode == 0){
            homeItem.setSelected(true);
        }
        homeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMenuItem();
                homeItem.setSelected(true);
                TVBDrawerFragmentActivity.this.resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                    @Override
                    public void openMenu() {
                        TVBDrawerFragmentActivity.this.openMenuTracking();
                    }

                    @Override
                    public void closeMenu() {
                        TrackingManager.startTrackButton(App.me.curAct, "home", "side");
                        // The same split recurs below: inside HomeActivity it calls changeFragment
                        // with the entry's code, otherwise it starts HomeActivity with that code
                        // as the mode and finishes.
                        if(me() instanceof HomeActivity){
                            ((HomeActivity)me()).changeFragment(0);
                        }else{
                            Intent intent = new Intent(me(), HomeActivity.class);
                            intent.putExtra("isWatchResumeShow", true);
                            startActivity(intent);
                            if (isTaskRoot()) {
                                TVBFragmentActivity.isQuit = true;
                            }
                            finish();
                        }
                    }
                });
                TVBDrawerFragmentActivity.this.resideMenu.closeMenu();

            }
        });
        menuItems.add(homeItem);
        
        final ResideMenuItem allDramaItem = new ResideMenuItem(App.me, R.drawable.state_menu_all_drama, getString(R.string.TXT_MENU_All_Drama));
        resideMenu.addMenuItem(allDramaItem, 0);
        allDramaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMenuItem();
                allDramaItem.setSelected(true);
                // Installs its route only while the drawer is open; if the drawer is closed,
                // closeMenu runs whatever listener was set last.
                if(TVBDrawerFragmentActivity.this.resideMenu.isOpened()){
                    TVBDrawerFragmentActivity.this.resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                        @Override
                        public void openMenu() {
                            TVBDrawerFragmentActivity.this.openMenuTracking();
                        }

                        @Override
                        public void closeMenu() {
                            if(me() instanceof HomeActivity){
                                ((HomeActivity)me()).changeFragment(1);
                            }else{
                                Intent intent = new Intent(me(), HomeActivity.class);
                                intent.putExtra("isWatchResumeShow", true);
                                intent.putExtra("mode", 1);
                                startActivity(intent);
                                if (isTaskRoot()) {
                                    TVBFragmentActivity.isQuit = true;
                                }
                                finish();
                            }
                        }
                    });
                }
                TVBDrawerFragmentActivity.this.resideMenu.closeMenu();
            }
        });
        menuItems.add(allDramaItem);

        final ResideMenuItem favoriteItem = new ResideMenuItem(App.me, R.drawable.state_menu_favorite, getString(R.string.TXT_MENU_Fav));
        favoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMenuItem();
                favoriteItem.setSelected(true);
                TVBDrawerFragmentActivity.this.resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                    @Override
                    public void openMenu() {
                        TVBDrawerFragmentActivity.this.openMenuTracking();
                    }

                    @Override
                    public void closeMenu() {
                        // Favourite and history check login when the menu closes, not on tap: when
                        // logged out, the membership screen opens with LOGIN and no route runs.
                        if(! TvbMembershipAuthApi.isLoggedIn()){
                            MyTVMembership.presentMembershipActivity(me(), RequestCode.LOGIN);
                        }else{

                            if(me() instanceof HomeActivity){
                                ((HomeActivity)me()).changeFragment(3);
                            }else{
                                Intent intent = new Intent(me(), HomeActivity.class);
                                intent.putExtra("isWatchResumeShow", true);
                                intent.putExtra("mode", 3);
                                startActivity(intent);
                                if (isTaskRoot()) {
                                    TVBFragmentActivity.isQuit = true;
                                }
                                finish();
                            }
                        }
                    }
                });
                TVBDrawerFragmentActivity.this.resideMenu.closeMenu();
            }
        });
        // The order of addMenuItem calls fixes the positions that checkSelected relies on.
        resideMenu.addMenuItem(favoriteItem, 0);
        menuItems.add(favoriteItem);

        final ResideMenuItem historyItem = new ResideMenuItem(App.me, R.drawable.state_menu_history, getString(R.string.TXT_MENU_History));
        historyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMenuItem();
                historyItem.setSelected(true);
                TVBDrawerFragmentActivity.this.resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                    @Override
                    public void openMenu() {
                        TVBDrawerFragmentActivity.this.openMenuTracking();
                    }

                    @Override
                    public void closeMenu() {
                        if(! TvbMembershipAuthApi.isLoggedIn()){
                            MyTVMembership.presentMembershipActivity(me(), RequestCode.LOGIN);
                        }else{
                            if(me() instanceof HomeActivity){
                                ((HomeActivity)me()).changeFragment(4);
                            }else{
                                Intent intent = new Intent(me(), HomeActivity.class);
                                intent.putExtra("isWatchResumeShow", true);
                                intent.putExtra("mode", 4);
                                startActivity(intent);
                                if (isTaskRoot()) {
                                    TVBFragmentActivity.isQuit = true;
                                }
                                finish();
                            }
                        }
                    }
                });
                TVBDrawerFragmentActivity.this.resideMenu.closeMenu();
            }
        });
        resideMenu.addMenuItem(historyItem, 0);
        menuItems.add(historyItem);

        final ResideMenuItem searchItem = new ResideMenuItem(App.me, R.drawable.state_menu_search, getString(R.string.TXT_Search));
        searchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Search marks nothing selected and, like All Drama, routes with code 8 only while
                // the drawer is open.
                resetMenuItem();
                if(TVBDrawerFragmentActivity.this.resideMenu.isOpened()){
                    TVBDrawerFragmentActivity.this.resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                        @Override
                        public void openMenu() {
                            TVBDrawerFragmentActivity.this.openMenuTracking();
                        }

                        @Override
                        public void closeMenu() {
                            if(me() instanceof HomeActivity){
                                ((HomeActivity)me()).changeFragment(8);
                            }else{
                                Intent intent = new Intent(me(), HomeActivity.class);
                                intent.putExtra("isWatchResumeShow", true);
                                intent.putExtra("mode", 8);
                                startActivity(intent);
                                if (isTaskRoot()) {
                                    TVBFragmentActivity.isQuit = true;
                                }
                                finish();
                            }
                        }
                    });
                }
                TVBDrawerFragmentActivity.this.resideMenu.closeMenu();

            }
        });
        resideMenu.addMenuItem(searchItem, 0);
        menuItems.add(searchItem);
        
        final ResideMenuItem settingItem = new ResideMenuItem(App.me, R.drawable.state_menu_setting, getString(R.string.TXT_MENU_Setting));
        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMenuItem();
                settingItem.setSelected(true);
                TVBDrawerFragmentActivity.this.resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                    @Override
                    public void openMenu() {
                        TVBDrawerFragmentActivity.this.openMenuTracking();
                    }

                    @Override
                    public void closeMenu() {
                        // Setting records a set button event, then routes with code 5.
                        TrackingManager.startTrackButton(App.me.curAct, "set", "side");
                        if(me() instanceof HomeActivity){
                            ((HomeActivity)me()).changeFragment(5);
                        }else{
                            Intent intent = new Intent(me(), HomeActivity.class);
                            intent.putExtra("isWatchResumeShow", true);
                            // Each route passes its mode, so the new HomeActivity opens that
                            // fragment.
                            intent.putExtra("mode",5);
                            startActivity(intent);
                            if (isTaskRoot()) {
                                TVBFragmentActivity.isQuit = true;
                            }
                            finish();
                        }
                    }
                });
                TVBDrawerFragmentActivity.this.resideMenu.closeMenu();
            }
        });
        resideMenu.addMenuItem(settingItem, 0);
        menuItems.add(settingItem);

        // History rows come after the seven fixed entries, so positions 0 to 6 stay put.
        addHistory();

        checkSelected();
        
        // Replaces any routing listener so that a close without a tap does nothing; opening still
        // records tracking.
        resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
            @Override
            public void openMenu() {
                TVBDrawerFragmentActivity.this.openMenuTracking();
            }
            
			@Override
			public void closeMenu() {				
			}
        });
    }


    // Menu order: 0 Member, 1 Home, 2 All Drama, 3 Favorite, 4 History,
    // 5 Search, 6 Setting, then the history header and history rows
    public void checkSelected() {
        // Maps mode to a position, defaulting to 1 (Home): mode 1 gives 2, 3 gives 3, 4 gives 4, 6
        // or 8 gives 5 (Search), 5 gives 0 (Member), 9 or 10 gives 1. Other entries are not
        // deselected, and a bad index or cast is caught and only printed.
        try{
            Log.e("", "curPos" + mode);

            int posInMenu = 1;

            if (mode == 0) posInMenu = 1;
            if (mode == 5) posInMenu = 0;
            if (mode == 1) posInMenu = 2;
            if (mode == 3) posInMenu = 3;
            if (mode == 4) posInMenu = 4;
            if (mode == 8) posInMenu = 5;
            if (mode == 6) posInMenu = 5;

            if (mode == 9) posInMenu = 1;
            if (mode == 10) posInMenu = 1;


            ((ResideMenuItem) resideMenu.getMenuItems().get(posInMenu)).setSelected(true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addHistory() {
        try{
            // The header's handler clears and saves the empty programme history, then rebuilds the
            // whole menu, which drops the history rows.
            final ResideMenuHistoryHeaderItem item = new ResideMenuHistoryHeaderItem(this, new Handler() {
                @Override
                public void handleMessage(Message inputMessage) {
                    TrackingManager.startTrackButton(App.me.curAct, "clear", "side");
                    App.me.programme_history.clear();
                    App.me.saveProgrammeHistory();
                    initMenu();
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The header is added even when there is no history.
            resideMenu.addMenuItem(item, 0);

            // With no history, only the header appears, with no padding row.
            if ((App.me.programme_history == null || App.me.programme_history.size() == 0))
                return;

            // Group the latest ten history entries two per row
            ArrayList<ProgrammeItem> temp = new ArrayList<ProgrammeItem>();
            ResideEditorialItemMenuItem rsItem;
            // Groups entries two per row up to index 9: five entries give rows [0,1], [2,3] and
            // then [4] alone, while twelve give five full rows and stop at index 10.
            for (final ProgrammeItem history : App.me.programme_history) {
                // The position comes from indexOf, which finds the first equal entry, so a
                // repeated entry counts at its earlier index.
                if (App.me.programme_history.indexOf(history) > 9) {
                    break;
                }

                temp.add(history);

                if (temp.size() >= 2) {
                    rsItem = new ResideEditorialItemMenuItem(this, temp);

                    rsItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    resideMenu.addMenuItem(rsItem, 0);
                    menuItems.add(rsItem);
                    rsItem.fill();
                    temp = new ArrayList<ProgrammeItem>();

                }
            }

            // A single entry is left over when the count among the first ten is odd.
            if (temp.size() > 0 && temp.size() < 2) {
                rsItem = new ResideEditorialItemMenuItem(this, temp);

                rsItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                resideMenu.addMenuItem(rsItem, 0);
                menuItems.add(rsItem);
                rsItem.fill();

                temp.clear();
            }

            // temp is empty here, either fresh after a pair or just cleared, so this trailing row
            // holds no programmes and is neither filled nor tracked.
            ResideEditorialItemMenuItem padding = new ResideEditorialItemMenuItem(this, temp);
            resideMenu.addMenuItem(padding, 0);

            padding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }catch (Exception e){
            // An exception stops grouping and leaves any rows already added in place.
            e.printStackTrace();
        }
    }

    /**
     * Clears the selection on every tracked item before the tapped entry selects itself.
     */
    void resetMenuItem() {
        for (ResideMenuItem item : menuItems) {
            item.setSelected(false);
        }
    }

    public ResideMenu getMenu() {
        return resideMenu;
    }
    
    /**
     * Records a side button event for the current screen; only modes 0 to 5 record one (mode 1
     * records "org"), and mode 8, for example, records nothing.
     */
    void openMenuTracking(){
    	Log.e("", "curPos" + mode);
    	if (mode == 5) {TrackingManager.startTrackButton(App.me.curAct, "side", "mem");}
    	if (mode == 0) {TrackingManager.startTrackButton(App.me.curAct, "side", "home");}
    	if (mode == 1) {TrackingManager.startTrackButton(App.me.curAct, "side", "org");}
    	if (mode == 2) {TrackingManager.startTrackButton(App.me.curAct, "side", "live");}
    	if (mode == 3) {TrackingManager.startTrackButton(App.me.curAct, "side", "fav");}
    	if (mode == 4) {TrackingManager.startTrackButton(App.me.curAct, "side", "hist");}
    }
}
