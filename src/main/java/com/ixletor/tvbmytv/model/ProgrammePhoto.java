/*
 * Holds one programme photo's full-size and thumbnail URLs.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class ProgrammePhoto implements Serializable{
        public String thumbnailURL;
        public String photoURL;
}
