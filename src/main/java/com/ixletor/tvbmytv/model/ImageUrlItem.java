/*
 * Wrapper that nests one ImageUrl under the image_url key.
 */
package com.ixletor.tvbmytv.model;

import java.io.Serializable;

public class ImageUrlItem implements Serializable {
        public ImageUrl image_url;
}
