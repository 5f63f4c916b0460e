/*
 * Finds known keys inside a phrase, ignoring case, with a character trie built over lowercased
 * keys. findAllMatchingKeys scans left to right, takes the longest key starting at each position
 * and jumps past it, so matches never overlap and need not sit on word boundaries: with keys
 * "save" and "save all", "Save All now" yields only the "save all" key.
 */
package com.jaldelor.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LangWordSearcher {
	private class SearchNode {
		Map<Character, SearchNode> children = new HashMap<Character, SearchNode>();
		String key = null;
	}

	private final SearchNode root = new SearchNode();

	public void insert(String key) {
		String keyo = key;
		keyo = keyo.toLowerCase();
		SearchNode node = root;
		for (char c : keyo.toCharArray()) {
			node = node.children.computeIfAbsent(c, k -> new SearchNode());
		}
		// The key keeps its original case; keys differing only in case share a node, and the last
		// insert wins.
		node.key = key;
	}

	public List<String> findAllMatchingKeys(String phrase) {
		phrase = phrase.toLowerCase();
		List<String> matches = new ArrayList<>();

		for (int i = 0; i < phrase.length(); i++) {
			SearchNode node = root;
			String longestMatch = null;
			for (int j = i; j < phrase.length(); j++) {
				node = node.children.get(phrase.charAt(j));
				if (node == null)
					break;
				if (node.key != null)
					longestMatch = node.key;
			}
			if (longestMatch != null) {
				matches.add(longestMatch);
				i += longestMatch.length() - 1;
			}
		}
		return matches;
	}
}
