package org.alsavia.android.ui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    /**
     * Returns the activity's own store, so view models live as long as the activity's store does.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
