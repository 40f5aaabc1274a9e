/*
 * Renders an inline prompt card in Jetpack Compose from an optional Inline model. Colors and
 * border width come from the model's light settings, and each one falls back to a fixed default
 * when it is absent. StandardInlinePromptView builds the card's outer modifier from the model's
 * type. A "margined" card gets horizontal padding plus a rounded border and background; any other
 * type gets only top and bottom borders through the border extension. It then stacks the title,
 * text and buttons in a column and overlays a share icon at the top end when sharing is active.
 * ButtonsView is called only when there is at least one button, and it turns the first one or two
 * buttons into ACTION_VIEW launches through the given Context.
 */
package org.alsavia.android.ui.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selletix.doppelganger.datasource.models.Inline
import org.alsavia.android.R
import org.alsavia.android.extensions.rgbaToHex

// Adds top and bottom borders of the given widths
fun Modifier.border(
    top: Dp = 0.dp,
    bottom: Dp = 0.dp,
    color: Color
): Modifier {
    // Appends a BorderModifier holding both widths and the color after whatever this modifier
    // chain already contains. Both widths default to zero, so a caller can pass only the side it
    // needs.
    return this.then(BorderModifier(top, bottom, color))
}

/**
 * Takes the Context explicitly because the share button and ButtonsView start activities with it.
 * A null inline still gives an empty card that uses every default color, a border width of 1 and a
 * transparent border.
 */
@Composable
fun StandardInlinePromptView(context: Context, inline: Inline?)  {
    // set colors
    val backgroundColor = inline?.light?.backgroundColor?.let { Color(it.rgbaToHex()) } ?: Color("248,250,250,255".rgbaToHex())
    val titleColor = inline?.light?.titleColor?.let { Color(it.rgbaToHex()) } ?: Color("0,0,0,255".rgbaToHex())
    val textColor = inline?.light?.textColor?.let { Color(it.rgbaToHex()) } ?: Color("128,128,128,255".rgbaToHex())
    // The width is an Int number of dp, and the default of 1 applies to both layouts.
    val borderWidth: Int = inline?.light?.borderWidth ?: 1
    // With no borderColor set, only margined cards get a visible default border; every other type
    // gets Color.Transparent.
    val borderColor = inline?.light?.borderColor?.let { Color(it.rgbaToHex()) } ?: if (inline?.type == "margined") Color("190,225,225,255".rgbaToHex()) else Color.Transparent
    // buttonColor only tints the share icon; ButtonsView reads its own separate button colors.
    val buttonColor = inline?.light?.buttonColor?.let { Color(it.rgbaToHex()) } ?: Color("128,128,128,255".rgbaToHex())

    //set modifiers
    var modifier = if (inline?.type == "margined") Modifier
        .fillMaxWidth()
        .padding(horizontal = 7.dp)
        .border(borderWidth.dp, borderColor, shape = RoundedCornerShape(7.dp))
        .background(color = backgroundColor, shape = RoundedCornerShape(7.dp))
    else Modifier
        .border(borderWidth.dp, borderWidth.dp, borderColor)
        .background(color = backgroundColor)


    // Sharing stays off unless share.active is explicitly true, so a missing share block hides the
    // icon.
    val share = inline?.share?.active ?: false

    // Reserves 32 dp at the title's end so a long title does not run under the share icon, which
    // the Box overlays at TopEnd.
    val titleModifier = if (share) Modifier.padding(end = 32.dp) else Modifier

    //Add composables
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The column has no bottom padding, so space at the bottom comes from the text's 16 dp
        // bottom padding and the button row's own 16 dp bottom padding.
        Column(
            modifier = Modifier.padding(top= 16.dp, start = 12.dp, end = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

        ) {
            // title
            inline?.title?.let { Text(
                text = it, modifier = titleModifier, color = titleColor, style = TextStyle(
                    fontSize = 21.sp
                ).merge(TextStyle(fontWeight = FontWeight.Bold))) }
            // Inside this let, inline is smart-cast to non-null, which is why textAlignment is
            // read without a safe call.
            inline?.text?.let {
                val textAlignment = inline.textAlignment
                var alignment = TextAlign.Start
                // Only "center" changes the alignment; "leading", null and any other value all
                // leave TextAlign.Start.
                when (textAlignment) {
                    "leading" -> alignment = TextAlign.Start
                    "center" -> alignment = TextAlign.Center
                }
                Text(text = it, modifier = Modifier.padding(top=8.dp, bottom = 16.dp), style = TextStyle(
                    fontSize = 18.sp
                ), color = textColor, textAlign = alignment) }
            if (inline != null) {
                // ButtonsView is entered only with a non-empty buttons list, and its branches rely
                // on that.
                if (!inline.buttons.isNullOrEmpty()) ButtonsView(context, inline)
            }
        }
        if (share) {
            // On click, joins the share url with the share text on a new line when text is
            // present. It sends the result as plain text through the system chooser, whose title
            // is null.
            IconButton(onClick = {
                var shareString = inline?.share?.url
                if (inline?.share?.text != null) shareString += "\n${inline.share?.text}"
                val sendIntent = Intent()
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareString)
                sendIntent.setType("text/plain")
                val shareIntent = Intent.createChooser(sendIntent, null)
                context.startActivity(shareIntent)
            }, modifier = Modifier
                .scale(.8F)
                .align(Alignment.TopEnd)) {
                // Tinted with buttonColor; the IconButton's scale(.8F) draws it at 80 percent of
                // its size.
                Icon(painter = painterResource(id = R.drawable.ic_share), contentDescription = "Share Icon", tint = buttonColor)
            }
        }
    }

}

/**
 * Draws one or two buttons in an evenly spaced row, so buttons after the second are never shown.
 * Each click starts an ACTION_VIEW intent for that button's url and lets the system choose the
 * handler.
 */
@Composable
fun ButtonsView(context: Context, inline: Inline) {

    // Button colors and border width fall back to their own defaults, independent of the card's
    // colors.
    val borderColor = inline.light?.buttonBorderColor?.let { Color(it.rgbaToHex()) } ?: Color("140,185,185,255".rgbaToHex())
    val borderWidth: Int = inline.light?.buttonBorderWidth ?: 1
    val titleColor = inline.light?.buttonTitleColor?.let { Color(it.rgbaToHex()) } ?: Color("27,173,212,255".rgbaToHex())
    val backgroundColor = inline.light?.buttonBackgroundColor?.let { Color(it.rgbaToHex()) } ?: Color("243,246,246,255".rgbaToHex())

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
        when {
            // With exactly one button, a single button with a minimum width of 220 dp is placed by
            // SpaceEvenly.
            inline.buttons?.size==1 -> {
                // remember keeps one Intent across recompositions, built from the first button's
                // url when this branch first composes.
                val intent = remember { Intent(Intent.ACTION_VIEW, Uri.parse(inline.buttons!!.first().url)) }
                Button(
                    modifier = Modifier
                        .widthIn(min = 220.dp)
                        .background(backgroundColor, RoundedCornerShape(5.dp))
                        .border(borderWidth.dp, borderColor, RoundedCornerShape(5.dp)),
                    colors = ButtonDefaults.buttonColors(containerColor = backgroundColor),
                    onClick = { context.startActivity(intent) },
                    shape = RectangleShape
                ) {
                    // A button without a title renders with no text inside.
                    inline.buttons!![0].title?.let {
                        Text(
                            text = it,
                            color = titleColor, style = TextStyle(
                                fontSize = 18.sp
                            ).merge(TextStyle(fontWeight = FontWeight.Bold).merge(textAlign = TextAlign.Center))
                        )
                    }
                }
            }
            // With two or more buttons, the first two share the row with equal weight and an 8 dp
            // spacer between them.
            inline.buttons!!.size > 1 -> {
                val intent = remember { Intent(Intent.ACTION_VIEW, Uri.parse(inline.buttons!!.first().url)) }
                // Unlike the first intent, a null url here produces an intent with no data instead
                // of being passed to Uri.parse.
                val intent2 = remember {Intent(Intent.ACTION_VIEW, inline.buttons!![1].url?.let { Uri.parse(it) })}
                Button(
                    modifier = Modifier
                        .weight(1f)
                        .widthIn(min = 220.dp)
                        .background(backgroundColor, RoundedCornerShape(5.dp))
                        .border(borderWidth.dp, borderColor, RoundedCornerShape(5.dp)),
                    colors = ButtonDefaults.buttonColors(containerColor = backgroundColor),
                    onClick = { context.startActivity(intent) },
                    shape = RectangleShape
                ) {
                    inline.buttons!![0].title?.let {
                        Text(
                            text = it,
                            color = titleColor, style = TextStyle(
                                fontSize = 18.sp
                            ).merge(TextStyle(fontWeight = FontWeight.Bold).merge(textAlign = TextAlign.Center))
                        )
                    }
                }
                Spacer(modifier = Modifier.width(8.dp))
                Button(
                    modifier = Modifier
                        .weight(1f)
                        .widthIn(min = 220.dp)
                        .background(backgroundColor, RoundedCornerShape(5.dp))
                        .border(borderWidth.dp, borderColor, RoundedCornerShape(5.dp)),
                    colors = ButtonDefaults.buttonColors(containerColor = backgroundColor),
                    onClick = { context.startActivity(intent2) },
                    shape = RectangleShape
                ) {
                    inline.buttons!![1].title?.let {
                        Text(
                            text = it,
                            color = titleColor, style = TextStyle(
                                fontSize = 18.sp
                            ).merge(TextStyle(fontWeight = FontWeight.Bold).merge(textAlign = TextAlign.Center))
                        )
                    }
                }
            }
        }
   }
}
