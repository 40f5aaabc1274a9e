/*
 * Holds a list of collection items for a screen, with a private mutable list behind a read-only
 * LiveData. `get` wraps the repository in a `Factory`, whose `create` builds the view model.
 * Construction starts a background thread that runs `loadData`.
 */
package org.alsavia.android.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.selletix.doppelganger.core.CollectionItem
import com.selletix.doppelganger.datasource.Repository

private const val LOG_TAG = "CollectionViewModel"

class CollectionViewModel(
        repository: Repository<out CollectionItem>
) : ViewModel() {

    companion object {

        fun get(owner: ViewModelStoreOwner, repository: Repository<out CollectionItem>): CollectionViewModel {
            val factory = Factory(repository)

            // The provider returns the instance already stored for this owner if there is one, so
            // the repository passed here is only used the first time.
            return ViewModelProvider(owner, factory).get(CollectionViewModel::class.java)
        }
    }

    private val repository = repository as Repository<CollectionItem>

    private val _items = MutableLiveData<List<CollectionItem>>()
    val items: LiveData<List<CollectionItem>> = _items

    private val dataTask = Runnable { loadData() }

    init {
        Thread(dataTask).start()
    }

    private fun loadData() {

    }

    class Factory(
            private val repository: Repository<out CollectionItem>
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")

        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CollectionViewModel(repository) as T
    }
}
