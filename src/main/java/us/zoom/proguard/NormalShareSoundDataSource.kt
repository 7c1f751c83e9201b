package us.zoom.proguard

/** The sound of a normal share; the repository holds it beside the share-source data. */
class NormalShareSoundDataSource
