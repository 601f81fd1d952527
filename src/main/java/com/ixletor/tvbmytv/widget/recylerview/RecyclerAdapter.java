/*
 * An adapter backed by an ordered list of RecyclerCell objects, where each cell builds and binds
 * its own view holder. addCell appends the cell and, the first time its view-type name appears,
 * also records it as the template for that type. getItemViewType maps a position to that
 * template's index, and onCreateViewHolder asks the template to create the holder.
 */
package com.ixletor.tvbmytv.widget.recylerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * cells holds one entry per row in display order; cellTypes holds one template per distinct
     * name, and its index is the view type.
     */
    private ArrayList<RecyclerCell> cells = new ArrayList<RecyclerCell>();
	private ArrayList<RecyclerCell> cellTypes = new ArrayList<RecyclerCell>();
	private ArrayList<String> cellTypesStr = new ArrayList<String>();

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// viewType is an index into cellTypes, as produced by getItemViewType.
		RecyclerCell cell = cellTypes.get(viewType);
		return cell.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	RecyclerCell cell = cells.get(position);
    	cell.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
    	return cells.size();
    }
    
    // View type is the index of the first cell registered with the same class name
    @Override
    public int getItemViewType(int position){
    	// For cells A1, B1, A2 of classes A and B, the view types are 0, 1, 0.
    	return cellTypes.indexOf(cells.get(position));
    }
    
    public void addCell(RecyclerCell cell){
    	cells.add(cell);
    	if(!cellTypesStr.contains(cell.getViewTypeName())){
    		cellTypesStr.add(cell.getViewTypeName());
    		cellTypes.add(cell);
    	}
    }
    
    public ArrayList<RecyclerCell> getCells(){
    	return cells;
    }
    
    public void removeCell(RecyclerCell cell){
    	// Compares by identity, not equals, so only that exact instance is removed even though
    	// cells of the same class compare equal; no notify is sent.
    	for(int i = 0; i < cells.size(); i++){
    		if(cells.get(i) == cell){
    			cells.remove(i);
    			return;
    		}
    	}
    }
    
    public void clear(){
    	// Only the rows are cleared; the templates remain, so view-type indexes stay the same
    	// across clears.
    	cells.clear();
    }
}
