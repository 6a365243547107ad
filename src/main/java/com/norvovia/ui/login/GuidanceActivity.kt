/*
 * Steps through guide texts from a string-array resource one page at a time. Both the next button
 * on the last page and the skip text end in finishGuide, which records the guide as done in the
 * user session and opens the home screen. showPage redraws the text, the counter and the button
 * label from the current index.
 */
package com.norvovia.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.norvovia.R
import com.norvovia.ui.HomeActivity
import common.UserSession

/**
 * The first-run guide: a few pages of introduction; the last page's button (or "skip") marks the
 * guide finished and returns to a fresh home screen.
 */
class GuidanceActivity : FragmentActivity() {
    private val pages by lazy { resources.getStringArray(R.array.guide_pages) }
    /**
     * This is the index into pages. It only grows by one and stays below pages.size, so showPage
     * needs the array to hold at least one entry.
     */
    var page = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidance)
        ActivityCompat.requireViewById<Button>(this, R.id.btn_guide_next).setOnClickListener {
            // With 3 pages, taps move the index from 0 to 1 and then to 2. The tap made on index 2
            // finishes the guide.
            if (page < pages.size - 1) {
                page++
                showPage()
            } else {
                finishGuide()
            }
        }
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_guide_skip).setOnClickListener { finishGuide() }
        showPage()
    }

    private fun showPage() {
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_guide_content).text = pages[page]
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_guide_indicator).text = "${page + 1}/${pages.size}"
        ActivityCompat.requireViewById<Button>(this, R.id.btn_guide_next).setText(
            if (page < pages.size - 1) R.string.guide_next else R.string.guide_start
        )
    }

    fun finishGuide() {
        UserSession.setGuideFinished(true)
        // CLEAR_TOP reuses a home activity that is already in the task and drops the activities
        // above it.
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }
}
