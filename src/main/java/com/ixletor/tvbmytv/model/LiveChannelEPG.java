/*
 * Represents one programme-guide entry with timing and rating data. isOnAir scales start_timestamp
 * by 1000 and compares it, along with a caller-supplied end time, against the current millisecond
 * clock. The air-code methods split the comma-separated air_codes string to report rating flags or
 * their icon resources. Because air_codes is an Object, each air-code method returns its empty or
 * false result unless it holds a String.
 */
package com.ixletor.tvbmytv.model;

import com.cydara.vod.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class LiveChannelEPG implements Serializable{
    public String start_timestamp,channel_code,start_datetime,title_zh,episode_title, is_on_air,has_PP;
    public  int alarmIntentRequestCode;
    public Object air_codes;
    public String programme_id;

    /**
     * endTime must be in epoch milliseconds. start_timestamp is read as whole seconds and scaled
     * by 1000, so "1000" means 1,000,000 ms. Both bounds are exclusive, and a null or non-numeric
     * start gives false.
     */
    public boolean isOnAir(long endTime){
        try {
            Calendar c = Calendar.getInstance();

            long now = c.getTimeInMillis();

            long s = Long.parseLong(start_timestamp);

            s = 1000*s;

            if (s < now && now < endTime){
                return true;
            }

        } catch (Exception e) {

        }

        return false;
    }


    /**
     * Icons are added in the order the codes appear, one per matching code, so repeated codes give
     * repeated icons. Codes are not trimmed: "pg, m" yields only the PG icon because " m" matches
     * nothing. With MandPGOnly true, only pg and m produce icons.
     */
    public ArrayList<Integer> getAirCodeIcons(boolean MandPGOnly){
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (air_codes != null) {
            if (air_codes instanceof  String) {
                    try {
                        String[] air_codes_strs = ((String) air_codes).split(",");

                        for (String _air_codes : air_codes_strs) {
                            if (_air_codes.equalsIgnoreCase("pg")) {
                                result.add(R.drawable.ic_aircode_pg);
                            }
                            if (_air_codes.equalsIgnoreCase("m")) {
                                result.add(R.drawable.ic_aircode_m);
                            }
                            if (_air_codes.equalsIgnoreCase("ml")  && !MandPGOnly) {
                                result.add(R.drawable.ic_aircode_bi);
                            }
                            if (_air_codes.equalsIgnoreCase("s")  && !MandPGOnly) {
                                result.add(R.drawable.ic_aircode_s);
                            }
                            if (_air_codes.equalsIgnoreCase("r")  && !MandPGOnly) {
                                result.add(R.drawable.ic_aircode_r);
                            }
                            if (_air_codes.equalsIgnoreCase("hd")  && !MandPGOnly) {
                                result.add(R.drawable.ic_aircode_hd);
                            }
                            if (_air_codes.equalsIgnoreCase("c")  && !MandPGOnly) {
                                result.add(R.drawable.ic_aircode_c);
                            }
                        }
                    } catch (Exception e) {

                    }

            }
        }
        return result;
    }



    /**
     * True when any comma-separated code equals pg, ignoring case; the same untrimmed split as
     * getAirCodeIcons applies.
     */
    public boolean isPG(){
        if (air_codes == null) {
            return false;
        }else{
            if (air_codes instanceof  String) {
                try {
                    String[] air_codes_strs = ((String) air_codes).split(",");

                    for (String s: air_codes_strs) {
                        if (s.equalsIgnoreCase("pg")) {
                            return true;
                        }
                    }

                }catch (Exception e){

                }
            }
        }
        return false;
    }



    /**
     * Same scan as isPG but for the m code, so "pg,M" gives true.
     */
    public boolean isM(){
        if (air_codes == null) {
            return false;
        }else{
            if (air_codes instanceof  String) {
                try {
                    String[] air_codes_strs = ((String) air_codes).split(",");

                    for (String s: air_codes_strs) {
                        if (s.equalsIgnoreCase("m")) {
                            return true;
                        }
                    }

                }catch (Exception e){

                }
            }
        }
        return false;
    }



}
