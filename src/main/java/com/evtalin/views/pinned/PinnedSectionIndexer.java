package com.evtalin.views.pinned;

import android.widget.SectionIndexer;

/**
 * Maps list positions to sections and back for a list sorted into sections, given each section's
 * title and row count (sections may be empty).
 */
public class PinnedSectionIndexer implements SectionIndexer {

	private String[] sections;
	private int[] positions;
	private int count;

	public PinnedSectionIndexer(String[] sections, int[] counts) {
		this.sections = sections;
		positions = new int[counts.length];
		for (int i = 0; i < counts.length; i++) {
			positions[i] = count;
			count += counts[i];
		}
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * First position of the section (of the next non-empty one for an empty section), or -1 when
	 * the section is out of range or nothing follows it.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= positions.length || positions[section] >= count) {
			return -1;
		}
		return positions[section];
	}

	/**
	 * Section holding the position; positions past the end belong to the last non-empty section.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		for (int i = 0; i < positions.length; i++) {
			if (positions[i] <= position && positions[i] < count) {
				section = i;
			}
		}
		return section;
	}
}
