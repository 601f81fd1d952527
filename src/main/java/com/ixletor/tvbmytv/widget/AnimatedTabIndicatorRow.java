/*
 * Draws a thin coloured bar under a row of tabs, then slides and stretches it to sit under the
 * chosen tab's text. The constructors measure or receive per-tab widths, and init builds a
 * 2dp-high RelativeLayout strip holding the bar and appends it to the given root. animateTo reads
 * the stored tab list to work out the bar's offset and scale. curPos and curScale carry the last
 * target between calls, so each animation starts where the previous one ended; init must run
 * before animateTo.
 */
package com.ixletor.tvbmytv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.TabString;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class AnimatedTabIndicatorRow implements ListRow, ListRow.ListRowContext {
    View rootView;
    ArrayList<TabString> stringArrayList;
    View indicatorView; //橫線底bar
    boolean isAverageWidth = true; //是否平均排列
    /**
     * Read from App.me when the object is built, so the application instance must already exist;
     * init can replace it.
     */
    int selectedColor = App.me.getResources().getColor(R.color.green);
    int fontSize;
    /**
     * Last translationX and scaleX targets set by animateTo, used as the start values of the next
     * animation.
     */
    float curPos = 0;
    float curScale = 1;
    TextView tempTextView;

    public AnimatedTabIndicatorRow() {
    }

     /**
      * Base indicator width in pixels when the caller passes TabString objects directly.
      */
     static int TABWIDTH = 200;

    public AnimatedTabIndicatorRow(Context context,LinearLayout root, ArrayList<TabString> stringArrayList) {
        init(context,root,stringArrayList,TABWIDTH);
    }
    public AnimatedTabIndicatorRow(Context context,LinearLayout root, ArrayList<String> stringArrayList,int numPos, int fontSize){
        this(context,root,stringArrayList,numPos,fontSize,TABWIDTH);
    }
    /**
     * Turns plain labels into TabString entries. A label's width is its measured text plus 16dp.
     * If that fits an equal share of MAX_WIDTH (integer division), the slot is the share;
     * otherwise the slot is text width plus another 16dp. At density 1 with MAX_WIDTH 200 and four
     * labels the share is 50: a 30px label gives 46 and slot 50, and a 60px label gives 76 and
     * slot 92.
     */
    public AnimatedTabIndicatorRow(Context context,LinearLayout root, ArrayList<String> stringArrayList,int numPos, int fontSize ,int MAX_WIDTH) {
        if(root!=null)
            root.removeAllViews();
        ArrayList<TabString> temp = new ArrayList<TabString>();
        Rect bounds = new Rect();
        tempTextView = new TextView(context);
        for(String label: stringArrayList){
            tempTextView.setText(stringArrayList.get(stringArrayList.indexOf(label)));
            // Measured with the temporary TextView's default paint.
            tempTextView.getPaint().getTextBounds(tempTextView.getText().toString(),0,tempTextView.getText().length(), bounds);
            float textWidth = bounds.width() + App.dpToPx(16);
            if(textWidth  >= MAX_WIDTH / stringArrayList.size()){
                TabString tabString = new TabString(label,textWidth,textWidth + App.dpToPx(16),stringArrayList.size());
                temp.add(tabString);
            }else{
                TabString tabString = new TabString(label,textWidth,MAX_WIDTH / stringArrayList.size(),stringArrayList.size());
                temp.add(tabString);
            }
        }
        init(context, root, temp,MAX_WIDTH);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void init(Context context, LinearLayout root, ArrayList<TabString> stringArrayList ,int tapWidth) {
        init(context, root, stringArrayList,tapWidth,selectedColor);
    }

    public void init(Context context, LinearLayout root, ArrayList<TabString> stringArrayList ,int tapWidth,int selectedColor) {
        setSelectedColor(selectedColor);

        // The bar is reused across calls and first detached from any earlier strip, because a View
        // that still has a parent cannot be added to another.
        if (indicatorView == null) {
            indicatorView = new View(context);
        } else if (indicatorView.getParent() != null) {
            ((ViewGroup) indicatorView.getParent()).removeView(indicatorView);
        }
        indicatorView.setBackgroundColor(selectedColor);
        indicatorView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, App.dpToPx(2)));
        // Base width equals tapWidth; animateTo scales relative to this width, so the scaled bar
        // matches the text width.
        indicatorView.getLayoutParams().width = tapWidth;

        if(root!=null){
            rootView = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, App.dpToPx(2));
            rootView.setLayoutParams(params);
            ((RelativeLayout) rootView).addView(indicatorView);

        }else{
            rootView = new RelativeLayout(context);
            // Without a root, the strip gets AbsListView layout params, the type list views
            // require for their children.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, App.dpToPx(2));
            rootView.setLayoutParams(params);
            ((RelativeLayout) rootView).addView(indicatorView);
        }


        this.stringArrayList = stringArrayList;
        this.fontSize=fontSize;

        // After a new layout, the next animation starts from the left edge.
        curPos = 0;
        if(root!=null)
            root.addView(rootView);

    }
    public void update(ArrayList<TabString> stringArrayList){
        this.stringArrayList = stringArrayList;
    }

    /**
     * Sums the slot lengths of all tabs before pos to find where the selected slot begins, then
     * centres the text width inside it. With slots of 50 and 50 and a 30px label at pos 2, the
     * left edge goes to 100 + (50 - 30) / 2 = 110. pos must be a valid index into the list set by
     * init or update.
     */
    public void animateTo(int pos) {
        int areaLength = 0;
        int totalWidth = stringArrayList.size();
        for(int fPos = pos-1;fPos >= 0 ;fPos -- ){
            areaLength += stringArrayList.get(fPos).getAreaLength();
        }
        TabString tapStr = stringArrayList.get(pos);
        //個背景block 有幾長
        float tabSize = stringArrayList.get(pos).getAreaLength();
        // scale the indicator to the selected tab's text width
        indicatorView.setPivotX(0);
        float textWidth = stringArrayList.get(pos).textLength;
        for(int i = 0 ; i < stringArrayList.size() ; i++){
        }

        float newPos = areaLength + ((tabSize - textWidth) / 2f);
        // Pivot is 0, so scaling stretches rightward from the translated left edge; 40px text
        // on a 200px base gives scale 0.2.
        float newScale = textWidth / (float) indicatorView.getLayoutParams().width;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(indicatorView, "translationX", curPos, newPos),
                ObjectAnimator.ofFloat(indicatorView, "scaleX", curScale, newScale)
        );
        // The overshoot makes the bar pass its target and settle back within the 200ms run.
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(200).start();

        curPos = newPos;
        curScale = newScale;
    }
    @Override
    public View getView(View convertView) {
        // Both getView overloads return the convertView unchanged; the strip is only attached in
        // init.
        return convertView;
    }

    @Override
    public String getViewTypeName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View convertView) {
        return convertView;
    }


}
