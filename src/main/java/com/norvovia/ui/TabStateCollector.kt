/*
 * Keeps four tabs' tags in step with the openDecoration flag. The first, mall, third and message
 * tabs each have a base tag and an alternate tag. The flag picks which of the two the view model
 * stores, and the matching entry of activity.tabs takes the same tag. The current selection is
 * then moved to the current tab's new tag.
 */
package com.norvovia.ui

import flow.ValueCollector

class TabStateCollector(
    private val activity: HomeActivity
) : ValueCollector<Boolean> {

    override suspend fun emit(value: Boolean) = refreshTabs(value)

    private fun refreshTabs(openDecoration: Boolean) {
        activity.viewModel.setFirstTabTag(if (openDecoration) activity.viewModel.firstTabAltTag() else activity.viewModel.firstTabBaseTag());
        activity.viewModel.setMallTabTag(if (openDecoration) activity.viewModel.mallTabAltTag() else activity.viewModel.mallTabBaseTag());

        activity.viewModel.setThirdTabTag(if (openDecoration) activity.viewModel.thirdTabAltTag() else activity.viewModel.thirdTabBaseTag());
        activity.viewModel.setMessageTabTag(if (openDecoration) activity.viewModel.messageTabAltTag() else activity.viewModel.messageTabBaseTag());


        // Fixed indices 0, 3, 6 and 12 tie each tag to its tab view, so activity.tabs needs at
        // least 13 entries.
        activity.tabs[0].updateTag(activity.viewModel.firstTabTag())
        activity.tabs[3].updateTag(activity.viewModel.mallTabTag())

        activity.tabs[6].updateTag(activity.viewModel.thirdTabTag())
        activity.tabs[12].updateTag(activity.viewModel.messageTabTag())

        val currentTag = activity.viewModel.currentTabTag().value

        // Map the selected tag from either variant onto the tag now in use for that tab
        val targetTag = when {
            currentTag == activity.viewModel.firstTabBaseTag() || currentTag == activity.viewModel.firstTabAltTag() -> activity.viewModel.firstTabTag()
            currentTag == activity.viewModel.mallTabBaseTag() || currentTag == activity.viewModel.mallTabAltTag() -> activity.viewModel.mallTabTag()
            currentTag == activity.viewModel.thirdTabBaseTag() || currentTag == activity.viewModel.thirdTabAltTag() -> activity.viewModel.thirdTabTag()
            currentTag == activity.viewModel.messageTabBaseTag() || currentTag == activity.viewModel.messageTabAltTag() -> activity.viewModel.messageTabTag()
            else -> null
        }

        // For example, when decoration turns on while the base first tag is selected, targetTag
        // becomes the alternate first tag. That differs from the current tag, so the selection
        // moves. A tag from none of the pairs, or one that is already current, leaves the
        // selection alone.
        if (targetTag != null && targetTag != currentTag) {
            activity.updateTabSelection(targetTag)
        }
    }
}
