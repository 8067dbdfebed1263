package com.brarano.hn.dgv.view.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Both methods center the toast; the short one passes 2000, which the platform shows as short.
 */
public class ToastManager {
	
	public static void showToastInShort(Context ctx,String mesg){
	   Toast toast = Toast.makeText(ctx, mesg, 2000) ;  
       toast.setGravity(Gravity.CENTER, 0, 0);  
       toast.show();  
	}

	public static void showToastInLong(Context ctx,String mesg){
       Toast toast=Toast.makeText(ctx, mesg, Toast.LENGTH_LONG);  
       toast.setGravity(Gravity.CENTER, 0, 0);  
       toast.show();  
	}
}
