/*
 * Wires a search bar inside root: a text field, a clear icon shown only while there is text, and a
 * close button, with user actions reported to a Callback. Typed changes update query and send the
 * new text in a Bundle under "target". Text set through setText is kept from being reported by the
 * isFreezed flag. release drops the callback, and every callback use is null-checked, so events
 * after release are ignored.
 */
package com.ixletor.tvbmytv.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.vod.R;

public class SearchManager{

	public EditText et_input;
	public ImageView img_close;
	public View btn_close;
	/**
	 * Holds the last text reported to the callback; it starts empty, so the first typed character
	 * counts as a change.
	 */
	public String query="";
	/**
	 * Set by setText so that the next change differing from query is swallowed; that change clears
	 * the flag without updating query.
	 */
	boolean isFreezed;
	Callback callback;
	public SearchManager(LinearLayout root,Callback _callback){
		
		callback = _callback;
		
		et_input = (EditText)root.findViewById(R.id.et_input);
		btn_close =  root.findViewById(R.id.btn_close);
		img_close = (ImageView)root.findViewById(R.id.img_close);
		img_close.setVisibility(View.GONE);
		et_input.setHint(root.getResources().getString(R.string.TXT_Search_Program));
		et_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String newValue = s.toString();
				if(s.length() == 0){
					img_close.setVisibility(View.GONE);
				}else{
					img_close.setVisibility(View.VISIBLE);
				}
				
				// For example, with query "a", setText("abc") arrives here with isFreezed set, so
				// nothing is reported and query stays "a"; typing "abcd" afterwards sets query and
				// calls afterTextChanged.
				if(!query.equals(newValue)){
					if(isFreezed){
						isFreezed = false;
					}else{
						query = s.toString();
						Bundle bundle = new Bundle();
						bundle.putString("target",query);
						if(callback!=null)
							callback.afterTextChanged(bundle);
					}
				}
			}
		});
		
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean isProcess = false;
                // Only the search action is consumed; returning false for other actions lets the
                // field handle them normally.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                	if(callback!=null)
                		callback.onSearch();
                	isProcess = true;
                }
                return isProcess;
            }
        });
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null)
					callback.close();
			}
		});
		img_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing runs the text watcher first, so a non-empty query is reported as empty
				// before clear() is called.
				et_input.setText("");
				
				if(callback!=null)
					callback.clear();
			}
		});
	}
	
	public void setText(String keyword){
		// Equal text is left alone, so no freeze is set for it.
		if(!et_input.getText().toString().equals(keyword)){
			isFreezed = true;
			et_input.setText(keyword);
		}
	}

    public void release() {
        callback = null;
    }

    public interface Callback {
		void onSearch();
		
		void close();
		
		void clear();
		
		void afterTextChanged(Bundle bundle);
	}
		
}
