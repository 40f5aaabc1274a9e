package com.selletix.doppelganger.datasource.connectors

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.selletix.doppelganger.core.DPLLogger
import com.selletix.doppelganger.core.assertBackgroundThread
import com.selletix.doppelganger.datasource.models.responses.BaseResponse
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * An abstract class defining common functions required for retrieving data from the Networks. You
 * will need to provide the following properties to make it operate as expected:
 * - serializer: The deserializer class used for parsing the content
 * - path: The location within the baseUrl where the data is stored (e.g: articles.json)
 *
 * Once these are overridden, to retrieve the data just call loadData()
 */
abstract class NetworkConnector<T: BaseResponse> {
    protected abstract val serializer: ResponseDeserializable<T>
    protected abstract val path: String

    /**
     * Reset to false at the start of each load and set true once the request finishes, whether it
     * succeeded or not.
     */
    private var isDataLoaded = false
    /**
     * Plain flag with no synchronization; it only stops a second call that sees the flag already
     * set.
     */
    private var lock = false

    fun loadData(baseUrl: String, refresh: Boolean) {
        assertBackgroundThread()

        val url = baseUrl + path
        if (lock) {
            DPLLogger.info("[${this.javaClass.simpleName}] loadData already in flight.")
            return
        }

        lock = true
        isDataLoaded = false

        // A refresh returns at once and fetches in the background, while a normal load blocks the
        // caller until the fetch is done.
        if (refresh) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val (_, response, result) =
                        Fuel.get(url).awaitResponseResult(serializer)
                    val (data, error) = result
                    if (data == null) {
                        if (error != null) {
                            // Errors are logged and not rethrown, so callers never see a failed
                            // fetch directly.
                            DPLLogger.error("[${this@NetworkConnector.javaClass.simpleName}] Error retrieving data from network", error)
                        } else {
                            DPLLogger.warn("[${this@NetworkConnector.javaClass.simpleName}] data is null")
                        }
                    } else {

                        // Completes responses
                        data.propagate()

                        // Only a settings response with status 200 keeps its raw bytes, shared by
                        // every connector through the companion.
                        if (result.component1()?.responseType == ResponseConstants.SETTINGS && response.statusCode == 200) {
                            settingsResponseData = response.data
                        }
                    }
                }
                catch (e: Exception) {
                    DPLLogger.error("[${this@NetworkConnector.javaClass.simpleName}] Error retrieving data from network", e)
                }
                finally {
                    // In finally so that a thrown error still releases the lock and later loads
                    // are not skipped for good.
                    isDataLoaded = true
                    lock = false
                }

            }

        } else {
            // runBlocking waits for the launched child, so this branch returns only after the
            // request and propagate() have run.
            runBlocking {
                launch(Dispatchers.IO) {
                    try {
                        val (_, response, result) = Fuel.get(url)
                            .responseObject(serializer)
                        val (data, error) = result
                        if (data == null) {
                            if (error != null) {
                                DPLLogger.error("[${this@NetworkConnector.javaClass.simpleName}] Error retrieving data from network", error)
                            } else {
                                DPLLogger.warn("[${this@NetworkConnector.javaClass.simpleName}] data is null")
                            }
                        } else {

                            // Completes responses
                            data.propagate()

                            if (result.component1()?.responseType == ResponseConstants.SETTINGS && response.statusCode == 200) {
                                settingsResponseData = response.data
                            }
                        }
                    }
                    finally {
                        // In finally so that a thrown error still releases the lock; the error
                        // still reaches the caller through runBlocking.
                        isDataLoaded = true
                        lock = false
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all subclasses and replaced on each successful settings fetch; null until one
         * arrives.
         */
        var settingsResponseData: ByteArray? = null
    }
}
