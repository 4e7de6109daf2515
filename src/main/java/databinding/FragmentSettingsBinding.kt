/*
 * Finds every switch, button and label of the settings layout by id when inflate runs and keeps
 * them as plain fields. Every lookup except buttonCache is forced non-null with !!, so the layout
 * must contain those ids or inflate throws. buttonCache alone may be absent, and its users must
 * handle null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import callfilter.app.R

import com.google.android.material.switchmaterial.SwitchMaterial

/** The view binding of SettingsFragment (its `b`). */
class FragmentSettingsBinding private constructor(val root: View) {
    @JvmField val switchNotifyIfBlock: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.switchNotifyIfBlock)!!
    @JvmField val switchIgnoreContacts: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.switchIgnoreContacts)!!
    @JvmField val switchShowContacts: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.switchShowContacts)!!
    @JvmField val blockHidden: SwitchMaterial = root.findViewById<SwitchMaterial>(R.id.blockHidden)!!
    @JvmField val blackListButton: Button = root.findViewById<Button>(R.id.blackListButton)!!
    @JvmField val whiteListButton: Button = root.findViewById<Button>(R.id.whiteListButton)!!
    @JvmField val button26: Button = root.findViewById<Button>(R.id.button26)!!
    /**
     * The one lookup without !!: this field is null when the layout has no buttonCache.
     */
    @JvmField val buttonCache: Button? = root.findViewById<Button>(R.id.buttonCache)
    @JvmField val button39: Button = root.findViewById<Button>(R.id.button39)!!
    @JvmField val button40: Button = root.findViewById<Button>(R.id.button40)!!
    @JvmField val button32: Button = root.findViewById<Button>(R.id.button32)!!
    @JvmField val button38: Button = root.findViewById<Button>(R.id.button38)!!
    @JvmField val buttonManageSubscription: Button = root.findViewById<Button>(R.id.buttonManageSubscription)!!
    @JvmField val button33: Button = root.findViewById<Button>(R.id.button33)!!
    @JvmField val button55: Button = root.findViewById<Button>(R.id.button55)!!
    @JvmField val button34: Button = root.findViewById<Button>(R.id.button34)!!
    @JvmField val textView14: TextView = root.findViewById<TextView>(R.id.textView14)!!

    companion object {
        /**
         * Inflates without a parent, so the root is attached by the caller.
         */
        fun inflate(inflater: LayoutInflater) =
            FragmentSettingsBinding(inflater.inflate(R.layout.fragment_settings, null, false))
    }
}
