// Stand-in for the io.jaldenia debug drawer library (not served): one action of ActionsModule.
package io.jaldenia.debugdrawer.actions

import android.view.View
import android.widget.LinearLayout

interface Action {
    fun getView(view: LinearLayout): View
    fun onOpened()
    fun onClosed()
    fun onResume()
    fun onPause()
    fun onStart()
    fun onStop()
}
