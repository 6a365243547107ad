/*
 * Keeps a circular doubly linked list in which the head's previous is the last node; addLast
 * splices a node in there and removeOrNull splices it out once.
 */
package util.linkedlist

/**
 * A node of a circular doubly linked list whose head is a [ListHead]. A node starts linked to
 * itself; [addLast] links it before the head, [removeOrNull] unlinks it.
 */
internal open class ListNode {
    /**
     * nextNode assumes this holds a ListNode.
     */
    var next: Any = this
        private set
    private var previous: ListNode = this
    private var removed = false

    val nextNode: ListNode get() = next as ListNode

    open val prev: ListNode? get() = previous

    open val isRemoved: Boolean get() = removed

    /** Links [node] as the last node before this head. */
    fun addLast(node: ListNode) {
        node.previous = previous
        node.next = this
        previous.next = node
        // Example: with head H alone, addLast(A) gives H↔A↔H, and addLast(B) then gives H, A, B in
        // order.
        previous = node
    }

    /** Unlinks this node; null when it was already removed. */
    open fun removeOrNull(): ListNode? {
        if (removed) return null
        removed = true
        previous.next = next
        nextNode.previous = previous
        return this
    }
}
