/*
 * A single method that runs a search using the given parameter string.
 */
package com.brarano.hn.dgv.service;

public interface ISearch {
	
	void search(String param);

}
