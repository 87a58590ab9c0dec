// Stand-in for the persistent-search library's SearchResult (the type handed to SearchBox.SearchListener.onResultClick).
package com.quinny898.library.persistentsearch;

public class SearchResult {
}
