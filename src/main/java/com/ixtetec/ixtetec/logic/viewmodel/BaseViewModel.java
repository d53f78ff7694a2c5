/*
 * Base view model that stores an Android Bundle and passes it to the overridable initBundle hook.
 * Subclasses read their arguments there.
 */
package com.ixtetec.ixtetec.logic.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    protected Bundle bundle;

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        // The field is assigned before the hook runs, so an override can also read getBundle() or
        // this.bundle.
        initBundle(bundle);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void initBundle(Bundle bundle) {
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
