package com.vzan.lib_base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewbinding.ViewBinding;

/**
 * Base tab/page fragment: the binding is created in onCreateView, the ViewModel (scoped to
 * {@link #getViewModelStoreOwner()}) in onViewCreated, followed by the hooks in this order:
 * initView, bindViewModel, initObservers, observeData, bindListeners, initData.
 */
public abstract class BaseFragment<VM extends BaseViewModel, VB extends ViewBinding> extends Fragment {

    protected VM mViewModel;
    private VB binding;

    @NonNull
    protected abstract Class<VM> getViewModelClass();

    @NonNull
    protected abstract VB createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    /** Owner of the ViewModel: the fragment itself unless a subclass shares its activity's. */
    @NonNull
    protected ViewModelStoreOwner getViewModelStoreOwner() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        initView();
        bindViewModel();
        initObservers();
        observeData();
        bindListeners();
        initData();
    }

    public VM getViewModel() {
        return mViewModel;
    }

    public VB getBinding() {
        return binding;
    }

    @NonNull
    protected FragmentActivity requireHostActivity() {
        return requireActivity();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void observeData() {
    }

    protected void bindListeners() {
    }

    protected void bindViewModel() {
    }

    protected void initObservers() {
    }

    /** Shows or hides a loading placeholder; pages without one ignore it. */
    protected void showSkeleton(boolean show) {
    }
}
