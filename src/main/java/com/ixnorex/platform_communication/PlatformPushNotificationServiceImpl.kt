package com.ixnorex.platform_communication

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.braze.Braze
import com.ixnorex.messaging_service.IMessagingService
import java.util.logging.Logger

/**
 * Bridges push registration and permission state to callers. Every callback result is posted
 * through handler, so callers receive it on that handler's thread.
 */
class PlatformPushNotificationServiceImpl(
    private val appContext: Context,
    private val handler: Handler,
    private val braze: Braze,
    private val messagingService: IMessagingService,
    private val requestPermissionLauncher: ActivityResultLauncher<String>?,
    private val moduleGingerService: ModuleGingerService,
) : PlatformPushNotificationService {
    private val logger = Logger.getLogger(PlatformPushNotificationServiceImpl::class.java.name)
    private var permissionCallback: ((Result<Boolean>) -> Unit)? = null

    /** The permission prompt's answer, for the registerForPush call that opened it. */
    fun onPushPermissionResult(isGranted: Boolean) {
        val callback = permissionCallback ?: return
        permissionCallback = null
        handler.post {
            callback(Result.success(isGranted))
        }
    }

    /**
     * Returns true if the user has granted push permissions to the app. For Android SDK below API 33,
     * push is statically enabled.
     */
    private fun hasPushPermissions(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Earlier versions have no
        // such permission to check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    private fun registerFcmToken(callback: (Result<Unit>) -> Unit) {
        // Fetch the token off the main thread, since getToken() is called synchronously
        object : Thread() {
            override fun run() {
                try {
                    val token = messagingService.getToken()

                    // Register the token with Braze and then with the module service
                    braze.registeredPushToken = token

                    // Posting through handler means the module service is called on the handler's
                    // thread, not on this worker thread.
                    handler.post {
                        moduleGingerService.receivedPushDeviceToken(token) {}
                    }
                } catch (exception: java.lang.Exception) {
                    exception.printStackTrace()
                    logger.severe(exception.message + "\n\n" + exception.stackTraceToString())

                    handler.post {
                        callback(Result.failure(exception))
                    }
                }
            }
        }.start()
    }

    override fun getPushToken(callback: (Result<String?>) -> Unit) {
        // getToken() blocks, so it runs off the handler's thread; a failure goes back as the error.
        object : Thread() {
            override fun run() {
                val token = runCatching { messagingService.getToken() }
                handler.post {
                    callback(token)
                }
            }
        }.start()
    }

    override fun isPushEnabled(callback: (Result<Boolean>) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val enabled = hasPushPermissions()

            handler.post {
                callback(Result.success(enabled))
            }
        } else {
            // Post notifications are enabled statically below API 33
            handler.post {
                callback(Result.success(true))
            }
        }
    }

    override fun registerForPush(callback: (Result<Boolean>) -> Unit) {
        registerFcmToken {
            // This is a fire-and-forget call
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (hasPushPermissions()) {
                    handler.post {
                        callback(Result.success(true))
                    }
                } else {
                    permissionCallback = callback
                    requestPermissionLauncher!!.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            } else {
                handler.post {
                    callback(Result.success(true))
                }
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            logger.severe(exception.message + "\n\n" + exception.stackTraceToString())

            handler.post {
                callback(Result.success(false))
            }
        }
    }
}
