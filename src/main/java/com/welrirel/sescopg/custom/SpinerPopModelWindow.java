package com.welrirel.sescopg.custom;

import com.welrirel.sescopg.model.ModelsInfo;

import android.content.Context;

/**
 * Drop-down list of models (ModelsInfo), labelled by model code.
 */
public class SpinerPopModelWindow extends SpinerWindow {

	public SpinerPopModelWindow(Context context) {
		super(context);
	}

	@Override
	protected String getLabel(Object item) {
		return ((ModelsInfo) item).getModelCode();
	}
}
