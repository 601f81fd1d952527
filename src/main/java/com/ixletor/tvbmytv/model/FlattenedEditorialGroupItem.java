/*
 * Serializable search-result programme whose fields arrive flat, with cast names and credits as
 * either a single string or a list of strings. The flag methods read each value and its sys_ copy,
 * and isExpired compares sys_programme_end_time with the current time. getMatchedField uses the
 * first entry of match_fields and the keyword set by setMatchField to build a localized line
 * explaining why the result matched. getYear takes the text before the first dash of
 * first_time_onair.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class FlattenedEditorialGroupItem implements Serializable {


    public String title;
    public String programme_id;
    public String programme_path;

    public Object possess_video;
    public Object gocoin;


    /**
     * A status of "disable" makes isExpired true at once; otherwise the end time, read as
     * yyyy-MM-dd HH:mm:ss text, decides.
     */
    public Object sys_programme_status;
    public Object sys_programme_end_time;

    public Object sys_is_pay;
    public Object sys_gotv_channel;
    public Object sys_gocoin;
    public Object sys_possess_video;

    //credit
    public Object main_cast_human;
    public Object main_cast_credit;
    public Object side_cast_human;

    public String description_short;
    public String first_time_onair;
    public Object is_pay;
    public Object gotv_channel;

    public String poster_200;
    public String poster_128;
    public String poster_ori;

    /**
     * Search keyword used as a substring when scanning cast lists. It must be set through
     * setMatchField before getMatchedField sees list data, because String.contains throws a
     * NullPointerException on a null argument.
     */
    String match_field;
    public void setMatchField(String field_name)
    {
        match_field = field_name;
    }

    /**
     * Names of the fields the keyword matched; only the first entry is used, and an empty list
     * leads to an empty description.
     */
    public ArrayList<String> match_fields = new ArrayList<String>();

    public boolean isExpired()
    {
        // a disabled programme always counts as expired
        if (Common.convertAllTypeToString(sys_programme_status).equalsIgnoreCase("disable"))
        {

            return true;
        }
        else
        {
            // An empty end time means no expiry, so the method returns false.
            String expired = Common.convertAllTypeToString(sys_programme_end_time);
            if (expired!=null && expired.length()>0)
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = simpleDateFormat.parse(expired);
                    // True once the parsed end time is earlier than now. For example, an end time
                    // one second in the past returns true.
                    return  date.getTime() < (Calendar.getInstance().getTimeInMillis());
                }
                catch (ParseException e)
                {
                    // An end time that does not fit the pattern is treated as not expired.
                    e.printStackTrace();
                    return false;

                }

            }
            else
            {

                return false;
            }
        }


    }

    public boolean isGoCoin()
    {
        // True when either gocoin or sys_gocoin converts to "1", ignoring case.
        return  Common.convertAllTypeToString(gocoin).equalsIgnoreCase("1") ||  Common.convertAllTypeToString(sys_gocoin).equalsIgnoreCase("1") ;

    }

    public boolean isGoChannel()
    {
        // Only content that isGOTVPay accepts can count as a channel item; for other content this
        // always returns false.
        return isGOTVPay()?Common.convertAllTypeToString(gotv_channel).equalsIgnoreCase("1") || Common.convertAllTypeToString(sys_gotv_channel).equalsIgnoreCase("1")
                :false;

    }

    /**
     * Passing true for isPoster skips the pay check, so the result then depends only on the two
     * channel flags.
     */
    public boolean isGoChannel(boolean isPoster)
    {
        return ( isPoster || isGOTVPay())?Common.convertAllTypeToString(gotv_channel).equalsIgnoreCase("1") || Common.convertAllTypeToString(sys_gotv_channel).equalsIgnoreCase("1"):false;
    }


    public boolean isPossess()
    {
        // True when either possession flag converts to "1".
        return Common.convertAllTypeToString(possess_video).equalsIgnoreCase("1") || Common.convertAllTypeToString(sys_possess_video).equalsIgnoreCase("1") ;
    }

    public boolean isGOTVPay()
    {
        try
        {

            // At least one pay flag must be present, and each present one must not contain "0".
            // Any exception during conversion yields false.
            return (is_pay!=null || sys_is_pay!=null )&&
                    (is_pay==null  || !Common.convertAllTypeToString(is_pay).contains("0")) &&
                    (sys_is_pay==null || !Common.convertAllTypeToString(sys_is_pay).contains("0")) ;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    public boolean isPay()
    {

        try
        {
            // A looser test than isGOTVPay: a "1" in either copy is enough. For example, is_pay
            // "0" with sys_is_pay "1" makes isPay true but isGOTVPay false.
            return Common.convertAllTypeToString(is_pay).contains("1") || Common.convertAllTypeToString(sys_is_pay).contains("1");
        }
        catch (Exception e)
        {
            return false;
        }

    }

    // builds a display line describing which field the search keyword matched
    public String getMatchedField()
    {
        String returnValue = "";

        if (match_fields.size() == 0)
        {
        }
        else
        {
            String field = match_fields.get(0);
            if (field.equalsIgnoreCase("title"))
            {
                // A title match returns a single space rather than an empty string.
                return " ";
            }
            else if (field.equalsIgnoreCase("main_cast_human"))//also assign Name
            {
                String szName = "";
                String szRole = "";
                int role_position = 0;
                // A single string is used as it is; the list branches below replace it when the
                // value is a list.
                if (main_cast_human instanceof String)
               {
                   szName = (String)main_cast_human;
               }
                if (main_cast_credit instanceof String)
               {
                   szRole = (String)main_cast_credit;
               }

                if (main_cast_human instanceof ArrayList)
               {
                   // Finds the first cast name containing the keyword and remembers its index, so
                   // the credit at the same position can be paired with it.
                   ArrayList<String> humans = (ArrayList<String>) main_cast_human;
                   for (String human : humans) {
                       if (human.contains(match_field))
                       {
                           szName = human;
                           role_position = humans.indexOf(human);
                           break;
                       }
                   }
               }

                if (main_cast_credit instanceof ArrayList)
               {
                   ArrayList<String> humans = (ArrayList<String>) main_cast_credit;
                   // Takes the credit at the matched index, or at index 0 if no name matched. The
                   // credit list must have at least that many entries, or get throws
                   // IndexOutOfBoundsException.
                   szRole = humans.get(role_position);
               }
                // Joins the name, the localized acting text and the role, separated by spaces.
                returnValue = szName +" "+ App.me.getString(R.string.TXT_CHA_Info_Act)+" " +szRole;
            }
            else if (field.equalsIgnoreCase("main_cast_credit"))//also assign Role
            {
                // Mirror of the name branch: the keyword is searched in the credits, and the name
                // is taken from the same index.
                String szName = "";
                String szRole = "";
                int role_position = 0;
                if (main_cast_human instanceof String)
               {
                   szName = (String)main_cast_human;
               }
                if (main_cast_credit instanceof String)
               {
                   szRole = (String)main_cast_credit;
               }

                if (main_cast_credit instanceof ArrayList)
               {
                   ArrayList<String> humans = (ArrayList<String>) main_cast_credit;
                   for (String human : humans) {
                       if (human.contains(match_field))
                       {
                           szRole = human;
                           role_position = humans.indexOf(human);
                           break;
                       }
                   }
               }

                if (main_cast_human instanceof ArrayList)
               {
                   ArrayList<String> humans = (ArrayList<String>) main_cast_human;
                   // Uses the matched credit's index, or index 0 when no credit contains the
                   // keyword; the name list needs an entry at that position.
                   szName = humans.get(role_position);
               }
                returnValue = szName + " " +App.me.getString(R.string.TXT_CHA_Info_Act)+" " +szRole;
            }
            else if (field.equalsIgnoreCase("side_cast_human"))
            {
                {
                    // A single side cast string is returned without checking that it contains the
                    // keyword.
                    if (side_cast_human instanceof String)
               {
                   returnValue = App.me.getString(R.string.TXT_Search_Showing)+": "+ (String)side_cast_human;
                   return returnValue;
               }

                    if (side_cast_human instanceof ArrayList)
               {
                   ArrayList<String> humans = (ArrayList<String>) side_cast_human;
                   // Returns the first side cast name containing the keyword. If none does, the
                   // method ends with an empty string.
                   for (String human : humans) {
                       if (human.contains(match_field))
                       {
                           returnValue = App.me.getString(R.string.TXT_Search_Showing)+": "+ human;
                           return returnValue;
                       }
                   }

               }
                }
            }
            else if (field.equalsIgnoreCase("description") )
            {
                // Both description fields produce the same localized "matched in description"
                // text.
                returnValue=App.me.getString(R.string.TXT_Search_Keyword_Match_Desc);
            }

            else if (field.equalsIgnoreCase("description_short" ))
            {
                returnValue=App.me.getString(R.string.TXT_Search_Keyword_Match_Desc);
            }

        }


        // Reached with "" when there is no match field, the field is not recognised, or no side
        // cast entry matched.
        return returnValue;
    }

    /**
     * Takes the part before the first dash, so a yyyy-MM-dd value yields yyyy. Null or dash-free
     * values give "".
     */
    public String getYear()
    {
        if (first_time_onair == null)
        {
            return "";
        }
        if (first_time_onair.contains("-"))
        {
            return first_time_onair.split("-")[0];
        }
        else
        {
            return "";
        }

    }
}
