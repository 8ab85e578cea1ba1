// Stand-in for the io.jaldenia debug drawer library (not served): a drawer section holding actions.
package io.jaldenia.debugdrawer.actions

import android.view.View
import android.widget.LinearLayout
import io.jaldenia.debugdrawer.DrawerModule

class ActionsModule(private vararg val actions: Action) : DrawerModule {
    override fun getView(parent: LinearLayout): View {
        val column = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
        actions.forEach { column.addView(it.getView(column)) }
        return column
    }

    override fun onOpened() = actions.forEach { it.onOpened() }
    override fun onClosed() = actions.forEach { it.onClosed() }
    override fun onResume() = actions.forEach { it.onResume() }
    override fun onPause() = actions.forEach { it.onPause() }
    override fun onStart() = actions.forEach { it.onStart() }
    override fun onStop() = actions.forEach { it.onStop() }
}
