/*
 * Generic base for screens with view binding and one ViewModel. onCreate builds the binding, sets
 * its root as the content, registers this activity as the root's insets listener, and gets the
 * ViewModel. It then calls the two init hooks in that order. Subclasses supply the ViewModel class
 * and the binding, and override the hooks and onApplyWindowInsets as needed.
 */
package com.vzan.lib_base.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

/**
 * Base screen: inflates the binding, creates the ViewModel of {@link #getViewModelClass()} and then
 * runs {@link #initView()} and {@link #initData()}. Window insets of the root view are handed to
 * {@link #onApplyWindowInsets(View, WindowInsetsCompat)}.
 */
public abstract class BaseActivity<VM extends BaseViewModel, VB extends ViewBinding> extends FragmentActivity
        implements OnApplyWindowInsetsListener {

    private VM viewModel;
    private VB binding;

    @NonNull
    protected abstract Class<VM> getViewModelClass();

    @NonNull
    protected abstract VB createBinding();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createBinding runs before the ViewModel exists, so it must not call getViewModel.
        binding = createBinding();
        setContentView(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), this);
        // ViewModelProvider returns the same instance after a configuration change, so state kept
        // in it survives recreation.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        // Both hooks run after the binding and ViewModel are set, so they may use getBinding and
        // getViewModel.
        initView();
        initData();
    }

    public VM getViewModel() {
        return viewModel;
    }

    public VB getBinding() {
        return binding;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        // The insets are returned unconsumed, so child views still receive them unless a subclass
        // returns something else.
        return insets;
    }
}
