package com.belrozo.videobox.conference.model.message

/** The meeting's UI commands; the delegates here handle none. */
enum class ZmConfUICmdType
