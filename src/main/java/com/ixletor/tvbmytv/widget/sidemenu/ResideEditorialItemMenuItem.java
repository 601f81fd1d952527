/*
 * A side-menu item that shows up to two entries of a programme history list as poster cards, each
 * opening the programme detail screen when tapped. The list constructor copies the entries, then
 * initViews inflates a phone or tablet layout into this item and calls fill. fill sizes both cards
 * to a fixed poster ratio, binds the first two entries through fillItem and hides any card without
 * an entry. The other constructors do only what the superclass constructor does, and the icon,
 * title and selection setters do nothing here.
 */
package com.ixletor.tvbmytv.widget.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.vod.R;

import java.util.ArrayList;

public class ResideEditorialItemMenuItem extends ResideMenuItem {
    
	View rootView;
    /**
     * Card width in pixels from 150 dp; the card heights in fill are derived from it.
     */
    final int width =
            App.isTablet?App.dpToPx(150):App.dpToPx(150);
	public ResideEditorialItemMenuItem(Context context) {
        super(context);
    }

    public ResideEditorialItemMenuItem(Context context, int icon, int title) {
        super(context);
    }

    public ResideEditorialItemMenuItem(Context context, int icon, String title) {
        super(context);
    }

    public ResideEditorialItemMenuItem(Context context, ArrayList<ProgrammeItem> history) {
        super(context);
        // Field initializers run after super returns and before this line, so history is already
        // an empty list; addAll copies the entries, so later changes to the caller's list do not
        // reach this item.
        this.history.addAll(history);
        initViews(context);
    }
    public ArrayList<ProgrammeItem> history = new ArrayList<ProgrammeItem>();

    /**
     * Replaces the reference without copying or redrawing; call fill again for the cards to
     * change. The click handlers read the field when tapped, so they follow the new list at once.
     */
    public void setHistory(ArrayList<ProgrammeItem> history){
        this.history = history;
    }

    @Override
    public void setIcon(int icon) {

    }

    @Override
    public void setTitle(int title) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public ImageView getImageView() {
        return null;
    }
    public void fill(){
        // A null list hides both cards and skips all sizing and binding.
        if(history == null) {
            rootView.findViewById(R.id.layout_editorial1).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.layout_editorial2).setVisibility(View.INVISIBLE);
            return;
        }
            if(history.size() > 0 ) {
                rootView.findViewById(R.id.layout_editorial1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layout_editorial2).setVisibility(View.VISIBLE);
                // Cards are 8 dp narrower than width and 640/440 as tall, so a width of 300 px
                // gives a height of (int)(300*640/440) = 436 px.
                rootView.findViewById(R.id.layout_editorial1).getLayoutParams().width = width - App.dpToPx(8);
                rootView.findViewById(R.id.layout_editorial1).getLayoutParams().height = (int)(width * 640f / 440f);
                rootView.findViewById(R.id.layout_editorial2).getLayoutParams().width = width - App.dpToPx(8);
                rootView.findViewById(R.id.layout_editorial2).getLayoutParams().height = (int)(width * 640f / 440f);
                // The item's own height is changed only when it already has layout params, which
                // is the case once it has a parent.
                if (rootView.getLayoutParams() != null) {
                    rootView.getLayoutParams().height = (int) (width * 640f / 440f);
                }

                fillItem(rootView.findViewById(R.id.layout_editorial1), history.get(0));
                rootView.findViewById(R.id.layout_editorial1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(rootView.getContext(), ProgrammeDetailActivity.class);
                        // History is read again at tap time, not at the time fill ran.
                        if (history != null && history.size() > 0) {
                            // The id is turned into text and cut at the first dot, so a value that
                            // prints as "1234.0" becomes "1234" before it is passed as targetId.
                            String id = history.get(0).getProgrammeId() + "";
                            if (id.contains(".")) {
                                id = id.split("\\.")[0];
                            }
                            intent.putExtra("targetId", id);
                            // Tracking is fired and the path set before the detail screen starts.
                            TrackingManager.startTrackButton(App.curAct, "prog", "side", "", id);
                            StateManager.setPath("home");
                            rootView.getContext().startActivity(intent);
                        }
                    }
                });
            } else {
                // Only the first card is hidden here; the size check below also hides the second
                // card when the list is empty.
                rootView.findViewById(R.id.layout_editorial1).setVisibility(View.INVISIBLE);
            }
            if(history.size() > 1) {
                    fillItem(rootView.findViewById(R.id.layout_editorial2), history.get(1));
                rootView.findViewById(R.id.layout_editorial2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(rootView.getContext(), ProgrammeDetailActivity.class);
                        // Same id handling as the first card, applied to entry 1.
                        String id = history.get(1).getProgrammeId() + "";
                        if (id.contains(".")) {
                            id = id.split("\\.")[0];
                        }
                        intent.putExtra("targetId", id);
                        TrackingManager.startTrackButton(App.curAct, "prog", "side", "", id);
                        StateManager.setPath("home");
                        rootView.getContext().startActivity(intent);
                    }
                });
            }else
                rootView.findViewById(R.id.layout_editorial2).setVisibility(View.INVISIBLE);


    }
    /**
     * The rootView parameter shadows the field, so every lookup stays inside the given card.
     */
    void fillItem(View rootView, ProgrammeItem item){
        ImageView img_banner = (ImageView) rootView.findViewById(R.id.img_banner);
        try{
            // An empty URL, or any exception such as a null URL or a loader failure, falls back to
            // the default poster.
            if(!item.getImageUrl("ori").equalsIgnoreCase(""))
                AppImageLoader.loadImg(item.getImageUrl("ori"), img_banner);
            else
                img_banner.setImageResource(R.drawable.as_default_poster);
        }catch(Exception ex){
            img_banner.setImageResource(R.drawable.as_default_poster);
        }
        TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
        txt_title.setText(item.getTitle());

        TextView txt_desc = (TextView) rootView.findViewById(R.id.txt_desc);
        // A programme not yet possessed gets green "coming soon" text; otherwise only the colour
        // turns grey and the layout's own text is kept.
        if(!item.isPossess()){
            txt_desc.setTextColor(App.me.getResources().getColor(R.color.green));
            txt_desc.setText(App.me.getString(R.string.TXT_Coming_Soon));
        }else{
            txt_desc.setTextColor(App.me.getResources().getColor(R.color.grey));
        }

        TextView view = (TextView) rootView.findViewById(R.id.txt_num_view);
    }
    @Override
    public void initViews(Context context) {

        // Inflating with this as the root attaches the layout and returns this item itself, so
        // rootView refers to this view and fill finds the card ids among its children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView =  null;
        if(App.isTablet)
            rootView =  inflater.inflate(R.layout.resideeditorialmenu_tablet, this);
        else
            rootView =  inflater.inflate(R.layout.resideeditorialmenu, this);
    	
        // fill runs only after the layout exists, because it looks up the card views.
        fill();

    }

}
