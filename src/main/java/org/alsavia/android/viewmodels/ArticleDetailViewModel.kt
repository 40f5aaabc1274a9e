package org.alsavia.android.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Headline
import org.alsavia.android.R
import org.alsavia.android.ui.utils.getBaseUrl

/**
 * Holds one article, loaded once on a background thread when the view model is created, and
 * exposes it through article.
 */
class ArticleDetailViewModel(application: Application, private val articleId: String) : AndroidViewModel(application) {

    companion object {

        /**
         * Uses the default provider, so it only returns an existing instance created earlier
         * through Factory; the default factory cannot supply articleId.
         */
        fun get(owner: ViewModelStoreOwner) =
            ViewModelProvider(owner).get(ArticleDetailViewModel::class.java)
    }

    // The application, used for reading the shared preferences values, etc..
    private val app = application
    /**
     * Written only with postValue, because the load runs off the main thread.
     */
    private val _article: MutableLiveData<Headline?> = MutableLiveData()
    val article: LiveData<Headline?> = _article

    // Background task that loads the article.
    private val articleTask = Runnable { loadArticle() }

    /**
     * The load starts as soon as the view model is built, so article may still be unset when the
     * first observer attaches.
     */
    init {
        // Just start it...
        Thread(articleTask).start()
    }

    /**
     * Loads the article by the id that was passed in from the Doppelganger repository and posts it.
     *
     */
    private fun loadArticle() {
        // Get a copy of all the stored preferences...
        val sharedPreferences = this.app.getSharedPreferences(
                this.app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
        // Attempt to retrieve the doppelganger API endpoint...
        val url = getBaseUrl(sharedPreferences)
        // Attempt to get the article from the repository.....
        val foundArticle = url?.let { DoppelgangerRepository.articles.getArticleById(articleId, it) }

        // Posting happens on the loader thread; observers receive the value later on the main
        // thread. With no base URL or no such article, null is posted.
        _article.postValue(foundArticle)
    }

    /**
     * Factory which creates the view model for the given article id.
     *
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(private val application: Application, private val articleId: String) :
            ViewModelProvider.Factory {

        /**
         * Always builds an ArticleDetailViewModel whatever modelClass is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ArticleDetailViewModel(application, articleId) as T
    }
}
