/*
 * Collects shared string keys and one timing value as compile-time constants in a single object.
 * Names ending in EVENT are event names, such as CONNECTIVITY_CHANGED_EVENT, which NetworkMonitor
 * passes to logEvent. Most other strings are keys for values or state. Event names and their keys
 * use camelCase values, while the request status and retry keys use snake_case values.
 */
package org.alsavia.android.ui.utils

object GlobalConstants {
    const val IS_DEV_MENU_ENABLED = "isDevMenuEnabled"
    const val APP_BUILD_UPDATED_EVENT = "appBuildUpdated"
    const val BUILD_NUMBER = "buildNumber"
    const val PREVIOUS_BUILD_NUMBER = "previousBuildNumber"
    const val NEW_BUILD_NUMBER = "newBuildNumber"
    /**
     * NetworkMonitor logs this with a bundle built from the new state, the previous state and the
     * whole seconds spent in the previous state.
     */
    const val CONNECTIVITY_CHANGED_EVENT = "connectivityChanged"
    const val PREVIOUS_CONNECTIVITY = "previousConnectivity"
    const val NEW_CONNECTIVITY = "newConnectivity"
    const val PREVIOUS_CONNECTIVITY_DURATION = "previousConnectivityDuration"
    const val SELECTED_STREAM = "selected_stream"
    const val ON_DEMAND_PLAY_EVENT = "onDemandPlay"
    const val LIVE_STREAM_PLAY_EVENT = "liveStreamPlay"
    const val STREAM_TYPE = "stream_type"
    const val ON_DEMAND_PLAYBACK_PROGRAM = "onDemandPlaybackProgram"
    const val LIVE_STREAM_PLAYBACK_PROGRAM = "liveStreamPlaybackProgram"
    const val LIVE_STREAM_STOP_EVENT = "liveStreamStop"
    const val MAIN_SCREEN_CAROUSEL_ARTICLE_BUTTON_TAPPED_EVENT = "mainScreenCarouselArticleButtonTapped"
    const val TAPPED_ARTICLE = "tappedArticle"
    const val ARTICLE_VIEW_EVENT = "articleView"
    const val ARTICLE_VIEW_ARTICLE_VIEW_EVENT = "articleViewArticleView"
    const val VIEWED_ARTICLE_NAV_MORE_EVENT = "articleViewNavMore"
    const val VIEWED_ARTICLE = "viewedArticle"
    const val PROGRAM_VIEWER_VIEW_EVENT = "programViewerView"
    const val ANDROID_AUTO_ENTERED_EVENT = "androidAutoEntered"
    const val PROGRAM = "program"
    const val ANDROID_AUTO_PROGRAM_ID = "androidAutoProgramId"
    const val ANDROID_AUTO_LIVE_STREAM_ID = "androidAutoLiveStreamId"
    const val ANDROID_AUTO_LIVE_STREAM_PLAY_EVENT = "androidAutoLiveStreamPlay"
    const val ANDROID_AUTO_ON_DEMAND_PLAY_EVENT = "androidAutoOnDemandPlay"
    const val MINI_PLAYER_PROGRAM_BUTTON_TAPPED_EVENT = "miniPlayerProgramButtonTapped"
    const val SCHEDULE_VIEW_EVENT = "scheduleView"
    const val EPISODE_TITLE = "episodeTitle"
    const val PROGRAM_VIEWER_EPISODE_TAPPED_EVENT = "programViewerEpisodeTapped"
    const val CURRENT_AD = "current_ad"
    const val IS_FROM_ANDROID_AUTO = "is_from_android_auto"
    const val IS_DATA_SOURCE_BASE_DEV_URL = "is_data_source_base_dev_url"
    /**
     * These three are status values rather than keys, so one of them is what a status key below
     * would hold.
     */
    const val REQUEST_STATUS_LOADING = "request_status_loading"
    const val REQUEST_STATUS_SUCCESS = "request_status_success"
    const val REQUEST_STATUS_ERROR = "request_status_error"
    /**
     * There is one status key for each of four sources: lists, programs, streams and settings.
     * Each source also has a matching retry countdown key further down.
     */
    const val LISTS_REQUEST_STATUS = "lists_request_status"
    const val PROGRAMS_REQUEST_STATUS = "programs_request_status"
    const val STREAMS_REQUEST_STATUS = "streams_request_status"
    const val SETTINGS_REQUEST_STATUS = "settings_request_status"
    const val OVERALL_REQUEST_PROGRESS = "overall_request_progress"
    const val LISTS_RETRY_COUNTDOWN = "lists_retry_countdown"
    const val PROGRAMS_RETRY_COUNTDOWN = "programs_retry_countdown"
    const val STREAMS_RETRY_COUNTDOWN = "streams_retry_countdown"
    const val SETTINGS_RETRY_COUNTDOWN = "settings_retry_countdown"

    const val ALREADY_DROPPED_EPISODES_TABLE = "already_dropped_episodes_table"

    /**
     * The value is 2000 milliseconds, typed Long so it matches millisecond parameters without
     * conversion.
     */
    const val RETRY_DELAY_MS: Long = 2000 // 2 seconds

    // Feedback events
    const val FEEDBACK_ENTRY_VIEW_EVENT = "feedbackEntryView"
    /**
     * Lives in the feedback group, but unlike the two event names around it, this is a key rather
     * than an event name.
     */
    const val FEEDBACK_CODE = "feedbackCode"
    const val FEEDBACK_SUBMITTED_EVENT = "feedbackSubmitted"

    const val PAGE_INDEX = "pageIndex"
    const val DAY = "day"
    const val COHORT = "cohort"

    // Tapped article bundles
    const val TAPPED_ARTICLE_NUMBER = "tappedArticleNumber"
    /**
     * These keys start with the TAPPED_ARTICLE prefix, though their values are camelCase strings
     * distinct from TAPPED_ARTICLE itself.
     */
    const val TAPPED_ARTICLE_TITLE = "tappedArticleTitle"
    const val TAPPED_ARTICLE_TEASER_TITLE = "tappedArticleTeaserTitle"

    // Viewed article bundles
    const val VIEWED_ARTICLE_PAGE = "viewedArticlePage"
    /**
     * These mirror the tapped-article keys, but use the viewedArticle prefix.
     */
    const val VIEWED_ARTICLE_TITLE = "viewedArticleTitle"
    const val VIEWED_ARTICLE_TEASER_TITLE = "viewedArticleTeaserTitle"


}
