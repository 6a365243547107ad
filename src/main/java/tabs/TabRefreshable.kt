/*
 * refresh with no argument passes an empty string; the default onTagChanged does nothing.
 */
package tabs

/**
 * A tab page that can be refreshed by the home screen: refresh(tag) hands the tag to
 * onTagChanged, which pages override (calling super) to reload.
 */
interface TabRefreshable {
    fun refresh(tag: Any = "") {
        onTagChanged(tag)
    }

    fun onTagChanged(tag: Any) {
    }
}
