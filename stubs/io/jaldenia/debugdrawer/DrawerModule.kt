// Stand-in for the io.jaldenia debug drawer library (not served): one section of the drawer.
package io.jaldenia.debugdrawer

import android.view.View
import android.widget.LinearLayout

interface DrawerModule {
    fun getView(parent: LinearLayout): View
    fun onOpened() {}
    fun onClosed() {}
    fun onResume() {}
    fun onPause() {}
    fun onStart() {}
    fun onStop() {}
}
