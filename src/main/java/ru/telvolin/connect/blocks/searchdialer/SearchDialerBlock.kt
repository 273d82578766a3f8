/*
 * Filters the device contacts by a typed phone fragment and shows the matches in a list that fades
 * in and out. init loads the contacts once into contactsList and passes the adapter's item clicks
 * on to onItemClick. search needs init to run first, because until then contactsList is null and
 * search returns 0. A non-empty query fades the list in and fills the adapter with (contact,
 * formatted name, first matching phone) triples. An empty query fades the list out and clears the
 * items only when that fade ends or is cancelled, and animator keeps the current fade so a later
 * search can stop it.
 */
package ru.telvolin.connect.blocks.searchdialer

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.ABlock
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.vh.ContactDisplayFullName
import ru.telvolin.connect.helpers.contacts.vh.ContactSimpleDisplayName

class SearchDialerBlock(val blockView: ViewGroup) : ABlock(blockView) {

    private val recycler = blockView.findViewById<RecyclerView>(R.id.dialer_search_rv)
    private val adapter = SearchDialerAdapter()
    var contactsList: List<ContactData>? = null
    var onItemClick: ((data: String) -> Unit)? = null
    var onItemCountChange: ((Int) -> Unit)? = null
    var noSearchAlphaState: Float = 0.8f
    var animator: ValueAnimator? = null

    fun init() {
        contactsList = ContactManager.getContacts()

        recycler.layoutManager = LinearLayoutManager(blockView.context, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter

        adapter.onItemClick = { data ->
            onItemClick?.invoke(data)
        }
    }

    fun search(query: String?): Int {
        // A leading 8 or 7 is dropped so numbers match regardless of the country prefix
        val text = if (!query.isNullOrEmpty()) {
            // A lone "8" or "7" is kept because of the length check, so "89161" becomes "9161" but
            // "8" stays "8".
            if (query.length > 1 && (query.first() == '8' || query.first() == '7')
            ) {
                query.removePrefix(query.first().toString())
            } else {
                query
            }
        } else {
            query
        }
        if (!text.isNullOrEmpty()) {
            if (recycler.alpha != 1f) {
                // Stopping a running fade-out fires its listener, which clears the adapter before
                // the new items are set below; animateAlpha(1f) then restarts the fade-in from
                // alpha 0.
                animator?.cancel()
                animator?.end()
                animateAlpha(1f)
            }
            // If init has not run and contactsList is null, this returns 0 without calling
            // onItemCountChange or touching the adapter.
            return contactsList?.let { list ->
                val applicableContactList = list.map {
                    // Structured name data is used when present; otherwise the name comes from
                    // ContactManager.getDisplayName. Either way it is formatted with activity.
                    val name = when {
                        it.hasNameDataAndIsNotEmpty() -> it.nameData.run {
                            ContactDisplayFullName(firstName, surname, middleName)
                        }
                        else -> ContactSimpleDisplayName(ContactManager.getDisplayName(it))
                    }.format(activity)
                    // The third element is the first phone whose text, after
                    // UtilFormatMsisdn.clearFormatting, contains the cleaned query. Contacts with
                    // no such phone get null and are dropped by the filter.
                    Triple(
                        it,
                        name,
                        it.phoneList.firstOrNull { pn ->
                            UtilFormatMsisdn.clearFormatting(pn.mainData, true)
                                .contains(UtilFormatMsisdn.clearFormatting(text, true))
                        }
                    )
                }.filter { it.third != null }

                // Both branches report the count through onItemCountChange and return the same
                // value, so an empty result still replaces the adapter items with an empty list.
                if (applicableContactList.isNotEmpty()) {
                    onItemCountChange?.invoke(applicableContactList.size)
                    adapter.items = applicableContactList.toMutableList()
                    applicableContactList.size
                } else {
                    onItemCountChange?.invoke(0)
                    adapter.items = mutableListOf()
                    0
                }
            } ?: 0
        } else {
            // Clearing waits until the fade has finished, so the old rows stay visible while they
            // fade out.
            animateAlpha(0f) {
                onItemCountChange?.invoke(0)
                adapter.items = mutableListOf()
            }
            return 0
        }
    }

    fun animateAlpha(targetAlpha: Float, endAction: (() -> Unit)? = null) {
        // A fade-in always starts from 0 and makes the list visible, while a fade-out starts from
        // whatever alpha the list has now.
        if (targetAlpha == 1f) {
            recycler.alpha = 0f
            recycler.visibility = View.VISIBLE
        }
        // A 300 ms float animation from the current alpha to the target is written to
        // recycler.alpha on each frame and stored in animator.
        animator = ValueAnimator.ofFloat(recycler.alpha, targetAlpha).apply {
            addUpdateListener {
                recycler.alpha = it.animatedValue as Float
            }
            duration = 300
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // endAction also runs on cancel, so a fade-out that is cut short still clears
                    // the list.
                    override fun onAnimationCancel(animation: Animator) {
                        endAction?.invoke()
                    }
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        endAction?.invoke()
                    }
                }
            )
        }
        animator?.start()
    }
}
