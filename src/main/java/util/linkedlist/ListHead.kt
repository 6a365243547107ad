/*
 * Sentinel head of a circular node list: it has no `prev`, cannot be removed, and counts as empty
 * when `next` points back to itself.
 */
package util.linkedlist

internal open class ListHead : ListNode() {
    override val prev: ListNode?
        get() = null

    override val isRemoved: Boolean get() = false

    final override fun removeOrNull(): Nothing = error("head cannot be removed")

    inline fun <reified T : ListNode> forEach(block: (T) -> Unit) {
        var cur: ListNode = next as ListNode
        // The walk stops on returning to the head, because the list is circular.
        while (cur != this) {
            // Only nodes of type `T` reach the block.
            if (cur is T) block(cur)
            cur = cur.nextNode
        }
    }

    inline val isEmpty: Boolean get() = next == this
}
