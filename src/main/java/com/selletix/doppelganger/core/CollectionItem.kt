package com.selletix.doppelganger.core

/** An item shown in a collection: an id, a title and a thumbnail. */
interface CollectionItem {
    /**
     * Implementers decide whether these values may change.
     */
    val id: String
    val title: String
    val thumbnailUrl: String
}
