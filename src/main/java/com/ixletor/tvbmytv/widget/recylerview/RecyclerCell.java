/*
 * An abstract base for one list row that creates and binds its own holder. It records its runtime
 * class's simple name at construction, and equals and hashCode use only the class and that name,
 * so all instances of one subclass are equal, which lets the adapter group them into one view
 * type.
 */
package com.ixletor.tvbmytv.widget.recylerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class RecyclerCell {
	
	private String clazz;
	 
	public RecyclerCell(){
		// getClass resolves to the concrete subclass even inside this constructor, so a subclass
		// named VideoCell stores "VideoCell".
		clazz = getClass().getSimpleName();
	}

	public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
	
	public String getViewTypeName(){
		return clazz;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact class check means that an instance of a further subclass never equals an
		// instance of its parent class.
		if (o == null || getClass() != o.getClass()) return false;

		RecyclerCell that = (RecyclerCell) o;

		if (clazz != null ? !clazz.equals(that.clazz) : that.clazz != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return clazz != null ? clazz.hashCode() : 0;
	}
}
