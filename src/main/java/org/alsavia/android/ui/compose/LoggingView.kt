/*
 * Composes a scaffolded screen for inspecting logged analytics events. The top bar's only control
 * hands back navigation to the hosting Activity's onBackPressed. The body reads the event list
 * from MainActivity during composition and shows each event in a vertically scrolling column as
 * two text blocks: its name, then a timestamp with optional metadata.
 */
package org.alsavia.android.ui.compose

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import org.alsavia.android.R
import org.alsavia.android.ui.activities.MainActivity

/**
 * Screen with a top bar holding a back arrow; the title and actions are empty, and the body column
 * lists the analytics events MainActivity keeps, newest first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoggingView(activity: Activity) {
    Scaffold(
        topBar = {
            Surface(
                tonalElevation = 0.dp,
                shadowElevation = 1.dp
            ) {
                // The bar's bottom edge is outlined 1 dp in the primary colour, on top of the 1 dp
                // shadow from the enclosing Surface.
                TopAppBar(
                    title = {
                    },
                    modifier = Modifier.border(bottom = 1.dp, color = colorResource(R.color.colorPrimary)),
                    navigationIcon = {
                        IconButton(onClick = { activity.onBackPressed() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack,
                                "menu")
                        }
                    },
                    actions = {
                    }
                )
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues = paddingValues)
                .verticalScroll(rememberScrollState()),
        ) {
            MainActivity.getAnalyticsEvents().reversed().forEach { event ->
                Text(event.name, modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp))
                // Metadata entries go one per line after a leading newline: for keys a=1 and b=2
                // the text reads the timestamp, then a: 1, then b: 2. Null metadata leaves the
                // timestamp alone, and an empty bundle adds only a trailing blank line.
                Text(
                    event.dateTime.toString() + (event.metadata?.let { metadata ->
                        metadata.keySet().joinToString("\n", prefix = "\n") { "$it: ${metadata.get(it)}" }
                    } ?: ""),
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                )
            }
        }
    }
}
