/*
 * Shows a full-width, centred text bar built from an inline prompt's first button, opening that
 * button's url with an ACTION_VIEW intent when tapped. Colours come from the prompt's light
 * palette, and the title uses the theme default when no title colour is set.
 */
package org.alsavia.android.ui.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selletix.doppelganger.datasource.models.Inline
import org.alsavia.android.extensions.rgbaToHex

@Composable
fun InlinePromptSlimButtonView(context: Context, inline: Inline?) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
        contentAlignment = Alignment.Center
    ) {
        // Only the first button is used, and nothing renders unless it has both a url and a title.
        inline?.buttons?.firstOrNull()?.url?.let {
            // Uri.parse does no validation, so a bad url only surfaces when startActivity runs,
            // which throws if no app handles it.
            val buttonIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
            // An empty title still passes this check and renders an empty clickable bar.
            inline.buttons?.firstOrNull()?.title?.let { title ->

                val textColor = if (!inline.light?.buttonTitleColor.isNullOrEmpty()) {
                    Color(inline.light?.buttonTitleColor.toString().rgbaToHex())
                } else {
                    Color.Unspecified
                }

                // Falls back to 0 (transparent) when no background colour is set
                val backgroundColor = inline.light?.backgroundColor?.rgbaToHex() ?: 0

                // Padding comes after background and clickable, so the 5 dp space above and below
                // stays coloured and tappable.
                Text(text = title, modifier = Modifier
                    .background(Color(backgroundColor))
                    .clickable { context.startActivity(buttonIntent) }
                    .fillMaxWidth()
                    .padding(top = 5.dp, bottom = 5.dp),
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center)
            }
        }
    }
}
