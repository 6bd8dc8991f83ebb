/*
 * Exposes the topics API to callers that expect a Guava ListenableFuture. create returns null when
 * TopicsManager.obtain yields no manager. Otherwise each getTopics call runs in a new coroutine on
 * the Default dispatcher and is returned as a future.
 */
package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture

abstract class TopicsProvider {

  abstract fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

  private class PlatformTopicsProvider(private val mTopicsManager: TopicsManager) : TopicsProvider() {

    override fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
      // The scope is not tied to any lifecycle; cancelling the returned future cancels the
      // coroutine.
      return CoroutineScope(Dispatchers.Default).async { mTopicsManager.getTopics(request) }.asListenableFuture()
    }

  }

  companion object {
    @JvmStatic
    fun create(context: Context): TopicsProvider? = TopicsManager.obtain(context)?.let { PlatformTopicsProvider(it) }
  }

}
