/*
 * Shows a titled group of area-code rows built from a map, and updates the group in place on
 * Refresh. The map's "title" entry fills the heading. Its "areas" entry is a list of maps, and
 * each non-empty map gives one row from its first key (title) and value (area). Refresh reuses
 * existing UIAreaCodeItem rows in order, removes rows left without data and appends new rows for
 * any remaining maps.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class UIAreaCodeWord extends IxtetecRelativeLayout {
	private LinearLayout mViewItems;
	private TextView mViewWord;
	
	private ArrayList<UIAreaCodeItem> mUIItems = new ArrayList<>();
	
	private Map<String, Object> mAreaCodes;
	
	public UIAreaCodeWord(FragmentActivity context, IxtetecFragment owner,
			Map<String, Object> areaCodes) {
		super(context, owner);
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_areacode_word, null);
        addView(mView); 
        
        mAreaCodes = areaCodes;
		
		findView();
		init();
	}
	
	private void findView() {
		mViewItems = (LinearLayout)mView.findViewById(R.id.areacode_word_root);
		mViewWord = (TextView)mView.findViewById(R.id.areacode_word_title);
	}
	
	private void init() {
		Refresh(mAreaCodes);
	}
	
	public void Refresh(Map<String, Object> areaCodes) {
		mAreaCodes = areaCodes;
		
		mViewWord.setText(areaCodes.containsKey("title") ? (String)mAreaCodes.get("title") : "");
		ArrayList<Map<String, String>> areaArr = new ArrayList<Map<String,String>>();
		// A missing "areas" key leaves the list empty, so every existing row is removed.
		if (mAreaCodes.containsKey("areas"))
			areaArr = (ArrayList<Map<String, String>>)mAreaCodes.get("areas");
		
		// Reuse existing item views first, then drop the surplus and add new ones
		int areaArrSize = 0;
		Iterator<Map<String, String>> it = areaArr.iterator(); 
		for (UIAreaCodeItem item : mUIItems) {
			boolean hasData = false;
			// Each existing row takes the next non-empty map; empty maps are skipped without using
			// up a row.
			while (it.hasNext()) {  
			    Map<String, String> areaCode = it.next();  
			    if (areaCode.isEmpty())
			    	continue;
			    hasData = true;
			    ++areaArrSize;
			    // Only the first entry of each map is used, and any further entries are ignored.
			    Map.Entry<String, String> entry = areaCode.entrySet().iterator().next();
			    String title = entry.getKey();
			    String area = entry.getValue();
			    
			    item.refresh(title, area);
			    
			    break;
			}
			// Once the data runs out, every remaining row is detached and destroyed. These are
			// always the trailing rows, which the next loop trims from mUIItems.
			if (!hasData) {
				mViewItems.removeView(item);
				item.onDestroy();
			}
		}
		while (areaArrSize < mUIItems.size()) {
			mUIItems.remove(mUIItems.size() - 1);
		}
		// Maps still left after every existing row has been reused become new rows appended at the
		// end.
		while(it.hasNext()) {
			Map<String, String> areaCode = it.next();  
		    if (areaCode.isEmpty())
		    	continue;
		    ++areaArrSize;
		    Map.Entry<String, String> entry = areaCode.entrySet().iterator().next();
		    String title = entry.getKey();
		    String area = entry.getValue();
		   
		    UIAreaCodeItem item = new UIAreaCodeItem(mContext, mOwner, title, area);
		    mViewItems.addView(item);
		    mUIItems.add(item);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
