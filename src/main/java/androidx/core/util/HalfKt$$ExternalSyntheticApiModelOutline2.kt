/*
 * Wraps platform constructors for window-insets builders, content-info builders and
 * insets-animation objects in static overloads of one name, passing each argument straight through
 * and returning a new object per call; the overloads differ only by parameter types. Two further
 * members take no arguments and do nothing.
 */
package androidx.core.util

import android.content.ClipData
import android.graphics.Insets
import android.view.ContentInfo
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.animation.Interpolator

object `HalfKt$$ExternalSyntheticApiModelOutline2` {
    @JvmStatic
    fun m(): WindowInsets.Builder {
        return WindowInsets.Builder()
    }

    /**
     * The new builder starts from the values of the given insets.
     */
    @JvmStatic
    fun m(insets: WindowInsets): WindowInsets.Builder {
        return WindowInsets.Builder(insets)
    }

    @JvmStatic
    fun m(data: ClipData, source: Int): ContentInfo.Builder {
        return ContentInfo.Builder(data, source)
    }

    @JvmStatic
    fun m(contentInfo: ContentInfo): ContentInfo.Builder {
        return ContentInfo.Builder(contentInfo)
    }

    @JvmStatic
    fun m(lowerBound: Insets, upperBound: Insets): WindowInsetsAnimation.Bounds {
        return WindowInsetsAnimation.Bounds(lowerBound, upperBound)
    }

    /**
     * A null interpolator is passed on unchanged.
     */
    @JvmStatic
    fun m(typeMask: Int, interpolator: Interpolator?, durationMillis: Long): WindowInsetsAnimation {
        return WindowInsetsAnimation(typeMask, interpolator, durationMillis)
    }

    /**
     * Empty body, so calling it has no effect.
     */
    @JvmStatic
    fun m_3() {
    }

    @JvmStatic
    fun `m$1`() {
    }
}
