package org.alsavia.android.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

// Supplies the ViewModelStore of the lazily resolved owner.
internal class ViewModelsStoreLambda(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * Reading the lazy value resolves the owner on first use, not at construction.
     */
    override fun invoke() = ownerDelegate.value.viewModelStore
}
