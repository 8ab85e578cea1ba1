// Stand-in for the io.jaldenia debug drawer library (not served): the build, device and settings
// sections, each a text block read from the running app and device.
package io.jaldenia.debugdrawer.commons

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.jaldenia.debugdrawer.DrawerModule

abstract class TextModule(private val context: Context) : DrawerModule {
    abstract fun lines(): List<String>
    override fun getView(parent: LinearLayout): View = TextView(context).apply { text = lines().joinToString("\n") }
}

class BuildModule(private val context: Context) : TextModule(context) {
    override fun lines(): List<String> {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return listOf("Build", "Name: ${info.versionName}", "Code: ${info.longVersionCode}", "Package: ${info.packageName}")
    }
}

class DeviceModule(context: Context) : TextModule(context) {
    override fun lines() = listOf("Device", "Model: ${Build.MANUFACTURER} ${Build.MODEL}", "Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
}

class SettingsModule(private val context: Context) : TextModule(context) {
    override fun lines() = listOf("Settings",
        "Developer options: ${Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1}")
}
