package us.zoom.proguard

import androidx.fragment.app.Fragment

/** A viewer of the displayed share, shown by the share viewer selector. */
abstract class ShareTargetFragment : Fragment()
