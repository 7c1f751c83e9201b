package us.zoom.proguard

/** The receiving side of a share, over the same repository as the share-source use case. */
class ShareSinkUseCase(private val shareSourceRepository: ShareSourceRepository)
