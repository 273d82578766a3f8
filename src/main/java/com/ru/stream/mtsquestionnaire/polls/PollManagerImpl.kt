/*
 * Schedules polls and hands their URLs to a callback on the main thread. A poll registered with
 * zero delay is posted at once; otherwise it is stored in the repository with absolute show and
 * expiry times. showPoll and removeExpiredPolls later read that whole stored list, change it and
 * write it back.
 */
package com.ru.stream.mtsquestionnaire.polls

import android.os.Handler
import android.os.Looper
import com.ru.stream.mtsquestionnaire.data_models.Poll
import com.ru.stream.mtsquestionnaire.data_models.PollToShow
import com.ru.stream.mtsquestionnaire.repository.Repository
import java.lang.System.currentTimeMillis
import java.util.concurrent.TimeUnit.SECONDS

internal class PollManagerImpl(
    private val repository: Repository
) : PollManager {
    override fun registeredPoll(pollToShow: PollToShow, action: (url: String) -> Unit) {
        // A zero delay skips storage, so showPoll never sees this poll.
        if (pollToShow.displayDelay == 0L) {
            postOnUI(pollToShow.url, action)
        } else {
            cachePoll(pollToShow)
        }
    }

    override fun showPoll(action: (url: String) -> Unit) {
        val currentTime = currentTimeMillis()
        val polls = repository.getPolls()
        // The window is half-open, displayAfter <= now < expireAfter, and only the first match is
        // posted per call.
        polls.firstOrNull { currentTime >= it.displayAfter && currentTime < it.expireAfter }
            ?.let {
                postOnUI(it.url, action)
                polls.remove(it)
                repository.cachePolls(polls)
            }
    }

    override fun removeExpiredPolls() {
        val currentTime = currentTimeMillis()
        val clearList = repository.getPolls().filter { currentTime < it.expireAfter }
        // Each survivor's show time restarts from now: a delay of 5 at time N gives displayAfter
        // N+5000.
        clearList.forEach { it.displayAfter = currentTime + SECONDS.toMillis(it.displayDelay) }
        repository.removePolls()
        repository.cachePolls(clearList)
    }

    private fun cachePoll(pollToShow: PollToShow) {
        // A 5 s delay and 60 s timeout at time T give displayAfter T+5000 and expireAfter T+60000.
        val display = currentTimeMillis() + SECONDS.toMillis(pollToShow.displayDelay)
        val expire = currentTimeMillis() + SECONDS.toMillis(pollToShow.expirationTimeout)
        val poll = Poll(
            id = pollToShow.id,
            url = pollToShow.url,
            displayDelay = pollToShow.displayDelay,
            displayAfter = display,
            expireAfter = expire
        )
        val oldList = repository.getPolls()
        oldList.add(poll)
        repository.removePolls()
        repository.cachePolls(oldList)
    }

    private fun postOnUI(
        url: String,
        action: (url: String) -> Unit
    ) {
        // The action runs later on the UI thread, never inside this call.
        val handler = Handler(Looper.getMainLooper())
        handler.post{
            action.invoke(url)
        }
    }
}
