// Stand-in for com.drake.brv.BindingAdapter (BRV, not served): models mapped to row layouts by
// type (addType), click listeners by view id (onClick), create/bind hooks and view bindings.
package com.drake.brv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    @PublishedApi
    internal val typePool = LinkedHashMap<Class<*>, Any?.(Int) -> Int>()
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var onCreate: (BindingViewHolder.(Int) -> Unit)? = null
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private val data = ArrayList<Any?>()

    @Suppress("UNCHECKED_CAST")
    inline fun <reified M> addType(noinline block: M.(Int) -> Int) {
        typePool[M::class.java] = block as Any?.(Int) -> Int
    }

    fun onClick(vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clickListeners[it] = block }
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    var models: List<Any?>?
        get() = data
        set(value) {
            data.clear()
            value?.let { data.addAll(it) }
            notifyDataSetChanged()
        }

    fun addModels(models: List<Any?>?) {
        if (models.isNullOrEmpty()) return
        val start = data.size
        data.addAll(models)
        notifyItemRangeInserted(start, models.size)
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        val model = data[position]
        // Takes the first registered type the model is an instance of, in addType order, whereas
        // BRV looks up the exact class first and tries interface types only after that.
        val block = typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("No addType for ${model?.javaClass?.name}")
        return model.block(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clickListeners.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { holder.block(id) }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder._data = data[position]
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @PublishedApi
        internal var _data: Any? = null

        @PublishedApi
        internal var viewBinding: ViewBinding? = null

        inline fun <reified M> getModelOrNull(): M? = _data as? M

        inline fun <reified B : ViewBinding> getBindingOrNull(): B? {
            (viewBinding as? B)?.let { return it }
            return try {
                (B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B).also { viewBinding = it }
            } catch (e: Exception) {
                null
            }
        }
    }
}
