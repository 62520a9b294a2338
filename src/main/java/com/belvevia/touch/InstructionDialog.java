/*
 * Full-screen dialog, without a title bar, that shows the instruction layout. Back cancels it, and
 * the start button dismisses it through DismissListener.
 */
package com.belvevia.touch;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.belvevia.babtouch.R;

public class InstructionDialog extends Dialog {

	public InstructionDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        setCancelable(true);
        this.setContentView(R.layout.instructionscreen);
        Button button = this.findViewById(R.id.startbutton);
        button.setOnClickListener(new DismissListener(this));
        
	}

	/**
	 * Dismisses the dialog it was built with, whatever view was clicked.
	 */
	static class DismissListener implements View.OnClickListener {
	
		final InstructionDialog dialog;
	
		DismissListener(InstructionDialog dlg) {
			dialog = dlg;
		}
	
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
