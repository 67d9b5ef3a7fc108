package com.welrirel.sescopg.custom;

import com.welrirel.sescopg.model.OptionalInfo;

import android.content.Context;

/**
 * Drop-down list of a model's optional parts (OptionalInfo), labelled by code and name.
 */
public class SpinerPopOptionalWindow extends SpinerWindow {

	public SpinerPopOptionalWindow(Context context) {
		super(context);
	}

	@Override
	protected String getLabel(Object item) {
		OptionalInfo info = (OptionalInfo) item;
		return info.getOptionalCode() + "  " + info.getOptionalName();
	}
}
