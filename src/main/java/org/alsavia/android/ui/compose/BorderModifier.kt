/*
 * Draws solid bars of one colour across the full width at the top and bottom edges of a
 * composable.
 */
package org.alsavia.android.ui.compose

import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class BorderModifier(
    private val top: Dp = 0.dp,
    private val bottom: Dp = 0.dp,
    private val color: Color,
) : DrawModifier {
    override fun ContentDrawScope.draw() {
        // Content is drawn first so both bars are painted over it.
        drawContent()
        drawRect(
            color = color,
            topLeft = Offset.Zero,
            size = Size(size.width, top.toPx()),
        )
        // The bottom bar starts its own thickness above the height, so with a 100 px height and a
        // 2 px bar it covers 98 to 100; zero thickness draws nothing visible.
        drawRect(
            color = color,
            topLeft = Offset(0f, size.height - bottom.toPx()),
            size = Size(size.width, bottom.toPx()),
        )
    }
}
