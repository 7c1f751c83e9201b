/*
 * Declares the sign-in and account contract that callers use without knowing the implementing
 * class. It covers starting, cancelling and ending logins with several kinds of credential: email
 * and password, SSO, OAuth codes, tokens, tickets, verification codes and web cookies. It also
 * covers reading login state and saved accounts, and storing tokens, flags and timestamps. Login
 * attempts return an int or a boolean depending on the entry point. Methods marked @Nullable may
 * return null, so callers must check before use.
 */
package us.zoom.proguard;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import us.zoom.module.api.sign.model.UserAccount;

public interface LoginService {
  /**
   * Returned as a plain Object, like the manager, handler, listener, session and profile getters
   * below, so callers must cast to the type they expect.
   */
  Object getLoginContext();

  boolean isLoggedIn();

  void logout();

  boolean isSsoLogin();

  boolean isAutoLoginEnabled();

  List<Object> getLoginHistory();

  boolean isLoginExpired();

  void clearLoginCache();

  boolean hasSavedAccount();

  boolean isPasswordLogin();

  Object getLoginManager();

  UserAccount getCurrentAccount();

  String getLoginDomain();

  boolean isLoginBlocked();

  void cancelLogin();

  void resetLoginState();

  void refreshToken();

  int getLoginStatus();

  @Nullable
  String getUserEmail();

  void clearAccounts();

  boolean isSignedIn();

  void startLogin();

  boolean isLoginInProgress();

  String getUserId();

  Object getAuthHandler();

  String getDisplayName();

  String getAccountId();

  int getAuthType();

  int loginWithCredentials(int type, String userName, String password, String domain, String token, String extra);

  /**
   * The data array is declared non-null, unlike the password and token arrays in the byte-array
   * overloads below.
   */
  int loginWithData(int type, String userName, String domain, @NonNull byte[] data);

  int loginWithCode(String code, int type);

  int loginWithEmail(@NonNull String email, @NonNull String password);

  /**
   * Same as the two-argument form plus an int type selector.
   */
  int loginWithEmail(@NonNull String email, @NonNull String password, int type);

  int loginWithPassword(String userName, String domain, byte[] password, boolean remember);

  int loginWithToken(String userName, byte[] token, boolean remember, boolean silent);

  int requestLogin(boolean silent, int type, String url);

  @Nullable
  String getAccountValue(String key);

  void setLoginOption(int option, boolean enabled);

  void saveTimestamp(String key, long time);

  /**
   * Adds a persist flag to the two-argument form above.
   */
  void saveTimestamp(String key, long time, boolean persist);

  void saveAccountTime(String account, String key, long time);

  /**
   * The account may be null here, unlike the other account-keyed setters.
   */
  void setAccountFlag(@Nullable String account, boolean flag);

  void setRememberMe(boolean remember);

  boolean loginWithType(int type, String userName, String token);

  boolean loginWithSso(String domain, String token, String state);

  /**
   * Extends the three-argument SSO login with a code verifier and redirect URI, both of which may
   * be null.
   */
  boolean loginWithSso(String domain, String token, String state, @Nullable String codeVerifier, @Nullable String redirectUri);

  /**
   * Takes cookie and header maps as well as identity fields, so a web session can be carried into
   * the login.
   */
  boolean loginWithWeb(String userName, String displayName, String accountId, String userId, String loginType,
      String logoutUrl, Map<String, String> cookies, Map<String, String> headers);

  boolean loginWithEncryptedData(String userName, String domain, String token, byte[] data, String extra, boolean remember);

  boolean loginWithOAuth(boolean silent, String code, String state, String redirectUri);

  /**
   * Adds a nullable code verifier and extra string to the four-argument OAuth login.
   */
  boolean loginWithOAuth(boolean silent, String code, String state, String redirectUri, @Nullable String codeVerifier,
      @Nullable String extra);

  boolean isEmailVerified();

  int queryStatus(int type);

  /**
   * The code is declared non-null; the account is not annotated.
   */
  int verifyCode(int type, String account, @NonNull String code);

  int sendVerificationCode(@NonNull String account, int type);

  int signUp(String email, String password);

  int registerAccount(String email, String name, byte[] password, boolean remember);

  String getConfigValue(String key);

  void setAutoLogin(boolean enabled);

  boolean setLoginFeature(int feature, boolean enabled);

  boolean bindAccount(String account, String token, String type);

  boolean switchAccount(String account, boolean silent);

  boolean loginWithSocial(boolean silent, String provider, String token, String state);

  boolean isNewUser();

  int loginWithAuthCode(int type, String code, String state);

  @Nullable
  String getAccessToken();

  boolean isAccountSaved(String account);

  boolean linkAccount(String account, String token, String type);

  boolean enableAutoLogin(boolean enabled);

  boolean confirmGDPR(boolean agree);

  int loginWithTicket(int type, String ticket, String state);

  int resetPassword(String email, String code);

  int requestLogout(boolean silent);

  void setLoginUrl(String url);

  boolean isLoginTypeSupported(int type);

  /**
   * Null and an empty list are distinct results, so callers must handle both.
   */
  @Nullable
  List<UserAccount> getSavedAccounts();

  /**
   * Both email and code may be null, which no other login entry point allows.
   */
  int loginWithEmailCode(@Nullable String email, @Nullable String code);

  void clearToken();

  boolean isLoginTypeEnabled(int type);

  boolean updateLoginFlag(boolean flag);

  boolean isAccountLocked();

  @Nullable
  String buildLoginUrl(String domain, String path);

  void setLoginEmail(String email);

  Object getAccountManager();

  void removeAccount(String account);

  boolean hasLoginPermission(int type);

  boolean isTokenValid();

  int getPTLoginType();

  String getRefreshToken();

  @Nullable
  String getLastLoginEmail();

  @Nullable
  String getSsoDomain();

  void initialize();

  boolean isAuthenticating();

  boolean isNoMeetingLicenseUser();

  /**
   * The only query here that needs a Context passed in.
   */
  boolean isSupportEmailLogin(Context context);

  boolean isWebSignedOn();

  Pair<String, String> getLoginCredentials();

  boolean isValidEmail(String email);

  boolean isOAuthLogin();

  Object getLoginListener();

  String[] getAccountDomains(String account);

  boolean isValidDomain(String domain);

  LoginInfo getLoginInfo();

  void loginMicrosoftWithToken(String token);

  boolean isSsoEnabled();

  boolean isSsoDomain(String domain);

  boolean hasLoginHistory();

  boolean hasAccount(String account);

  Object getSessionData();

  void clearSession();

  boolean isValidPassword(String password);

  boolean isFirstLogin();

  int getAccountType();

  String getAccountName(String account);

  Object getUserProfile();

  boolean isPhoneLogin();

  boolean isValidPhoneNumber(String phoneNumber);

  int getLoginErrorCode();

  void setSsoDomain(String domain);

  void notifyLoginChanged();

  void setAccessToken(String token);

  String getSessionId();

  void setWebSignedOn(boolean signedOn);

  boolean isGuestUser();

  boolean isSupportedDomain(String domain);

  String getRegion();

  void unInitialize();

  boolean loginWithSsoToken(String token);

  boolean canSwitchAccount();

  boolean loginWithRefreshToken(String token);

  boolean isMultiAccount();

  void cancelSso();

  void setLastLoginEmail(String email);

  String getAuthUrl();

  void clearLoginError();

  void restoreLogin();

  @Nullable
  String getLoginName();

  boolean isLoginSuccess();
}
