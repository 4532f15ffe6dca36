package com.evtalin.views.pinned;

/**
 * Section indexer over first letters; the same mapping as PinnedSectionIndexer.
 */
public class LetterIndexer extends PinnedSectionIndexer {

	public LetterIndexer(String[] letters, int[] counts) {
		super(letters, counts);
	}
}
