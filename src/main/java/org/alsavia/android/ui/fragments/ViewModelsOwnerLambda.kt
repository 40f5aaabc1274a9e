package org.alsavia.android.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

// Resolves the ViewModelStoreOwner from the given producer.
internal class ViewModelsOwnerLambda(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    /**
     * Calls the producer on every invocation; caching is left to the caller.
     */
    override fun invoke() = ownerProducer()
}
