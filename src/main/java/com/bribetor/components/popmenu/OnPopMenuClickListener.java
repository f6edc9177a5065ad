package com.bribetor.components.popmenu;

import android.view.View;

/**
 * Called when an entry of a pop-up menu is tapped; obj is the PopMenu entry.
 */
public interface OnPopMenuClickListener {

	void onClick(View v, Object obj);
}
