/*
 * Callbacks a list dialog uses for its cancel button and for a click on the item at an index.
 */
package com.brarano.hn.dgv.service;

public interface IListDialog {
	
	void listDlgCanceBtnClkHandler ();
	
	
	void listItemClickHandler (int index);
}
