/*
 * Holds a special programme's path with its start and end dates as strings.
 */
package com.ixletor.tvbmytv.model;

public class Ad_SpecialProgramme {
        public String prog_path;
        public String start_date;
        public String end_date;

}
