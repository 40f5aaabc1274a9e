package com.selletix.doppelganger.datasource

import com.selletix.doppelganger.datasource.repositories.ArticlesRepository
import com.selletix.doppelganger.datasource.repositories.EpisodesRepository
import com.selletix.doppelganger.datasource.repositories.ListsRepository
import com.selletix.doppelganger.datasource.repositories.ProgramsRepository
import com.selletix.doppelganger.datasource.repositories.SettingsRepository
import com.selletix.doppelganger.datasource.repositories.StreamsRepository

/**
 *  An object instance that simplifies the data access from repository objects
 *  Example:
 *      DoppelgangerRepository.articles.getById(id = "xyz", baseUrl = baseUrl)
 *      vs:
 *      ArticlesRepository.getById(id = "xyz", baseUrl = baseUrl)
 */
object DoppelgangerRepository {
    /**
     * Each property holds a repository object itself, so callers reach the same single instance
     * either way; no new state is created here.
     */
    val articles = ArticlesRepository
    val programs = ProgramsRepository
    val streams = StreamsRepository
    val episodes = EpisodesRepository
    val settings = SettingsRepository
    val lists = ListsRepository
}
