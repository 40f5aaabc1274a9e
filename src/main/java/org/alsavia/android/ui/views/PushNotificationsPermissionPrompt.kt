/*
 * Inflates the notification prompt layout into this LinearLayout, styles its description, two
 * buttons, background and separator, and wires both buttons. The description text comes from
 * Doppelganger.config rather than from an XML attribute, and every other visual value comes from
 * an attribute or falls back to a resource default. Styling runs only when attributes are
 * supplied, but the click handlers are always installed. Both buttons store false under the
 * should_display_notifications_dialog preference key and hide the view. The positive button then
 * either hands off to permitPushNotification or calls subscribeToNotifications, depending on the
 * API level.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.os.Build

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationManagerCompat

import com.selletix.doppelganger.core.Doppelganger

import org.alsavia.android.R
import org.alsavia.android.ui.utils.permitPushNotification
import org.alsavia.android.ui.utils.subscribeToNotifications

class PushNotificationsPermissionPrompt  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        // With attachToRoot set to true, inflate returns the root it was given, so layout is this
        // view itself and findViewById searches the children just inflated.
        val layout = LayoutInflater.from(context).inflate(R.layout.notifications_prompt, this, true)

        run {
            // A prompt created in code with null attrs skips this whole block, so the layout keeps
            // its own XML text and colors and the config description is never applied.
            attrs?.let {
                val customAttrs = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.PushNotificationsPermissionPrompt,
                    0, 0
                )

                // This is the only displayed value not read from the attribute set; it is a
                // runtime config value.
                val descriptionText = Doppelganger.config.push_prompt_text

                // getResourceId returns the default id when the attribute is absent, and also when
                // it is written inline instead of as a resource reference, so each setting must
                // point at a resource to take effect.
                val descriptionTextSizeId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_description_text_size,
                        R.dimen.push_notifications_permission_default_description_text_size
                    )
                // getDimension converts the resource to pixels as a float, which is why the
                // setTextSize calls below pass COMPLEX_UNIT_PX instead of sp.
                val descriptionTextSize = resources.getDimension(descriptionTextSizeId)

                val descriptionTextColorId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_description_text_color,
                        R.color.push_notifications_permission_default_description_text_color
                    )
                // A null theme resolves the color resource directly, without theme attribute
                // lookups.
                val descriptionTextColor = resources.getColor(descriptionTextColorId, null)

                val positiveButtonTextId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_positive_button_text,
                        R.string.push_notifications_permission_default_positive_button_text
                    )
                // getText keeps any styling spans in the string resource, unlike getString.
                val positiveButtonText = resources.getText(positiveButtonTextId)

                val positiveButtonTextSizeId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_positive_button_text_size,
                        R.dimen.push_notifications_permission_default_positive_button_text_size
                    )
                val positiveButtonTextSize = resources.getDimension(positiveButtonTextSizeId)

                val positiveButtonTextColorId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_positive_button_text_color,
                        R.color.push_notifications_permission_default_positive_button_text_color
                    )
                val positiveButtonTextColor = resources.getColor(positiveButtonTextColorId, null)

                val negativeButtonTextId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_negative_button_text,
                        R.string.push_notifications_permission_default_negative_button_text
                    )
                val negativeButtonText = resources.getText(negativeButtonTextId)

                val negativeButtonTextColorId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_negative_button_text_color,
                        R.color.push_notifications_permission_default_negative_button_text_color
                    )
                val negativeButtonTextColor = resources.getColor(negativeButtonTextColorId, null)

                val negativeButtonTextSizeId: Int =
                    customAttrs.getResourceId(
                        R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_negative_button_text_size,
                        R.dimen.push_notifications_permission_default_negative_button_text_size
                    )
                val negativeButtonTextSize = resources.getDimension(negativeButtonTextSizeId)

                val backgroundColorId: Int =
                    customAttrs.getResourceId(R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_background_color, R.color.default_notification_prompt_background)
                val backgroundColor = resources.getColor(backgroundColorId, null)

                val separatorColorId: Int =
                    customAttrs.getResourceId(R.styleable.PushNotificationsPermissionPrompt_push_notifications_permission_separator_color, R.color.default_notification_prompt_separator_color)
                val separatorColor = resources.getColor(separatorColorId, null)

                layout.findViewById<AppCompatTextView>(R.id.description).text = descriptionText
                // The size is already in pixels, so using PX avoids scaling it a second time. For
                // example, 14sp at density 2.0 arrives as 28f and is drawn at 28px.
                layout.findViewById<AppCompatTextView>(R.id.description).setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize)
                layout.findViewById<AppCompatTextView>(R.id.description).setTextColor(descriptionTextColor)
                layout.findViewById<AppCompatTextView>(R.id.positive_button).text = positiveButtonText
                layout.findViewById<AppCompatTextView>(R.id.positive_button).setTextSize(TypedValue.COMPLEX_UNIT_PX, positiveButtonTextSize)
                layout.findViewById<AppCompatTextView>(R.id.positive_button).setTextColor(positiveButtonTextColor)
                layout.findViewById<AppCompatTextView>(R.id.negative_button).text = negativeButtonText
                layout.findViewById<AppCompatTextView>(R.id.negative_button).setTextSize(TypedValue.COMPLEX_UNIT_PX, negativeButtonTextSize)
                layout.findViewById<AppCompatTextView>(R.id.negative_button).setTextColor(negativeButtonTextColor)
                // Because layout is this view, the background color covers the whole prompt, not
                // just one child.
                layout.setBackgroundColor(backgroundColor)
                layout.findViewById<View>(R.id.separator).setBackgroundColor(separatorColor)

                // The TypedArray must be recycled only after the last read. No attribute value is
                // needed once the views are set.
                customAttrs.recycle()
            }
        }

        run {
            layout.findViewById<AppCompatTextView>(R.id.positive_button).setOnClickListener {
                // The stored false is read elsewhere under the same key. apply() writes
                // asynchronously, so the in-memory value changes at once but the file write may
                // finish later.
                context.getSharedPreferences(context.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(context.getString(R.string.should_display_notifications_dialog),false)
                    .apply()

                // GONE removes the prompt from layout, so its space is reclaimed.
                this@PushNotificationsPermissionPrompt.visibility = GONE

                // The same preferences file is opened again to pass to subscribeToNotifications.
                val sharedPref = context.getSharedPreferences(context.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)

                // From TIRAMISU (API 33) onward, posting notifications needs a runtime permission,
                // so that path goes to permitPushNotification. On older versions,
                // subscribeToNotifications runs only if notifications are already enabled;
                // otherwise the tap just stores the flag and hides the view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permitPushNotification(context)
                } else {
                    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                        subscribeToNotifications(context, sharedPref)
                    }
                }
            }
        }

        run {
            // Declining writes the same false flag as accepting, so either choice suppresses the
            // prompt, but this path never subscribes.
            layout.findViewById<AppCompatTextView>(R.id.negative_button).setOnClickListener {
                context.getSharedPreferences(context.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(context.getString(R.string.should_display_notifications_dialog),false)
                    .apply()

                this@PushNotificationsPermissionPrompt.visibility = GONE
            }
        }
    }
}
