package org.alsavia.android.ui.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

// Uses the given extras producer if any, otherwise the owner's default extras.
internal class ViewModelsExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A non-null result from the explicit producer wins; a producer returning null falls
        // through to the owner's defaults.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerDelegate.value
        // Owners without a default factory get empty extras.
        return when (owner) {
            is HasDefaultViewModelProviderFactory ->
                owner.defaultViewModelCreationExtras
            else ->
                CreationExtras.Empty
        }
    }
}
