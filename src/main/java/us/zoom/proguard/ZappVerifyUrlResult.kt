package us.zoom.proguard

/** An app's page URL once verified, with the HTTPS headers to load it with. */
data class ZappVerifyUrlResult(val appId: String, val redirectUrl: String, val httpsHeadersMap: Map<String, String>)
