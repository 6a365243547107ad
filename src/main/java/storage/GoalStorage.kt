/*
 * Serializes GoalData with Gson under one SharedPreferences key and caches the last JSON string
 * and object, so load returns the same instance while the stored text is unchanged.
 */
package storage

import android.content.Context
import com.alvodor.whxhyy.goal.model.GoalData
import com.google.gson.Gson

/**
 * Keeps the goal planner's data on the device as one JSON document in SharedPreferences, so goals
 * survive an app restart.
 */
class GoalStorage(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * lastJson and lastData always change together, under the object lock, so a cache hit returns
     * the object that produced or came from that exact text.
     */
    private var lastJson: String? = null
    private var lastData: GoalData? = null

    /**
     * While the stored document is the one this storage last read or wrote, the same GoalData is
     * handed back: changes made to it whose save is still running are then not lost on a reload.
     * A document written by another screen is read afresh.
     */
    @Synchronized
    fun load(): GoalData {
        val json = prefs.getString(KEY_DATA, null)
        lastData?.let { if (json == lastJson) return it }
        // A damaged document is read as no goals rather than crashing the planner.
        val data = json?.let { runCatching { gson.fromJson(it, GoalData::class.java) }.getOrNull() } ?: GoalData()
        lastJson = json
        lastData = data
        return data
    }

    @Synchronized
    fun save(data: GoalData) {
        val json = gson.toJson(data)
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a load right after sees this JSON and hits the cache.
        prefs.edit().putString(KEY_DATA, json).apply()
        lastJson = json
        lastData = data
    }

    companion object {
        private const val PREFS_NAME = "goal_planner"
        private const val KEY_DATA = "goal_data"
    }
}
