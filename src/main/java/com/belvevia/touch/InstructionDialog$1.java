package com.belvevia.touch;

import android.view.View;

class InstructionDialog$1 implements View.OnClickListener {
	
	final InstructionDialog dialog;
	
	InstructionDialog$1(InstructionDialog dlg) {
		dialog = dlg;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}}
