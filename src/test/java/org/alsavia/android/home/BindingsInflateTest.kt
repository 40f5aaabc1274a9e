/*
 * Finds every generated view binding class in the build output directory and inflates each one
 * with a themed activity's inflater into a throwaway FrameLayout. Failures are collected as the
 * class name plus the underlying error, so a single assertion reports every broken layout at once.
 */
package org.alsavia.android.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.alsavia.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Each binding class finds every view it names in its layout. */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    @After
    fun after() = HomeTestSupport.afterTest()

    @Test
    fun `every binding class inflates its layout`() {
        // A FragmentActivity, for the fragments that activity_main places by name.
        val inflater = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.create().get().layoutInflater
        // The path is relative to the working directory. list() returns null if the directory is
        // missing, and !! then fails the test.
        val names = File("target/classes/org/alsavia/android/databinding").list()!!
            .filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        // A minimum count keeps an empty or wrong directory from passing trivially.
        assertTrue(names.size > 50)
        val failures = names.mapNotNull { name ->
            val type = Class.forName("org.alsavia.android.databinding.$name")
            val parent = FrameLayout(inflater.context)
            // Reflective invoke wraps errors in InvocationTargetException, so the cause is
            // reported when there is one.
            runCatching {
                // The (inflater, parent, attach) form, or (inflater, parent) for a <merge> root.
                val binding = type.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
                    ?.invoke(null, inflater, parent, false)
                    ?: type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
                (binding as ViewBinding).root
            }.exceptionOrNull()?.let { "$name: ${it.cause ?: it}" }
        }
        // Comparing with an empty list makes the failure message list every broken binding.
        assertEquals(emptyList<String>(), failures)
    }
}
