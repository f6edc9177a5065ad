/*
 * Entry point that hands out ComposerManagers, all sharing one static ComposerTracker, so every
 * composition in the process waits in a single queue. The Activity and Fragment overloads use that
 * component as the lifecycle owner. The Context overload uses the context only if it implements
 * LifecycleOwner, and otherwise uses none. get finds a queued or running composer by tag.
 */
package com.elnoren.android.media.composer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

public class MediaComposer {
    public static final String DIR_COMPOSER = "composer";

    private static final ComposerTracker COMPOSER_TRACKER = new ComposerTracker();

    public static ComposerManager with(AppCompatActivity activity) {
        return new ComposerManager(activity, activity, COMPOSER_TRACKER);
    }

    public static ComposerManager with(Fragment fragment) {
        return new ComposerManager(fragment.requireContext(), fragment, COMPOSER_TRACKER);
    }

    public static ComposerManager with(Context context) {
        LifecycleOwner lifecycleOwner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
        return new ComposerManager(context, lifecycleOwner, COMPOSER_TRACKER);
    }

    /**
     * Returns the first composer whose tag matches, or null for a null tag or no match. Finished
     * composers have already left the list, so they are not found.
     */
    public static Composer get(String tag) {
        if (tag != null) {
            for (Composer composer : COMPOSER_TRACKER.mComposerList) {
                if (Objects.equals(composer.getTag(), tag)) {
                    return composer;
                }
            }
        }
        return null;
    }
}
