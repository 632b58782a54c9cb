package com.gartavan.adapter.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Shows the cursor's rows with one extra header row before each section that the supplied indexer
 * reports. Adapter positions therefore differ from cursor positions.
 */
public abstract class AlphabetCursorSectionAdapter extends CursorAdapter 
	implements SectionIndexer {
	
	private Context context;
	private String indexColumnName;
	private SortedMap<Integer, String> sections = new TreeMap<Integer, String>();
	private Map<String, Integer> positions;
	private List<String> alphabet = new ArrayList<String>();
	private SectionIndexer indexer;
	
	public AlphabetCursorSectionAdapter(Context context, Cursor cursor, 
			String indexColumnName, SectionIndexer indexer) {
		// Flags 0 turn off auto-requery and the content observer. Sections are built only in this
		// constructor, so a later cursor change keeps the old headers.
		super(context, cursor, 0);
		this.context = context;
		this.indexColumnName = indexColumnName;
		this.indexer = indexer;
		// With a null cursor, there are no sections and getSections returns an empty array.
		if(cursor != null) {
			this.sections = initializeSections(cursor);
		}
	}
	
	protected TreeMap<Integer, String> initializeSections(Cursor cursor) {
		TreeMap<Integer, String> sections = new TreeMap<Integer, String>();
		positions = new HashMap<String, Integer>();
		alphabet = new ArrayList<String>();
		String section;
		
		// If we have defined an indexer
		if(indexer != null && indexer.getSections() != null) {
			Object[] realSectionsArr = indexer.getSections();
			
			for(int i=0; i<realSectionsArr.length; i++) {
				
				// Each section's adapter position is shifted by the number
				// of section rows that precede it
				if(realSectionsArr[i] != null) {
					section = realSectionsArr[i].toString();
				} else {
					section = "";
				}
				
				// Each key is a cursor position plus the number of headers before it. For example,
				// sections at cursor rows 0 and 3 land at adapter rows 0 and 4. A null section
				// becomes "". A repeated name keeps only its last position in positions.
				sections.put(indexer.getPositionForSection(i) + i, section);
				positions.put(section, indexer.getPositionForSection(i) + i);
				alphabet.add(section);
			}
		}
		return sections;
	}
	
	/*
	 * Section rows use view type 0.
	 */
	protected boolean isSection(int position) {
		return getItemViewType(position) == 0;
	}
	
	/*
	 * Map accessor for a previously instantiated map of positions of the section breaks 
	 * within this adapter.
	 */
	public SortedMap<Integer, String> getSectionsMap() {
		return sections;
	}
	
	/*
	 * Inverse-map accessor for a translation between an adapter's cursor's position
	 * and the positions we have within this adapter due to section elements
	 */
	public int getRealItemPosition(int position) {
		// Subtracts every header at or before the position. With headers at 0 and 4, adapter row 5
		// maps to cursor row 3.
		int sectionCount = 0;
		for(int sectionPosition : sections.keySet()) {
			if(position < sectionPosition) {
				break;
			}
			sectionCount++;
		}
		return position - sectionCount;
	}
	
	/*
	 * Inverse-map accessor for a translation between an adapter's real cursor's positions
	 * and the position we have within this adapter due to section elements
	 */
	protected int getRealIndexPosition(int position) {
		// Adds the count of header keys not greater than the given position.
		int sectionCount = 0;
		for(int sectionPosition : sections.keySet()) {
			if(position < sectionPosition) {
				break;
			}
			sectionCount++;
		}
		return position + sectionCount;
	}
	
	public Object getItem(int position) {
		if(isSection(position)) {
			return sections.get(position);
		}
		
		return super.getItem(getRealItemPosition(position));
	}
	
	public long getItemId(int position) {
		if(isSection(position)) {
			// A header's id is its adapter position.
			return position;
		}
		
		return super.getItemId(getRealItemPosition(position));
	}
	
	public int getCount() {
		// Cursor rows plus one row per section
		return super.getCount() + sections.size();
	}
	
	public int getViewTypeCount() {
		return 2;
	}
	
	public int getItemViewType(int position) {
		// Header rows are exactly the keys of sections. Two view types let the list recycle
		// headers and rows separately.
		return getSectionsMap().containsKey(position) ? 0 : 1;
	}
	
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	public boolean isEnabled(int position) {
		return !isSection(position);
	}
	
	public View getView(int itemPosition, View convertView, ViewGroup parent) {
		View v;
		if(isSection(itemPosition)) {
			// A recycled view always comes from a header row, because getViewTypeCount splits the
			// two kinds.
			v = (convertView == null) ? 
					newSeparatorView(context, getItem(itemPosition), parent) : 
					convertView;
			bindSeparatorView(v, context, getItem(itemPosition));
		} else {
            if (!getCursor().moveToPosition(getRealItemPosition(itemPosition))) {
                throw new IllegalStateException("couldn't move cursor to position " + itemPosition);
            }
            v = (convertView == null) ?
                    newView(context, getCursor(), parent) :
                    convertView;
            bindView(v, context, getCursor());
		}
		return v;
	}

	/*
	 * Abstract definition here for the notion of defining how a separator item looks.
	 */
	protected abstract void bindSeparatorView(View v, Context context, Object item);
	protected abstract View newSeparatorView(Context context, Object item,
			ViewGroup parent);
	
	/*
	 * SectionIndexer methods
	 */
	public Object[] getSections() {
		return sections != null ? 
				sections.values().toArray(new String[sections.size()]) : 
				new String[0];
	}


	/*
	 * Translate a section index into the positioning it represents, for example "F" section
	 * would return the position of the first "F" alphabetic record in the adapter. 
	 */
	public int getPositionForSection(int section) {
		if(alphabet.size() > 0) {
			// An index outside the alphabet list throws IndexOutOfBoundsException. An empty
			// alphabet yields 0.
			String firstLetter = alphabet.get(section);
			if(positions != null && positions.containsKey(firstLetter)) {
				return positions.get(firstLetter);
			}
		}
		return 0;
	}

	public int getSectionForPosition(int position) {
		// Always reports the first section
		return 0;
	}
}
