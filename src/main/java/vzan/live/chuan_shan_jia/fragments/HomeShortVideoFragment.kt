/*
 * Builds its views in code: a status line above a vertical list inside a ScrollView. load fetches
 * page 1 of the type from PangolinManager, writes the status and rebuilds one row per drama.
 * Tapping a row posts an unlock of the next episode and reloads on success. Both run in the view
 * lifecycle scope, so they stop when the view is destroyed.
 */
package vzan.live.chuan_shan_jia.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import vzan.live.chuan_shan_jia.bean.PangolinReportUnlockData
import vzan.live.chuan_shan_jia.bean.ShortPlayBean
import y6.PangolinManager

/**
 * The short-play list of one kind ("all", "unlock" or "collection"): each drama with its unlocked
 * episodes; tapping a drama unlocks its next episode and reloads the list.
 */
class HomeShortVideoFragment : Fragment() {

    companion object {
        private const val ARG_TYPE = "type"

        /**
         * The type is stored in the arguments, so it survives recreation; a missing argument reads
         * as "all".
         */
        fun newInstance(type: String = "all"): HomeShortVideoFragment =
            HomeShortVideoFragment().apply { arguments = Bundle().apply { putString(ARG_TYPE, type) } }
    }

    lateinit var statusView: TextView
    lateinit var listView: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        statusView = TextView(context).apply { gravity = Gravity.CENTER; setPadding(0, 48, 0, 48); text = "加载中…" }
        listView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(context).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(statusView)
                addView(listView)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        load()
    }

    private fun load() {
        viewLifecycleOwner.lifecycleScope.launch {
            val type = arguments?.getString(ARG_TYPE) ?: "all"
            val response = PangolinManager.fetchDrama(mapOf("type" to type, "page" to "1"))
            val dramas = response.data?.list.orEmpty()
            // An isok of null or false shows the server message or 加载失败; otherwise the status
            // shows the total, falling back to the row count, e.g. 共12部短剧.
            statusView.text = when {
                response.isok != true -> response.msg ?: "加载失败"
                dramas.isEmpty() -> "暂无短剧"
                else -> "共${response.data?.total ?: dramas.size}部短剧"
            }
            // Rows are cleared first so that a reload does not append duplicates.
            listView.removeAllViews()
            dramas.forEach { drama ->
                listView.addView(TextView(requireContext()).apply {
                    setPadding(32, 24, 32, 24)
                    // Missing counts show as 0, e.g. 已解锁0/0集.
                    text = "${drama.title}  已解锁${drama.unlockedEpisodes ?: 0}/${drama.episodes ?: 0}集"
                    setOnClickListener { unlockNext(drama) }
                })
            }
        }
    }

    private fun unlockNext(drama: ShortPlayBean) {
        // A drama without an id cannot be unlocked.
        val id = drama.id ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Asks for the episode after those already unlocked: 3 unlocked requests episode 4,
            // and none requests episode 1.
            val response = PangolinManager.postUnlockEpisode(PangolinReportUnlockData(id, (drama.unlockedEpisodes ?: 0) + 1))
            Toast.makeText(requireContext(), response.msg ?: if (response.isok == true) "解锁成功" else "解锁失败", Toast.LENGTH_SHORT).show()
            // Reloading refreshes the unlocked counts in every row.
            if (response.isok == true) load()
        }
    }
}
