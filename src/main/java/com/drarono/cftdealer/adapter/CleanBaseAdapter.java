package com.drarono.cftdealer.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that can be cleaned: a screen calls clear() when it is destroyed, and
 * each adapter then lets go of its rows (and of what it holds for them).
 */
public abstract class CleanBaseAdapter extends BaseAdapter {

	/** Lets go of the adapter's data; the adapter is not bound again afterwards. */
	public abstract void clear();
}
