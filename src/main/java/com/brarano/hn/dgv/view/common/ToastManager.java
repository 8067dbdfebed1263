package com.brarano.hn.dgv.view.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Both methods pass 2000 as the duration and center the toast, so they behave the same.
 */
public class ToastManager {
	
	public static void showToastInShort(Context ctx,String mesg){
	   Toast toast = Toast.makeText(ctx, mesg, 2000) ;  
       toast.setGravity(Gravity.CENTER, 0, 0);  
       toast.show();  
	}

	public static void showToastInLong(Context ctx,String mesg){
       Toast toast=Toast.makeText(ctx, mesg, 2000);  
       toast.setGravity(Gravity.CENTER, 0, 0);  
       toast.show();  
	}
}
