/*
 * Shows the extra-information screen of a programme as tabs: basic details, a relationship chart,
 * a photo gallery and a character list. onCreateView reads the programme id and context flags from
 * the launching intent, and reload triggers the base class load. onLoadSuccess then parses the
 * programme and builds the parallel tab lists item_type and tabList. Each non-detail tab fetches
 * its own data into a field (programmeCastMap, programmePhotoArrayList or humanArrayList). Every
 * tab switch or data arrival goes through bindInfo, which clears rows, rebuilds only the current
 * tab's rows and refreshes the tab bar, so curtab must always be a valid index into item_type.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.PhotoActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ProgrammeCastMapRow;
import com.ixletor.tvbmytv.listrow.ProgrammeGalleryRow;
import com.ixletor.tvbmytv.listrow.ProgrammeMoreCharRow;
import com.ixletor.tvbmytv.listrow.ProgrammeMoreDetailRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TouchImageView;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List fragment for one programme; it shares rows, listAdapter, stm, swipeLayout and rootView with
 * its base class.
 */
public class ProgrammeDetailMoreFragment extends TVBListFragment {

    /**
     * Values copied from the launching intent in onCreateView; targetId is the programme id sent
     * with every request this screen makes.
     */
    String catName,catId,channelId,channelName,editorialName,editorialId,targetId;
    boolean isFilter,isCat,isChannel,isEditorial;
    /**
     * Overlay holding the zoomable relationship image; it is visible only while the relationship
     * tab is shown.
     */
    View layout_cast_map;
    TabManager tabManager;
    /**
     * Index of the selected tab, used to read both item_type and tabList, which are filled in step
     * so the same index names one tab in each.
     */
    int curtab = 0;
    /**
     * Character entries from the cast request; setProgrammeCast turns each one into a
     * ProgrammeMoreCharRow.
     */
    ArrayList<Map> humanArrayList = new ArrayList<>();
    /**
     * URL maps of stage photos, at most 30. Each holds size keys such as "200" and "ori", plus an
     * "id" when it could be read.
     */
    ArrayList<Map> programmePhotoArrayList = new ArrayList<>();
    /**
     * Character row currently opened; together with selectedCharPos it keeps the selection across
     * row rebuilds.
     */
    ProgrammeMoreCharRow selectedCharRow = null;
    int selectedCharPos = -1;
    /**
     * Tab labels passed to TabManager; a label is added exactly when a type is added to item_type.
     */
    ArrayList tabList = new ArrayList();
    /**
     * Tab type codes (Common.DETAIL, CAST_MAP, PHOTO, CAST). It is empty until the programme
     * loads, which several methods check before reading it.
     */
    ArrayList item_type = new ArrayList();
    /**
     * Ids of every tab listed by the programme, including types this screen does not show.
     */
    ArrayList tabListId = new ArrayList();
    /**
     * Full-size URL of the relationship chart image, set by getProgrammeCastMap.
     */
    String programmeCastMap;
	ProgrammeItem programmeItem;
    /**
     * Sets the layout and the detail endpoint before super.onCreateView runs, then reads the
     * extras. initView and the title and back-button calls use rootView, so they come after the
     * super call; reload starts the first data load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the tracking path before the page view is sent, so the view is reported under
        // this screen's name.
        StateManager.setPath("info");
        TrackingManager.startTrackPV(this.getActivity(),StateManager.getScreenName());
        this.layoutRes = R.layout.fragment_programme_detail_more;
        this.apiPath = ServerLink.GET_PROGRAMME_DETAIL;

        targetId = this.getFragmentActivity().getIntent().getStringExtra("targetId");

        catName = this.getFragmentActivity().getIntent().getStringExtra("catName");
        catId = this.getFragmentActivity().getIntent().getStringExtra("catId");

        channelName = this.getFragmentActivity().getIntent().getStringExtra("channelName");
        channelId = this.getFragmentActivity().getIntent().getStringExtra("channelId");

        editorialName = this.getFragmentActivity().getIntent().getStringExtra("editorialName");
        editorialId = this.getFragmentActivity().getIntent().getStringExtra("editorialId");

        isEditorial = this.getFragmentActivity().getIntent().getBooleanExtra("isEditorial",false);
        isCat = this.getFragmentActivity().getIntent().getBooleanExtra("isCat",false);
        isChannel = this.getFragmentActivity().getIntent().getBooleanExtra("isChannel",false);
        isFilter = this.getFragmentActivity().getIntent().getBooleanExtra("isFilter",false);

        super.onCreateView(inflater, container, savedInstanceState);

        this.initView();
        this.setTitle(getString(R.string.TXT_Program_Info));
        this.setMenuTheme(0);
        this.setBack(true, R.drawable.as_btn_header_back_grn);

        this.reload();
        return rootView;
    }

    /**
     * Drops the cached data and detaches the adapter when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        selectedCharRow = null;
        humanArrayList = null;
        programmePhotoArrayList = null;
        programmeCastMap = null;
        programmeItem = null;
        listView.setAdapter(null);
        listAdapter = null;
        super.onDetach();
    }

    /**
     * The rebuild is posted to run after the configuration change has been handled. The gallery
     * reads orientation then, so a tablet rotated to landscape regroups photos eight to a row
     * instead of six.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(rows != null){
                    rows.clear();
                }
                // Rows are rebuilt only once tabs exist; before the first load item_type is empty
                // and bindInfo would fail on item_type.get(curtab).
                if(item_type.size() > 0){
                    bindInfo();
                }
            }
        });
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds the programme id to the request sent to the detail endpoint.
     */
    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        params.put("id",this.targetId);
        super.onPrepareParams(params);
    }

    /**
     * Builds ad targeting values from the current StateManager parameters. Once the programme has
     * loaded, it also adds the default ad values for the given type and the programme path as
     * "catalog", and logs the whole bundle.
     */
    @Override
    public Bundle getAdBundle(String type){
        Bundle bundle = new Bundle();
        HashMap<String,String> params = StateManager.getParams();
        for(String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }
        if(this.programmeItem != null){
            AdRow.addDefaultBundle(bundle, type);
            String adnPath = this.programmeItem.programme_path;
            bundle.putString("catalog", adnPath);
            String output = "Bundle{";
            for (String key : bundle.keySet()) {
                output += " " + key + " => " + bundle.get(key) + ";";
            }
            output += " }Bundle";
            Log.e("TAG", "catalog ADROW adBundle : " + output);
        }
        return bundle;
    }

    /**
     * Returns an empty unit until the programme has loaded, so ad rows built earlier get no unit.
     */
    @Override
    public String getAdUnit(String type){
        return this.programmeItem == null ?
                "" :
                StateManager.getADUnit(type);
    }

    /**
     * Handles button events raised by rows. The "action" key picks the branch: open the photo
     * viewer, open or close a character, or open an editorial item.
     */
    @Override
    public void _onRowBtnClick(View v, ListRow row, Bundle info) {
        super._onRowBtnClick(v, row, info);
        if(info.containsKey("action")){
            String action = info.getString("action");
            // Finds the photo whose "200" URL equals the tapped target and collects every
            // full-size URL in list order. The viewer then gets the tapped URL, the whole list and
            // its index. For example, tapping the third photo sends pos 2 with all URLs. Any
            // exception in this block is swallowed, so no viewer opens.
            if(action.equalsIgnoreCase("goGallery")){
                try{
                    Intent i = new Intent(this.getActivity(), PhotoActivity.class);
                    String target_200 = info.getString("targetId");
                    Map photo = null;
                    ArrayList<String> urls = new ArrayList<String>();
                    for(Map map : this.programmePhotoArrayList){
                        if(map.get("200").toString().equalsIgnoreCase(target_200)){
                            photo = map;
                        }
                        urls.add(map.get("ori").toString());
                    }
                    if(photo != null && photo.containsKey("id")){
                        TrackingManager.startTrackButtonOther(this.getFragmentActivity(),"imgOpen","snap","image","",""+photo.get("id"));
                    }
                    i.putExtra("url", photo.get("ori").toString());
                    i.putExtra("urls",urls);
                    i.putExtra("pos",this.programmePhotoArrayList.indexOf(photo));
                    this.startActivity(i);
                }catch(Exception e){}
            }
            // A deselect event clears the stored selection and redraws. A select event stores the
            // row's position, reports it, and calls animate on a previously opened row whose view
            // is different. It then marks only the new row as selected.
            if(action.equalsIgnoreCase("goChar")){
                boolean selected = info.getBoolean("selected");
                if(!selected){
                    selectedCharRow = null;
                    selectedCharPos = -1;
                    this.listAdapter.notifyDataSetChanged();
                    return;
                }
                ProgrammeMoreCharRow _selectedCharRow = (ProgrammeMoreCharRow)row;
                selectedCharPos = this.rows.indexOf(_selectedCharRow);
                try{
                    // Gson reads untyped JSON numbers as Double, so the character id is cast to
                    // Double and cut to an int for tracking.
                    TrackingManager.startTrackButtonOther(this.getFragmentActivity(),"collapseOpen","char","character",_selectedCharRow.cast_infos.get(_selectedCharRow.castLangPos).get("name").toString(),""+((Double)_selectedCharRow.cast_infos.get(_selectedCharRow.castLangPos).get("id")).intValue());
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                if(selectedCharRow != null && _selectedCharRow.convertView != selectedCharRow.convertView){
                    selectedCharRow.animate();
                }
                selectedCharRow = _selectedCharRow;
                for(ListRow _row : this.rows){
                    if(_row instanceof ProgrammeMoreCharRow){
                        ((ProgrammeMoreCharRow)_row).selected = false;
                    }
                }
                row = (ProgrammeMoreCharRow)row;
                ((ProgrammeMoreCharRow)row).selected = true;
                this.listAdapter.notifyDataSetChanged();
            }
            // Opens the programme detail activity without passing any extras.
            if(action.equalsIgnoreCase("goEditorialItem")){
                Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
                getFragmentActivity().startActivity(intent);
            }
        }
    }
	
	/**
	 * Registers the row type names the list may hold; AdRow is listed under its bare name and with
	 * suffixes 1 to 3.
	 */
	@Override
    public void onInitRowType(ArrayList<String> types){
        types.add(AdRow.class.getSimpleName());
        types.add(AdRow.class.getSimpleName() + "1");
        types.add(AdRow.class.getSimpleName() + "2");
        types.add(AdRow.class.getSimpleName() + "3");
        types.add(ProgrammeMoreDetailRow.class.getSimpleName());
        types.add(ProgrammeGalleryRow.class.getSimpleName());
        types.add(ProgrammeMoreCharRow.class.getSimpleName());
        types.add(EditorialItemType1Row.class.getSimpleName());
        types.add(ProgrammeCastMapRow.class.getSimpleName());
        types.add(DummyHeightRow.class.getSimpleName());
    }

    /**
     * Creates the tab bar on first use and re-initialises the same TabManager later with the new
     * labels. Either way it highlights curtab.
     */
    void initTabBar(ArrayList<String> tabList){
        if(tabManager == null){
            tabManager = new TabManager(getFragmentActivity(), (LinearLayout)rootView.findViewById(R.id.tab_manager),tabCallBack,tabList);
        }else{
            tabManager.init(getFragmentActivity(),(LinearLayout)rootView.findViewById(R.id.tab_manager),tabCallBack,tabList);
        }
        tabManager.update(curtab);
    }

    /**
     * Tab click handler: stores the new index, reports the tab by type, and rebuilds the rows from
     * data already fetched. A click never starts a request.
     */
    TabManager.Callback tabCallBack = new TabManager.Callback() {
        @Override
        public void onClick(Bundle info) {
            curtab = info.getInt("curTab");
            try{
                if(item_type.get(curtab).equals(Common.DETAIL)){
                    TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","pinfo","details","");
                }
                if(item_type.get(curtab).equals(Common.CAST_MAP)){
                    TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","pinfo","relationship","");
                }
                if(item_type.get(curtab).equals(Common.PHOTO)){
                    TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","pinfo","snapshot","");
                }
                if(item_type.get(curtab).equals(Common.CAST)){
                    TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","pinfo","characters","");
                }
            }catch (Exception e){

            }
            removeTabItem();
            addTabItem();
            listAdapter.notifyDataSetChanged();
        }
    };

    boolean isFirstLoad = true;
    /**
     * Clears the tab lists and the character position before the base class reloads. onLoadSuccess
     * appends to these lists, so without the clear a reload would repeat every tab.
     */
    @Override
    public void reload() {
        selectedCharPos = -1;
        this.item_type.clear();
        this.tabList.clear();
        this.tabListId.clear();
        super.reload();
    }

    /**
     * Fetches data for the current tab only; it is used on reloads after the first. The detail tab
     * needs no request because its row uses the programme item itself.
     */
    void loadTabs(){
    	try{
    		if(item_type.size()>0) {
    			if (item_type.get(curtab).equals(Common.DETAIL)) {
    			}
    			if (item_type.get(curtab).equals(Common.CAST_MAP)) {
    				this.getProgrammeCastMap();
    			}
    			if (item_type.get(curtab).equals(Common.PHOTO)) {
    				this.getProgrammePhoto();
    			}
    			if (item_type.get(curtab).equals(Common.CAST)) {
    				this.getProgrammeCast();
    			}
    		}
    	}catch(Exception ex){}
    }

    /**
     * Hides the relationship overlay and, on tablets only, adds a bookmark button that adds or
     * removes the programme from favourites.
     */
    public void initView(){
        layout_cast_map = rootView.findViewById(R.id.layout_cast_map);
        layout_cast_map.setVisibility(View.GONE);
		
		if(App.isTablet){
            setRight2(R.drawable.state_btn_title_bookmark, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens if the user is not logged in or the programme has not loaded
                    // yet.
                    if(App.me.checkHasLogin(getFragmentActivity())){
                        if(programmeItem != null){
                            // If the id's string form carries a decimal part, as in 123.0, only
                            // 123 is kept for the URL.
                            String id = String.valueOf(programmeItem.getProgrammeId());
                            if(id.contains(".")){
                                id = id.split("\\.")[0];
                            }
                            String URL = ServerLink.ADD_FAVORITE + "?programme_id=" + id;
                            // 4 adds a favourite, 5 removes it
                            int type = 4;
                            if(App.me.isFav(""+targetId)){
                                if(id.contains(".")){
                                    id = id.split("\\.")[0];
                                }
                                URL = ServerLink.ADD_FAVORITE + "?programme_id=" + id;
                                type = 5;
                                TrackingManager.startTrackButtonOther(getFragmentActivity(),"funcCall","removeFav","prog",programmeItem.programme_path,targetId);
                            }else{
                            	// Adding is refused when 30 or more favourites already exist: a
                            	// message is shown and no request is sent.
                            	if(App.favs.size() >= 30){
                            		Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Favorites_Limit", getString(R.string.TXT_MSG_Favorites_Limit)), new Handler(){});
                        			return;	
                        		}
                                TrackingManager.startTrackButtonOther(getFragmentActivity(),"funcCall","addFav","prog",programmeItem.programme_path,targetId);
                            }
                            final int finalType = type;
                            HashMap<String,String> params = App.me.serverParams();
                            params.put("programme_id",""+targetId);
                            HashMap<String,String> header = new HashMap<String, String>();
                            header.put("token", TvbMembershipAuthApi.getToken());
                            // The request type 4 or 5 goes with the task, and the same value later
                            // picks the confirmation message.
                            stm.startTask(URL, params, header , new TVBServerTaskListener() {
                                @Override
                                public void onStart() {
                                    showLoading();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    // Rebuilds a favourite entry from the programme, updates the
                                    // app's favourites, and flips the button's selected state to
                                    // match.
                                    FlattenedEditorialGroupItem fav = new FlattenedEditorialGroupItem();
                                    fav.programme_id = "" + programmeItem.getProgrammeId();
                                    fav.title = programmeItem.getTitle();
                                    fav.poster_ori = programmeItem.getImageUrl("ori");
                                    fav.gocoin = programmeItem.gocoin;
                                    fav.gotv_channel = programmeItem.gotv_channel;
                                    fav.sys_gocoin = programmeItem.sys_gocoin;
                                    fav.sys_gotv_channel = programmeItem.sys_gotv_channel;
                                    fav.possess_video = programmeItem.possess_video;
                                    App.me.updateFav(fav);
                                    v.setSelected(!v.isSelected());
                                    if(finalType == 5){
                                        Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_FAV_Favorite_Del", getString(R.string.TXT_FAV_Favorite_Del)), null);
                                    }else{
                                        Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_FAV_Favorite_Add", getString(R.string.TXT_FAV_Favorite_Add)), null);
                                    }
                                    hideLoading();
                                }

                                @Override
                                public void onError(String result, String code, String msg) {
                                    hideLoading();
                                }
                            }, finalType);
                        }
                    }
                }
            });
		}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Parses the content list into ProgrammeItem objects on a background thread and keeps the
     * first one; an empty or missing list leaves the screen unchanged. The tab lists and rows are
     * then built on the UI thread, and the callback does nothing if the fragment has no activity
     * by then.
     */
    @Override
    public void onLoadSuccess(final Map json,final Map meta) {
        new Thread() {
            public void run() {
                try {
                    Gson gson = new Gson();
                    String objsJson = gson.toJson(json.get("content"));
                    Type collectionType = new TypeToken<ArrayList<ProgrammeItem>>() {
                    }.getType();
                    ArrayList<ProgrammeItem> list = gson.fromJson(objsJson, collectionType);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    programmeItem = list.get(0);

                    final Map box_sets = programmeItem.box_sets;
                    
                    if (getFragmentActivity() != null) {
                        getFragmentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The bookmark button starts selected when the programme is
                                    // already a favourite; on phones there is no such button, and
                                    // the failure is ignored.
                                    if(App.me.isFav(""+programmeItem.getProgrammeId())){
		                                try{
		                                    getRight2().setSelected(true);
		                                }catch(Exception ex){}
		                            }
                                	// Basic info is always the first tab, so index 0 of item_type
                                	// is Common.DETAIL.
                                	tabList.add(getString(R.string.TXT_Basic_Info));
                                    item_type.add(Common.DETAIL);
        						
									for (Map tab : programmeItem.tabs) {
                                        String _item_type = tab.get("item_type").toString();
                                        String _item_id = tab.get("item_id").toString();

                                        if(tabManager != null){
                                            tabManager.update(curtab);
                                        }

                                        tabListId.add(_item_id);
                                        // Only relationship, snapshot and character tabs become
                                        // visible tabs; other listed types are skipped. On the
                                        // first load each shown tab's data is fetched right away.
                                        if (_item_type.equalsIgnoreCase(Common.CAST_MAP) || _item_type.equalsIgnoreCase(Common.PHOTO) || _item_type.equalsIgnoreCase(Common.CAST)) {
                                            item_type.add(_item_type);
                                            if (_item_type.equalsIgnoreCase(Common.CAST_MAP)) {
                                                tabList.add(getString(R.string.TXT_Relation));
                                                if(isFirstLoad){
                                                    getProgrammeCastMap();
                                                }
                                            }
                                            if (_item_type.equalsIgnoreCase(Common.PHOTO)) {
                                                tabList.add(getString(R.string.TXT_Snapshot));
                                                if(isFirstLoad){
                                                    getProgrammePhoto();
                                                }
                                            }
                                            if (_item_type.equalsIgnoreCase(Common.CAST)) {
                                                tabList.add(getString(R.string.TXT_Characters));
                                                if(isFirstLoad){
                                                    getProgrammeCast();
                                                }
                                            }
                                        }
									}
                        		
                        		// Later loads fetch just the current tab through loadTabs; the
                        		// first load has already started every fetch above, so it only
                        		// clears the flag.
                        		if(!isFirstLoad){
                        			loadTabs();
        						}else{
        							isFirstLoad = false;
        						}
                        		// Rows for non-detail tabs are built when their fetch returns;
                        		// only the detail tab can be built now.
                        		if(item_type.get(curtab).equals(Common.DETAIL)){
                        			bindInfo();
                                    listAdapter.notifyDataSetChanged();
                        		}
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            }
                        });
                    }
                } catch (Exception ex) {}
            }
        }.start();
    }

    /**
     * Single path for redrawing a tab: clear the rows, add the current tab's rows, then refresh
     * the tab bar with tabList.
     */
    public void bindInfo(){
        Log.e("bindInfo","bindInfo " + item_type.get(curtab));
        removeTabItem();
        addTabItem();
        this.initTabBar(tabList);
    }

    /**
     * Adds rows for the tab type at curtab. Any exception leaves the list without rows, and the
     * list is scrolled back to the top in both cases.
     */
    public void addTabItem(){
        try{
            if(item_type.get(curtab).equals(Common.DETAIL)){
                addProgrammeDetailItem();
            }

            if (item_type.get(curtab).equals(Common.CAST_MAP)) {
                setRelationTabItem();
            }

            if (item_type.get(curtab).equals(Common.PHOTO)) {
                setGalleryItem();
            }

            if (item_type.get(curtab).equals(Common.CAST)) {
                setProgrammeCast();
            }
        }catch (Exception e){

        }
        this.listView.setSelection(0);
    }

    /**
     * Empties the list and hides the relationship overlay, so a previous tab's content never stays
     * under the new one.
     */
    public void removeTabItem(){
        Log.e("removeTabItem","removeTabItem");
        this.rows.clear();
        this.layout_cast_map.setVisibility(View.GONE);
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Detail tab rows: a banner ad marked to refresh, then the programme detail row.
     * Pull-to-refresh stays on.
     */
    public void addProgrammeDetailItem(){
        this.setPTR();
        AdRow adRow = new AdRow(App.me,this.getAdUnit("bn"),this.getAdBundle("bn"),"1",this.event);
        adRow.setNeedRefresh(true);
        this.rows.add(adRow);
        this.rows.add(new ProgrammeMoreDetailRow(this.getFragmentActivity(), this.programmeItem, this.event));
    }

    /**
     * One character row per cast entry, followed by a 60dp spacer row.
     */
    public void setProgrammeCast(){
        this.setPTR();

        for(Map human : this.humanArrayList){
            this.rows.add(new ProgrammeMoreCharRow(this.getFragmentActivity(),human,this.event));
        }
        // Rows are rebuilt in the same order each time, so the stored index points to the same
        // character again. The instanceof check skips the case where that index now holds another
        // row type.
        if(selectedCharPos != -1){
            if(rows.get(selectedCharPos) instanceof ProgrammeMoreCharRow){
                ((ProgrammeMoreCharRow)rows.get(selectedCharPos)).selected = true;
            }
        }
        this.rows.add(new DummyHeightRow(App.me,"",App.dpToPx(60)));
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Groups photos into rows: 3 per row on phones, 6 on tablets in portrait, 8 in landscape. For
     * example, 7 photos on a phone give rows of 3, 3 and 1, followed by a 60dp spacer.
     */
    public void setGalleryItem(){
        int PHOTO_NUM_ROW = 3;
        if (App.isTablet) {
            PHOTO_NUM_ROW = 6;
            if(!App.me.isPortrait()){
                PHOTO_NUM_ROW = 8;
            }
        }
        this.setPTR();
        ArrayList<Map> temp = new ArrayList<Map>();
        for(Map photo:this.programmePhotoArrayList){
            if(temp.size()<PHOTO_NUM_ROW){
                temp.add(photo);
            }
            if(temp.size()>=PHOTO_NUM_ROW){
                this.rows.add(new ProgrammeGalleryRow(this.getFragmentActivity(),temp,this.event));
                temp = new ArrayList<Map>();
            }
        }
        // Adds the last, partly filled group; a total that divides evenly leaves temp empty and
        // adds nothing here.
        if((temp.size()<PHOTO_NUM_ROW )&&(temp.size()!=0)){
            this.rows.add(new ProgrammeGalleryRow(this.getFragmentActivity(),temp,this.event));
        }
        this.rows.add(new DummyHeightRow(App.me,"",App.dpToPx(60)));
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * The relationship tab shows a single zoomable image in the overlay instead of list rows, so
     * pull-to-refresh is turned off.
     */
    public void setRelationTabItem(){
        this.setNoPTR();
        layout_cast_map.setVisibility(View.VISIBLE);
        TouchImageView img = ((TouchImageView)layout_cast_map.findViewById(R.id.img));
        AppImageLoader.loadImg(programmeCastMap, img, App.screenWidth());
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the spinner and requests the cast tab for this programme; the callback stores the
     * content list in humanArrayList.
     */
    void getProgrammeCast(){
        Log.e("getProgrammeCast", "getProgrammeCast start" + item_type.get(curtab));
        try{
            if(swipeLayout != null){
                swipeLayout.setRefreshing(true);
            }
            HashMap<String,String> params = App.me.serverParams();
            stm.startTask(ServerLink.GET_PROGRAMME_TAB + "tab_bonus_cast/item_id/" + targetId, params, new TVBServerTaskListener() {
                @Override
                public void onStart() {

                }
                @Override
                public void onSuccess(final String result) {
                    Log.e("getProgrammeCast","getProgrammeCast result" + item_type.get(curtab));
                    new Thread() {
                        public void run() {
                            try {
                                Log.e("getProgrammeCast","getProgrammeCast thread " + item_type.get(curtab));
                                ArrayList<Map> contents = (ArrayList<Map>) json.get("content");
                                humanArrayList = contents;
                                if (getFragmentActivity() != null) {
                                    getFragmentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        try{
        									Log.e("getProgrammeCast","getProgrammeCast " + item_type.get(curtab));
        									// The response redraws only if the user is still on
        									// the character tab; otherwise the data waits until
        									// the tab is chosen.
        									if (item_type.get(curtab).equals(Common.CAST)) {
        										bindInfo();
        									}
        									// The spinner is stopped on every outcome: success,
        									// exception or request error.
        									if(swipeLayout != null){
                                                swipeLayout.setRefreshing(false);
                                            }
        		                        }catch(Exception ex){
        		                        	if(swipeLayout != null){
                                                swipeLayout.setRefreshing(false);
                                            }
        		                        }
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                            	if(swipeLayout != null){
                                    swipeLayout.setRefreshing(false);
                                }
                            }
                        }
                    }.start();
                }
                @Override
                public void onError(String result, String code, String msg) {
                	if(swipeLayout != null){
                        swipeLayout.setRefreshing(false);
                    }
                }
            });
        }catch (Exception e){}
    }


    /**
     * Requests the relationship chart and keeps the full-size URL of the first image of the first
     * content item. A missing or empty list leaves the previous URL in place.
     */
    void getProgrammeCastMap(){
        try{
            if(swipeLayout != null){
                swipeLayout.setRefreshing(true);
            }
            HashMap<String,String> params = App.me.serverParams();
            stm.startTask(ServerLink.GET_PROGRAMME_CASTMAP + targetId, params, new TVBServerTaskListener() {
                @Override
                public void onStart() {

                }
                @Override
                public void onSuccess(final String result) {
                    try {
                        ArrayList<Map> contents = (ArrayList<Map>) json.get("content");
                        if (contents != null && contents.size() > 0) {
                            Map urls = (Map) ((ArrayList<Map>) contents.get(0).get("images")).get(0).get("urls");
                            programmeCastMap = (String) urls.get("ori");
                        }
                        if (getFragmentActivity() != null) {
                            getFragmentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Redraws only while the relationship tab is current, and
                                        // the spinner is stopped on every path.
                                        if (item_type.get(curtab).equals(Common.CAST_MAP)) {
                                            bindInfo();
                                        }
                                        if(swipeLayout != null){
                                            swipeLayout.setRefreshing(false);
                                        }
                                    } catch (Exception ex) {
                                        if(swipeLayout != null){
                                            swipeLayout.setRefreshing(false);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        if(swipeLayout != null){
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }
                @Override
                public void onError(String result, String code, String msg) {
                    if(swipeLayout != null){
                        swipeLayout.setRefreshing(false);
                    }
                }
            });
        }catch (Exception e){}
    }

    /**
     * Requests the programme's photos and keeps the URL maps of "stage_photo" containers only, in
     * response order.
     */
    public void getProgrammePhoto(){
        try{
            if(swipeLayout != null){
                swipeLayout.setRefreshing(true);
            }
            HashMap<String,String> params = App.me.serverParams();
            stm.startTask(ServerLink.GET_PROGRAMME_PHOTO + targetId, params, new TVBServerTaskListener() {
                @Override
                public void onStart() {

                }
                @Override
                public void onSuccess(final String result) {
                    new Thread() {
                        public void run() {
                            try {
                                ArrayList<Map> contents = (ArrayList<Map>)json.get("content");
                                // The list is cleared before refilling, so a repeated fetch
                                // replaces photos instead of adding them.
                                programmePhotoArrayList.clear();
                                if(contents != null && contents.size()>0){
                                    for(Map content : contents){
                                        //stage_photo
                                        if(content.containsKey("resource_container_type") && content.get("resource_container_type").toString().equalsIgnoreCase("stage_photo")){
                                            ArrayList<Map> images = (ArrayList<Map>)content.get("images");
                                            for(Map image : images){
                                                Map urls = (Map)image.get("urls");
                                                try{
                                                    // Stores the image id as an integer string in its
                                                    // URL map, so the gallery click can report it; an
                                                    // image without a numeric id is kept without one.
                                                    urls.put("id",""+ ((Double)image.get("id")).intValue());
                                                }catch(Exception ex){}
                                                // Keeps at most 30 photos; once full, each remaining
                                                // container stops at its first image.
                                                if(programmePhotoArrayList.size()<30){
                                                    programmePhotoArrayList.add(urls);
                                                }else{
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (getFragmentActivity() != null) {
                                    getFragmentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                // Redraws only while the snapshot tab is current;
                                                // the spinner is stopped whether or not the redraw
                                                // succeeds.
                                                if (item_type.get(curtab).equals(Common.PHOTO)) {
                                                    bindInfo();
                                                }
                                                if(swipeLayout != null){
                                                    swipeLayout.setRefreshing(false);
                                                }
                                            }catch(Exception ex){
                                                if(swipeLayout != null){
                                                    swipeLayout.setRefreshing(false);
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                if(swipeLayout != null){
                                    swipeLayout.setRefreshing(false);
                                }
                            }
                        }
                    }.start();
                }
                @Override
                public void onError(String result, String code, String msg) {
                    if(swipeLayout != null){
                        swipeLayout.setRefreshing(false);
                    }
                }
            });
        }catch (Exception e){}
    }
}
