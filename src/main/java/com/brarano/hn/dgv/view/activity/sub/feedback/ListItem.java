/*
 * Plain holder pairing a date-time string with a feedback content string.
 */
package com.brarano.hn.dgv.view.activity.sub.feedback;

public class ListItem {

	public String mDateTime;

	public String mContent;

}
