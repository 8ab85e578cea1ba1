// Stand-in for the livedata-ktx library (com.shopify.livedataktx, not served): SingleLiveData,
// SupportMediatorLiveData, nonNull() and the observe extensions that the app calls.
package com.shopify.livedataktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * A MediatorLiveData; when [isSingle], each value set is delivered to one observation only.
 */
open class SupportMediatorLiveData<T>(private val isSingle: Boolean = false) : MediatorLiveData<T>() {

    private var pending = false

    override fun setValue(value: T?) {
        pending = true
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (!isSingle || pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}

class SingleLiveData<T> : SupportMediatorLiveData<T>(isSingle = true)

/**
 * Passes on only the non-null values of this LiveData.
 */
fun <T> LiveData<T>.nonNull(): SupportMediatorLiveData<T> {
    val mediator = SupportMediatorLiveData<T>()
    mediator.addSource(this) { if (it != null) mediator.value = it }
    return mediator
}

fun <T> SupportMediatorLiveData<T>.observe(owner: LifecycleOwner, observer: (t: T) -> Unit) {
    observe(owner, Observer<T> { if (it != null) observer(it) })
}

fun <T> LiveData<T>.observe(owner: LifecycleOwner, observer: (t: T?) -> Unit) {
    observe(owner, Observer<T> { observer(it) })
}
