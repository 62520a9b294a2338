/*
 * Cancelable full-screen dialog, without a title bar, that shows only the start screen layout.
 */
package com.belvevia.touch;

import android.app.Dialog;
import android.content.Context;

import com.belvevia.babtouch.R;

public class StartDialog extends Dialog {

	public StartDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setCancelable(true);
        this.setContentView(R.layout.startscreen);
	}

}
