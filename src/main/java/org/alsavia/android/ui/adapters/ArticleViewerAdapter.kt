/*
 * Shows article pages in a RecyclerView. The list is held by an AsyncListDiffer, which diffs old
 * and new lists in the background and tells this adapter what changed. Each bind builds a small
 * HTML page from the article and loads it into the page's WebView.
 */
package org.alsavia.android.ui.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import org.alsavia.android.databinding.ArticleViewerItemBinding

/**
 * The article viewer's pages: one per article, its title, byline and HTML body shown in a
 * WebView. The list is handed over through [differ].
 */
class ArticleViewerAdapter(private val context: Context) :
    RecyclerView.Adapter<ArticleViewerAdapter.ViewHolder>() {

    /**
     * The same id means the same item, and equals decides whether that item is redrawn.
     */
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<ItemListItemItem>() {
        override fun areItemsTheSame(oldItem: ItemListItemItem, newItem: ItemListItemItem): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ItemListItemItem, newItem: ItemListItemItem): Boolean =
            oldItem == newItem
    })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ArticleViewerItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val article = differ.currentList[position]
        // A byline of "A & B" becomes <p><i>A &amp; B</i></p>, and a null byline adds nothing. The
        // title is encoded too, while the body goes in as is.
        val byline = article.byline?.let { "<p><i>${TextUtils.htmlEncode(it)}</i></p>" } ?: ""
        val html = "<html><body><h2>${TextUtils.htmlEncode(article.title)}</h2>$byline${article.body}</body></html>"
        // The article url is the base URL, so relative links and images in the body resolve
        // against it.
        holder.binding.article.loadDataWithBaseURL(article.url, html, "text/html", "UTF-8", null)
    }

    override fun getItemCount(): Int = differ.currentList.size

    class ViewHolder(val binding: ArticleViewerItemBinding) : RecyclerView.ViewHolder(binding.root)
}
