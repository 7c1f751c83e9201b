package com.ixnorex.platform_communication

import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import com.braze.Braze
import com.ixnorex.messaging_service.IMessagingService
import com.ixnorex.preferences.SharedPreferencesAdapter
import java.util.logging.Logger

/**
 * Every callback is sent through handler.post, so results reach the caller on the handler's
 * thread.
 */
class PlatformGingerServiceImpl(
  private val appContext: Context,
  private val handler: Handler,
  private val braze: Braze?,
  private val messagingService: IMessagingService?,
  private val moduleGingerService: ModuleGingerService
) : PlatformGingerService {
  /**
   * The adapters are created on first use in clearOldPreferences and reused after that.
   */
  private lateinit var userSharedPreferencesAdapter: SharedPreferencesAdapter
  private lateinit var chatSharedPreferencesAdapter: SharedPreferencesAdapter
  private lateinit var keyguardManager: KeyguardManager
  private val logger = Logger.getLogger(PlatformGingerServiceImpl::class.java.name)
  private var pendingDeeplink: String? = null
  var accessibilityLanguage: String? = null
    private set

  private fun registerFcmToken() {
    // Reads the token on a new thread, away from the handler's thread. The token is posted back
    // through the handler; a failure is only logged.
    object : Thread() {
      override fun run() {
        try {
          // A null service or braze throws here. The catch below logs it.
          val fcmToken = messagingService!!.token

          braze!!.registeredPushToken = fcmToken

          // Forwards the token on the handler thread. The reply from moduleGingerService is
          // ignored.
          handler.post {
            moduleGingerService.receivedPushDeviceToken(fcmToken) {
            }
          }
        } catch (ex: Exception) {
          ex.printStackTrace()
          logger.severe(ex.message + "\n\n" + ex.stackTraceToString())
        }
      }
    }.start()
  }

  override fun clearOldPreferences(callback: (Result<Boolean>) -> Unit) {
    if (!this::userSharedPreferencesAdapter.isInitialized) {
      userSharedPreferencesAdapter = SharedPreferencesAdapter(appContext, SharedPreferencesAdapter.USER_PREFS)

    }
    if (!this::chatSharedPreferencesAdapter.isInitialized) {
      chatSharedPreferencesAdapter = SharedPreferencesAdapter(appContext, SharedPreferencesAdapter.CHAT_PREFS)

    }
    userSharedPreferencesAdapter.cleanUpAll()
    chatSharedPreferencesAdapter.cleanUpAll()
    handler.post {
      callback(Result.success(true))
    }
  }

  override fun didChangeUserId(userId: String, callback: (Result<Unit>) -> Unit) {
    // Compares ids ignoring case, so "Ab" and "ab" do not switch users. With no braze or no
    // current user, changeUser is attempted.
    if (braze?.currentUser?.userId?.equals(userId, true) != true) {
      braze?.changeUser(userId)
    }

    // Runs asynchronously. The success below is posted without waiting for the token work to
    // finish; a token failure is only logged, since Dart gets this one answer.
    registerFcmToken()
    handler.post {
      callback(Result.success(Unit))
    }
  }

  override fun getPendingDeepLink(callback: (Result<String?>) -> Unit) {
    // Read-and-clear: a link is handed out once, and later calls get "" until setPendingDeeplink
    // stores another. A stored null is reported as "".
    val link = pendingDeeplink ?: ""
    pendingDeeplink = null

    handler.post {
      callback(Result.success(link))
    }
  }

  override fun isDevicePincodeEnabled(callback: (Result<Boolean>) -> Unit) {
    if (!this::keyguardManager.isInitialized) {
      keyguardManager = (appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
    }

    val isPinCodeEnabled = keyguardManager.isDeviceSecure

    handler.post {
      callback.invoke(Result.success(isPinCodeEnabled))
    }
  }

  override fun readyToProcessQueuedMethodCalls(callback: (Result<Unit>) -> Unit) {
    // Native-to-Dart calls are sent as they come, so there is no queue to process.
    handler.post {
      callback(Result.success(Unit))
    }
  }

  override fun setAccessibilityLanguage(language: String, callback: (Result<Unit>) -> Unit) {
    accessibilityLanguage = language
    handler.post {
      callback(Result.success(Unit))
    }
  }

  fun setPendingDeeplink(pendingDeeplink: String?) {
    this.pendingDeeplink = pendingDeeplink
  }
}
