/*
 * Keeps a process-wide map of providers keyed by string. Shared service providers are registered
 * under their KEY with addProvider. Fragment providers are created on the first
 * getProvider(fragment) call through FragmentProviderRelation and cached under the fragment's
 * simple class name until onDestroy removes them. Each Provider lazily pulls the shared dialog,
 * permission and utility providers from the same map.
 */
package ru.telvolin.connect.utils.di

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import ru.telvolin.connect.application.App

object Di {

    private val relation = FragmentProviderRelation()
    private val providers = HashMap<String, Provider>()

    fun getProvider(key: String): Provider {
        // Throws DiException when nothing was registered under the key, for example when
        // DialogProvider is requested before addProvider.
        return providers[key] ?: throw DiException("Provider with key $key not found!")
    }

    fun getProvider(fragment: Fragment): Provider {
        // Keyed by simple class name, so every instance of one fragment class gets the same cached
        // provider, built for whichever instance came first, until onDestroy.
        val key = fragment::class.java.simpleName

        return if (providers.containsKey(key)) {
            providers[key] ?: throw DiException("Provider with key $key not found!")
        } else {
            providers[key] = relation.getFragment(fragment)
            providers[key] ?: throw DiException("Provider with key $key not found!")
        }
    }

    fun addProvider(key: String, provider: Provider) {
        providers[key] = provider
    }

    fun onDestroy(key: String) {
        providers.remove(key)
    }

    fun onDestroy(fragment: Fragment) {
        providers.remove(fragment::class.java.simpleName)
    }

    abstract class Provider(
        private var context: Context,
        var activity: Activity? = null
    ) {

        /**
         * Runs once per Provider. It copies this provider's activity, when set, into the shared
         * registered DialogProvider, and the cast throws if the key holds another type.
         */
        val dialogProvider: DialogProvider by lazy {
            getProvider(DialogProvider.KEY).also {
                this@Provider.activity?.let { mActivity ->
                    it.activity = mActivity
                }
            } as DialogProvider
        }

        val permissionsProvider: PermissionsProvider by lazy {
            getProvider(PermissionsProvider.KEY).also { provider ->
                this@Provider.activity?.let { mActivity ->
                    provider.activity = mActivity
                }
            } as PermissionsProvider
        }

        val utilsProvider: UtilsProvider by lazy {
            getProvider(UtilsProvider.KEY).also { provider ->
                provider.activity?.let { mActivity -> provider.activity = mActivity }
            } as UtilsProvider
        }

        val stringUtil: (int: Int) -> String = { int -> context.getString(int) }

        /**
         * Uses the provider's own activity, falling back to App.getActivity() when none was given.
         */
        protected fun <R> runWithActivity(action: (Activity) -> R): R {
            val currActivity = activity ?: App.getActivity()
            return action(currActivity)
        }

    }
}
