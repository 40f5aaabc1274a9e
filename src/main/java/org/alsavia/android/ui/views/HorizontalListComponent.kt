/*
 * Builds a titled, horizontally scrolling list of programs and opens the matching screen when an
 * item is tapped. The constructor inflates the layout and, when built from XML, styles the title
 * and picks a layout manager from attributes. It then sets the spoken title, shows a schedule link
 * for one specific title and gives the list a two-row horizontal grid. updateAdapter must be
 * called afterwards to fill the list; it builds a fresh adapter each time and stores it for the
 * adapter getter. All navigation replaces the content of nav_host_fragment with slide animations
 * and adds a back-stack entry.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selletix.doppelganger.datasource.models.Program
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.ui.adapters.OnCollectionFragmentInteractionListener
import org.alsavia.android.ui.adapters.ProgramRecyclerViewAdapter
import org.alsavia.android.ui.fragments.LiveStreamSwitchFragment
import org.alsavia.android.ui.fragments.ProgramDetailFragment
import org.alsavia.android.ui.utils.findAndFixPronunciations

@InternalSerializationApi
class HorizontalListComponent: ConstraintLayout {

    /**
     * Set by updateAdapter; reading adapter before its first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var programsAdapter: ProgramRecyclerViewAdapter

    val adapter: ProgramRecyclerViewAdapter
        get() = programsAdapter

    /**
     * Host fragment whose activity provides the fragment manager for the schedule link;
     * updateAdapter uses its own fragment parameter instead.
     */
    val fragment: Fragment

    constructor(context: Context, attrs: AttributeSet?, title: String, fragment: Fragment): this(context, attrs, 0, title, fragment)

    constructor(context: Context, title: String, fragment: Fragment): this(context, null, 0, title, fragment)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, title: String, fragment: Fragment)
            : super(context, attrs, defStyle) {

        this.fragment = fragment
        LayoutInflater.from(context).inflate(R.layout.horizontal_list_component, this, true)
        // Styled attributes are read only when the view is inflated from XML; when it is built in
        // code, attrs is null and this whole block is skipped.
        if (attrs != null) {
            val typedArray: TypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.HorizontalListComponent, 0, 0)

            val titleText = resources.getText(
                typedArray.getResourceId(R.styleable.HorizontalListComponent_horizontal_list_title, R.string.default_horizontal_list_title)
            )

            //Styling
            val titleScaleInPixels: Float = resources.getDimension(
                typedArray.getResourceId(
                    R.styleable.HorizontalListComponent_title_text_size,
                    R.dimen.default_horizontal_list_title_text_size
                )
            )
            val titleColor = resources.getColor(
                typedArray.getResourceId(
                    R.styleable.HorizontalListComponent_title_text_color,
                    R.color.default_horizontal_list_title_text_color
                ), null
            )

            //Layout Customization
            val layoutType = typedArray.getInt(
                R.styleable.HorizontalListComponent_layout_type, 2)
            // recycle returns the TypedArray to the pool, so it must not be read after this.
            typedArray.recycle()
            findViewById<AppCompatTextView>(R.id.horizontal_list_title).text = title
            findViewById<AppCompatTextView>(R.id.horizontal_list_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleScaleInPixels)
            findViewById<AppCompatTextView>(R.id.horizontal_list_title).setTextColor(titleColor)

            // For example, layout_type 1, or any value other than 2, gives a single-row horizontal
            // list. A value of 2, or no attribute, gives a GridLayoutManager spanning two rows,
            // which fits the LinearLayoutManager type because it is a subclass.
            val manager: LinearLayoutManager = when (layoutType) {
                1 -> {
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                }
                2 -> {
                    GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                }
                else -> {
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                }

            }
            findViewById<RecyclerView>(R.id.horizontal_programs_list).layoutManager = manager

        }

        //Layout Customization
        findViewById<AppCompatTextView>(R.id.horizontal_list_title).text = title
        // The accessibility text is findAndFixPronunciations applied to the title just set, so
        // screen readers get that output rather than the raw title.
        findViewById<AppCompatTextView>(R.id.horizontal_list_title).contentDescription = findAndFixPronunciations(findViewById<AppCompatTextView>(R.id.horizontal_list_title).text.toString())

        //Show Schedule is for LAist shows only
        if (title == "LAist") {
            // Only an exact, case-sensitive "LAist" title changes the label's visibility; any
            // other title leaves it as the layout defines it.
            findViewById<AppCompatTextView>(R.id.schedule_label).visibility = VISIBLE
        }

        findViewById<AppCompatTextView>(R.id.schedule_label).setOnClickListener {
            // requireActivity throws IllegalStateException if the host fragment is not attached to
            // an activity when the label is tapped.
            val transaction = this.fragment.requireActivity().supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            transaction.replace(
                R.id.nav_host_fragment,
                LiveStreamSwitchFragment(),
                "live_stream_switch_fragment"
            )
            transaction.addToBackStack("live_stream_switch_fragment")
            transaction.commit()
        }

        val manager: LinearLayoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.horizontal_programs_list).layoutManager = manager

    }

    /**
     * Rebinds the list with favorites first, then all programs, and hands the favorites over
     * separately as a mutable copy.
     */
    fun updateAdapter(
        programs: List<Program>,
        favoritePrograms: List<Program>,
        fragment: Fragment
    ) {

        // Programs are not deduplicated, so favorites [A] and programs [A, B] give [A, A, B].
        val mutableAllProgramsList = mutableListOf<Program>()
        mutableAllProgramsList += favoritePrograms
        mutableAllProgramsList += programs
        // Each call replaces any previous adapter with a new one and also sets programsAdapter, so
        // the adapter getter stops throwing.
        findViewById<RecyclerView>(R.id.horizontal_programs_list).adapter =
            ProgramRecyclerViewAdapter(mutableAllProgramsList ,favoritePrograms.toMutableList(), object: OnCollectionFragmentInteractionListener {
                override fun onCollectionFragmentInteraction(program: Program) {
                    val programFragmentBundle  = Bundle()
                    // Only the id and title are passed, so the detail screen gets no other program
                    // data from here.
                    programFragmentBundle.putString("program_id", program.id)
                    programFragmentBundle.putString("program_title", program.title)
                    val programFragment = ProgramDetailFragment()
                    programFragment.arguments = programFragmentBundle
                    // The fragment given to updateAdapter is looked up at tap time, so it must
                    // still be attached then.
                    val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    transaction.replace(
                        R.id.nav_host_fragment,
                        programFragment,
                        "program_detail_fragment"
                    )
                    transaction.addToBackStack("program_detail_fragment")
                    transaction.commit()
                }
            }).also { programsAdapter = it }

        (findViewById<RecyclerView>(R.id.horizontal_programs_list).adapter)?.notifyDataSetChanged()
    }


}
