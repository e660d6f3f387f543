/*
 * Stand-in for an outside onboarding library that no registry serves (stubs/, not the real
 * library): an activity that pages through the given pages (image, title, description on the
 * page's colour), with skip, next and finish buttons and a row of dots in the slide colour. Next
 * moves on a page; on the last page finish takes its place. Skip, finish and every page shown are
 * reported to the listener.
 */
package lib.intro.slides

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import lib.intro.slides.page.Page
import lib.intro.slides.util.IntroListener
import lib.intro.slides.util.IntroUtils

open class IntroBaseActivity : AppCompatActivity() {

    lateinit var skipButton: Button
    lateinit var nextButton: Button
    lateinit var finishButton: Button

    private lateinit var pager: ViewPager
    private lateinit var dots: TextView
    private var listener: IntroListener? = null
    private var pages: List<Page> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager(this).apply { id = View.generateViewId() }
        skipButton = Button(this).apply { setOnClickListener { listener?.onSkipClicked() } }
        nextButton = Button(this).apply { setOnClickListener { pager.currentItem = pager.currentItem + 1 } }
        finishButton = Button(this).apply { setOnClickListener { listener?.onFinishClicked() } }
        dots = TextView(this).apply { gravity = Gravity.CENTER }
        val buttons = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(skipButton)
            addView(dots, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(nextButton)
            addView(finishButton)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons)
        })
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPage(position)
        })
    }

    fun setListener(listener: IntroListener) {
        this.listener = listener
    }

    fun setSlideColor(@ColorRes color: Int) {
        dots.setTextColor(IntroUtils.getColor(this, color))
    }

    fun setPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pager.addOnPageChangeListener(listener)
    }

    fun setPages(pages: List<Page>) {
        this.pages = pages
        pager.adapter = PagesAdapter()
        showPage(pager.currentItem)
    }

    private fun showPage(position: Int) {
        val last = position == pages.size - 1
        nextButton.visibility = if (last) View.GONE else View.VISIBLE
        finishButton.visibility = if (last) View.VISIBLE else View.GONE
        dots.text = pages.indices.joinToString(" ") { if (it == position) "●" else "○" }
        listener?.onPageSelected(position)
    }

    private inner class PagesAdapter : PagerAdapter() {
        override fun getCount() = pages.size

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            val view = LinearLayout(container.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(48, 48, 48, 48)
                setBackgroundColor(page.bgColor)
                page.imageConfig?.let { addView(ImageView(context).apply { setImageResource(it.drawableRes) }) }
                page.title?.let { addView(text(it.textRes, it.multiline).apply { textSize = 24f }) }
                page.description?.let { addView(text(it.textRes, it.multiline)) }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

        private fun text(textRes: Int, multiline: Boolean) = TextView(this@IntroBaseActivity).apply {
            setText(textRes)
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 0)
            if (!multiline) {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            }
        }
    }
}
