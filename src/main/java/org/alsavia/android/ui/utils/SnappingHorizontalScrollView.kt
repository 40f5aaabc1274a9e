/*
 * A horizontal scroll view that, after a fling or a touch release, eases to the nearest multiple
 * of its first item's width. It expects its only child to be a LinearLayout and uses that first
 * item's width as the step for every item.
 */
package org.alsavia.android.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

class SnappingHorizontalScrollView(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {

    private fun snapToNearestItem() {
        val linearLayout = getChildAt(0) as LinearLayout
        val itemWidth = if (linearLayout.childCount > 0) linearLayout.getChildAt(0).width else 0

        if (itemWidth != 0) {
            // Rounds to the nearest item. With width 300 and scrollX 460, (460 + 150) / 300 = 2,
            // giving a target of 600.
            val nearestItemIndex = (scrollX + itemWidth / 2) / itemWidth
            val targetScrollX = nearestItemIndex * itemWidth

            if (scrollX % itemWidth != 0) {
                smoothScrollTo(targetScrollX, 0)
            }
        }
    }

    override fun fling(velocityX: Int) {
        super.fling(velocityX)
        snapToNearestItem()
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled =  super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP) {
            snapToNearestItem()
            performClick()
        }
        return handled
    }
}
