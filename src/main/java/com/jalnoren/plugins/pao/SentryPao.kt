package com.jalnoren.plugins.pao

import io.sentry.Sentry
import io.sentry.SentryLevel

/**
 * Hands the game's script errors to Sentry. Off until the DSN setting, the system property
 * "jalnoren.sentry.dsn", is given; none is shipped.
 */
class SentryPao {
    companion object {
        const val DSN_SETTING = "jalnoren.sentry.dsn"

        fun caughtLuaError(error: String) = capture("Lua", error)

        fun caughtU3dError(error: String) = capture("u3d", error)

        private fun capture(kind: String, error: String) {
            val dsn = System.getProperty(DSN_SETTING)
            if (dsn.isNullOrEmpty()) return
            if (!Sentry.isEnabled()) Sentry.init { it.dsn = dsn }
            Sentry.captureMessage("$kind error: $error", SentryLevel.ERROR)
        }
    }
}
