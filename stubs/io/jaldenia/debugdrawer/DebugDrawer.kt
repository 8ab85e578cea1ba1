// Stand-in for the io.jaldenia debug drawer library (not served): a panel over the activity's
// content that lists its modules, opened like a drawer by a swipe in from the right edge (a strip
// that shows nothing) and closed by closeDrawer().
package io.jaldenia.debugdrawer

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

class DebugDrawer private constructor(activity: Activity, private val modules: List<DrawerModule>, backgroundColor: Int) {

    val panel: ScrollView

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        modules.forEach { column.addView(it.getView(column)) }
        panel = ScrollView(activity).apply {
            setBackgroundColor(backgroundColor)
            visibility = View.GONE
            addView(column)
        }
        val edgeWidth = (20 * content.resources.displayMetrics.density).toInt()
        var downX = 0f
        val edge = View(activity).apply {
            setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> downX = event.rawX
                    MotionEvent.ACTION_MOVE -> if (downX - event.rawX > edgeWidth) openDrawer()
                }
                true
            }
        }
        content.addView(edge, FrameLayout.LayoutParams(edgeWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        content.addView(panel, FrameLayout.LayoutParams(
            content.resources.displayMetrics.widthPixels * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        modules.forEach { it.onStart() }
    }

    fun openDrawer() {
        panel.visibility = View.VISIBLE
        panel.bringToFront()
        modules.forEach { it.onOpened() }
    }

    fun closeDrawer() {
        if (panel.visibility != View.VISIBLE) return
        panel.visibility = View.GONE
        modules.forEach { it.onClosed() }
    }

    class Builder(private val activity: Activity) {
        private var modules: List<DrawerModule> = emptyList()
        private var backgroundColor = Color.WHITE

        fun modules(vararg drawerModules: DrawerModule) = apply { modules = drawerModules.toList() }

        fun backgroundColor(color: Int) = apply { backgroundColor = color }

        fun build() = DebugDrawer(activity, modules, backgroundColor)
    }
}
