package com.vzan.lib_base.base;

import androidx.lifecycle.ViewModel;

/**
 * Common parent of the app's ViewModels, so that the base screens can create any of them by class.
 */
public abstract class BaseViewModel extends ViewModel {
}
