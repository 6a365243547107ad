/*
 * Base class for full-screen dialog fragments built on view binding. The lifecycle drives the
 * order: onCreate sets the theme, onCreateView builds the binding through the subclass's
 * createBinding, and onViewCreated sizes the window and then calls initView and initData in turn.
 * hideSystemUi hides the status and navigation bars once the dialog window exists. Subclasses
 * supply the binding and the two init steps, and close the dialog through dismissSafely.
 */
package com.norvovia.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.norvovia.R

/**
 * Dialog基类
 */
@StabilityInferred(parameters = 0)
abstract class BaseFragmentDialog<VB : ViewBinding> : DialogFragment() {
    /**
     * Set only in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: VB
    lateinit var mContext: Context
    // ===== 生命周期 =====
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // At attach time the dialog is not yet created, so this finds no window and does nothing;
        // onStart repeats the call.
        hideSystemUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why it goes here rather
        // than later.
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyle)
    }

    abstract fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = createBinding(inflater, container)
        return mViewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // ⭐ Window 已存在，真正生效
        hideSystemUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The size is applied before initView, so subclass setup sees a wrap-content window.
        setWrapContentSize()
        initView()
        initData()
    }

    abstract fun initView()
    abstract fun initData()

    // ===== 安全关闭 =====
    open fun dismissSafely() {
        // Skips dismiss when the fragment is detached or already being removed, so repeated calls
        // are harmless.
        if (isAdded && !isRemoving) {
            dismiss()
        }
    }

    // ===== 沉浸式核心 =====
    open fun hideSystemUi() {
        dialog?.window?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.apply {
                    hide(WindowInsets.Type.navigationBars() or WindowInsets.Type.systemBars()) // 状态栏+导航栏
                    // A swipe from the edge brings the bars back only briefly, then they hide
                    // again.
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE // 边缘滑动临时显示
                }
            } else {
                // On versions below Android 11, the legacy flags give the same sticky immersive
                // behaviour.
                @Suppress("DEPRECATION") window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        }
    }

    // ===== Dialog 尺寸 =====
    open fun setWrapContentSize() {
        // Wrap-content in both directions replaces the theme's default dialog width.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}
