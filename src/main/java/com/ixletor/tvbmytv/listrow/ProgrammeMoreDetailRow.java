/*
 * Renders the detail block of a programme in a list: title, up to three cast names, year,
 * categories, description and producer, writer and supervisor names, read mostly from the nested
 * box_sets map of a ProgrammeItem. getView inflates the layout only when no recycled view is
 * passed and stores a ViewHolder of child views as the view's tag. It then always calls fill,
 * which relies on that tag being set. Most groups of fields are read inside their own try block,
 * so a missing or malformed key leaves that group's text untouched while later groups still run.
 * The joining helpers turn Cast lists into " , "-separated strings.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.model.Cast;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeMoreDetailRow implements ListRow, ListRow.ListRowContext {
    /**
     * Programme whose box_sets map and people lists supply every text that fill sets.
     */
    public ProgrammeItem target;
    ListEvent event;

    /**
     * The context parameter is not stored; only the programme and the listener are kept.
     */
    public ProgrammeMoreDetailRow(Context ctx, ProgrammeItem target, ListEvent event) {
        this.target = target;
        this.event = event;
    }

    @Override
    public String getViewTypeName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View v) {

        if (v == null) {
            // A new view is made only when the list has none to reuse; the holder set as its tag
            // is what fill reads back.
            v = LayoutInflater.from(context).inflate(R.layout.list_programme_detail, null);

            ViewHolder holder = initHolder(v);

            v.setTag(holder);
        }
        fill(v);
        return v;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    /**
     * Looks up each child view once per inflated view, so later fills of a recycled view need no
     * findViewById calls.
     */
    ViewHolder initHolder(View v) {
        ViewHolder holder = new ViewHolder();

        holder.text_title = (TextView) v.findViewById(R.id.text_title);
        holder.text_char = (TextView) v.findViewById(R.id.text_char);
        holder.text_year = (TextView) v.findViewById(R.id.text_year);
        holder.text_cat = (TextView) v.findViewById(R.id.text_cat);
        holder.text_region = (TextView) v.findViewById(R.id.text_region);
        holder.text_desc = (TextView) v.findViewById(R.id.text_desc);
        holder.text_director1 = (TextView) v.findViewById(R.id.text_director1);
        holder.text_director2 = (TextView) v.findViewById(R.id.text_director2);
        holder.text_director3 = (TextView) v.findViewById(R.id.text_director3);
        holder.layout_location = v.findViewById(R.id.layout_location);
        holder.layout_director1 = v.findViewById(R.id.layout_director1);
        holder.layout_director2 = v.findViewById(R.id.layout_director2);
        holder.layout_director3 = v.findViewById(R.id.layout_director3);

        return holder;
    }

    /**
     * The texts are cleared when box_sets is null, so a recycled view does not keep the texts of
     * the row it last showed.
     */
    public void fill(View v) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        Map map = this.target.box_sets;
        if (map != null) {
            String  castStr   = "";

            try {
                holder.text_title.setText(Common.getTitleMap(map));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Each cast entry's first artiste supplies an artiste_infos list, and the entry at
                // the index Common.getLangArray returns gives the name. With four named members A,
                // B, C and D, castStr grows to "A,B,C," and the trailing comma is trimmed to
                // "A,B,C"; count reaches 4, but the fourth name is not appended.
                ArrayList<Map> abc = (ArrayList<Map>) map.get("casts");
                int count = 0;
                for( Map cast: abc)
                {
                    ArrayList<Map> art_infos = (ArrayList<Map>) ((ArrayList<Map>) cast.get("artistes")).get(0).get("artiste_infos");
                    if (art_infos != null) {
                        int index = Common.getLangArray(art_infos);
                        if (art_infos.get(index).get("name")  != null) {
                            count++;
                            // only the first three named cast members are shown
                            if (count <= 3) {
                                castStr += art_infos.get(index).get("name").toString()+",";
                            }
                        }
                    }
                }
                // When no cast member has a name, text_char is left as it was rather than cleared.
                if(castStr.length() >0){
                    castStr= castStr.substring(0, castStr.length() - 1);
                    holder.text_char.setText(castStr);
                }
                Log.e("", "castStr" + castStr);


            } catch (Exception e) {

            }
            try {
                holder.text_year.setText(this.target.getYearDesc());

            } catch (Exception e) {
                e.printStackTrace();
            } try {
                // Category names are joined with plain commas, so natures named X and Y give
                // "X,Y"; a null list or a null name throws and leaves text_cat unchanged.
                ArrayList<Map> dramaNature = (ArrayList<Map>) map.get("drama_natures");
                String typeString = "";
                for(Map type: dramaNature) {
                    typeString+= type.get("name").toString()+",";

                }
                if(typeString.length() >0) {
                    typeString= typeString.substring(0, typeString.length() - 1);
                    holder.text_cat.setText(typeString);
                }
            } catch (Exception e) {

            }

            // For box-set data the location row is always hidden and the region text cleared.
            holder.layout_location.setVisibility(View.GONE);
            holder.text_region.setText("");

            // These calls sit outside any try block, so the producer, writer and supervisor lists
            // must be non-null or fill throws.
            holder.text_director1.setText(getProducerList(this.target));
            holder.text_director2.setText(getWriterList(this.target));
            holder.text_director3.setText(getSupervisorList(this.target));

            // All three director rows are hidden whatever texts were just set on them.
            holder.layout_director1.setVisibility(View.GONE);
            holder.layout_director2.setVisibility(View.GONE);
            holder.layout_director3.setVisibility(View.GONE);

            ArrayList<Map> arr_box_set_infos =  (ArrayList<Map>)map.get("box_set_infos");
            // The language index picks the preferred entry of box_set_infos; its "write" text is
            // shown when non-empty.
            int index = Common.getLangArray(arr_box_set_infos);
            if (arr_box_set_infos != null )
            try {
                // A null "write" on the preferred entry throws here, which skips the fallback loop
                // as well.
                if (arr_box_set_infos.get(index).get("write").toString().length() > 0) {
                    holder.text_desc.setText(arr_box_set_infos.get(index).get("write").toString());
                }
                else
                {
                    // fall back to the first language entry that has a description
                    for(Map tmp :arr_box_set_infos){
                        if(tmp.get("write")!=null && tmp.get("write").toString().length()>0){
                            holder.text_desc.setText(tmp.get("write").toString());

                            break;
                        }
                    }
                }

            } catch (Exception e) {

            }

        } else {
            holder.text_title.setText("");
            holder.text_char.setText("");
            holder.text_year.setText("");
            holder.text_cat.setText("");
            holder.text_desc.setText("");
        }
    }

    /**
     * Joins the human field of each main cast member with " , ", so members A and B give "A , B";
     * an empty list gives "".
     */
    String getCastList(ProgrammeItem target) {
        String final_string = "";
        for (Cast cast : target.main_cast) {
            if (target.main_cast.indexOf(cast) == 0) {
                final_string = "" + cast.human;
            } else {
                final_string = final_string + " , " + cast.human;
            }
        }
        return final_string;
    }

    /**
     * Same joining as getCastList, over the writer list.
     */
    String getWriterList(ProgrammeItem target) {
        String final_string = "";
        for (Cast cast : target.writer) {
            if (target.writer.indexOf(cast) == 0) {
                final_string = "" + cast.human;
            } else {
                final_string = final_string + " , " + cast.human;
            }
        }
        return final_string;
    }

    /**
     * Same joining as getCastList, over the supervisor list.
     */
    String getSupervisorList(ProgrammeItem target) {
        String final_string = "";
        for (Cast cast : target.supervisor) {
            if (target.supervisor.indexOf(cast) == 0) {
                final_string = "" + cast.human;
            } else {
                final_string = final_string + " , " + cast.human;
            }
        }
        return final_string;
    }

    /**
     * Same joining as getCastList, over the producer list.
     */
    String getProducerList(ProgrammeItem target) {
        String final_string = "";
        for (Cast cast : target.producer) {
            if (target.producer.indexOf(cast) == 0) {
                final_string = "" + cast.human;
            } else {
                final_string = final_string + " , " + cast.human;
            }
        }
        return final_string;
    }

    /**
     * Same joining over the plain strings in types.
     */
    String getTypeList(ProgrammeItem target) {
        String final_string = "";
        for (String type : target.types) {
            if (target.types.indexOf(type) == 0) {
                final_string = "" + type;
            } else {
                final_string = final_string + " , " + type;
            }
        }
        return final_string;
    }

    /**
     * Child views found once in initHolder and reused by fill on every bind.
     */
    static class ViewHolder {
        LinearLayout container;

        TextView text_title;
        TextView text_char;
        TextView text_year;
        TextView text_cat;
        TextView text_region;
        TextView text_desc;
        TextView text_director1;
        TextView text_director2;
        TextView text_director3;

        View layout_location;
        View layout_director1;
        View layout_director2;
        View layout_director3;
    }
}
