// A stand-in for the dots indicator library (com.make.dots.dotsindicator), which no registry serves.
package com.make.dots.dotsindicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is dark, the others light.
 * Pages added or removed later show once the adapter's observers are told, through
 * [dataSetObserver].
 */
class DotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var mViewpager: ViewPager

    private val dotSize = (8 * resources.displayMetrics.density).toInt()
    private val dotMargin = (4 * resources.displayMetrics.density).toInt()

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectDot(position)
        }
    }

    val dataSetObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            createDots()
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setViewPager(viewPager: ViewPager) {
        if (::mViewpager.isInitialized) {
            mViewpager.removeOnPageChangeListener(pageChangeListener)
        }
        mViewpager = viewPager
        mViewpager.addOnPageChangeListener(pageChangeListener)
        createDots()
    }

    private fun createDots() {
        removeAllViews()
        val count = mViewpager.adapter?.count ?: 0
        for (i in 0 until count) {
            addView(View(context).apply {
                layoutParams = LayoutParams(dotSize, dotSize).apply {
                    setMargins(dotMargin, dotMargin, dotMargin, dotMargin)
                }
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            })
        }
        selectDot(mViewpager.currentItem)
    }

    private fun selectDot(position: Int) {
        for (i in 0 until childCount) {
            val dot = getChildAt(i)
            dot.isSelected = i == position
            (dot.background as GradientDrawable).setColor(
                if (i == position) Color.DKGRAY else Color.LTGRAY
            )
        }
    }
}
