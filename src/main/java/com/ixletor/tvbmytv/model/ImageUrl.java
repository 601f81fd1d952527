/*
 * Holds image URLs: ori plus two variants whose serialized keys "128" and "200" are mapped by Gson
 * annotations.
 */
package com.ixletor.tvbmytv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class 	ImageUrl implements Serializable {
		public  String ori;
		@SerializedName("128")
		public  String  _128;
		@SerializedName("200")
		public  String  _200;
}
