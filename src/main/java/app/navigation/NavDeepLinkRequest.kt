/*
 * Packs three untyped slots and an integer selector into one class whose methods read those slots
 * as different types. Built from an Intent with kind 0, the slots hold the data URI, action and
 * MIME type, and toString lists the non-null ones. For reflection, the slots hold a target object,
 * a Field and an expected Class; getFieldValue and setFieldValue go through that Field and rewrap
 * any failure with the names involved. As a Provider, the first slot supplies a context and the
 * other two are providers whose results are combined into one object. Each method casts the slots,
 * so a slot of the wrong type throws ClassCastException.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.di.Provider
import com.google.android.play.core.assetpacks.h2_2
import com.google.android.play.core.assetpacks.o1_2
import com.google.android.play.core.assetpacks.r0_2
import com.google.android.play.core.assetpacks.r_2
import com.google.android.play.core.internal.zzbx
import java.lang.reflect.Field

open class NavDeepLinkRequest : Provider {
    // 0 makes toString describe a deep-link request; other values fall back to the default
    @JvmField
    var kind: Int

    @JvmField
    val uri: Any?

    @JvmField
    val action: Any?

    @JvmField
    val mimeType: Any?

    constructor(uri: Any?, action: Any?, mimeType: Any?, kind: Int) {
        this.kind = kind
        this.uri = uri
        this.action = action
        this.mimeType = mimeType
    }

    constructor(intent: Intent) : this(intent.data, intent.action, intent.type, 0)

    private fun fieldAccessError(message: String, e: Exception): Throwable {
        val fieldName = this.action as Field
        val obj = this.uri
        val name = obj!!.javaClass.name
        // The message's three %s slots get the field name, the target's class name and the
        // expected class name; a null uri throws at the line above instead.
        return zzbx(message.format(fieldName.name, name, (this.mimeType as Class<*>).name), e)
    }

    override fun createAssetPackManager(): Any {
        val context = (this.uri as h2_2).b()
        val obj = this.action
        val configBlockAuthUrl = (obj as app.di.Provider).createAssetPackManager() as r0_2
        val mimeType = this.mimeType
        val versionCode = (mimeType as app.di.Provider).createAssetPackManager() as o1_2
        return r_2(context, configBlockAuthUrl, versionCode)
    }

    fun getCoordinatorLayout(): CoordinatorLayout {
        return this.uri as CoordinatorLayout
    }

    fun getFieldValue(): Any? {
        try {
            val fieldClass = this.mimeType as Class<*>
            val field = this.action as Field
            val value = field[this.uri]
            // cast throws when the value is not an instance of the expected class, and the catch
            // below rewraps that failure.
            return fieldClass.cast(value)
        } catch (e: Exception) {
            throw fieldAccessError("Failed to get value of field %s of type %s on object of type %s", e)
        }
    }

    fun setFieldValue(value: Any?) {
        try {
            val field = this.action as Field
            field[this.uri] = value
        } catch (e: Exception) {
            throw fieldAccessError("Failed to set value of field %s of type %s on object of type %s", e)
        }
    }

    override fun toString(): String {
        if (this.kind != 0) {
            return super.toString()
        }
        val sb = StringBuilder()
        sb.append("NavDeepLinkRequest")
        sb.append("{")
        val uri = this.uri as Uri?
        if (uri != null) {
            sb.append(" uri=")
            sb.append(uri.toString())
        }
        val action = this.action as String?
        if (action != null) {
            sb.append(" action=")
            sb.append(action)
        }
        val mimeType = this.mimeType as String?
        if (mimeType != null) {
            sb.append(" mimetype=")
            sb.append(mimeType)
        }
        sb.append(" }")
        return sb.toString()
    }
}
